/*
 * Opens the recipe_material.db SQLite file through SQLiteOpenHelper and defines its one
 * recipeMaterial table, which holds a row per saved recipe with its id, name and material text.
 */
package app.telrolor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecipeMaterialDbHelper extends SQLiteOpenHelper {

    /**
     * 数据文件名
     */
    private static String databaseName = "recipe_material.db";

    /**
     * 库版本
     */
    private static int databaseVersion = 1;


    public RecipeMaterialDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS recipeMaterial" +
                "(id integer primary key autoincrement," +
                "recipeId varchar(100), " +
                "recipeName varchar(100)," + //食谱名称
                "material varchar(600))"; //材料
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change wipes every saved row, because the table is dropped before onCreate
        // rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS recipeMaterial");
        onCreate(db);
    }
}
