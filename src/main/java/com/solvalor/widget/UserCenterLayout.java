/*
 * A vertical LinearLayout that slides its content up to hide a 150dp header, or down to reveal it,
 * in response to quick vertical flings. dispatchTouchEvent sees each event before the children: it
 * tracks velocity, sums vertical travel, and on ACTION_UP a fast enough fling starts a Scroller.
 * computeScroll drives the Scroller through scrollTo, which clamps the position to
 * 0..headerHeight. resizeBottom sets the bottom section's height to match whether the header is
 * shown or hidden. offset arrives through the RefreshListView listener, and setUid decides whether
 * 55dp is reserved at the bottom.
 */
package com.solvalor.widget;

import app.runtime.AppRuntime;
import app.ui.util.DimensionUtils;
import app.ui.util.UiUtils;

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

import com.solvalor.core.MSCApp;
import com.solvalor.sprite.R;

public class UserCenterLayout extends LinearLayout implements RefreshListView.RefreshListener {
    /**
     * Total vertical finger travel in the current gesture; reset on ACTION_DOWN and compared
     * against 25 px on ACTION_UP.
     */
    float scrollDistance = 0;

    public UserCenterLayout(Context context) {
        this(context, null);
    }

    public UserCenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        MSCApp app = (MSCApp) context.getApplicationContext();
        scroller = new Scroller(getContext());
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        configuration.getScaledTouchSlop();
        // Caps the velocity computed on ACTION_UP.
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

    }

    private VelocityTracker mVelocityTracker;
    private int maxFlingVelocity;
    /**
     * Duration in milliseconds of the header show/hide scroll.
     */
    private int flingTime = 400;

    /**
     * Returns the tracker to its pool; the next tracked event obtains a new one.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(ev);
    }


    int offset = 0;

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * full is true when the header is being revealed, and the bottom then becomes MATCH_PARENT
     * (-1); when hiding, it gets a fixed height of screen height minus the status bar, minus
     * another 55dp when uid equals the current session id.
     */
    public void resizeBottom(final boolean full) {
        final ViewGroup bottom = (ViewGroup) this.findViewById(R.id.user_center_layout_bottom_id);
        if (bottom != null &&
                bottom.getLayoutParams() != null) {

            bottom.post(new Runnable() {
                @Override
                public void run() {
                    if (!full) {
                        bottom.getLayoutParams().height = screenHeight
                                - UiUtils.getStatusBarHeight(getContext())
                                - DimensionUtils.dipToPx(getContext(),
                                (uid != null && uid.equals(AppRuntime.getSessionId())) ?
                                        55.0F : 0.0F);
                    } else {
                        bottom.getLayoutParams().height = -1;
                    }

                    bottom.requestLayout();

                }
            });
        }
    }

    int screenHeight;

    /**
     * Each frame advances the Scroller and applies its current Y; once the position already equals
     * the final Y the Scroller is forced finished, and invalidate requests the next frame.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        if (scroller.computeScrollOffset()) {

            if (getScrollY() != scroller.getCurrY())
                scrollTo(0, scroller.getCurrY());
            else if (scroller.getCurrY() == scroller.getFinalY()) { // over
                scroller.forceFinished(true);
            }
            invalidate();
        }
    }

    protected int activePointerId = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // Stop the running scroll as soon as the layout is touched
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            scrollDistance = 0;
            // Remembers the first pointer for the velocity lookup on ACTION_UP.
            activePointerId = ev.getPointerId(0);

            final float x = ev.getX();
            final float y = ev.getY();
            downX = ev.getX();
            downY = ev.getY();

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            final float x = ev.getX();
            final float y = ev.getY();
            // downX/downY are replaced on every move, so these are per-step deltas, positive when
            // the finger moves up.
            final float deltaX = downX - x;
            final float deltaY = downY - y;
            if ((getScrollY() < headerHeight && getScrollY() >= 0 && deltaY > 0) || (offset <= 1 && deltaY < 0 && getScrollY() > 0 && getScrollY() < headerHeight)) {
                if (Math.abs(deltaY) > Math.abs(deltaX)) {

                } else {

                }
            }
            scrollDistance += Math.abs(deltaY);
            downX = x;
            downY = y;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            final int activePointerIndex = ev.findPointerIndex(activePointerId);
            final float x = ev.getX();
            final float y = ev.getY();

            final VelocityTracker velocityTracker = mVelocityTracker;
            // Units of 1000 give velocities in pixels per second.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

            int initialVelocityX = (int) velocityTracker.getXVelocity(activePointerIndex);
            int initialVelocityY = (int) velocityTracker.getYVelocity(activePointerIndex);
            float deltaX = Math.abs(downX - x);
            float deltaY = Math.abs(downY - y);
            scrollDistance += deltaY;
            boolean isUpScroll = false;
            // A fling needs over 25 px of travel and over 2500 px/s vertically; 30 px at 3000 px/s
            // qualifies, while 30 px at 2000 px/s does not.
            if (scrollDistance > 25 && Math.abs(initialVelocityY) > 2500) {
                isUpScroll = true;
            }

            // Flings are handled only while the scroll lies within the header range and the motion
            // is mainly vertical.
            if (getScrollY() <= headerHeight && getScrollY() >= 0 && Math.abs(initialVelocityY) > Math.abs(initialVelocityX)) {

                // Positive velocity means the finger is moving down; scrolling by -headerHeight
                // overshoots 0, and scrollTo clamps it, so from scrollY 100 with a 450 px header
                // the target -350 ends at 0.
                if (isUpScroll && initialVelocityY > 0) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    resizeBottom(true);
                    scroller.startScroll(0, getScrollY(), 0, -headerHeight, flingTime);
                    invalidate();
                } else if (isUpScroll && initialVelocityY < 0) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    resizeBottom(false);
                    scroller.startScroll(0, getScrollY(), 0, headerHeight, flingTime);
                    invalidate();
                }


            }
            recycleVelocityTracker();
            activePointerId = -1;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            recycleVelocityTracker();
            activePointerId = -1;
        }


        // The event is always passed on, so children keep receiving touches while a fling is
        // handled here.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RelativeLayout header = (RelativeLayout) findViewById(R.id.user_center_layout_top_id);
        // The header height is a fixed 150dp, converted to pixels, rather than the measured size
        // of the header view.
        headerHeight = DimensionUtils.dipToPx(getContext(), 150.0F);

    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String uid;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);

        // Interception never differs from the base class; this only records velocity and releases
        // the tracker when a pointer lifts or the gesture is cancelled.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_POINTER_UP) {
            recycleVelocityTracker();
        }
        return super.onInterceptTouchEvent(ev);
    }

    float downX, downY;
    Scroller scroller = null;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public int headerHeight;

    @Override
    public void scrollTo(int x, int y) {
        // Keeps the header scroll between 0 and headerHeight; with a 450 px header, 600 becomes
        // 450 and -20 becomes 0.
        if (y > headerHeight) {
            y = headerHeight;
        } else if (y < 0) {
            y = 0;
        }
        super.scrollTo(x, y);
    }

}
