/*
 * Carries one recipe-like record as nine strings plus an int rating flag, which is 0 until set.
 */
package com.solvalor.bean;

public class ShakeDataBean {

	public String id;

	public String title;

	public String mscover;

	public String uid;

	public String cover;

	public String fcover;

	public String mainingredient;

	public String subject;

	public String cuisine;

	/**
	 * israting	是否已评价 0:否 1:是
	 */
	public int israting;
}
