/*
 * A ScrollView that leaves mostly sideways gestures to its children. While it is scrolled to the
 * top, a drag resizes a header image between minHeight and maxHeight, growing it on downward drags
 * and shrinking it on upward ones. loadHeaderImage must be called first, and resizing and the
 * spring-back on release stay off until minHeight is above zero.
 */
package com.solvalor.sprite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

public class RecipeDetailScrollView extends ScrollView {

	/**
	 * -1 means unset. onTouchEvent skips both resizing and spring-back while this value is not
	 * positive.
	 */
	int minHeight = -1;
	int maxHeight = -1;

	ImageView headerImage;

	/**
	 * 用于拖动图片时记录上一个event的位置
	 */
	float lastTouchX;
	float lastTouchY;
	/**
	 * The position of the previous intercepted event, used only to pick the gesture direction.
	 */
	float lastInterceptX;
	float lastInterceptY;

	public RecipeDetailScrollView(Context context) {
		this(context, null);
	}

	public RecipeDetailScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecipeDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void loadHeaderImage(ImageView image, int minHeight, int maxHeight) {
		this.headerImage = image;
		this.headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Posting runs HeaderImageSizeRunnable later from the view's message queue, not during
		// this call.
		this.headerImage.post(new HeaderImageSizeRunnable(this, minHeight, maxHeight));
	}

	/**
	 * 判断是ScrollView垂直滑动还是内部ViewPager水平滑动
	 */
	private boolean vertical = true;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		// Ties count as vertical. The ScrollView intercepts only when its own logic wants to and
		// the movement since the last event is at least as vertical as it is horizontal.
		if (Math.abs(y - lastInterceptY) >= Math.abs(x - lastInterceptX)) {
			vertical = true;
		} else {
			vertical = false;
		}
		lastInterceptX = x;
		lastInterceptY = y;

		return super.onInterceptTouchEvent(ev) && vertical;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchX = event.getX();
			lastTouchY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && minHeight > 0) {
			// 回弹
			if (minHeight - 1 < headerImage.getHeight()) {
				final HeightRestoreAnimation animation = new HeightRestoreAnimation(this, headerImage, minHeight);
				animation.setDuration(300);
				headerImage.startAnimation(animation);
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && minHeight > 0 && getScrollY() <= 0) {
			// 手指拖动图片改变其高度
			float x = event.getX(), y = event.getY();
			// diffY is positive when the finger moved up since the last event. Resizing only runs
			// while the scroll position is at the top.
			int diffY = (int) (lastTouchY - y);

			// 向下拖动，放大图片
			if (diffY < 0) {
				// Growth is half the drag, using integer division: a height of 400 dragged down 21
				// pixels gives diffY -21, and -21/2 is -10, so the height becomes 410, capped at
				// maxHeight.
				if (headerImage.getHeight() - diffY / 2 >= minHeight) {
					headerImage.getLayoutParams().height = headerImage.getHeight() - diffY / 2 < maxHeight ? headerImage.getHeight() - diffY / 2
							: maxHeight;
					headerImage.requestLayout();
				}
			}
			// 向上拖动，缩小图片
			else {
				if (headerImage.getHeight() > minHeight) {
					// Shrinking follows the full drag but never goes below minHeight: height 410
					// with diffY 30 and minHeight 400 becomes 400.
					headerImage.getLayoutParams().height = headerImage.getHeight() - diffY > minHeight ? headerImage.getHeight() - diffY : minHeight;
					headerImage.requestLayout();
				}
			}

			lastTouchX = x;
			lastTouchY = y;
		}

		// The ScrollView always receives the event too, so resizing and scrolling can happen in
		// the same move.
		return super.onTouchEvent(event);
	}

}
