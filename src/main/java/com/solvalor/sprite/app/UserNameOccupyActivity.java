/*
 * Completes a third-party login when a user name has to be chosen again. The intent supplies the
 * platform type, nickname, openid, token, expiry and an error text, and the nickname prefills the
 * name field. The static submit checks the network and a non-empty name, then calls the ApiClient
 * bind method that matches appType (QZone, Sina Weibo or Tencent Weibo). handleBindResult turns a
 * numeric bind result into either a stored login or an error toast.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.util.NetworkUtil;
import com.solvalor.sprite.util.ToastUtil;

public class UserNameOccupyActivity extends BaseActivity {

	/**
	 * UI
	 */
	ImageView backButton;
	Button submitButton;
	TextView titleText;
	EditText nameInput;
	TextView errorView;

	/**
	 * 其它
	 */
	String nickname;
	String token;
	String expires;
	String errorMessage;
	String openId;
	SpriteApplication app6;
	/**
	 * It is only compared as NAME.equals(appType), so a null read from the intent simply matches
	 * none of the platforms.
	 */
	String appType = "";

	/*
	 * 提交新用户名，按第三方平台类型绑定账号
	 */
	static void submit(UserNameOccupyActivity activity) {
		String newName;
		// A null Editable is treated as an empty name.
		if (activity.nameInput.getText() == null) {
			newName = "";
		} else {
			newName = activity.nameInput.getText().toString();
		}

		// The network is checked first, so with networkType 0 the name is not looked at.
		if (NetworkUtil.networkType == 0) {
			Toast.makeText(activity, "请检测网络是否链接.", Toast.LENGTH_SHORT).show();
		} else if (newName.equals("")) {
			Toast.makeText(activity, "用户名不能为空.", Toast.LENGTH_SHORT).show();
		} else {
			activity.showLoading();
			if (QZone.NAME.equals(activity.appType)) {
				// Each bind call sends the same openid, token, expiry, new name and the fixed
				// client tag "sprite_android". Only the endpoint and the callback class differ by
				// platform.
				ApiClient.bindQZone(activity, activity.openId, activity.token,
						activity.expires + "", newName, "sprite_android",
						new QZoneBindCallback(activity));
			} else if (SinaWeibo.NAME.equals(activity.appType)) {
				ApiClient.bindSinaWeibo(activity, activity.openId, activity.token,
						activity.expires + "", newName, "sprite_android",
						new SinaWeiboBindCallback(activity));
			} else if (TencentWeibo.NAME.equals(activity.appType)) {
				ApiClient.bindTencentWeibo(activity, activity.openId, activity.token,
						activity.expires + "", newName, "sprite_android",
						new TencentWeiboBindCallback(activity));
			}
		}
	}

	/*
	 * 处理绑定结果（大于0为用户ID，其余为错误码）
	 */
	static void handleBindResult(UserNameOccupyActivity activity, int result) {
		// A positive result is the new user id. For example, 1024 is stored as the uid string
		// "1024" and saved as the login uid, the login broadcast is sent, and the screen closes.
		if (result > 0) {
			ToastUtil.show(activity, "登陆成功");
			activity.app6.userInfo.uid = result + "";
			activity.app6.saveLoginUid(result + "");
			activity.sendBroadcast(new Intent("com.solvalor.sprite.login.receive"));
			activity.finish();
		} else if (result == -1) {
			ToastUtil.show(activity.getApplicationContext(), "用户名不合法");
		} else if (result == -2) {
			ToastUtil.show(activity.getApplicationContext(), "包含不允许注册的词语");
		} else if (result == -3) {
			ToastUtil.show(activity.getApplicationContext(), "用户名已经存在");
		} else if (result == -4) {
			ToastUtil.show(activity.getApplicationContext(), "绑定用户错误");
		} else {
			ToastUtil.show(activity.getApplicationContext(), "登陆失败");
		}
	}

	@Override
	protected final boolean hasTitleBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Kept so handleBindResult can write the uid into the application's userInfo.
		app6 = (SpriteApplication) getApplication();

		setContentView(R.layout.activity_usernameoccupy);
		nameInput = (EditText) findViewById(R.id.editText_username_occupy_newname);
		errorView = (TextView) findViewById(R.id.textView_username_occupy_error);
		backButton = (ImageView) findViewById(R.id.imageView_topbar_back);
		submitButton = (Button) findViewById(R.id.button_topbar_send);
		titleText = (TextView) findViewById(R.id.textView_topbar_title);
		backButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setBackgroundResource(R.drawable.bg_button_red);
		submitButton.setText("提交");

		backButton.setOnClickListener(new OccupyBackListener(this));
		submitButton.setOnClickListener(new OccupySubmitListener(this));

		// getStringExtra returns null for a missing extra, which replaces the empty default of
		// appType.
		appType = getIntent().getStringExtra("apptype");
		nickname = getIntent().getStringExtra("nickname");
		openId = getIntent().getStringExtra("openid");
		token = getIntent().getStringExtra("token");
		expires = getIntent().getStringExtra("expires");
		errorMessage = getIntent().getStringExtra("errorText");

		nameInput.setText(nickname);
		errorView.setText(errorMessage);
		// The error text appears both in the error view and as the top-bar title.
		titleText.setText(errorMessage);
	}
}
