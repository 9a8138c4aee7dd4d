/*
 * Builds the settings screen: four rounded lists (scan, share, message and about items), panels
 * for the logged-in and logged-out states, three share-platform entries and four recommended-app
 * slots. initViews looks up the views, turns the string arrays into list data, sizes each list,
 * shows the current login state, registers a broadcast receiver and requests the recommended apps.
 * Clicks on buttons and slots go through onClick, which switches on the view id. List taps go
 * through onItemClick, which tells the lists apart by comparing the parent view. The receiver
 * registered in initViews is released in onDestroy, and shareHelper, which the share clicks use,
 * is built in onViewCreated.
 */
package com.solvalor.sprite.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.baidu.mobstat.StatService;
import com.google.zxing.client.android.CaptureActivity;
import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.RecommendAppBean;
import com.solvalor.sprite.share.ShareHelper;
import com.solvalor.sprite.util.DensityUtil;
import com.solvalor.sprite.util.VersionChecker;
import com.solvalor.sprite.widget.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置页面
 * 
 */
public class SettingsFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Registered in initViews for the action "com.solvalor.sprite.login.receive" and unregistered
	 * in onDestroy only when it is non-null.
	 */
	private LoginStateReceiver loginStateReceiver;

	ImageView emptyStateImage;
	LinearLayout loggedOutLayout;
	LinearLayout qzoneShareLayout;
	LinearLayout sinaShareLayout;
	LinearLayout tencentShareLayout;
	Button loginButton, registerButton, logoutButton;
	RelativeLayout appRecommendEntry;
	LinearLayout loggedInLayout;

	// 各设置列表的条目文字
	String[] scanItems = { "扫一扫", "" };
	/**
	 * The share and message rows are backing data only, so tapping them does nothing in
	 * onItemClick; the share actions come from the three share layouts handled in onClick.
	 */
	String[] shareItems = { "新浪微博", "QQ空间", "腾讯微博" };
	String[] messageItems = { "消息提醒" };
	String[] aboutItems = { "关于我们", "检测新版本", "清除缓存", "欢迎您提出建议" };

	/**
	 * Each row is a map with the single key "text", which matches the from-array every adapter
	 * below is built with.
	 */
	ArrayList<HashMap<String, String>> settingsData = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> shareData = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> accountData = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> aboutData = new ArrayList<HashMap<String, String>>();
	/**
	 * Each adapter gets this fragment and a distinct number from 1 to 4 as its third argument, in
	 * the same order as the four lists.
	 */
	SettingsListAdapter settingsAdapter = null;
	SettingsListAdapter shareAdapter = null;
	SettingsListAdapter accountAdapter = null;
	SettingsListAdapter aboutAdapter = null;
	CornerListView settingsListView, shareListView, accountListView,
			aboutListView;
	
	/**
	 * Shared by the version check and the cache clearing; each of those taps replaces it with a
	 * new dialog.
	 */
	ProgressDialog progressDialog;
	
	/** 推荐应用 */
	LinearLayout recommendLayout;
	/**
	 * onClick reads indexes 0 to 3 of this list for the four image slots, so it must be filled
	 * with enough entries before a slot can react.
	 */
	ArrayList<RecommendAppBean> recommendApps;
	LinearLayout slot1Layout, slot2Layout, slot3Layout, slot4Layout;
	TextView app1Name, app2Name, app3Name, app4Name;
	ImageView app1Image, app2Image, app3Image, app4Image;
	
	/** 意见反馈 */
	Dialog feedbackDialog;
	
	/** 检测新版本 */
	VersionChecker versionHelper;
	
	/** 推荐应用请求参数 */
	int cacheType = 1, pageType = 4;
	
	/** 分享 */
	ShareHelper shareHelper;
	
	@Override
	public final int getLayoutId() {
		return R.layout.activity_settings;
	}

	int selectedIndex = 0;

	/** 提交意见反馈 */
	static void sendFeedback(SettingsFragment fragment, String content, String contact) {
		// Dereferences fragment.app.user, so a user must be set. The response goes to a
		// FeedbackResponseHandler that holds the fragment.
		ApiClient.sendFeedback(fragment.getActivity(), fragment.app.user.uid, content, contact,
				new FeedbackResponseHandler(fragment));
	}

	@Override
	public final void initViews(View contextView) {
		TextView titleView = (TextView) titleBar.findViewById(R.id.navigationbar_title);
		titleView.setText("设置");
		// Supplies the installed version code when an update check is started from the about list.
		versionHelper = new VersionChecker(getActivity());
		// 检测登录状态
		emptyStateImage = (ImageView) contextView
				.findViewById(R.id.logout_empty_state);
		loggedOutLayout = (LinearLayout) contextView
				.findViewById(R.id.logged_out_layout);
		loginButton = (Button) contextView.findViewById(R.id.login_button);
		registerButton = (Button) contextView.findViewById(R.id.register_button);
		qzoneShareLayout = (LinearLayout) contextView.findViewById(R.id.qzone_share_layout);
		sinaShareLayout = (LinearLayout) contextView.findViewById(R.id.sina_share_layout);
		tencentShareLayout = (LinearLayout) contextView.findViewById(R.id.tencent_share_layout);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		qzoneShareLayout.setOnClickListener(this);
		sinaShareLayout.setOnClickListener(this);
		tencentShareLayout.setOnClickListener(this);
		logoutButton = (Button) contextView.findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(this);
		loggedInLayout = (LinearLayout) contextView
				.findViewById(R.id.logged_in_layout);
		settingsListView = (CornerListView) contextView
				.findViewById(R.id.settings_list_view);
		shareListView = (CornerListView) contextView.findViewById(R.id.share_list_view);
		accountListView = (CornerListView) contextView
				.findViewById(R.id.account_list_view);
		aboutListView = (CornerListView) contextView
				.findViewById(R.id.about_list_view);
		
		// 推荐应用
		recommendLayout = (LinearLayout) contextView.findViewById(R.id.recommend_entries);
		appRecommendEntry = (RelativeLayout) contextView.findViewById(R.id.app_recommend_entry);
		// setOnClickListener makes a view clickable, so setClickable(false) must come after it;
		// the order leaves the entry inert until it is made clickable again.
		appRecommendEntry.setOnClickListener(this);
		appRecommendEntry.setClickable(false);
		
		slot1Layout = (LinearLayout) contextView.findViewById(R.id.slot1);
		slot2Layout = (LinearLayout) contextView.findViewById(R.id.slot2);
		slot3Layout = (LinearLayout) contextView.findViewById(R.id.slot3);
		slot4Layout = (LinearLayout) contextView.findViewById(R.id.slot4);
		ViewGroup.LayoutParams lp1 = slot1Layout.getLayoutParams();
		ViewGroup.LayoutParams lp2 = slot2Layout.getLayoutParams();
		ViewGroup.LayoutParams lp3 = slot3Layout.getLayoutParams();
		ViewGroup.LayoutParams lp4 = slot4Layout.getLayoutParams();
		// Takes 30dp twice and 10dp twice off the screen width and splits the rest into four, with
		// integer division. Example at density 3 on a 1080px screen: (1080 - 90*2 - 30*2) / 4 =
		// 840 / 4 = 210px per slot.
		int itemWidth = (screenWidth - DensityUtil.dip2px(getActivity(), 30.0F) * 2 - DensityUtil.dip2px(getActivity(), 10.0F) * 2) / 4;
		lp1.width = lp2.width = lp3.width = lp4.width = itemWidth;
		app1Name = (TextView) contextView.findViewById(R.id.app_name1);
		app2Name = (TextView) contextView.findViewById(R.id.app_name2);
		app3Name = (TextView) contextView.findViewById(R.id.app_name3);
		app4Name = (TextView) contextView.findViewById(R.id.app_name4);
		app1Image = (ImageView) contextView.findViewById(R.id.imageview_app1);
		app2Image = (ImageView) contextView.findViewById(R.id.imageview_app2);
		app3Image = (ImageView) contextView.findViewById(R.id.imageview_app3);
		app4Image = (ImageView) contextView.findViewById(R.id.imageview_app4);
		app1Image.setOnClickListener(this);
		app2Image.setOnClickListener(this);
		app3Image.setOnClickListener(this);
		app4Image.setOnClickListener(this);
		// The four app images also start non-clickable after their listeners are set, for the same
		// ordering reason as the recommend entry.
		app1Image.setClickable(false);
		app2Image.setClickable(false);
		app3Image.setClickable(false);
		app4Image.setClickable(false);

		// scanItems holds an empty second string, so the settings list gets two rows, the second
		// with no text, and its height counts both.
		for (int i = 0; i < scanItems.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("text", scanItems[i]);
			settingsData.add(map);
		}
		for (int i = 0; i < shareItems.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("text", shareItems[i]);
			shareData.add(map);
		}
		for (int i = 0; i < messageItems.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("text", messageItems[i]);
			accountData.add(map);
		}
		for (int i = 0; i < aboutItems.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("text", aboutItems[i]);
			aboutData.add(map);
		}
		settingsAdapter = new SettingsListAdapter(SettingsFragment.this,
				getActivity(), 1, settingsData, R.layout.settings_list_item,
				new String[] { "text" }, new int[] { R.id.settings_item_text });
		shareAdapter = new SettingsListAdapter(SettingsFragment.this,
				getActivity(), 2, shareData, R.layout.share_list_item, new String[] { "text" },
				new int[] { R.id.share_item_text });
		accountAdapter = new SettingsListAdapter(SettingsFragment.this,
				getActivity(), 3, accountData, R.layout.account_list_item,
				new String[] { "text" }, new int[] { R.id.account_item_text });
		aboutAdapter = new SettingsListAdapter(SettingsFragment.this,
				getActivity(), 4, aboutData, R.layout.about_list_item,
				new String[] { "text" }, new int[] { R.id.about_item_text });
		settingsListView.setAdapter(settingsAdapter);
		shareListView.setAdapter(shareAdapter);
		accountListView.setAdapter(accountAdapter);
		aboutListView.setAdapter(aboutAdapter);
		settingsListView.setOnItemClickListener(this);
		shareListView.setOnItemClickListener(this);
		accountListView.setOnItemClickListener(this);
		aboutListView.setOnItemClickListener(this);
		// Fixes each list's height at 55dp per row. Example at density 2: the about list has 4
		// rows, so 110px * 4 = 440px.
		settingsListView.getLayoutParams().height = DensityUtil.dip2px(
				getActivity(), 55.0F) * settingsData.size();
		shareListView.getLayoutParams().height = DensityUtil.dip2px(getActivity(),
				55.0F) * shareData.size();
		accountListView.getLayoutParams().height = DensityUtil.dip2px(getActivity(),
				55.0F) * accountData.size();
		aboutListView.getLayoutParams().height = DensityUtil.dip2px(getActivity(),
				55.0F) * aboutData.size();

		// Called here and again in onViewCreated, so the panels match the login state whichever
		// runs.
		updateLoginState();

		// 注册登录状态更改监听
		loginStateReceiver = new LoginStateReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solvalor.sprite.login.receive");
		// Registered on the host activity, which is why onDestroy must unregister it through
		// getActivity().
		getActivity().registerReceiver(loginStateReceiver, intentFilter);
		
		// The result goes to a RecommendAppsHandler that holds this fragment.
		ApiClient.getRecommendApps(getActivity(), cacheType, pageType, new RecommendAppsHandler(this));
	}

	/** 更新UI */
	final void updateLoginState() {
		// Switches between two states from app.isLogin(). Logged out shows the login panel and the
		// empty-state image and hides the logged-in panel and logout button; logged in does the
		// reverse.
		if (!app.isLogin()) {
			loggedOutLayout.setVisibility(View.VISIBLE);
			loggedInLayout.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
			emptyStateImage.setImageResource(R.drawable.empty_state_logout);
			emptyStateImage.setVisibility(View.VISIBLE);
		} else {
			loggedOutLayout.setVisibility(View.GONE);
			loggedInLayout.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.VISIBLE);
			// Clearing the bitmap drops the image reference while the view is hidden.
			emptyStateImage.setImageBitmap(null);
			emptyStateImage.setVisibility(View.GONE);
		}

	}

	@Override
	public final boolean allowsRefresh() {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_button:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.register_button:
			startActivity(new Intent(getActivity(), RegistActivity.class));
			break;
		case R.id.logout_button:
			// The logout question is shown first; what confirm and cancel do is left to the two
			// listener objects, each given this fragment.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setMessage("您确定要退出登录吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new LogoutConfirmListener(this));
			builder.setNegativeButton("取消", new LogoutCancelListener(this));
			builder.create().show();
			break;
		case R.id.app_recommend_entry:
			startActivity(new Intent(getActivity(), AppTuijianActivity.class));
			break;
		case R.id.imageview_app1:
			// Slot n reads entry n-1. The download is keyed by the host activity's class name, and
			// a stats event records the slot number and app name.
			RecommendAppBean bean1 = recommendApps.get(0);
			app.getDownloader().download(getActivity().getClass().getName(), bean1.appname, bean1.downloadurl);
			StatService.onEvent(getActivity(), "推荐应用下载", "设置位1 " + bean1.appname);
			break;
		case R.id.imageview_app2:
			RecommendAppBean bean2 = recommendApps.get(1);
			app.getDownloader().download(getActivity().getClass().getName(), bean2.appname, bean2.downloadurl);
			StatService.onEvent(getActivity(), "推荐应用下载", "设置位2 " + bean2.appname);
			break;
		case R.id.imageview_app3:
			RecommendAppBean bean3 = recommendApps.get(2);
			app.getDownloader().download(getActivity().getClass().getName(), bean3.appname, bean3.downloadurl);
			StatService.onEvent(getActivity(), "推荐应用下载", "设置位3 " + bean3.appname);
			break;
		case R.id.imageview_app4:
			RecommendAppBean bean4 = recommendApps.get(3);
			app.getDownloader().download(getActivity().getClass().getName(), bean4.appname, bean4.downloadurl);
			StatService.onEvent(getActivity(), "推荐应用下载", "设置位4 " + bean4.appname);
			break;
		case R.id.qzone_share_layout:
			// shareHelper is created in onViewCreated, so these taps depend on that having run
			// first; each call passes the platform name and true.
			shareHelper.authorize(QZone.NAME, true);
			break;
		case R.id.sina_share_layout:
			shareHelper.authorize(SinaWeibo.NAME, true);
			break;
		case R.id.tencent_share_layout:
			shareHelper.authorize(TencentWeibo.NAME, true);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The null check covers an onDestroy with no receiver registered, since unregisterReceiver
		// throws for a receiver that was never registered.
		if (loginStateReceiver != null) {
			getActivity().unregisterReceiver(loginStateReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the settings and about lists act here. Position 0 of the settings list opens the
		// scanner, and its empty second row does nothing.
		if (parent.equals(settingsListView)) {
			if (position == 0) {
				// 扫一扫
				startActivity(new Intent(getActivity(), CaptureActivity.class));
			}
		} else if (parent.equals(aboutListView)) {
			if (position == 0) {
				// 关于我们
				startActivity(new Intent(getActivity(), AboutUsActivity.class));
			} else if (parent.equals(aboutListView) && position == 1) {
				// 检测新版本
				progressDialog = new ProgressDialog(getActivity());
				// The dialog is shown before the check starts. show() is wrapped so that, if
				// showing fails, the exception is printed and the check still goes ahead.
				progressDialog.setMessage("正在检测，请稍等...");
				try {
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The version code is turned into a string by appending "", and the result goes to
				// a VersionCheckHandler that holds this fragment.
				app.checkUpdate(versionHelper.getVersionCode() + "", new VersionCheckHandler(this));
			} else if (parent.equals(aboutListView) && position == 2) {
				// 清理缓存
				progressDialog = new ProgressDialog(getActivity());
				// The same show-then-start order is used for clearing the cache.
				progressDialog.setMessage("缓存删除中，请稍等...");
				try {
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clearing runs on a new background thread, with a ClearCacheTask that holds this
				// fragment.
				new Thread(new ClearCacheTask(this)).start();
			} else if (parent.equals(aboutListView) && position == 3) {
				// 意见反馈
				feedbackDialog = new Dialog(getActivity());
				// The feedback dialog has no title and is not closed by a touch outside it. The
				// email field is prefilled only when a user is logged in, and both buttons get
				// listeners that are handed the edit texts they need.
				feedbackDialog.setCanceledOnTouchOutside(false);
				feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				feedbackDialog.setContentView(R.layout.send_feedback_dialog);
				EditText emailEditText = (EditText) feedbackDialog.findViewById(R.id.feedback_content_email_edittext);
				if (app.isLogin()) {
					emailEditText.setText(app.user.email);
				}
				EditText contentEditText = (EditText) feedbackDialog.findViewById(R.id.feedback_content_edittext);
				Button sendButton = (Button) feedbackDialog.findViewById(R.id.feedback_send_button);
				Button cancelButton = (Button) feedbackDialog.findViewById(R.id.feedback_cancel_button);
				sendButton.setOnClickListener(new FeedbackSendListener(this, contentEditText, emailEditText));
				cancelButton.setOnClickListener(new FeedbackCancelListener(this, contentEditText));
				feedbackDialog.show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posts a ResumeDelayedTask 2000 ms after each resume; onResume runs on the main thread,
		// so the new Handler posts to the main looper.
		new Handler().postDelayed(new ResumeDelayedTask(this), 2000L);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateLoginState();
		// Built with the application context rather than the activity.
		shareHelper = new ShareHelper(getActivity().getApplicationContext());
	}

}
