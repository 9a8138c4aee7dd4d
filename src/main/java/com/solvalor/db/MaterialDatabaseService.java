/*
 * Keeps per-recipe material text in the recipeMaterial table of the database from
 * RecipeMaterialDbHelper, with one open, run and close cycle per method.
 * saveOrUpdateDownLoadRecipe works on this table: it asks exsitRecipeMaterial whether a row for
 * the recipeId exists, then calls updateRecipeMaterial or saveRecipeMaterial. getPageData and
 * getTotalSize support paged display.
 */
package com.solvalor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.telrolor.RecipeMaterialDbHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MaterialDatabaseService {
	/**
	 * Set in the constructor and used by every method to open the database.
	 */
	private RecipeMaterialDbHelper dataBaseHelper;

	public MaterialDatabaseService(Context context) {
		dataBaseHelper = new RecipeMaterialDbHelper(context);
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
		// Paging is 1-based, highest id first: pageIndex 2 with pageSize 15 gives offset (2 - 1) *
		// 15 = 15, skipping 15 rows and returning up to the next 15.
		String sql = "SELECT * FROM recipeMaterial ORDER BY id DESC LIMIT ?,?";
		Cursor cursor = database.rawQuery(sql, new String[] {
				((pageIndex - 1) * pageSize) + "", pageSize + "" });
		HashMap<String, String> map = null;
		while (cursor.moveToNext()) {
			// Each map holds recipeId, recipeName and material under their column names.
			map = new HashMap<String, String>();
			map.put("recipeId", cursor.getString(cursor
					.getColumnIndex("recipeId")));
			map.put("recipeName", cursor.getString(cursor
					.getColumnIndex("recipeName")));
			map.put("material", cursor.getString(cursor
					.getColumnIndex("material")));
			result.add(map);
		}
		database.close();
		cursor.close();
		return result;
	}

	/**
	 * 存储
	 * 
	 * @param recipeId
	 * @param recipeName
	 * @param material
	 */
	public void saveRecipeMaterial(String recipeId, String recipeName,
			String material) {
		SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
		// No existence check, so repeated calls for one recipeId add duplicate rows;
		// saveOrUpdateDownLoadRecipe keeps one row per recipe.
		String sql = "INSERT INTO recipeMaterial (recipeId,recipeName,material) VALUES (?,?,?)";
		database.execSQL(sql, new String[] { recipeId, recipeName, material });
		database.close();
	}

	/**
	 * 更新
	 * 
	 * @param recipeId
	 * @param recipeName
	 * @param material
	 */
	public void updateRecipeMaterial(String recipeId, String recipeName,
			String material) {
		SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
		String sql = "UPDATE recipeMaterial SET recipeName=?,material=? WHERE recipeId=?";
		// recipeId goes last to match the WHERE placeholder; every row with that id gets the new
		// name and material.
		database.execSQL(sql, new String[] { recipeName, material, recipeId });
		database.close();
	}

	/**
	 * 有则更新，无则添加
	 * 
	 * @param recipeId
	 * @param recipeName
	 * @param material
	 */
	public void saveOrUpdateDownLoadRecipe(String recipeId, String recipeName,
			String material) {
		// The existence check and the write run in separate database opens.
		if (exsitRecipeMaterial(recipeId)) {
			updateRecipeMaterial(recipeId, recipeName, material);
		} else {
			saveRecipeMaterial(recipeId, recipeName, material);
		}
	}

	/**
	 * 删除
	 * 
	 * @param recipeId
	 */
	public void deleteRecipeMaterial(String recipeId) {
		SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
		String sql = "DELETE FROM recipeMaterial WHERE recipeId=?";
		// Deletes all rows for the recipeId; nothing happens if none exist.
		database.execSQL(sql, new String[] { recipeId });
		database.close();
	}

	/**
	 * 是否存在菜谱
	 * 
	 * @param recipeId
	 * @return
	 */
	public boolean exsitRecipeMaterial(String recipeId) {
		boolean result = false;
		SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
		// Only whether a row exists is used; the selected recipeName value is never read.
		Cursor cursor = database.rawQuery("SELECT recipeName FROM recipeMaterial WHERE recipeId=?",
				new String[] { recipeId });
		if (cursor.moveToFirst()) {
			result = true;
		}
		database.close();
		cursor.close();
		return result;
	}

	/**
	 * 获取总菜谱个数
	 * 
	 * @return
	 */
	public int getTotalSize() {
		int result = 0;
		SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT count(*) FROM recipeMaterial", null);
		// count(*) returns a single row, so this is the row count, or 0 for an empty table.
		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		database.close();
		cursor.close();
		return result;
	}
}
