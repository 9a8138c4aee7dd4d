/*
 * Carries one comment list entry as fourteen public string fields with no logic; even values like
 * dateline stay text.
 */
package com.solvalor.bean;

public class CommentListItemBean {

	public String id;
	
	public String pic;
	
	public String idtype;
	
	public String cmessage;
	
	public String authorid;
	
	public String author;
	
	public String dateline;
	
	public String cpic;
	
	public String cid;
	
	public String ccid;
	
	public String cuid;
	
	public String cuname;
	
	public String avatar;
	
	public String message;
}
