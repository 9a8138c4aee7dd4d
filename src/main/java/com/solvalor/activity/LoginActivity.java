/*
 * Sign-in screen with two routes: a user name and password checked through ApiService, and buttons
 * that start a third-party login through ThirdPlatformUtils. The password result arrives in a
 * callback. It is mapped either to an error toast or, on success, to loading the user info and
 * closing. Third-party results reach this screen only through a broadcast. LoginReceiver,
 * registered in onCreate and unregistered in onDestroy, uses it to dismiss the progress dialog and
 * usually close. Third-party buttons also require the privacy box, whose text links to two bundled
 * agreement pages.
 */
package com.solvalor.activity;

import app.request.util.StringUtil;
import app.ui.util.UiUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ThirdPlatformUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.solvalor.core.ApiService;
import com.solvalor.core.MSCApp;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;
import com.solvalor.widget.TextViewFixTouchConsume;

/**
 * 登陆页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    ImageView backButton;
    EditText userNameInput;
    EditText passwordInput;
    Button loginButton;
    MSCApp app;

    LinearLayout qqLoginButton;
    LinearLayout sinaLoginButton;
    LinearLayout qqWeiboLoginButton;

    ThirdPlatformUtils platformUtils;

    /**
     * Stays null until registerLoginReceiver runs; the null check on unregister relies on that.
     */
    LoginReceiver receiver;

    /**
     * An ImageView whose selected state stands for "checked"; as a View it starts unselected.
     */
    private ImageView privacyCheckBox;

    /**
     * Checks the name first and then the password, showing one toast for the first empty field and
     * stopping. Only after both pass is the progress dialog shown, so every callback branch has to
     * dismiss it.
     */
    private void doLogin() {
        String name = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (StringUtil.isEmpty(name)) {
            UiUtils.showToast(this, "用户名不能为空");
            return;
        }
        if (StringUtil.isEmpty(password)) {
            UiUtils.showToast(this, "密码不能为空");
            return;
        }
        showProgressDialog();
        ApiService.userLogin(this, name, password, new ResultCallback() {
            @Override
            public void onFailer(int code) {
                dismissProgressDialog();
                UiUtils.showToast(getApplicationContext(), "网络超时，请稍后再试");

            }

            @Override
            public void onSuccess(Object result) {
                dismissProgressDialog();
                // The result is cast to Integer, so the callback must deliver one. A positive
                // value is the user id, passed as a string to loadUserInfo. -1 means unknown user,
                // -2 wrong password and -3 locked account. Zero or any other negative value gives
                // a generic failure toast.
                int res = (Integer) result;
                if (res > 0) {
                    StatService.onEvent(getApplicationContext(),"用户登录","用户登录");
                    app.loadUserInfo(true, res + "");
                    UiUtils.showToast(getApplicationContext(), "登录成功");
                    finish();
                } else {
                    if (res == -1) {
                        UiUtils.showToast(getApplicationContext(),
                                "用户不存在");
                    } else if (res == -2) {
                        UiUtils.showToast(getApplicationContext(),
                                "密码错误");
                    } else if (res == -3) {
                        UiUtils.showToast(getApplicationContext(),
                                "账号被锁定");
                    } else {
                        UiUtils.showToast(getApplicationContext(),
                                "登录失败");
                    }
                }
            }
        });
    }

    private void setupPrivacyText() {
        // The span offsets below index this exact string. Characters 7 to 12 are the bracketed
        // privacy title and 14 to 19 the bracketed agreement title, with exclusive ends. Any
        // change to the wording must update 7, 13, 14 and 20.
        String text = "我已阅读并同意《隐私声明》和《用户协议》";
        SpannableString ss = new SpannableString(text);

        // Opens the bundled privacy page in AboutUsActivity under its title. The span is drawn in
        // opaque red with no underline, and the agreement span below is set up the same way.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, AboutUsActivity.class);
                intent.putExtra("url", "file:///android_asset/privacy.html");
                intent.putExtra("title", "隐私声明");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFFFF6767);
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, AboutUsActivity.class);
                intent.putExtra("url", "file:///android_asset/copyright.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFFFF6767);
                ds.setUnderlineText(false);
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = (TextView) findViewById(R.id.login_privacy_checkbox_text);
        // The clickable spans only receive taps with a link movement method, here the one from
        // TextViewFixTouchConsume.
        tv.setMovementMethod(TextViewFixTouchConsume.FixLinkMovementMethod.getInstance());
        tv.setText(ss, TextView.BufferType.SPANNABLE);

        privacyCheckBox = (ImageView) findViewById(R.id.login_privacy_checkbox_box);
        privacyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selected state, which isPrivacyChecked reads.
                v.setSelected(!v.isSelected());
            }
        });
    }

    /**
     * Shows the reminder toast itself when the box is unticked, so callers only need to break out.
     */
    private boolean isPrivacyChecked() {
        if (!privacyCheckBox.isSelected()) {
            UiUtils.showToast(this, "请先阅读并同意《隐私声明》和《用户协议》！");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the id is examined.
        UiUtils.hideKeyboard(getWindow().getDecorView(), this);
        switch (v.getId()) {
            case R.id.login_back_button:
                finish();
                break;
            case R.id.login_button:
                doLogin();
                break;
            case R.id.login_qqlogin_button:
                if (!isPrivacyChecked()) {
                    break;
                }
                // Each third-party route shows the dialog that LoginReceiver later dismisses,
                // unbinds any stored account for that platform, then starts the login. The
                // qqweibologin button maps to Wechat.
                showProgressDialog();
                platformUtils.unbind_platform_account(QQ.NAME);
                platformUtils.thirdPlatformLogin(QQ.NAME, true);
                break;
            case R.id.login_qqweibologin_button:
                if (!isPrivacyChecked()) {
                    break;
                }
                showProgressDialog();
                platformUtils.unbind_platform_account(Wechat.NAME);
                platformUtils.thirdPlatformLogin(Wechat.NAME, true);
                break;
            case R.id.login_sinalogin_button:
                if (!isPrivacyChecked()) {
                    break;
                }
                showProgressDialog();
                platformUtils.unbind_platform_account(SinaWeibo.NAME);
                platformUtils.thirdPlatformLogin(SinaWeibo.NAME, true);
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean isBannerVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MSCApp) getApplication();
        platformUtils = new ThirdPlatformUtils(getApplicationContext());
        setContentView(R.layout.login_layout);
        backButton = (ImageView) findViewById(R.id.login_back_button);
        loginButton = (Button) findViewById(R.id.login_button);
        qqLoginButton = (LinearLayout) findViewById(R.id.login_qqlogin_button);
        sinaLoginButton = (LinearLayout) findViewById(R.id.login_sinalogin_button);
        qqWeiboLoginButton = (LinearLayout) findViewById(R.id.login_qqweibologin_button);
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        sinaLoginButton.setOnClickListener(this);
        qqWeiboLoginButton.setOnClickListener(this);
        userNameInput = (EditText) findViewById(R.id.login_user_name);
        passwordInput = (EditText) findViewById(R.id.login_user_password);
        registerLoginReceiver();
        setupPrivacyText();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate. Skipping it would leave the
        // receiver registered after the activity is gone.
        unregisterLoginReceiver();
        super.onDestroy();
    }

    /**
     * 注册登录广播，收到后关闭进度对话框
     */
    private void registerLoginReceiver() {
        receiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvalor.sprite.login.receive");
        registerReceiver(receiver, filter);
    }

    /**
     * 取消广播的注册
     */
    private void unregisterLoginReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a different action is ignored.
            String action = intent == null ? null : intent.getAction();
            if (action != null && action.equals("com.solvalor.sprite.login.receive")) {
                dismissProgressDialog();
                // A missing type reads as 0. -1 and -2 only dismiss the dialog and keep the screen
                // open, while any other value also closes it.
                int type = intent.getIntExtra("type", 0);
                if (type != -1 && type != -2) {
                    finish();
                }
            }
        }

    }

}
