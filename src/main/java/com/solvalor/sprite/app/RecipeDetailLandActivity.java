/*
 * Shows a recipe's steps in a ViewPager, one page per step plus one extra page at the end,
 * starting at the position given by the launching intent. The recipe comes serialized under
 * "recipeinfo", the start position under "index" and an optional source under "from". The pages
 * are inflated here and handed to a RecipePagerAdapter that holds this activity; the back button
 * closes the screen.
 */
package com.solvalor.sprite.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.bean.RecipeDetailBean;
import com.solvalor.sprite.util.DownloadHelper;

import java.util.ArrayList;

public class RecipeDetailLandActivity extends BaseActivity implements
        OnClickListener {

    /**
     * 返回按钮
     */
    ImageView backButton;

    /**
     * 标题
     */
    TextView titleView;

    /**
     * 步骤翻页
     */
    ViewPager pager;

    /**
     * 食谱对象
     */
    RecipeDetailBean recipe;

    /**
     * 起始页面位置
     */
    int index = 0;
    /**
     * Source given by the launching intent; onCreate turns a missing value into an empty string.
     */
    String from;
    RecipePagerAdapter pagerAdapter = null;

    ArrayList<View> pages = new ArrayList<View>();
    DownloadHelper imageHelper;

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
        recipe = (RecipeDetailBean) getIntent().getSerializableExtra(
                "recipeinfo");
        index = getIntent().getIntExtra("index", 0);
        from = getIntent().getStringExtra("from");
        from = (from == null) ? "" : from;
        imageHelper = new DownloadHelper(this);
        setContentView(2130903090);
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(recipe.title);
        backButton.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager);
        // 生成每一个页面
        for (int i = 0; i < recipe.steps.size(); i++) {
            // One page is inflated for each step, in step order.
            RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(
                    2130903092, null);
            pages.add(view);
        }
        // A final page follows the steps, so pages holds steps + 1 views, e.g. 5 steps give 6
        // pages at positions 0 to 5.
        pages.add(getLayoutInflater().inflate(2130903089, null));
        pagerAdapter = new RecipePagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // Starts at the intent's "index" extra, or 0 when it is absent.
        pager.setCurrentItem(index);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause puts the image of the mute button back.
        ImageView mute = (ImageView) findViewById(R.id.btn_mute);
        mute.setImageResource(2130837720);
    }
}
