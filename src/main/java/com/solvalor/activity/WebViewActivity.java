/*
 * Shows a titled page in a WebView, with a back button and a progress bar. Before loading, a known
 * help-page address is swapped between its bundled asset copy and its online copy, depending on
 * whether a network is present. Online help addresses are then rewritten through
 * RequestSender.serverUrl. Links tapped inside the page load in the same WebView, and the page's
 * own title fills the banner only when no title extra was passed.
 */
package com.solvalor.activity;

import app.request.RequestSender;
import app.runtime.AppRuntime;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvalor.sprite.R;

public class WebViewActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    String title;
    String url;
    ImageView backButton;
    TextView titleText;
    @Override
    protected boolean isBannerVisible() {
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The url extra is required: if it is missing, the equals calls below throw a
        // NullPointerException.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
            // 有网络时使用在线页面，否则使用本地页面
            if (AppRuntime.getNetworkType() >= 0) {
                // Only these three pages are swapped; any other address is loaded as given in both
                // branches.
                if (url.equals("file:///android_asset/privacy.html")) {
                    url = "https://static.cookbook.example/v6/help/privacy_sprite.html";
                } else if (url.equals("file:///android_asset/copyright.html")) {
                    url = "https://static.cookbook.example/v6/help/policy_sprite.html";
                } else if (url.equals("file:///android_asset/aboutus.html")) {
                    url = "https://static.cookbook.example/v6/help/about_sprite.html";
                }
                // The sprite.server setting points the online help pages at that server.
                if (url.startsWith("https://static.cookbook.example/v6/help/")) {
                    // Runs after the swap, so an asset page switched to its online copy is
                    // rewritten too; for example, privacy.html becomes privacy_sprite.html and
                    // then passes through serverUrl.
                    url = RequestSender.serverUrl(url);
                }
            } else {
                // Offline, the three online addresses map back to their bundled copies so the help
                // pages still open without a network.
                if (url.equals("https://static.cookbook.example/v6/help/privacy_sprite.html")) {
                    url = "file:///android_asset/privacy.html";
                } else if (url.equals("https://static.cookbook.example/v6/help/policy_sprite.html")) {
                    url = "file:///android_asset/copyright.html";
                } else if (url.equals("https://static.cookbook.example/v6/help/about_sprite.html")) {
                    url = "file:///android_asset/aboutus.html";
                }
            }
        setContentView(R.layout.base_webview_layout);
        backButton = findViewById(R.id.base_banner_back_button);
        titleText = findViewById(R.id.base_banner_title_text);
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        // title may be null here; onReceivedTitle then supplies the page's own title.
        titleText.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           finish();
            }
        });
        progressBar = findViewById(R.id.base_webview_progress);
        webView = findViewById(R.id.base_webview_id);
        // 不显示滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        // 支持android H5
        WebSettings webSettings = webView.getSettings();
        // JavaScript applies to the help page and to every page reached from it, since links stay
        // in this WebView.
        webSettings.setJavaScriptEnabled(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置进度条显示
        webView.setWebChromeClient(new ProgressChromeClient());
        // webview里面指定需要处理的超链接项
        webView.setWebViewClient(new UrlOverrideClient());
        webView.loadUrl(url);
    }
    /**
     * Loading the link itself and returning true keeps every navigation inside this WebView
     * instead of handing it to another app.
     */
    class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            webView.loadUrl(url); // 在当前webview里显示该网页
            return true;
        }
    }
    // WebChromeClient辅助WebView处理Javascript的对话框，网站图标，网站title，加载进度等
    class ProgressChromeClient extends WebChromeClient {
        // 网页加载收到进度通知
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again, so a new navigation after
            // a finished load shows progress once more.
            if (newProgress == 100) {
                // 加载完毕就隐藏progressBar
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    // 加载中重新显示progressBar
                    progressBar.setVisibility(View.VISIBLE);
                }
                // 设置加载进度
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // 标题已经被接收
        @Override
        public void onReceivedTitle(WebView view, String tt) {
            // A non-empty title extra takes priority; the page title is used only when the extra
            // was null or empty.
            if (title == null || title.length() == 0) {
                titleText.setText(tt);
            }
            super.onReceivedTitle(view, tt);
        }
    }

}
