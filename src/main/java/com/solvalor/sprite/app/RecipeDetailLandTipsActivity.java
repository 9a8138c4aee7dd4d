/*
 * Shows a recipe's tips text, taken from the "tips" extra and passed through
 * StringUtil.toDisplayText, on a titled screen whose back button closes it.
 */
package com.solvalor.sprite.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.util.StringUtil;

public class RecipeDetailLandTipsActivity extends BaseActivity implements
        OnClickListener {
    ImageView backButton;
    TextView titleView;
    TextView tipsView;
    String tips;

    @Override
    protected final boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No default is applied: tips is null when the extra is missing and goes to toDisplayText
        // as it is.
        tips = getIntent().getStringExtra("tips");
        setContentView(2130903093);
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("小贴士");
        backButton.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.tips);
        tipsView.setText(StringUtil.toDisplayText(tips));
    }
}
