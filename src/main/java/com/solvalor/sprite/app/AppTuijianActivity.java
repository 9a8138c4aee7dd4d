/*
 * Shows a paged list of recommended apps, with an ad header view that starts hidden. onCreate
 * shows the loading state and fetches page 1 through requestAppRecommend; pull-to-refresh resets
 * page to 1 and load-more increments it, and both fetch through requestAppList. showApps then
 * updates the list from page and loadedCount.
 */
package com.solvalor.sprite.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.net.ApiClient;
import com.solvalor.sprite.bean.RecommendAppBean;
import com.solvalor.sprite.widget.AppAdView;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;

// 应用推荐界面
public class AppTuijianActivity extends BaseActivity implements
		OnLoadMoreListener, OnRefreshListener {
	// 数据刷新列表
	RefreshListView listView;
	// 列表数据适配器
	AppTuijianAdapter adapter;
	// 应用列表
	ArrayList<RecommendAppBean> apps = new ArrayList<RecommendAppBean>();

	// 广告视图
	AppAdView adView;
	// 返回按钮
	ImageView backButton;
	// 标题文本
	TextView titleView;
	// 页码
	int page = 1;
	// 每页显示数量
	int pageSize = 20;

	// 已加载的项数量
	int loadedCount;

	// 数据加载后刷新列表和底部提示
	static void showApps(AppTuijianActivity activity) {
		// Page 1, from the first load or a refresh, re-attaches the adapter and ends the refresh
		// indicator; later pages only notify the adapter.
		if (activity.page == 1) {
			activity.listView.setAdapterWithUpdateTime(activity.adapter);
			activity.listView.refreshComplete();
		} else {
			activity.adapter.notifyDataSetChanged();
		}
		// A full page, e.g. 20 loaded with pageSize 20, may have more behind it, so the footer is
		// reset for load-more; a short page such as 13 shows the "no more" text.
		if (activity.loadedCount == activity.pageSize) {
			activity.listView.resetFooter();
		} else {
			activity.listView.setFooterText(activity.getResources().getString(
					R.string.footer_no_more));
		}
	}

	/**
	 * 加载"应用推荐"界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化界面控件
		this.setContentView(R.layout.layout_apptuijian);
		this.backButton = (ImageView) this.findViewById(R.id.back_button);
		this.titleView = (TextView) this.findViewById(R.id.title_view);
		this.backButton.setVisibility(View.VISIBLE);
		this.titleView.setVisibility(View.VISIBLE);
		this.titleView.setText("推荐应用");
		this.backButton.setOnClickListener(new AppTuijianBackListener(this));
		// 列表
		this.listView = (RefreshListView) this.findViewById(R.id.list_view);

		// 设置下拉刷新和加载更多监听
		this.listView.setRefreshListener((OnRefreshListener) this);
		this.listView.setLoadMoreListener((OnLoadMoreListener) this);
		// 列表数据适配器
		this.adapter = new AppTuijianAdapter(this);
		// 广告
		this.adView = (AppAdView) this.getLayoutInflater().inflate(
				R.layout.layout_app_ad, null);
		// The header is added before any adapter is set on the list, and passed as not selectable.
		this.listView.addHeaderView(this.adView, null, false);
		this.adView.setVisibility(View.GONE);

		// 显示进度条
		this.showLoadingState();
		// 发起对应用推荐列表内容的异步请求
		ApiClient.requestAppRecommend(this.getApplicationContext(), page,
				pageSize, new AppTuijianFirstLoadHandler(this));
	}

	/**
	 * 加载应用推荐信息的方法
	 */
	private void loadApps() {

		ApiClient.requestAppList(this.getApplicationContext(),
				page, pageSize, new AppTuijianLoadHandler(this));
	}

	@Override
	protected final boolean hasTitleBar() {
		return true;
	}

	// 加载更多
	@Override
	public final void onLoadMore() {
		// The page advances before the request so loadApps asks for the next page.
		this.page = this.page + 1;
		this.loadApps();
	}

	// 下拉刷新
	@Override
	public final void onRefresh() {
		// Going back to page 1 makes showApps re-attach the adapter instead of appending.
		this.page = 1;
		this.loadApps();
	}

}
