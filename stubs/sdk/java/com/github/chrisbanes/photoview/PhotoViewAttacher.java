// Stand-in for the PhotoView library's PhotoViewAttacher: the zoom state of one PhotoView. A base
// matrix places the drawable by the scale type; the user matrix "k" holds pinch zoom, double-tap
// zoom and dragging on top of it. ImagePreviewActivity reaches two members by name through
// reflection: the field "k", which it translates, and the method "o", which it then calls to fit
// "k" to the view and show it. Those two names must stay.
package com.github.chrisbanes.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;
    private static final long ZOOM_MILLIS = 200;

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan, applied after baseMatrix. */
    private final Matrix k = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        float scale = getScale();
                        factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor)) / scale;
                        k.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        o();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scaleDetector.isInProgress() || e2.getPointerCount() > 1) {
                    return false;
                }
                k.postTranslate(-dx, -dy);
                o();
                // At the left or right edge a sideways drag goes back to the parent (the pager).
                RectF rect = getDisplayRect();
                ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
                if (rect != null && parent != null && Math.abs(dx) >= Math.abs(dy)
                        && (dx < 0 && rect.left >= -1 || dx > 0 && rect.right <= viewWidth() + 1)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return PhotoViewAttacher.this.imageView.performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < MID_SCALE - 0.01f ? MID_SCALE
                        : scale < MAX_SCALE - 0.01f ? MAX_SCALE : MIN_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /** MATRIX has no meaning here and falls back to FIT_CENTER. */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType == null || scaleType == ImageView.ScaleType.MATRIX
                ? ImageView.ScaleType.FIT_CENTER : scaleType;
        update();
    }

    /** A new drawable or scale type: the zoom starts over. */
    public void update() {
        k.reset();
        updateBaseMatrix();
        o();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
            o();
        }
    }

    /** Fits "k" to the view (no gap at an edge, a smaller image centred) and shows the result. */
    private void o() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            k.postTranslate(fit(rect.left, rect.right, viewWidth()), fit(rect.top, rect.bottom, viewHeight()));
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    /** The shift along one axis that keeps [start, end] within a view of this size. */
    private float fit(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            if (scaleType == ImageView.ScaleType.FIT_START) {
                return -start;
            }
            if (scaleType == ImageView.ScaleType.FIT_END) {
                return size - end;
            }
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private void zoomTo(float target, final float focusX, final float focusY) {
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), target).setDuration(ZOOM_MILLIS);
        animator.addUpdateListener(animation -> {
            float factor = (Float) animation.getAnimatedValue() / getScale();
            k.postScale(factor, factor, focusX, focusY);
            o();
        });
        animator.start();
    }

    private float getScale() {
        k.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(k);
        return drawMatrix;
    }

    /** The drawable's bounds as drawn, or null without a sized drawable. */
    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /** Places the drawable in the view the way ImageView would for the scale type. */
    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        float viewWidth = viewWidth();
        float viewHeight = viewHeight();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float scale;
        switch (scaleType) {
            case CENTER:
                scale = 1f;
                break;
            case CENTER_CROP:
                scale = Math.max(viewWidth / width, viewHeight / height);
                break;
            case CENTER_INSIDE:
                scale = Math.min(1f, Math.min(viewWidth / width, viewHeight / height));
                break;
            default:
                RectF src = new RectF(0, 0, width, height);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                baseMatrix.setRectToRect(src, dst, scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
                        : scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
                        : Matrix.ScaleToFit.CENTER);
                return;
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - width * scale) / 2, (viewHeight - height * scale) / 2);
    }

    private float viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private float viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }
}
