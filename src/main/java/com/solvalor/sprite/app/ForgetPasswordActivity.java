/*
 * Screen where the user enters an email address to request a password reset. The banner's back
 * button closes it, and its right button runs doForgetPasswordRequest, which checks the network,
 * an empty field and the email pattern in that order, showing a toast on the first failure. A
 * valid address is posted as the "email" form field, and the XML reply is read for error_code and
 * error_descr: a positive code tells the user to check their mailbox and closes the screen, and
 * any other code shows the server's description. The progress dialog opens before the request and
 * is dismissed first in both callbacks.
 */
package com.solvalor.sprite.app;

import app.request.RequestSender;
import app.request.http.RequestParams;
import app.request.http.ResultListener;
import app.runtime.AppRuntime;

import android.os.Bundle;
import android.util.Patterns;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalor.activity.BaseActivity;
import com.solvalor.sprite.R;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	EditText emailEditText;
	RequestSender client;
	View back;
	Button finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = new RequestSender();
		initView();
	}

	private void initView() {
		setContentView(R.layout.forget_password);
		emailEditText = (EditText) findViewById(R.id.forget_password_edit_text);
		back = findViewById(R.id.base_banner_back_button);
		finish = (Button) findViewById(R.id.base_banner_right_button);
		((TextView) findViewById(R.id.base_banner_title_text)).setText("密码找回");
		back.setVisibility(View.VISIBLE);
		finish.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		finish.setOnClickListener(this);
	}

	@Override
	protected boolean isBannerVisible() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_banner_back_button:
			finish();
			break;
		case R.id.base_banner_right_button:
			this.doForgetPasswordRequest();
			break;

		default:
			break;
		}
	}

	private void doForgetPasswordRequest() {
		String email = "";
		// A null text yields an empty email, which the empty check below then rejects.
		if (emailEditText.getText() == null) {
			email = "";
		} else {
			email = emailEditText.getText().toString();
		}
		// A negative network type means no network connection
		if (AppRuntime.getNetworkType() < 0) {
			Toast.makeText(ForgetPasswordActivity.this, "请检测网络是否链接.", Toast.LENGTH_SHORT).show();
		} else if (email.equals("")) {
			Toast.makeText(ForgetPasswordActivity.this, "邮箱不能为空.", Toast.LENGTH_SHORT).show();
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			Toast.makeText(ForgetPasswordActivity.this, "邮箱格式不正确.", Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.put("email", email);
			String url = RequestSender.serverUrl("http://mapi.recipeapp.example/client/sprite/ic.php?ac=user&op=repass");
			client.postForm(url, params, new ResultListener() {
				@Override
				public void onSuccess(String content) {
					ForgetPasswordActivity.this.dismissProgressDialog();
					// A null or empty reply is reported as a timeout rather than parsed.
					if (content != null && !content.equals("")) {
						HashMap<String, String> result = new HashMap<String, String>();
						String data;
						int errorCode;
						try {
							XmlPullParser pullParser = Xml.newPullParser();
							pullParser.setInput(new StringReader(content));
							// Every parser event is visited, but only the text of error_code and
							// error_descr start tags is kept; a repeated tag overwrites the
							// earlier value.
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
							// A missing error_code makes parseInt throw, so it lands in the catch:
							// a generic error toast and an early return.
							errorCode = Integer.parseInt(result.get("error_code"));
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ForgetPasswordActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
							return;
						}
						// Codes above 0 mean success; 0 or below shows error_descr, which may be
						// absent from the reply.
						if (errorCode > 0) {
							Toast.makeText(ForgetPasswordActivity.this, "请登录您的邮箱修改密码.", Toast.LENGTH_SHORT).show();
							ForgetPasswordActivity.this.finish();
						} else {
							Toast.makeText(ForgetPasswordActivity.this, result.get("error_descr"), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ForgetPasswordActivity.this, "网络超时.", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					// Any transport failure gives one fixed retry message, whatever the status
					// code.
					ForgetPasswordActivity.this.dismissProgressDialog();
					Toast.makeText(ForgetPasswordActivity.this, "网络错误,请重试.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
