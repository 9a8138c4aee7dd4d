/*
 * Supplies its ActivityStack base with the id string "RecommendActivity" and the RecommendActivity
 * class.
 */
package com.solvalor.sprite.app;

import com.solvalor.sprite.ActivityStack;

public class MsTabRecommandActivity extends ActivityStack {

	@Override
	public String getIdString() {
		return "RecommendActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return RecommendActivity.class;
	}

}
