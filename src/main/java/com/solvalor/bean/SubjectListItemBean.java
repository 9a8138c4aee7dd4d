/*
 * Holds one subject entry as fifteen string fields; it is the item type of SubjectListBean.list
 * and of HomeDataBean's collect list.
 */
package com.solvalor.bean;

public class SubjectListItemBean {

	public String id;
	
	public String dateline;
	
	public String cover;
	
	public String title;
	
	public String subject;
	
	public String stitle;
	
	public String message;
	
	public String descr;
	
	public String uid;
	
	public String username;
	
	public String viewnum;
	
	public String innum;
	
	public String collnum;
	
	public String lastactivity;
	
	public String activity_url;
}
