/*
 * Runs the login screen: username and password login through ApiClient, a link to registration,
 * and third-party authorization via ShareHelper for QZone, Sina Weibo and Tencent Weibo. Every
 * click passes through onClick, which hides the soft keyboard first. Password login results go to
 * a LoginCallback holding this activity, while a LoginReceiver registered in onCreate for one
 * broadcast action, and unregistered in onDestroy, handles login events. Registration that returns
 * RESULT_OK closes this screen as well.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.solvalor.sprite.R;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.share.ShareHelper;
import com.solvalor.sprite.util.InputUtil;
import com.solvalor.sprite.util.StringUtil;
import com.solvalor.sprite.util.ToastUtil;

/**
 * 登录Activity
 *
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

    /**
     * 关闭按钮
     */
    ImageView closeButton;

    /**
     * 用户名输入框
     */
    EditText userNameInput;

    /**
     * 密码输入框
     */
    EditText passwordInput;

    /**
     * 登录按钮
     */
    Button loginButton;

    /**
     * 注册按钮
     */
    TextView registButton;

    /**
     * QQ登录按钮
     */
    LinearLayout qqLoginButton;

    /**
     * 新浪登录按钮
     */
    LinearLayout weiboLoginButton;

    /**
     * 腾讯登录按钮
     */
    LinearLayout tencentLoginButton;

    SpriteApplication app;

    /**
     * Built from the application context in onCreate and used for the three third-party login
     * buttons.
     */
    ShareHelper shareHelper;

    /**
     * Kept so onDestroy can unregister the same instance registered in onCreate.
     */
    LoginReceiver loginReceiver;

    @Override
    protected final boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to start registration, so a successful registration also
        // closes the login screen.
        if (resultCode == RESULT_OK && requestCode == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click before the switch runs, including close.
        InputUtil.hideSoftInput(getWindow().getDecorView(), this);
        switch (v.getId()) {
        case R.id.btn_close:
            finish();
            break;
        case R.id.btn_regist:// 注册
            startActivityForResult(new Intent(this, RegistActivity.class), 1);
            break;
        case R.id.btn_login: {// 登陆
            String userName = userNameInput.getText().toString();
            String password = passwordInput.getText().toString();
            // The username is checked before the password, so only one toast shows per tap.
            if (StringUtil.isEmpty(userName)) {
                ToastUtil.show(this, "用户名不能为空");
            } else if (StringUtil.isEmpty(password)) {
                ToastUtil.show(this, "密码不能为空");
            } else {
                // The loading state is shown only once both fields are non-empty, just before the
                // request starts.
                showLoading();
                ApiClient.login(this, userName, password,
                        new LoginCallback(this));
            }
            break;
        }
        case R.id.btn_login_qq:
            shareHelper.authorize(QZone.NAME, true);
            break;
        case R.id.btn_login_weibo:
            shareHelper.authorize(SinaWeibo.NAME, true);
            break;
        case R.id.btn_login_tencent:
            shareHelper.authorize(TencentWeibo.NAME, true);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (SpriteApplication) getApplication();
        // 初始化分享帮助类
        shareHelper = new ShareHelper(getApplicationContext());
        setContentView(2130903078);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        loginButton = (Button) findViewById(R.id.btn_login);
        registButton = (TextView) findViewById(R.id.btn_regist);
        qqLoginButton = (LinearLayout) findViewById(R.id.btn_login_qq);
        weiboLoginButton = (LinearLayout) findViewById(R.id.btn_login_weibo);
        tencentLoginButton = (LinearLayout) findViewById(R.id.btn_login_tencent);

        closeButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        weiboLoginButton.setOnClickListener(this);
        tencentLoginButton.setOnClickListener(this);

        userNameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);

        // 注册全局登录广播接收器
        loginReceiver = new LoginReceiver(this);
        // The receiver only gets broadcasts with this exact action string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvalor.sprite.login.receive");
        registerReceiver(loginReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registerReceiver call in onCreate; leaving it registered
        // would keep the receiver alive past the activity.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
        super.onDestroy();
    }
}
