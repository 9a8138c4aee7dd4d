/*
 * Uploads a previously captured photo with a message as a report on one recipe. The image is shown
 * and later sent from a fixed external-storage path. The banner finish button posts a multipart
 * request through HttpFileUpTool, with the user's sid and recipeId in the URL, and a Handler
 * receives the outcome. reportSuccess reads error_code and error_descr from the XML reply: a
 * positive code broadcasts a refresh action and finishes with RESULT_OK, -10 logs in again and
 * resends, and anything else shows an error.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalor.sprite.BaseActivity;
import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.http.AsyncHttpClient;
import com.solvalor.sprite.util.HttpFileUpTool;
import com.solvalor.sprite.util.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reports back to the caller: RESULT_CANCELED from the back button, RESULT_OK after a successful
 * upload.
 */
public class UploadPhotoReprotActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Directory shared by the preview and the upload; REPORT_PHOTO names the file inside it.
	 */
	private static final String CAMERA_WITH_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meishichina/sprite/camera/tmp/";
	private static final String REPORT_PHOTO = "report_photo.jpg";

	AsyncHttpClient client;
	ImageView uploadImage;
	EditText editText;
	SpriteApplication mApplication;
	/**
	 * Read from the "recipeId" extra and stays null when the intent carries no extras.
	 */
	String recipeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = new AsyncHttpClient();
		mApplication = (SpriteApplication) getApplication();
		initView();
		if(getIntent() != null && getIntent().getExtras() != null){
			recipeId = getIntent().getExtras().getString("recipeId");
		}
	}
	
	private void initView(){
		setMainTabFrameLayout(R.layout.upload_photo_report_layout,R.layout.back_finish_banner);   
		((TextView)mainTabBanner.findViewById(R.id.banner_text_id)).setText("上传作品");
		mainTabBanner.findViewById(R.id.banner_back).setOnClickListener(this);
		((Button)mainTabBanner.findViewById(R.id.banner_finish)).setOnClickListener(this);
		
		uploadImage = (ImageView)mainTabContainer.findViewById(R.id.upload_photo_report_image);
		editText = (EditText)mainTabContainer.findViewById(R.id.upload_photo_report_edit_id);

		// decodeFile returns null when the file is missing or unreadable, which leaves the image
		// view empty.
		uploadImage.setImageBitmap(BitmapFactory.decodeFile(CAMERA_WITH_PATH + REPORT_PHOTO));
	}
	
	@Override
	protected boolean hasBanner() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.banner_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.banner_finish:
			sendPhotoReport();
			break;

		default:
			break;
		}
	}
	
	private void sendPhotoReport(){
		// The dialog stays up until one of the result paths below dismisses it.
		showProgressDialog();
		HashMap<String, String> source = new HashMap<String, String>();
		HashMap<String, File> files = new HashMap<String, File>();
		source.put("befrom", "sprite_android");
		source.put("message", editText.getText().toString());
		files.put("file", new File(CAMERA_WITH_PATH + REPORT_PHOTO));
		try {
			String url = "https://mapi.recipes.example/client/sprite/ic.php?ac=recipe&op=report&sid=" + mApplication.getUserInfo().getSid() + "&id=" + recipeId 
			+ HttpUtils.commentParams(getApplicationContext());
			// what 1 carries the reply body under the "content" key, and -1 means failure; any
			// other value leaves the dialog showing.
			HttpFileUpTool.post(url, source, files, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 1){
						reportSuccess(msg.getData().getString("content"));
					}else if (msg.what == -1) {
						dismissProgressDialog();
						Toast.makeText(UploadPhotoReprotActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			dismissProgressDialog();
			Toast.makeText(UploadPhotoReprotActivity.this, "网络请求失败！", Toast.LENGTH_LONG).show();
		}
	}
	
	private void reportSuccess(String content){
		// Both stay null when their tags are absent; parse errors are printed, and a null code
		// falls through to the final else branch.
		String code = null,des = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			
			while(event != XmlPullParser.END_DOCUMENT){
				switch (event) {
				case XmlPullParser.START_TAG:
					if("error_code".equals(parser.getName())){
						code = parser.nextText().trim();
					}
					if("error_descr".equals(parser.getName())){
						des = parser.nextText().trim();
					}
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(code != null && !code.equals("") && (Integer.valueOf(code) > 0)){
			Intent intent = new Intent("com.solvalor.sprite.refreshPersonalAction");
			sendBroadcast(intent);
			Toast.makeText(UploadPhotoReprotActivity.this, des, Toast.LENGTH_LONG).show();
			dismissProgressDialog();
			setResult(RESULT_OK);
			finish();
		}else if (code != null && !code.equals("") && (Integer.valueOf(code) == -10)) {
			mApplication.login(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what > 0){
						dismissProgressDialog();
						// sendPhotoReport shows the dialog again, so return skips the final
						// dismiss.
						sendPhotoReport();
						return;
					}else if (msg.what == -100) {
						Toast.makeText(UploadPhotoReprotActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
					}else if (msg.what < 0) {
						Intent intent = new Intent(UploadPhotoReprotActivity.this,LoginActivity.class);
						startActivity(intent);
					}
					dismissProgressDialog();
				}
			});
		}else {
			Toast.makeText(this, "网络请求失败！", Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
		}
	}
}
