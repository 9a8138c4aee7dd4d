/*
 * Initializes the app once per process and keeps app-wide state: a static application reference,
 * the last version-check result and lazily built download helpers. In the main process, or when
 * the name cannot be found, onCreate sets up the API client, statistics and MobSDK, then restores
 * the saved user from AppPrefs and refreshes it from the server through loadUserInfo. loadUserInfo
 * and logout keep AppRuntime's bridge, the stored profile and the login and logout broadcasts in
 * step. Network results arrive through ResultCallback, and loadAppInfo passes its outcome on to a
 * Handler as message 1 or 0.
 */
package com.solvalor.core;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import com.baidu.mobstat.MtjConfig;
import com.baidu.mobstat.StatService;
import com.mob.MobSDK;
import com.solvalor.bean.AppInfoBean;
import com.solvalor.bean.UserCenterInfo;
import com.solvalor.utils.APKDownloadInstaller;

import app.media.DownloadManager;
import app.runtime.AppRuntime;
import app.request.ApiClient;
import app.ui.util.UiUtils;

public class MSCApp extends Application {

	/**
	 * Set first thing in onCreate, so it stays null until the Application has been created.
	 */
	public static Application application;

	/**
	 * Overwritten by every successful version check, even with null, and left unchanged when a
	 * check fails.
	 */
	public AppInfoBean appInfo = null;
	/**
	 * Set only in the main-process branch of onCreate; logout relies on it being set.
	 */
	public NotificationManager notificationManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		String processName = getProcessName(this);
		// Any process other than com.solvalor.sprite only sets a WebView suffix; a null name is treated
		// as the main process and gets full init.
		if (processName != null
				&& !processName.equals("com.solvalor.sprite")) {
			// setDataDirectorySuffix exists from API 28 and must run before any WebView is used in
			// this process; each non-main process gets a letters-only suffix from its own name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

				WebView.setDataDirectorySuffix(filterLetters(processName));

			}
		} else {
			// Any exception is printed and swallowed, so a failure partway skips the later steps,
			// such as restoring the user, while the app keeps running.
			try {
				ApiClient.init(this, 2, false);
				initStatistics();
				MobSDK.init(this);
				if (notificationManager == null) {
					notificationManager = (NotificationManager) this
							.getSystemService(Context.NOTIFICATION_SERVICE);
				}
				UserCenterInfo info = AppPrefs.getUserInfo(getApplicationContext());
				// A stored user with a uid goes to AppRuntime at once and is then refreshed from
				// the server without a dialog; otherwise the bridge is cleared with nulls.
				if(info != null && info.uid != null) {
					AppRuntime.setBridge(info,info.uid,info.username);
					loadUserInfo(false, info.uid);
				}else{
					AppRuntime.setBridge(null,null,null);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Scans the running process list for the entry whose pid matches this process and returns its
	 * name, or null when none matches.
	 */
	public static String getProcessName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == android.os.Process.myPid()) {
				return process.processName;
			}
		}
		return null;
	}

	/**
	 * Keeps letters only, e.g. "com.solvalor.sprite:remote" becomes "commscspriteremote"; null or empty
	 * gives "".
	 */
	public static String filterLetters(String source) {
		// The class also lists a caret, so besides letters any '^' in the name is kept.
		return source == null || source.length() == 0 ? "" : source.replaceAll("[^a-z^A-Z]", "");
	}

	private void initStatistics() {
		StatService.setFeedTrack(MtjConfig.FeedTrackStrategy.TRACK_SINGLE);
		StatService.autoTrace(this, true, false);
	}

	/**
	 * Built on the first getDataManager call with the application context, then reused.
	 */
	private DownloadManager dataManager;

	public DownloadManager getDataManager() {
		if (dataManager == null) {
			dataManager = new DownloadManager(getApplicationContext());
		}
		return dataManager;
	}

	private APKDownloadInstaller apkDownloadInstaller;

	/**
	 * Created lazily on first call with the application context, like getDataManager.
	 */
	public APKDownloadInstaller getApkDownloadInstaller() {
		if (apkDownloadInstaller == null) {
			apkDownloadInstaller = new APKDownloadInstaller(getApplicationContext());
		}
		return apkDownloadInstaller;
	}

	// 版本号升级
	public void loadAppInfo(String versionName, final Handler resultHandler) {
		// The callback sends message 1 for a non-null result and 0 for a null result or a failure;
		// a null handler only updates appInfo. An exception thrown while starting the request is
		// printed, and the handler then gets no message.
		try {
			ApiService.checkAppVersion(getApplicationContext(), versionName, new ResultCallback() {

				@Override
				public void onSuccess(Object json) {
					appInfo =(AppInfoBean) json;
					if (resultHandler != null) {
						if(appInfo != null){
							resultHandler.sendEmptyMessage(1);
						}else{
							resultHandler.sendEmptyMessage(0);
						}
					}
				}

				@Override
				public void onFailer(int errorCode) {
					if (resultHandler != null) {
						resultHandler.sendEmptyMessage(0);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the profile for uid; showDialog only changes the failure path, which then broadcasts
	 * login receive with type -2 and shows a toast.
	 */
	public void loadUserInfo(final boolean showDialog,String uid) {
		ApiService.getUserInfo(MSCApp.this,uid, new ResultCallback() {

			@Override
			public void onFailer(int errorCode) {
				if (showDialog) {
					Intent intent;
					intent = new Intent("com.solvalor.sprite.login.receive");
					intent.putExtra("type", -2);
					sendBroadcast(intent);
					UiUtils.showToast(
							MSCApp.this, "获取用户信息失败!");
				}
			}

			@Override
			public void onSuccess(Object userInfo) {

				UserCenterInfo info = (UserCenterInfo)userInfo;
				if (info != null) {
					AppRuntime.setBridge(info,info.uid,info.username);
					// This broadcast has no type extra, unlike the -2 sent on failure, so
					// receivers can tell the two apart.
					sendBroadcast(new Intent("com.solvalor.sprite.login.receive"));

					// Persisting here lets the next onCreate restore this user before its own
					// refresh returns.
					AppPrefs.saveUserInfo(getApplicationContext(), info);
					// Registers the device with the uid and two empty strings; both outcomes are
					// ignored.
					ApiService.registerDevice(getApplicationContext(), info.uid, "", "", new ResultCallback() {
						
						@Override
						public void onSuccess(Object json) {
							
						}
						
						@Override
						public void onFailer(int errorCode) {
							
						}
					});
					
				} else {
					// A null profile clears the bridge and runs the failure path with code -99, so
					// with showDialog the -2 broadcast and toast follow.
					AppRuntime.setBridge(null,null,null);
					onFailer(-99);
				}
			}
		});
	}

	/**
	 * The local sign-out does not wait for quitLogin: the bridge is cleared, a blank profile is
	 * saved, the base notification is cancelled and the logout broadcast goes out, whatever the
	 * server replies.
	 */
	public void logout() {
		ApiService.quitLogin(this.getApplicationContext(), new ResultCallback() {
			
			@Override
			public void onSuccess(Object json) {
				
			}
			
			@Override
			public void onFailer(int errorCode) {
				
			}
		});
		UserCenterInfo info = new UserCenterInfo();
		AppRuntime.setBridge(null,null,null);
		AppPrefs.saveUserInfo(getApplicationContext(), info);
		notificationManager.cancel(Constants.NOTIFICATION_BASE_ID);
		sendBroadcast(new Intent("com.solvalor.sprite.logout.receive"));
	}

}
