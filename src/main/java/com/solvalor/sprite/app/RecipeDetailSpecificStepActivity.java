/*
 * Shows a recipe's steps as swipeable full-screen pages, one per step, plus a final page whose
 * button starts a photo-report upload. initView reads the recipe, the starting page index and the
 * origin from the launching Intent's extras, and posts the page change so it runs only after the
 * pages exist. The camera path goes through doUploadPhotoReport, then a CAMERA_WITH_DATA result,
 * then doCropBitmap. The crop result comes back as PHOTO_PICKED_WITH_DATA, the same code the
 * gallery path returns. On that code, an existing temp image opens UploadPhotoReprotActivity with
 * the recipe id. reportImageFile and CAMERA_WITH_PATH are the state shared between the popup
 * handlers and the result handlers.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalor.sprite.BaseActivity;
import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.domain.RecipeDetailInfo;
import com.solvalor.sprite.image.SpriteImageView;
import com.solvalor.sprite.util.SpriteEnvironment;
import com.solvalor.sprite.util.StringUtil;
import com.solvalor.sprite.widget.MultiViewSlideGroup;

import java.io.File;
import java.util.HashMap;

/**
 * @description  菜谱详情 - 具体步骤
 * 
 *
 */
public class RecipeDetailSpecificStepActivity extends BaseActivity {
	/**
	 * 多个viewGroup,支持滑动效果
	 */
	MultiViewSlideGroup multiViewGroup;
	/**
	 * 菜谱详情，由上一个Activity传递
	 */
	RecipeDetailInfo detailInfo;
	/**
	 * 用来初始化MultiViewGroup的当前页面
	 */
	int position;
	/**
	 * 来自于哪一个Activity，可以用来判断图片加载方式
	 */
	String from;
	/**
	 * Used by the upload button to check whether a user is logged in (a null uId means not logged
	 * in).
	 */
	SpriteApplication mApplication;
	
	PopupWindow popWindow;	//popup窗口：用来在上传报告时选择相机还是相册
	/**
	 * Set in doUploadPhotoReport and passed as EXTRA_OUTPUT to the camera and gallery intents, so
	 * the chosen image is written here; onActivityResult rebuilds it from the same path if it is
	 * still null.
	 */
	File reportImageFile = null;	//拍摄或者裁剪后的报告文件
	private static final String REPORT_PHOTO = "report_photo.jpg";
	/**
	 * Request codes that onActivityResult switches on; the crop step also reuses
	 * PHOTO_PICKED_WITH_DATA, so a cropped camera photo reaches the same branch as a gallery pick.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;		// 用来标识相册获取照片的结果
	private static final int CAMERA_WITH_DATA = 3023;			// 用来标识照相机采集照片的结果
	/**
	 * Static and empty until doUploadPhotoReport fills it; doCropBitmap reads it to find the photo
	 * the camera wrote.
	 */
	private static String CAMERA_WITH_PATH = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (SpriteApplication)getApplication();
		initView();
		
	}
	
	private void initView() {
		// Runs before the lookups below, which search mainTabContainer and mainTabBanner.
		setMainTabFrameLayout(R.layout.recipe_step_specific, R.layout.base_back_banner);
		
		multiViewGroup = (MultiViewSlideGroup)mainTabContainer.findViewById(R.id.recipe_detail_specific_step_multi_view);
		if(getIntent()!=null && getIntent().getExtras()!=null) {
			// Bundle.getInt returns 0 when the key is absent, so the first step page is shown by
			// default.
			position = getIntent().getExtras().getInt("position");
			detailInfo = (RecipeDetailInfo)getIntent().getExtras().getSerializable("detailInfo");
			from = getIntent().getExtras().getString("from");
		}
		((TextView)mainTabBanner.findViewById(R.id.titlebar)).setText(detailInfo.getTitle());
		
		mainTabBanner.findViewById(R.id.base_back_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecipeDetailSpecificStepActivity.this.finish();
			}
		});
	
		// One page per step in list order, so page i shows step i; with zero steps only the report
		// page is added.
		for(int i=0; i<detailInfo.getStepsCount(); i++) {
			
			View stepItem = mLayoutInflater.inflate(R.layout.recipe_step_specific_item, null);
			
			SpriteImageView image = (SpriteImageView)stepItem.findViewById(R.id.recipe_detail_specific_step_cover);
			TextView stepContent = (TextView)stepItem.findViewById(R.id.recipe_detail_specific_step_content);
			// In the image call below, a null "from" passes null as the second argument; otherwise
			// it passes RecipeDetailActivity.downLoadDir plus the MD5 of the picture URL, the same
			// naming that screen uses.
			TextView stepInfo = (TextView)stepItem.findViewById(R.id.recipe_detail_specific_step_num_info);
			
			// 若活动来自于菜谱详情界面，则按照还界面的加载方式
			image.setImageUrl(detailInfo.getStepsList().get(i).get("pic"), 
					from==null?null:RecipeDetailActivity.downLoadDir+StringUtil.getMD5String(detailInfo.getStepsList().get(i).get("pic")));
			stepContent.setText(detailInfo.getStepsList().get(i).get("note"));
			// Page counter text, e.g. the third of five steps (i = 2) reads "3/5".
			stepInfo.setText(new StringBuilder().append(i+1).append("/").append(detailInfo.getStepsCount()).toString());
			multiViewGroup.addView(stepItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		
		//添加最后的界面。
		View lastItem = mLayoutInflater.inflate(R.layout.recipe_step_specific_last_item, null);
		
		Button button = (Button)lastItem.findViewById(R.id.recipe_step_last_item_upload_report);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A status of 0 is treated as no connection; the user only gets a toast.
				if(SpriteEnvironment.mCurrentNetWorkStatus == 0) {
					Toast.makeText(RecipeDetailSpecificStepActivity.this, "请检测网络是否连接.", Toast.LENGTH_SHORT).show();
				} else {
					// A user who is not logged in is sent to LoginActivity and must tap the button
					// again afterwards; the upload popup is not opened.
					if(mApplication.getUserInfo().getuId() == null) {
						Intent intent = new Intent();
						intent.setClass(RecipeDetailSpecificStepActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						doUploadPhotoReport();
					}
				}
				
			}
		});
		// Added after all step pages, so the report page's index equals the step count.
		multiViewGroup.addView(lastItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		//在一切就绪后设置当前显示的元素。
		multiViewGroup.post( new Runnable() {
					public void run() {
						// Deferred with post so the page is set only after initView has added
						// every page.
						multiViewGroup.setCurrentPage(position);
					}
				}
		);
	}
	
	@Override
	protected boolean hasBanner() {
		return true;
	}
	
	// 点击上传报告时， 显示popupwindow
	private void doUploadPhotoReport() {
		// Creates the temp directory chain on external storage if it is missing.
		CAMERA_WITH_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cookbook/sprite/camera/tmp/";
		File tmpFile = new File(CAMERA_WITH_PATH);
		if(!tmpFile.exists()) {
			tmpFile.mkdirs();
		}
		reportImageFile = new File(CAMERA_WITH_PATH+REPORT_PHOTO);
		// Any earlier photo is removed, so the exists() check in onActivityResult only succeeds if
		// the new camera or crop step wrote the file.
		if(reportImageFile.exists())
			reportImageFile.delete();
		
		// A new popup is built on each tap; its buttons dismiss it themselves.
		popWindow = new PopupWindow(RecipeDetailSpecificStepActivity.this);
		
		View view = mLayoutInflater.inflate(R.layout.upload_photo_report_popwindow, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		Button camera = (Button)view.findViewById(R.id.upload_photo_from_camera);
		Button gallery = (Button)view.findViewById(R.id.upload_photo_from_gallery);
		Button cancle = (Button)view.findViewById(R.id.upload_photo_cancle);
		
		
		
		popWindow.setContentView(view);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_title_bg));
		popWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Together with the background drawable, these settings let a tap outside the popup, or
		// the back key, close it.
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		
		popWindow.setAnimationStyle(R.style.upload_photo_popupAnimation);
		// Shown at the bottom of the screen, anchored to mainTabContainer with no offset.
		popWindow.showAtLocation(mainTabContainer, Gravity.BOTTOM, 0, 0);
		
		camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
	            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(reportImageFile));
	            // The camera writes the full-size photo to reportImageFile; its result then goes
	            // to doCropBitmap.
	            startActivityForResult(intent, CAMERA_WITH_DATA);
	            
	            popWindow.dismiss();
			}
		});
		
		gallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Asks a picker app for an image with crop extras: a 1:1, 640x640 JPEG written to
				// reportImageFile instead of being returned in the Intent (return-data false).
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);  
                innerIntent.setType("image/*");  
                innerIntent.putExtra("crop", "true");
                innerIntent.putExtra("aspectX", 1);
                innerIntent.putExtra("aspectY", 1);
                innerIntent.putExtra("outputX", 640);
                innerIntent.putExtra("outputY", 640);
                innerIntent.putExtra("onFaceDetection", true);
                innerIntent.putExtra("return-data", false);
                innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(reportImageFile));
                innerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                // Comes back on the same request code as the camera crop, so both paths end in one
                // branch.
                startActivityForResult(innerIntent, PHOTO_PICKED_WITH_DATA);
                
                popWindow.dismiss();
			}
		});
		
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				popWindow.dismiss();
			}
		});
	}
	
	// 处理popupwindow返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or failed results are ignored, so the temp file and the popup state are left
		// as they are.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case CAMERA_WITH_DATA:
				try {
					// Any exception is only printed, so a failed crop launch leaves the user here
					// with no message.
					doCropBitmap();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				try {
					// Null if doUploadPhotoReport has not run in this instance; rebuilt from the
					// same path that method uses.
					if(reportImageFile == null)
						reportImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cookbook/sprite/camera/tmp/" + REPORT_PHOTO);
					// The upload screen opens only when an image was actually written; it receives
					// only the recipe id, not the file path.
					if(reportImageFile.exists()) {
						Intent intent = new Intent(RecipeDetailSpecificStepActivity.this, UploadPhotoReprotActivity.class);
						intent.putExtra("recipeId", detailInfo.getId());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
					break;
			}
		}
	}
	
	// 对拍摄的照片进行裁剪，结果写回同一文件
	private void doCropBitmap() {
        Intent innerIntent = new Intent("com.android.camera.action.CROP");  
        // Uses the same path reportImageFile was built from, so this is the photo the camera just
        // wrote.
        File photo = new File(CAMERA_WITH_PATH+REPORT_PHOTO);
        innerIntent.setDataAndType(Uri.fromFile(photo), "image/*");
        innerIntent.putExtra("crop", "true");
        innerIntent.putExtra("aspectX", 1);
        innerIntent.putExtra("aspectY", 1);
        innerIntent.putExtra("outputX", 640);
        innerIntent.putExtra("outputY", 640);
        // Input and output are the same file, so the cropped 640x640 JPEG overwrites the original
        // photo.
        innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        innerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop result returns as PHOTO_PICKED_WITH_DATA and is handled like a gallery pick.
        innerIntent.putExtra("return-data", false);
       //裁剪为640x640的方块
       startActivityForResult(innerIntent, PHOTO_PICKED_WITH_DATA);
	}
	
	
}
