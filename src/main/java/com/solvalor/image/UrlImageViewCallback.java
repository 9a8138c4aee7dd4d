/*
 * Receives the result of a UrlImageViewHelper load, with the target view, the url, and whether the
 * image was already cached when the load began.
 */
package com.solvalor.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 网络图片加载完成的回调，加载失败时 loadedBitmap 为 null
 */
public interface UrlImageViewCallback {
	void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
