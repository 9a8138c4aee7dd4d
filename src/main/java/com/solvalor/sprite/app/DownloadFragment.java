/*
 * Shows locally recorded downloads page by page from DownloadDbHelper, with a count label,
 * pull-to-refresh, load-more and a title-bar sync button. loadData queries one page and the total
 * count on the calling thread, appends to items and calls refreshUi to update the count, adapter
 * and footer. Syncing sends every stored id with the user uid through ApiClient, and
 * DownloadSyncHandler receives the response. The first load runs in onViewCreated, after initView
 * has created the helpers and the list.
 */
package com.solvalor.sprite.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.db.DownloadDbHelper;
import com.solvalor.sprite.net.ApiClient;
import com.solvalor.sprite.util.DownloadHelper;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

//下载列表Fragment
public class DownloadFragment extends BaseFragment implements
		OnLoadMoreListener, OnRefreshListener {

	// 标题栏同步按钮
	Button syncButton;
	// 标题文本
	TextView titleView;

	/**
	 * Shared by all instances; a no-argument Handler binds to the looper of the thread that loads
	 * this class.
	 */
	static Handler handler = new Handler();

	// 下载列表
	RefreshListView listView;
	// 列表数据适配器
	DownloadListAdapter adapter;
	// 下载数据项数据
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	// 页码
	int page = 1;
	// 每页显示数量
	int pageSize = 20;
	// 总数
	int totalCount = 0;

	// 数据库帮助类
	DownloadDbHelper dbHelper;
	// 文件帮助类
	DownloadHelper fileHelper;

	// 加载数据操作
	private void loadData(final boolean showLoading) {
		// A load with the loading overlay always restarts at page 1.
		if (showLoading) {
			// 显示加载界面
			showLoading(this.rootLayout);

			// 从第一页开始
			this.page = 1;
		}

		// 加载数据
		ArrayList<HashMap<String, String>> data = this.dbHelper.queryPage(
				this.page, this.pageSize);
		// The total is re-read on each load so the footer compares against the current row count.
		this.totalCount = this.dbHelper.count();

		// 如果是第一页，则清空数据项
		if (this.page == 1) {
			this.items.clear();
		}

		// 添加数据
		this.items.addAll(data);

		// 刷新界面
		this.refreshUi();

		// 隐藏加载界面
		hideLoading(this.rootLayout);
	}

	// 重新加载数据
	static void reload(DownloadFragment fragment) {
		fragment.loadData(true);
	}

	// 把本地下载记录同步到服务器
	static void syncDownloads(DownloadFragment fragment) {
		ArrayList<String> ids = fragment.dbHelper.getIds();
		ApiClient.syncDownloads(fragment.getActivity(), ids,
				fragment.app.userInfo.uid, new DownloadSyncHandler(fragment));
	}

	// 刷新界面
	final void refreshUi() {
		// 已下载数量
		this.countView.setText(this.totalCount + "个");

		// 设置数据适配器
		if (this.page == 1) {
			this.listView.setAdapterWithUpdateTime(this.adapter);
			this.listView.refreshComplete();
		} else {
			this.adapter.notifyDataSetChanged();
		}

		// 没有下载的内容，提示没有数据
		if (this.totalCount > this.items.size()) {
			this.listView.resetFooter();
		} else {
			if (this.totalCount == 0) {
				this.listView.setFooterText("还没有下载的菜谱，快去下载一个吧~~");
			} else {
				this.listView.setFooterText(this.getResources().getString(
						R.string.footer_no_more));
			}
		}
	}

	// 列表数量
	TextView countView;

	/**
	 * 加载"下载"界面
	 */
	@Override
	public final void initView(View paramView) {
		// 初始化文件帮助类
		this.fileHelper = new DownloadHelper(this.app.getApplicationContext());
		// Both helpers must exist before onViewCreated calls loadData, which reads dbHelper.
		this.dbHelper = new DownloadDbHelper(this
				.getActivity());

		// 标题栏
		this.titleView = (TextView) this.titleBar.findViewById(R.id.title_view);
		// These views belong to the base title bar, which is shown because hasTitleBar returns
		// true.
		this.syncButton = (Button) this.titleBar.findViewById(R.id.sync_button);
		this.titleView.setVisibility(View.VISIBLE);
		this.syncButton.setVisibility(View.VISIBLE);
		this.titleView.setText("我的下载");
		this.syncButton.setText("同步");
		this.syncButton.setBackgroundResource(R.drawable.sync_button);
		// 按钮处理事件
		this.syncButton.setOnClickListener(new DownloadSyncClickListener(this));

		// 列表
		this.countView = (TextView) paramView.findViewById(R.id.download_count);
		this.listView = ((RefreshListView) paramView
				.findViewById(R.id.download_list));
		this.listView.setRefreshListener((OnRefreshListener) this);
		this.listView.setLoadMoreListener((OnLoadMoreListener) this);

		// 列表适配器
		this.adapter = new DownloadListAdapter(this);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.layout_download;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 加载数据
		this.loadData(true);
	}

	@Override
	public final boolean hasTitleBar() {
		return true;
	}

	// 加载更多数据
	@Override
	public final void onLoadMore() {
		// The page advances before loadData so the next page is queried and appended.
		this.page = this.page + 1;
		this.loadData(false);
	}

	// 下拉刷新
	@Override
	public final void onRefresh() {
		this.items.clear();
		// Refresh restarts at page 1 without the loading overlay, so refreshUi re-attaches the
		// adapter.
		this.page = 1;
		this.loadData(false);
	}

}
