/*
 * Keeps a list of recommended recipes in the recipeRecommend table through
 * RecipeRecommendDbHelper. addIfAbsent inserts only recipe ids not yet stored, removeFirst drops
 * the rows of one id, getAll returns every row newest first as RecordRecommendInfo objects, and
 * getCount gives the row total. Every method opens and closes its own database handle.
 */
package app.telrolor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvalor.bean.RecordRecommendInfo;

import java.util.ArrayList;

public class RecipeRecommendStore {

    private RecipeRecommendDbHelper dbHelper;

    public RecipeRecommendStore(Context context) {
        dbHelper = new RecipeRecommendDbHelper(context);
    }

    /**
     * 删除最前面的推荐记录
     */
    public void removeFirst() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String recipeId = null;
        // The query has no ORDER BY, so the row read is whatever SQLite returns first; every row
        // sharing that recipeId is then deleted, and an empty table deletes nothing.
        Cursor cursor = db.rawQuery("select recipeId from recipeRecommend", null);
        if (cursor.moveToFirst()) {
            recipeId = cursor.getString(0);
        }
        cursor.close();
        if (recipeId != null) {
            String deleteSql = "DELETE FROM recipeRecommend WHERE recipeId=?";
            db.execSQL(deleteSql, new String[]{recipeId});
        }
        db.close();
    }

    /**
     * 添加推荐记录，已存在则不添加
     *
     * @param recipe_id
     * @param name
     * @param coverUrl
     */
    public void addIfAbsent(String recipe_id, String name, String coverUrl) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean exists = false;
        // The lookup and the insert share one handle, and this check keeps recipe_id unique among
        // rows added here.
        Cursor cursor = db.rawQuery("select * from recipeRecommend where recipeId=?", new String[]{recipe_id});
        exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            String insertSql = "INSERT INTO recipeRecommend (recipeId,name,coverUrl) VALUES (?,?,?)";
            db.execSQL(insertSql, new String[]{recipe_id, name, coverUrl});
        }
        db.close();
    }

    /**
     * 按id倒序返回全部推荐记录
     */
    public ArrayList<RecordRecommendInfo> getAll() {
        ArrayList<RecordRecommendInfo> pages = new ArrayList<RecordRecommendInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from recipeRecommend order by id desc", null);
        while (cursor.moveToNext()) {
            // The name column goes to setRecipeName and coverUrl to setCoverPath.
            String recipe_id = cursor.getString(cursor.getColumnIndex("recipeId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
            RecordRecommendInfo item = new RecordRecommendInfo();
            item.setRecipeId(recipe_id);
            item.setCoverPath(coverUrl);
            item.setRecipeName(name);
            pages.add(item);
        }
        db.close();
        cursor.close();
        return pages;
    }

    /**
     * 推荐总数
     *
     * @return 返回数量
     */
    public int getCount() {
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT count(*) FROM recipeRecommend";
        Cursor cursor = db.rawQuery(sql, null);
        // count(*) yields one row even for an empty table, giving 0.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        db.close();
        cursor.close();
        return count;
    }
}
