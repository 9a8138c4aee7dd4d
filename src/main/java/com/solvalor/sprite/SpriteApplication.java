/*
 * Holds app-wide state shared by the activities: the logged-in user, the notification manager and
 * a cache helper created on first use. onCreate starts NetworkUtil, attaches the SDK runtime and
 * the push service, restores the user from the "user_info" JSON in the "sprite_setting_params"
 * preferences, and sets the push alias from that user's uid, or "nil" when it is null. logout
 * replaces the user with an empty record, passes it to SearchHistory.saveUserInfo, resets the
 * alias, cancels notification 1999 and broadcasts a logout intent.
 */
package com.solvalor.sprite;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.solvalor.runtime.MSCRuntime;
import com.solvalor.sdk.core.CategoryDao;
import com.solvalor.sprite.net.ApiClient;
import com.solvalor.sprite.net.JsonUtil;
import com.solvalor.sprite.bean.AppInfoBean;
import com.solvalor.sprite.bean.UserCenterInfo;
import com.solvalor.sprite.util.CacheHelper;
import com.solvalor.sprite.util.NetworkUtil;
import com.solvalor.sprite.util.StringUtil;

// 全局应用程序类
public class SpriteApplication extends Application {
	// 当前登录用户信息
	public UserCenterInfo userInfo = new UserCenterInfo();
	// 应用版本信息
	public AppInfoBean appInfo = null;
	// 消息通知管理
	public NotificationManager notificationManager;
	// 缓存操作类
	private CacheHelper helper;

	// 极光推送回调
	private TagAliasCallback aliasCallback = new AliasResultCallback(this);

	// 极光推送设置推送目标
	final void setAlias(String alias) {
		// The outcome of the alias call is reported later, through aliasCallback.
		JPushInterface.setAlias(this, alias, aliasCallback);
	}

	// 获取缓存操作类
	public final CacheHelper getHelper() {
		// The helper is built on first call rather than in onCreate, and from the application
		// context.
		if (this.helper == null) {
			this.helper = new CacheHelper(this.getApplicationContext());
		}
		return this.helper;
	}

	// 设置同步用户信息
	public final void syncUserInfo(String uid) {
		ApiClient.requestUserInfo(this, uid, new UserInfoResponseHandler(this));
	}

	/**
	 * 获取用户个人中心信息
	 * 
	 * @param uid
	 *            用户标识
	 * @param handler
	 *            响应处理程序
	 */
	public final void requestUserCenter(String uid, Handler handler) {
		try {
			// Exceptions thrown while starting the request are printed and swallowed; results
			// reach the caller's Handler through UserCenterResponseHandler.
			ApiClient.requestUserCenter(this.getApplicationContext(), uid,
					new UserCenterResponseHandler(this, handler));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 当前是否登录
	public final boolean isLoggedIn() {
		// The user counts as logged in only if uid is non-null and not rejected by
		// StringUtil.isEmpty.
		return this.userInfo.uid != null && !StringUtil.isEmpty(this.userInfo.uid);
	}

	// 退出登录
	public final void logout() {
		// 重置用户信息
		this.userInfo = new UserCenterInfo();
		SearchHistory.saveUserInfo(this.getApplicationContext(), this.userInfo);
		this.setAlias("nil");
		this.notificationManager.cancel(1999);

		// 发送通知
		Intent intent = new Intent("com.solvalor.sprite.logout.receive");
		this.sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		NetworkUtil.init(this);

		NetworkUtil.start();

		// 初始化SDK配置
		try {
			// Any exception in this block is caught below, so user restore, alias setup and the
			// network check still run.
			MSCRuntime.AttachApplication(this);
			JPushInterface.init(this); // 初始化极光推送
			JPushInterface.setLatestNotifactionNumber(getApplicationContext(), 1);

			CategoryDao.init(this, "YOUR_APP_KEY", "sprite_android",
					JPushInterface.getUdid(this));
			CategoryDao.setDebug(false);
		} catch (Exception e) {
			Toast.makeText(this, "示例SDK初始化错误", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		// 获取用户登陆信息
		SharedPreferences preference = this.getApplicationContext()
				.getSharedPreferences("sprite_setting_params",
						Context.MODE_PRIVATE);
		UserCenterInfo info = (UserCenterInfo) JsonUtil.fromJson(preference.getString(
				"user_info", ""), UserCenterInfo.class);
		// A null parse result falls back to a new UserCenterInfo, so userInfo is non-null once
		// onCreate finishes.
		this.userInfo = (info == null ? new UserCenterInfo() : info);

		// 初始化系统通知
		if (this.notificationManager == null) {
			this.notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// 设置极光推送的推送目标
		if (this.userInfo.uid == null) {
			this.setAlias("nil");
		} else {
			this.setAlias(this.userInfo.uid);
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info1 = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and then no delayed message
		// is scheduled.
		if (info1 != null) {
			// Message 0 reaches DelayedTaskHandler 20000 ms, i.e. 20 seconds, later.
			delayHandler.sendEmptyMessageDelayed(0, 20000L);
		}
	}

	// 有网络时延迟处理的消息
	private Handler delayHandler = new DelayedTaskHandler(this);

}
