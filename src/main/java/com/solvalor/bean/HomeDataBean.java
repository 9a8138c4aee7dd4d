/*
 * Bundles an ad list, an int count and a subject list; neither list is initialized, so both start
 * null.
 */
package com.solvalor.bean;

import java.util.ArrayList;

public class HomeDataBean {

	public ArrayList<HomeAdDataBean> admagic_getAdMagicList;
	
	public int collect_getRecommendCollectNum;
	
	public ArrayList<SubjectListItemBean> collect_getRecommendCollectList;
	
}
