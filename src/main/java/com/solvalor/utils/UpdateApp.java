/*
 * Compares a server-supplied version code with the running app's and, when it is newer, shows a
 * dialog whose upgrade button hands the download URL to the application's APK installer. A cancel
 * button is added only when forceupdate is "N".
 */
package com.solvalor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.solvalor.bean.AppInfoBean;
import com.solvalor.core.MSCApp;
import app.runtime.AppRuntime;

public class UpdateApp {
	String destPath = "";
	Context cxt = null;
	boolean force = false;
	AppInfoBean appinfo = null;

	public UpdateApp(Context ctx) {
		this.cxt = ctx;
		destPath = Environment.getExternalStorageDirectory().getPath() + "/meishichina/sprite/app/msc_sprite.apk";
	}

	/**
	 * Returns true only when a dialog is shown, e.g. coding "12" against version 11; null info,
	 * empty coding or a code not above the current one returns false, and a non-numeric coding
	 * throws inside the try and also yields false.
	 */
	public boolean checkUpdate(AppInfoBean appInfo) {
		boolean flag = false;
		try {
			int coding = 0;
			if (appInfo != null) {
				if (appInfo.coding != null && !appInfo.coding.equals("")) {
					coding = Integer.valueOf(appInfo.coding);
				} 
			}
			if (appInfo != null && coding > AppRuntime.getVersionCode()) {
				// Kept because the upgrade click listener reads the URL from this field rather
				// than from the parameter.
				this.appinfo = appInfo;
				promptUpdate(appInfo);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	public void promptUpdate(AppInfoBean appInfo) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.cxt);
		// Back press and outside touches do not close it, so a forced update leaves only the
		// upgrade button.
		dialog.setCancelable(false);
		dialog.setTitle("发现新版本 [更新日期:" + appInfo.times + "]");
		dialog.setMessage(appInfo.message);
		if ("N".equals(appInfo.forceupdate)) {
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		dialog.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((MSCApp) cxt.getApplicationContext()).getApkDownloadInstaller().downNewFile(cxt.getClass().getName(), "菜谱精灵客户端", appinfo.url);
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

}
