/*
 * Extends ImageView so its foreground image or background can be filled from a URL, a local file
 * or any SpriteImage, loading remote images on a shared pool of three threads. The setImageUrl and
 * setBackgroundUrl overloads record the URL in the url field and delegate to setImage or
 * setBackground. Those cancel the previous task of their kind, check a WebImageCache, show an
 * optional placeholder and queue a SpriteImageTask whose handler applies the bitmap or a fallback
 * resource. Foreground and background keep separate tasks and listeners but share the url field,
 * so the last URL set decides what both load paths look up.
 */
package com.solvalor.sprite.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提供加载网络图片的图片异步加载类
 * 
 */
public class SpriteImageView extends ImageView {
	private static final int LOADING_THREADS = 3;
	/**
	 * Static, so every instance queues on the same three threads and a long queue delays all
	 * views.
	 */
	private static ExecutorService threadPool = Executors
			.newFixedThreadPool(LOADING_THREADS);
	/**
	 * Held so a newer request can cancel the earlier one for this view; foreground and background
	 * tasks are tracked apart so loading one does not cancel the other.
	 */
	private SpriteImageTask currentTask;
	private SpriteImageTask currentBackgroundTask;
	/**
	 * 图片加载完成的事件
	 */
	private OnBitmapFinishListener bitmapFinishListener;
	private OnBackgroundFinishListener backgroundFinishListener;

	public SpriteImageView(Context context, AttributeSet set) {
		super(context, set);
	}

	public SpriteImageView(Context context) {
		super(context);
	}

	public SpriteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Read by setImage, setBackground and getCacheFilePath instead of the image's own address, so
	 * it must be set before those run; the setImageUrl and setBackgroundUrl overloads set it
	 * first.
	 */
	String url = null;

	public void setImageUrl(String url) {
		this.url = url;
		setImage(new WebImage(url));
	}

	public void setImageUrl(String url, final Integer fallbackResource) {
		this.url = url;
		setImage(new WebImage(url), fallbackResource);
	}

	public void setImageUrl(String url, final Integer fallbackResource,
			final Integer loadingResource) {
		this.url = url;
		setImage(new WebImage(url), fallbackResource, loadingResource);
	}

	public void setImageUrl(String url, final Integer fallbackResource,
			final Integer loadingResource, boolean auto) {
		this.url = url;
		setImage(new WebImage(url, auto), fallbackResource, loadingResource);
	}

	// 本地图片路径不为空时直接加载本地图片
	public void setImageUrl(String url, String localPath) {
		this.url = url;
		// A non-null local path wins over the URL: the pending network load is cancelled so it
		// cannot overwrite the local bitmap, and decodeFile returns null for an unreadable file,
		// which clears the image.
		if (localPath != null) {
			if (currentTask != null) {
				currentTask.cancel();
				currentTask = null;
			}
			Bitmap localImage = BitmapFactory.decodeFile(localPath);
			setImageBitmap(localImage);
		} else {
			setImage(new WebImage(url));
		}
	}

	public void setImageUrl(String url, final Integer fallbackResource,
			String localPath) {
		this.url = url;
		if (localPath != null) {
			if (currentTask != null) {
				currentTask.cancel();
				currentTask = null;
			}
			Bitmap localImage = BitmapFactory.decodeFile(localPath);
			// A failed local decode shows the fallback when one is given; without one the null
			// bitmap clears the view.
			if (localImage == null && fallbackResource != null) {
				setImageResource(fallbackResource);
			} else {
				setImageBitmap(localImage);
			}
		} else {
			setImage(new WebImage(url), fallbackResource);
		}
	}

	public void setImageUrl(String url, final Integer fallbackResource,
			final Integer loadingResource, String localPath) {
		this.url = url;
		if (localPath != null) {
			if (currentTask != null) {
				currentTask.cancel();
				currentTask = null;
			}
			Bitmap localImage = BitmapFactory.decodeFile(localPath);
			if (localImage == null && fallbackResource != null) {
				setImageResource(fallbackResource);
			} else {
				setImageBitmap(localImage);
			}
		} else {
			setImage(new WebImage(url), fallbackResource, loadingResource);
		}
	}

	public void setImageUrl(String url, final Integer fallbackResource,
			final Integer loadingResource, boolean auto, String localPath) {
		this.url = url;
		if (localPath != null) {
			Bitmap localImage = BitmapFactory.decodeFile(localPath);
			setImageBitmap(localImage);
		} else {
			setImage(new WebImage(url, auto), fallbackResource, loadingResource);
		}
	}

	/**
	 * 设置Imageviews的图片
	 * 
	 * @param image
	 */
	public void setImage(SpriteImage image) {
		// No placeholder and no fallback, so the view keeps its current drawable while loading and
		// after a failed load.
		setImage(image, null, null);
	}

	/**
	 * 设置Imageviews的图片，在网络加载失败以后设置的默认图片
	 * 
	 * @param image
	 *            某个要显示的图像
	 * @param fallbackResource
	 *            图像加载失败后显示的图片资源
	 */
	public void setImage(SpriteImage image, final Integer fallbackResource) {
		// The fallback also serves as the loading placeholder.
		setImage(image, fallbackResource, fallbackResource);
	}

	/**
	 * 设置Imageviews的图片
	 * 
	 * @param image
	 *            ,某个要显示的图像
	 * @param fallbackResource
	 *            ,图像加载失败后显示的图片资源
	 * @param loadingResource
	 *            ,加载图像过程中应该显示的占位图像
	 */
	public void setImage(SpriteImage image, final Integer fallbackResource,
			final Integer loadingResource) {
		// onStart fires before every request; onfinish follows on the empty-URL and cache-hit
		// returns, or comes from the completion handler.
		if (bitmapFinishListener != null)
			bitmapFinishListener.onStart();
		// Remove any pending tasks and queue the image set
		if (currentTask != null) {
			currentTask.cancel();
			currentTask = null;
		}
		// 如果参数URL为NULL，则直接返回loadingResource,然后加载的资源loadingResource
		if (url == null || url.equals("")) {
			if (loadingResource != null) {
				setImageResource(loadingResource);
			}
			if (bitmapFinishListener != null)
				bitmapFinishListener.onfinish();
			return;
		}
		WebImageCache webCache = null;
		// A WebImage uses the cache held statically by WebImage; otherwise, or when that is null,
		// a new WebImageCache is built for this lookup, and its memory tiers start empty so only
		// its disk tier can give a hit.
		if (image instanceof WebImage) {
			webCache = WebImage.webImageCache;
		}
		if (webCache == null) {
			webCache = new WebImageCache(getContext());
		}
		Bitmap bitmap = webCache.get(url);
		// A cache hit is shown at once and no task is queued.
		if (bitmap != null) {
			setImageBitmap(bitmap);
			if (bitmapFinishListener != null)
				bitmapFinishListener.onfinish();
			return;
		}
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}
		// The handler captures fallbackResource, so a null result shows the fallback when given
		// and otherwise leaves the loading placeholder in place.
		final SpriteImageTask.OnCompleteHandler handler = new SpriteImageTask.OnCompleteHandler() {
			@Override
			public void onComplete(Bitmap bitmap) {
				if (bitmap != null) {
					setImageBitmap(bitmap);
				} else if (fallbackResource != null) {
					setImageResource(fallbackResource);
				}
				if (bitmapFinishListener != null)
					bitmapFinishListener.onfinish();
			}
		};
		// Stored before queueing so the next setImage call can cancel it.
		currentTask = new SpriteImageTask(getContext(), image);
		currentTask.setOnCompleteHandler(handler);
		threadPool.execute(currentTask);
	}

	/**
	 * 针对viewgroup等可设置背景图的控件
	 * 
	 * @param url
	 *            ,图像的地址
	 */
	public void setBackgroundUrl(String url) {
		this.url = url;
		setBackground(new WebImage(url));
	}

	/**
	 * 针对viewgroup等可设置背景图的控件
	 * 
	 * @param url
	 *            ,图像的地址
	 * @param fallbackResource
	 *            ,图像加载失败后所显示的图像
	 */
	public void setBackgroundUrl(String url, final Integer fallbackResource) {
		this.url = url;
		setBackground(new WebImage(url), fallbackResource);

	}

	/**
	 * 针对viewgroup等可设置背景图的控件
	 * 
	 * @param url
	 *            ,图像的地址
	 * @param fallbackResource
	 *            ,图像加载失败后所显示的图像
	 * @param loadingResource
	 *            ,加载过程中所显示的占位图像
	 */
	public void setBackgroundUrl(String url, final Integer fallbackResource,
			final Integer loadingResource) {
		this.url = url;
		setBackground(new WebImage(url), fallbackResource, loadingResource);
	}

	/**
	 * 针对viewgroup等可设置背景图的控件
	 * 
	 * @param url
	 *            ,图像的地址
	 * @param fallbackResource
	 *            ,图像加载失败后所显示的图像
	 * @param loadingResource
	 *            ,加载过程中所显示的占位图像
	 */
	public void setBackgroundUrl(String url, final Integer fallbackResource,
			final Integer loadingResource, boolean auto) {
		this.url = url;
		setBackground(new WebImage(url, auto), fallbackResource, loadingResource);
	}

	/**
	 * 针对viewgroup等可设置背景图的控件
	 * 
	 * @param image
	 *            某个要显示的图像
	 */
	public void setBackground(SpriteImage image) {
		setBackground(image, null, null);
	}

	/**
	 * 针对viewgroup等可设置背景图的控件
	 * 
	 * @param image
	 *            某个要显示的图像
	 * @param fallbackResource
	 *            图像加载失败后显示的图片资源
	 */
	public void setBackground(SpriteImage image, final Integer fallbackResource) {
		setBackground(image, fallbackResource, fallbackResource);
	}

	public void setBackground(SpriteImage image, final Integer fallbackResource,
			final Integer loadingResource) {
		// Same steps as setImage but for the background, using currentBackgroundTask and
		// backgroundFinishListener so a running foreground load is left alone.
		if (backgroundFinishListener != null)
			backgroundFinishListener.onStart();
		if (currentBackgroundTask != null) {
			currentBackgroundTask.cancel();
			currentBackgroundTask = null;
		}
		if (url == null || url.equals("")) {
			if (loadingResource != null) {
				setBackgroundResource(loadingResource);
			}
			if (backgroundFinishListener != null)
				backgroundFinishListener.onfinish();
			return;
		}
		WebImageCache webCache = null;
		if (image instanceof WebImage) {
			webCache = WebImage.webImageCache;
		}
		if (webCache == null) {
			webCache = new WebImageCache(getContext());
		}
		Bitmap bitmap = webCache.get(url);
		if (bitmap != null) {
			setBackgroundDrawable((new BitmapDrawable(bitmap)));
			if (backgroundFinishListener != null)
				backgroundFinishListener.onfinish();
			return;
		}
		if (loadingResource != null) {
			this.setBackgroundResource(loadingResource);
		}
		final SpriteImageTask.OnCompleteHandler handler = new SpriteImageTask.OnCompleteHandler() {
			@Override
			public void onComplete(Bitmap bitmap) {
				if (bitmap != null) {
					setBackgroundDrawable((new BitmapDrawable(bitmap)));
				} else if (fallbackResource != null) {
					setBackgroundResource(fallbackResource);
				}
				if (backgroundFinishListener != null)
					backgroundFinishListener.onfinish();
			}
		};
		currentBackgroundTask = new SpriteImageTask(getContext(), image);
		currentBackgroundTask.setOnCompleteHandler(handler);
		threadPool.execute(currentBackgroundTask);
	}

	/**
	 * 取消所有的任务
	 */
	public static void cancelAllTasks() {
		// shutdownNow drops queued tasks and interrupts running ones for every instance, then a
		// fresh pool of the same size takes its place so later requests still load.
		threadPool.shutdownNow();
		threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	}

	/**
	 * 图片加载完成的事件
	 */
	public interface OnBitmapFinishListener {
		public void onfinish();

		public void onStart();
	}

	/**
	 * 背景加载完成的事件
	 */
	public interface OnBackgroundFinishListener {
		public void onfinish();

		public void onStart();
	}

	/**
	 * 图片加载完成的事件
	 * 
	 * @param listener
	 */
	public void setOnfinishListener(OnBitmapFinishListener listener) {
		this.bitmapFinishListener = listener;
	}

	/**
	 * 背景加载完成的事件
	 * 
	 * @param listener
	 */
	public void setOnBackgroundFinishListener(
			OnBackgroundFinishListener listener) {
		this.backgroundFinishListener = listener;
	}

	/**
	 * 获得缓存文件夹下的文件绝对路径
	 * 
	 * @param context
	 *            ,上下文
	 * @return String, ,文件夹下的地址
	 */
	public String getCacheFilePath(Context context) {
		// Builds a WebImage from the last stored url to ask where its file is cached, so the
		// answer follows the most recent setImageUrl or setBackgroundUrl call.
		WebImage webImage = new WebImage(url);
		return webImage.getCacheFilePath(context);
	}
}
