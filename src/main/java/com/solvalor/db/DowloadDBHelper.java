/*
 * SQLiteOpenHelper for the downloaded-recipe store. onCreate makes one table, keyed by an
 * autoincrement id, that holds the recipe id, name, material, cover URL and file path.
 */
package com.solvalor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 离线菜谱数据库 recipe_download.db，表 recipeDownload
 */
public class DowloadDBHelper extends SQLiteOpenHelper {

	private static final String databaseName = "recipe_download.db";

	private static final int databaseVersion = 1;

	public DowloadDBHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS recipeDownload"
				+ "(id integer primary key autoincrement,"
				+ "recipeId varchar(100),"
				+ "name varchar(100),"
				+ "material varchar(600),"
				+ "coverUrl varchar(200),"
				+ "filePath varchar(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so stored rows don't survive
		// an upgrade.
		db.execSQL("DROP TABLE IF EXISTS recipeDownload");
		onCreate(db);
	}
}
