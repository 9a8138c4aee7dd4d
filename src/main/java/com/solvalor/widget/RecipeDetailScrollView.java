/*
 * A ScrollView that stretches a header image when the user drags down while the content sits at
 * the top, and springs it back to its resting height on release. setImage has to be called before
 * any stretching happens: after layout it records the resting height as minHeight and derives
 * maxHeight from the drawable's aspect ratio. onTouchEvent feeds finger travel into resizeImage
 * while scrollY is 0 and runs a HeightAnimation back to minHeight on ACTION_UP.
 * onInterceptTouchEvent lets the base class take a gesture only when its latest step is at least
 * as vertical as horizontal.
 */
package com.solvalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ScrollView;

public class RecipeDetailScrollView extends ScrollView {


    /**
     * -1 means not yet measured; onTouchEvent checks minHeight > 0, so no resizing happens until
     * setImage's posted runnable has run.
     */
    int maxHeight = -1;
    int minHeight = -1;


    ImageView image;


    /**
     * delta is previous finger Y minus current Y, so it is negative while dragging down; for
     * example a 40 px downward step gives -40, halved to -20, growing the image by 20 px but never
     * past maxHeight.
     */
    public void resizeImage(int delta) {

        int cur = image.getHeight();
        if (delta < 0) {
            // pulling down grows the image at half the finger speed, capped at maxHeight
            delta /= 2;
            if ((cur - delta) < minHeight) {
                return;
            }
            image.getLayoutParams().height = (image.getHeight() - delta)
                    < maxHeight ? (image.getHeight() - delta) : maxHeight;
            image.requestLayout();
        } else {
            // A positive delta (finger moving up) shrinks by the full delta, clamped to minHeight,
            // and does nothing once the image is already at rest height.
            if (cur <= minHeight) return;
            image.getLayoutParams().height = (image.getHeight() - delta)
                    > minHeight ? (image.getHeight() - delta) : minHeight;
            image.requestLayout();
        }

    }

    public void setImage(final ImageView image, final int defaultWidth, final int defaultHeight) {
        this.image = image;
        this.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Posting defers the measurement until the image has been laid out, so real sizes are used
        // when available and the given defaults only when a size is still 0.
        this.image.post(new Runnable() {
            @Override
            public void run() {
                if (minHeight == -1) {
                    int width = RecipeDetailScrollView.this.image.getWidth() == 0
                            ? defaultWidth : RecipeDetailScrollView.this.image.getWidth();

                    int height = RecipeDetailScrollView.this.image.getHeight() == 0
                            ? defaultHeight : RecipeDetailScrollView.this.image.getHeight();

                    minHeight = height;

                    // sc is the drawable-to-view width ratio; for a 1000x800 drawable in a 500 px
                    // wide view sc is 2 and maxHeight becomes 400, the height of the uncropped
                    // image at that width.
                    double d1 = RecipeDetailScrollView.this.image.getDrawable().getIntrinsicWidth();
                    double d2 = width;
                    double sc = d1 / d2;

                    maxHeight = (int) (RecipeDetailScrollView.this.image.getDrawable().getIntrinsicHeight() / sc * 1.0);

                }
            }
        });


    }

    /**
     * Animates a view's height from its height at construction to targetHeight by rewriting its
     * layout params on every frame.
     */
    public class HeightAnimation extends Animation {

        View view;
        int startHeight;
        int heightDelta;
        int targetHeight;

        protected HeightAnimation(View view, int targetHeight) {
            this.view = view;
            this.targetHeight = targetHeight;
            startHeight = view.getHeight();
            heightDelta = this.targetHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // At time 0 this gives startHeight and at 1 targetHeight; from 400 to 300 (heightDelta
            // -100), time 0.5 yields 350.
            int height = (int) (targetHeight - heightDelta * (1 - interpolatedTime));
            this.view.getLayoutParams().height = height;
            this.view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
    }

    public RecipeDetailScrollView(Context context) {
        this(context, null);
    }

    public RecipeDetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecipeDetailScrollView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    float lastX, lastY;

    private boolean vertical = true;

    /**
     * Direction is judged against the previous intercepted event, so lastX/lastY carry over
     * between calls.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        float xDistance = Math.abs(x - lastX);
        float yDistance = Math.abs(y - lastY);
        if (yDistance >= xDistance) {
            vertical = true;
        } else {
            vertical = false;
        }

        lastX = x;
        lastY = y;

        if (!super.onInterceptTouchEvent(ev)) {
            return false;
        }

        if (!vertical) {
            return false;
        }

        return true;
    }

    float lastTouchY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float touchx = ev.getX();
            float touchy = ev.getY();
            lastTouchY = touchy;

        } else if (ev.getAction() == MotionEvent.ACTION_UP &&
                minHeight > 0) {
            // True whenever the height is at least minHeight, so any release starts the
            // spring-back animation.
            if (minHeight - 1 < image.getHeight()) {
                HeightAnimation anim = new HeightAnimation(image, minHeight);
                anim.setDuration(300);
                image.startAnimation(anim);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && minHeight > 0) {
            // Once the content has scrolled, moves are left to normal scrolling and lastTouchY is
            // not updated.
            if (this.getScrollY() > 0) return super.onTouchEvent(ev);


            float touchx = ev.getX();
            float touchy = ev.getY();


            this.resizeImage((int) (lastTouchY - touchy));

            lastTouchY = touchy;

        }
        // Every event also reaches the base ScrollView, so ordinary scrolling keeps working
        // alongside the resizing.
        return super.onTouchEvent(ev);
    }


}
