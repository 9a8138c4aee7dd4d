/*
 * Hosts a UserCenterFragment in a root layout built in code, passing the intent's uid as a
 * fragment argument. onActivityResult also forwards every result to that fragment. If a fragment
 * already sits in the container, onCreate keeps it instead of adding a second one.
 */
package com.solvalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.solvalor.sprite.R;

public class UserCenterActivity extends FragmentActivity {
	
	
	UserCenterFragment fragment;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout rootview = new LinearLayout(this);
		rootview.setId(R.id.user_center_rootview);
		
		setContentView(rootview);
		
		String uid = getIntent().getStringExtra("uid");
		
		fragment = (UserCenterFragment) getSupportFragmentManager().findFragmentById(R.id.user_center_rootview);
		if (fragment != null) {
			// When the fragment manager has restored a fragment into the container, that one is
			// kept with its original arguments rather than stacking a duplicate.
			return;
		}
		
		fragment = new UserCenterFragment();
		Bundle args = new Bundle();
		
		args.putString("uid", uid);
		fragment.setArguments(args);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// commitAllowingStateLoss does not throw if state was already saved, though the
		// transaction can then be lost.
		transaction.add(R.id.user_center_rootview, fragment).commitAllowingStateLoss();
	}
}
