/*
 * Holds two lists of recipe items and an int count; neither list is initialized, so both start
 * null.
 */
package com.solvalor.bean;

import java.util.ArrayList;

public class RecipeOtherDataBean {

	public ArrayList<RecipeListItemBean> recipe_getRecipeOtherPracticeList;
	
	public int recipe_getRecipeOtherPracticeNum;
	
	public ArrayList<RecipeListItemBean> recipe_getWeekRecipeList;
	
}
