/*
 * Pages through the reports of one recipe in a RefreshListView; the recipe id and name come from
 * intent extras. pageIndex is shared state: onRefresh resets it to 1, onLoadMore increments it
 * before loadData, and a failed later-page load decrements it again. Results accumulate in
 * mReportListBean, which is cleared when page 1 arrives. updateView then either re-attaches the
 * adapter or notifies it, and decides whether more pages remain.
 */
package com.solvalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.adapter.ReportListAdapter;
import com.solvalor.bean.ReportListBean;
import com.solvalor.core.ResultCallback;
import com.solvalor.core.SpriteApi;
import com.solvalor.sprite.R;
import com.solvalor.widget.RefreshListView;

/**
 * 美食报告列表
 *
 */
public class ReportListActivity extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadListener {

	ImageView backButton;
	TextView titleTextView;
	
	RefreshListView mRefreshListView;
	ReportListAdapter mReportListAdapter;
	ReportListBean mReportListBean;
	
	String recipeId;
	String recipeName;
	
	/**
	 * A 1-based page number, sent to the API as a string together with pageSize.
	 */
	int pageIndex = 1;
	int pageSize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recipeId = getIntent().getStringExtra("id");
		recipeName = getIntent().getStringExtra("name");
		setContentView(R.layout.report_list_layout);
		backButton = (ImageView)findViewById(R.id.base_banner_back_button);
		titleTextView = (TextView)findViewById(R.id.base_banner_title_text);
		backButton.setVisibility(View.VISIBLE);
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(recipeName);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mRefreshListView = (RefreshListView)findViewById(R.id.report_list_layout_id);
		mRefreshListView.setonRefreshListener(this);
		mRefreshListView.setonLoadListener(this);
		mReportListBean = new ReportListBean();
		mReportListAdapter = new ReportListAdapter(this, recipeName);
		
		loadData(true);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(final boolean isInit)
	{
		// Only the first load uses the full-screen progress layout; refresh and load-more rely on
		// the list's own indicators.
		if(isInit)
			showProgressLayout();
		SpriteApi.requestReportListData(this, recipeId, "" + pageIndex, "" + pageSize, new ResultCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				ReportListBean reportListBean = (ReportListBean)obj;
				// 第一页：清空原数据
				if(pageIndex == 1)
				{
					mReportListBean.report_getRecipeReportNum = 0;
					mReportListBean.report_getRecipeReportList.clear();
				}
				mReportListBean.report_getRecipeReportNum = reportListBean.report_getRecipeReportNum;
				mReportListBean.report_getRecipeReportList.addAll(reportListBean.report_getRecipeReportList);
				updateView();
				if(isInit)
					showContentLayout();
			}
			
			@Override
			public void onFailer(int error_code) {
				if(isInit)
				{// 场景加载方式
					showReloadLayout(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadData(true);
						}
					});
				}
				else
				{// 下拉刷新加载更多方式
					mRefreshListView.onRefreshComplete();
					// Undoes onLoadMore's increment, so the next attempt requests the same page
					// again.
					if(pageIndex > 1)
					{
						pageIndex--;
						mRefreshListView.onLoadComplete();
					}
				}
			}
		});
	}
	
	/**
	 * 更新UI视图
	 */
	private void updateView()
	{
		mReportListAdapter.setData(mReportListBean.report_getRecipeReportList);
		// Page 1 re-sets the adapter, which resets the list; later pages only notify, which keeps
		// the scroll position.
		if(pageIndex == 1)
		{
			mRefreshListView.setAdapter(mReportListAdapter);
			mRefreshListView.onRefreshComplete();
		}
		else
		{
			mReportListAdapter.notifyDataSetChanged();
		}
		
		int pageCount = mReportListBean.report_getRecipeReportNum;
		// report_getRecipeReportNum acts as a total item count here. For example, a total of 45
		// with 40 loaded allows more loads, while 45 loaded shows the no-more-data text.
		if(pageCount > mReportListBean.report_getRecipeReportList.size())
		{
			mRefreshListView.onLoadComplete();//正常处理
		}
		else 
		{
			mRefreshListView.onLoadCompleteWithText(getResources().getString(R.string.list_no_data_text));// 无更多数据
		}
	}
	
	
	@Override
	public void onLoadMore() {
		pageIndex++;
		loadData(false);
	}
	
	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadData(false);
	}
	
	
	@Override
	protected boolean isBannerVisible() {
		return true;
	}
}
