/*
 * Shows the child categories of the category given in the "parentid" extra, 0 when absent, under a
 * titled bar with a back button; CategoryDao supplies the list to a ClassifyAllLayout.
 */
package com.solvalor.sprite.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.sdk.core.CategoryDao;
import com.solvalor.sprite.R;
import com.solvalor.sprite.widget.ClassifyAllLayout;

//"所有分类"界面
public class ClassifyAllActivity extends BaseActivity {
	// 标题栏"返回"按钮
	ImageView backButton;
	// 标题栏文本
	TextView titleView;
	// 分类布局控件
	ClassifyAllLayout layout;

	/**
	 * 加载"所有分类"界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since BaseActivity sets the inflater there.
		super.onCreate(savedInstanceState);

		// 获得父分类编号参数，默认为0
		int parentid = this.getIntent().getIntExtra("parentid", 0);

		// 初始化界面控件
		this.setContentView(R.layout.layout_classify_all);
		this.backButton = (ImageView) this.findViewById(R.id.back_button);
		this.titleView = (TextView) this.findViewById(R.id.title_view);
		this.backButton.setVisibility(View.VISIBLE);
		this.titleView.setVisibility(View.VISIBLE);
		this.titleView.setText("所有分类");
		this.backButton.setOnClickListener(new ClassifyAllBackListener(this));

		// 分类布局
		this.layout = (ClassifyAllLayout) this
				.findViewById(R.id.classifyAllLayout);
		// 显示该父分类下的分类
		this.layout.setCategories(CategoryDao.getCategoriesByParent(parentid));
	}

	@Override
	protected final boolean hasTitleBar() {
		return true;
	}

}
