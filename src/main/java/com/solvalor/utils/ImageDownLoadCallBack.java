/*
 * Receives a DownLoadImageService result: one success overload per result type, or failure with
 * the url.
 */
package com.solvalor.utils;

import android.graphics.Bitmap;

import java.io.File;

public interface ImageDownLoadCallBack {
	public void onDownLoadSuccess(Bitmap bitmap,String url);
	
	public void onDownLoadSuccess(File file,String url);
	
	public void onDownLoadFailed(String url);
}
