/*
 * Shared base for paged recipe lists, with subclasses supplying loadData. Pull-to-refresh resets
 * page to 1 and load-more increments it; both call loadData without a progress view. updateList
 * shows whatever recipeItems and totalCount hold when it runs. It rebinds the adapter on the first
 * page and only notifies it on later pages, then decides whether the footer still offers more.
 * Item taps open RecipeDetailActivity with the tapped recipe's id.
 */
package com.solvalor.activity;

import app.adapter.RecipeListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvalor.bean.RecipeListBean;
import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.sprite.R;
import com.solvalor.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 通用菜谱列表显示界面
 *
 */
public abstract class RecipeListBaseActivity extends BaseActivity implements RefreshListView.OnLoadListener, RefreshListView.OnRefreshListener,
				AdapterView.OnItemClickListener {
	
	
	protected RecipeListBean recipeListBean;
	
	
	/**
	 * 菜谱列表
	 */
	ArrayList<RecipeListItemBean> recipeItems = new ArrayList<RecipeListItemBean>();
	RecipeListAdapter adapter;

	int page = 1;
	int pageSize = 20;
	/**
	 * -1 means the total is not yet known; updateList then keeps offering load-more.
	 */
	int totalCount = -1;
	
	RefreshListView listView;

	@Override
	public void onLoadMore() {
		page ++;
		loadData(false);
	}

	protected abstract void loadData(final boolean showProgress);

	@Override
	protected boolean isBannerVisible() {
		return true;
	}

	protected void updateList(){
		adapter.setRecipes(recipeItems);
		// Page 1 comes from a fresh load or a refresh, so the adapter is set again and the
		// pull-down header is closed; later pages only refresh the rows already bound.
		if(page == 1){
			listView.setAdapter(adapter);
			listView.onRefreshComplete();
		}else{
			adapter.notifyDataSetChanged();
		}
		// More pages remain while the total is unknown or larger than the items held. For example,
		// totalCount 45 with 40 items keeps load-more, while 40 with 40 shows the no-data text.
		if(totalCount == -1 || totalCount > recipeItems.size()){
			listView.onLoadComplete();
		}else {
			listView.onLoadCompleteWithText(getResources().getString(R.string.list_no_data_text));
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_list);
		listView = (RefreshListView) findViewById(R.id.recip_list_listview_id);
		listView.setonRefreshListener(this);//是否需要下拉刷新
		listView.setonLoadListener(this); //是否需要加载更多
		listView.setOnItemClickListener(this);
	
		adapter = new RecipeListAdapter(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The list's header views take the first positions, so position is shifted by their count
		// before indexing recipeItems; taps that land outside the item range fail the check below
		// and do nothing.
		position = position - listView.getHeaderViewsCount();
		if(recipeItems != null && position < recipeItems.size() && position >= 0){
			Intent intent = new Intent(this, RecipeDetailActivity.class);
			intent.putExtra("id", recipeItems.get(position).id);
			startActivity(intent);
		}
	}
	@Override
	public void onRefresh() {
		page = 1;
		loadData(false);
	}
}
