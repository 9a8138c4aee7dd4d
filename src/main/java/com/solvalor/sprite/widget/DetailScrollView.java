/*
 * Scroll view for the recipe detail screen that treats a touch moving the content by at most 10
 * pixels as a tap. It uses that tap to slide a banner and a bottom menu, found in its parent, in
 * or out together. It also adds top padding while ads are on, and pins the content to the top on a
 * scroll change that happens before the first touch. The context must be a RecipeDetailActivity,
 * since the constructor casts it.
 */
package com.solvalor.sprite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.app.RecipeDetailActivity;
import com.solvalor.sprite.util.BitmapUtils;

public class DetailScrollView extends ScrollView {
	RecipeDetailActivity detailActivity;
	LinearLayout detailContentLayout; // 内容布局
	SpriteApplication mApplication;

	View detailButtomMenu; // 底部菜单
	View detailBanner; // banner

	/**
	 * Measured as the content scroll offset, not the finger position, so the tap test compares how
	 * far the content moved.
	 */
	int downY; // scroll position at touch down

	/**
	 * True until the first touch or first scroll change, whichever comes first.
	 */
	private boolean isFirst = true;

	public DetailScrollView(Context context) {
		this(context, null);
	}

	public DetailScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		detailActivity = (RecipeDetailActivity) context;
		mApplication = (SpriteApplication) detailActivity.getApplication();
		isFirst = true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 内容布局
		detailContentLayout = (LinearLayout) findViewById(R.id.recipe_detail_content_layout);
		if (mApplication.getIsShowAd()) {
			// Top padding of 44 dp applies only while the application's show-ad flag is on when
			// inflation finishes.
			detailContentLayout.setPadding(0,
					BitmapUtils.dip2px(getContext(), 44), 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// 判断用户开始滚动页面或者结束滚动
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = getScrollY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			int distanceY = downY - getScrollY();// 移动的距离
			ViewGroup vg = (ViewGroup) DetailScrollView.this.getParent();
			// The sibling views are looked up once, on the first release, and reused afterwards.
			if (vg != null && detailButtomMenu == null && detailBanner == null) {
				detailButtomMenu = vg
						.findViewById(R.id.recipe_detail_bottom_menu);
				detailBanner = vg.findViewById(R.id.recipe_detail_banner);
			}

			// Example: pressed at offset 300 and released at 305 gives 5, which toggles the menus;
			// released at 400 gives -100 and counts as a scroll, so nothing toggles. The menu's
			// visibility decides the direction, and the banner follows it.
			if (Math.abs(distanceY) <= 10) {
				if (detailButtomMenu != null
						&& detailButtomMenu.getVisibility() == View.GONE) {
					showMenuAnima();
				} else if (detailButtomMenu != null
						&& detailButtomMenu.getVisibility() == View.VISIBLE) {
					hideMenuAnima();
				}

			}
		}

		// set first open flag
		isFirst = false;
		// Any touch clears isFirst, so onScrollChanged no longer forces the top.
		return super.onTouchEvent(ev);
	}

	// 隐藏
	public void hideMenuAnima() {
		// The banner slides up by its own height while ta2 moves the menu down by its own height.
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);

		TranslateAnimation ta2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);

		// Both are made visible before starting so the slide is drawn; they become GONE only when
		// the banner's animation ends. Both views must already have been found by onTouchEvent, or
		// these fields are null.
		detailBanner.setVisibility(View.VISIBLE);
		detailButtomMenu.setVisibility(View.VISIBLE);

		detailBanner.clearAnimation();
		detailButtomMenu.clearAnimation();

		ta.setDuration(150);
		ta.setInterpolator(new AccelerateInterpolator());

		ta2.setDuration(150);
		ta2.setInterpolator(new AccelerateInterpolator());

		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				detailButtomMenu.setVisibility(View.GONE);
				detailBanner.setVisibility(View.GONE);
			}
		});

		detailBanner.startAnimation(ta);
		detailButtomMenu.startAnimation(ta2);

	}

	// 显示
	public void showMenuAnima() {
		// Starts each view one full height off screen, above for the banner and below for the
		// menu, and ends at its resting place; no end listener is set, so both stay visible.
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

		TranslateAnimation ta2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

		detailBanner.setVisibility(View.VISIBLE);
		detailButtomMenu.setVisibility(View.VISIBLE);

		detailBanner.clearAnimation();
		detailButtomMenu.clearAnimation();

		ta.setDuration(150);
		ta.setInterpolator(new AccelerateInterpolator());

		ta2.setDuration(150);
		ta2.setInterpolator(new AccelerateInterpolator());

		detailBanner.startAnimation(ta);
		detailButtomMenu.startAnimation(ta2);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// A scroll change that happens before any touch is undone once by jumping back to the top.
		if (isFirst) {
			scrollTo(0, 0);
			isFirst = false;
		}
	}
}
