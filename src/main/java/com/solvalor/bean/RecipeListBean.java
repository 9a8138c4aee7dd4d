/*
 * Pairs a recipe item list, empty at start, with totalNum, which starts at -1 so an unset count
 * differs from zero.
 */
package com.solvalor.bean;

import java.util.ArrayList;

public class RecipeListBean {

	public ArrayList<RecipeListItemBean> list = new ArrayList<RecipeListItemBean>();
	
	public int totalNum = -1;
	
}
