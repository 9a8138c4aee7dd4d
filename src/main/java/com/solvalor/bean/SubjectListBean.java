/*
 * Pairs a subject item list, empty at start, with totalNum, which defaults to 0 unlike
 * RecipeListBean's -1.
 */
package com.solvalor.bean;

import java.util.ArrayList;

public class SubjectListBean {

	public ArrayList<SubjectListItemBean> list = new ArrayList<SubjectListItemBean>();
	
	public int totalNum;
	
}
