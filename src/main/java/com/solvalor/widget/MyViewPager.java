/*
 * ViewPager that intercepts a touch only when the base pager wants it and the move since the
 * previous intercepted event is at least as horizontal as vertical (ties count as horizontal),
 * leaving mostly vertical drags to children.
 */
package com.solvalor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager{
	
	private boolean isHorizontal = true;
	
	public MyViewPager(Context context, AttributeSet attrs ) {
		super(context, attrs);
	}
	public MyViewPager(Context context) {
		this(context, null);
	}
	
	/**
	 * 标识当前结束的点
	 */
	float lastX, lastY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		float currentX = event.getX();
		float currentY = event.getY();

		// /滑动方向,true为水平方向,false表示垂直方向
		if (Math.abs(currentX - lastX) >= Math.abs(currentY - lastY)) {
			isHorizontal = true;
		} else {
			isHorizontal = false;
		}

		lastX = currentX;
		lastY = currentY;

		if (super.onInterceptTouchEvent(event) && isHorizontal){
			return true;
		}
		else{
			return false;
		}
	}
	
}
