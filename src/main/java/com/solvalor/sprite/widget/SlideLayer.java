/*
 * Slides a main content view sideways to reveal a panel beneath it, by moving the content's layout
 * position rather than scrolling this layout. open and close start a 500 ms Scroller animation;
 * dispatchDraw advances it each frame by laying out mainContentContainer at the scroller's x and
 * invalidating until it ends, then completeScroll hides the panel whenever the content is back at
 * left 0. The layer counts as open whenever the content's left edge is not 0. Touch handling
 * intercepts rightward horizontal drags and opens on a fast, long enough fling, while a touch to
 * the right of the panel's exposed width closes an open layer. mScroller is created in
 * onFinishInflate, so the layer must come from XML inflation, with both containers set, before it
 * is drawn or touched.
 */
package com.solvalor.sprite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SlideLayer extends RelativeLayout {
    /**
     * Minimum rightward fling speed, in pixels per second, needed to open; onTouchEvent measures
     * velocity per 1000 ms.
     */
    public static int SNAP_VELOCITY = 600;

    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;
    /**
     * While the state is SCROLLING, onInterceptTouchEvent claims the gesture from the children.
     */
    private static final int TOUCH_STATE_REST = 0;

    private static final int TOUCH_STATE_SCROLLING = 1;

    private float mInitialMotionX;

    private float mLastMotionX;
    /**
     * Panel revealed under the content; its width minus its right padding is how far open slides
     * the content.
     */
    protected LinearLayout additionalScreenContainer;
    protected View mainContentContainer;

    /**
     * False by default, so setCanSlide(true) is needed before open, close or a fling animate
     * anything; openImmediately and closeImmediately ignore it.
     */
    private boolean canSlide;

    private int mActivePointerId = -1;

    private int mMaximumVelocity;

    private int mMinimumVelocity;
    private Scroller mScroller;
    // Current state of scrolling
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mScrolling;
    private boolean mScrollingCacheEnabled;
    private int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private boolean mIsBeingDragged;
    private boolean mIsUnableToDrag;
    private int mTouchState = TOUCH_STATE_REST;

    /**
     * X of the last ACTION_DOWN; interception measures drag distance from here, and onTouchEvent
     * uses it for the fling distance.
     */
    private float mLastionMotionX = 0;
    private float mLastMotionY;

    public boolean enable = true;

    public SlideLayer(Context context) {
        this(context, null);
    }

    public SlideLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void completeScroll() {
        // mScrolling is set only by smoothScrollTo; in that case the scroller is cut short, the
        // view jumps to its final position, and the state returns to idle.
        boolean needPopulate = mScrolling;
        if (needPopulate) {
            // Done with scroll, clear state
            setScrollingCacheEnabled(false);
            mScroller.abortAnimation();

            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
            setScrollState(SCROLL_STATE_IDLE);
        }

        // Runs on every draw, so when a close brings the content back to left 0, the panel is
        // hidden on the next frame.
        if (!isOpening()) {
            additionalScreenContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void endDrag() {
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void init() {

    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId && pointerIndex == 0) {
            mLastMotionX = ev.getX(pointerIndex);
            mActivePointerId = ev.getPointerId(pointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) {
            return;
        }

        mScrollState = newState;
    }

    /**
     * Records whether the drawing cache should be used while scrolling.
     * 
     * @param enabled True to enable cache.
     */
    private void setScrollingCacheEnabled(boolean enabled) {
        if (mScrollingCacheEnabled != enabled) {
            mScrollingCacheEnabled = enabled;
        }
    }

    void clearChildrenCache() {
        setChildrenDrawnWithCacheEnabled(false);
    }

    public void close() {
        // Runs only when no animation is active, the layer is open and sliding is allowed; dx =
        // -left returns the content to 0, e.g. left 500 animates 500 → 0.
        if (mScroller.isFinished() && isOpening() && canSlide) {
            int dx = -mainContentContainer.getLeft();
            int dy = 0;
            mScroller.startScroll(mainContentContainer.getLeft(), 0, dx, dy, 500);
            this.postInvalidate();
            clearChildrenCache();
        }
    }

    public void closeImmediately() {
        // Places the content at left 0 at once, with no canSlide check; the next draw's
        // completeScroll hides the panel.
        int x = 0;
        mainContentContainer.layout(x, mainContentContainer.getTop(),
                x + mainContentContainer.getWidth(), mainContentContainer.getBottom());
        this.postInvalidate();
        clearChildrenCache();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Moves the content one step per frame; invalidate asks for another frame until
        // computeScrollOffset reports that the animation has ended.
        if (!mScroller.isFinished()) {
            if (mScroller.computeScrollOffset()) {

                int x = mScroller.getCurrX();
                mainContentContainer.layout(x, mainContentContainer.getTop(),
                        x + mainContentContainer.getWidth(), mainContentContainer.getBottom());
                invalidate();
            }
        }
        completeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    void enableChildrenCache() {
        setChildrenDrawnWithCacheEnabled(true);
    }

    public void free() {
    }

    /**
     * @return if the layer is opened
     */

    public boolean isOpening() {
        // Any offset counts as open, including a partial offset in the middle of an animation.
        return (mainContentContainer.getLeft() != 0);
    }

    public boolean isScrolling() {
        return !mScroller.isFinished();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setWillNotDraw(false);
        mScroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Paging slop is the distance a finger must travel before a drag counts as horizontal.
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();

        // While open, a touch right of the panel's exposed width lands on the slid content: start
        // closing and claim the event so that children don't receive it.
        if (x > additionalScreenContainer.getWidth() - additionalScreenContainer.getPaddingRight()
                && isOpening()) {
            close();
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
            // already scrolling, keep intercepting
        } else {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Movement is measured from ACTION_DOWN. A horizontal move beyond the slop, at
                    // least as large as the vertical one and rightward, starts intercepting, while
                    // a mostly vertical move leaves the gesture to the children. E.g. down at 100,
                    // now 130, slop 16, vertical 5: xDiff 30 intercepts.
                    int xDiff = (int) Math.abs(mLastionMotionX - x);
                    int yDiff = (int) Math.abs(mLastMotionY - y);
                    if (xDiff > mTouchSlop && xDiff >= yDiff) {

                        if (mLastionMotionX - x < 0) {
                            mTouchState = TOUCH_STATE_SCROLLING;
                        }

                    } else if (xDiff < yDiff) {
                        mTouchState = TOUCH_STATE_REST;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouchState = TOUCH_STATE_REST;
                    break;

                case MotionEvent.ACTION_DOWN:
                    mLastionMotionX = x;
                    mLastMotionY = y;
                    // A touch while an animation is running is intercepted at once.
                    mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                    break;

            }
        }

        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean flag = false;
        // One tracker per gesture; it records every event from DOWN on and is recycled on
        // ACTION_UP.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        super.onTouchEvent(ev);
        float x = ev.getX();
        ev.getY();

        // Same close-on-touch rule as in interception; here the event is reported as unhandled.
        if (x > additionalScreenContainer.getWidth() - additionalScreenContainer.getPaddingRight()
                && isOpening()) {
            close();
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mScroller != null) {
                    // Stops the animation; dispatchDraw only lays out while the scroller is
                    // unfinished, so the content stays where the last frame left it.
                    if (!mScroller.isFinished()) {
                        mScroller.abortAnimation();
                    }
                }
                mLastionMotionX = x;
                flag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                flag = true;
                break;
            case MotionEvent.ACTION_UP:

                final VelocityTracker velocityTracker = mVelocityTracker;
                // Pixels per second; a positive x velocity means a rightward fling.
                velocityTracker.computeCurrentVelocity(1000);

                int initialVelocity = (int) velocityTracker.getXVelocity();

                // Opens only from closed, faster than SNAP_VELOCITY, and after a drag longer than
                // a third of the content width since DOWN. E.g. width 900: a drag from 50 to 400
                // (350 > 300) at 800 px/s opens, while a slower or shorter release leaves the
                // layer as it was.
                int detaX = (int) (mLastionMotionX - x);
                if (initialVelocity > SNAP_VELOCITY && !isOpening()
                        && Math.abs(detaX) > (mainContentContainer.getWidth() / 3)) {
                    open();
                }
                flag = true;

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                flag = true;
                break;
            default:
                flag = true;
                break;
        }

        return flag;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // Keeps each child's current left and top and only applies its measured size, so the
            // content's slide offset survives a relayout; any exception ends the pass and is
            // printed.
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    child.layout(child.getLeft(), child.getTop(),
                            (child.getLeft() + child.getMeasuredWidth()),
                            (child.getTop() + child.getMeasuredHeight()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShow() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void open() {

        if (mScroller.isFinished() && !isOpening() && canSlide) {
            // Shown before the animation starts so the panel is visible while the content moves.
            // E.g. panel width 600 with right padding 100: the content animates 0 → 500, which
            // leaves the panel's last 100 px covered.
            additionalScreenContainer.setVisibility(View.VISIBLE);

            int dx = additionalScreenContainer.getWidth()
                    - additionalScreenContainer.getPaddingRight();
            int dy = 0;
            mScroller.startScroll(mainContentContainer.getLeft(), 0, dx, dy, 500);
            this.postInvalidate();
            clearChildrenCache();
        }
    }

    public void openImmediately() {
        // Same target as open, placed at once and without the canSlide check.
        if (mScroller.isFinished() && !isOpening()) {
            additionalScreenContainer.setVisibility(View.VISIBLE);
            int x = additionalScreenContainer.getWidth()
                    - additionalScreenContainer.getPaddingRight();
            mainContentContainer.layout(x, mainContentContainer.getTop(),
                    x + mainContentContainer.getWidth(), mainContentContainer.getBottom());
            this.postInvalidate();
            clearChildrenCache();
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Start a smooth scroll.
     * 
     * @param x the target scroll position on the X axis
     * @param y the target scroll position on the Y axis
     */
    void smoothScrollTo(int x, int y) {
        // Unlike open and close, this animates the layout's own scroll offset and marks the state
        // SETTLING; when the distance is zero, completeScroll finishes at once.
        if (getChildCount() == 0) {
            // Nothing to do.
            return;
        }

        setScrollingCacheEnabled(false);
        int sx = getScrollX();
        int sy = getScrollY();
        int dx = x - sx;
        int dy = y - sy;
        if (dx == 0 && dy == 0) {
            completeScroll();
            return;
        }

        setScrollingCacheEnabled(true);
        mScrolling = true;
        setScrollState(SCROLL_STATE_SETTLING);

        mScroller.startScroll(sx, sy, dx, dy);
        invalidate();
    }

    public boolean isCanSlide() {
        return canSlide;
    }

    /**
     * Must be true before open, close or a fling can animate.
     */
    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }
}
