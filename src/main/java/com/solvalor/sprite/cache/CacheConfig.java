package com.solvalor.sprite.cache;

import app.request.util.StringUtil;
import app.runtime.AppRuntime;

import android.net.ConnectivityManager;
import android.os.Environment;

import com.solvalor.sdk.utils.FileUtils;

import java.io.File;

public class CacheConfig {

	public static final String CACHE_DIR = "/meishichina/sprite/cache/";

	/**
	 * Wifi网络缓存时间:4分钟
	 */
	private static final long CONFIG_CACHE_WIFI_TIMEOUT = 4 * 60 * 1000;
	/**
	 * 手机网络缓存时间:8分钟
	 */
	private static final long CONFIG_CACHE_MOBILE_TIMEOUT = 8 * 60 * 1000;

	/**
	 * Writes content to a file named by the MD5 of cache_key. It does nothing unless
	 * external storage is mounted. Write errors are printed and then ignored.
	 */
	public static void setContentCache(String content, String cache_key) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file_path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR);
			if (!file_path.exists()) {
				file_path.mkdirs();
			}
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR + StringUtil.getMD5String(cache_key));
			try {
				FileUtils.writeTextFile(file, content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when there is no fresh entry. The age limit depends on the network type: Wi-Fi
	 * allows 4 minutes, mobile 8 minutes, and no network reads the file at any age.
	 * Example: a file written 5 minutes ago gives 300000 ms, which is more than 240000, so it is
	 * stale on Wi-Fi but still returned on mobile.
	 */
	public static String getContentCache(String cache_key) {
		String string_cache = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file_path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR);
			if (!file_path.exists()) {
				// If the directory is missing, no entry can exist. It is created here and the
				// result stays null.
				file_path.mkdirs();
			} else {
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR + StringUtil.getMD5String(cache_key));
				if (file.exists()) {
					long notify_time = System.currentTimeMillis() - file.lastModified();
					// A negative age means lastModified is in the future. That counts as stale
					// unless there is no network.
					if (AppRuntime.getNetworkType() >= 0 && notify_time < 0) {
						return string_cache;
					}
					if (AppRuntime.getNetworkType() == ConnectivityManager.TYPE_WIFI
							&& notify_time > CONFIG_CACHE_WIFI_TIMEOUT) {
						return string_cache;
					}
					if (AppRuntime.getNetworkType() == ConnectivityManager.TYPE_MOBILE
							&& notify_time > CONFIG_CACHE_MOBILE_TIMEOUT) {
						return string_cache;
					}
					try {
						string_cache = FileUtils.readTextFile(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return string_cache;
	}

	/**
	 * Returns the file only if it already exists. Unlike getContentCache, its age is not checked.
	 */
	public static File getCacheFile(String cache_key) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File file_path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR);
		if (!file_path.exists()) {
			file_path.mkdirs();
			return null;
		} else {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + CACHE_DIR + StringUtil.getMD5String(cache_key));
			if (file.exists()) {
				return file;
			} else {
				return null;
			}
		}
	}

	/**
	 * Image entries live in their own directory, separate from CACHE_DIR. They use the same MD5
	 * naming.
	 */
	public static File getImageCacheFile(String cache_key) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File file_path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/meishichina/sprite/image/");
		if (!file_path.exists()) {
			file_path.mkdirs();
			return null;
		} else {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/meishichina/sprite/image/"
					+ StringUtil.getMD5String(cache_key));
			if (file.exists()) {
				return file;
			} else {
				return null;
			}
		}
	}

}
