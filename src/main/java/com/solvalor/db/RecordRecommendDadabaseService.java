/*
 * Keeps a list of recommended recipes in the recipeRecommend table from RecipeRecommendDbHelper
 * and maps its rows to RecordRecommendInfo objects. Saving skips recipe ids already present, and
 * deleteFirstRecommend removes the rows of whichever recipeId an unordered query returns first, so
 * getTotalSize and deleteFirstRecommend together let a caller shrink the table. Each method closes
 * its database before returning.
 */
package com.solvalor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvalor.bean.RecordRecommendInfo;

import app.telrolor.RecipeRecommendDbHelper;

import java.util.ArrayList;

public class RecordRecommendDadabaseService {
	public RecordRecommendDadabaseService(Context context) {
		dataBaseHelper = new RecipeRecommendDbHelper(context);
	}

	/**
	 * Declared after the constructor; it has no initializer, so the assignment in the constructor
	 * is what sets it.
	 */
	private RecipeRecommendDbHelper dataBaseHelper;

	public ArrayList<RecordRecommendInfo> getAllData() {
		ArrayList<RecordRecommendInfo> result = new ArrayList<RecordRecommendInfo>();
		SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
		// Highest id first; the coverUrl column is copied into the object's coverPath.
		String sql = "select * from recipeRecommend order by id desc";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			RecordRecommendInfo info = new RecordRecommendInfo();
			String recipeId = cursor.getString(cursor
					.getColumnIndex("recipeId"));
			String name = cursor.getString(cursor
					.getColumnIndex("name"));
			String coverPath = cursor.getString(cursor
					.getColumnIndex("coverUrl"));
			info.setRecipeId(recipeId);
			info.setCoverPath(coverPath);
			info.setRecipeName(name);
			result.add(info);
		}
		database.close();
		cursor.close();
		return result;
	}

	public void saveRecommendRecipe(String recipeId, String name, String coverPath) {
		SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
		String sql = "select * from recipeRecommend where recipeId=?";
		// The existence check and the insert share one writable database; an existing row is left
		// as is, so a new name or cover for a known recipeId is not saved.
		Cursor cursor = database.rawQuery(sql, new String[] { recipeId });
		boolean isExsit = cursor.moveToFirst();
		cursor.close();
		if(!isExsit){
			sql = "INSERT INTO recipeRecommend (recipeId,name,coverUrl) VALUES (?,?,?)";
			database.execSQL(sql, new String[] { recipeId, name, coverPath });
		}
		database.close();
	}


	public void deleteFirstRecommend() {
		SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
		// No ORDER BY, so "first" is whichever row SQLite returns first, not necessarily the
		// lowest id.
		String firstRecipeQuery = "select recipeId from recipeRecommend";
		Cursor cursor = database.rawQuery(firstRecipeQuery, null);
		String firstRecipeId = null;
		if(cursor.moveToFirst()){
			firstRecipeId = cursor.getString(0);
		}
		cursor.close();
		// On an empty table nothing is deleted; otherwise every row with that recipeId goes.
		if(firstRecipeId!=null){
			String del = "DELETE FROM recipeRecommend WHERE recipeId=?";
			database.execSQL(del,new String[]{firstRecipeId});
		}
		database.close();

	}

	public int getTotalSize() {
		int result = 0;
		SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT count(*) FROM recipeRecommend", null);
		// The aggregate gives one row, so this yields the row count, or 0 for an empty table.
		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		database.close();
		cursor.close();
		return result;
	}
}
