/*
 * Holds the result of the app version check that MSCApp.loadAppInfo receives, with every field
 * kept as a string.
 */
package com.solvalor.bean;

public class AppInfoBean {

	
	public String version_number;//版本號 用來對比版本
	
	public String message;//更新的message
	
	public String url;
	
	public String times;
	
	public String expired_time;//過期時間
	
	public String access_token;//token
	
	public String coding;
	
	public String forceupdate;//是否強制更新
	
	public String minversion;
	
}
