/*
 * Shows a web page under a title bar with a back button: onCreate reads the "display_name" and
 * "url" extras from the starting intent, sets the first as the title and loads the second into the
 * WebView.
 */
package com.solvalor.sprite.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvalor.sprite.BaseActivity;
import com.solvalor.sprite.R;

public class AdWebViewActivity extends BaseActivity {
	
	WebView webView;
    String displayName;
    String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getStringExtra returns null when the starting intent lacks that extra.
		displayName = getIntent().getStringExtra("display_name");
		url = getIntent().getStringExtra("url");
		
		// The banner and container lookups below must come after this call, which sets up the two
		// layouts they search.
		setMainTabFrameLayout(R.layout.ad_web_view_layout, R.layout.base_back_banner);
		
		//TitleBar
        mainTabBanner.findViewById(R.id.base_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView bannerText = (TextView)mainTabBanner.findViewById(R.id.titlebar);
        bannerText.setText(displayName);
		
        webView = (WebView)mainTabContainer.findViewById(R.id.ad_webview);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadUrl(url);
	}
	
	@Override
    protected boolean hasBanner() {
        return true;
    }
}
