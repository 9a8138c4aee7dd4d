/*
 * Shows a paged recipe list whose endpoint depends on the "type" extra: 1 asks for other practices
 * of the recipe id, and 2 asks for weekly recipes. Paging state (page, pageSize, totalCount,
 * recipeItems, listView) and the progress, content and empty layouts come from the base list
 * activity. Each request carries a RecipeListCallback that remembers whether it was a refresh. The
 * callback clears items on page 1, appends results and switches layouts. When opened from search,
 * the banner shows the query and a result-type label.
 */
package com.solvalor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.core.ApiService;
import com.solvalor.sprite.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 菜谱详情页推荐菜谱列表
 */
public class RecipeDetailTuiJianListActivity extends RecipeListBaseActivity {
	ImageView backButton;
	TextView titleText;
	String recipeId;
	/**
	 * Any value other than 1 or 2 sends no request, so a refresh leaves the progress layout
	 * showing.
	 */
	int type = 1;// 列表类型，决定请求的接口
	String title = "";
	private LinearLayout searchResultLayout;
	private TextView searchResultType;
	boolean fromSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromSearch = getIntent().getBooleanExtra("fromSearch", false);
		recipeId = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", 1);
		title = getIntent().getStringExtra("title");
		backButton = (ImageView) findViewById(R.id.base_banner_back_button);
		titleText = (TextView) findViewById(R.id.base_banner_title_text);
		backButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		searchResultLayout = (LinearLayout) findViewById(R.id.search_resoult_llayout);
		if (fromSearch) {
			titleText.setText(String.format("搜 “%s”", title));
			searchResultType = (TextView) findViewById(R.id.search_resoult_type);
			searchResultType.setText("菜谱");
		} else {
			searchResultLayout.setVisibility(View.GONE);
			titleText.setText(title);
		}
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadData(true);
	}

	@Override
	protected void loadData(boolean refresh) {
		if (refresh) {
			showProgressLayout();
		}
		// Each request gets its own callback that captures the refresh flag, so the response knows
		// whether to swap the whole layout.
		RecipeListCallback callback = new RecipeListCallback(refresh);

		if (type == 1) {
			ApiService.loadOtherPractices(this, recipeId, page + "", pageSize + "", callback);
		} else if (type == 2) {
			ApiService.loadWeekRecipes(this, page + "", pageSize + "", callback);
		}
	}

	class RecipeListCallback implements com.solvalor.core.ResultCallback {
		boolean refresh = true;

		public RecipeListCallback(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		public void onSuccess(Object object) {
			ArrayList<RecipeListItemBean> listDate = null;
			
			// A Map response carries the list and a total count under fixed keys. If the count
			// fails to parse, totalCount keeps its old value. Any other response is cast directly
			// to the list.
			if (object instanceof Map){
				listDate = (ArrayList<RecipeListItemBean>) ((Map)object).get("recipe_getRecipeOtherPracticeList");
				try {
					totalCount = Integer.valueOf(((Map)object).get("recipe_getRecipeOtherPracticeNum").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				listDate = (ArrayList<RecipeListItemBean>) object;
			}
				
			
			// Page 1 replaces the list; later pages append to it.
			if (page == 1) {
				recipeItems.clear();
			}
			if (listDate != null && listDate.size() > 0) {
				recipeItems.addAll(listDate);
				updateList();
				if (refresh) {
					showContentLayout();
				}
			} else {
				// An empty result on a non-refresh load only completes the list's indicator.
				if (refresh) {
					showEmptyLayout("没有菜谱数据");
				}
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onFailer(int code) {
			// A failed refresh still shows the content layout. A failed load-more only ends the
			// list's loading indicator.
			if (refresh) {
				showContentLayout();
			} else {
				listView.onRefreshComplete();
			}
		}

	}
}
