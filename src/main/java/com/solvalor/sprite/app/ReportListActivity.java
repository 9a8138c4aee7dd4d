/*
 * Lists the reports made for one recipe, 20 at a time. onCreate reads the recipe id and name from
 * the intent, wires the RefreshListView's refresh and load-more callbacks to this activity, and
 * starts the first load. Each load sends page and pageSize to ApiClient with a ReportListCallback.
 * showReports then hands reportList's entries to the adapter, binding it on page 1 and only
 * notifying it on later pages.
 */
package com.solvalor.sprite.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.adapter.ReportAdapter;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.ReportListBean;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

public class ReportListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener  {

	ImageView backButton;
	TextView titleView;
	RefreshListView listView;
	
	ReportListBean reportList;
	ReportAdapter adapter;
	String recipeId;
	String recipeName;
	
	/**
	 * A 1-based page number, reset by onRefresh and advanced by onLoadMore before each request.
	 */
	int page = 1;
	int pageSize = 20;
	
	@Override
	protected final boolean hasTitleBar() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		recipeId = getIntent().getStringExtra("id");
		recipeName = getIntent().getStringExtra("name");
		
		setContentView(R.layout.activity_report_list);
		
		backButton = (ImageView) findViewById(R.id.backButton);
		titleView = (TextView) findViewById(R.id.titleBarTitle);
		backButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(recipeName);
		backButton.setOnClickListener(new BackClickListener2(this));
		
		listView = (RefreshListView) findViewById(R.id.listview);
		listView.setRefreshListener(this);
		listView.setLoadMoreListener(this);

		reportList = new ReportListBean();
		adapter = new ReportAdapter(this, recipeName);
		
		loadReports(true);
	}

	private void loadReports(boolean showLoading) {
		if (showLoading)
			showLoadingState();
		
		// Page and size go to the API as strings, and the showLoading flag goes to the callback
		// with them.
		ApiClient.getReportList(this, recipeId, page+"", pageSize+"", new ReportListCallback(this, showLoading));
	}
	
	/**
	 * 显示作品列表
	 */
	final void showReports() {
		adapter.setData(reportList.report_getRecipeReportList);
		if (page == 1) {
			listView.bindAdapter(adapter);
			listView.onRefreshComplete();
		} else {
			adapter.notifyDataSetChanged();
		}
		
		// Load-more stays on while the server's total exceeds the entries held; with 45 in total,
		// 20 held keeps it on and 45 held shows the footer text instead.
		if (reportList.report_getRecipeReportNum > reportList.report_getRecipeReportList.size()) {
			listView.enableLoadMore();
		} else {
			listView.showFooterText(getResources().getString(2131427515));
		}
	}
	
	@Override
	public final void onRefresh() {
		// A pull-to-refresh starts over at page 1, without the full loading state, because the
		// list already shows its own indicator.
		page = 1;
		loadReports(false);
	}

	@Override
	public final void onLoadMore() {
		page++;
		loadReports(false);
	}

}
