/*
 * Reads and writes small app settings and the cached user profile in the private SharedPreferences
 * file sprite_setting_params, while the message flag lives in its own file. Each setter opens an
 * editor and calls commit(), which writes synchronously on the calling thread and whose boolean
 * result is not checked. Each getter supplies a fallback when its key is missing, so callers never
 * need to handle an absent value. The search history list and the profile are stored as JSON
 * strings through JsonUtil.
 */
package com.solvalor.core;

import app.request.util.StringUtil;

import app.media.JsonUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.solvalor.bean.UserCenterInfo;

import java.util.ArrayList;

public class AppPrefs {
	
	public static void setCheckVersionTime(Context context,long time){
		SharedPreferences prefs = context.getSharedPreferences(
				"sprite_setting_params", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("com.solvalor.sprite.clean.checkversion.time", time);
		editor.commit();
	}
	
	public static long getCheckVersionTime(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				"sprite_setting_params", Context.MODE_PRIVATE);
		// Returns 0 until setCheckVersionTime has stored a time.
		return prefs.getLong("com.solvalor.sprite.clean.checkversion.time", 0);
	}
	
	public static void saveSearchHistory(Context context,ArrayList<String> history){
		// A null list returns early, keeping whatever history was stored before.
		if(history == null){
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(
				"sprite_setting_params", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String json = JsonUtil.toJson2(history);
		// A null or empty serialization is stored as an empty string, the same value
		// getSearchHistory reads when the key is missing.
		if(json == null || StringUtil.isEmpty(json)){
			json = "";
		}
		editor.putString("search_history", json);
		editor.commit();
	}
	
	public static ArrayList<String> getSearchHistory(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				"sprite_setting_params", Context.MODE_PRIVATE);
		String str = prefs.getString("search_history", "");
		// The TypeToken carries the generic element type so the JSON array is read as a list of
		// strings; the cast itself is unchecked.
		ArrayList<String>  history=(ArrayList<String>) JsonUtil.fromJson(str, new TypeToken<ArrayList<String>>() {}.getType()) ;
		// Any null result is replaced by a new empty list, so this method never returns null.
		if(history == null){
			history = new ArrayList<String>();
		}
		return history;
	}
	
	public static void setPushSwitch(Context context,boolean on){
		SharedPreferences prefs = context.getSharedPreferences(
				"sprite_setting_params", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("push_switch", on);
		editor.commit();
	}
	
	public static boolean isPushSwitchOn(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				"sprite_setting_params", Context.MODE_PRIVATE);
		// Push defaults to on, true, until setPushSwitch stores a value.
		return prefs.getBoolean("push_switch", true);
	}
	
	public static void saveUserInfo(Context context,UserCenterInfo info){
		// A null profile returns early and leaves the stored one; MSCApp.logout clears the user by
		// passing a new UserCenterInfo instead.
		if(info == null){
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(
				"sprite_setting_params", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String json = JsonUtil.toJson2(info);
		// An empty uid also blanks the saved JSON, so a profile without an id is never kept as a
		// stored user.
		if(json == null || StringUtil.isEmpty(json)||StringUtil.isEmpty(info.uid)){
			json = "";
		}
		editor.putString("user_info", json);
		editor.commit();
	}
	
	public static void setMsgStatus(Context context, boolean showMsg) {
		// Uses the separate file com.solvalor.sprite.msg rather than sprite_setting_params.
		SharedPreferences prefs = context.getSharedPreferences("com.solvalor.sprite.msg", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("com.solvalor.sprite.msg.status", showMsg);
		editor.commit();
	}
	
	public static boolean getMsgStatus(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.solvalor.sprite.msg", Context.MODE_PRIVATE);
		// Returns false until setMsgStatus has stored a value.
		return prefs.getBoolean("com.solvalor.sprite.msg.status", false);
	}
	
	public static UserCenterInfo getUserInfo(Context context){
		
		SharedPreferences prefs = context.getSharedPreferences(
				"sprite_setting_params", Context.MODE_PRIVATE);
		String json = prefs.getString("user_info","");
		// Reads the JSON written by saveUserInfo; a null result becomes a new UserCenterInfo with
		// all fields unset, so callers always get an object and must test uid to know whether a
		// user is stored.
		UserCenterInfo info = (UserCenterInfo) JsonUtil.fromJson(json, UserCenterInfo.class);
		if(info == null){
			info = new UserCenterInfo();
		}
		return info;
	}
	
	
}
