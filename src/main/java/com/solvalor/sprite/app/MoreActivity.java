/*
 * Builds the "more" screen: two rounded lists (account actions and product actions), plus a grid
 * of recommended apps fetched as XML and attached as a footer under the product list. onCreate
 * creates the HTTP client and grid adapter before initView and initData, because initData builds
 * the row maps and starts the fetch that later fills the grid. Row 0 of the account list is shared
 * state: onResume and the logout dialog rewrite its "text" and "logout" entries, and onItemClick
 * reads "logout" to choose between the logout dialog and the login screen. Item clicks are routed
 * by which view fired and the row position.
 */
package com.solvalor.sprite.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalor.sprite.BaseActivity;
import com.solvalor.sprite.LoginUtils;
import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.http.AsyncHttpClient;
import com.solvalor.sprite.http.AsyncHttpResponseHandler;
import com.solvalor.sprite.http.RequestParams;
import com.solvalor.sprite.listAdapter.MoreSimpleAdapter;
import com.solvalor.sprite.listAdapter.MoreTuijianAdapter;
import com.solvalor.sprite.util.BitmapUtils;
import com.solvalor.sprite.util.HttpUtils;
import com.solvalor.sprite.util.SpriteEnvironment;
import com.solvalor.sprite.util.UpdateApp;
import com.solvalor.sprite.widget.CornerListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class MoreActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	CornerListView accountListView, productListView;
	GridView tuijianGridView;

	SpriteApplication mApplication;
	ProgressDialog mProgressDialog;

	/**
	 * Row maps keyed by "text", and also "logout" for the account list; the adapters built in
	 * initData bind these keys to the item views.
	 */
	ArrayList<HashMap<String, Object>> accountListDatas, productListDatas;
	/**
	 * Filled only by a successful recommended-app fetch and null until then; onItemClick indexes
	 * it by grid position.
	 */
	ArrayList<HashMap<String, String>> tuijianGridDatas;
	SimpleAdapter accountAdapter, productAdapter;
	MoreTuijianAdapter tuijianAdapter;

	/**
	 * Index 0 is blank because row 0 shows the user name or the login label instead; the array
	 * length also sets the list height in initView.
	 */
	String[] moreAccountItems = { "", "我的下载", "\"摇\"菜谱声音提示", "清除缓存" };
	String[] moreProducttItems = { "意见反馈", "关于我们", "新版本检测", "应用推荐" };

	private HashMap<String, String> mMoreItemMethodMap = new HashMap<String, String>();

	/**
	 * Used by the recommended-app fetch and the feedback post; checkAppUpdate creates its own
	 * local client.
	 */
	AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The client and the grid adapter must exist before initData, which calls showTuijian to
		// send the request and later hands the results to tuijianAdapter.
		mApplication = (SpriteApplication) getApplication();
		client = new AsyncHttpClient();
		tuijianAdapter = new MoreTuijianAdapter(MoreActivity.this);

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		/**
		 * 切换什么账户就显示什么账户名
		 */
		if (mApplication.getUserInfo().getUserName() != null) {
			accountListDatas.get(0).put("logout", "注销");// 如果已登录就显示注销
			accountListDatas.get(0).put("text",
					mApplication.getUserInfo().getUserName());
			accountAdapter.notifyDataSetChanged();

		} else {// 未登录显示登录
			accountListDatas.get(0).put("text", "登录");
			accountListDatas.get(0).put("logout", "");
			accountAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		// Installs the content and banner layouts; mainTabBanner and mainTabContainer are read
		// from BaseActivity after this call.
		setMainTabFrameLayout(R.layout.more, R.layout.base_banner);
		((TextView) mainTabBanner.findViewById(R.id.titlebar))
				.setText(R.string.more_title_name);

		accountListView = (CornerListView) mainTabContainer
				.findViewById(R.id.more_account_listview);
		productListView = (CornerListView) mainTabContainer
				.findViewById(R.id.more_product_listview);
		// The grid is inflated with no parent rather than found in the container, because it is
		// attached below as a footer of the product list.
		tuijianGridView = (GridView) mLayoutInflater.inflate(
				R.layout.more_tuijian_footer, null);

		// Each row is 43dp, so each list height is fixed to item count times 43dp; four items give
		// 172dp converted to pixels. showTuijian later adds the footer grid height to the product
		// list.
		accountListView.getLayoutParams().height = BitmapUtils.dip2px(this, 43)
				* moreAccountItems.length;
		productListView.getLayoutParams().height = BitmapUtils.dip2px(this, 43)
				* moreProducttItems.length;
		// The footer is added as not selectable, so the list does not treat the grid as a
		// selectable row of its own.
		productListView.addFooterView(tuijianGridView, null, false);

		accountListView.setOnItemClickListener(this);
		productListView.setOnItemClickListener(this);
		tuijianGridView.setOnItemClickListener(this);
	}

	private void initData() {
		accountListDatas = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		for (int i = 0; i < moreAccountItems.length; i++) {
			map = new HashMap<String, Object>();
			// Row 0 starts with the user name, or an empty string, next to the logout label;
			// onResume runs right after onCreate and corrects both for the real login state.
			if (i == 0) {
				map.put("text",
						mApplication.getUserInfo().getUserName() == null ? ""
								: mApplication.getUserInfo().getUserName());
				map.put("logout", "注销");
			} else {
				map.put("text", moreAccountItems[i]);
				map.put("logout", "");
			}
			accountListDatas.add(map);
		}

		productListDatas = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < moreProducttItems.length; i++) {
			map = new HashMap<String, Object>();
			map.put("text", moreProducttItems[i]);
			productListDatas.add(map);
		}

		// The key and id arrays pair up by index, so "text" fills the item text view and "logout"
		// fills the logout label; the product list binds only "text".
		accountAdapter = new MoreSimpleAdapter(getApplicationContext(),
				accountListDatas, R.layout.more_list_item, new String[] {
						"text", "logout" }, new int[] {
						R.id.more_list_item_text,
						R.id.more_list_item_logout_text });
		productAdapter = new MoreSimpleAdapter(getApplicationContext(),
				productListDatas, R.layout.more_list_item,
				new String[] { "text" }, new int[] { R.id.more_list_item_text });
		accountListView.setAdapter(accountAdapter);
		productListView.setAdapter(productAdapter);

		showTuijian();
	}

	private void showTuijian() {
		// Adds the common query parameters from HttpUtils to the recommended-app request.
		String url = "http://mapi.recipes.example/client/sprite/ic.php?ac=info&op=apps&type=android"
				+ HttpUtils.commentParams(getApplicationContext());

		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// Holds the item being built between an item start tag and its end tag; child tags
				// such as id or appname write into it.
				HashMap<String, String> tuijianDetailData = null;
				try {
					XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
					parser.setInput(new StringReader(content));// 设置输入流
					int eventType = parser.getEventType();// 得到事件类型
					// Walks the pull events: a list tag starts a new list, an item tag starts a
					// new map, its child tags fill that map, and the item end tag appends it. Any
					// parse exception abandons the whole result and leaves the grid untouched.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG: {
							if ("error_code".equals(parser.getName())) {
								String codetext = parser.nextText().trim();
								if (codetext != null
										&& !codetext.equals("")) {
									Integer.valueOf(codetext);
								}
							} else if ("list".equals(parser.getName())) {
								tuijianGridDatas = new ArrayList<HashMap<String, String>>();
							} else if ("item".equals(parser.getName())) {
								tuijianDetailData = new HashMap<String, String>();
							} else if ("id".equals(parser.getName())) {
								tuijianDetailData.put("id",
										parser.nextText().trim());
							} else if ("appname".equals(parser.getName())) {
								tuijianDetailData.put("appname",
										parser.nextText().trim());
							} else if ("appintroce".equals(parser.getName())) {
								tuijianDetailData.put("appintroce",
										parser.nextText().trim());
							} else if ("appimg".equals(parser.getName())) {
								tuijianDetailData.put("appimg",
										parser.nextText().trim());
							} else if ("downloadurl".equals(parser.getName())) {
								tuijianDetailData.put("downloadurl",
										parser.nextText().trim());
							}
						}
							break;
						case XmlPullParser.END_TAG: {
							if ("item".equals(parser.getName())) {
								tuijianGridDatas.add(tuijianDetailData);
							}
						}
							break;
						default:
							break;
						}
						eventType = parser.next();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// No list tag in the response means there is nothing to show.
				if (tuijianGridDatas == null) {
					return;
				}
				// number of grid rows, four apps per row
				int height = 0;
				// Rounds the item count up to whole rows of four: 9 items give 9 / 4 = 2, plus 1,
				// so 3 rows; 8 items give exactly 2.
				if (tuijianGridDatas.size() % 4 == 0) {
					height = tuijianGridDatas.size() / 4;

				} else {
					height = tuijianGridDatas.size() / 4 + 1;
				}
				// Grows the product list by the grid height: 97 pixels per row plus a 10dp gap
				// above, between and below the rows, height + 1 gaps in all; 3 rows give 291
				// pixels plus four 10dp gaps.
				productListView.getLayoutParams().height = productListView
						.getLayoutParams().height
						+ (97 * height)
						+ BitmapUtils.dip2px(MoreActivity.this, 10)
						* (height + 1);

				tuijianAdapter.setData(tuijianGridDatas);
				tuijianGridView.setAdapter(tuijianAdapter);
				// A view inflated with no parent may have no layout params yet, so they are
				// created here with the same height; otherwise only the existing height is
				// changed.
				if (tuijianGridView.getLayoutParams() == null) {
					tuijianGridView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, (97 * height)
									+ BitmapUtils.dip2px(MoreActivity.this, 10)
									* (height + 1)));
					tuijianGridView.requestLayout();
				} else {
					tuijianGridView.getLayoutParams().height = (97 * height)
							+ BitmapUtils.dip2px(MoreActivity.this, 10)
							* (height + 1);
				}
				productListView.requestLayout();
				tuijianGridView.setFastScrollEnabled(false);
				tuijianGridView.setFocusable(false);
			}

			// A failed request is ignored, so the grid stays empty and the list keeps its base
			// height.
			@Override
			public void onFailure(Throwable error, String content) {
			}
		});
	}

	@Override
	protected boolean hasBanner() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Dispatches on which view fired and the position; list positions are indexes into the item
	 * arrays, grid positions are indexes into tuijianGridDatas.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 账号
		if (parent.equals(accountListView) && position == 0) {// 登录
			// Dialogs are attached to the parent activity when there is one, falling back to this
			// activity otherwise.
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent() == null ? this : getParent());
			builder.setMessage("您确定要注销登录吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirming logout clears the in-memory user, blanks the stored
							// username and password, resets the login type and token, turns row 0
							// back into the login label, removes all WebView cookies and
							// broadcasts the refresh-personal action.
							mApplication.getUserInfo().clearUserInfo();
							SharedPreferences sp = getSharedPreferences(
									"com.solvalor.sprite.user",
									MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("username",
									"");
							editor.putString("password",
									"");
							editor.commit();
							mApplication.putLoginType("");
							// 清除token信息
							LoginUtils loginUtils = new LoginUtils(
									MoreActivity.this);
							loginUtils.clearTokenInfo();
							accountListDatas.get(0).put("text", "登录");
							accountListDatas.get(0).put("logout", "");
							accountAdapter.notifyDataSetChanged();

							// 清除cookie
							CookieSyncManager
									.createInstance(MoreActivity.this);
							CookieManager cookieManager = CookieManager
									.getInstance();
							cookieManager.removeAllCookie();

							sendBroadcast(new Intent(
									"com.solvalor.sprite.refreshPersonalAction"));
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			// 登录了就注销，未登录就登陆
			if (mApplication.getUserInfo().getuId() != null
					&& accountListDatas.get(0).get("logout").equals("注销")) {
				builder.create().show();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} else if (parent.equals(accountListView) && position == 1) {// 我的下载
			Intent intent = new Intent(this, DownloadRecipeListActivity.class);
			startActivity(intent);
		} else if (parent.equals(accountListView) && position == 3) {// 清除缓存
			// Position 2, the sound setting row, has no branch here, so tapping it does nothing.
			doClearCacheAll();
		}

		// 产品栏
		else if (parent.equals(productListView) && position == 0) {// 意见反馈
			// A network status of 0 only shows the check-network toast; otherwise feedback needs a
			// user id, and users without one are sent to login first.
			if (SpriteEnvironment.mCurrentNetWorkStatus == 0) {
				Toast.makeText(this, "请检测网络是否连接.", Toast.LENGTH_SHORT).show();
			} else {
				if (mApplication.getUserInfo().getuId() == null) {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else {
					showFeedBackDialog();
				}
			}

		} else if (parent.equals(productListView) && position == 1) {// 关于我们
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
		} else if (parent.equals(productListView) && position == 2) {// 新版本检测
			// 检查更新
			checkAppUpdate();
		}

		// tuijian
		else if (parent.equals(tuijianGridView)) {
			// Opens the item's download URL with ACTION_VIEW; the position maps straight onto
			// tuijianGridDatas because the grid has no header.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(tuijianGridDatas.get(position).get(
							"downloadurl")));
			startActivity(intent);
		}
	}

	/**
	 * 清除缓存
	 */
	private void doClearCacheAll() {
		Activity activity = getParent();
		if (activity == null) {
			activity = this;
		}
		// The progress dialog is kept in a field so the worker's UI callback can dismiss it.
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage("删除中...");
		// show() is wrapped so that a failure to display the dialog does not stop the clearing.
		try {
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Deletion runs on a worker thread to keep file I/O off the UI thread; the dismissal and
		// the toast are posted back with runOnUiThread because views may only be touched there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The external-storage folders are cleared only when the sdcard status equals 11;
				// the internal cache image folder is cleared every time.
				if (SpriteEnvironment.mCurrentSdcardStatus == 11) {
					mApplication.clearAllCache("/sdcard/recipes/sprite/image/");
					mApplication.clearAllCache("/sdcard/recipes/sprite/cache/");
				}
				mApplication.clearAllCache(getCacheDir().getAbsolutePath()
						+ "/recipes_sprite/image/");
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checks isShowing because show() above may have failed.
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						showTextToast("清除缓存成功!");
					}
				});
			}
		}).start();
	}

	/**
	 * 1. 意见反馈 对话框布局
	 */
	Dialog feedBackDialog;

	/**
	 * Builds a title-less feedback dialog that taps outside do not close; OK dismisses it and then
	 * posts the typed text, Cancel only dismisses.
	 */
	private void showFeedBackDialog() {
		// 创建对话框
		feedBackDialog = new Dialog(getParent() == null ? this : getParent());
		feedBackDialog.setCanceledOnTouchOutside(false); // 点击其他区域的时候不关闭
		feedBackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		feedBackDialog.setContentView(R.layout.feed_back_layout);
		// Final so the OK listener can pass it to sendFeedBackContent, which keeps the same
		// EditText to resend after a re-login.
		final EditText edittext = (EditText) feedBackDialog
				.findViewById(R.id.feed_back_edittext_id);
		Button okButton = (Button) feedBackDialog
				.findViewById(R.id.feed_back_ok_button);
		Button cancleButton = (Button) feedBackDialog
				.findViewById(R.id.feed_back_cancle_button);
		okButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedBackDialog.dismiss();
				sendFeedBackContent(edittext);
			}
		});
		cancleButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedBackDialog.dismiss();
			}
		});
		feedBackDialog.show();
	}

	// 发送意见反馈
	private void sendFeedBackContent(final EditText edittext) {
		// Maps the stored login type string to the numeric code sent to the server: the three
		// third-party types give 1, 2 and 3, while native, null or any other value leave 0.
		String loginType = "0";
		if (mApplication.getLoginType() != null
				&& mApplication.getLoginType().equals(
						"com.solvalor.sprite.logintype.sina")) {
			loginType = "1";
		} else if (mApplication.getLoginType() != null
				&& mApplication.getLoginType().equals("com.solvalor.sprite.logintype.qq")) {
			loginType = "2";
		} else if (mApplication.getLoginType() != null
				&& mApplication.getLoginType().equals(
						"com.solvalor.sprite.logintype.qqweibo")) {
			loginType = "3";
		} else if (mApplication.getLoginType() != null
				&& mApplication.getLoginType().equals("com.solvalor.sprite.logintype.native")) {
			loginType = "0";
		}
		// The session id and login type go in the query string; the message and source tag go in
		// the POST body.
		String url = "https://mapi.recipes.example/client/sprite/ic.php?ac=info&op=feedback"
				+ "&sid=" + mApplication.getUserInfo().getSid()
				+ "&logintype=" + loginType
				+ HttpUtils.commentParams(getApplicationContext());

		RequestParams params = new RequestParams();
		// The text is trimmed, so whitespace-only feedback is sent as an empty message.
		params.put("message", edittext.getText().toString().trim());
		params.put("befrom", "sprite_android");

		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// Both stay null unless the response carries the matching tags.
				String codetext = null;
				String errorDesc = null;
				try {
					XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
					parser.setInput(new StringReader(content));// 设置输入流
					int eventType = parser.getEventType();// 得到事件类型
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG: {
							if ("error_code".equals(parser.getName())) {
								codetext = parser.nextText().trim();

							} else if ("error_descr".equals(parser.getName())) {
								errorDesc = parser.nextText().trim();

							}

						}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						eventType = parser.next();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// A response with no error_code text is reported as a network error.
				if (codetext == null || "".equals(codetext)) {
					showTextToast("网络异常");
				} else {
					int code = Integer.valueOf(codetext);
					// A positive code counts as success. For -10 the application logs in again
					// and, if its handler gets what > 0, the same EditText content is sent again;
					// -100 shows a timeout toast and other negative results open the login screen.
					// Any other code reports failure.
					if (code > 0) {
						dismissProgressDialog();
						showTextToast("反馈成功!");
					} else if (code == -10) {
						mApplication.login(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what > 0) {
									sendFeedBackContent(edittext);
								} else if (msg.what == (-100)) {
									Toast.makeText(MoreActivity.this,
											"网络超时", Toast.LENGTH_SHORT).show();
								} else if (msg.what < 0) {
									Intent intent = new Intent(
											MoreActivity.this, LoginActivity.class);
									startActivity(intent);
								}
								// The progress dialog is dismissed whatever the login result.
								dismissProgressDialog();
							}
						});
					} else {
						dismissProgressDialog();
						showTextToast("反馈失败!");
					}
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				showTextToast("网络异常");
			}
		});

	}

	/**
	 * 版本更新
	 */
	private void checkAppUpdate() {
		// Every path below (empty body, parse error, parsed result, request failure) dismisses
		// this dialog.
		showProgressDialog();

		// A fresh local client that shadows the field for this request only.
		AsyncHttpClient client = new AsyncHttpClient();
		// Collects version, version_code, descr, url and release_time by tag name; a tag missing
		// from the response is simply absent from the map.
		final HashMap<String, String> appInfo = new HashMap<String, String>();
		String url = "http://mapi.recipes.example/client/sprite/ic.php?ac=app&op=version&from=android"
				+ HttpUtils.commentParams(getApplicationContext());
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// An empty body is reported as a timeout.
				if (content == null || content.equals("")) {
					showTextToast("网络超时");
					dismissProgressDialog();
				} else {
					try {
						XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
						parser.setInput(new StringReader(content));// 设置输入流
						int eventType = parser.getEventType();// 得到事件类型
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG: {
								if ("version".equals(parser.getName())) {
									appInfo.put("version",
											parser.nextText().trim());
								} else if ("version_code".equals(parser.getName())) {
									appInfo.put("version_code",
											parser.nextText().trim());
								} else if ("descr".equals(parser.getName())) {
									appInfo.put("descr",
											parser.nextText().trim());
								} else if ("url".equals(parser.getName())) {
									appInfo.put("url",
											parser.nextText().trim());
								} else if ("release_time".equals(parser.getName())) {
									appInfo.put("release_time",
											parser.nextText().trim());
								}
							}
								break;
							case XmlPullParser.END_TAG:
								break;
							default:
								break;
							}
							eventType = parser.next();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showTextToast("网络超时");
						dismissProgressDialog();
						return;
					}

					dismissProgressDialog();
					// The dialog is dismissed before UpdateApp is handed the parsed map; a false
					// result from checkUpdate shows the no-update toast.
					UpdateApp ua = new UpdateApp(getParent() == null ? MoreActivity.this : getParent());
					boolean b = ua.checkUpdate(appInfo);
					if (!b) {
						showTextToast("没有检测到更新");
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showTextToast("网络超时");
				dismissProgressDialog();
			}
		});
	}

}
