/*
 * Checks a server-supplied version map against the installed version code and, when the server's
 * is newer, asks the user whether to download the new APK in the foreground, in the background or
 * not at all. Either download choice runs a Downloader on a new thread, which reports back through
 * handler. In foreground mode the handler moves a progress dialog; on success it either opens the
 * installer directly or posts a notification that opens it. checkUpdate must run first, since it
 * stores appinfo and creates the prompt dialog that the later steps read.
 */
package com.solvalor.sprite.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvalor.sprite.R;

import java.io.File;
import java.util.HashMap;

public class UpdateApp {
	/**
	 * Fixed download target under external storage; the same path is handed to the downloader and
	 * later to the installer intent.
	 */
	String destPath = "";

	Context cxt = null;

	boolean force = false;

	/**
	 * Chosen download mode; when true the handler skips all progress-dialog work. Nothing in this
	 * class sets it back to false.
	 */
	boolean backgroud = false;

	HashMap<String, String> appinfo = null;

	Dialog dialog = null;

	ProgressDialog progressDialog = null;

	/**
	 * Divisor that maps raw progress values onto the dialog's 0..100 range.
	 */
	int progressIndent = 1;

	/**
	 * Created without a Looper, so it is bound to the thread that builds this object, and messages
	 * posted from the download thread are handled there. Only messages whose what is 0x7f are
	 * acted on; arg1 selects the step and arg2 carries its value.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int rs = msg.what;
			switch (rs) {
			case 0x7f:
				int op = msg.arg1;
				int data = msg.arg2;
				switch (op) {
				case 1:// max
					if (!backgroud) {
						// Example: a max of 250000 gives 2500, so a later update of 125000 shows
						// as 50 on the 100-step dialog.
						progressIndent = data / 100;
						// A max below 100 divides to 0; forcing 1 avoids division by zero in the
						// update step, and progress is then shown unscaled.
						if (progressIndent == 0) {
							progressIndent = 1;
						}
					}
					break;
				case 2:// update
					if (!backgroud) {
						// Relies on fgUpdate having created progressDialog before the download
						// thread started.
						progressDialog.setProgress(data / progressIndent);
					}
					break;
				case 3:// success
					if (backgroud) {
						Log.e("sp", "bg success:" + destPath);
						sendNotify();
					} else {
						Log.e("sp", "fg success:" + destPath);
						// The installer is launched before the dialog is dismissed.
						installFile(destPath);
						progressDialog.dismiss();
					}
					break;
				case 4:// error
					if (!backgroud) {
						progressDialog.dismiss();
					}
					break;
				}
				break;
			}
		}
	};

	/**
	 * 构造函数
	 */
	public UpdateApp(Context c) {
		cxt = c;
		destPath = Environment.getExternalStorageDirectory().getPath()
				+ "/meishichina/sprite/app/" + "msc_sprite" + ".apk";
	}

	public boolean checkUpdate(HashMap<String, String> v) {
		boolean needupdate = false;
		// A missing or empty version_code leaves vcode at 0, which is never greater than an
		// installed code, so no prompt appears. A non-numeric value throws inside the try and ends
		// as false.
		try {
			int vcode = 0;
			if (v != null && v.get("version_code") != null
					&& !v.get("version_code").equals("")) {
				vcode = Integer.valueOf(v.get("version_code"));
			}
			if (v != null && vcode > getVersionCode()) {
				// Kept because fgUpdate and bgUpdate later read the download url from it.
				appinfo = v;
				needupdate = true;
				promptUpdate(v);
			} else {
				needupdate = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			needupdate = false;
		}
		return needupdate;
	}

	/**
	 * 获取程序的版本号
	 */
	public int getVersionCode() {
		// Falls back to 0 when the package lookup fails.
		int versionCode = 0;
		try {
			// 获取版本号
			PackageManager pm = cxt.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(cxt.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	// 提示用户有新版本
	public void promptUpdate(HashMap<String, String> version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		// Not cancelable, so the dialog closes only through one of its three buttons.
		builder.setCancelable(false);
		builder.setTitle("发现新版本 [更新日期:" + version.get("release_time") + "]");
		builder.setMessage(version.get("descr"));
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				fgUpdate();
			}
		});
		builder.setNeutralButton("后台升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Set before the download starts so every handler message takes the background
				// branches.
				backgroud = true;
				bgUpdate();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Stored so createProgress can take its context from this dialog.
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 前台更新
	 */
	public void fgUpdate() {

		// Created before the thread starts so the handler's update messages find a non-null
		// dialog.
		createProgress();

		Downloader d = new Downloader(appinfo.get("url"), destPath, handler);
		Thread thread = new Thread(d);
		thread.start();
	}

	/**
	 * 后台下载
	 */
	public void bgUpdate() {

		Downloader d = new Downloader(appinfo.get("url"), destPath, handler);
		Thread thread = new Thread(d);
		thread.start();
	}

	private void createProgress() {
		// Requires promptUpdate to have run; dialog is null before that.
		progressDialog = new ProgressDialog(dialog.getContext());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(true);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.show();
	}

	private void sendNotify() {
		/* Get a reference to the Notification Manager */
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) cxt
				.getSystemService(ns);

		/* Create a Notification */
		/*
		 * 1.Icon
		 * 2.Tickertext：如果我们在使用Notification的时候用一些提示信息呢？不是弹出一个对话框，也不是一个Toast信息，而是像短信那样的信息
		 * 3.当这个notification被触发的时候
		 */
		int icon = R.drawable.app_icon;
		CharSequence tickerText = "下载完成";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		/* Set the Notification Info */
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;

		CharSequence contentTitle = "菜谱精灵 客户端下载完成！";
		CharSequence contentText = "点击安装新版本!";
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(destPath)),
				"application/vnd.android.package-archive");
		PendingIntent pi = PendingIntent.getActivity(cxt, 0, intent, 0);

		/* Send the Notification to the Notification Manager */
		notification.setLatestEventInfo(cxt, contentTitle, contentText, pi);
		// The fixed id 1 means a later completion replaces an earlier notification rather than
		// adding a second one.
		mNotificationManager.notify(1, notification);
	}

	/**
	 * 安装文件
	 */
	public void installFile(String path) {
		// Opens the system package installer through an ACTION_VIEW intent carrying the APK MIME
		// type for the file at destPath.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(destPath)),
				"application/vnd.android.package-archive");
		cxt.startActivity(intent);
	}
}
