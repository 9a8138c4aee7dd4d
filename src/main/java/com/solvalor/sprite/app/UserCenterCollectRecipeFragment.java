/*
 * Lists the recipes a user has collected, 20 per page, in a RefreshListView under the page header.
 * loadCollections asks for page pageNumber for user.uid, and a CollectRecipeResponseHandler that
 * holds this fragment receives the result. updateList and updateHeader then draw from the shared
 * items, pageNumber and totalCount fields. refreshData reloads through a Handler message.
 */
package com.solvalor.sprite.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.adapter.CollectRecipeAdapter;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.RecipeListItemBean;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 用户动态菜谱收藏
 * 
 */
public class UserCenterCollectRecipeFragment extends UserCenterPageBaseFragment implements OnLoadMoreListener, OnRefreshListener {
	
	ArrayList<RecipeListItemBean> items = new ArrayList<RecipeListItemBean>();
	RefreshListView listView;
	CollectRecipeAdapter collectAdapter;
	TextView titleView , countView;
	
	int pageNumber = 1;
	int pageSize = 20;
	int totalCount = 0;	
	
	/**
	 * Created at field initialisation, so it runs on the thread that built the fragment. Message 1
	 * reloads the current page with progress, and other message codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadCollections(true);
			}
		}
	};
	
	private void loadCollections(boolean shouldShowProgress) {
		// The request is skipped while the fragment is detached or its activity is finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			ApiClient.getCollectRecipes(getActivity(), user.uid, pageNumber, pageSize,
					new CollectRecipeResponseHandler(this, shouldShowProgress));
		}
	}

	/** 数据加载后刷新列表 */
	static void updateList(UserCenterCollectRecipeFragment fragment) {
		// The adapter gets the current items before the redraw, since it was created with no data.
		fragment.collectAdapter.setData(fragment.items);
		if (fragment.pageNumber == 1) {
			fragment.listView.setRefreshAdapter(fragment.collectAdapter);
			fragment.listView.refreshComplete();
		} else {
			fragment.collectAdapter.notifyDataSetChanged();
		}
		// Three cases: more to load when totalCount exceeds the loaded count; an empty-collection
		// message when totalCount is 0; otherwise the no-more-data text from a string resource.
		// Example: total 0 with 0 items gives the empty message.
		if (fragment.totalCount > fragment.items.size()) {
			fragment.listView.showLoadMore();
		} else if (fragment.totalCount == 0) {
			fragment.listView.showNoMoreData("还没有收藏过任何菜谱~~");
		} else {
			fragment.listView.showNoMoreData(fragment.getResources().getString(2131427515));
		}
	}

	/** 显示收藏数量 */
	static void updateHeader(UserCenterCollectRecipeFragment fragment) {
		fragment.titleView.setText("收藏的菜");
		fragment.countView.setText(fragment.totalCount + "个");
	}
	
	@Override
	public final int getLayoutId() {
		return R.layout.fragment_collection_list;
	}

	@Override
	public final void initViews(View contextView) {
		titleView = (TextView) contextView.findViewById(R.id.collection_title_text);
		countView = (TextView) contextView.findViewById(R.id.collection_count_text);
		listView = (RefreshListView) rootView.findViewById(R.id.collection_list_listview);
		listView.setRefreshListener((OnRefreshListener) this);
		listView.setLoadMoreListener((OnLoadMoreListener) this);
		// headerView is attached as the list's header.
		listView.setHeader(headerView);
		collectAdapter = new CollectRecipeAdapter(getActivity());
		loadCollections(true);
	}

	@Override
	public final void onLoadMore() {
		// The page is advanced before the request, so the request asks for the next page.
		pageNumber += 1;
		loadCollections(false);
	}
	
	@Override
	public final void onRefresh() {
		pageNumber = 1;
		loadCollections(false);
	}

	/**
	 * Goes through the handler, so the reload runs as a message on the handler's thread.
	 */
	public final void refreshData() {
		handler.sendEmptyMessage(1);
	}
	
}
