/*
 * Process-wide singleton that loads network images through two cache levels. get checks the
 * LruCache first, then the disk file named by the MD5 of the url, and downloads into that file
 * when it is absent; it then decodes the file and keeps the bitmap in memory. getFilePath and
 * isCached use the same naming, so callers can find cached files. The disk folder is chosen once
 * at construction: external storage when it is mounted, the app's cache directory otherwise.
 */
package com.solvalor.imagewatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.request.util.StringUtil;

/**
 * 网络图片缓存：内存 LruCache 加磁盘文件（以 url 的 MD5 为文件名），磁盘中没有时下载。
 * 磁盘目录与设置页“清除缓存”清理的目录一致
 */
public class ImageCacheManager {

	/**
	 * Created on first use and kept for the life of the process; getInstance is synchronized so
	 * only one instance is made.
	 */
	private static ImageCacheManager instance;

	/**
	 * Ends with a slash, so a hash can be appended directly.
	 */
	private final String diskCachePath;

	// 强引用内存缓存，上限4MB
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		protected int sizeOf(String key, Bitmap value) {
			// Counts each bitmap in bytes, matching the capacity's units; a 100x100 ARGB_8888
			// bitmap counts 400 x 100 = 40,000 bytes.
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static synchronized ImageCacheManager getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton doesn't hold on to an Activity.
			instance = new ImageCacheManager(context.getApplicationContext());
		}
		return instance;
	}

	private ImageCacheManager(Context context) {
		// Checked only once, so a later change in storage state doesn't move the folder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			diskCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meishichina/meishichina/image/";
		} else {
			diskCachePath = context.getCacheDir().getAbsolutePath() + "/meishichina/meishichina_image/";
		}
		// Creates any missing parent folders; an existing folder is left as it is.
		new File(diskCachePath).mkdirs();
	}

	/**
	 * 图片在磁盘缓存中的路径（文件不一定存在）
	 */
	public String getFilePath(String url) {
		// Any url, including null, which hashes like "", maps to a 32-character file name.
		return diskCachePath + StringUtil.getMD5String(url);
	}

	/**
	 * 是否已在内存或磁盘中
	 */
	public boolean isCached(String url) {
		// Only the file's existence is checked, so a file counts as cached even if it wouldn't
		// decode.
		return memoryCache.get(url) != null || new File(getFilePath(url)).exists();
	}

	/**
	 * 依次从内存、磁盘、网络取图片；会访问网络，须在后台线程调用
	 */
	public Bitmap get(String url) throws IOException {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		File file = new File(getFilePath(url));
		// Downloads only when the file is absent; an existing file is decoded as it is.
		if (!file.exists()) {
			download(url, file);
		}
		// A file that isn't a valid image gives null, which is returned without being put in
		// memory, and the file stays on disk.
		bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	private static void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 10 s to connect and 20 s between reads; exceeding either throws.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(20 * 1000);
		// Any status other than 200 throws before a file is written.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		// 先写临时文件，完整下载后再改名，避免留下不完整的缓存
		File temp = new File(file.getPath() + ".tmp");
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = conn.getInputStream();
			// Any .tmp file left by an earlier attempt is overwritten.
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			if (out != null) {
				// The streams are closed before the rename, so the whole body is on disk first.
				out.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
		// If the rename fails, the .tmp file remains and the final file is still absent, so the
		// next get downloads again.
		if (!temp.renameTo(file)) {
			throw new IOException("rename failed " + file);
		}
	}
}
