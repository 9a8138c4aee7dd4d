/*
 * Shows the subjects matching a title passed in the intent, 20 per page, in a RefreshListView.
 * loadSubjects asks for page pageNumber, and a SubjectListResponseHandler that holds this activity
 * receives the result. updateList then redraws the list from the shared items, pageNumber and
 * totalCount fields. Pull-to-refresh resets to page 1 and load-more moves one page on. Tapping a
 * row logs an event and opens RecipeListActivity for that subject.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.sprite.R;
import com.solvalor.sprite.adapter.CollectSubjectAdapter;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.SubjectListBean;
import com.solvalor.sprite.bean.SubjectListItemBean;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 
 * 专题列表
 * 
 */
public class SubJectListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

	String subjectTitle, subjectId;
	ImageView backButton;

	TextView titleView;
	// 是否来自搜索
	boolean fromSearch = false;

	protected SubjectListBean subjectList;
	// 专题列表适配器
	CollectSubjectAdapter subjectListAdapter;
	RefreshListView listView;

	/** 搜索专题视图 */
	private LinearLayout searchHeader;
	private TextView searchHintView;
	/**
	 * Looked up only in search mode, so it stays null when the activity was not opened from a
	 * search.
	 */
	TextView searchCountView;

	int pageNumber = 1;
	int pageSize = 20;
	int totalCount = 0;

	ArrayList<SubjectListItemBean> items = new ArrayList<SubjectListItemBean>();

	/**
	 * The flag decides whether a progress indicator is shown and is also handed to the response
	 * handler. Page number and size are sent as strings.
	 */
	private void loadSubjects(boolean shouldShowProgress) {
		if (shouldShowProgress) {
			showProgress();
		}
		ApiClient.getSubjectList(this, subjectTitle,
				pageNumber + "", pageSize + "", new SubjectListResponseHandler(this, shouldShowProgress));
	}

	/** 数据加载后刷新列表 */
	static void updateList(SubJectListActivity activity) {
		// Page 1 sets the adapter again and ends the pull-to-refresh; later pages only notify the
		// adapter of appended data.
		if (activity.pageNumber == 1) {
			activity.listView.setRefreshAdapter(activity.subjectListAdapter);
			activity.listView.refreshComplete();
		} else {
			activity.subjectListAdapter.notifyDataSetChanged();
		}
		// Example: totalCount 45 with 40 items loaded shows load-more; with 45 loaded it shows the
		// no-more-data text from a string resource.
		if (activity.totalCount > activity.items.size()) {
			activity.listView.showLoadMore();
		} else {
			activity.listView.showNoMoreData(activity.getResources().getString(2131427515));
		}
	}

	/**
	 * Static entry point that reloads the current page with the progress indicator shown.
	 */
	static void reloadWithProgress(SubJectListActivity activity) {
		activity.loadSubjects(true);
	}

	@Override
	protected final boolean hasTitleBar() {
		return true;
	}

	@Override
	public final void onLoadMore() {
		// The page is advanced before the request, so the request asks for the next page.
		pageNumber += 1;
		loadSubjects(false);
	}

	@Override
	public final void onRefresh() {
		pageNumber = 1;
		loadSubjects(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_list);
		// The title extra is both the query sent to getSubjectList and the text shown in the title
		// bar.
		fromSearch = getIntent().getBooleanExtra("fromSearch", false);
		subjectTitle = getIntent().getStringExtra("title");
		subjectId = getIntent().getStringExtra("id");
		titleView = (TextView) findViewById(R.id.navigationbar_title);
		titleView.setVisibility(View.VISIBLE);
		searchHeader = (LinearLayout) findViewById(R.id.search_subject_layout);
		// Search mode shows the search header and a quoted title; otherwise the header is hidden
		// and the plain title is shown.
		if (fromSearch) {
			titleView.setText(String.format("搜 “%s”", subjectTitle));
			searchHintView = (TextView) findViewById(R.id.search_subject_count_header_suffix_text);
			searchCountView = (TextView) findViewById(R.id.search_subject_count_text);
			searchHintView.setText("按专题搜菜谱");
		} else {
			searchHeader.setVisibility(View.GONE);
			titleView.setText(subjectTitle);
		}

		backButton = (ImageView) findViewById(R.id.navigationbar_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		listView = (RefreshListView) findViewById(R.id.subject_list_listview);
		listView.setRefreshListener((OnRefreshListener) this);
		listView.setLoadMoreListener((OnLoadMoreListener) this);
		listView.setOnItemClickListener(this);
		// The adapter wraps the same items list that updateList counts against totalCount, but it
		// is attached to the list only in updateList on page 1.
		subjectListAdapter = new CollectSubjectAdapter(
				SubJectListActivity.this, items);
		loadSubjects(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, cast to int, picks the entry in items. The event label differs by mode:
		// search mode adds "(题):" between the title and the subject id.
		if (fromSearch) {
			StatService.onEvent(getApplicationContext(), "搜索点击", subjectTitle
					+ "(题):" + items.get((int) id).id
					+ items.get((int) id).subject);
		} else {
			StatService.onEvent(getApplicationContext(), "专题菜谱", subjectTitle
					+ items.get((int) id).id + items.get((int) id).subject);
		}
		Intent intent = new Intent(SubJectListActivity.this,
				RecipeListActivity.class);
		intent.putExtra("id", items.get((int) id).id);
		intent.putExtra("title", items.get((int) id).subject);
		// The subject id and name are passed on, with type 0.
		intent.putExtra("type", 0);
		startActivity(intent);
	}
	
}
