/*
 * Lists the reports for one recipe page by page and loads further pages when the list footer asks
 * for more. Each request URL is built from recipeId, page and pageSize. A response cached under
 * that exact URL is used directly; otherwise the network response is parsed and then cached.
 * refreshRecipeReportPhoto parses into the shared info object, recomputes pageNum from the total,
 * and either attaches the adapter (page 1) or notifies it. more() advances page only while page <
 * pageNum, and a failed load steps page back so the same page is retried.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalor.sprite.BaseActivity;
import com.solvalor.sprite.R;
import com.solvalor.sprite.cache.CacheConfig;
import com.solvalor.sprite.domain.RecipeReportInfo;
import com.solvalor.sprite.http.AsyncHttpClient;
import com.solvalor.sprite.http.AsyncHttpResponseHandler;
import com.solvalor.sprite.listAdapter.RecipeReportListAdapter;
import com.solvalor.sprite.util.HttpUtils;
import com.solvalor.sprite.widget.AutoUpdateListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @describe 菜谱报告图片 列表
 * 
 * 
 */
public class RecipeReportListActivity extends BaseActivity implements
		AutoUpdateListView.RefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Read from the "id" extra in onCreate; onCreate expects the extras to be present.
	 */
	private String recipeId;
	private AutoUpdateListView listview;		//定义AutoUpdateListView 实现上拉查询

	RecipeReportListAdapter adapter;			//定义Adapter，用来存储和显示数据
	private AsyncHttpClient client;
	RecipeReportInfo info = null;				// 定义全局变量，用来解析数据
	/**
	 * 1-based; it is part of the request URL and the cache key.
	 */
	int page = 1;								// 确定当前页码
	int pageSize = 10;							// 一页显示的个数
	/**
	 * Recomputed from the server total on every parse.
	 */
	int pageNum = 1;							// 总共页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		client = new AsyncHttpClient();
		recipeId = getIntent().getExtras().getString("id");
		adapter = new RecipeReportListAdapter(this);
		info = new RecipeReportInfo();

		initView();

		// First load with page 1, which also attaches the adapter.
		updateReportData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		setMainTabFrameLayout(R.layout.recipe_report_list, R.layout.base_banner);

		((TextView) mainTabBanner.findViewById(R.id.titlebar)).setText("TA人的报告");

		listview = (AutoUpdateListView) mainTabContainer
				.findViewById(R.id.recipe_report_listview_id);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);

	}

	/**
	 * 请求服务器获取最新菜谱报告
	 */
	private void updateReportData() {
		final String url = "http://mapi.cookbook.example/client/sprite/ic.php?ac=recipe&op=reports&id="
				+ recipeId + "&idx=" + page + "&size=" + pageSize + HttpUtils.commentParams(getApplicationContext());
		
		// A cache hit skips both the progress dialog and the network request.
		String str = CacheConfig.getContentCache(url);
		if(str!=null) {
			refreshRecipeReportPhoto(str);
		} else {
			showProgressDialog();
		client.get(RecipeReportListActivity.this, url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// A null body is treated as a timeout and is not cached.
						if (content == null) {
							dismissProgressDialog();
							Toast.makeText(RecipeReportListActivity.this,
									"网络超时", Toast.LENGTH_LONG).show();
						} else {
							refreshRecipeReportPhoto(content);
							// Cached only after a successful parse, keyed by the full URL.
							CacheConfig.setContentCache(content, url);

							dismissProgressDialog();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dismissProgressDialog();
						Toast.makeText(RecipeReportListActivity.this, "报告获取失败",
								Toast.LENGTH_LONG).show();

					}
				});
		}
	}

	/**
	 * @param content
	 *            网络请求获得的内容，String 成功之后调用相应方法将内容解析封装
	 */
	private void refreshRecipeReportPhoto(String content) {
		info.parserData(content);
		
		// 总页数向上取整
		pageNum = (Integer.valueOf(info.getTotal()) + pageSize - 1) / pageSize;

		ArrayList<HashMap<String, String>> data = info.getData();

		if (data != null) {
			adapter.setData(data);

			if (page == 1) {
				// The adapter is attached on the first page only; later pages just notify it.
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Reaching the last page removes the footer so the list stops asking for more.
			if (page == pageNum) {
				listview.removeFootView();
			}
		}
	}

	/**
	 *  列表到最后一项时，加载更多数据
	 */
	private void moreData() {
		// Same URL shape as updateReportData; page has already been incremented by more().
		final String url = "http://mapi.cookbook.example/client/sprite/ic.php?ac=recipe&op=reports&id="
				+ recipeId + "&idx=" + page + "&size=" + pageSize + HttpUtils.commentParams(getApplicationContext());
		
		String str = CacheConfig.getContentCache(url);
		if(str!=null) {
			refreshRecipeReportPhoto(str);
			// Resets the footer after a cache hit, as the network path does.
			listview.finishFootView();
		} else {
		client.get(RecipeReportListActivity.this, url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						if (content == null) {
							// Rolls back the increment from more() so the next request retries the
							// same page.
							page--;
							listview.loadFailedFootView();
							Toast.makeText(RecipeReportListActivity.this,
									"网络超时", Toast.LENGTH_LONG).show();
						} else {
							refreshRecipeReportPhoto(content);
							CacheConfig.setContentCache(content, url);

							listview.finishFootView();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(RecipeReportListActivity.this, "报告获取失败",
								Toast.LENGTH_LONG).show();
						page--;
						listview.loadFailedFootView();

					}
				});
		}

	}

	@Override
	protected boolean hasBanner() {
		return true;
	}

	/**
	 * Implementation RefreshListener interface
	 */
	@Override
	public void more() {
		// page < pageNum means more pages remain; otherwise the footer is removed instead of
		// sending a request.
		if (page < pageNum) {
			page++;
			moreData();
		} else {
			listview.removeFootView();
		}
	}

	/**
	 * Implementation OnItemClickListener interface
	 * 打开报告详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ReportDetailActivity.class);
		// The tapped row's id is read from the most recently parsed data, by the row position.
		intent.putExtra("id", info.getData().get(position).get("id"));
		intent.putExtra("name", info.getRecipeName());
		startActivity(intent);
	}

}
