/*
 * Lets a ViewPager inside a vertically scrolling parent take only gestures that move more sideways
 * than up or down. Each intercept call compares the movement since the previous intercepted event,
 * and it intercepts only when that movement is mostly horizontal and the ViewPager would intercept
 * anyway.
 */
package com.solvalor.sprite.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * 在ScrollView中解决ViewPager的拦截事件问题
 *
 */
public class MyViewPager extends ViewPager{  
    /**
     * 判断是内部ViewPager水平滑动还是垂直滑动
     */
    private boolean horizontal = true;
    
    float lastX = 0;
	float lastY = 0;
    
    public MyViewPager(Context context) {
		this(context, null);
	}
    
    public MyViewPager(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	float x = ev.getX();
		float y = ev.getY();
		// Ties count as horizontal, so an event at the same point as the previous one keeps the
		// pager's own decision.
		if (Math.abs(x - lastX) >= Math.abs(y - lastY)) {
			horizontal = true;
		} else {
			horizontal = false;
		}
		lastX = x;
		lastY = y;
    	
        return super.onInterceptTouchEvent(ev) && horizontal;
    }
   
}
