package com.solvalor.sprite.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.util.InputUtil;
import com.solvalor.sprite.util.StringUtil;
import com.solvalor.sprite.util.ToastUtil;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected final boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist_back:
                finish();
                break;
            case R.id.btn_submit:
                // The keyboard is hidden before validation, so it is dismissed whether or not the
                // input passes.
                InputUtil.hideSoftInput(getWindow().getDecorView(), this);
                final String username = usernameEdit.getText().toString();
                final String password = passwordEdit.getText().toString();
                final String email = emailEdit.getText().toString();
                // Checks run in order and stop at the first failure, so only one toast is shown.
                // Empty email is checked before its format.
                if (StringUtil.isEmpty(username)) {
                    ToastUtil.show(this, "用户名不能为空");
                } else if (StringUtil.isEmpty(password)) {
                    ToastUtil.show(this, "密码不能为空");
                } else if (StringUtil.isEmpty(email)) {
                    ToastUtil.show(this, "邮箱地址不能为空");
                } else if (!StringUtil.isEmail(email)) {
                    ToastUtil.show(this, "邮箱地址格式不正确");
                } else {
                    // The progress dialog covers the request until RegisterCallback handles the
                    // reply.
                    showProgressDialog();
                    // The values are passed exactly as entered, without trimming.
                    ApiClient.register(getApplicationContext(), username, password, email,
                    		new RegisterCallback(this));
                }
                break;
        }
    }

    SpriteApplication app5;
    EditText usernameEdit, passwordEdit, emailEdit;
    ImageView backButton;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app5 = (SpriteApplication) getApplication();
        setContentView(R.layout.activity_regist);
        backButton = (ImageView) findViewById(R.id.btn_regist_back);
        usernameEdit = (EditText) findViewById(R.id.edt_username);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        emailEdit = (EditText) findViewById(R.id.edt_email);
        submitButton = (Button) findViewById(R.id.btn_submit);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

}
