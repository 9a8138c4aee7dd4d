/*
 * Edits the user's personal signature in a text box prefilled from UserManager.userInfo.plug_sign.
 * Submitting trims the text and rejects an empty result with a toast. Otherwise it shows the
 * loading view and sends the text through ApiClient.modifySign, handing the trimmed text to
 * ModifySignCallback.
 */
package com.solvalor.sprite.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.util.DensityUtil;
import com.solvalor.sprite.util.InputUtil;
import com.solvalor.sprite.util.StringUtil;
import com.solvalor.sprite.util.ToastUtil;

/**
 * 修改个人签名
 * 
 */
public class UserModifiSignActivity extends BaseActivity implements
OnClickListener  {
	/*
	 * UI
	 */
	ImageView backButton;	// 返回按钮
	Button submitButton;	// 提交按钮
	TextView titleText;	// 标题
	EditText signEdit;	// 签名

	/*
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_modifi_signature);

		backButton = (ImageView) findViewById(R.id.imageView_topbar_back);
		submitButton = (Button) findViewById(R.id.button_topbar_send);
		titleText = (TextView) findViewById(R.id.textView_topbar_title);
		backButton.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		submitButton.setText("提交");
		titleText.setText("修改签名");
		submitButton.setBackgroundResource(R.drawable.bg_button_red);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		signEdit = (EditText) findViewById(R.id.editText_modifisign_sign);
		// Width is the screen width minus a 15dp margin on each side, and height is three quarters
		// of that width. If dip2px gives 30px for 15dp, a 720px screen yields 660px wide and 495px
		// tall.
		final int realScreenWidth = screenWidth - DensityUtil.dip2px(getApplicationContext(), 15f) * 2;
		signEdit.getLayoutParams().width = realScreenWidth;
		signEdit.getLayoutParams().height = (int) (realScreenWidth * 0.75f);
		
		// 显示签名
		signEdit.setText(UserManager.userInfo.plug_sign);
	
	}
	
	/*
	 * 页面需要顶部栏
	 */
	@Override
	protected final boolean hasTitleBar() {
		return true;
	}

	/*
	 * 点击界面左上方按钮。
	 * 返回、或提交签名
	 */
	@Override
	public void onClick(View v) {
		
		// The keyboard is hidden before either action, so it does not stay open after finish or
		// during the request.
		InputUtil.hideSoftInput(v, this);

		switch (v.getId()) {
		
		case R.id.imageView_topbar_back:
			finish();
			break;
			
		case R.id.button_topbar_send:
			
			// Because of the trim, input made only of whitespace counts as empty.
			final String sign = signEdit.getText().toString().trim();
			if (StringUtil.isEmpty(sign)) {
				ToastUtil.show(getApplicationContext(), "请填写您的个性签名");
			} else {
				showLoading();
				// The same trimmed string goes to the callback, so it gets exactly the text that
				// was sent.
				ApiClient.modifySign(
						getApplicationContext(),
						UserManager.userInfo.uid,
						sign, new ModifySignCallback(this, sign));
			}
			break;
		}
	}
}
