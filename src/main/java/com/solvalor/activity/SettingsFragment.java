/*
 * Builds the settings screen: a login area that switches between a signed-out panel and a
 * signed-in panel, a one-row notification switch list, and an info list whose rows open local
 * pages, check for updates, clear caches, collect feedback or open account deletion. initViews
 * fills both lists from the item arrays and registers a broadcast receiver. refreshListItems shows
 * the panel that matches the session and appends or removes the account-deletion row, and the
 * receiver calls it again on login and logout broadcasts. Cache clearing and update download first
 * go through a storage-permission step: the click stores a pending flag or bean, and
 * handlePendingActions later runs the work and clears it.
 */
package com.solvalor.activity;

import app.runtime.AppRuntime;
import app.request.util.CacheHelper;
import app.request.util.StringUtil;
import app.ui.util.DimensionUtils;
import app.ui.util.UiUtils;
import app.media.DialogUtil;
import app.media.PermissionUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ThirdPlatformUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.solvalor.bean.AppInfoBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.AppPrefs;
import com.solvalor.core.MSCApp;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;
import com.solvalor.widget.CornerListView;
import com.solvalor.widget.Switch;
import com.solvalor.widget.TextViewFixTouchConsume;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsFragment extends BaseFragment implements OnClickListener, OnItemClickListener {

	LinearLayout unloginTopLayout;
	LinearLayout userDataLayout;

	Button loginButton;
	Button logoutButton;
	LinearLayout qqLoginButton;
	LinearLayout sinaLoginButton;
	LinearLayout qqWeiboLoginButton;

	CornerListView appSettingList;
	CornerListView appInfoList;
	private ThirdPlatformUtils thirdPlatformUtils;

	Dialog feedbackDialog;
	ProgressDialog progressDialog;

	/**
	 * Each label becomes a map under the key "text", which is the only key the adapters bind to a
	 * view.
	 */
	String[] appSettingItems = new String[] { "消息提醒" };
	/**
	 * Order matters: onItemClick and updateInfoItem address these rows by position 0 to 5, and
	 * refreshListItems may append a seventh row at position 6.
	 */
	String[] appInfoItems = new String[] { "关于我们", "用户协议", "隐私声明", "检测新版本", "清除缓存", "欢迎您提出建议" };

	ArrayList<HashMap<String, String>> appSettingData = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> appInfoData = new ArrayList<HashMap<String, String>>();

	/**
	 * Built with type 3 so every row gets the push switch binding; appInfoAdapter uses type 4 for
	 * the info-row layout.
	 */
	AppListAdapter appSettingAdapter = null;
	AppListAdapter appInfoAdapter = null;

	/**
	 * Created and registered in initViews and unregistered in onDestroy; it stays null if
	 * registration never happened.
	 */
	private LoginStatusReceiver loginStatusReceiver;
	/**
	 * Its selected state is the agreement flag: clicks toggle it, and isPrivacyAgreed reads it
	 * before any third-party login.
	 */
	private ImageView privacyCheckBox;

	// 待执行的操作，由 handlePendingActions() 处理
	private boolean pendingClearCache = false;
	private AppInfoBean pendingUpdate = null;

	/**
	 * Deletes the direct children of two image folders, one on external storage and one under the
	 * app cache dir; File.delete fails on non-empty subfolders, so those are left in place.
	 */
	public static void clearImageCache(Context context) {
		String storageImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meishichina/meishichina/image/";
		String cacheImagePath = context.getCacheDir().getAbsolutePath() + "/meishichina/" + "meishichina_" + "image/";
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		// The external folder is only touched when storage reports MEDIA_MOUNTED; the cache folder
		// below is cleared in either case.
		if (sdCardExist) {
			// 清除存储卡图片缓存
			File storageImageFile = new File(storageImagePath);
			// File.list returns null when the folder is missing or unreadable, and the null check
			// turns that into a no-op.
			String[] ReferasFileNames = storageImageFile.list();
			if (ReferasFileNames != null) {
				for (String ReferastoDelete : ReferasFileNames) {
					ReferastoDelete = storageImagePath + ReferastoDelete;
					File DeletetotalFile = new File(ReferastoDelete);
					DeletetotalFile.delete();
				}
			}
		}
		// 清除缓存图片
		File cacheImageFile = new File(cacheImagePath);
		String[] ReferacsFileNames = cacheImageFile.list();
		if (ReferacsFileNames != null) {
			for (String ReferacstoDelete : ReferacsFileNames) {
				ReferacstoDelete = cacheImagePath + ReferacstoDelete;
				File DeleCachetotalFile = new File(ReferacstoDelete);
				DeleCachetotalFile.delete();
			}
		}
	}

	/**
	 * Sends the feedback with the current session id; the callback treats a data value of 1 as
	 * success and any other integer as failure.
	 */
	private void submitFeedback(String content, String contact) {
		ApiService.addFeedback(getActivity(), AppRuntime.getSessionId(), content, contact, new ResultCallback() {

			@Override
			public void onSuccess(Object data) {
				// The callback's data is cast straight to Integer, so a non-Integer value would
				// throw here.
				int result = (Integer) data;
				if (result == 1) {
					UiUtils.showToast(getActivity(), "反馈成功");
				} else {
					UiUtils.showToast(getActivity(), "反馈失败");
				}
			}

			@Override
			public void onFailer(int code) {
				// Any failure code gets the same network-error toast.
				UiUtils.showToast(getActivity(), "网络异常");
			}
		});
	}

	/**
	 * Makes the two bracketed titles in the agreement sentence clickable links to local asset
	 * pages. For the 20-character text, indices 7 to 13 cover the first bracketed title (chars 7
	 * to 12), and 14 to 20 cover the second (chars 14 to 19). Changing the text means recomputing
	 * these offsets.
	 */
	private void setupPrivacyCheckbox(View rootView) {
		SpannableString span = new SpannableString("我已阅读并同意《隐私声明》和《用户协议》");
		span.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				// Colors the link text and removes the default underline.
				super.updateDrawState(ds);
				ds.setColor(0xFFFF6767);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getActivity(), AboutUsActivity.class);
				intent.putExtra("url", "file:///android_asset/privacy.html");
				intent.putExtra("title", "隐私声明");
				startActivity(intent);
			}
		}, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(0xFFFF6767);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getActivity(), AboutUsActivity.class);
				intent.putExtra("url", "file:///android_asset/copyright.html");
				intent.putExtra("title", "用户协议");
				startActivity(intent);
			}
		}, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView textView = (TextView) rootView.findViewById(R.id.login_privacy_checkbox_text);
		// A link movement method is needed for ClickableSpan taps to reach onClick.
		textView.setMovementMethod(TextViewFixTouchConsume.FixLinkMovementMethod.getInstance());
		textView.setText(span, TextView.BufferType.SPANNABLE);
		privacyCheckBox = (ImageView) rootView.findViewById(R.id.login_privacy_checkbox_box);
		privacyCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No separate boolean is kept: the view's selected state is the checkbox value.
				v.setSelected(!v.isSelected());
			}
		});
	}

	/**
	 * Shows a progress dialog, then asks the app object to load version info for the installed
	 * version code; the handler runs checkVersion on success and dismisses the dialog on either
	 * outcome.
	 */
	private void checkForUpdate() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在检测，请稍等...");

		// A failing show() is only printed, so the check still proceeds without the dialog.
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The Handler is created on the calling thread, so handleMessage runs there. what == 1
		// means app.appInfo has been filled, and what == 0 means a timeout.
		app.loadAppInfo("" + AppRuntime.getVersionCode(), new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// checkVersion returns true only when it has opened the update dialog, so the
					// up-to-date toast is skipped in that case.
					if (!checkVersion(app.appInfo)) {
						UiUtils.showToast(app.getApplicationContext(), "您的版本已经是最新的！");
					}
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 0:
					UiUtils.showToast(app.getApplicationContext(), "网络超时，请稍后再试！");
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				}
			}
		});
	}

	/**
	 * Runs both cache deletions on a background-priority thread, then posts back to the main
	 * looper. The dialog and toast must be touched on the UI thread.
	 */
	private void clearCache() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("缓存删除中，请稍等...");

		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Do background work here
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				// Clears the image folders first, then the request cache through CacheHelper with
				// 0 as the argument.
				clearImageCache(app.getApplicationContext());
				CacheHelper.clearCache(app.getApplicationContext(), 0l);
				new Handler(Looper.getMainLooper()).post(() -> {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					UiUtils.showToast(app.getApplicationContext(), "清除缓存成功!");
				});
			}
		}).start();
	}

	/**
	 * Builds a title-less feedback dialog that ignores outside touches. OK validates the network
	 * and the content before submitting; Cancel only hides the keyboard and closes the dialog.
	 */
	private void showFeedbackDialog() {
		feedbackDialog = new Dialog(getActivity());
		feedbackDialog.setCanceledOnTouchOutside(false);
		feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		feedbackDialog.setContentView(R.layout.send_content_layout);

		EditText contactWayEditText = (EditText) feedbackDialog.findViewById(R.id.send_contact_edittext_id);
		// Prefills the contact field from the session's email field only when a session exists.
		if (AppRuntime.hasSessionId()) {
			contactWayEditText.setText((String) AppRuntime.getFieldValue("email"));
		}
		EditText sendContentEditText = (EditText) feedbackDialog.findViewById(R.id.send_content_edittext_id);
		Button okBtn = (Button) feedbackDialog.findViewById(R.id.send_content_ok_button);
		Button cancleBtn = (Button) feedbackDialog.findViewById(R.id.send_content_cancle_button);

		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A negative network type is treated as no connection, and nothing is sent.
				if (AppRuntime.getNetworkType() < 0) {
					UiUtils.showToast(app, "请检测网络是否连接?");
				} else {
					// Content that is empty after trimming is rejected; both fields are sent
					// trimmed.
					if (sendContentEditText.getText().toString().trim().equals("")) {
						UiUtils.showToast(app, "内容不能为空");
					} else {
						UiUtils.hideKeyboard(sendContentEditText, getActivity());
						// 提交到服务器
						submitFeedback(sendContentEditText.getText().toString().trim(), contactWayEditText.getText().toString().trim());
						feedbackDialog.dismiss();
					}
				}
			}
		});

		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtils.hideKeyboard(sendContentEditText, getActivity());
				feedbackDialog.dismiss();
			}
		});
		feedbackDialog.show();
	}

	/**
	 * Gatekeeper for the third-party login buttons: it shows a toast and returns false until the
	 * checkbox view is selected.
	 */
	private boolean isPrivacyAgreed() {
		if (!privacyCheckBox.isSelected()) {
			UiUtils.showToast(getActivity(), "请先阅读并勾选《隐私声明》和《用户协议》！");
			return false;
		}
		return true;
	}

	/**
	 * 第三方登录开始前显示等待框，登录结果广播到达时由 onLoggedIn 关闭
	 */
	private void prepareThirdLogin() {
		showProgressDialog();
	}

	private void onLoggedIn() {
		dismissProgressDialog();
	}

	/**
	 * Listens for both login and logout actions with one receiver. registerReceiver is called on
	 * the hosting activity, so the activity must be attached.
	 */
	private void registerLoginReceiver() {
		loginStatusReceiver = new LoginStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solvalor.sprite.login.receive");
		intentFilter.addAction("com.solvalor.sprite.logout.receive");
		getActivity().registerReceiver(loginStatusReceiver, intentFilter);
	}

	/**
	 * Shows the storage-permission explanation built from the four storageTips strings; confirming
	 * opens the app's system settings page.
	 */
	private void requestStoragePermissions() {
		DialogUtil.showConfirmDialog(getActivity(),
				PermissionUtil.storageTips[0],
				PermissionUtil.storageTips[1],
				PermissionUtil.storageTips[2],
				PermissionUtil.storageTips[3],
				() -> PermissionUtil.openAppSettings(getActivity()),
				null, null);
	}

	/**
	 * The null check allows onDestroy to run safely when initViews never registered the receiver.
	 */
	private void unregisterLoginReceiver() {
		if (loginStatusReceiver != null) {
			getActivity().unregisterReceiver(loginStatusReceiver);
		}
	}

	/**
	 * Syncs the login panels and the optional account-deletion row with the session. It needs
	 * appInfoData to be non-empty, because it reads the last row. The last-row label check keeps
	 * the row from being added twice or removed when absent.
	 */
	private void refreshListItems() {
		int oldSize = appInfoData.size();
		if (AppRuntime.hasSessionId()) {
			logoutButton.setVisibility(View.VISIBLE);
			unloginTopLayout.setVisibility(View.GONE);
			userDataLayout.setVisibility(View.VISIBLE);
			if (!appInfoData.get(appInfoData.size() - 1).get("text").equals("账号注销")) {
				// Counts missing from the session fall back to 0. The row is added only with no
				// recipes and at most 2 of the other count.
				int recipeCount = StringUtil.toInt(AppRuntime.getFieldValue("recipecount"), 0);
				int paiCount = StringUtil.toInt(AppRuntime.getFieldValue("paicount"), 0);
				// 满足注销条件时才显示入口
				if (recipeCount <= 0 && paiCount <= 2) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("text", "账号注销");
					appInfoData.add(item);
				}
			}
		} else {
			logoutButton.setVisibility(View.GONE);
			unloginTopLayout.setVisibility(View.VISIBLE);
			userDataLayout.setVisibility(View.GONE);
			// When signed out, only a trailing account-deletion row is removed; other rows stay.
			if (appInfoData.get(appInfoData.size() - 1).get("text").equals("账号注销")) {
				appInfoData.remove(appInfoData.size() - 1);
			}
		}

		// The adapter and list height are rebuilt only when a row was added or removed.
		if (oldSize != appInfoData.size()) {
			appInfoAdapter = new AppListAdapter(getActivity(), 4, appInfoData, R.layout.settings_appinfo_item_layout,
					new String[] { "text" }, new int[] { R.id.settings_appinfo_item_text });
			appInfoList.setAdapter(appInfoAdapter);
			// The list is sized to show every row without scrolling: 55dp per row, so 6 rows give
			// 330dp and 7 rows give 385dp.
			appInfoList.getLayoutParams().height = DimensionUtils.dipToPx(getActivity(), 55.0F) * appInfoData.size();
			appInfoList.requestLayout();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.settings_layout;
	}

	/**
	 * Wires views and listeners, fills both row lists, sizes the lists, applies the session state,
	 * then registers the login receiver.
	 */
	@Override
	public void initViews(View rootView, Bundle savedInstanceState) {

		TextView titleText = (TextView) bannerLayout.findViewById(R.id.base_banner_title_text);
		titleText.setText("设置");

		unloginTopLayout = (LinearLayout) rootView.findViewById(R.id.settings_unlogin_top_layout_id);

		loginButton = (Button) rootView.findViewById(R.id.settings_unlogin_top_login_button);
		qqLoginButton = (LinearLayout) rootView.findViewById(R.id.settings_unlogin_top_qqlogin_button);
		sinaLoginButton = (LinearLayout) rootView.findViewById(R.id.settings_unlogin_top_sinalogin_button);
		qqWeiboLoginButton = (LinearLayout) rootView.findViewById(R.id.settings_unlogin_top_qqweibologin_button);

		setupPrivacyCheckbox(rootView);

		loginButton.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);
		sinaLoginButton.setOnClickListener(this);
		qqWeiboLoginButton.setOnClickListener(this);

		logoutButton = (Button) rootView.findViewById(R.id.settings_app_info_setting_logout);
		logoutButton.setOnClickListener(this);

		userDataLayout = (LinearLayout) rootView.findViewById(R.id.settings_user_data_layout_id);

		appSettingList = (CornerListView) rootView.findViewById(R.id.settings_app_setting_listview);
		appInfoList = (CornerListView) rootView.findViewById(R.id.settings_app_info_setting_listview);

		// Shared by the recommendation label and its container. It logs an analytics event, opens
		// the store listing, and falls back to a web page in a browser when no activity can handle
		// the market URI.
		OnClickListener listener = v -> {
			StatService.onEvent(getActivity(), "推荐应用下载", "设置位1 好味网");

			try {
				Uri uri = Uri.parse("market://details?id=com.jingdian.tianxiameishi.android");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (ActivityNotFoundException enfe) {
				enfe.printStackTrace();
				Uri uri = Uri.parse("https://m.recipe-site.example/app/");

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		};

		rootView.findViewById(R.id.settings_app_tuijian_setting_app_1_text).setOnClickListener(listener);
		rootView.findViewById(R.id.settings_app_tuijian_setting_app_1).setOnClickListener(listener);

		// Row maps are appended on every initViews call, so a second call on the same instance
		// would duplicate rows.
		for (int i = 0; i < appSettingItems.length; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("text", appSettingItems[i]);
			appSettingData.add(item);
		}

		for (int i = 0; i < appInfoItems.length; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("text", appInfoItems[i]);
			appInfoData.add(item);
		}

		appSettingAdapter = new AppListAdapter(getActivity(), 3, appSettingData, R.layout.settings_appsetting_item_layout,
				new String[] { "text" }, new int[] { R.id.settings_appsetting_item_text });

		appSettingList.setAdapter(appSettingAdapter);

		appInfoAdapter = new AppListAdapter(getActivity(), 4, appInfoData, R.layout.settings_appinfo_item_layout,
				new String[] { "text" }, new int[] { R.id.settings_appinfo_item_text });

		appInfoList.setAdapter(appInfoAdapter);
		appSettingList.setOnItemClickListener(this);
		appInfoList.setOnItemClickListener(this);

		// Heights use the same 55dp-per-row rule as refreshListItems.
		appSettingList.getLayoutParams().height = DimensionUtils.dipToPx(getActivity(), 55.0F) * appSettingData.size();
		appInfoList.getLayoutParams().height = DimensionUtils.dipToPx(getActivity(), 55.0F) * appInfoData.size();

		// Must run after appInfoData is filled, since refreshListItems reads its last row.
		refreshListItems();
		registerLoginReceiver();
	}

	/**
	 * Parses the server version code and shows the update dialog when it is higher than the
	 * installed one. For example, coding "12" against installed 11 shows the dialog and returns
	 * true. A null bean returns false, and an empty code counts as 0. A parse failure is caught
	 * and also returns false.
	 */
	public boolean checkVersion(AppInfoBean newBean) {
		try {
			int compareValue = 0;
			if (newBean != null) {
				if (newBean.coding != null && !newBean.coding.equals("")) {
					compareValue = Integer.valueOf(newBean.coding);
				} else {
					compareValue = 0;
				}
			} else {
				return false;
			}
			int oldVersionCode = AppRuntime.getVersionCode();

			// Equal or lower codes return false, which callers treat as already up to date.
			if (newBean != null && compareValue > oldVersionCode) {
				showUpdateDialog(newBean);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Shows a non-cancelable update prompt with the release notes. Choosing upgrade stores the
	 * bean and requests storage permission; the download itself starts later in
	 * handlePendingActions.
	 */
	public void showUpdateDialog(AppInfoBean newBean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);

		final AppInfoBean newBeanFinal = newBean;
		builder.setTitle("发现新版本 [更新日期:" + newBean.times + "]");
		builder.setMessage(newBean.message); // 更新日志
		// Only forceupdate "N" adds a cancel button; any other value leaves upgrade as the only
		// way out of the dialog.
		if ("N".equals(newBean.forceupdate)) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Stored before the permission request so handlePendingActions can find it once
				// permission is settled.
				pendingUpdate = newBeanFinal;
				SettingsStoragePermissions.requestStoragePermission(SettingsFragment.this);
			}
		});
		builder.create().show();
	}

	/**
	 * Both retry hooks open the same explanation dialog that leads to app settings.
	 */
	void retryStoragePermission() { requestStoragePermissions(); }

	void retryStorageAccess() { requestStoragePermissions(); }

	/**
	 * Runs whatever work was deferred behind the storage-permission request. Each pending item is
	 * reset as it is handled, so a repeated call does not repeat the work.
	 */
	void handlePendingActions() {
		if (pendingClearCache) {
			pendingClearCache = false;
			clearCache();
		}
		// Starts a download of the stored bean's url through the application's data manager, so
		// the application context must be an MSCApp.
		if (pendingUpdate != null) {
			((MSCApp) getActivity().getApplicationContext()).getDataManager()
					.startDownload("update_sprite", "菜谱精灵客户端", pendingUpdate.url);
			pendingUpdate = null;
		}
	}

	/**
	 * SimpleAdapter that binds the "text" key as usual, then adds per-row extras chosen by
	 * viewType: 1 for function rows, 3 for switch rows, 4 for info rows. Any other type gets no
	 * extra binding.
	 */
	class AppListAdapter extends SimpleAdapter {

		int viewType = -1;

		public AppListAdapter(Context context, int type, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			viewType = type;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);

			if (viewType == 1) {
				updateFunctionItem(v, position);
			} else if (viewType == 3) {
				bindSwitchItem(v, position);
			} else if (viewType == 4) {
				updateInfoItem(v, position);
			}

			return v;
		}

		/**
		 * Hides the divider and binds the switch to the stored push preference; toggling writes
		 * the new value back immediately.
		 */
		private void bindSwitchItem(View v, int position) {
			v.findViewById(R.id.settings_list_item_driver_id).setVisibility(View.GONE);

			Switch s = (Switch) v.findViewById(R.id.settings_appsetting_item_switch);
			s.setChecked(AppPrefs.isPushSwitchOn(getActivity()));
			s.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AppPrefs.setPushSwitch(getActivity(), isChecked);
				}
			});
		}

		/**
		 * Sets the extras for each info row by position. Row 3 also shows the installed version
		 * name.
		 */
		private void updateInfoItem(View v, int position) {
			TextView tv = (TextView) v.findViewById(R.id.settings_appinfo_item_text_small);
			TextView tv2 = (TextView) v.findViewById(R.id.settings_appinfo_item_right_text);
			ImageView iv = (ImageView) v.findViewById(R.id.settings_appinfo_item_right_image);

			View view = v.findViewById(R.id.settings_list_item_driver_id);

			if (position == 0 || position == 1 || position == 2) {
				tv.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			} else if (position == 3) {
				tv.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				tv.setText("当前版本 " + AppRuntime.getVersionName());
			} else if (position == 4) {
				tv.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			} else if (position == 5) {
				tv.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				// Row 5 keeps its divider only when the seventh, account-deletion row follows it.
				view.setVisibility(appInfoData.size() == 7 ? View.VISIBLE : View.GONE);
			} else if (position == 6) {
				tv.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				// Row 6 is always last, so it never shows a divider.
				view.setVisibility(View.GONE);
			}
		}

		/**
		 * Position 0 shows the main label with arrow and divider; position 1 shows only the small
		 * explanatory text, with no arrow or divider.
		 */
		private void updateFunctionItem(View v, int position) {
			TextView tv = (TextView) v.findViewById(R.id.settings_appfunction_item_text_small);
			TextView tv2 = (TextView) v.findViewById(R.id.settings_appfunction_item_text);
			ImageView iv = (ImageView) v.findViewById(R.id.settings_appfunction_item_right_image);

			View view = v.findViewById(R.id.settings_list_item_driver_id);
			if (position == 0) {
				tv.setVisibility(View.GONE);
				tv2.setVisibility(View.VISIBLE);
				iv.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				tv.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.GONE);
				iv.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
				tv.setText("可在此扫描好味网网站的菜谱二维码，方便菜谱收藏和下载");
			}
		}
	}

	@Override
	public boolean isBannerVisible() {
		return false;
	}

	/**
	 * Handles the login-area buttons and logout. Third-party logins need the privacy checkbox and
	 * the thirdPlatformUtils created in onViewCreated. Each one shows the wait dialog that
	 * onLoggedIn dismisses when the login broadcast arrives.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_unlogin_top_login_button:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.settings_unlogin_top_qqlogin_button:
			if (!isPrivacyAgreed()) break;
			prepareThirdLogin();
			// Unbinds any stored account for the platform before starting a fresh login.
			thirdPlatformUtils.unbind_platform_account(QQ.NAME);
			thirdPlatformUtils.thirdPlatformLogin(QQ.NAME, true);
			break;
		case R.id.settings_unlogin_top_sinalogin_button:
			if (!isPrivacyAgreed()) break;
			prepareThirdLogin();
			thirdPlatformUtils.unbind_platform_account(SinaWeibo.NAME);
			thirdPlatformUtils.thirdPlatformLogin(SinaWeibo.NAME, true);
			break;
		case R.id.settings_unlogin_top_qqweibologin_button:
			if (!isPrivacyAgreed()) break;
			prepareThirdLogin();
			thirdPlatformUtils.unbind_platform_account(Wechat.NAME);
			thirdPlatformUtils.thirdPlatformLogin(Wechat.NAME, true);
			break;
		case R.id.settings_app_info_setting_logout:

			// Logout requires confirmation. On confirm, the session is cleared first so
			// refreshListItems sees the signed-out state.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("您确定要退出登录吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					app.logout();
					refreshListItems();
					UiUtils.showToast(app, "退出登录完成");
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Refreshes the session view again here and creates the third-party login helper with the
	 * application context.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshListItems();
		thirdPlatformUtils = new ThirdPlatformUtils(getActivity().getApplicationContext());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only clicks from appInfoList are handled, mapped by the row order of appInfoItems. Clicks
	 * from appSettingList fall through all branches and do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		if (parent.equals(appInfoList) && position == 0) { // 关于我们
			intent = new Intent(getActivity(), AboutUsActivity.class);
			intent.putExtra("url", "file:///android_asset/aboutus.html");
			intent.putExtra("title", "关于我们");
			startActivity(intent);
		} else if (parent.equals(appInfoList) && position == 1) { // 用户协议
			intent = new Intent(getActivity(), AboutUsActivity.class);
			intent.putExtra("url", "file:///android_asset/copyright.html");
			intent.putExtra("title", "用户协议");
			startActivity(intent);
		} else if (parent.equals(appInfoList) && position == 2) { // 隐私声明
			intent = new Intent(getActivity(), AboutUsActivity.class);
			intent.putExtra("url", "file:///android_asset/privacy.html");
			intent.putExtra("title", "隐私声明");
			startActivity(intent);
		} else if (parent.equals(appInfoList) && position == 3) { // 检查新版本
			checkForUpdate();
		} else if (parent.equals(appInfoList) && position == 4) { // 清除缓存
			// Cache clearing is deferred: the flag is set before the permission request, and
			// handlePendingActions runs clearCache and resets the flag.
			pendingClearCache = true;
			SettingsStoragePermissions.requestStoragePermission(this);
		} else if (parent.equals(appInfoList) && position == 5) { // 欢迎您提出建议
			showFeedbackDialog();
		} else if (parent.equals(appInfoList) && position == 6) { // 账号注销
			// Position 6 exists only when refreshListItems has appended the account-deletion row.
			startActivity(new Intent(getActivity(), UserDestroy.class));
		}
	}

	@Override
	public void onDestroy() {
		unregisterLoginReceiver();
		super.onDestroy();
	}

	/**
	 * Passes the permission result on to SettingsStoragePermissions after the default handling.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SettingsStoragePermissions.onStoragePermissionResult(this, requestCode, grantResults);
	}

	/**
	 * Reacts to the app's login and logout broadcasts; a null intent or action is ignored.
	 */
	class LoginStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent == null ? null : intent.getAction();
			if (action != null && action.equals("com.solvalor.sprite.login.receive")) {
				onLoggedIn();
				// A login broadcast always dismisses the wait dialog, but the list is refreshed
				// only when the type extra is neither -1 nor -2. A missing extra reads as 0 and
				// does refresh.
				int type = intent.getIntExtra("type", 0);
				if (type != -1 && type != -2) {
					refreshListItems();
				}
			} else if (action != null && action.equals("com.solvalor.sprite.logout.receive")) {
				refreshListItems();
			}
		}
	}
}
