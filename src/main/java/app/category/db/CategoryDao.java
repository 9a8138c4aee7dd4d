/*
 * Reads category rows from the local SQLite file that CategoryDbHelper prepares and turns each row
 * into a Category. The two public lookups, by level and by parent id, build a parameterized SELECT
 * sorted by sort descending and pass it to queryCategories. That method opens the database, walks
 * the cursor, then closes both the cursor and the database. Because getDatabase reopens the file
 * on every call and closeDatabase closes it, each query is a full open-read-close cycle.
 */
package app.category.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CategoryDao {

    CategoryDbHelper dbHelper;

    public CategoryDao(Context context) {
        super();
        dbHelper = new CategoryDbHelper(context);
    }


    /**
     * 执行查询并转换为分类列表
     */
    private ArrayList<Category> queryCategories(String sql, String[] selectionArgs) {
        Category category;
        ArrayList<Category> categoryList = new ArrayList<Category>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
        // Returns null rather than an empty list when no database could be opened, so callers must
        // check for null.
        if(sqLiteDatabase == null)
        {
            return null;
        }
        Cursor cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);

        String _id, categoryId, name, level, parentId, type, subject, sort, count, pinyin;
        while (cursor.moveToNext()) {
            category = new Category();
            // Columns are found by position. The first seven columns of SELECT * are taken as id,
            // category id, name, level, parent id, type and sort. Looking up each name and then
            // its index gives back the same position.
            _id = cursor.getColumnName(0);
            categoryId = cursor.getColumnName(1);
            name = cursor.getColumnName(2);
            level = cursor.getColumnName(3);
            parentId = cursor.getColumnName(4);
            type = cursor.getColumnName(5);
            sort = cursor.getColumnName(6);
            category.recordId = cursor.getInt(cursor.getColumnIndex(_id));
            category.categoryId = cursor.getInt(cursor.getColumnIndex(categoryId));
            category.name = cursor.getString(cursor.getColumnIndex(name));
            category.level = cursor.getInt(cursor.getColumnIndex(level));
            category.parentId = cursor.getInt(cursor.getColumnIndex(parentId));
            category.type =cursor.getInt(cursor.getColumnIndex(type));
            category.sort =cursor.getInt(cursor.getColumnIndex(sort));
            // Rows from a table with fewer than ten columns have no subject, red count or pinyin,
            // so those fields get defaults instead of cursor reads.
            if(cursor.getColumnCount() < 10){
                category.subject =  category.subject;
                category.redCount =  0;
                category.pinyin =  "";
            } else {
                subject = cursor.getColumnName(7);
                count = cursor.getColumnName(8);
                pinyin = cursor.getColumnName(9);
                category.subject = cursor.getString(cursor.getColumnIndex(subject));
                category.redCount =cursor.getInt(cursor.getColumnIndex(count));
                category.pinyin =cursor.getString(cursor.getColumnIndex(pinyin));
            }
            categoryList.add(category);
        }

        // Closing the database here means the next query reopens it through getDatabase.
        cursor.close();
        dbHelper.closeDatabase();
        return categoryList;

    }

    public ArrayList<Category> getCategoriesByLevel(int level) {
        String sql = " SELECT * FROM Category WHERE Level = ? ORDER BY sort DESC";
        // The int is passed as a string bind argument, for example level 2 becomes "2".
        String[] selectionArgs = {"" + level};
        return queryCategories(sql, selectionArgs);
    }

    public ArrayList<Category> getCategoriesByParentId(int parentId) {
        String sql = " SELECT * FROM Category WHERE Parentid = ? ORDER BY sort DESC";
        String[] selectionArgs = {"" + parentId};
        return queryCategories(sql, selectionArgs);
    }



}
