/*
 * Runs plain SQL against the recipeMaterial table through RecipeMaterialDbHelper: save, delete by
 * recipe id, existence check, count and paged reads. Each method opens a database handle, runs one
 * statement and closes it, so no state is kept between calls apart from the helper. Paged rows
 * come back as maps keyed by column name.
 */
package app.telrolor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipeMaterialStore {

    private RecipeMaterialDbHelper dbHelper;

    public RecipeMaterialStore(Context context) {
        dbHelper = new RecipeMaterialDbHelper(context);
    }

    /**
     * 总数
     *
     * @return
     */
    public int getCount() {
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT count(*) FROM recipeMaterial";
        Cursor cursor = db.rawQuery(sql, null);
        // count(*) yields one row even for an empty table, giving 0.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        db.close();
        cursor.close();
        return count;
    }

    /**
     * 分页查询，按id倒序；size为页码（从1开始），idx为每页条数
     */
    public ArrayList<HashMap<String, String>> queryPage(int size, int idx) {
        ArrayList<HashMap<String, String>> pages = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The offset is (size - 1) * idx, so size=3 and idx=10 give LIMIT 20,10, which is rows
        // 21–30 counted from the newest id; size=1 starts at offset 0.
        String limitStart = String.valueOf((size - 1) * idx);
        String limitEnd = String.valueOf(idx);
        Cursor cursor = db.rawQuery("SELECT * FROM recipeMaterial ORDER BY id DESC LIMIT ?,?", new String[]{limitStart, limitEnd});
        while (cursor.moveToNext()) {
            // Each map holds recipeId, recipeName and material; the row id is not copied.
            HashMap<String, String> item = new HashMap<String, String>();
            String recipeId = cursor.getString(cursor.getColumnIndex("recipeId"));
            String recipeName = cursor.getString(cursor.getColumnIndex("recipeName"));
            String material = cursor.getString(cursor.getColumnIndex("material"));
            item.put("recipeId", recipeId);
            item.put("recipeName", recipeName);
            item.put("material", material);
            pages.add(item);
        }
        db.close();
        cursor.close();
        return pages;
    }

    /**
     * 删除
     *
     * @param recipeId
     */
    public void deleteByRecipeId(String recipeId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String deleteSql = "DELETE FROM recipeMaterial WHERE recipeId=?";
        // Removes every row with that recipeId, including duplicates left by repeated saves.
        db.execSQL(deleteSql, new String[]{recipeId});
        db.close();
    }

    /**
     * 保存
     *
     * @param recipeId
     * @param recipeName
     * @param material
     */
    public void saveMaterial(String recipeId, String recipeName, String material) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String insertSql = "INSERT INTO recipeMaterial (recipeId,recipeName,material) VALUES (?,?,?)";
        // Inserts without a duplicate check, so saving the same recipeId twice gives two rows; one
        // row per recipe holds only if exists is checked before this call.
        db.execSQL(insertSql, new String[]{recipeId, recipeName, material});
        db.close();
    }

    /**
     * 判断是否已添加
     *
     * @param recipeId
     * @return
     */
    public boolean exists(String recipeId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selSql = "SELECT recipeName FROM recipeMaterial WHERE recipeId=?";
        Cursor cursor = db.rawQuery(selSql, new String[]{recipeId});
        // True when at least one row matches the recipeId.
        boolean exists = cursor.moveToFirst();
        db.close();
        cursor.close();
        return exists;
    }
}
