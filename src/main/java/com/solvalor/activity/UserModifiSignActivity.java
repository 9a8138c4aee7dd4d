/*
 * Lets the user edit a free-text signature and submit it to the server. onCreate sizes the edit
 * box from the screen width and fills it from the cached "plug_sign" value. submitSign trims the
 * text and rejects an empty result; on a reply of 1 it caches the new signature, broadcasts an
 * update and closes the screen.
 */
package com.solvalor.activity;

import app.request.util.StringUtil;
import app.runtime.AppRuntime;
import app.ui.util.DimensionUtils;
import app.ui.util.UiUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;

public class UserModifiSignActivity extends BaseActivity implements View.OnClickListener {
    
    ImageView bannerBackButton;
    Button saveButton;
    TextView bannerTitle;
    
    EditText signEdit;

    private void initBanner() {
        bannerBackButton = (ImageView) findViewById(R.id.base_banner_back_button);
        saveButton = (Button) findViewById(R.id.base_banner_right_button);
        bannerTitle = (TextView) findViewById(R.id.base_banner_title_text);
        bannerBackButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        bannerTitle.setVisibility(View.VISIBLE);
        
        saveButton.setText("提交");
        bannerTitle.setText("修改签名");
        saveButton.setBackgroundResource(R.drawable.btn_red);

        bannerBackButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }
    
    private void submitSign() {
        // Trimmed first, so text of only spaces counts as empty and is rejected with a prompt.
        final String sign = signEdit.getText().toString().trim();
        if (StringUtil.isEmpty(sign)) {
            UiUtils.showToast(getApplicationContext(), "请填写您的个性签名");
            return;
        }
        
        showProgressDialog();
        ApiService.updateUserSign(getApplicationContext(), AppRuntime.getSessionId(), sign, new ResultCallback() {
            
            @Override
            public void onSuccess(Object result) {
                dismissProgressDialog();
                int resultInt = 0;
                try {
                    // Only a reply that parses to 1 counts as success; a non-numeric or null reply
                    // leaves 0 and shows the failure toast.
                    resultInt = Integer.valueOf(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultInt == 1) {
                    UiUtils.showToast(getApplicationContext(), "修改成功");
                    // The trimmed text is cached under the same key onCreate reads, so reopening
                    // the screen shows the saved signature.
                    AppRuntime.setFieldValue("plug_sign", sign);
                    sendBroadcast(new Intent("com.solvalor.sprite.updateuserinfo"));
                    finish();
                } else {
                    UiUtils.showToast(getApplicationContext(), "修改失败");
                }
            }
            
            @Override
            public void onFailer(int errorCode) {
                UiUtils.showToast(getApplicationContext(), "网络超时，请稍后重试...");
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected boolean isBannerVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard on every banner tap, before submitting or closing.
        UiUtils.hideKeyboard(v, this);
        switch (v.getId()) {
        case R.id.base_banner_right_button:
            submitSign();
            break;

        case R.id.base_banner_back_button:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_modify_sign);
        initBanner();
        
        signEdit = (EditText) findViewById(R.id.user_modify_sign_edittext);
        
        // The width is the screen width less 15dp on each side, and the height is three quarters
        // of it; on a 720px-wide screen at 2x density that is 720 - 60 = 660 wide and 495 tall.
        int height = screenWidth - DimensionUtils.dipToPx(getApplicationContext(), 15) * 2;
        
        signEdit.getLayoutParams().width = height;
        signEdit.getLayoutParams().height = (int) (height * 0.75f);
        
        signEdit.setText((String)AppRuntime.getFieldValue("plug_sign"));
    }
}
