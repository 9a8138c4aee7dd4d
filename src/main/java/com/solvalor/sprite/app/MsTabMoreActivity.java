/*
 * Supplies its ActivityStack base with the id string "MoreActivity" and the MoreActivity class.
 */
package com.solvalor.sprite.app;

import com.solvalor.sprite.ActivityStack;

public class MsTabMoreActivity extends ActivityStack {

	@Override
	public String getIdString() {
		return "MoreActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return MoreActivity.class;
	}

}
