/*
 * Gets one picture from the camera or from the image selector for the host activity.
 * doChoosePicture starts the request, either straight to the camera or through a two-item dialog.
 * The host must pass its onActivityResult arguments to onActivityResult of this same instance,
 * because the camera's output file is held only in this object's cameraFile field.
 */
package com.solvalor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.solvalor.imageselector.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

import app.runtime.AppRuntime;
import app.ui.util.UiUtils;

/**
 * 选择一张图片：拍照或从相册中选，结果在 Activity 的 onActivityResult 中交给本类的 onActivityResult 取得
 */
public class ChoosePictureUtils {

	private static final int REQUEST_CAMERA = 3001;
	private static final int REQUEST_ALBUM = 3002;

	private Activity activity;
	private File cameraFile;

	public ChoosePictureUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param title      选择框的标题，为 null 时用“选择图片”
	 * @param cameraOnly 为 true 时直接拍照，否则让用户在拍照和相册之间选择
	 */
	public void doChoosePicture(String title, boolean cameraOnly) {
		if (cameraOnly) {
			takePhoto();
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title == null ? "选择图片" : title)
				.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera entry; any other choice opens the image selector
						// with the album request code.
						if (which == 0) {
							takePhoto();
						} else {
							ImageSelectorActivity.start(activity, 1, false, REQUEST_ALBUM, null);
						}
					}
				}).show();
	}

	private void takePhoto() {
		cameraFile = newCameraFile();
		// With no camera folder the photo cannot be saved, so the user gets a toast and no camera
		// is started.
		if (cameraFile == null) {
			UiUtils.showToast(activity, "存储卡不可用");
			return;
		}
		activity.startActivityForResult(cameraIntent(activity, cameraFile), REQUEST_CAMERA);
	}

	/**
	 * 相机照片的保存文件（外部存储不可用时为 null）
	 */
	public static File newCameraFile() {
		String dir = AppRuntime.getCameraPath();
		return dir == null ? null : new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 拍照并把照片保存到 file 的 Intent
	 */
	public static Intent cameraIntent(Context context, File file) {
		// From Android N on, a file URI handed to another app raises FileUriExposedException, so a
		// FileProvider content URI is used instead. The write-grant flag lets the camera write the
		// photo there.
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, "com.solvalor.sprite.fileprovider", file)
				: Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	/**
	 * 选中的图片文件；不是本类发起的请求、取消或失败时返回 null
	 */
	public File onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (requestCode == REQUEST_CAMERA) {
			// The camera writes the photo into the file named by EXTRA_OUTPUT rather than
			// returning it in data, so the remembered file is the result.
			return cameraFile;
		}
		if (requestCode == REQUEST_ALBUM && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
			if (paths != null && !paths.isEmpty()) {
				// Only the first selected path is used.
				return new File(paths.get(0));
			}
		}
		return null;
	}
}
