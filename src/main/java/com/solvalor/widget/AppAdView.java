/*
 * Shows a swipeable banner of remote images inside a RelativeLayout, with one indicator dot per
 * image. After inflation it finds its ViewFlipper and dot row by id, then fills both from the data
 * list. updateView replaces that list and rebuilds the pages. Pages change by fling, or by a timer
 * every six seconds while the view is attached and holds more than one item. A touch that barely
 * moves is reported as a click on the page being shown.
 */
package com.solvalor.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.solvalor.bean.RecommendAppBean;
import com.solvalor.image.UrlImageViewHelper;
import com.solvalor.sprite.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AppAdView extends RelativeLayout implements
		GestureDetector.OnGestureListener {
	/** The definition of view flipper. */
	private ViewFlipper flipper;
	/** The layout inflater. */
	LayoutInflater layoutInflater;
	GestureDetector detector;
	LinearLayout ll_point;

	/**
	 * Scaled system touch slop in pixels; an up event closer than this to its down point counts as
	 * a click.
	 */
	private int mTouchSlop = 0;
	ArrayList<ImageView> imageViews = null;
	ArrayList<RecommendAppBean> data = new ArrayList<RecommendAppBean>();
	int screenWidth;

	/**
	 * Holds the page views in data order, so a view's position here is its page index.
	 */
	ArrayList<View> views;
	
	OnClickListener mOnClickListener;
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public AppAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		screenWidth = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	public AppAdView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initHeadImage();
	}

	void initPoint() {
		imageViews = new ArrayList<ImageView>();
		ll_point.removeAllViews();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 5;

		for (int i = 0; i < data.size(); i++) {
			ImageView imageView = new ImageView(mActivity);
			imageView.setBackgroundResource(R.drawable.android_page_point_normal);
			ll_point.addView(imageView, layoutParams);
			imageViews.add(imageView);
		}
	}
	
	/**
	 * Rebuilds one full-size image page per data entry, each tagged with its position. The dots
	 * are redrawn only when there is data, with the first one selected.
	 */
	void initChildView()
	{
		views = new ArrayList<View>();
		flipper.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		for (int i = 0; i < data.size(); i++) {
			ImageView imageView = new ImageView(mActivity);
			imageView.setTag(i);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			UrlImageViewHelper.setUrlDrawable(imageView, data.get(i).adimg,R.drawable.pic_loading_icon);
			flipper.addView(imageView, params);
			views.add(imageView);
		}
		if (data.size() > 0) {
			initPoint();
			draw_Point(0);
		}
	}

	/**
	 * Runs from onFinishInflate, so the inflated layout must already contain the flipper and the
	 * dot row.
	 */
	private void initHeadImage() {
		//添加的第一个View，不做任何事
		RecommendAppBean obj = new RecommendAppBean();
		obj.adimg = "";
		data.add(obj);
		detector = new GestureDetector(this);
		layoutInflater = mActivity.getLayoutInflater();
		flipper = (ViewFlipper) findViewById(R.id.app_adview_viewflipper);
		ll_point = (LinearLayout) this.findViewById(R.id.app_adview_point_layout);
		initChildView();
	}

	/**
	 * Clears every dot, then marks only the one at index. index must be below the dot count, and
	 * nothing is drawn before initPoint has run.
	 */
	private void draw_Point(int index) {
		if (imageViews != null) {
			for (int i = 0; i < imageViews.size(); i++) {
				imageViews.get(i).setImageResource(
						R.drawable.android_page_point_normal);
			}
			imageViews.get(index).setImageResource(
					R.drawable.android_page_point_select);
		}
	}

	/**
	 * X of the last down event, compared with the up event's X to detect a click.
	 */
	int downx = 0;

	/**
	 * Every event goes to the gesture detector first so flings are seen. Returning true consumes
	 * all touches, so child views never receive them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downx = (int) ev.getX();
		} 
		else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// a touch that barely moved counts as a click on the current page
			int touchDistance = (int) Math.abs(ev.getX() - downx);
			// For example, with a slop of 16 px, a down at x=100 and an up at x=110 give 10 < 16,
			// so it is a click.
			if (touchDistance < mTouchSlop && mOnClickListener != null) {
				mOnClickListener.onClick(flipper.getCurrentView());
			}
		}
		return true;
	}
	
	
	
	/**
	 * Stores the listener instead of passing it to View. The click comes from dispatchTouchEvent
	 * with the current page view, which getCurrentPageIndex(View) maps back to a position.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}
	public int getCurrentPageIndex(View currentView)
	{
		if(currentView != null && views != null)
		{
			for (int i = 0; i < views.size(); i++) {
				View view = views.get(i);
				if (currentView == view) 
				{
					return i;
				}
			}
		}
		// Also returns 0 for a view that is not a page, which cannot be told apart from the first
		// page.
		return 0;
	}
	
	public int getCurrentPageIndex()
	{
		if( flipper != null && views != null)
		{
			for (int i = 0; i < views.size(); i++) {
				View currentView = views.get(i);
				if (flipper.getCurrentView() == currentView) 
				{
					return i;
				}
			}
		}
		return 0;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
		// A drag from x=300 to x=200 gives 100 > 50 and moves forward. A drag the other way by
		// more than 50 px moves back.
		if (e1.getX() - e2.getX() > 50) {
			showNextPage();
			return true;
		} else if (e1.getX() - e2.getX() < -50) {
			showPrePage();
			return true;
		}
		return false;
	}
	
	
	public void updateView(ArrayList<RecommendAppBean> data)
	{
		this.data.clear();
		this.data = data;
		initChildView();
		if(data.size() >= 1)
		{
			// A single item gets no timer and no dots. An empty list leaves the dot visibility
			// unchanged.
			if(data.size()>1)
			{
				startTimer();
				ll_point.setVisibility(VISIBLE);
			}else{
				ll_point.setVisibility(INVISIBLE);
			}
		}
	}
	static Handler hander = new Handler();
	Timer timer;
	private void startTimer()
	{
		// The null check stops a second timer from being scheduled. The task runs on the timer
		// thread, so the page change is posted to the handler.
		if(timer == null)
		{
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// 把当前线程优先级调低，调度的时候降低被调度到的概率，不至于卡UI操作
					android.os.Process
							.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					if (mActivity != null && !mActivity.isFinishing())
							hander.post(new Runnable() {
							public void run() {
								showNextPage();
							}
						});
					}
			},6000,6000);
		}
	}
	
	/**
	 * Nulls the field because a cancelled java.util.Timer cannot be scheduled again. This lets
	 * startTimer make a fresh one after reattaching.
	 */
	private void cancleTimer()
	{
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (data.size() > 1) {
			startTimer();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancleTimer();
	}

	Activity mActivity;
	public void showNextPage() {
		if (mActivity.isFinishing() || flipper == null)
			return;
		// The index is read before the flip. When the last page was shown, showNext wraps around,
		// so with 3 pages, index 2 selects dot 0.
		int index = getCurrentPageIndex();
		flipper.setInAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.ad_activities_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.ad_activities_left_out));
		flipper.showNext();
		if (index == flipper.getChildCount() - 1)
			draw_Point(0);
		else
			draw_Point(index + 1);
	}

	public void showPrePage() {
		if (mActivity.isFinishing() || flipper == null)
			return;
		int index = getCurrentPageIndex();
		flipper.setInAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.ad_activities_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.ad_activities_right_out));
		flipper.showPrevious();
		// Moving back from page 0 wraps to the last page, so the last dot is selected.
		if (index == 0) {
			draw_Point(flipper.getChildCount() - 1);
		} else {
			draw_Point(index -1);
		}
	}
}
