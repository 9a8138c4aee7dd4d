/*
 * Persists app settings and small user data through Android SharedPreferences, using only static
 * methods that take a Context. The new-message flag lives in its own preferences file named by
 * SPRITE_MSG, and every other value goes to the file named by SETTING_PREFERENCES_NAME under the
 * key constants declared below. Each setter opens an Editor, writes one key and calls commit(),
 * which writes synchronously, so a later getter sees the value. Objects and lists are stored as
 * JSON text made by JsonUtil and parsed back with JsonUtil.fromJson, and the getters for them
 * return a fresh object or list instead of null.
 */
package com.solvalor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.reflect.TypeToken;
import com.solvalor.bean.UserCenterInfo;
import app.media.JsonUtil;
import app.request.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SettingParamsUtils {
	/**
	 * Preferences file that holds only the new-message flag, kept apart from
	 * SETTING_PREFERENCES_NAME; SPRITE_MSG_STATUS is the boolean key inside it.
	 */
	public static final String SPRITE_MSG = "com.solvalor.sprite.msg";
	public static final String SPRITE_MSG_STATUS = "com.solvalor.sprite.msg.status";

	// 设置参数
	public static final String SETTING_PREFERENCES_NAME = "sprite_setting_params";
	/**
	 * This key and the ones below, through PUSH_SWITCH, are all read and written in the
	 * SETTING_PREFERENCES_NAME file. The three time keys hold a long that reads back as 0 until
	 * first written.
	 */
	public static final String CLEAN_CACHE_TIME = "com.solvalor.sprite.clean.cache.time";
	public static final String CHECK_VERSION_TIME = "com.solvalor.sprite.clean.checkversion.time";
	public static final String CHECK_CDN_TIME = "com.solvalor.sprite.cdn.time";
	/**
	 * String key used by setBaiduPcsToken and getBaiduPcsToken; an unset key reads back as an
	 * empty string.
	 */
	public static final String DOWNLOAD_BAIDU_PCS = "download_baidu_pcs";
	public static final String DOWNLOAD_91_PANDAHOME = "download_91_pandahome";
	/**
	 * Int key holding one of the three values that follow: 0, 1 or -1.
	 */
	public static final String DOWNLOAD_BAIDU_PCS_ISNEED = "download_baidu_pcs_isneed";
	public static final int DOWNLOAD_BAIDU_PCS_ISNEED_CANCLE = 0;
	public static final int DOWNLOAD_BAIDU_PCS_ISNEED_DONE = 1;
	public static final int DOWNLOAD_BAIDU_PCS_ISNEED_NEVER = -1;

	// 个人信息
	public static final String USER_INFO = "user_info";
	/**
	 * Holds a JSON array of Integer values; getUserCustomCategory seeds a default when it reads
	 * back missing or empty.
	 */
	public static final String USER_CUSTOM_CATEGORY = "user_custom_category";

	/**
	 * Holds a JSON array of strings that putSearchHistoryList writes whole; no de-duplication or
	 * length limit is applied in this class.
	 */
	public static final String SEARCH_HISTORY = "search_history";
	/**
	 * Boolean key read by getPushStatus with a default of true, so push counts as on until
	 * addPushStatus(context, false) is stored.
	 */
	public static final String PUSH_SWITCH = "push_switch";

	/**
	 * 设置通知消息栏
	 * 
	 * @param context
	 * @param hasNewMsg
	 */
	public static void setNewMessageStatus(Context context, boolean hasNewMsg) {
		SharedPreferences msgPerfernces = context.getSharedPreferences(
				SPRITE_MSG, Context.MODE_PRIVATE);
		Editor editor = msgPerfernces.edit();
		editor.putBoolean(SPRITE_MSG_STATUS, hasNewMsg);
		// commit() writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}

	/**
	 * 判断是否有新消息消息栏
	 * 
	 * @param context
	 */
	public static boolean hasNewMessageStatus(Context context) {
		SharedPreferences msgPerfernces = context.getSharedPreferences(
				SPRITE_MSG, Context.MODE_PRIVATE);
		// Returns false when the flag has never been written.
		return msgPerfernces.getBoolean(SPRITE_MSG_STATUS, false);
	}

	/**
	 * push 开关
	 * @param context
	 * @param status
	 */
	public static void addPushStatus(Context context,boolean status){
		SharedPreferences sp = context.getSharedPreferences(
				 SETTING_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean(PUSH_SWITCH, status);
		ed.commit();
	}
	
	/**
	 * push 开关
	 * @param context
	 */
	public static boolean getPushStatus(Context context){
		SharedPreferences sp = context.getSharedPreferences(
				 SETTING_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Default true: before any call to addPushStatus, push reports as enabled.
		return sp.getBoolean(PUSH_SWITCH, true);
	}
	
	/**
	 * 保存个人信息
	 * @param context
	 * @param userInfo
	 */
	public static void putUserInfo(Context context,UserCenterInfo userInfo){
		// A null userInfo leaves the stored value untouched rather than clearing it.
		if(userInfo==null)
			return;
		SharedPreferences sp = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		String json = JsonUtil.toJson2(userInfo);
		// A userInfo with an empty uid is stored as "", the same as a failed serialization, so
		// saving a user without a uid clears the stored profile.
		if(json==null||StringUtil.isEmpty(json)||StringUtil.isEmpty(userInfo.uid)){
			ed.putString(USER_INFO, "");
		}else{
			ed.putString(USER_INFO, json);
		}
		ed.commit();
	}
	
	/**
	 * 获取用户信息
	 * @param context
	 * @return
	 */
	public static UserCenterInfo getUserInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// An unset key gives "", which is handed to fromJson like any stored text.
		String userInfoStr = sp.getString(USER_INFO,"");
		UserCenterInfo info = (UserCenterInfo) JsonUtil.fromJson(userInfoStr,
				UserCenterInfo.class);
		// Whenever parsing yields null, an empty UserCenterInfo is returned, so callers never get
		// null and must check fields such as uid themselves.
		if(info==null){
			info = new UserCenterInfo();
		}
		return info;
	}
	
	/**
	 * 获取用户定制
	 * @param context
	 * @return
	 */
	public static ArrayList<Integer> getUserCustomCategory(Context context){
		SharedPreferences sp = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		String categoryStr = sp.getString(USER_CUSTOM_CATEGORY, "");
		// The anonymous TypeToken subclass keeps the generic type ArrayList<Integer> at runtime,
		// so the JSON array is parsed into Integer elements despite erasure.
		Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
		ArrayList<Integer> result = (ArrayList<Integer>)JsonUtil.fromJson(categoryStr,type);
		// A list that reads back null or empty is replaced by the default [0, 1], which is written
		// back at once; after that first read the stored list is the default, and an empty list
		// always comes back as [0, 1].
		if(result==null||result.size()<=0){
			result = new ArrayList<Integer>();
			result.add(0);result.add(1);
			putUserCustomCategory(context, result);
		}
		return result;
		
	}
	public static void putUserCustomCategory(Context context,ArrayList<Integer> categoryList){
		// A null list is ignored and leaves the stored value as it was.
		if(categoryList==null)
			return;
		SharedPreferences sp = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		String json = JsonUtil.toJson2(categoryList);
		if(json==null||StringUtil.isEmpty(json)){
			ed.putString(USER_CUSTOM_CATEGORY, "");
		}else{
			ed.putString(USER_CUSTOM_CATEGORY, json);
		}
		ed.commit();
	}
	
	/**
	 * 保存搜索记录
	 * @param context
	 * @param searchList
	 */
	public static void putSearchHistoryList(Context context,ArrayList<String> searchList){
		// A null list is ignored, so it cannot clear the history; clearing takes an empty list.
		if(searchList==null)
			return;
		SharedPreferences sp = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		String json = JsonUtil.toJson2(searchList);
		if(json==null||StringUtil.isEmpty(json)){
			ed.putString(SEARCH_HISTORY, "");
		}else{
			ed.putString(SEARCH_HISTORY, json);
		}
		ed.commit();
	}
	
	/**
	 * 获取搜索记录
	 */
	public static ArrayList<String> getSearchHistoryList(Context context){
		SharedPreferences sp = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		String categoryStr = sp.getString(SEARCH_HISTORY, "");
		Type type = new TypeToken<ArrayList<String>>() {}.getType();
		ArrayList<String> result = (ArrayList<String>)JsonUtil.fromJson(categoryStr,type);
		// Unlike getUserCustomCategory, an empty result is returned as is and nothing is written
		// back.
		if(result==null){
			result = new ArrayList<String>();
		}
		return result;
	}
	
	/**
	 * 记录清除缓存时间
	 * @param context
	 * @param time
	 */
	public static void setCleanCacheTime(Context context, long time) {

		SharedPreferences cleanCacheTimePerfernces = context
				.getSharedPreferences(SETTING_PREFERENCES_NAME,
						Context.MODE_PRIVATE);
		Editor editor = cleanCacheTimePerfernces.edit();
		// The value is stored as given; this class applies no unit or range check.
		editor.putLong(CLEAN_CACHE_TIME, time);
		editor.commit();
	}

	/**
	 * 获取清除缓存时间
	 * @param context
	 * @return
	 */
	public static long getCleanCacheTime(Context context) {
		SharedPreferences cleanCacheTimePerfernces = context
				.getSharedPreferences(SETTING_PREFERENCES_NAME,
						Context.MODE_PRIVATE);
		// 0 means no cleaning time has been recorded yet.
		return cleanCacheTimePerfernces.getLong(CLEAN_CACHE_TIME, 0);
	}

	/**
	 * 记录查看版本时间
	 * @param context
	 * @param time
	 */
	public static void putCheckVersionTime(Context context, long time) {
		SharedPreferences timePerfernces = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = timePerfernces.edit();
		editor.putLong(CHECK_VERSION_TIME, time);
		editor.commit();
	}

	/**
	 * 获取最新检查版本时间
	 * @param context
	 * @return
	 */
	public static long getCheckVersionTime(Context context) {
		SharedPreferences timePerfernces = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns 0 until putCheckVersionTime has run at least once.
		return timePerfernces.getLong(CHECK_VERSION_TIME, 0);
	}

	/**
	 * 记录cdn检测时间
	 * @param context
	 * @param time
	 */
	public static void putCheckCDNTime(Context context, long time) {
		SharedPreferences timePerfernces = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = timePerfernces.edit();
		editor.putLong(CHECK_CDN_TIME, time);
		editor.commit();
	}

	/**
	 * cdn最新检测时间
	 * @param context
	 * @return
	 */
	public static long getCheckCDNTime(Context context) {
		SharedPreferences timePerfernces = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns 0 until putCheckCDNTime has run at least once.
		return timePerfernces.getLong(CHECK_CDN_TIME, 0);
	}

	/**
	 * 记录91panda home是否下载
	 * @param context
	 * @param status
	 */
	public static void push91WidgetDownloadStatus(Context context,
			boolean status) {
		SharedPreferences sp = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean(DOWNLOAD_91_PANDAHOME, status);
		ed.commit();
	}

	/**
	 * 获取91panda home 是否下载
	 * @param context
	 * @return
	 */
	public static boolean get91WidgetDownloadStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// False until push91WidgetDownloadStatus(context, true) has been stored.
		return sp.getBoolean(DOWNLOAD_91_PANDAHOME, false);
	}

	/**
	 * 记录百度token
	 * @param context
	 * @param token
	 */
	public static void setBaiduPcsToken(Context context, String token) {
		SharedPreferences msgPerfernces = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = msgPerfernces.edit();
		// In SharedPreferences, putString with null removes the key, after which getBaiduPcsToken
		// returns the empty-string default.
		editor.putString(DOWNLOAD_BAIDU_PCS, token);
		editor.commit();
	}

	/**
	 * 获取百度token
	 * @param context
	 */
	public static String getBaiduPcsToken(Context context) {

		SharedPreferences msgPerfernces = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return msgPerfernces.getString(DOWNLOAD_BAIDU_PCS, "");
	}

	/**
	 * 标记百度分享是否已经存入文件
	 * @param context
	 * @param tag
	 */
	public static void setIsNeedBaiduPcsToken(Context context, int tag) {
		SharedPreferences msgPerfernces = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = msgPerfernces.edit();
		// tag is not checked against the three DOWNLOAD_BAIDU_PCS_ISNEED_* constants; any int is
		// stored.
		editor.putInt(DOWNLOAD_BAIDU_PCS_ISNEED, tag);
		editor.commit();
	}

	/**
	 * 获取百度分享是否已经存入文件
	 * @param context
	 * @return
	 */
	public static int getIsNeedBaiduPcsToken(Context context) {
		SharedPreferences msgPerfernces = context.getSharedPreferences(
				SETTING_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// The default 0 equals DOWNLOAD_BAIDU_PCS_ISNEED_CANCLE, so an unset key reads as that
		// state rather than as DOWNLOAD_BAIDU_PCS_ISNEED_NEVER.
		return msgPerfernces.getInt(DOWNLOAD_BAIDU_PCS_ISNEED, 0);
	}

}
