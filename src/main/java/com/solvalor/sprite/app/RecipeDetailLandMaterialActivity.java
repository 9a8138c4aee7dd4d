/*
 * Lists a recipe's ingredients as rows built in code. Each entry of the map passed under
 * "material" becomes a row with its key on the left and its value on the right, with one-pixel
 * grey lines between rows. A missing or empty map shows a toast instead.
 */
package com.solvalor.sprite.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.util.ToastUtil;

import java.util.HashMap;
import java.util.Map.Entry;

public class RecipeDetailLandMaterialActivity extends BaseActivity implements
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
     * 食材区域
     */
    LinearLayout materialLayout;

    /**
     * 食材
     */
    HashMap<String, String> materials = null;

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
        // Only the HashMap type is checked when casting; the String key and value types are
        // assumed.
        materials = (HashMap<String, String>) getIntent().getSerializableExtra(
                "material");
        setContentView(2130903091);
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("食材");
        backButton.setOnClickListener(this);
        materialLayout = (LinearLayout) findViewById(R.id.layout_product);
        if (materials != null && materials.size() != 0) {
            // Counts the rows so the divider can be left out after the last one.
            int i = 0;
            // HashMap iteration order is unspecified, so the rows need not follow the order the
            // ingredients were added.
            for (Entry<String, String> m : materials.entrySet()) {
                final String key = m.getKey();
                final String value = m.getValue();
                RelativeLayout view = new RelativeLayout(this);
                // Padding and the divider height are in pixels, not dp.
                view.setPadding(15, 15, 15, 15);
                materialLayout.addView(view, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                // Both texts sit in one RelativeLayout row, the key pinned to the left edge and
                // the value to the right.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                TextView productName = new TextView(this);
                productName.setText(key);
                // Text size is in sp.
                productName.setTextSize(20);
                productName.setTextColor(Color.parseColor("#333333"));
                productName.setGravity(Gravity.LEFT);
                view.addView(productName, rlp);

                rlp = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                TextView productRate = new TextView(this);
                productRate.setText(value);
                productRate.setTextSize(20);
                productRate.setTextColor(Color.parseColor("#333333"));
                productRate.setGravity(Gravity.RIGHT);
                view.addView(productRate, rlp);

                View t = new View(this);
                t.setBackgroundColor(Color.parseColor("#cccccc"));
                // With 3 entries the rows are i = 0, 1, 2 and dividers follow only rows 0 and 1.
                if (i != materials.size() - 1)
                    materialLayout.addView(t, new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, 1));
                i++;
            }
        } else {
            ToastUtil.show(this, "没有食材相关信息");
        }

    }
}
