/*
 * Lets a signed-in user write a description for a recipe, attach a photo and upload both as a
 * report, then optionally share it to Sina Weibo and Tencent Weibo. The recipe id, name and first
 * photo come from the launching intent. Tapping the image replaces the photo; on API 23 and up it
 * first requests camera and storage permission and opens the picker only once both grant callbacks
 * have run. The share icons toggle selection flags once a platform is authorized, and a receiver
 * that lives from onCreate to onDestroy turns a flag on after a third-party login. A successful
 * upload runs the selected shares, sets RESULT_OK and closes the screen.
 */
package com.solvalor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ThirdPlatformUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.solvalor.core.ResultCallback;
import com.solvalor.core.SpriteApi;
import app.runtime.AppRuntime;
import app.ui.util.UiUtils;
import app.ui.util.DimensionUtils;
import com.solvalor.sprite.R;
import com.solvalor.utils.ChoosePictureUtils;
import com.solvalor.utils.MscAndroidUtils;
import com.solvalor.utils.PermissionUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.FileNotFoundException;

public class ReportUploadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keeps a reference to this activity so the anonymous dialog listeners can pass it to
     * PermissionUtils.openSetting.
     */
    private BaseActivity activity;

    EditText contentEditText;
    ImageView contentImage;
    FrameLayout contentImageLayout;
    ImageView sinaShareIcon;
    ImageView qqWeiboShareIcon;
    Button uploadButton;
    ImageView backButton;

    String recipeId;
    String recipeName;
    /**
     * The photo that is uploaded and shared. It starts as the "photo" extra and is replaced by
     * each successful pick in onActivityResult.
     */
    File photoFile;
    /**
     * Share selections. They are set by icon taps or login broadcasts and read only after a
     * successful upload.
     */
    boolean isSinaSelected = false;
    boolean isQQweiboSelected = false;

    TextView recipeTitle;

    ChoosePictureUtils mChoosePictureUtils;
    ThirdPlatformUtils mThirdPlatformUtils;

    ThirdLoginBroadcastReceiver mThirdLoginBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        recipeId = getIntent().getStringExtra("id");
        recipeName = getIntent().getStringExtra("name");
        // The photo arrives as a Serializable File extra, not as a path string.
        photoFile = (File) getIntent().getSerializableExtra("photo");
        // Registered here and unregistered in onDestroy, so login broadcasts reach this screen
        // only while it exists.
        registBroadcast();
        mChoosePictureUtils = new ChoosePictureUtils(this);
        mThirdPlatformUtils = new ThirdPlatformUtils(getApplicationContext());
        setContentView(R.layout.report_upload_layout);
        initBanner();

        contentEditText = (EditText) findViewById(R.id.report_upload_edit_text);
        contentImage = (ImageView) findViewById(R.id.report_upload_image);
        contentImageLayout = (FrameLayout) findViewById(R.id.report_upload_image_layout);
        sinaShareIcon = (ImageView) findViewById(R.id.report_upload_sinaweibo_button);
        qqWeiboShareIcon = (ImageView) findViewById(R.id.report_upload_qqweibo_button);

        // Integer arithmetic sizes the image box to three fifths of the screen width, with its
        // height three fifths of that width. With screenWidth 1080: 1080/5*3 = 648 wide, then
        // 648/5 = 129, and 129*3 = 387 high.
        contentImageLayout.getLayoutParams().width = screenWidth / 5 * 3;
        contentImageLayout.getLayoutParams().height = screenWidth / 5 * 3 / 5 * 3;

        contentImage.setOnClickListener(this);
        sinaShareIcon.setOnClickListener(this);
        qqWeiboShareIcon.setOnClickListener(this);

        try {
            // If the file cannot be found, only the stack trace is printed and the image view
            // keeps its layout default.
            Bitmap bitmap = DimensionUtils.decodeBitmap(photoFile.getAbsolutePath(), 500, 500);
            contentImage.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Must run after setContentView, because it looks up the shared banner views. The right banner
     * button becomes the submit button, and both buttons route through onClick.
     */
    private void initBanner() {
        backButton = (ImageView) findViewById(R.id.base_banner_back_button);
        uploadButton = (Button) findViewById(R.id.base_banner_right_button);
        recipeTitle = (TextView) findViewById(R.id.base_banner_title_text);
        backButton.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.VISIBLE);
        recipeTitle.setVisibility(View.VISIBLE);
        uploadButton.setText("提交");
        uploadButton.setTextSize(18);
        uploadButton.setTextColor(Color.parseColor("#ffffff"));
        uploadButton.setBackgroundResource(R.drawable.btn_red);
        recipeTitle.setText("上传作品");
        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        unRegistBroadcast();
        super.onDestroy();
    }

    /**
     * Listens for the two login action strings. ThirdLoginBroadcastReceiver maps each one to its
     * share icon.
     */
    private void registBroadcast() {
        mThirdLoginBroadcastReceiver = new ThirdLoginBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("third_login_sina_receiver");
        intentFilter.addAction("third_login_qqweibo_receiver");
        registerReceiver(mThirdLoginBroadcastReceiver, intentFilter);
    }

    private void unRegistBroadcast() {
        // Skips unregistering when no receiver was created.
        if (mThirdLoginBroadcastReceiver != null) {
            unregisterReceiver(mThirdLoginBroadcastReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper interprets the request and result codes and returns a file. The photo is
        // replaced only on RESULT_OK with a non-null, existing file; any other outcome keeps the
        // previous photo.
        File reportPhoto = mChoosePictureUtils.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && reportPhoto != null && reportPhoto.exists()) {
            photoFile = reportPhoto;
            try {
                Bitmap bitmap = DimensionUtils.decodeBitmap(photoFile.getAbsolutePath(), 500, 500);
                contentImage.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks in order: an active session (otherwise it opens LoginActivity), a non-empty
     * description (otherwise a toast), and an existing photo (otherwise a toast). Only then does
     * it show progress and send the session id, name, recipe id, text, platform and file through
     * SpriteApi.addRecipeReport.
     */
    private void doUploadReport() {
        // Trimming makes a whitespace-only description count as empty.
        String content = contentEditText.getText().toString().trim();
        if (!AppRuntime.hasSessionId()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else if (content.equals("")) {
            UiUtils.showToast(this, "描述不能为空");
        } else {

            String uid = AppRuntime.getSessionId();
            String username = AppRuntime.getSessionName();
            if (photoFile != null && photoFile.exists()) {
                showProgressDialog();
                SpriteApi.addRecipeReport(this, uid, username, recipeId, content, AppRuntime.getPlatform(), photoFile, new ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        dismissProgressDialog();
                        // The reply is read as an integer, and only 1 counts as success. A
                        // non-numeric reply leaves -1. For example, "1" succeeds, while "0" or
                        // "ok" gives the retry toast and keeps the screen open.
                        int value = -1;
                        try {
                            value = Integer.valueOf(obj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (value == 1) {
                            // Both shares can run, and they start before finish() so they use the
                            // photoFile that was just uploaded.
                            if (isSinaSelected) {
                                doShareRecipe(SinaWeibo.NAME);
                            }
                            if (isQQweiboSelected) {
                                doShareRecipe(TencentWeibo.NAME);
                            }
                            UiUtils.showToast(getApplicationContext(), "上传成功");
                            // RESULT_OK tells the launching screen that a report was added.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else
                            UiUtils.showToast(getApplicationContext(), "上传失败，请重试...");
                    }

                    @Override
                    public void onFailer(int error_code) {
                        UiUtils.showToast(getApplicationContext(), "网络超时，请稍后再试...");
                        dismissProgressDialog();
                    }
                });
            } else {
                UiUtils.showToast(this, "照片获取失败，请重新选择");
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MPermissions dispatches the result by request code to the @PermissionGrant and
        // @PermissionDenied methods below.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Grant flags for the current picker request. onClick resets both on every image tap, so
     * grants from an earlier tap do not count toward the next one.
     */
    private boolean _permissions_camera = false;
    private boolean _permissions_write_storage = false;

    @PermissionGrant(1001)
    public void requestPermossionGrant_camera() {
        _permissions_camera = true;
        if (_permissions_write_storage) {
            mChoosePictureUtils.doChoosePicture(null, false);
        }
    }

    @PermissionGrant(1002)
    public void requestPermossionGrant_write_storage() {
        _permissions_write_storage = true;
        if (_permissions_camera) {
            mChoosePictureUtils.doChoosePicture(null, false);
        }
    }


    /**
     * On denial the picker is not opened. A dialog with the PermissionUtils camera texts is shown
     * instead, and its click listener opens the app's settings.
     */
    @PermissionDenied(1001)
    public void requestPermissionDenied_camera() {
        MscAndroidUtils.show_Dialog(this, PermissionUtils.DIALOG_MESSAGE_CAMERA[0], PermissionUtils.DIALOG_MESSAGE_CAMERA[1],
                PermissionUtils.DIALOG_MESSAGE_CAMERA[2], PermissionUtils.DIALOG_MESSAGE_CAMERA[3], new MscAndroidUtils.MscDiaLogClickListener() {
                    @Override
                    public void onClick() {
                        PermissionUtils.openSetting(activity);
                    }
                }, null, null);
    }

    @PermissionDenied(1002)
    public void requestPermissionDenied_write_storage() {
        MscAndroidUtils.show_Dialog(this, PermissionUtils.DIALOG_MESSAGE_STORAGE[0], PermissionUtils.DIALOG_MESSAGE_STORAGE[1],
                PermissionUtils.DIALOG_MESSAGE_STORAGE[2], PermissionUtils.DIALOG_MESSAGE_STORAGE[3], new MscAndroidUtils.MscDiaLogClickListener() {
                    @Override
                    public void onClick() {
                        PermissionUtils.openSetting(activity);
                    }
                }, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_upload_image:
                // Runtime permission requests apply only from API 23. Older versions open the
                // picker directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // the picture is chosen once both permissions have been granted
                    _permissions_camera = false;
                    _permissions_write_storage = false;
                    // These are two separate requests, and each result returns through
                    // onRequestPermissionsResult.
                    MPermissions.requestPermissions(this, 1001, Manifest.permission.CAMERA);
                    MPermissions.requestPermissions(this, 1002, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    mChoosePictureUtils.doChoosePicture(null, false);
                }
                break;
            case R.id.report_upload_sinaweibo_button:
                // If the platform is not authorized, the tap starts a login instead of toggling,
                // and the receiver selects the icon when the login broadcast arrives. Once
                // authorized, each tap flips between the gray and colored icon along with the
                // flag.
                if (!mThirdPlatformUtils.thirdPlatformIsValid(SinaWeibo.NAME)) {
                    mThirdPlatformUtils.thirdPlatformLogin(SinaWeibo.NAME, false);
                } else {
                    if (isSinaSelected) {
                        sinaShareIcon.setImageResource(R.drawable.sina_weibo_gray_icon);
                        isSinaSelected = false;
                    } else {
                        sinaShareIcon.setImageResource(R.drawable.sina_weibo_icon);
                        isSinaSelected = true;
                    }
                }
                break;
            case R.id.report_upload_qqweibo_button:
                // Same login-or-toggle flow as the Sina case, applied to the Tencent Weibo icon
                // and flag.
                if (!mThirdPlatformUtils.thirdPlatformIsValid(TencentWeibo.NAME)) {
                    mThirdPlatformUtils.thirdPlatformLogin(Wechat.NAME, false);
                } else {
                    if (isQQweiboSelected) {
                        qqWeiboShareIcon.setImageResource(R.drawable.qq_weibo_gray_icon);
                        isQQweiboSelected = false;
                    } else {
                        qqWeiboShareIcon.setImageResource(R.drawable.qq_weibo_icon);
                        isQQweiboSelected = true;

                    }
                }
                break;
            case R.id.base_banner_back_button:
                finish();
                break;
            case R.id.base_banner_right_button:
                doUploadReport();
                break;
        }

    }

    /**
     * Builds the share text, which embeds the recipe name twice plus a recipe link carrying
     * recipeId. It then shares with the local photo path.
     */
    private void doShareRecipe(String plat) {
        String shareUrl = "http://home.example/wap.php?ac=recipe&id=" + recipeId + "#utm_source=app_icate_android";
        String title = recipeName;
        String text = "我做的" + title + "，还凑凑合吧。参照好味厨房【" + title + "】做的菜。" + shareUrl + " @好味厨房";

        // With no remote image URL, the share relies on the local file in nativePic.
        String imageUrl = null;
        String nativePic = photoFile.getAbsolutePath();
        mThirdPlatformUtils.share(plat, title, text, imageUrl, nativePic, shareUrl);

    }

    @Override
    protected boolean isBannerVisible() {
        return true;
    }

    /**
     * Unlike a tap, a login result always selects its platform and never toggles it off.
     */
    class ThirdLoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("third_login_sina_receiver".equals(intent.getAction())) {
                sinaShareIcon.setImageResource(R.drawable.sina_weibo_icon);
                isSinaSelected = true;
            } else if ("third_login_qqweibo_receiver".equals(intent.getAction())) {
                qqWeiboShareIcon.setImageResource(R.drawable.qq_weibo_icon);
                isQQweiboSelected = true;
            }
        }

    }
}
