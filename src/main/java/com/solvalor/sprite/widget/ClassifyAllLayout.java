/*
 * Lays out categories as square cells, three per row, and opens a grid of subcategories just below
 * the row of a tapped cell. onFinishInflate sizes the cells from the screen width and prepares the
 * shared subGrid with its adapter. setCategories stores the list and posts a RefreshTask.
 * buildRows gives every cell its category index as view id, and onCategoryClick and selectChild
 * rely on that id to find the category, the row and the selected cell. Only one subGrid exists, so
 * at most one sub list is open at a time.
 */
package com.solvalor.sprite.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.sdk.dao.CategoryDao;
import com.solvalor.sdk.db.Category;
import com.solvalor.sdk.db.DbHelper;
import com.solvalor.sprite.R;
import com.solvalor.sprite.util.DensityUtil;

import java.util.ArrayList;

public class ClassifyAllLayout extends LinearLayout {
	Activity activity;
	int screenWidth;
	GridView subGrid;
	CategoryAdapter subAdapter;
	DbHelper dbHelper;
	/**
	 * Matched to cells by position, and used only for level 1 categories.
	 */
	int[] categoryIcons = new int[]{
			R.drawable.guide_cooking_immature_selector,
			R.drawable.guide_food_super_selector,
			R.drawable.guide_food_beauty_selector,
			R.drawable.guide_food_parents_selector,
			R.drawable.guide_industry_pasta_selector,
			R.drawable.guide_fashion_food_selector,
			R.drawable.guide_food_kinds_selector,
			R.drawable.guide_nutrition_knowledge_selector,	
			R.drawable.guide_food_terminology_selector,
			R.drawable.guide_food_trends_selector,
			R.drawable.guide_food_culture_selector,
			R.drawable.guide_household_life_selector
	};

	ArrayList<Category> categories = new ArrayList<Category>();
	ArrayList<Category> subCategories = new ArrayList<Category>();
	
	int cellWidth = 0;
	int cellHeight = 0;
	
	int unitWidth = 0;
	int rowHeight = 0;
	
	public ClassifyAllLayout(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		activity = (Activity) ctx;
	}

	public ClassifyAllLayout(Context ctx) {
		this(ctx,null);
	}

	/**
	 * Marks as selected each child whose id equals the target's id, across all rows; a null target
	 * clears every selection.
	 */
	private void selectChild(View target) {
		for (int i = 0; i < this.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) this.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				View view = row.getChildAt(j);
				if (target != null && view.getId() == target.getId()) {
					view.setSelected(true);
				} else {
					view.setSelected(false);
				}
			}
		}
	}
	
	//opens the sub category grid below the clicked row, or closes it when it is already shown
	static void onCategoryClick(ClassifyAllLayout layout, View view) {
		int id = view.getId();
		// With rows of three cells added in order, cell 4 sits in row 1, so the grid goes in at
		// child 2, directly below that row.
		int insertIndex = id / 3 + 1;
		boolean gridHidden = true;
		// Any GridView child means the sub list is open. A click on any cell then closes it rather
		// than switching categories.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof GridView) {
				gridHidden = false;
				break;
			}
		}
		if (gridHidden) {
			Category category = layout.categories.get(id);
			StatService.onEvent(layout.activity, "分类点击",
					String.format("%d级分类%s", Integer.valueOf(category.level),
					String.valueOf(category.id) + category.name));
			layout.subCategories = CategoryDao.getSubCategories(category.id);
		}
		// The row count is the subcategory count divided by 3, rounded up, and each row is
		// rowHeight plus 1dp. For example, 7 subcategories need 3 rows; with rowHeight 144 and 1dp
		// as 3 px, the height is 3 × 147 = 441.
		int gridHeight = (layout.subCategories.size() % 3 == 0 ? layout.subCategories.size() / 3 : layout.subCategories.size() / 3 + 1)
				* (layout.rowHeight + DensityUtil.dpToPx(layout.activity, 1f));
		if (gridHidden) {
			layout.selectChild(view);
			layout.addView(layout.subGrid, insertIndex);
			layout.subAdapter.notifyDataSetChanged();
			// subGrid is inflated without a parent, so its layout params exist only once addView
			// has attached it; the height is set after that.
			layout.subGrid.getLayoutParams().height = gridHeight;
			layout.subGrid.requestLayout();
		} else {
			layout.selectChild(null);
			((ViewGroup) layout.subGrid.getParent()).removeView(layout.subGrid);
		}
	}
	
	//builds the category rows, three cells per row
	static void buildRows(ClassifyAllLayout layout) {
		for (int i = 0; i < layout.categories.size(); i += 3) {
			LinearLayout row = new LinearLayout(layout.activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < 3; j++) {
				// Stops early on a short final row; 11 categories leave two cells in the last row.
				int index = i + j;
				if (index > layout.categories.size() - 1) {
					break;
				}
				LinearLayout item = (LinearLayout) layout.activity.getLayoutInflater().inflate(R.layout.classify_item, null);
				ImageView icon = (ImageView) item.findViewById(R.id.classify_icon);
				TextView title = (TextView) item.findViewById(R.id.classify_title);
				TextView subTitle = (TextView) item.findViewById(R.id.classify_sub);
				if (layout.categories.get(index).level == 1) {
					icon.setImageResource(layout.categoryIcons[index]);
				}
				title.setText(layout.categories.get(index).name);
				ArrayList<Category> subs = CategoryDao.getSubCategories(layout.categories.get(index).id);
				// Previews up to the first two subcategory names, joined with 、, and stays empty
				// when there are none.
				subTitle.setText(String.valueOf(subs.size() > 0 ? subs.get(0).name : "")
						+ (subs.size() > 1 ? "、" + subs.get(1).name : ""));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layout.cellWidth, layout.cellHeight);
				// Margins form 2dp gutters. The first cell has none, the rest of the top row get a
				// left margin, the first cell of each later row gets a top margin, and every other
				// cell gets both.
				if (i != 0 || j != 0) {
					if (i == 0) {
						lp.leftMargin = DensityUtil.dpToPx(layout.activity, 2f);
					} else if (j == 0) {
						lp.topMargin = DensityUtil.dpToPx(layout.activity, 2f);
					} else {
						lp.leftMargin = DensityUtil.dpToPx(layout.activity, 2f);
						lp.topMargin = DensityUtil.dpToPx(layout.activity, 2f);
					}
				}
				row.addView(item, lp);
				// The category index serves both to look up the category and to compute its row in
				// onCategoryClick.
				item.setId(index);
				item.setOnClickListener(new CategoryClickListener(layout));
			}
			layout.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, layout.cellHeight));
		}
	}
	
	public final void setCategories(ArrayList<Category> cates) {
		// Posting makes the rebuild in RefreshTask run later, on the UI thread.
		categories = cates;
		//schedule layout refresh
		this.post(new RefreshTask(this));
	}

	
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		dbHelper = new DbHelper(activity);
		
		this.setBackgroundColor(Color.parseColor("#cccccc"));
		int padding = DensityUtil.dpToPx(activity, 2f);
		this.setPadding(padding, padding, padding, padding);
		this.setGravity(Gravity.CENTER);
		
		//calculate 
		cellWidth = (screenWidth - DensityUtil.dpToPx(activity, 15f) *2 - DensityUtil.dpToPx(activity, 2f)*4)/3;
		// cellWidth takes 15dp off each side and four 2dp gutters off the screen width, then
		// splits the rest in three. At 1080 px, with 15dp as 45 px and 2dp as 6 px, that gives
		// (1080 − 90 − 24) / 3 = 322, and the cells are square.
		cellHeight = cellWidth;

		unitWidth = (screenWidth - DensityUtil.dpToPx(activity, 15f) *2 - DensityUtil.dpToPx(activity, 2f) *4)/3;
		// 45% of the same unit width, 144 px in that example, used as the height of each
		// subcategory row.
		rowHeight = (int) ((float)unitWidth *0.45f);
		// A single instance is reused for every category; onCategoryClick moves it into and out of
		// this layout.
		subGrid = (GridView) activity.getLayoutInflater().inflate(R.layout.grid,null);
		subAdapter = new CategoryAdapter(this);
		subGrid.setAdapter(subAdapter);
	}
	
	
}
