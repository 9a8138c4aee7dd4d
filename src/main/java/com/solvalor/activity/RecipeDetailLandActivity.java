/*
 * Shows a recipe's steps in landscape as swipeable pages: one page per step, then a final cover
 * page. onCreate reads the serialized recipe and the starting index from the intent. It inflates
 * one view per step plus a cover view into pageViews and hands them to the inner pager adapter,
 * which binds data only when each page is instantiated. Step pages show the step picture and note
 * and open a preview of all step pictures; the cover page loads the cover with Glide and resizes
 * its image view once the drawable arrives. The tips and ingredient buttons open separate screens
 * and pass their data as intent extras.
 */
package com.solvalor.activity;

import app.request.util.StringUtil;
import app.ui.util.UiUtils;
import app.media.ImageLoader;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solvalor.bean.RecipeDetailBean;
import com.solvalor.sprite.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipeDetailLandActivity extends BaseActivity implements OnClickListener {

	ImageView backButton;
	TextView titleText;
	ViewPager viewPager;

	/**
	 * Read from the "recipeinfo" extra in onCreate; the size of its steps list decides how many
	 * pages there are.
	 */
	RecipeDetailBean recipeDetail; // 数据源
	/**
	 * Starting page from the "index" extra, defaulting to 0; it is applied only after the adapter
	 * is set.
	 */
	int index = 0;
	RecipeStepPagerAdapter adapter = null;
	/**
	 * Views the adapter serves by position; the activity owns and keeps them for its lifetime.
	 * Size is always steps + 1, and the last element is the cover page.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();

	@Override
	protected boolean isBannerVisible() {
		return true;
	}

	private void initBanner() {
		backButton = (ImageView) findViewById(R.id.base_banner_back_button);
		titleText = (TextView) findViewById(R.id.base_banner_title_text);
		backButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		// Needs recipeDetail, so onCreate calls initBanner only after reading the intent and
		// calling setContentView.
		titleText.setText(recipeDetail.title);

		backButton.setOnClickListener(this);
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

		recipeDetail = (RecipeDetailBean) getIntent().getSerializableExtra("recipeinfo");
		index = getIntent().getIntExtra("index", 0);
		getIntent().getStringExtra("from");

		setContentView(R.layout.recipe_detail_land_layout);
		initBanner();

		viewPager = (ViewPager) findViewById(R.id.recipe_detail_land_viewpager);
		// Inflated in step order with no parent, so pager position i matches steps.get(i), and the
		// adapter can attach each view to the container itself.
		for (int i = 0; i < recipeDetail.steps.size(); i++) {
			RelativeLayout v = (RelativeLayout) getLayoutInflater().inflate(R.layout.recipe_detail_land_step_item, null);
			pageViews.add(v);
		}
		// The cover goes last, and the adapter treats position size - 1 as the cover. With zero
		// steps, the cover is the only page.
		pageViews.add(getLayoutInflater().inflate(R.layout.recipe_detail_land_cover_layout, null));
		adapter = new RecipeStepPagerAdapter();
		viewPager.setAdapter(adapter);

		// Called after setAdapter so the pager has a count to check against; ViewPager clamps an
		// index past the last page.
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 恢复朗读按钮为播放图标
		ImageView playButton = (ImageView) findViewById(R.id.recipe_read_speech_play_button);
		playButton.setImageResource(R.drawable.recipe_read_speech_play);
	}

	class RecipeStepPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view and keeps it in pageViews, so a later instantiateItem re-adds
			// the same view and binds it again.
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reuses the pre-inflated view instead of inflating a new one. This is safe only
			// because destroyItem removed it from its parent.
			View view = pageViews.get(position);
			container.addView(view);

			TextView pageNum = (TextView) view.findViewById(R.id.recipe_detail_land_step_item_page_num);
			Button tipsButton = (Button) view.findViewById(R.id.recipe_detail_land_step_item_tips_button);
			Button materialButton = (Button) view.findViewById(R.id.recipe_detail_land_step_item_material_button);

			final ImageView contentImage = (ImageView) view.findViewById(R.id.recipe_detail_land_step_item_content_image);
			final ImageView coverImage = (ImageView) view.findViewById(R.id.recipe_detail_land_step_item_cover_image);
			TextView contentText = (TextView) view.findViewById(R.id.recipe_detail_land_step_item_content_text);

			// show image
			if (position == pageViews.size() - 1) {
				// cover
				RequestBuilder<Drawable> requestBuilder = Glide.with(RecipeDetailLandActivity.this).load(recipeDetail.fcover);
				// Sets the placeholder drawable through the shared ImageLoader options.
				requestBuilder.apply(ImageLoader.overrideOptions(R.drawable.placeholder_43_big));
				requestBuilder.listener(new RequestListener<Drawable>() {

					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
							boolean isFirstResource) {
						// Returning false lets Glide go on with its default failure handling on
						// the target.
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
							DataSource dataSource, boolean isFirstResource) {
						// Resizes the view before Glide sets the drawable; returning false still
						// lets into() display the resource.
						fitImage(coverImage, resource);
						return false;
					};

				});
				requestBuilder.into(coverImage);

				coverImage.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						ImagePreviewActivity.openSingle(RecipeDetailLandActivity.this, recipeDetail.fcover);
					}
				});

			} else {
				// Loads the step's "bigpic" URL with a placeholder.
				ImageLoader.displayPlain(RecipeDetailLandActivity.this, recipeDetail.steps.get(position).get("bigpic"),
						contentImage, R.drawable.placeholder_43_big);

				// 步骤没有图片时隐藏图片区域
				contentImage.setVisibility(StringUtil.isEmpty(recipeDetail.steps.get(position).get("bigpic"))
						&& StringUtil.isEmpty(recipeDetail.steps.get(position).get("pic")) ? View.GONE : View.VISIBLE);
				// The count excludes the cover page. For 4 steps there are 5 views, so position 0
				// shows "1/4"; position + 1 is added as integers before the string concatenation.
				pageNum.setText(position + 1 + "" + "/" + ((pageViews.size() - 1) + ""));
				contentText.setText(recipeDetail.steps.get(position).get("note"));

				contentImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Collects the "bigpic" of every step, empty ones included, so that index
						// position in the list is the tapped step.
						ArrayList<String> bigPicList = new ArrayList<String>();
						for (int i = 0; i < recipeDetail.steps.size(); i++) {
							bigPicList.add(recipeDetail.steps.get(i).get("bigpic"));
						}
						ImagePreviewActivity.openAt(RecipeDetailLandActivity.this, bigPicList, position);
					}
				});
			}

			// 点击“小贴士”
			tipsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// With no tips text, a toast is shown and no screen opens.
					if (StringUtil.isEmpty(recipeDetail.tips)) {
						UiUtils.showToast(getApplicationContext(), "这道菜还没有小贴士");
						return;
					}
					Intent intent = new Intent(RecipeDetailLandActivity.this, RecipeDetailLandTipsActivity.class);
					intent.putExtra("tips", recipeDetail.tips);
					startActivity(intent);
				}
			});

			// 点击“食材”
			materialButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The toast appears only when all three ingredient maps are empty.
					if (recipeDetail.ingredient1.size() == 0 && recipeDetail.ingredient2.size() == 0
							&& recipeDetail.ingredient3.size() == 0) {
						UiUtils.showToast(getApplicationContext(), "这道菜还没有食材相关介绍");
						return;
					}
					Intent intent = new Intent(RecipeDetailLandActivity.this, RecipeDetailLandMaterialActivity.class);
					// Merges the three maps into one serializable HashMap. A name found in more
					// than one map keeps the value from the later map; a name in ingredient1 and
					// ingredient3 ends up with ingredient3's amount.
					HashMap<String, String> material = new HashMap<String, String>();
					material.putAll(recipeDetail.ingredient1);
					material.putAll(recipeDetail.ingredient2);
					material.putAll(recipeDetail.ingredient3);
					intent.putExtra("material", material);
					startActivity(intent);
				}
			});

			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check works because instantiateItem returns the page view itself as its key
			// object.
			return arg0 == arg1;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}

		/**
		 * 在规定区域不变形的情况下扩大图片至最大
		 */
		private void fitImage(final ImageView image, Drawable drawable) {
			// Scales by the smaller of the width and height ratios. Example: a 1280x720 screen
			// with a 50 status bar and a 100 banner gives availHeight 570. An 800x600 drawable
			// gives rateWidth 1.6 and rateHeight 0.95, so the else branch sets width 800*570/600 =
			// 760 and height 570.
			int availHeight = screenHeight - UiUtils.getStatusBarHeight(getApplicationContext()) - getBannerHeight();

			float rateWidth = (float) screenWidth / (float) drawable.getIntrinsicWidth();
			float rateHeight = (float) availHeight / (float) drawable.getIntrinsicHeight();
			if (rateWidth < rateHeight) {
				image.getLayoutParams().width = screenWidth;
				image.getLayoutParams().height = (int) (drawable.getIntrinsicHeight() * rateWidth);
			} else {
				image.getLayoutParams().width = drawable.getIntrinsicWidth() * availHeight / drawable.getIntrinsicHeight();
				image.getLayoutParams().height = availHeight;
			}
			// The layout params are changed in place, so a new layout pass must be requested for
			// the new size to take effect.
			image.requestLayout();
		}

	}
}
