/*
 * Lets a logged-in user upload a photo and a description as a report on one recipe, optionally
 * marked for sharing. onCreate reads the recipe id, name and photo File from the intent and
 * registers a receiver for the two third-party login actions, which onDestroy unregisters. It then
 * builds the title bar with a submit button and previews the photo. Tapping the preview opens
 * ImagePicker, whose result in onActivityResult can replace the photo. Submit checks login, then
 * description, then photo before calling ApiClient.uploadReport.
 */
package com.solvalor.sprite.app;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.share.ShareHelper;
import com.solvalor.sprite.util.DensityUtil;
import com.solvalor.sprite.util.ImagePicker;
import com.solvalor.sprite.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class ReportUploadActivity extends BaseActivity implements View.OnClickListener {

	ImageView backButton;
	Button submitButton;
	TextView titleView;
	EditText descriptionEdit;
	ImageView photoView;
	FrameLayout photoLayout;
	ImageView sinaCheck;
	ImageView tencentCheck;
	
	File photo;
	String recipeId;
	String recipeName;
	
	ImagePicker photoPicker;
	
	ShareHelper shareHelper;
	boolean sinaChecked;
	boolean tencentChecked;

	ShareLoginReceiver shareLoginReceiver;
	
	@Override
	protected final boolean hasTitleBar() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		recipeId = getIntent().getStringExtra("id");
		recipeName = getIntent().getStringExtra("name");

		// The photo to upload arrives as a serialized File and may be replaced later by
		// onActivityResult.
		photo = (File) getIntent().getSerializableExtra("photo");
		
		// Listens for the two login broadcast actions for as long as this activity lives;
		// onDestroy removes it.
		shareLoginReceiver = new ShareLoginReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("third_login_sina_receiver");
		filter.addAction("third_login_qqweibo_receiver");
		registerReceiver(shareLoginReceiver, filter);
		
		photoPicker = new ImagePicker(this);
		shareHelper = new ShareHelper(getApplicationContext());
		
		setContentView(R.layout.activity_report_upload);
		
		backButton = (ImageView) findViewById(R.id.backButton);
		submitButton = (Button) findViewById(R.id.rightButton);
		titleView = (TextView) findViewById(R.id.titleBarTitle);
		backButton.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		submitButton.setText("提交");
		submitButton.setTextSize(18f);
		submitButton.setTextColor(Color.parseColor("#ffffff"));
		submitButton.setBackgroundResource(R.drawable.submit_btn);
		titleView.setText("上传作品");
		
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		descriptionEdit = (EditText) findViewById(R.id.reportdescription);
		photoView = (ImageView) findViewById(R.id.reportimg);
		photoLayout = (FrameLayout) findViewById(R.id.reportimglayout);
		sinaCheck = (ImageView) findViewById(R.id.sinaShare);
		tencentCheck = (ImageView) findViewById(R.id.tencentShare);
		
		photoLayout.getLayoutParams().width = screenWidth / 5 * 3;
		// The frame is 3/5 of the screen width and 3/5 of that again in height, in integer steps:
		// 1080 px gives 648 wide and 648 / 5 * 3 = 387 high.
		photoLayout.getLayoutParams().height = screenWidth / 5 * 3 / 5 * 3;
		
		photoView.setOnClickListener(this);
		sinaCheck.setOnClickListener(this);
		tencentCheck.setOnClickListener(this);
		
		// A missing file is only logged, and the frame stays without a preview.
		try {
			Bitmap bitmap = DensityUtil.decodeBitmap(photo.getAbsolutePath(), 500, 500);
			photoView.setImageBitmap(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享上传的作品到指定平台
	 */
	final void shareReport(String platform) {
		String name = recipeName;
		// The link carries the recipe id, and the share text names the recipe twice before
		// appending the link.
		String url = "http://home.recipes.example/wap.php?ac=recipe&id=" + recipeId + "#utm_source=app_icate_android";
		String text = "我做的" + name + "，还凑凑合吧。参照厨艺之家【" + name + "】做的菜。" + url + " @厨艺之家";
		String imagePath = photo.getAbsolutePath();
		shareHelper.share(true, platform, name, text, null, imagePath, url);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The picker is asked to read every result, but the photo changes only on RESULT_OK with
		// an existing file, so a cancelled pick keeps the earlier photo.
		File photo = photoPicker.onResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && photo != null && photo.exists()) {
			this.photo = photo;
			
			try {
				Bitmap bitmap = DensityUtil.decodeBitmap(this.photo.getAbsolutePath(), 500, 500);
				photoView.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
			
		case R.id.rightButton:
			// Trimmed first, so a description of only spaces counts as empty.
			String description = descriptionEdit.getText().toString().trim();
			
			if (!userManager.isLoggedIn()) {
				startActivity(new Intent(this, LoginActivity.class));
				
			} else if (description.equals("")) {
				ToastUtil.show(ReportUploadActivity.this, "描述不能为空");
				
			} else {
				String uid = userManager.user.uid;
				String username = userManager.user.username;
				
				// The file is checked again at submit, because it may have been deleted since it
				// was chosen.
				if (photo != null && photo.exists()) {
					showLoading();
					// The upload sends the user's uid and username, the recipe id, the
					// description, a fixed client tag and the file.
					ApiClient.uploadReport(ReportUploadActivity.this, uid, username, recipeId, description, "sprite_android",
							photo, new UploadCallback(this));
					
				} else {
					ToastUtil.show(ReportUploadActivity.this, "照片获取失败，请重新选择");
				}
			}
			break;
			
		case R.id.reportimg:
			photoPicker.pickImage(null, false);
			break;
			
		case R.id.sinaShare:
			// A tap on a platform that is not yet authorized starts authorization instead of
			// toggling, so the check mark can be set only after authorization.
			if (!shareHelper.isAuthorized(SinaWeibo.NAME)) {
				shareHelper.authorize(SinaWeibo.NAME, false);
			} else {
				if (sinaChecked) {
					sinaCheck.setImageResource(R.drawable.sina_share_select_no);
					sinaChecked = false;
				} else {
					sinaCheck.setImageResource(R.drawable.sina_share_select);
					sinaChecked = true;
				}
			}
			break;
			
		case R.id.tencentShare:
			if (!shareHelper.isAuthorized(TencentWeibo.NAME)) {
				shareHelper.authorize(TencentWeibo.NAME, false);
			} else {
				if (tencentChecked) {
					tencentCheck.setImageResource(R.drawable.tencent_share_select_no);
					tencentChecked = false;
				} else {
					tencentCheck.setImageResource(R.drawable.tencent_share_select);
					tencentChecked = true;
				}
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered here to match the registerReceiver call in onCreate.
		if (shareLoginReceiver != null) {
			unregisterReceiver(shareLoginReceiver);
		}
		
		super.onDestroy();
	}

}
