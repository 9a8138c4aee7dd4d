package com.solvalor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.sprite.R;

//"关于我们"、隐私声明等页面，url 与 title 由调用者给出
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	// 返回按钮
	ImageView backButton;
	// 标题文本
	TextView titleView;
	// Web视图
	WebView webView;

	/**
	 * 加载调用者给出的页面
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because BaseActivity.setContentView uses the inflater
		// set in BaseActivity.onCreate.
		super.onCreate(savedInstanceState);

		// 初始化界面控件
		setContentView(R.layout.layout_aboutus);
		this.backButton = (ImageView) this.findViewById(R.id.base_banner_back_button);
		this.titleView = (TextView) this.findViewById(R.id.base_banner_title_text);
		this.backButton.setVisibility(View.VISIBLE);
		this.titleView.setVisibility(View.VISIBLE);
		this.titleView.setText(getIntent().getStringExtra("title"));
		this.backButton.setOnClickListener(this);
		
		this.webView = (WebView) this.findViewById(R.id.webview);
		this.webView.setHorizontalScrollBarEnabled(false);
		// Loads the page the caller names, e.g. one bundled in the app's assets, which works
		// without a network.
		this.webView.loadUrl(getIntent().getStringExtra("url"));
	    
	}

	// 点击事件
	@Override
	public void onClick(View view) {
		// Only the back button is handled; other ids fall through and do nothing.
		switch (view.getId()) {
		case R.id.base_banner_back_button:
			this.finish();
			break;
		}

	}

	@Override
	protected final boolean isBannerVisible() {
		return true;
	}

}
