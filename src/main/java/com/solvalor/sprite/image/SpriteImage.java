/*
 * Defines a source that can produce a Bitmap from an Android Context.
 */
package com.solvalor.sprite.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SpriteImage {

	/**
	 * 加载图片
	 * 
	 * @param context
	 * @return
	 */
	public Bitmap getBitmap(Context context);
}
