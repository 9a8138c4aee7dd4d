/*
 * Supplies its ActivityStack base with the id string "SearchActivity" and the SearchActivity
 * class.
 */
package com.solvalor.sprite.app;

import com.solvalor.sprite.ActivityStack;

public class MsTabSearchActivity extends ActivityStack {

	@Override
	public String getIdString() {
		return "SearchActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return SearchActivity.class;
	}

}
