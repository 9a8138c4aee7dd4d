/*
 * Screen for requesting account deletion. The request can be sent only after the user ticks the
 * acknowledgement check box and then confirms a dialog. The request goes out through
 * ApiService.uploadPai while a progress dialog shows. Success shows a toast and closes the screen;
 * failure only removes the progress dialog and leaves the screen open.
 */
package com.solvalor.activity;

import app.ui.util.UiUtils;
import app.media.DialogUtil;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;

import java.util.HashMap;

public class UserDestroy extends BaseActivity {
    private ImageView backButton;
    private TextView titleText;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.base_banner_back_button);
        titleText = (TextView) findViewById(R.id.base_banner_title_text);

        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("账号注销");

        backButton.setOnClickListener(v -> finish());

        CheckedTextView select = (CheckedTextView) findViewById(R.id.activity_userdestroy_checktext);
        // toggle flips the checked state, and setSelected mirrors it so selector drawables follow
        // the check.
        select.setOnClickListener(v -> {
            select.toggle();
            select.setSelected(select.isChecked());
        });
        Button submitButton = (Button) findViewById(R.id.activity_userdestroy_submit);
        submitButton.setOnClickListener(v -> {
            // While unchecked, submitting plays a 100 ms fade of the check box from opaque to
            // transparent instead of sending anything. setFillAfter(false) lets the box return to
            // full opacity afterwards.
            if (!select.isChecked()) {
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(100);
                animation.setInterpolator(new LinearInterpolator());
                animation.setFillAfter(false);
                select.startAnimation(animation);
            } else {
                // Only the confirm callback submits; no action is given for the second button.
                DialogUtil.showConfirmDialog(UserDestroy.this,
                        "注销账号",
                        "账号注销后无法恢复，您确定要注销账号吗？",
                        "确认申请", "再想想",
                        () -> {submitDestroy();},
                        null);
            }
        });
    }

    private void submitDestroy() {
        showProgressDialog();
        // The request carries fixed title, content and classify values; none come from user input.
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", "账号注销");
        params.put("content", "账号注销");
        params.put("classify", 98);
        ApiService.uploadPai(this, params, new ResultCallback() {
            @Override
            public void onFailer(int status) {
                // A failure shows no message; dismissing the progress dialog leaves the screen
                // ready for another attempt.
                dismissProgressDialog();
            }
            @Override
            public void onSuccess(Object data) {
                UiUtils.showToast(UserDestroy.this,"申请完成");
                dismissProgressDialog();
                finish();
            }
        });
    }

    @Override
    protected boolean isBannerVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdestroy);

        initViews();
    }
}
