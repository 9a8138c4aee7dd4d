/*
 * Describes one recommended app as eight string fields, image and download addresses included,
 * with no logic.
 */
package com.solvalor.bean;

public class RecommendAppBean {

	public String id;
	
	public String appimg;
	
	public String appname;
	
	public String linetime;
	
	public String appintroce;
	
	public String adimg;
	
	public String downloadurl;
	
	public String appplatform;
}
