/*
 * Ad carousel that shows one page per ad in a ViewFlipper, with a row of dot indicators. A timer
 * advances it every 6 seconds, flings move it back and forth, and short taps report the current
 * page to the click listener. A placeholder ad is shown from inflation until setAds supplies the
 * real list, which rebuilds the pages and dots. Page index and dots stay in step because the index
 * is read before each flip and wrapped at either end. The timer starts when the view is attached
 * and stops when it is detached.
 */
package com.solvalor.widget;

import app.media.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvalor.bean.HomeAdDataBean;
import com.solvalor.sprite.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeAdView extends RelativeLayout implements GestureDetector.OnGestureListener {
	// 首推的ViewFlipper
	private ViewFlipper flipper;
	Timer autoScrollTimer;

	ArrayList<View> pageViews;
	LinearLayout pointLayout;
	ArrayList<ImageView> pointViews = null;
	Activity activity;
	static Handler handler = new Handler();

	GestureDetector gestureDetector;
	/**
	 * Pixel distance under which horizontal travel between down and up counts as a tap.
	 */
	private int touchSlop = 0;
	
	public HomeAdView(Context context) {
		this(context, null);
	}
	
	public HomeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getWidth();
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop(); 
	}

	/**
	 * Resets every dot to normal and lights the one at position; an out-of-range position or
	 * missing dots are ignored.
	 */
	private void updatePoints(int position) {
		if (pointViews != null && position >= 0 && position < pointViews.size()) {
			for (int i = 0; i < pointViews.size(); i++) {
				pointViews.get(i).setImageResource(R.drawable.ad_page_point_normal);
			}
			pointViews.get(position)
					.setImageResource(R.drawable.ad_page_point_select);
		}
	}

	private void stopAutoScroll() {
		if (this.autoScrollTimer != null) {
			this.autoScrollTimer.cancel();
			this.autoScrollTimer = null;
		}
	}

	/**
	 * Seeds one placeholder ad with an empty cover, so a single page appears before setAds is
	 * called.
	 */
	private void initViews() {
		HomeAdDataBean item = new HomeAdDataBean();
		item.cover = "";
		ads.add(item);
		gestureDetector = new GestureDetector(this);
		activity.getLayoutInflater();
		flipper = (ViewFlipper) findViewById(R.id.home_adview_viewflipper);
		pointLayout = (LinearLayout) findViewById(R.id.home_adview_point_layout);
		buildPages();
	}
	
	/**
	 * Builds one page per ad and keeps pageViews in the same order as the flipper children, which
	 * getCurrentPageIndex depends on. With no ads the flipper is left empty and the old dots are
	 * not rebuilt.
	 */
	void buildPages() {
		pageViews = new ArrayList<View>();
		flipper.removeAllViews();
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		for (int i = 0; i < this.ads.size(); i++) {
			View item = activity.getLayoutInflater().inflate(
					R.layout.home_adview_item_layout, null);
			ImageView img = (ImageView) item
					.findViewById(R.id.home_adview_item_image);
			TextView title = (TextView) item
					.findViewById(R.id.home_adview_item_title);
			TextView descr = (TextView) item
					.findViewById(R.id.home_adview_item_descr);
			ImageLoader.displayPlain(activity, this.ads.get(i).cover, img,
					R.drawable.placeholder_43_big);
			title.setText(this.ads.get(i).subject);
			descr.setText(this.ads.get(i).descr);
			flipper.addView(item, params);
			pageViews.add(item);
		}
		if (this.ads.size() > 0) {
			buildPoints();
			updatePoints(0);
		}
	}
	
	/**
	 * Does nothing while a timer exists, so calls from both setAds and onAttachedToWindow start
	 * only one. The first tick comes after 6 s, then one every 6 s.
	 */
	private void startAutoScroll() {
		if (autoScrollTimer == null) {
			this.autoScrollTimer = new Timer();
			this.autoScrollTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Lowers this timer thread to background priority.
					android.os.Process.setThreadPriority(10);
					if (activity != null && !activity.isFinishing()) {
						// Ticks run on the Timer thread, so showNextPage is posted to the
						// handler's looper thread to touch views.
						handler.post(new Runnable() {
							@Override
							public void run() {
								showNextPage();
							}
						});
					}
				}
			}, 6000, 6000);
		}
	}
	
	ArrayList<HomeAdDataBean> ads = new ArrayList<HomeAdDataBean>();
	
	/**
	 * Replaces the list and rebuilds the pages. More than one ad starts auto-scroll and shows the
	 * dots, exactly one hides the dots, and an empty list changes neither.
	 */
	public void setAds(ArrayList<HomeAdDataBean> ads) {
		this.ads = ads;
		buildPages();
		if (ads.size() >= 1) {
			if (ads.size() > 1) {
				startAutoScroll();
				this.pointLayout.setVisibility(View.VISIBLE);
			} else {
				this.pointLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	void buildPoints() {
		pointViews = new ArrayList<ImageView>();
		pointLayout.removeAllViews();
		for (int i = 0; i < this.ads.size(); i++) {
			ImageView point = new ImageView(activity);
			point.setBackgroundResource(R.drawable.android_page_point_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			params.leftMargin = 5;
			params.rightMargin = 5;
			pointLayout.addView(point, params);
			pointViews.add(point);
		}
	}

	/**
	 * Reads the index before flipping, then advances it with wrap-around. Example: with three
	 * pages, at page 2 the flipper shows page 0 and dot 0 lights.
	 */
	public void showNextPage() {
		if (!activity.isFinishing() && flipper != null) {
			// 点亮对应的点
			int page = getCurrentPageIndex();
			flipper.setInAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.home_ad_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.home_ad_left_out));
			flipper.showNext();
			if (page == flipper.getChildCount() - 1) {
				page = 0;
			} else {
				page++;
			}
			updatePoints(page);
		}
	}

	/**
	 * Mirror of showNextPage: from page 0 it wraps to the last child.
	 */
	public void showPreviousPage() {
		if (!activity.isFinishing() && flipper != null) {
			// 点亮对应的点
			int page = getCurrentPageIndex();
			flipper.setInAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.home_ad_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.home_ad_right_out));
			flipper.showPrevious();
			if (page == 0) {
				page = flipper.getChildCount() - 1;
			} else {
				page--;
			}
			updatePoints(page);
		}
	}

	OnClickListener clickListener;
	int downX = 0;
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Stores the listener for dispatchTouchEvent instead of passing it to the base view.
		clickListener = listener;
	}
	
	/**
	 * Every event goes to the gesture detector for flings. A down/up pair with horizontal travel
	 * under touchSlop is reported as a click on the current page. Returning true without calling
	 * super consumes every event, so child views never receive touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			int deltaX = (int)Math.abs(ev.getX() - downX);
			if (deltaX < touchSlop) {
				// 认为这是一个点击
				if (clickListener != null) {
					clickListener.onClick(this.flipper.getCurrentView());
				}
			}
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal travel over 50 px decides the direction: a leftward swipe shows the next
		// page, a rightward one the previous.
		if (e1.getX() - e2.getX() > 50) {
			showNextPage();
			return true;
		} else if (e1.getX() - e2.getX() < -50) {
			showPreviousPage();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Matches the flipper's current child by identity against pageViews; returns 0 when no page
	 * matches or before pages exist.
	 */
	public int getCurrentPageIndex() {
		if (flipper != null && pageViews != null) {
			for (int i = 0; i < pageViews.size(); i++) {
				if (flipper.getCurrentView() == pageViews.get(i)) {
					return i;
				}
			}
		}
		return 0;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto-scroll follows window attachment, so the timer is cancelled in
		// onDetachedFromWindow.
		startAutoScroll();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoScroll();
	}
}
