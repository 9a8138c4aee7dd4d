/*
 * Shows a paged recipe list for a topic or a search and lets the user favourite the topic.
 * loadData sends the id, session, title, page and type to loadRecipeList; the callback replaces or
 * appends items and, for searches, shows the total count. When type is 0, the favourite state is
 * fetched and the right banner button appears only after it arrives. Tapping that button calls the
 * add or delete endpoint and flips favState only when the server returns 1. A progress dialog
 * covers each toggle request.
 */
package com.solvalor.activity;

import app.runtime.AppRuntime;
import app.ui.util.UiUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.bean.RecipeListBean;
import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;

import java.util.ArrayList;

public class RecipeListActivity extends RecipeListBaseActivity implements OnClickListener, OnItemClickListener {
	Button rightButton;
	ImageView backButton;
	TextView titleText;
	String recipeId;
	String title;
	/**
	 * Comes from the "type" extra with a default of 0; only 0 triggers the favourite-state lookup.
	 */
	int type; // 20-按食材搜菜谱；21-按菜名搜菜谱
	private LinearLayout searchResultLayout;
	private TextView searchResultType;
	int favState = 0; // 当前收藏状态,0-未收藏，1-已收藏
	boolean fromSearch = false;
	private TextView searchResultNum;

	@Override
	protected void loadData(final boolean isRefresh) {

		if (isRefresh) {
			showProgressLayout();
		}
		// isRefresh is final so the anonymous callback can use it to pick between the full-layout
		// and list-indicator paths.
		ApiService.loadRecipeList(this, recipeId, AppRuntime.getSessionId(), title, page, pageSize, type, new ResultCallback() {

			@Override
			public void onFailer(int arg0) {

				if (isRefresh) {
					showReloadLayout(new OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData(true);
						}
					});
				} else {
					// A failed first page only ends the pull-to-refresh. A failed later page
					// decrements page before ending the load-more indicator.
					if (page == 1) {
						listView.onRefreshComplete();
					} else {
						page--;
						listView.onLoadComplete();
					}
				}
			}

			@Override
			public void onSuccess(Object object) {

				recipeListBean = (RecipeListBean) object;
				totalCount = recipeListBean.totalNum;
				// searchResultNum is looked up only when fromSearch is set, so it is used only in
				// that branch. Outside search, a total of 0 is stored as -1.
				if(fromSearch){
					searchResultNum.setText(totalCount+"个");
				} else {
					if(totalCount == 0)
						totalCount = -1;
				}
				ArrayList<RecipeListItemBean> listDate = recipeListBean.list;
				if (page == 1) {
					recipeItems.clear();
				}
				if (listDate != null && listDate.size() > 0) {
					recipeItems.addAll(listDate);
					updateList();
					if (isRefresh) {
						showContentLayout();
					}
				} else {
					if (isRefresh) {
						showEmptyLayout("没有菜谱数据");
					} else {
						// An empty load-more shows the string-resource text in the list footer
						// instead of replacing the layout.
						listView.onLoadCompleteWithText(getResources().getString(R.string.list_no_data_text));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.base_banner_back_button) {
			finish();
		} else if (id == R.id.base_banner_right_button) {
			toggleFavorite();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		fromSearch = getIntent().getBooleanExtra("fromSearch", false);
		recipeId = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);
		rightButton = (Button) findViewById(R.id.base_banner_right_button);
		titleText = (TextView) findViewById(R.id.base_banner_title_text);
		titleText.setVisibility(View.VISIBLE);
		searchResultLayout = (LinearLayout) findViewById(R.id.search_resoult_llayout);
		if (fromSearch) {
			titleText.setText(String.format("搜 “%s”", title));
			searchResultType = (TextView) findViewById(R.id.search_resoult_type);
			searchResultNum = (TextView) findViewById(R.id.search_resoult_num);
			if (type == 20) {
				this.searchResultType.setText("按食材搜菜谱");
			} else if(type == 21)  {
				this.searchResultType.setText("按菜名搜菜谱");
			}
		} else {
			searchResultLayout.setVisibility(View.GONE);
			titleText.setText(title);
		}

		backButton = (ImageView) findViewById(R.id.base_banner_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		loadData(true);

		if (type == 0) {
			// Runs after the list request is sent; the two requests are independent.
			loadFavoriteState();
		}
	}

	private void loadFavoriteState() {

		// 获取菜谱收藏状态
		ApiService.isFavCollect(this, recipeId, AppRuntime.getSessionId(), new ResultCallback() {

			@Override
			public void onSuccess(Object object) {

				// The click listener and button visibility are set only here, so a toggle cannot
				// happen before favState holds the server value.
				favState = Integer.parseInt(object.toString());
				rightButton.setOnClickListener(RecipeListActivity.this);
				rightButton.setVisibility(View.VISIBLE);
				updateFavoriteButton();
			}

			@Override
			public void onFailer(int errorType) {
			}
		});
	}

	/**
	 * 切换收藏状态
	 */
	private void toggleFavorite() {

		// 检查是否登录
		if (!AppRuntime.hasSessionId()) {
			// Without a session, the login screen opens and no favourite request is sent.
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}

		// Every success and failure path below dismisses this dialog.
		showProgressDialog();

		if (favState == 0) {
			// 未收藏
			ApiService.addCollectFav(getApplicationContext(), recipeId, AppRuntime.getSessionId(), new ResultCallback() {

				@Override
				public void onSuccess(Object object) {

					int result = 0; // 收藏返回结果
					try {
						// A non-numeric response counts as 0 and falls through to the failure
						// toast.
						result = Integer.valueOf(object.toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
						result = 0;
					}
					if (result == 1) {
						favState = 1;
						updateFavoriteButton();
						// The statistics event label is recipeId joined directly to title.
						StatService.onEvent(getApplicationContext(), "收藏专题", recipeId + title);
					} else {
						UiUtils.showToast(getApplicationContext(), "收藏失败");
					}
					dismissProgressDialog();
				}

				@Override
				public void onFailer(int errorType) {
					UiUtils.showToast(getApplicationContext(), "网络超时，请稍后再试...");
					dismissProgressDialog();
				}
			});
		} else {
			// 已收藏
			ApiService.delCollectFav(getApplicationContext(), recipeId, AppRuntime.getSessionId(), new ResultCallback() {

				@Override
				public void onSuccess(Object object) {

					int result = 0; // 收藏返回结果
					try {
						result = Integer.valueOf(object.toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
						result = 0;
					}
					if (result == 1) {
						favState = 0;
						updateFavoriteButton();
					} else {
						UiUtils.showToast(getApplicationContext(), "取消收藏失败");
					}
					dismissProgressDialog();
				}

				@Override
				public void onFailer(int errorType) {
					UiUtils.showToast(getApplicationContext(), "网络超时，请稍后再试...");
					dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * 更新收藏按钮
	 */
	private void updateFavoriteButton() {

		// favState values other than 0 or 1 leave the button unchanged.
		if (favState == 1) {
			rightButton.setText("已收藏");
			rightButton.setTextColor(Color.BLACK);
			rightButton.setBackgroundResource(R.drawable.btn_deepgray);
		} else if (favState == 0) {
			rightButton.setText("收藏");
			rightButton.setTextColor(Color.WHITE);
			rightButton.setBackgroundResource(R.drawable.btn_red);
		}
	}

}
