/*
 * Groups five int counters, each 0 until assigned, with no logic.
 */
package com.solvalor.bean;

public class UserDataNumBean {

	public int recipe_getUserRecipeNum;
	
	public int fav_getUserFavRecipeNum;
	
	public int fav_getUserFavCollectNum;
	
	public int report_getUserReportNum;
	
	public int material_num;
}
