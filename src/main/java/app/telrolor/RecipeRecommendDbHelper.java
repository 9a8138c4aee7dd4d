/*
 * Opens the sprite_rocommend.db SQLite file through SQLiteOpenHelper and defines its one
 * recipeRecommend table, which holds a row per recommended recipe with its id, name and cover
 * address.
 */
package app.telrolor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecipeRecommendDbHelper extends SQLiteOpenHelper {

    /**
     * 数据文件名
     */
    private static String databaseName = "sprite_rocommend.db";

    /**
     * 库版本
     */
    private static int databaseVersion = 1;


    public RecipeRecommendDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS recipeRecommend" +
                "(id integer primary key autoincrement," +
                "recipeId varchar(100), " +
                "name varchar(100)," + //食谱名称
                "coverUrl varchar(100))"; //封面地址
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change wipes every stored recommendation, because the table is dropped
        // before onCreate rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS recipeRecommend");
        onCreate(db);
    }
}
