/*
 * Activity that lists every category under a parent id inside the shared base layout. It sets a
 * titled banner whose back button closes the screen with the base exit animation.
 */
package com.solvalor.activity;

import app.request.ApiClient;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.widget.ClassifyAllLayout;

public class ClassifyAllActivity extends BaseActivity {

    ImageView backButton;
    TextView titleText;

    ClassifyAllLayout classifyAllLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the starting intent carries no parentid extra.
        int parentId = getIntent().getIntExtra("parentid",0);

        // Must come before the findViewById calls, because the banner and list views only exist
        // once the base layout wraps this layout.
        setContentView(R.layout.classify_all_layout);
        backButton = (ImageView) this.findViewById(R.id.base_banner_back_button);
        titleText = (TextView) findViewById(R.id.base_banner_title_text);
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("所有分类");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        classifyAllLayout = (ClassifyAllLayout) this.findViewById(R.id.classify_all_layout_id);
        // The list comes from ApiClient's cache for the parent id, not from a new request.
        classifyAllLayout.setData(ApiClient.getCachedList(parentId));
    }

    @Override
    protected boolean isBannerVisible() {
        return true;
    }

}
