/*
 * Lists the ingredients from the serialized "material" map as programmatically built rows, with
 * the name on the left and the amount on the right. Thin dividers go between rows. onCreate sets
 * up the banner and back button and then calls showMaterials, which adds each row to the
 * container. Row order follows HashMap iteration order, not the order of the original ingredient
 * lists.
 */
package com.solvalor.activity;

import app.ui.util.UiUtils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.sprite.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 菜谱详情横屏食材详情页
 */
public class RecipeDetailLandMaterialActivity extends BaseActivity implements OnClickListener {

	ImageView backButton;
	TextView titleText;
	LinearLayout materialLayout;
	HashMap<String, String> materials = null; // 食材数据源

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

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Unchecked cast of the extra; it is null when the extra is absent, and showMaterials
		// handles that case.
		materials = (HashMap<String, String>) getIntent().getSerializableExtra("material");

		setContentView(R.layout.recipe_detail_land_material_layout);

		backButton = (ImageView) findViewById(R.id.base_banner_back_button);
		titleText = (TextView) findViewById(R.id.base_banner_title_text);
		backButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("食材");

		backButton.setOnClickListener(this);

		materialLayout = (LinearLayout) findViewById(R.id.recipe_detail_land_material_layout_id);

		showMaterials();
	}

	/**
	 * 显示食材
	 */
	private void showMaterials() {
		// A null or empty map shows a toast and adds no rows.
		if (materials == null || materials.size() == 0) {
			UiUtils.showToast((Context) this, "没有食材相关信息");
			return;
		}
		// Counts rows so the divider after the last one is skipped. With 3 entries, dividers
		// follow rows 0 and 1 only.
		int i = 0;
		for (Map.Entry<String, String> entry : materials.entrySet()) {

			String materialName = entry.getKey();
			String weight = entry.getValue();

			RelativeLayout cell = new RelativeLayout(this);
			// Padding values are in pixels; the text sizes below use the default scaled-pixel
			// unit.
			cell.setPadding(15, 15, 15, 15);
			materialLayout.addView(cell, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// -2 is WRAP_CONTENT for both width and height.
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-2, -2);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			TextView material = new TextView(this);
			material.setText(materialName);
			material.setTextSize(20);
			material.setTextColor(Color.parseColor("#333333"));
			material.setGravity(Gravity.LEFT);
			cell.addView(material, lp1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-2, -2);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			TextView weigTextView = new TextView(this);
			weigTextView.setText(weight);
			weigTextView.setTextSize(20);
			weigTextView.setTextColor(Color.parseColor("#333333"));
			weigTextView.setGravity(Gravity.RIGHT);
			cell.addView(weigTextView, lp2);

			// A divider view is created for every entry but added only between rows, at a height
			// of 1 pixel.
			View line = new View(this);
			line.setBackgroundColor(Color.parseColor("#cccccc"));
			if (i != materials.size() - 1) {
				materialLayout.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}
			i++;
		}

	}
}
