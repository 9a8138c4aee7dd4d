/*
 * Runs the launch screen. On first launch it shows a two-page privacy agreement whose acceptance
 * is stored. Then, if a network is present, it loads an ad config and image through AdLoadCallback
 * and AdImageThread, falls back to a splash-ad SDK, and finally opens MainActivity. jumpHandler is
 * the hub: what-code 0 opens MainActivity and code 1 shows the splash ad, while delayed code-0
 * messages act as timeouts that later steps cancel or replace. adFinished ties ad dismissal to
 * onPause and onResume, so the main screen opens only while this screen is in the foreground.
 */
package com.solvalor.activity;

import app.media.DialogUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.core.ApiService;
import com.solvalor.sprite.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class WelcomeActivity extends BaseActivity {
    private FrameLayout adContainer;
    private FrameLayout agreementFrame;
    private TextView agreementTitle, agreementMessage, agreementLeftButton, agreementRightButton;
    /**
     * Set to this in onCreate and used as the Context for preferences and link intents; it is null
     * before onCreate.
     */
    private BaseActivity activity;
    private TextView adCloseButton;
    private ImageView adImage;
    // 0: 进入主界面  1: 显示开屏广告
    Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Several timeouts can post code 0, and the isFinishing check stops a second
                    // MainActivity launch after the first finish().
                    if (!isFinishing()) {
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 1:
                    showSplashAd();
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The map comes from AdImageThread with the keys bitmap and adid; a null bitmap, from
            // a non-200 response or an undecodable image, falls through to the splash ad.
            HashMap<String, Object> o = (HashMap<String, Object>) msg.obj;
            if (o != null) {
                String adid = (String) o.get("adid");
                Bitmap adBitmap = (Bitmap) o.get("bitmap");
                if (adBitmap != null) {
                    StatService.onEvent(getApplicationContext(), "启动广告", "启动广告ID:" + adid);
                    adImage.setImageBitmap(adBitmap);
                    Animation animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.ads_fade_in);
                    adImage.startAnimation(animation);
                    // The 5-second timeout from loadAdConfig is not removed here, so whichever
                    // fires first wins; for example, an image that arrives at 2 s still moves on
                    // at 5 s rather than 6 s.
                    jumpHandler.sendEmptyMessageDelayed(0, 4000);
                    return;
                }
            }
            jumpHandler.sendEmptyMessage(1);
        }
    };


    /**
     * Passed to SplashAD as its last argument; showSplashAd also adds 500 to it for the fallback
     * timeout, giving 3500 ms.
     */
    private int splashDelay = 3000;

    private void showSplashAd() {
        // Drops any pending code-0 timeout, including the 5-second one from loadAdConfig, and
        // posts a fresh 3500 ms one so an SDK that never calls back still leads to the main
        // screen.
        if (jumpHandler.hasMessages(0)) jumpHandler.removeMessages(0);
        jumpHandler.sendEmptyMessageDelayed(0, splashDelay + 500);
        SplashAD splashAD;
        adContainer = findViewById(R.id.ads_tencent_ad_lay);
        adContainer.setVisibility(View.VISIBLE);
        adCloseButton = findViewById(R.id.ads_tencent_ad_close);
        try {
            splashAD = new SplashAD(this, adCloseButton, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", new SplashADListener() {
                @Override
                public void onADClicked() {
                }

                @Override
                public void onADDismissed() {
                    // A dismissal reaches the main screen only through onAdFinished, which waits
                    // until this screen is resumed.
                    onAdFinished();
                }

                @Override
                public void onADExposure() {
                    // Once the ad is exposed, the fallback timeout is dropped and the ad's own
                    // dismissal drives navigation.
                    if (jumpHandler.hasMessages(0)) jumpHandler.removeMessages(0);
                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                }

                @Override
                public void onADPresent() {
                    adCloseButton.setVisibility(View.VISIBLE);
                    if (jumpHandler.hasMessages(0)) jumpHandler.removeMessages(0);
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    // Rounds the remaining milliseconds to whole seconds; for example, 2600 ms
                    // shows 3.
                    adCloseButton.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
                }

                @Override
                public void onNoAD(AdError adError) {
                    // With no ad to show, go to the main screen at once instead of waiting out the
                    // timeout.
                    if (jumpHandler.hasMessages(0)) jumpHandler.removeMessages(0);
                    jumpHandler.sendEmptyMessage(0);
                }
            }, splashDelay);
            splashAD.fetchAndShowIn(adContainer);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or starting the splash ad also goes straight to the main
            // screen.
            if (jumpHandler.hasMessages(0)) jumpHandler.removeMessages(0);
            jumpHandler.sendEmptyMessage(0);
        }
    }

    private void checkNetworkAndLoad() {
        adImage = findViewById(R.id.ads_image);
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Any active network info counts here; without it the ad steps are skipped entirely.
        if (networkInfo != null) {
            loadAdConfig();
        } else {
            jumpHandler.sendEmptyMessage(0);
        }
    }

    private void loadAdConfig() {
        // Safety timeout: if the config request or image download stalls, the main screen opens
        // after 5 seconds unless showSplashAd replaces this message.
        jumpHandler.sendEmptyMessageDelayed(0, 5000);
        ApiService.loadAdForms(getApplicationContext(), new AdLoadCallback(this));
    }

    /**
     * Returns null for any status other than 200, or when the stream doesn't decode; connection
     * and I/O errors propagate to the caller, and AdImageThread turns them into the splash-ad
     * path.
     */
    public static Bitmap fetchBitmap(String urls) throws IOException {
        Bitmap bitmap;
        URL imgUrl;
        HttpURLConnection http;
        imgUrl = new URL(urls);
        http = (HttpURLConnection) imgUrl.openConnection();
        try {
            http.setConnectTimeout(3000);
            int responseCode = http.getResponseCode();
            if (responseCode == 200) {
                try (InputStream instreams = http.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(instreams);
                }
            } else {
                bitmap = null;
            }
        } finally {
            // The connection is released even when reading or decoding throws.
            http.disconnect();
        }
        return bitmap;
    }

    // 广告关闭且界面处于前台时才进入主界面
    private void onAdFinished() {
        // adFinished is true while resumed and false after onPause. A dismissal in the foreground
        // therefore navigates at once. A dismissal while paused only sets the flag, and the next
        // onResume calls back here to navigate.
        if (adFinished) {
            jumpHandler.sendEmptyMessage(0);
        } else {
            adFinished = true;
        }
    }

    public boolean adFinished = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a dismissal while paused only marks the ad done instead of navigating
        // from the background.
        adFinished = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dismissal that arrived while paused left the flag true, so navigation happens now that
        // the screen is in front again.
        if (adFinished) {
            onAdFinished();
        }
        // Marks the screen as resumed, so from here on onAdFinished navigates immediately.
        adFinished = true;
    }


    private void showAgreement() {
        // Inflated without a parent and then added to the frame; the findViewById calls below find
        // the agreement views only after addView.
        View view = getLayoutInflater().inflate(R.layout.activity_checkagreement, null);
        agreementFrame = findViewById(R.id.ads_agreement_frame);
        agreementFrame.setVisibility(View.VISIBLE);
        agreementFrame.addView(view);
        agreementTitle = findViewById(R.id.activity_checkagreement_title);
        agreementMessage = findViewById(R.id.activity_checkagreement_message);
        agreementLeftButton = findViewById(R.id.activity_checkagreement_btn_left);
        agreementRightButton = findViewById(R.id.activity_checkagreement_btn_right);
        agreementRightButton.setSelected(true);
        showAgreementPage(1);
    }

    private void showAgreementPage(int id) {
        switch (id) {
            case 1:
                agreementTitle.setText("温馨提示");
                // Page 1 holds the agreement text with its two links; 不同意 leads to page 2, and 同意
                // stores acceptance and continues.
                setLinkedText("亲爱的用户：" + "<br>" +
                        "感谢您对菜谱精灵一直以来的信任！我们依据最新的监管要求对菜谱精灵的隐私政策进行了更新。" +
                        "<br>在使用菜谱精灵各项产品和服务前，请您务必仔细阅读并理解菜谱精灵的<a href='https://static.cookbook.example/v6/help/policy_sprite.html'>《用户协议》</a>与" +
                        "<a href='https://static.cookbook.example/v6/help/privacy_sprite.html'>《隐私政策》</a>，特别是粗体标识的条款，您应重点阅读，再充分理解并同意后开始使用。");
                agreementLeftButton.setText("不同意");
                agreementRightButton.setText("同意");
                agreementLeftButton.setOnClickListener(v -> showAgreementPage(2));
                agreementRightButton.setOnClickListener(v -> agreeAndProceed());
                break;
            case 2:
                agreementTitle.setText("温馨提示");
                // Plain text replaces page 1's linked message; 再次查看 rebuilds page 1, links
                // included.
                agreementMessage.setText("您若不同意隐私政策，很抱歉我们无法为您提供服务");
                agreementLeftButton.setText("退出应用");
                agreementRightButton.setText("再次查看");
                agreementLeftButton.setOnClickListener(v -> {
                    // finishAffinity closes this task's activities and System.exit ends the
                    // process, so no acceptance is stored and the agreement shows again on the
                    // next launch.
                    finishAffinity();
                    System.exit(0);
                });
                agreementRightButton.setOnClickListener(v -> showAgreementPage(1));
                break;
        }
    }


    // 将HTML中的链接替换为在应用内WebView打开的可点击文字
    private void setLinkedText(String text) {
        Spanned spanned;
        // FROM_HTML_MODE_COMPACT needs API 24, so older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(text);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        // Each URLSpan is replaced by a ClickableSpan over the same range and with the same flags,
        // so a tap opens WebViewActivity with that address instead of sending a view intent to
        // another app.
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = spannableStringBuilder.getSpanStart(urlSpan);
            int end = spannableStringBuilder.getSpanEnd(urlSpan);
            int flags = spannableStringBuilder.getSpanFlags(urlSpan);
            String url = urlSpan.getURL();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // No title extra is passed, so WebViewActivity shows the page's own title;
                    // offline, it maps these two addresses to their bundled copies.
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Fully opaque ARGB color for the link text, with the underline turned off.
                    ds.setColor(0xFFFF6767);
                    ds.setUnderlineText(false);
                }
            };
            spannableStringBuilder.removeSpan(urlSpan);
            spannableStringBuilder.setSpan(clickableSpan, start, end, flags);
        }
        agreementMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        // This call replaces the previous one; LinkMovementMethod extends ScrollingMovementMethod,
        // so it handles both link taps and scrolling.
        agreementMessage.setMovementMethod(LinkMovementMethod.getInstance());
        agreementMessage.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    private void agreeAndProceed() {
        // Stores acceptance so that onCreate skips the agreement on later launches; the frame is
        // then emptied and the ad flow starts.
        DialogUtil.putBoolean(activity, "CheckAgreement", "state", true);
        agreementFrame.removeAllViews();
        agreementFrame.setVisibility(View.GONE);
        checkNetworkAndLoad();
    }

    @Override
    protected boolean isBannerVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        activity = this;
        // Reads the flag that agreeAndProceed writes, using the same CheckAgreement and state
        // keys.
        boolean isAgree = DialogUtil.getBoolean3(activity, "CheckAgreement", "state");
        if (!isAgree) {
            showAgreement();
        } else {
            checkNetworkAndLoad();
        }
    }

}
