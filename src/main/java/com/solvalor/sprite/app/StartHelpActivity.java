/*
 * Shows the first-run guide. Its pages are the children of slider_group, each given a fixed
 * background. The last page gets the finish image and a start button, which opens MainActivity and
 * closes this guide.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.solvalor.activity.BaseActivity;
import com.solvalor.activity.MainActivity;
import com.solvalor.sprite.R;

/**
 * 新手指引页
 * 
 */
public class StartHelpActivity extends BaseActivity {
	
	ViewGroup slideGroup;
	ImageView finishButtonImage;
	CheckBox agreeCheckBox = null;
	
	@Override
	protected final boolean isBannerVisible() {
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_help);
		slideGroup = (ViewGroup) findViewById(R.id.slider_group);
		// Only children 0 to 3 get a page background; any further children keep the one from their
		// layout. The finish controls go on whichever child is last, for any child count.
		for (int i = 0; i < slideGroup.getChildCount(); i++) {
			View view = slideGroup.getChildAt(i);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.start_help_1page);
			} else if (i == 1) {
				view.setBackgroundResource(R.drawable.start_help_2page);
			} else if (i == 2) {
				view.setBackgroundResource(R.drawable.start_help_3page);
			} else if (i == 3) {
				view.setBackgroundResource(R.drawable.start_help_4page);
			}
			if (i == slideGroup.getChildCount() - 1) {
				// Both the finish image and the start button are looked up inside the last child
				// only, so that child's layout must contain both ids.
				finishButtonImage = (ImageView) slideGroup.getChildAt(i).findViewById(R.id.finish_button_image);
				finishButtonImage.setVisibility(View.VISIBLE);
				finishButtonImage.setImageResource(R.drawable.help_page_start_experience_image);
				final Button startButton = (Button) slideGroup.getChildAt(i).findViewById(R.id.start_button);
				startButton.setVisibility(View.VISIBLE);
				startButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						startActivity(new Intent(StartHelpActivity.this, MainActivity.class));
						// Finishing removes the guide from the back stack, so Back from the main
						// screen does not return here.
						finish();
					}
				});
			}
		}
	}
	
}
