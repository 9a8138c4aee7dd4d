/*
 * Draws an image fitted inside the view and centered, and zooms it between 1 and 3 times that fit
 * about the view's center. The zoom factor is the only state; each change of drawable, view size
 * or zoom rebuilds the image matrix from scratch.
 */
package com.solvalor.imagewatch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按控件大小居中适配（缩放 1），zoomTo 以控件中心为基准缩放
 */
public class MyImageView extends ImageView {

	private static final float MIN_ZOOM = 1.0f;
	private static final float MAX_ZOOM = 3.0f;

	private float scale = MIN_ZOOM;

	public MyImageView(Context context) {
		this(context, null);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The matrix scale type makes the view draw with the matrix that updateMatrix sets.
		setScaleType(ScaleType.MATRIX);
	}

	public float getScale() {
		return scale;
	}

	public float getMiniZoom() {
		return MIN_ZOOM;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	public void zoomTo(float zoom) {
		// Out-of-range zooms are clamped rather than refused: zoomTo(5) gives 3 and zoomTo(0.5)
		// gives 1.
		scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		updateMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		scale = MIN_ZOOM;
		updateMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	private void updateMatrix() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth(), viewHeight = getHeight();
		if (drawable == null || viewWidth == 0 || viewHeight == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller ratio keeps the whole image inside the view: a 600x400 image in a 300x600
		// view fits at 0.5, and at zoom 2 it is drawn 600x400 and shifted by (-150, 100) to stay
		// centered.
		float fit = Math.min((float) viewWidth / drawable.getIntrinsicWidth(), (float) viewHeight / drawable.getIntrinsicHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(fit * scale, fit * scale);
		matrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * fit * scale) / 2,
				(viewHeight - drawable.getIntrinsicHeight() * fit * scale) / 2);
		setImageMatrix(matrix);
	}
}
