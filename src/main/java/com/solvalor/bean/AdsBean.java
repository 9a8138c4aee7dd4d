package com.solvalor.bean;

/**
 * Public fields default to null; nothing in this class sets them.
 */
public class AdsBean {

	
	public String version_number;//版本號 用來對比版本
	
	public String message;//更新的message
	
}
