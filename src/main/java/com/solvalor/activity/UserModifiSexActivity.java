/*
 * Lets the user pick a sex from two options and submits the choice to the server. The sex field
 * holds the choice, 1 for the boy option and 2 for the girl option; onCreate seeds it and the two
 * check icons from the cached AppRuntime value, and a tap on either option updates the field and
 * both icons. Submitting is refused while sex is still 0, and a successful reply caches the new
 * value, broadcasts an update and closes the screen.
 */
package com.solvalor.activity;

import app.runtime.AppRuntime;
import app.ui.util.UiUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;

public class UserModifiSexActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout girlOption;
    RelativeLayout boyOption;

    ImageView girlCheck;
    ImageView boyCheck;
    
    ImageView bannerBackButton;
    Button saveButton;

    /**
     * 0 means nothing chosen yet; submitSex only ever sends 1 or 2.
     */
    int sex = 0;
    
    TextView bannerTitle;

    private void initBanner() {
        bannerBackButton = (ImageView) findViewById(R.id.base_banner_back_button);
        saveButton = (Button) findViewById(R.id.base_banner_right_button);
        bannerTitle = (TextView) findViewById(R.id.base_banner_title_text);
        bannerBackButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        bannerTitle.setVisibility(View.VISIBLE);
        
        saveButton.setText("提交");
        bannerTitle.setText("修改性别");
        saveButton.setBackgroundResource(R.drawable.btn_red);

        bannerBackButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }
    
    private void submitSex() {
        // Blocks the request while sex is 0, that is with no cached value and no tap yet.
        if (!(sex == 1 || sex == 2)) {
            UiUtils.showToast(getApplicationContext(), "请选择性别");
            return;
        }
        showProgressDialog();
        // The choice is sent as its decimal string, "1" or "2".
        ApiService.updateUserSex(getApplicationContext(), AppRuntime.getSessionId(), sex+"", new ResultCallback() {
            
            @Override
            public void onSuccess(Object result) {
                dismissProgressDialog();
                int resultInt = 0;
                try {
                    // Only a reply that parses to 1 counts as saved; a non-numeric or null reply
                    // falls back to 0 and is reported as a failure.
                    resultInt = Integer.valueOf(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultInt == 1) {
                    UiUtils.showToast(getApplicationContext(), "修改成功");
                    // Caches the new value as an Integer, the type onCreate casts back to when the
                    // screen is opened again.
                    AppRuntime.setFieldValue("sex", sex);
                    sendBroadcast(new Intent("com.solvalor.sprite.updateuserinfo"));
                    finish();
                } else {
                    UiUtils.showToast(getApplicationContext(), "修改失败");
                }
            }
            
            @Override
            public void onFailer(int errorCode) {
                // On a request failure the dialog is closed and sex keeps its value, so the user
                // can submit again.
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
        switch (v.getId()) {
        case R.id.user_modify_sex_girl_button:
            sex = 2;
            // Throughout this screen, the _select drawable marks the chosen option and _normal
            // marks the other one.
            boyCheck.setImageResource(R.drawable.android_page_point_normal);
            girlCheck.setImageResource(R.drawable.android_page_point_select);
            break;

        case R.id.user_modify_sex_boy_button:
            sex = 1;
            boyCheck.setImageResource(R.drawable.android_page_point_select);
            girlCheck.setImageResource(R.drawable.android_page_point_normal);
            break;
            
        case R.id.base_banner_back_button:
            finish();
            break;
            
        case R.id.base_banner_right_button:
            submitSex();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_modify_sex);
        initBanner();
        girlOption = (RelativeLayout) findViewById(R.id.user_modify_sex_girl_button);
        boyOption = (RelativeLayout) findViewById(R.id.user_modify_sex_boy_button);

        girlCheck = (ImageView) findViewById(R.id.user_modify_sex_girl_checkbox_icon);
        boyCheck = (ImageView) findViewById(R.id.user_modify_sex_boy_checkbox_icon);

        girlOption.setOnClickListener(this);
        boyOption.setOnClickListener(this);
        
        int ni = 0;
        try {
            // A missing stored value is swallowed and leaves ni at 0, which is the unselected state.
            ni = (Integer)AppRuntime.getFieldValue("sex");
        } catch (Exception e) {      
        }
        
        // The girl case sets both icons itself and returns early; the boy case and every other
        // value fall through to the line below, which marks the girl icon unselected.
        if (ni == 1) {
            sex = 1;
            boyCheck.setImageResource(R.drawable.android_page_point_select);
        } else if (ni == 2) {
            sex = 2;
            boyCheck.setImageResource(R.drawable.android_page_point_normal);
            girlCheck.setImageResource(R.drawable.android_page_point_select);
            return;
        } else {
            boyCheck.setImageResource(R.drawable.android_page_point_normal);
        }
        
        girlCheck.setImageResource(R.drawable.android_page_point_normal);
    }
}
