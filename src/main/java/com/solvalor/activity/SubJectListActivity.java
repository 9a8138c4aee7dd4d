/*
 * Lists subjects matching a title, fetched page by page through ApiService.searchCollectsByName.
 * onCreate reads the title and fromSearch flag from the intent, sets up the banner and the
 * optional result header, then loads page 1 with a progress view. Pull-to-refresh resets page to 1
 * and load-more increments it, both without the progress view. The callback merges results into
 * subjectItems, and updateList decides from totalNum whether more pages remain. Tapping a subject
 * logs an event and opens RecipeListActivity for it.
 */
package com.solvalor.activity;

import app.adapter.SubjectListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.bean.SubjectListBean;
import com.solvalor.bean.SubjectListItemBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;
import com.solvalor.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 专题列表界面
 * 
 * 
 */
public class SubJectListActivity extends BaseActivity implements
		RefreshListView.OnLoadListener, RefreshListView.OnRefreshListener,
		AdapterView.OnItemClickListener {

	ImageView backButton;
	TextView titleText;

	private RefreshListView listView;

	protected SubjectListBean subjectListBean;
	private SubjectListAdapter adapter;
	
	private ArrayList<SubjectListItemBean> subjectItems = new ArrayList<SubjectListItemBean>();
	
	// 专题食材和按菜名搜菜谱 添加搜索出来的专题个数
	private TextView resultTypeText, resultNumText;
	private LinearLayout resultLayout;
	boolean fromSearch = false;
	
	String title;

	int page = 1;
	int pageSize = 20;
	/**
	 * Holds the last positive total reported; a response with a total of 0 or less leaves the
	 * previous value.
	 */
	int totalNum = 0;
	
	@Override
	public void onLoadMore() {
		page ++;
		loadSubjects(false);
	}

	@Override
	protected boolean isBannerVisible() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_listview_layout);

		fromSearch = getIntent().getBooleanExtra("fromSearch", false);
		title = getIntent().getStringExtra("title");
		getIntent().getStringExtra("id");
		titleText = (TextView) findViewById(R.id.base_banner_title_text);
		titleText.setVisibility(View.VISIBLE);
		resultLayout = (LinearLayout) this
				.findViewById(R.id.search_resoult_llayout);
		// From search, the banner shows the query and the header labels the search type.
		// resultNumText is only looked up in this branch, and onSuccess writes it only when
		// fromSearch is true.
		if (fromSearch) {
			
			titleText.setText(String.format("搜 “%s”", title));
			resultTypeText = (TextView) this.findViewById(R.id.search_resoult_type);
			resultNumText = (TextView) this.findViewById(R.id.search_resoult_num);
			resultTypeText.setText("按专题搜菜谱");

		} else {
			resultLayout.setVisibility(View.GONE);
			titleText.setText(title);
		}

		backButton = (ImageView) findViewById(R.id.base_banner_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SubJectListActivity.this.finish();
			}
		});
		
		listView = (RefreshListView) findViewById(R.id.subject_list_listview_id);
		listView.setonRefreshListener(this);//是否需要下拉刷新
		listView.setonLoadListener(this); //是否需要加载更多
		listView.setOnItemClickListener(this);
	
		adapter = new SubjectListAdapter(this, subjectItems);
		
		loadSubjects(true);
	}

	/**
	 * showProgress separates the first load, which uses the full-screen progress, reload and
	 * content layouts, from refresh and load-more, which report through the list's own header and
	 * footer.
	 */
	private void loadSubjects(final boolean showProgress) {
	
		if(showProgress){
			this.showProgressLayout();
		}
		ApiService.searchCollectsByName(this, title, page + "", pageSize + "",
				new ResultCallback() {

					@Override
					public void onFailer(int code) {
						// A failed first load offers a reload button that retries with the
						// progress view again.
						if(showProgress){
							showReloadLayout(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									loadSubjects(true);
								}
							});
						}else{
							if(page == 1){
								listView.onRefreshComplete();
							}else{
								// A failed load-more rolls page back, so the next attempt requests
								// the same page.
								page --;
								listView.onLoadComplete();
							}
						}
						
					}

					@Override
					public void onSuccess(Object t) {
						subjectListBean = (SubjectListBean)t;
						if(subjectListBean.totalNum > 0){
							totalNum = subjectListBean.totalNum;
						}
						if(fromSearch){
							resultNumText.setText(totalNum
											+ "个");
						}
						
						ArrayList<SubjectListItemBean> items = subjectListBean.list;
						// Page 1 replaces the list, so a refresh drops old rows; later pages are
						// appended.
						if(page == 1){
							subjectItems.clear();
						}
						subjectItems.addAll(items);
						
						// The empty layout appears only when no items are held at all, and
						// updateList is then skipped.
						if(subjectItems.size() == 0){
							showEmptyLayout("没有找到任何专题");
							return;
						}
						updateList();
						if(showProgress){
							showContentLayout();
						}
					}
				});
	}

	private void updateList() {
		if(page == 1){
			listView.setAdapter(adapter);
			listView.onRefreshComplete();
		}else{
			adapter.notifyDataSetChanged();
		}
		// With totalNum 50 and 40 items, load-more stays on. Once items reach 50, or while
		// totalNum is still 0, the footer shows the no-data text.
		if(totalNum > subjectItems.size()){
			listView.onLoadComplete();
		}else{
			listView.onLoadCompleteWithText(getResources().getString(R.string.list_no_data_text));
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		
		// The click's id is used as the index into subjectItems for the event, the extras and the
		// title.
		if(fromSearch){
			StatService.onEvent(getApplicationContext(), "搜索点击", title + "(题):"
					+ subjectItems.get((int) id).id + subjectItems.get((int) id).subject);
		}else{
			StatService.onEvent(getApplicationContext(), "专题菜谱", title
					+ subjectItems.get((int) id).id + subjectItems.get((int) id).subject);
		}
		Intent intent = new Intent(this, RecipeListActivity.class);
		intent.putExtra("id", subjectItems.get((int) id).id);
		intent.putExtra("title", subjectItems.get((int) id).subject);
		// Sends type 0 here, whereas SearchActivity sends 20 or 21.
		intent.putExtra("type", 0);
		startActivity(intent);
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		loadSubjects(false);
	}
}
