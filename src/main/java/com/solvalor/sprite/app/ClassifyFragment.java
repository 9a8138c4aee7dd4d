/*
 * Builds the category tab: a two-column grid of type-0 categories, a ClassifyAllLayout with the
 * type-1 categories minus ids 954, 955 and 956, and a two-column subscription grid filled after
 * the requestSubjects response. Both grids get explicit pixel widths and heights computed from
 * screenWidth rather than wrapping their content. showSubjects creates the subscription adapter
 * and sizes that grid from the subjects list.
 */
package com.solvalor.sprite.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.solvalor.sdk.core.CategoryDao;
import com.solvalor.sdk.model.Category;
import com.solvalor.sprite.R;
import com.solvalor.sprite.SearchHistory;
import com.solvalor.sprite.bean.SubjectListItemBean;
import com.solvalor.sprite.net.ApiClient;
import com.solvalor.sprite.util.DensityUtil;
import com.solvalor.sprite.widget.ClassifyAllLayout;

import java.util.ArrayList;
import java.util.Iterator;

//分类界面Fragment

public class ClassifyFragment extends BaseFragment implements View.OnClickListener {
	// 订阅标题
	LinearLayout subjectsHeader;
	// 订阅网格
	GridView gridView1;
	// 分类网格
	GridView gridView2;
	// 分类布局
	ClassifyAllLayout classifyLayout;
	// 分类
	ArrayList<Category> allCategories = new ArrayList<Category>();
	// 订阅
	ArrayList<SubjectListItemBean> subjects = new ArrayList<SubjectListItemBean>();
	// 分类 数据适配器
	ClassifyCategoryAdapter adapter1 = null;
	// 订阅 数据适配器
	ClassifySubjectAdapter adapter2 = null;
	// 图标
	int[] icons = new int[] { R.drawable.homepage_firm_index_center,
			R.drawable.homepage_firm_index_chinese,
			R.drawable.homepage_firm_index_article,
			R.drawable.homepage_firm_index_beverages,
			R.drawable.homepage_firm_index_noodles,
			R.drawable.homepage_firm_index_vegetarian,
			R.drawable.homepage_firm_index_snacks,
			R.drawable.homepage_firm_substances };
	// 分类网格项宽度
	int gridWidth = 0;
	// 分类网格项高度
	int gridItemSize = 0;
	// 订阅网格项宽度
	int listWidth = 0;
	// 订阅网格项高度
	int listItemSize = 0;
	// 订阅编号
	ArrayList<Integer> favoriteIds = null;

	public ClassifyFragment() {
	}

	// 订阅数据加载后设置订阅网格及其大小
	static void showSubjects(ClassifyFragment fragment) {
		// The adapter is made only after the data arrives; the width is two columns plus one 15dp
		// gap.
		fragment.adapter2 = new ClassifySubjectAdapter(fragment);
		fragment.gridView1.setAdapter(fragment.adapter2);
		fragment.gridView1.getLayoutParams().width = fragment.listWidth * 2
				+ DensityUtil.dip2px(fragment.getActivity(), 15.0F);
		// gridView中总行数
		int rows;
		// Rows are rounded up: 5 subjects give 5/2+1 = 3 rows, 4 give 2.
		if (fragment.subjects.size() % 2 == 0) {
			rows = fragment.subjects.size() / 2;
		} else {
			rows = fragment.subjects.size() / 2 + 1;
		}
		android.view.ViewGroup.LayoutParams layoutParams = fragment.gridView1
				.getLayoutParams();
		int height = fragment.listItemSize * rows;
		int dpi = DensityUtil.dip2px(fragment.getActivity(), 15.0F);
		// Height is rows times item height plus a 15dp gap between rows, e.g. item 134 px, gap 45
		// px, 3 rows: 402+90 = 492 px.
		layoutParams.height = height + (rows - 1) * dpi;
	}

	public void onClick(View v) {
	}

	/**
	 * 加载"分类"界面
	 */
	@Override
	public final void initView(View paramView) {
		this.favoriteIds = SearchHistory.getFavoriteIds(this.getActivity());
		this.subjectsHeader = ((LinearLayout) paramView
				.findViewById(R.id.subjects_header));
		this.subjectsHeader.setOnClickListener(new ClassifySubjectsClickListener(this));
		// 订阅
		this.gridView1 = ((GridView) paramView.findViewById(R.id.grid_view1));
		// 分类
		this.gridView2 = ((GridView) paramView.findViewById(R.id.grid_view2));
		// 分类布局
		this.classifyLayout = ((ClassifyAllLayout) paramView
				.findViewById(R.id.classifyLayout));
		// 两列网格，计算每项的宽度和高度
		this.gridWidth = (this.screenWidth - DensityUtil.dip2px(
				this.getActivity(), 15.0F) * 3) / 2;
		this.gridItemSize = ((int) (this.gridWidth / 3.5F));
		this.listWidth = (this.screenWidth - DensityUtil.dip2px(
				this.getActivity(), 15.0F) * 3) / 2;
		// gridWidth and listWidth come from the same formula, so both grids share one item size.
		this.listItemSize = ((int) (this.gridWidth / 3.5F));

		// 取出编号为954、955、956的分类，其余的交给分类布局
		ArrayList<Category> arrayList = new ArrayList<Category>();
		ArrayList<Category> list2 = CategoryDao.getCategoriesByType(1);
		Iterator<Category> iterator = list2.iterator();
		while (iterator.hasNext()) {
			Category category = iterator.next();
			// The scan stops as soon as all three ids are found.
			if (category.id == 954 || category.id == 955 || category.id == 956) {
				arrayList.add(category);
			}
			if (arrayList.size() == 3) {
				break;
			}
		}
		// Removal happens in a second loop, because removing from list2 while iterating it would
		// throw ConcurrentModificationException.
		iterator = arrayList.iterator();
		while (iterator.hasNext()) {
			Category category = iterator.next();
			list2.remove(category);
		}
		this.classifyLayout.setCategories(list2);

		// 分类网格
		this.allCategories = CategoryDao.getCategoriesByType(0);
		this.adapter1 = new ClassifyCategoryAdapter(this);
		this.gridView2.setAdapter(this.adapter1);
		this.gridView2.getLayoutParams().width = this.gridWidth * 2
				+ DensityUtil.dip2px(this.getActivity(), 15.0F);
		// gridView中总行数
		int rows;
		if (this.allCategories.size() % 2 == 0) {
			rows = this.allCategories.size() / 2;
		} else {
			rows = this.allCategories.size() / 2 + 1;
		}
		// gridView 宽度，高度属性设计
		android.view.ViewGroup.LayoutParams layoutParams = this.gridView2
				.getLayoutParams();
		int height = this.gridItemSize * rows;
		int dpi = DensityUtil.dip2px(this.getActivity(), 15.0F);
		layoutParams.height = height + (rows - 1) * dpi;

		// 订阅
		ApiClient.requestSubjects(this.getActivity(), new ClassifySubjectsHandler(this));
	}

	@Override
	public final int getLayoutId() {
		return R.layout.layout_classify;
	}

	@Override
	public final boolean hasTitleBar() {
		// False hides the base title bar and removes the content's top padding.
		return false;
	}

}
