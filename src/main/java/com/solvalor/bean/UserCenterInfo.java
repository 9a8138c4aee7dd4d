/*
 * Holds the user's profile; AppPrefs stores it as JSON under user_info, and MSCApp treats a
 * non-null uid as a signed-in user.
 */
package com.solvalor.bean;

import java.io.Serializable;

public class UserCenterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uid;
	
	public String username;
	
	public String avatar;
	
	public int sex;
	
	public String resideprovince;
	
	public String residecity;
	
	public String email;
	
	public String recipecount;
	
	public String paicount;
	
	public String plug_sign;
	
	public String plug_bg;
	
}
