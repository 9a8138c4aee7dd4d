/*
 * Loads an image through Glide, either as a decoded Bitmap or as Glide's cached file, and reports
 * the result through ImageDownLoadCallBack. down() checks the inputs and reports failure at once
 * on the caller's thread; otherwise it starts a new thread that runs run(), so results arrive on
 * that background thread.
 */
package com.solvalor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import app.request.util.StringUtil;

import java.io.File;

public class DownLoadImageService implements Runnable {
	private Context context;
	private String url;
	private ImageDownLoadCallBack callBack;
	private GlideHelperDownLoadImageByType type;

	public enum GlideHelperDownLoadImageByType {
		BITMAP, FILE
	}

	/**
	 * 下载图片
	 * 
	 * @param context 上下文
	 * @param url 图片Url
	 * @param type 下载类型
	 * @param callBack 回调
	 */
	public DownLoadImageService(Context context, String url, GlideHelperDownLoadImageByType type,
			ImageDownLoadCallBack callBack) {
		this.url = url;
		this.callBack = callBack;
		this.context = context;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			if (type == GlideHelperDownLoadImageByType.BITMAP) {
				// submit().get() blocks until Glide finishes at the original size, which is why
				// this runs off the caller's thread.
				Bitmap bitmap = Glide.with(context).asBitmap().load(url).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.get();
				if (bitmap != null) {
					callBack.onDownLoadSuccess(bitmap, url);
				} else {
					callBack.onDownLoadFailed(url);
				}
			} else if (type == GlideHelperDownLoadImageByType.FILE) {
				// downloadOnly yields the file in Glide's disk cache rather than a decoded image.
				File file = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.get();
				if (file != null && file.exists()) {
					callBack.onDownLoadSuccess(file, url);
				} else {
					callBack.onDownLoadFailed(url);
				}
			}
		} catch (Exception e) {
			// Any exception, including an interrupted or failed load, is reported as a failure for
			// this url.
			e.printStackTrace();
			callBack.onDownLoadFailed(url);
		}
	}

	/**
	 * With a null callBack nothing is started and nothing is reported. A null context, an empty
	 * url or a null type each fail immediately.
	 */
	public void down() {
		if (callBack != null) {
			if (context == null) {
				callBack.onDownLoadFailed(url);
			} else if (StringUtil.isEmpty(url)) {
				callBack.onDownLoadFailed(url);
			} else if (type == null) {
				callBack.onDownLoadFailed(url);
			} else {
				new Thread(this).start();
			}
		}
	}
}
