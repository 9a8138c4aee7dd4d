/*
 * Stores and reads downloaded-recipe records in the recipeDownload table of the database supplied
 * by DowloadDBHelper. Each method opens a readable or writable database from the helper, runs one
 * SQL statement with bound parameters, and closes it before returning, so no connection is held
 * between calls. saveOrUpdateDownLoadRecipe joins exsitRecipe with the insert or the update
 * method, and getPageData with getTotalSize gives paged listing.
 */
package com.solvalor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadDadabaseService {
	/**
	 * Created once per service in the constructor and used by every method to open a database.
	 */
	private DowloadDBHelper dataBaseHelper;

	public DownloadDadabaseService(Context context) {
		dataBaseHelper = new DowloadDBHelper(context);
	}

	public ArrayList<String> getAllDownloadRecipeIds() {
		SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
		ArrayList<String> result = new ArrayList<String>();
		// There is no ORDER BY, so ids come back in whatever order SQLite returns the rows, and a
		// recipeId with several rows appears once per row.
		String sql = "SELECT * FROM recipeDownload";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String recipeId = cursor.getString(cursor
					.getColumnIndex("recipeId"));
			result.add(recipeId);
		}
		database.close();
		cursor.close();
		return result;
	}
	
	/**
	 * 分页查询
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getPageData(int pageIndex,
			int pageSize) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
		// Pages are 1-based and ordered by id from highest to lowest. For pageIndex 3 and pageSize
		// 10 the offset is (3 - 1) * 10 = 20, so rows 21 to 30 of that order come back; a page
		// past the end gives an empty list.
		String sql = "SELECT * FROM recipeDownload ORDER BY id DESC LIMIT ?,?";
		Cursor cursor = database.rawQuery(sql, new String[] {
				((pageIndex - 1) * pageSize) + "", pageSize + "" });
		HashMap<String, String> map = null;
		while (cursor.moveToNext()) {
			// One new map per row, keyed by column name; filePath is not included, and
			// findFilePath reads it.
			map = new HashMap<String, String>();
			map.put("recipeId", cursor.getString(cursor
					.getColumnIndex("recipeId")));
			map.put("name", cursor.getString(cursor
					.getColumnIndex("name")));
			map.put("material", cursor.getString(cursor
					.getColumnIndex("material")));
			map.put("coverUrl", cursor.getString(cursor
					.getColumnIndex("coverUrl")));
			result.add(map);
		}
		database.close();
		cursor.close();
		return result;
	}

	public void saveDownLoadRecipe(String recipeId, String name,
			String material, String coverUrl, String filePath) {
		SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
		// Inserts without checking for an existing row, so two calls with one recipeId leave two
		// rows; saveOrUpdateDownLoadRecipe checks first.
		String sql = "INSERT INTO recipeDownload (recipeId,name,material,coverUrl,filePath) VALUES (?,?,?,?,?)";
		database.execSQL(
				sql,
				new String[] { recipeId, name, material, coverUrl,
						filePath });
		database.close();
	}

	public void updateDownLoadRecipe(String recipeId, String name,
			String material, String coverUrl, String filePath) {
		SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
		String sql = "UPDATE recipeDownload SET name=?,material=?,coverUrl=?,filePath=? WHERE recipeId=?";
		// The arguments are reordered so recipeId fills the final WHERE placeholder; every row
		// with that recipeId is updated, and none if it is absent.
		database.execSQL(sql,
				new String[] {  name, material, coverUrl,
						filePath,  recipeId });
		database.close();
	}

	public void saveOrUpdateDownLoadRecipe(String recipeId, String name,
			String material, String coverUrl, String filePath) {
		// exsitRecipe and the following write each open and close their own database.
		if (exsitRecipe(recipeId)) {
			updateDownLoadRecipe( recipeId, name, material, coverUrl,
					filePath);
		} else {
			saveDownLoadRecipe( recipeId, name, material, coverUrl,
					filePath);
		}
	}

	public void deleteDownLoadRecipe(String recipeId) {
		SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
		String sql = "DELETE FROM recipeDownload WHERE recipeId=?";
		// Removes every row with that recipeId; an unknown id deletes nothing.
		database.execSQL(sql, new String[]{recipeId});
		database.close();
	}

	public String findFilePath(String recipeId) {
		String result = null;
		SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT filePath FROM recipeDownload WHERE recipeId=?",
				new String[] { recipeId });
		// Stays null when no row matches; with several matching rows, the first one returned wins.
		if (cursor.moveToFirst()) {
			result = cursor.getString(0);
		}
		database.close();
		cursor.close();
		return result;
	}

	public boolean exsitRecipe(String recipeId){
		boolean result = false;
		SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT filePath FROM recipeDownload WHERE recipeId=?",
				new String[] { recipeId });
		// Any matching row counts, even one whose filePath is null.
		if (cursor.moveToFirst()) {
			result = true;
		}
		database.close();
		cursor.close();
		return result;
	}
	
	public int getTotalSize() {
		int result = 0;
		SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT count(*) FROM recipeDownload", null);
		if (cursor.moveToFirst()) {
			// count(*) without GROUP BY yields one row, so result becomes the row count, 0 for an
			// empty table.
			result = cursor.getInt(0);
		}
		database.close();
		cursor.close();
		return result;
	}
}
