/*
 * Hosts four bottom tabs whose fragments are created on first use and then kept, so each switch
 * hides every existing fragment and shows or adds the chosen one in a single container, while
 * currentTab records which one is visible and receives activity results. The user-center tab
 * (index 2) needs a session id; without one the user is sent to the settings tab (index 3). On
 * creation, at most once per 24 hours and only with external storage mounted, the application
 * loads version info, and a newer server code opens an update dialog whose upgrade button stores
 * the info in pendingUpdate and hands off to MainStoragePermissions. A logout broadcast goes
 * through logoutHandler, which drops the user-center fragment and leaves its tab if it was
 * showing.
 */
package com.solvalor.activity;

import app.media.DialogUtil;
import app.media.PermissionUtil;
import app.runtime.AppRuntime;
import app.ui.util.UiUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.solvalor.bean.AppInfoBean;
import com.solvalor.core.AppPrefs;
import com.solvalor.core.MSCApp;
import com.solvalor.sprite.R;

/**
 * 菜谱精灵主Activity
 * */
public class MainActivity extends FragmentActivity {
	
	/** MSCApp对象 */
	private MSCApp app;
	
	/** 底部Tab视图 */
	private View tabHome, tabClassify, tabUserCenter, tabSettings;
	
	/** Fragment */
	private HomeFragment homeFragment;
	private ClassifyFragment classifyFragment;
	private UserCenterFragment userCenterFragment;
	private SettingsFragment settingsFragment;
	
	/** Fragment管理类 */
	private FragmentManager fragmentManager;
	/** Fragment事务管理类 */
	private FragmentTransaction fragmentTransaction;
	
	/** 标识当前显示的界面 */
	private int currentTab = -1;
	
	/** 标识上次按下返回键的时间 */
	private long lastBackPressTime = 0;
	
	/** 退出广播接收器 */
	private LogoutReceiver logoutReceiver;
	
	/** 待更新信息 */
	private AppInfoBean pendingUpdate;
	
	/** 退出处理Handler */
	private Handler logoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The user-center tab was never opened, so there is nothing to remove and the message
			// is ignored.
			if (userCenterFragment == null)
				return;

			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove(userCenterFragment); // 移除掉UserCenterFragment
			// commitAllowingStateLoss lets the removal go through even if the broadcast arrives
			// after the activity saved its state, where a plain commit would throw.
			fragmentTransaction.commitAllowingStateLoss();
			// Clearing the field makes the next visit to tab 2 build and add a fresh fragment
			// instead of trying to show the removed one.
			userCenterFragment = null;
			// Only when the removed fragment was the visible tab does the screen move to settings;
			// switchTab(3) then hides the rest and shows or adds settings.
			if (currentTab == 2) {
				switchTab(3);
			}
		}
	};
	
	/**
	 * 初始化界面，每天检查一次版本更新
	 * @param savedInstanceState 前一个状态数据
	 * */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		app = (MSCApp) getApplication();
		setContentView(R.layout.main);

		// A stored time of 0 means never checked. Example: last check at T, now T + 86,400,001 ms,
		// so it checks again. The new time is saved before the request, so a failed load still
		// waits a full day.
		long premsctime = AppPrefs.getCheckVersionTime(this);
		if (premsctime == 0 || System.currentTimeMillis() > premsctime + 24 * 60 * 60 * 1000) {
			AppPrefs.setCheckVersionTime(this, System.currentTimeMillis());
			
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 从服务器获取App更版本信息
				app.loadAppInfo("" + AppRuntime.getVersionCode(), new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 回调方法
						if (msg.what == 1) {

							// 成功载入版本信息
							checkUpdate(app.appInfo);
						}
					}
				});
			}
		}

		initTabViews();
		// currentTab starts at -1, so this first call is not skipped by the same-tab check in
		// switchTab.
		switchTab(0);
		registerLogoutReceiver();
	}
	
	/**
	 * 注册登录/注销广播接收器
	 * */
	private void registerLogoutReceiver() {
		logoutReceiver = new LogoutReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvalor.sprite.logout.receive");
		registerReceiver(logoutReceiver, filter);
	}
	
	/**
	 * 注销广播接收器
	 * */
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy so no logout message reaches a
		// destroyed activity.
		unregisterLogoutReceiver();
		super.onDestroy();
	}
	
	/**
	 * 注销登录/注销广播接收器
	 * */
	private void unregisterLogoutReceiver() {
		if(logoutReceiver != null) {
			unregisterReceiver(logoutReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 监听返回键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN) {
			// lastBackPressTime starts at 0, so the first press always shows the toast. Example:
			// press at 10,000 ms shows the toast; the next press at 11,500 ms (1,500 apart)
			// finishes; a press at 12,500 ms instead (2,500 apart) shows the toast again and
			// restarts the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					UiUtils.showToast(this, "再按一次退出菜谱精灵");
					lastBackPressTime = System.currentTimeMillis();
			} else {
			    finish();
			}
			// The back key is consumed in both branches, so the default back handling never runs.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 将结果转交给当前显示的Fragment
	 * */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result goes only to the fragment of the visible tab; if that fragment was never
		// created, or currentTab matches no case, the result is dropped.
		switch (currentTab) {
			case 0: {
				if (homeFragment == null)
					return;
				homeFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
	
			case 1: {
				if (classifyFragment == null)
					return;
				classifyFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
	
			case 2: {
				if (userCenterFragment == null)
					return;
				userCenterFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
	
			case 3: {
				if (settingsFragment == null)
					return;
				settingsFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;

		}
	}

	/**
	 * 切换到指定的Tab界面
	 * 
	 * @param index
	 *            当前点击的Fragment序号
	 * */
	private void switchTab(int index) {
		// Tapping the visible tab does nothing; this also ends the redirect from tab 2 to tab 3
		// when tab 3 is already shown.
		if (currentTab == index)
			return;

		// 判断用户中心是否已登录过
		if (index == 2) {
			// Without a session, tab 2 is refused and currentTab is left unchanged; the redirect
			// is skipped when settings is already visible.
			if (!AppRuntime.hasSessionId()) {
				UiUtils.showToast(app, "请您登录或注册");
				if (currentTab != 3) {
					switchTab(3);
				}
				return;
			}
		}

		// 记录界面状态
		currentTab = index;
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		updateTabSelection(index);
		// Every created fragment is hidden in the same transaction before the switch shows or adds
		// the chosen one, so exactly one tab is visible after the commit, and hidden fragments
		// keep their state.
		hideAllFragments();
	
		switch (index) {
			case 0:
			// Any index other than 1 to 3 falls through to the home tab.
			default: {
				// 判断是否存在HomeFragment，存在时不再创建
				if (homeFragment != null) {
					fragmentTransaction.show(homeFragment);
				} else {
					homeFragment = new HomeFragment();
					fragmentTransaction.add(R.id.main_fragment_ui, homeFragment);
				}
				break;
			}
			
			case 1: {
				if (classifyFragment == null) {
					classifyFragment = new ClassifyFragment();
					fragmentTransaction.add(R.id.main_fragment_ui, classifyFragment);
				} else {
					fragmentTransaction.show(classifyFragment);
				}
				break;
			}
			
			case 2: {
				if (userCenterFragment == null) {
					userCenterFragment = new UserCenterFragment();
					fragmentTransaction.add(R.id.main_fragment_ui, userCenterFragment);
				} else {
					fragmentTransaction.show(userCenterFragment);
				}
				break;
			}
			
			case 3: {
				if (settingsFragment == null) {
					settingsFragment = new SettingsFragment();
					fragmentTransaction.add(R.id.main_fragment_ui, settingsFragment);
				} else {
					fragmentTransaction.show(settingsFragment);
				}
				break;
			}
		}
		
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * 更新底部Tab状态
	 * */
	private void updateTabSelection(int index) {
		// 切换显示状态
		tabHome.setSelected(index == 0);
		tabClassify.setSelected(index == 1);
		tabUserCenter.setSelected(index == 2);
		tabSettings.setSelected(index == 3);
	}
	
	/**
	 * 隐藏所有Fragment
	 * */
	private void hideAllFragments() {
		// Tabs not yet visited have no fragment and are skipped.
		if (homeFragment != null)
			fragmentTransaction.hide(homeFragment);
	
		if (classifyFragment != null)
			fragmentTransaction.hide(classifyFragment);
	
		if (userCenterFragment != null)
			fragmentTransaction.hide(userCenterFragment);
	
		if (settingsFragment != null)
			fragmentTransaction.hide(settingsFragment);
	}
	
	/**
	 * 底部Tab点击监听器
	 * */
	private class TabClickListener implements View.OnClickListener {
		
		private int tabIndex;
		
		/**
		 * @param index Tab下标
		 * */
		public TabClickListener(int index) {
			tabIndex = index;
		}
		
		public void onClick(View v) {
			switchTab(tabIndex);
		}
	}

	/**
	 * 初始化底部Tab
	 * */
	private void initTabViews() {
		// View ids map to indexes as tab01 to 0, tab02 to 1, tab04 to 2 and tab05 to 3; these
		// indexes are the cases in switchTab.
		tabHome = findViewById(R.id.main_tab01);
		tabClassify = findViewById(R.id.main_tab02);
		tabUserCenter = findViewById(R.id.main_tab04);
		tabSettings = findViewById(R.id.main_tab05);
		
		tabHome.setOnClickListener(new TabClickListener(0));
		tabClassify.setOnClickListener(new TabClickListener(1));
		tabUserCenter.setOnClickListener(new TabClickListener(2));
		tabSettings.setOnClickListener(new TabClickListener(3));
	}
	
	/**
	 * 注销通知监听器
	 * */
	class LogoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = (intent == null) ? null : intent.getAction();
			if (action != null && action.equals("com.solvalor.sprite.logout.receive")) {
				// The receiver only posts a message; the fragment work runs in logoutHandler on
				// the thread that created it.
				logoutHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 检查版本信息是否有更新
	 */
	public boolean checkUpdate(AppInfoBean appInfo) {
		try {
			// A missing or empty code stays 0, which never exceeds a positive installed version.
			// Example: coding "25" with installed 24 shows the dialog and returns true; a
			// non-numeric code throws, is caught, and returns false.
			int coding = 0;
			if (appInfo != null && appInfo.coding != null && !appInfo.coding.equals("")) {
				coding = Integer.valueOf(appInfo.coding);
			}

			if (appInfo != null && coding > AppRuntime.getVersionCode()) {
				// 有新版本
				showUpdateDialog(appInfo);
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * 向用户提示更新信息
	 * */
	public void showUpdateDialog(final AppInfoBean appInfo) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		// The dialog can't be dismissed by back or outside touch. Only forceupdate "N" adds a
		// cancel button; any other value, null included, leaves upgrade as the only choice.
		ab.setCancelable(false);
		ab.setTitle("发现新版本 [更新日期:" + appInfo.times + "]");
		ab.setMessage(appInfo.message);
		if ("N".equals(appInfo.forceupdate)) { // 非强制更新
			ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
		}
		ab.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// The info is kept because the download starts later, from sendUpdateStat, after
				// the permission flow.
				pendingUpdate = appInfo;
				MainStoragePermissions.requestStoragePermission(MainActivity.this);
			}
		});

		ab.create().show();
	}

	/**
	 * 将待更新版本的地址交给App处理，然后清除待更新信息
	 */
	void sendUpdateStat() {
		// This needs pendingUpdate set by the upgrade button; clearing it afterwards keeps the
		// same update from being started twice.
		app.getDataManager().startDownload("update_sprite", "菜谱精灵客户端", pendingUpdate.url);
		pendingUpdate = null;
	}

	/**
	 * 请求SD卡权限
	 */
	void retryStoragePermissions() {
		// Both retry methods open the same storage-permission dialog.
		requestStoragePermissions();
	}


	void retryPermissionRequest() {
		requestStoragePermissions();
	}

	private void requestStoragePermissions() {
		// The four storageTips entries fill the confirm dialog; confirming opens the app's system
		// settings, and the other two listeners are null.
		DialogUtil.showConfirmDialog(this, PermissionUtil.storageTips[0], PermissionUtil.storageTips[1],
				PermissionUtil.storageTips[2], PermissionUtil.storageTips[3],
				new DialogUtil.ButtonClickListener() {
					@Override
					public void onConfirm() {
						PermissionUtil.openAppSettings(MainActivity.this);
					}
				}, null, null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MainStoragePermissions.onStoragePermissionResult(this, requestCode, grantResults);
	}


}
