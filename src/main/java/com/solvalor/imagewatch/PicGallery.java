/*
 * A Gallery that passes every touch event to an optional gesture detector before its own handling.
 */
package com.solvalor.imagewatch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 看图用的 Gallery：触摸事件先交给 setDetector 设置的手势识别器（单击、双击、长按）
 */
@SuppressWarnings("deprecation")
public class PicGallery extends Gallery {

	private GestureDetector detector;

	public PicGallery(Context context) {
		super(context);
	}

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDetector(GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (detector != null) {
			// The detector's answer is ignored, so the gallery still scrolls and flings on the
			// same events.
			detector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
