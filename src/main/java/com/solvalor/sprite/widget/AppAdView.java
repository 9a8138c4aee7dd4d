/*
 * Shows a horizontally flipping banner of ad images with a row of indicator dots, advanced by
 * swipes and by a repeating timer. setAds replaces the list, and reloadAds rebuilds one ImageView
 * page and one dot per entry; the timer starts only for two or more ads. Every touch passes
 * through dispatchTouchEvent, which feeds the gesture detector for flings and reports a short tap
 * to the listener given to setOnClickListener. The flipper and dot layout are looked up in
 * onFinishInflate, so they must exist as inflated children before the other methods run.
 */
package com.solvalor.sprite.widget;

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

import com.solvalor.sprite.R;
import com.solvalor.sprite.bean.RecommendAppBean;
import com.solvalor.sprite.image.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;

public class AppAdView extends RelativeLayout implements GestureDetector.OnGestureListener {

	private ViewFlipper flipper;
	
	/**
	 * The largest horizontal travel, in pixels, between down and up for a touch to still count as
	 * a tap.
	 */
	private int touchSlop = 0;
	Timer autoScrollTimer;
	ArrayList<ImageView> indicatorDots = null;
	ArrayList<RecommendAppBean> adList = new ArrayList<RecommendAppBean>();
	GestureDetector gestureDetector;
	
	LayoutInflater inflater;
	int lastTouchX = 0;

	static Handler uiHandler = new Handler();
	Activity activity;
	LinearLayout indicatorLayout;
	ArrayList<View> flipperViews;
	int screenWidth;
	
	View.OnClickListener clickListener;
	
	/**
	 * The context must be an Activity: it is cast here and then used for the screen width, the
	 * inflater and the animations.
	 */
	public AppAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	public AppAdView(Context context) {
		this(context,null);
	}
	
	//setCurrentIndicator
	private void updateIndicator(int index){
		if(indicatorDots != null){
			for(int i = 0 ;i <indicatorDots.size();i++){
				ImageView dot = indicatorDots.get(i);
				dot.setImageResource(R.drawable.indicator_dot);
			}
			indicatorDots.get(index).setImageResource(R.drawable.indicator_dot_current);
		}
	}
	
	/**
	 * Discards the old dots and adds one per entry in adList, with 5 px on each side, kept in
	 * indicatorDots in the same order as the pages.
	 */
	private void buildIndicator(){
		indicatorDots = new ArrayList<ImageView>();
		indicatorLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		for(int i=0;i<adList.size();i++){
			ImageView view = new ImageView(activity);
			view.setBackgroundResource(R.drawable.indicator_dot);
			indicatorLayout.addView(view, lp);
			indicatorDots.add(view);
		}
	}

	/**
	 * Each page is tagged with its list position. Dots are rebuilt and reset to the first page
	 * only when the list is not empty.
	 */
	private void reloadAds(){
		flipperViews = new ArrayList<View>();
		flipper.removeAllViews();
		RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		for(int i = 0 ;i < adList.size() ;i ++){
			ImageView view = new ImageView(activity);
			view.setTag(Integer.valueOf(i));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.display(view, adList.get(i).adimg, R.drawable.default_grid_avatar);
			flipper.addView(view, lp);
			flipperViews.add(view);
		}
		if(adList.size() > 0){
			buildIndicator();
			updateIndicator(0);
		}
	}
	
	/**
	 * Finds the shown page by identity in flipperViews; returns 0 when nothing matches or the
	 * views are not built yet.
	 */
	private int getCurrentIndex(){
		if(flipper != null && flipperViews != null){
			for(int i = 0 ;i < flipperViews.size() ;i++){
				View view = flipperViews.get(i);
				if(flipper.getCurrentView() == view){
					return i;
				}
			}
		}
		return 0;
	}

	private void startAutoScroll() {
		// The null check keeps a single timer. It first fires after 6000 ms and then every 6000
		// ms, and onDetachedFromWindow cancels and clears it.
		if (autoScrollTimer == null) {
			autoScrollTimer = new Timer();
			autoScrollTimer.schedule(new AutoScrollTask(this),6000, 6000);
		}
	}
	
	public final int indexOfView(View view){
		if(view != null && flipperViews != null){
			for(int i = 0 ;i <flipperViews.size() ;i++){
				if(view == flipperViews.get(i)){
					return i;
				}
			}
		}
		return 0;
	}

	public final void showNextAd() {
		if (activity.isFinishing() || flipper == null) {
			return;
		}
		// The index is read before showNext, so the dot to mark is the next one, wrapping: with 3
		// pages and page 2 shown, dot 0 is marked.
		int index = getCurrentIndex();
		flipper.setInAnimation(AnimationUtils.loadAnimation(activity,R.anim.slide_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(activity,R.anim.slide_left_out));
		flipper.showNext();

		if(index == flipper.getChildCount() - 1){
			updateIndicator(0);
		}else{
			index ++;
			updateIndicator(index);
		}
	}
	
	public final void setAds(ArrayList<RecommendAppBean> list){
		// adList then refers to the caller's list itself. With one ad the dots are hidden and no
		// timer starts; an empty list changes neither.
		adList.clear();
		adList = list;
		reloadAds();
		if(list.size() > 0){
			if(list.size() > 1){
				startAutoScroll();
				indicatorLayout.setVisibility(View.VISIBLE);
			}else{
				indicatorLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// A tap is an up event whose x lies within touchSlop of the down x. With touchSlop 16, a
		// down at 100 and an up at 110 give dx 10, so the current page goes to the click listener.
		// Returning true claims every touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchX = (int) event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int dx = (int) Math.abs(event.getX() - lastTouchX);
			if (dx < touchSlop && clickListener != null) {
				clickListener.onClick(flipper.getCurrentView());
			}
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Reattaching restarts the timer that detaching cancelled, but only when there are two or
		// more ads.
		if (adList.size() > 1) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer = null;
		}
	}
	
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Seeds one placeholder entry, so the banner has one page and one dot before setAds is
		// called.
		RecommendAppBean adbean = new RecommendAppBean();
		adbean.adimg ="";
		adList.add(adbean);
		gestureDetector = new GestureDetector(this);
		inflater = activity.getLayoutInflater();
		flipper = (ViewFlipper) findViewById(R.id.popular_scroll_ads);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator_dot_layout);
		reloadAds();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY){
		boolean handle = false;
		// Travel over 50 px picks the direction: from x 300 to 200 is a leftward swipe and shows
		// the next ad, while from 200 to 300 shows the previous one. Smaller moves return false.
		if (e1.getX() - e2.getX() > 50) {
			showNextAd();
			handle = true;
		} else if (e1.getX() - e2.getX() < -50) {
			//swipe right: show the previous ad
			handle = true;
			if (activity.isFinishing() || flipper == null) {
				return handle;
			}
			int index = getCurrentIndex();
			flipper.setInAnimation(AnimationUtils.loadAnimation(activity,R.anim.slide_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(activity,R.anim.slide_right_out));
			flipper.showPrevious();
			// Going back from page 0 wraps to the last dot, at flipper.getChildCount() - 1.
			if(index == 0){
				updateIndicator(flipper.getChildCount()-1);
			}else{
				index --;
				updateIndicator(index);
			}
		}
		return handle;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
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

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		clickListener = l;
	}
}
