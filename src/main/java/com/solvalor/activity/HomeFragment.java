/*
 * Builds the home screen: a pull-to-refresh list of recommended subjects under two headers, an ad
 * banner and a row of two category shortcuts, plus search and recommend buttons. initViews wires
 * views and listeners and starts the first load; loadHomeData fetches one page, refreshes the
 * banner through bindAdBanner and appends subjects through updateList. pageIndex is the shared
 * paging state: refresh resets it to 1, load-more increments it, and a failed later page
 * decrements it. Taps on subjects, categories and banner ads open RecipeListActivity or
 * WebViewActivity with id, title and type extras.
 */
package com.solvalor.activity;

import app.adapter.SubjectListAdapter;
import app.request.RequestSender;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.solvalor.bean.HomeAdDataBean;
import com.solvalor.bean.HomeDataBean;
import com.solvalor.bean.SubjectListItemBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;
import com.solvalor.widget.HomeAdView;
import com.solvalor.widget.RefreshListView;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener, RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadListener, AdapterView.OnItemClickListener {
	
	RefreshListView listView;
	SubjectListAdapter adapter;
	LinearLayout searchLayout;
	
	HomeDataBean homeData;
	
	/**
	 * Subjects gathered across pages and passed to the adapter at construction; cleared when page
	 * 1 succeeds.
	 */
	ArrayList<SubjectListItemBean> subjects = new ArrayList<>();
	
	int pageIndex = 1;
	int pageSize = 20;
	
	HomeAdView adView;
	
	/**
	 * The category headers pass id "0" with sort type 1 for newest and 2 for hottest, while
	 * subject rows pass type 0.
	 */
	private void openRecipeList(String subjectId,String subjectName, int sortType){
		Intent intent = new Intent(getActivity(), RecipeListActivity.class);
		intent.putExtra("id", subjectId);
		intent.putExtra("title", subjectName);
		intent.putExtra("type", sortType);
		startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.home_fragment_layout;
	}

	@Override
	public boolean isBannerVisible() {
		return false;
	}

	@Override
	public void initViews(View contentView, Bundle savedInstanceState) {
		
		listView = (RefreshListView)contentView.findViewById(R.id.home_layout_subject_listview);
		contentView.findViewById(R.id.home_layout_yaoyao_bt).setOnClickListener(this);
		
		searchLayout = (LinearLayout)contentView.findViewById(R.id.search_layout_rl);
		
		//head view
		FrameLayout ad = (FrameLayout)getActivity().getLayoutInflater().inflate(R.layout.home_adview_layout, null);
		adView = (HomeAdView)ad.findViewById(R.id.home_adview_layout);
		View category = getActivity().getLayoutInflater().inflate(R.layout.home_listview_custom_head_layout, null);
		View leftCategotyView = category.findViewById(R.id.home_listview_custom_category_left);
		leftCategotyView.setOnClickListener((v)->{
					                                openRecipeList("0","最新", 1);
					                                StatService.onEvent(getActivity(), "首页定制分类点击", "0最新");
					                            });
		
		View rightCategotyView = category.findViewById(R.id.home_listview_custom_category_right);
		rightCategotyView.setOnClickListener((v)->{
					                                openRecipeList("0","最热", 2);
					                                StatService.onEvent(getActivity(), "首页定制分类点击", "0最热");
					                            });
		
		// Both headers are non-selectable, so onItemClick subtracts the header count before
		// indexing subjects.
		listView.addHeaderView(ad, null, false);
		listView.addHeaderView(category, null, false);
		
		adapter = new SubjectListAdapter(getActivity(), subjects);
		
		listView.setonRefreshListener(this);
		listView.setonLoadListener(this);
		listView.setOnItemClickListener(this);
		
		adView.getLayoutParams().width = screenWidth;
		// The banner spans the screen width at a 0.6 height ratio, e.g. 1080 wide gives 648 high.
		adView.getLayoutParams().height = (int)(screenWidth*0.6f);
		adView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This local pageIndex is the banner's current slide and shadows the paging field.
				int pageIndex = adView.getCurrentPageIndex();
				
				// The slide index is checked against the ad list size because homeData is replaced
				// on each successful load.
				if(homeData != null && homeData.admagic_getAdMagicList != null
						&& pageIndex < homeData.admagic_getAdMagicList.size()){
					
					HomeAdDataBean ad = homeData.admagic_getAdMagicList.get(pageIndex);
					
					// Only "collect" and "wap" ad types navigate; other types still log the event
					// and reach the activity_url step.
					if("collect".equals(ad.type)){//专题
						Intent intent = new Intent(getActivity(), RecipeListActivity.class);
						intent.putExtra("id", ad.subid);
						intent.putExtra("title", ad.subject);
						intent.putExtra("type", 0);
						startActivity(intent);
						
					}else if("wap".equals(ad.type)){//内部网页
						Intent intent = new Intent(getActivity(),WebViewActivity.class);
						intent.putExtra("url", ad.url);
						intent.putExtra("title", ad.subject);
						startActivity(intent);
					}
					  
					//百度统计
				    StatService.onEvent(getActivity(), "首页轮播广告点击", ad.subject);
				    
					// A non-empty activity_url gets a postForm call with both remaining arguments
					// null and no result handling.
					if( ad.activity_url != null && ad.activity_url.length()>0 ){
						RequestSender sender = new RequestSender();
						sender.postForm(ad.activity_url, null, null);
					}
				}
			}
		});
		
		searchLayout.setOnClickListener(this);
		
		
		loadHomeData(true);
	}
	

	//-----------------------------callback methods----------------------------------
	private void loadHomeData(final boolean showProgress){
		if(showProgress){
			showProgressLayout(rootView);
		}
		
		ApiService.loadHomeData(getActivity(),pageIndex, pageSize, new ResultCallback() {
			
			@Override
			public void onSuccess(Object object) {
				
				// The whole response is kept so the banner click handler and updateList can read
				// it later.
				homeData = (HomeDataBean)object;
				
				if(pageIndex == 1){
					subjects.clear();
				}
				
				bindAdBanner();
				
				if(homeData.collect_getRecommendCollectList!=null && homeData.collect_getRecommendCollectList.size() > 0){
					subjects.addAll(homeData.collect_getRecommendCollectList);
					updateList();
				}else{
					// An empty page stops the refresh indicator on page 1 and switches the footer
					// to the no-more-data text on every page.
					if(pageIndex == 1){
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					}
					listView.onLoadCompleteWithText(getResources().getString(R.string.list_no_data_text));
				}
				
				if(showProgress){
					showContentLayout(rootView);
				}
			}
			
			@Override
			public void onFailer(int code) {
				// With the progress layout showing, failure swaps in a reload screen whose click
				// repeats the full load; otherwise the list indicators are stopped and a failed
				// later page is rolled back so the next load-more retries it.
				if(showProgress){
					showReloadLayout(rootView, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadHomeData(true);
						}
					});
				}else{
					if(pageIndex == 1){
						listView.onRefreshComplete();
					}else{
						pageIndex--;
						listView.onLoadComplete();
					}
				}
			}
		});
		
	}
	
	private void bindAdBanner(){
		if(homeData.admagic_getAdMagicList != null ){
			adView.setAds(homeData.admagic_getAdMagicList);
		}
	}
	
	private void updateList(){
		if(pageIndex == 1){
			listView.setAdapter(adapter);
			listView.onRefreshComplete();
		}else{
			adapter.notifyDataSetChanged();
		}
		
		// Compares the reported total with the size of the latest response's list, not with the
		// gathered subjects: a total of 25 with 20 returned keeps load-more enabled, while 20 with
		// 20 returned shows the end text.
		if(homeData.collect_getRecommendCollectNum > homeData.collect_getRecommendCollectList.size()){
			listView.onLoadComplete();
		}else{
			listView.onLoadCompleteWithText(getResources().getString(R.string.list_no_data_text));
		}
	}

	@Override
	public void onLoadMore() {
		pageIndex ++;
		loadHomeData(false);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadHomeData(false);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// E.g. with two headers counted, position 2 maps to subjects index 0; header taps give a
		// negative index and are ignored.
		int index = position - listView.getHeaderViewsCount();//减去头部view数量
		
		if(subjects != null && index < subjects.size() && index >= 0 ){
			openRecipeList( subjects.get(index).id, subjects.get(index).title, 0);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// Only the search bar and the recommend button register this listener; any other id leaves
		// intent null and nothing starts.
		switch (view.getId()) {
			case R.id.search_layout_rl :
				intent = new Intent(getActivity(), SearchActivity.class);
				break;
			case R.id.home_layout_yaoyao_bt :
				intent = new Intent(getActivity(), RecommendActivity.class);
				break;
			default:
				intent = null;
				break;
		}
		
		if(intent != null){
			startActivity(intent);
		}
	}
}
