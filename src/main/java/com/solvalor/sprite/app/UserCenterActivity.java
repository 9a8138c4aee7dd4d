/*
 * Hosts a UserCenterFragment, created for the uid passed in the intent, inside a LinearLayout
 * built in code with id 1. Activity results are passed on to that fragment.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

/**
 * 用户个人中心
 * 
 */
public class UserCenterActivity extends FragmentActivity {
	
	UserCenterFragment userCenterFragment;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relies on onCreate having set userCenterFragment.
		userCenterFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout mAddFactoryMainLayout = new LinearLayout(this);
		// Id 1 is both the container the fragment is added to and the id used to find it again.
		mAddFactoryMainLayout.setId(1);
		setContentView(mAddFactoryMainLayout);
		String uid = getIntent().getStringExtra("uid");
		userCenterFragment = (UserCenterFragment) getSupportFragmentManager().findFragmentById(1);
		// After recreation the fragment manager restores the fragment, so findFragmentById returns
		// it and no second copy is added.
		if (userCenterFragment == null) {
			userCenterFragment = new UserCenterFragment();
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			userCenterFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(1, userCenterFragment).commit();
		}
	}

}
