/*
 * Supplies its ActivityStack base with the id string "PersonalActivity" and the PersonalActivity
 * class.
 */
package com.solvalor.sprite.app;

import com.solvalor.sprite.ActivityStack;

public class MsTabPersonalActivity extends ActivityStack {

	@Override
	public String getIdString() {
		return "PersonalActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return PersonalActivity.class;
	}

}
