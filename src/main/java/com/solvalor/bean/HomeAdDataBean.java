/*
 * Holds one entry of HomeDataBean's admagic_getAdMagicList as eleven plain string fields, with no
 * logic.
 */
package com.solvalor.bean;

public class HomeAdDataBean {

	public String adid;
	
	public String cover;
	
	public String uid;
	
	public String subject;
	
	public String subid;
	
	public String username;
	
	public String type;
	
	public String typetext;
	
	public String url;
	
	public String descr;
	
	public String activity_url;
	
}
