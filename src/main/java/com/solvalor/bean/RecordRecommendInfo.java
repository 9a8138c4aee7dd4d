/*
 * Plain data holder for a recommended recipe record: its id, name and cover image path, each with
 * a getter and a setter and no validation.
 */
package com.solvalor.bean;

/**
 * 摇一摇推荐记录
 */
public class RecordRecommendInfo {
	private String recipeId;
	private String recipeName;
	private String coverPath;

	public String getRecipeId() {
		return recipeId;
	}

	public void setRecipeId(String recipeId) {
		this.recipeId = recipeId;
	}

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
}
