/*
 * Holds one recipe list entry as fifteen string fields; counts such as viewnum and collnum are
 * text and need parsing before arithmetic.
 */
package com.solvalor.bean;

public class RecipeListItemBean {

	public String id;
	
	public String picname;
	
	public String cover;
	
	public String dateline;
	
	public String subject;
	
	public String title;
	
	public String mscover;
	
	public String path;
	
	public String uid;
	
	public String viewnum;
	
	public String replynum;
	
	public String collnum;
	
	public String username;
	
	public String fcover;
	
	public String mainingredient;
	
}
