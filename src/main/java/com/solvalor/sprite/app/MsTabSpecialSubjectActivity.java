/*
 * Supplies its ActivityStack base with the id string "SpecialSubjectActivity" and the
 * SpecialSubjectActivity class.
 */
package com.solvalor.sprite.app;

import com.solvalor.sprite.ActivityStack;

public class MsTabSpecialSubjectActivity extends ActivityStack {

	@Override
	public String getIdString() {
		return "SpecialSubjectActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return SpecialSubjectActivity.class;
	}

}
