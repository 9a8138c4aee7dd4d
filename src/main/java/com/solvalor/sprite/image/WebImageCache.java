/*
 * Caches bitmaps by URL in three tiers: a strong-reference LruCache, a soft-reference map that
 * receives whatever leaves the LruCache, and JPEG files in a directory on external storage or in
 * the app cache. get searches them in that order and promotes a disk hit back into the LruCache.
 * put stores in memory at once and queues the file write on a single background thread. All tiers
 * use one key per URL, made by StringUtil.getMD5String.
 */
package com.solvalor.sprite.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.util.Log;

import app.request.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 优化内存
 * 
 */

public class WebImageCache {
	// 软引用缓存，存放从LruCache中移除的图片
	private ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	public static final String DISK_CACHE_PATH = "/recipeapp/sprite/image/";
	public static final String DATA_CACHE_PATH = "/recipeapp_sprite/image/";
	private ExecutorService writeThread;
	private boolean diskCacheEnabled = false;// sd卡是否可用
	// 强引用内存缓存，上限2MB
	private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(
			2 * 1024 * 1024) {

		// Sizes entries in bytes, so the limit is 2 * 1024 * 1024 bytes of pixel data; a 100 x 100
		// ARGB_8888 bitmap has 400 row bytes and costs 40000.
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}

		// Runs on eviction, evictAll, explicit remove and replacement by a put with the same key,
		// so the soft map receives every bitmap that leaves the LruCache.
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			// 转存到软引用缓存里
			memoryCache.put(key, new SoftReference<Bitmap>(oldValue));
		};
	};
	private String diskCachePath = null;

	public WebImageCache(final Context cont) {
		// External storage is used when mounted, otherwise the app's cache directory; both path
		// constants end in a slash so getFilePath can append the key directly.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			diskCachePath = Environment.getExternalStorageDirectory().getPath()
					+ DISK_CACHE_PATH;
			// Bytes divided by 1024 give KiB, so the disk tier is off below 10 * 1024 KiB (10 MB);
			// 8 MB free gives 8192 and disables it.
			if (new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / 1024 < 10 * 1024) {
				diskCacheEnabled = false;
			} else {
				diskCacheEnabled = true;
			}
		} else {
			final Context appcont = cont.getApplicationContext();
			diskCachePath = appcont.getCacheDir().getAbsolutePath()
					+ DATA_CACHE_PATH;
			if (new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / 1024 < 10 * 1024) {
				diskCacheEnabled = false;
			} else {
				diskCacheEnabled = true;
			}
		}
		File cachePath = null;
		// 判断缓存路径是否已经存在否则创建一个新的
		if (diskCachePath != null && !diskCachePath.equals("")) {
			cachePath = new File(diskCachePath);
			if (!cachePath.exists()) {
				cachePath.mkdirs();
			}
		}
		// The disk tier is on only if the space check passed and the directory exists after
		// mkdirs.
		diskCacheEnabled = cachePath != null && cachePath.exists()
				&& diskCacheEnabled ? true : false;
		// A single thread, so disk writes run one at a time in the order put queued them.
		writeThread = Executors.newSingleThreadExecutor();

	}

	public Bitmap get(String url) {
		Bitmap result = getBitmapFromMemory(url);
		if (result == null) {
			// 如果mem中没有就获取Disk
			result = getBitmapFromDisk(url);
			// 如果disk获取到了把他存入memory中去
			if (result != null) {
				cacheBitmapToMemory(url, result);
			}
		}

		return result;
	}

	public void put(String url, Bitmap bitmap) {
		cacheBitmapToMemory(url, bitmap);
		cacheBitmapToDisk(url, bitmap);
	}

	public void remove(String url) {
		if (url != null) {
			// The LruCache entry goes first because its entryRemoved copies the bitmap into the
			// soft map, which is then cleared of the same key.
			if (mLruCache.get(getCacheKey(url)) != null) {
				mLruCache.remove(getCacheKey(url));
			}
			if (memoryCache.get(getCacheKey(url)) != null) {
				memoryCache.remove(getCacheKey(url));
			}
			// The file is deleted on the calling thread, even when the disk tier is disabled.
			File imgfile = new File(diskCachePath, getCacheKey(url));
			if (imgfile != null && imgfile.exists() && imgfile.isFile()) {
				imgfile.delete();
				Log.i("SpriteCache", " remove url = " + url);
			}
		}
	}

	public void clear() {
		// evictAll refills memoryCache through entryRemoved, so memoryCache is cleared after it.
		mLruCache.evictAll();
		memoryCache.clear();
		File imgfileDir = new File(diskCachePath);
		if (imgfileDir != null && imgfileDir.exists()
				&& imgfileDir.isDirectory()) {
			File[] cachedImgs = imgfileDir.listFiles();
			File mediaFile;
			for (int i = 0, len = cachedImgs.length; i < len; i++) {
				mediaFile = cachedImgs[i];
				if (mediaFile != null && mediaFile.exists()
						&& mediaFile.isFile()) {
					mediaFile.delete();
				}
			}
		}
	}

	/**
	 * 向LruCache中loadcache里加入要缓存的图片
	 * 
	 * @param url
	 * @param bitmap
	 */
	private void cacheBitmapToMemory(String url, Bitmap bitmap) {
		mLruCache.put(getCacheKey(url), bitmap);

	}

	/**
	 * 把从网络下载的图片缓存到disk路径中去
	 * 
	 * @param url
	 * @param bitmap
	 */
	private void cacheBitmapToDisk(final String url, final Bitmap bitmap) {
		writeThread.execute(new Runnable() {
			public void run() {
				// The flag is read when the write runs, not when it was queued.
				if (diskCacheEnabled) {
					android.os.Process
							.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					BufferedOutputStream outputSteam = null;
					try {
						outputSteam = new BufferedOutputStream(
								new FileOutputStream(new File(diskCachePath,
										getCacheKey(url))), 2 * 1024);
						// Every bitmap is re-encoded as JPEG at quality 90, so transparency is not
						// kept in the file; an IOException from flush or close is ignored.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputSteam);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (outputSteam != null) {
							try {
								outputSteam.flush();
								outputSteam.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		});
	}

	private Bitmap getBitmapFromMemory(String url) {
		// A soft entry may already have been cleared by the garbage collector; sr.get then returns
		// null and the lookup misses.
		Bitmap res = mLruCache.get(getCacheKey(url));
		if (res == null) {
			SoftReference<Bitmap> sr = memoryCache.get(getCacheKey(url));
			if (sr != null) {
				res = sr.get();
			}
		}
		return res;
	}

	// 根据URI,查找在Disk文件路径下是否存在
	private Bitmap getBitmapFromDisk(String url) {
		Bitmap result = null;
		// 如果sd卡可用的话，返回bitmap如果不可用的就返回null
		if (diskCacheEnabled) {
			String path = getFilePath(url);
			File f = new File(path);
			if (f.exists() && f.isFile()) {
				result = BitmapFactory.decodeFile(path);
			}
		}
		return result;
	}

	public String getFilePath(String url) {
		return diskCachePath + getCacheKey(url);
	}

	/**
	 * A null url throws, and a null hash result becomes an empty key rather than null.
	 */
	private String getCacheKey(final String url) {
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		}
		String key = StringUtil.getMD5String(new StringBuilder(url).toString());
		if (key == null)
			key = "";
		return key;
	}

}
