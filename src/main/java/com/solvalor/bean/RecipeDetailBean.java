/*
 * Carries the full details of one recipe: error fields, author data, ingredient maps, ordered
 * steps and a rating flag. It implements Serializable, and its HashMap and ArrayList members are
 * serializable too, so an instance can be passed whole through Java serialization.
 */
package com.solvalor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RecipeDetailBean implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	public int    error_code;
	
	public String error_descr;
	
	/**
	 * Unlike the ingredient maps and steps, this map is not initialized and stays null until
	 * assigned.
	 */
	public HashMap<String, String> cookers;

	
	public String id;
	
	public String title;
	
	public String viewnum;
			
	public String replynum;
	
	public String collnum;
	
	public String likenum;
	
	public String reportnum;
	
	public String sharecover;
	
	public String avatar;
	
	public String fcover;
	
	public String uid;
	
	public String username;
	
	public String mainingredient;
	
	/**
	 * The three ingredient maps and steps start empty rather than null, so reads and loops work
	 * before data is set.
	 */
	public HashMap<String, String> ingredient1 = new HashMap<String, String>();
	
	public HashMap<String, String> ingredient2 = new HashMap<String, String>();
	
	public HashMap<String, String> ingredient3 = new HashMap<String, String>();
	
	public String during;
	
	public String cuisine;
	
	public String technics;
	
	public String level;
	
	/**
	 * Each step is one string-to-string map, and the list keeps the order in which steps are
	 * added.
	 */
	public ArrayList<HashMap<String, String>> steps = new ArrayList<HashMap<String,String>>();
	
	public String tips;
	
	public String cover;
	/**
	 * israting	是否已评价 0:否 1:是
	 */
	public int israting;
	
	public String message;
}
