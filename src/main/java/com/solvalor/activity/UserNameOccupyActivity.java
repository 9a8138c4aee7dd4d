/*
 * Collects a username from someone signing in through a third-party platform and completes the
 * login with it. onCreate reads the platform name and the account data from the Intent extras,
 * pre-fills the field with the platform nickname and shows the passed error text. submitName
 * checks the network and the name, then sends the shared third-party login request for QQ and Sina
 * Weibo, or the separate Weixin login request for Wechat. Every reply goes through
 * handleLoginResult, which on a positive result loads the user info and closes the screen, and
 * otherwise maps the negative code to a message.
 */
package com.solvalor.activity;

import app.request.util.StringUtil;
import app.runtime.AppRuntime;
import app.ui.util.UiUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.solvalor.core.ApiService;
import com.solvalor.core.MSCApp;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;

public class UserNameOccupyActivity extends BaseActivity {

    EditText nameEdit;
    TextView warningText;
    MSCApp app;
    Button submitButton;
    
    ImageView bannerBackButton;
    TextView bannerTitle;

    /**
     * Holds the ShareSDK platform name from the "apptype" extra; submitName compares it with each
     * platform's NAME constant to pick the request.
     */
    String appType = "";

    String nickname;
    String headImgUrl;
    String unionId;
    String openId;
    String token;
    String expires;
    String errorText;

    @Override
    protected boolean isBannerVisible() {
        return true;
    }

    /**
     * A positive result is passed on to loadUserInfo as a decimal string. Codes -1 to -4 each have
     * their own message, and any other non-positive value, including the -10 fallback for an
     * unparsable reply, shows the generic failure text.
     */
    private void handleLoginResult(int resultInt) {
        if (resultInt > 0) {
            UiUtils.showToast(this, "登陆成功");
            app.loadUserInfo(true, "" + resultInt);
            this.finish();

        } else {
            String text = "登陆失败";
            if (resultInt == -1) {
                text = "用户名不合法";
            } else if (resultInt == -2) {
                text = "包含不允许注册的词语";
            } else if (resultInt == -3) {
                text = "用户名已经存在";
            } else if (resultInt == -4) {
                text = "绑定用户错误";
            }
            UiUtils.showToast(getApplicationContext(), text);
        }
    }

    private void submitName() {
        // A null Editable becomes the empty string, so the emptiness check below catches it.
        final String username = nameEdit.getText() == null ? "" : nameEdit.getText().toString();
        String warning = "";

        // The do-while(false) block can be left with break: each failed check sets warning and
        // breaks out to the toast after the loop, while every request path returns and skips that
        // toast.
        do {
            // A negative network type stops the request with a prompt to check the connection.
            if (AppRuntime.getNetworkType() < 0) {
                warning = "请检测网络是否链接.";
                break;
            }
            
            if (username.equals("")) {
                warning = "用户名不能为空.";
                break;
            }
            
            // The dialog is shown before the platform is chosen and closed by whichever callback
            // fires.
            showProgressDialog();
            String platform = "";
            String apptype = "";
            ResultCallback callback = null;
            // QQ and Sina Weibo share thirdPartyLogin and differ only in the platform and apptype
            // strings they send.
            if (QQ.NAME.equals(appType)) {
                platform = "qq";
                apptype = "sprite_android_qq";
                
                callback = new ResultCallback() {
                    
                    @Override
                    public void onSuccess(Object result) {
                        // A null reply is handled as a failure with code -99, which closes the
                        // dialog and shows the timeout toast.
                        if (result == null) {
                            onFailer(-99);
                            return;
                        }
                        
                        // An unparsable reply becomes -10, which handleLoginResult reports with
                        // the generic failure text.
                        int resultInt = StringUtil.toInt(result.toString(), -10);
                        handleLoginResult(resultInt);
                        dismissProgressDialog();
                    }
                    
                    @Override
                    public void onFailer(int errorCode) {
                        dismissProgressDialog();
                        UiUtils.showToast(UserNameOccupyActivity.this, "网络超时，请稍后重试...");
                    }
                };
                ApiService.thirdPartyLogin(this, openId, token, 
                        username, headImgUrl, expires + "", 
                        platform, "1",
                        apptype,
                        callback);
                return;
            } else if (SinaWeibo.NAME.equals(appType)) {
                platform = "sina";
                apptype = "sprite_android_sina";
                callback = new ResultCallback() {
                    
                    @Override
                    public void onSuccess(Object result) {
                        if (result == null) {
                            onFailer(-99);
                            return;
                        }
                        
                        int resultInt = StringUtil.toInt(result.toString(), -10);
                        handleLoginResult(resultInt);
                        dismissProgressDialog();
                    }
                    
                    @Override
                    public void onFailer(int errorCode) {
                        dismissProgressDialog();
                        UiUtils.showToast(UserNameOccupyActivity.this, "网络超时，请稍后重试...");
                    }
                };
                ApiService.thirdPartyLogin(this, openId, token, 
                        username, headImgUrl, expires + "", 
                        platform, "1",
                        apptype,
                        callback);
                return;
            } else if (Wechat.NAME.equals(appType)) {
                // Wechat uses its own request, which also carries the union id and passes the
                // token after the avatar URL.
                ApiService.weixinLogin(this, openId, unionId, username, headImgUrl, token, "1", new ResultCallback() {
                    
                    @Override
                    public void onSuccess(Object result) {
                        if (result == null) {
                            onFailer(-99);
                            return;
                        }
                        
                        int resultInt = StringUtil.toInt(result.toString(), -10);
                        handleLoginResult(resultInt);
                        dismissProgressDialog();
                    }
                    
                    @Override
                    public void onFailer(int errorCode) {
                        dismissProgressDialog();
                        UiUtils.showToast(UserNameOccupyActivity.this, "网络超时，请稍后重试...");
                    }
                });
                return;
            } else {
                // Any other appType returns without sending a request or showing a warning.
                return;
            }
        } while (false);
        Toast.makeText(this, warning, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MSCApp) getApplication();
        setContentView(R.layout.username_occupy_layout);

        nameEdit = (EditText) findViewById(R.id.username_occupy_edittext);
        warningText = (TextView) findViewById(R.id.username_occupy_warning);
        bannerBackButton = (ImageView) findViewById(R.id.base_banner_back_button);
        submitButton = (Button) findViewById(R.id.base_banner_right_button);
        bannerTitle = (TextView) findViewById(R.id.base_banner_title_text);
        
        bannerBackButton.setVisibility(View.VISIBLE);
        bannerTitle.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setBackgroundResource(R.drawable.btn_red);
        submitButton.setText("提交");
        
        bannerBackButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        submitButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                submitName();
            }
        });

        appType = this.getIntent().getStringExtra("apptype");

        nickname = this.getIntent().getStringExtra("nickname");
        headImgUrl = this.getIntent().getStringExtra("headimgurl");
        unionId = this.getIntent().getStringExtra("unionid");
        openId = this.getIntent().getStringExtra("openid");
        token = this.getIntent().getStringExtra("token");
        expires = this.getIntent().getStringExtra("expires");
        // The caller supplies the text that explains why a username is being asked for.
        errorText = this.getIntent().getStringExtra("errorText");

        nameEdit.setText(nickname);
        // The passed error text appears both as the warning under the field and as the banner
        // title.
        warningText.setText(errorText);
        bannerTitle.setText(errorText);
    }
}
