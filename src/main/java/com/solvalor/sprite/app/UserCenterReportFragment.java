/*
 * Shows a user's published works as a paged list with pull-to-refresh and load-more. initViews
 * wires the list's listeners and requests page 1. onLoadMore advances page and onRefresh resets it
 * to 1; every request goes through ApiClient.getReportList with a ReportListCallback that carries
 * this fragment and the initial-load flag. The static helpers updateList and updateCount read the
 * shared page, total and reports fields to redraw the list and the count header. notifyUpdate
 * posts message 1 to a ReportHandler.
 */
package com.solvalor.sprite.app;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.ReportListItemBean;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 用户中心的作品列表
 * 
 */
public class UserCenterReportFragment extends UserCenterPageBaseFragment
											implements OnLoadMoreListener, OnRefreshListener {
	/*
	 * UI
	 */
	TextView titleText;
	TextView countText;	// 数量
	RefreshListView listView;

	/*
	 * 数据成员
	 */
	ArrayList<ReportListItemBean> reports = new ArrayList<ReportListItemBean>(); //数据集
	ReportListAdapter adapter; 	// listview的adapter
	/**
	 * Page number sent with each request. It starts at 1, is raised before a load-more request and
	 * reset to 1 on refresh, so it always names the page being asked for.
	 */
	int page = 1; // 页数（初始化为1）
	int pageSize = 30; // 每一页的大小
	int total = 0; // 作品总数

	/*
	 * 以最初加载的方式加载当前页
	 */
	static void loadInitial(UserCenterReportFragment fragment) {
		fragment.loadReports(true);
	}

	/**
	 * 加载一页作品
	 * 
	 * @param isInitLoad 是否是最初加载
	 */
	private void loadReports(final boolean isInitLoad) {
		ApiClient.getReportList(getActivity(), userInfo.uid, page, pageSize, new ReportListCallback(this, isInitLoad));
	}

	/*
	 * 数据加载后刷新列表，并显示是否还有更多数据
	 */
	static void updateList(UserCenterReportFragment fragment) {
		// On page 1 the adapter is attached again and the pull-to-refresh header is closed. Later
		// pages only notify the already attached adapter about the appended items.
		if (fragment.page == 1) {
			fragment.listView.setListAdapter(fragment.adapter);
			fragment.listView.refreshComplete();
		} else {
			fragment.adapter.notifyDataSetChanged();
		}

		// Footer state follows the server total. For example, total 45 with 30 items loaded keeps
		// load-more enabled, and total 0 shows the empty message. Otherwise, such as 45 of 45, the
		// no-more-data string is shown.
		if (fragment.total > fragment.reports.size()) {
			fragment.listView.loadMoreComplete();
		} else if (fragment.total == 0) {
			fragment.listView.setNoMoreData("还没有发布过任何作品~~");
		} else {
			fragment.listView.setNoMoreData(fragment.getResources().getString(R.string.no_more_data));
		}
	}

	/*
	 * 显示作品数量
	 */
	static void updateCount(UserCenterReportFragment fragment) {
		fragment.titleText.setText("作品");
		fragment.countText.setText(fragment.total + "个");
	}

	@Override
	public final void initViews(View view) {
		// 初始化 UI
		titleText = (TextView) view.findViewById(R.id.textView_usercenter_report_title);
		countText = (TextView) view.findViewById(R.id.textView_usercenter_report_count);
		listView = (RefreshListView) contentView.findViewById(R.id.listView_usercenter_report_content);

		listView.setRefreshListener(this);
		listView.setLoadMoreListener(this);
		listView.setAdapterWithUpdateTime(updateTimeKey);

		// 初始化 ListView Adapter
		adapter = new ReportListAdapter(this);

		// 加载第一页
		loadReports(true);
	}

	/*
	 * 监听加载更多
	 */
	@Override
	public final void onLoadMore() {
		loadNextPage();
	}

	public final void loadNextPage() {
		// The page is advanced before the request, so getReportList receives the next page number;
		// for example, 1 becomes 2.
		page++;
		loadReports(false);
	}

	/*
	 * 监听下拉刷新
	 */
	@Override
	public final void onRefresh() {
		refresh();
	}

	public final void refresh() {
		// Resetting to 1 makes updateList attach the adapter again and close the refresh header
		// when the response arrives. The request is still flagged as not an initial load.
		page = 1;
		loadReports(false);
	}
	
	public final void notifyUpdate() {
		// Views are not updated here; message 1 leaves the update to the ReportHandler held in the
		// field below.
		handler.sendEmptyMessage(1);
	}

	Handler handler = new ReportHandler(this);

	@Override
	public final int getLayoutId() {
		return R.layout.fragment_usercenter_report;
	}
}
