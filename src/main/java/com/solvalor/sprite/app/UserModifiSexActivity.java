/*
 * Edits the user's gender with two tappable rows that act as one choice, each showing a check
 * image. The sex field holds the pending choice. onCreate seeds it and the check images from
 * UserManager.userInfo.sex. A row tap changes it and swaps both images. The submit button sends it
 * as a string to ApiClient.modifySex with a ModifySexCallback while the loading view shows.
 */
package com.solvalor.sprite.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.util.ToastUtil;

/**
 * 修改性别
 * 
 */
public class UserModifiSexActivity extends BaseActivity implements OnClickListener {

	/*
	 * UI
	 */
	ImageView backButton;	// 返回按钮
	Button submitButton;	// 提交按钮
	TextView titleText;	// 标题
	RelativeLayout femaleLayout;	// 选择女性的布局
	RelativeLayout maleLayout;	// 选择男性的布局
	ImageView femaleCheck;	// 选择女性的打勾
	ImageView maleCheck;	// 选择男性的打勾

	/*
	 * 其他数据成员
	 */
	int sex = 0;	// 性别

	/*
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_modifi_sex);
		
		// 初始化UI
		
			// 顶部栏
			backButton = (ImageView) findViewById(R.id.imageView_topbar_back);
			submitButton = (Button) findViewById(R.id.button_topbar_send);
			titleText = (TextView) findViewById(R.id.textView_topbar_title);
			backButton.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			submitButton.setText("提交");
			titleText.setText("修改性别");
			submitButton.setBackgroundResource(R.drawable.bg_button_red);
			backButton.setOnClickListener(this);
			submitButton.setOnClickListener(this);
			
			//女性
			femaleLayout = (RelativeLayout) findViewById(R.id.relativeLayout_modifisex_female);
			
			//男性
			maleLayout = (RelativeLayout) findViewById(R.id.relativeLayout_modifisex_male);
			
			//女性打勾
			femaleCheck = (ImageView) findViewById(R.id.imageView_modifisex_female);
			
			//男性打勾
			maleCheck = (ImageView) findViewById(R.id.imageView_modifisex_male);
			
			//初始化
			femaleLayout.setOnClickListener(this);
			maleLayout.setOnClickListener(this);
			
			// 显示性别
			if (UserManager.userInfo.sex == 1) {
				// Code 1 is male, matching the male row handler below; code 2 is female.
				sex = 1;
				maleCheck.setImageResource(R.drawable.ic_checkbox_on);
				femaleCheck.setImageResource(R.drawable.ic_checkbox_off);
			} else if (UserManager.userInfo.sex == 2) {
				sex = 2;
				maleCheck.setImageResource(R.drawable.ic_checkbox_off);
				femaleCheck.setImageResource(R.drawable.ic_checkbox_on);
			} else {
				// Any stored value other than 1 or 2 leaves both rows unchecked and sex at 0, so
				// submit will ask for a choice first.
				maleCheck.setImageResource(R.drawable.ic_checkbox_off);
				femaleCheck.setImageResource(R.drawable.ic_checkbox_off);
			}
		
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
	 * 返回、或提交性别
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.imageView_topbar_back:
			// Back closes without sending; a changed choice is dropped.
			finish();
			break;
		case R.id.button_topbar_send:
			
			// 0, meaning nothing chosen yet, or any other value is refused with a toast, and no
			// request is made.
			if (sex != 1 && sex != 2) {
				ToastUtil.show(getApplicationContext(), "请选择性别");
			} else {
				
				showLoading();
				// The code is sent as text; for example, 2 becomes "2".
				ApiClient.modifySex(getApplicationContext(),
						UserManager.userInfo.uid, sex + "", new ModifySexCallback(this));
			}
			
			break;
			
		case R.id.relativeLayout_modifisex_female:
			
			sex = 2;
			// Both images are set on every tap, so exactly one row appears checked.
			maleCheck.setImageResource(R.drawable.ic_checkbox_off);
			femaleCheck.setImageResource(R.drawable.ic_checkbox_on);
			break;
			
		case R.id.relativeLayout_modifisex_male:
			
			// Male uses code 1, the same value onCreate treats as male.
			sex = 1;
			maleCheck.setImageResource(R.drawable.ic_checkbox_on);
			femaleCheck.setImageResource(R.drawable.ic_checkbox_off);
			break;
		}
	}
}
