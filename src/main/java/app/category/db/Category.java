/*
 * A plain data holder for one category row. CategoryDao fills these public fields from a query
 * cursor, and toString joins them into one debug line.
 */
package app.category.db;

import java.io.Serializable;

/**
 * 分类的bean文件
 */
public class Category implements Serializable {

    public int recordId;                // 记录ID
    public int categoryId;              // 分类ID
    public String name;                 // 分类名称
    public int level;                   // 分类级别
    public int parentId;                // 父ID
    public int type;                    // 分类类别
    /**
     * Subject, redCount and pinyin are read only when the query row has ten or more columns.
     * Otherwise CategoryDao leaves subject null, sets redCount to 0 and sets pinyin to an empty
     * string.
     */
    public String subject;              // 分类科目
    public int sort;                    // 排列顺序
    public int redCount;                // red 数量
    public String pinyin;               // 拼音

    @Override
    public String toString() {
        return " id:" + this.recordId + " cid:" + this.categoryId + " name:" + this.name + " level:" + this.level
                + " parentid:" + this.parentId + " type:" + this.type + " subject:" + this.subject + " sort:" + this.sort
                + " red:" + this.redCount + " pinyin:" + this.pinyin;
    }

}
