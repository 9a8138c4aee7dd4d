/*
 * Every overload ends in one method. That method tags the view with the url, shows the
 * placeholder, fetches the image on a three-thread pool through the ImageCacheManager singleton,
 * and posts the result to the main thread. There the tag is compared again, so a view that was
 * reused for another url ignores the stale result. Two small helpers give the disk-cache path for
 * a url and decode a local file.
 */
package com.solvalor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.solvalor.core.MSCApp;
import com.solvalor.imagewatch.ImageCacheManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把网络图片显示到 ImageView 上：先显示占位图，再在后台经 ImageCacheManager（内存、磁盘、网络）取图，
 * 取到后在主线程设置。ImageView 以 url 为 tag，复用的列表项只显示最后请求的图片
 */
public class UrlImageViewHelper {

	/**
	 * Fixed at three threads; further requests wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void setUrlDrawable(ImageView imageView, String url, int defaultResource) {
		setUrlDrawable(imageView, url, defaultResource, null);
	}

	public static void setUrlDrawable(ImageView imageView, String url, UrlImageViewCallback callback) {
		setUrlDrawable(imageView, url, null, callback);
	}

	public static void setUrlDrawable(ImageView imageView, String url, int defaultResource, UrlImageViewCallback callback) {
		// Resource id 0 means no placeholder, so the view is cleared instead.
		setUrlDrawable(imageView, url, defaultResource != 0 ? imageView.getResources().getDrawable(defaultResource) : null, callback);
	}

	public static void setUrlDrawable(final ImageView imageView, final String url, Drawable defaultDrawable, final UrlImageViewCallback callback) {
		// The tag is set before any work starts, so the posted runnable can tell whether this view
		// was given another url in the meantime.
		imageView.setTag(url);
		imageView.setImageDrawable(defaultDrawable);
		// A null or empty url calls back at once on the calling thread, with no bitmap, and starts
		// no background work.
		if (url == null || url.length() == 0) {
			if (callback != null) {
				callback.onLoaded(imageView, null, url, false);
			}
			return;
		}
		final ImageCacheManager cache = ImageCacheManager.getInstance(imageView.getContext());
		// Taken before the fetch, so it reports whether the image was in memory or on disk when it
		// was requested.
		final boolean fromCache = cache.isCached(url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = cache.get(url);
				} catch (Throwable e) {
					// 任何失败都回调（没有图片），调用者据此结束加载状态
					e.printStackTrace();
				}
				final Bitmap loadedBitmap = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the view now carries a different url, the result is dropped and the
						// callback is not invoked.
						if (!url.equals(imageView.getTag())) {
							return;
						}
						// On failure the placeholder stays in place.
						if (loadedBitmap != null) {
							imageView.setImageBitmap(loadedBitmap);
						}
						if (callback != null) {
							callback.onLoaded(imageView, loadedBitmap, url, fromCache);
						}
					}
				});
			}
		});
	}

	/**
	 * 图片在磁盘缓存中的路径（只有加载过的图片文件才存在）
	 */
	public static String getImagePathForUrl(String url) {
		// Uses the application held by MSCApp, so callers don't need a Context.
		return ImageCacheManager.getInstance(MSCApp.application).getFilePath(url);
	}

	/**
	 * 读取本地图片文件，失败时返回 null
	 */
	public static Bitmap getNativeImage(Context context, String path) {
		// decodeFile also returns null when the file can't be read or decoded.
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
