/*
 * Holds four strings that each start empty, plus a size field preset to 4, with no logic.
 */
package com.solvalor.bean;

public class UserCenterMaterialListBean {

	public int size = 4;
	
	public String str1 = "";
	public String str2 = "";
	public String str3 = "";
	public String str4 = "";
	
}
