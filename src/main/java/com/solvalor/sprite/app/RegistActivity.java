/*
 * Registration screen. The submit button validates the username, password and email fields, then
 * sends them through SpriteApi.userReg with an inline callback. The callback reports the outcome
 * and closes the screen on success. The back button just finishes.
 */
package com.solvalor.sprite.app;

import app.request.util.StringUtil;
import app.ui.util.UiUtils;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvalor.activity.BaseActivity;
import com.solvalor.core.ResultCallback;
import com.solvalor.core.SpriteApi;
import com.solvalor.sprite.R;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected final boolean isBannerVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist_back:
                finish();
                break;
            case R.id.btn_submit:
                // The keyboard is hidden on every submit, whether or not validation passes.
                UiUtils.hideKeyboard(getWindow().getDecorView(), this);
                final String username = usernameEdit.getText().toString();
                final String password = passwordEdit.getText().toString();
                final String email = emailEdit.getText().toString();
                // Checks run in this order and stop at the first failure, each with its own toast:
                // empty username, empty password, empty email, then an email that fails the
                // platform's address pattern.
                if (StringUtil.isEmpty(username)) {
                    UiUtils.showToast(this, "用户名不能为空");
                } else if (StringUtil.isEmpty(password)) {
                    UiUtils.showToast(this, "密码不能为空");
                } else if (StringUtil.isEmpty(email)) {
                    UiUtils.showToast(this, "邮箱地址不能为空");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    UiUtils.showToast(this, "邮箱地址格式不正确");
                } else {
                    // The progress dialog covers the request until the callback handles the
                    // reply.
                    showProgressDialog();
                    SpriteApi.userReg(getApplicationContext(), username, password, email,
                    		new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            dismissProgressDialog();
                            // A positive result is the new user's id; -3 means the name is taken.
                            int id = (Integer) result;
                            UiUtils.showToast(getApplicationContext(), id > 0 ? "注册成功" : id == -3 ? "用户名已经存在" : "注册失败");
                            if (id > 0) finish();
                        }

                        @Override
                        public void onFailer(int errorCode) {
                            // Every error code gets the same timeout toast, and the form stays
                            // open so the user can try again.
                            dismissProgressDialog();
                            UiUtils.showToast(getApplicationContext(), "网络超时，请稍后再试");
                        }
                    });
                }
                break;
        }
    }

    EditText usernameEdit, passwordEdit, emailEdit;
    ImageView backButton;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        backButton = (ImageView) findViewById(R.id.btn_regist_back);
        usernameEdit = (EditText) findViewById(R.id.edt_username);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        emailEdit = (EditText) findViewById(R.id.edt_email);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // Both buttons go to this class's onClick, which tells them apart by view id.
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

}
