/*
 * Shows the text from the "tips" extra, passed through StringUtil.formatText, under a banner
 * titled with a fixed label. The back button finishes the activity.
 */
package com.solvalor.activity;

import app.request.util.StringUtil;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.sprite.R;

/**
 * 菜谱详情横屏小贴士详情页
 */
public class RecipeDetailLandTipsActivity extends BaseActivity implements OnClickListener {

	ImageView backButton;
	TextView titleText;
	TextView tipsText;
	String tips; // 数据源

	@Override
	protected boolean isBannerVisible() {
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.base_banner_back_button) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before setContentView and displayed once in onCreate; there is no reload path.
		tips = getIntent().getStringExtra("tips");

		setContentView(R.layout.recipe_detail_land_tips_layout);

		backButton = (ImageView) findViewById(R.id.base_banner_back_button);
		titleText = (TextView) findViewById(R.id.base_banner_title_text);
		backButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("小贴士");

		backButton.setOnClickListener(this);

		tipsText = (TextView) findViewById(R.id.recipe_detail_land_tips_text);
		tipsText.setText(StringUtil.formatText(tips));
	}

}
