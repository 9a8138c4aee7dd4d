package com.solvalor.sprite.app;

import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalor.sprite.BaseActivity;
import com.solvalor.sprite.R;
import com.solvalor.sprite.http.AsyncHttpClient;
import com.solvalor.sprite.http.AsyncHttpResponseHandler;
import com.solvalor.sprite.http.RequestParams;
import com.solvalor.sprite.util.HttpUtils;
import com.solvalor.sprite.util.SpriteEnvironment;
import com.solvalor.sprite.util.StringUtil;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Asks the server to send a password reset for the entered email address.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	EditText emailEditText;
	AsyncHttpClient client;
	View back;
	Button finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = new AsyncHttpClient();
		initView();
	}

	private void initView() {
		setMainTabFrameLayout(R.layout.forget_password, R.layout.back_finish_banner);
		emailEditText = (EditText) mainTabContainer.findViewById(R.id.forget_password_edit_text);
		back = mainTabBanner.findViewById(R.id.banner_back);
		finish = (Button) mainTabBanner.findViewById(R.id.banner_finish);
		((TextView) mainTabBanner.findViewById(R.id.banner_text_id)).setText("密码找回");
		back.setOnClickListener(this);
		finish.setOnClickListener(this);
	}

	@Override
	protected boolean hasBanner() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.banner_back:
			finish();
			break;
		case R.id.banner_finish:
			this.doForgetPasswordRequest();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order: network status, empty input, email format. Only when all three pass is
	 * the request posted, with a progress dialog that both callbacks dismiss.
	 */
	private void doForgetPasswordRequest() {
		String email = "";
		if (emailEditText.getText() == null) {
			email = "";
		} else {
			email = emailEditText.getText().toString();
		}
		// 0 means no network connection
		if (SpriteEnvironment.mCurrentNetWorkStatus == 0) {
			Toast.makeText(ForgetPasswordActivity.this, "请检测网络是否链接.", Toast.LENGTH_SHORT).show();
		} else if (email.equals("")) {
			Toast.makeText(ForgetPasswordActivity.this, "邮箱不能为空.", Toast.LENGTH_SHORT).show();
		} else if (!StringUtil.isValidEmail(email)) {
			Toast.makeText(ForgetPasswordActivity.this, "邮箱格式不正确.", Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("email", email);
			RequestParams params = new RequestParams(map);
			String url = "http://mapi.recipeapp.example/client/sprite/ic.php?ac=user&op=repass"
					+ HttpUtils.commentParams(getApplicationContext());
			client.post(this, url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					ForgetPasswordActivity.this.dismissProgressDialog();
					// The reply is XML. Only the error_code and error_descr elements are kept, and
					// nextText consumes each element's text.
					if (content != null && !content.equals("")) {
						HashMap<String, String> result = new HashMap<String, String>();
						String data;
						try {
							XmlPullParser pullParser = Xml.newPullParser();
							pullParser.setInput(new StringReader(content));
							for (int type = pullParser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = pullParser
									.next()) {
								switch (type) {
								case XmlPullParser.START_TAG:
									data = pullParser.getName();
									if ("error_code".equals(data)) {
										result.put("error_code", pullParser.nextText().trim());
									} else if ("error_descr".equals(data)) {
										result.put("error_descr", pullParser.nextText().trim());
									}
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ForgetPasswordActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
							return;
						}
						// An error_code above 0 means success: the user is told to check their
						// mailbox and the screen closes. Any other value shows the server's
						// error_descr.
						if (Integer.valueOf(result.get("error_code")) > 0) {
							Toast.makeText(ForgetPasswordActivity.this, "请登录您的邮箱修改密码.", Toast.LENGTH_SHORT).show();
							ForgetPasswordActivity.this.finish();
						} else {
							Toast.makeText(ForgetPasswordActivity.this, result.get("error_descr"), Toast.LENGTH_SHORT).show();
						}
					} else {
						// An empty or null body is reported as a timeout.
						Toast.makeText(ForgetPasswordActivity.this, "网络超时.", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					ForgetPasswordActivity.this.dismissProgressDialog();
					Toast.makeText(ForgetPasswordActivity.this, "网络错误,请重试.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
