/*
 * Shows a web page given by the intent's url extra, with the title extra in the top bar and a
 * progress bar while loading. JavaScript is enabled and the cache is bypassed. Link navigation
 * stays inside this WebView, and the back button closes the activity.
 */
package com.solvalor.sprite.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvalor.sprite.R;

/**
 * 显示网页界面
 * 
 */
public class WebViewActivity extends BaseActivity {

	/*
	 * 传递数据
	 */
	String url;
	String title;
	
	/*
	 * UI
	 */
	ImageView backButton;
	TextView titleText;
	WebView webView;
	ProgressBar progressBar;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		
		setContentView(R.layout.activity_webview);

		//准备顶部栏
		backButton = (ImageView) findViewById(R.id.imageView_topbar_back);
		titleText = (TextView) findViewById(R.id.textView_topbar_title);
		backButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(title);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This closes the screen; it does not step back through the page history.
				finish();
			}
		});
		
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar_webview);
		webView = (WebView) findViewById(R.id.webView_webview);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches from the network each time instead of using cached copies.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		
		// 设置加载进度
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides. Any lower value shows it again if it was hidden and sets
				// its progress, so a new page load brings the bar back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					if (progressBar.getVisibility() == View.INVISIBLE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		// 设置加载对象
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The url is loaded in this same view and true is returned, so links open here
				// rather than being handed to another app.
				view.loadUrl(url);
				return true;
			}
		});
		
		// 开始加载网页
		webView.loadUrl(url);
	}

	/*
	 * 页面需要顶部栏
	 */
	@Override
	protected final boolean hasTitleBar() {
		return true;
	}
}
