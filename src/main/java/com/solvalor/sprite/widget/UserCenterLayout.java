/*
 * Turns a vertical LinearLayout into a panel that scrolls its own content between 0 and
 * scrollRange pixels and snaps to one end after a fast vertical fling. dispatchTouchEvent watches
 * every touch event before passing it on unchanged, feeding a VelocityTracker and summing vertical
 * travel. On finger-up, a qualifying fling starts the Scroller and posts a HeaderScrollTask on the
 * list container. computeScroll then drives the animation frame by frame through scrollTo, which
 * clamps every offset to the allowed range.
 */
package com.solvalor.sprite.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.util.DensityUtil;

public class UserCenterLayout extends LinearLayout implements OnScrollPositionListener {

	int screenHeight;
	int screenWidth;
	String title;
	/**
	 * Written only through setPanelState and read in the move branch of dispatchTouchEvent.
	 */
	int panelState = 0;

	RelativeLayout headerLayout;
	Scroller scroller = null;
	SpriteApplication app;

	/**
	 * Maximum vertical scroll offset in pixels. It is zero until onFinishInflate sets it, so the
	 * panel cannot scroll before inflation finishes.
	 */
	public int scrollRange;
	// Touching 속성
	protected int activePointerId = MotionEvent.INVALID_POINTER_ID;
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	protected int touchSlop;
	float lastX;
	float lastY;
	float downX;
	float downY;

	/**
	 * Sum of absolute vertical movement since the last ACTION_DOWN. It is used on finger-up to
	 * tell a real drag from a tap with a jittery velocity.
	 */
	float totalDeltaY = 0;

	public UserCenterLayout(Context context) {
		this(context, null);
	}

	public UserCenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		app = (SpriteApplication) context.getApplicationContext();
		scroller = new Scroller(getContext());
		screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		this.touchSlop = configuration.getScaledTouchSlop();
		this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	private void resetVelocityTracker() {
		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}

	private void addVelocityTrackerMovement(final MotionEvent event) {
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);
	}

	/**
	 * Does nothing if the layout has no view with id listContainer or that view has no layout
	 * params yet. The task is posted so it runs on the container's next message-loop pass rather
	 * than inside the touch dispatch.
	 */
	private void scrollPanel(final boolean toTop) {
		final ViewGroup listContainer = (ViewGroup) findViewById(R.id.listContainer);

		if (listContainer != null && listContainer.getLayoutParams() != null) {
			listContainer.post(new HeaderScrollTask(this, toTop, listContainer));
		}
	}

	@Override
	public final void setPanelState(int state) {
		this.panelState = state;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (this.scroller.computeScrollOffset()) {
			if (getScrollY() != this.scroller.getCurrY()) {
				scrollTo(0, this.scroller.getCurrY());
			} else if (this.scroller.getCurrY() == this.scroller.getFinalY()) {
				this.scroller.forceFinished(true);
			}
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		addVelocityTrackerMovement(event);

		// A new touch stops any running snap so the content stays under the finger. It also
		// restarts the travel sum and the reference points.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
			}
			totalDeltaY = 0;
			this.activePointerId = event.getPointerId(0);
			this.downX = event.getX();
			this.downY = event.getY();
			this.lastX = event.getX();
			this.lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			final float currentX = event.getX();
			final float currentY = event.getY();
			final float deltaX = this.lastX - currentX;
			final float deltaY = this.lastY - currentY;

			if (getScrollY() < scrollRange && getScrollY() >= 0 && deltaY > 0
					|| panelState <= 1 && deltaY < 0 && getScrollY() > 0 && getScrollY() < scrollRange) {
				Math.abs(deltaY);
				Math.abs(deltaX);
			}

			// This runs for every move, whatever the branch above decided, so totalDeltaY counts
			// all vertical travel.
			totalDeltaY += Math.abs(deltaY);

			this.lastX = currentX;
			this.lastY = currentY;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			final int pointerId = event.getPointerId(0);
			final float currentX = event.getX();
			final float currentY = event.getY();
			final VelocityTracker velocityTracker = this.velocityTracker;
			// The result is in pixels per second, capped at the system maximum fling velocity.
			// Positive Y velocity means the finger was moving down the screen.
			velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
			final int velocityX = (int) velocityTracker.getXVelocity(pointerId);
			final int velocityY = (int) velocityTracker.getYVelocity(pointerId);
			final float deltaX = Math.abs(this.lastX - currentX);
			final float deltaY = Math.abs(this.lastY - currentY);
			totalDeltaY += deltaY;

			// For example, 80 px of total travel with velocityY = -3000 counts as a fling. 20 px
			// of travel at any speed, or 300 px at 2000 px/s, does not.
			boolean isMoving = (totalDeltaY > 25 && Math.abs(velocityY) > 2500);

			// Snapping is considered only for mostly vertical gestures that start within the
			// allowed scroll range.
			if (getScrollY() <= scrollRange && getScrollY() >= 0 && Math.abs(velocityY) > Math.abs(velocityX)) {
				if (isMoving && velocityY > 0) {
					if (!this.scroller.isFinished()) {
						this.scroller.abortAnimation();
					}
					scrollPanel(true);
					// A downward fling scrolls by -scrollRange from the current offset. From 120
					// with a range of 300, the target of -180 is clamped to 0 by scrollTo, so the
					// panel ends fully at the top offset.
					this.scroller.startScroll(0, getScrollY(), 0, -scrollRange, 400);
					invalidate();
				} else if (isMoving && velocityY < 0) {
					if (!this.scroller.isFinished()) {
						this.scroller.abortAnimation();
					}
					scrollPanel(false);
					// An upward fling scrolls by +scrollRange. From 120 with a range of 300, the
					// target of 420 is clamped to 300. computeScroll keeps calling scrollTo until
					// the 400 ms animation ends.
					this.scroller.startScroll(0, getScrollY(), 0, scrollRange, 400);
					invalidate();
				}
			}
			resetVelocityTracker();
			this.activePointerId = MotionEvent.INVALID_POINTER_ID;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			resetVelocityTracker();
			this.activePointerId = MotionEvent.INVALID_POINTER_ID;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		// The range is whatever DensityUtil.dipToPx returns for 150 on this device's context.
		scrollRange = DensityUtil.dipToPx(getContext(), 150.0F);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The returned value is unchanged from LinearLayout. This only adds movements and drops
		// the tracker when a pointer lifts or the gesture is cancelled.
		addVelocityTrackerMovement(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
			resetVelocityTracker();
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void scrollTo(int x, int y) {
		// HeaderView + ListView Container의 최대치를 넘어서면 Scroll을 제한함.
		if (y > scrollRange) {
			y = scrollRange;
		} else if (y < 0) {
			y = 0;
		}
		super.scrollTo(x, y);
	}
}
