/*
 * Lists recipes saved on the device, paging rows from DownloadDadabaseService, and lets the user
 * delete a recipe or sync downloads with the server. loadData, updateView and the adapter share
 * pageIndex, data and total. Sync sends the local recipe ids to SpriteApi, then a background
 * thread downloads each recipe id the server returns and posts progress to the title through a
 * shared Handler, where the title text doubles as the in-progress flag. Deleting removes the
 * database row and the local folder, asks the server to remove the record, and then refreshes the
 * row count.
 */
package com.solvalor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.core.ResultCallback;
import com.solvalor.core.SpriteApi;
import com.solvalor.db.DownloadDadabaseService;
import com.solvalor.image.UrlImageViewHelper;
import app.runtime.AppRuntime;
import com.solvalor.sdk.utils.FileUtils;
import app.ui.util.UiUtils;
import com.solvalor.sprite.R;
import com.solvalor.utils.RecipeDownloadUtils;
import com.solvalor.widget.RefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @decription 我的下载-fragment
 */
public class DownloadFragment extends BaseFragment implements RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadListener {
	/**
	 * Shows the total count read from the database, not the number of rows loaded so far.
	 */
	TextView downloadRecipeNumView;// 下载菜谱个数

	RefreshListView mRefreshListView;
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	int pageIndex = 1;
	int pageSize = 20;
	/**
	 * Row count in the database, re-read on every load, delete and sync step; updateView compares
	 * it with data.size().
	 */
	int total = 0;
	DownloadListAdapter mAdapter;
	Button syncButton;
	TextView titleTextView;
	DownloadDadabaseService downloadService;
	RecipeDownloadUtils mRecipeDownloadUtils;

	@Override
	public int getLayoutId() {
		return R.layout.download_layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load resets to page 1 and shows the progress layout while the database is
		// read.
		loadData(true);
	}

	@Override
	public void initViews(View view, Bundle savedInstanceState) {
		mRecipeDownloadUtils = new RecipeDownloadUtils(app.getApplicationContext());
		downloadService = new DownloadDadabaseService(getActivity());
		
		titleTextView = (TextView) bannerLayout.findViewById(R.id.base_banner_title_text);
		syncButton = (Button) bannerLayout.findViewById(R.id.base_banner_right_button);
		titleTextView.setVisibility(View.VISIBLE);
		syncButton.setVisibility(View.VISIBLE);
		titleTextView.setText("我的下载");
		syncButton.setText("同步");
		syncButton.setBackgroundResource(R.drawable.btn_red);
		syncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断用户是否登录 -- 没有登录则跳转到登录页面
				if (!AppRuntime.hasSessionId()) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					return;
				}
				// A negative network type is treated as no connection.
				if (AppRuntime.getNetworkType() < 0) {
					UiUtils.showToast(app, "请检测网络是否连接?");
					return;
				}
				// The title serves as the sync flag: a sync starts only while the title shows the
				// idle text, and it is set back to that text when the sync fails or finishes, so a
				// second tap during a sync only shows a toast.
				if (titleTextView.getText().toString().equals("我的下载")) {
					titleTextView.setText("正在同步... " + 0 + "%");
					// 进行同步操作
					syncRecipe();
				} else {
					UiUtils.showToast(getActivity(), "正在同步,请稍后..");
				}
			}
		});

		downloadRecipeNumView = (TextView) view.findViewById(R.id.download_tab_recipe_num);
		mRefreshListView = (RefreshListView) view.findViewById(R.id.download_tab_content_id);
		mRefreshListView.setonRefreshListener(this);
		mRefreshListView.setonLoadListener(this);
		mAdapter = new DownloadListAdapter();
	}

	/**
	 * 菜谱同步操作
	 */
	private void syncRecipe() {
		// 获取同步的ids
		ArrayList<String> rids = downloadService.getAllDownloadRecipeIds();
		// Sends every locally stored recipe id with the session id; on success the result is the
		// list of ids to download.
		SpriteApi.recipeDownSyn(getActivity(), rids, AppRuntime.getSessionId(),
				new ResultCallback() {
					@Override
					public void onSuccess(Object paramObject) {
						ArrayList<String> serverIds = (ArrayList<String>) paramObject;
						// 开启线程完成同步
						new Thread(new SyncDownRecipeRunnale(serverIds)).start();
					}

					@Override
					public void onFailer(int error_code) {
						UiUtils.showToast(getActivity(), "网络超时，请重试!");
						// Restoring the idle title lets the user start the sync again.
						titleTextView.setText("我的下载");
					}
				});
	}

	/**
	 * Reads one page synchronously from the database. The local list shadows the field: page 1
	 * replaces the field's rows and later pages append to them.
	 */
	private void loadData(boolean isInit) {
		if (isInit) {
			showProgressLayout(rootView);
			pageIndex = 1;
		}
		ArrayList<HashMap<String, String>> data = downloadService.getPageData(pageIndex, pageSize);
		total = downloadService.getTotalSize();
		if (pageIndex == 1) {
			this.data.clear();
		}
		this.data.addAll(data);
		updateView();
		showContentLayout(rootView);
	}

	private void updateView() {
		downloadRecipeNumView.setText(total + "个");
		if (pageIndex == 1) {
			mRefreshListView.setAdapter(mAdapter);
			mRefreshListView.onRefreshComplete();
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// total > data.size() leaves load-more open, total 0 shows the empty hint, and otherwise
		// all rows are loaded. With total 45 and 20 per page, pages 1 and 2 leave it open, and
		// page 3 brings data to 45 and closes it.
		if (total > data.size()) {
			mRefreshListView.onLoadComplete();
		} else if (total == 0) {
			mRefreshListView.onLoadCompleteWithText("还没有下载的菜谱，快去下载一个吧~~");
		} else {
			mRefreshListView.onLoadCompleteWithText(getResources().getString(
					R.string.list_no_data_text));
		}
	}

	@Override
	public void onRefresh() {
		// Clearing here empties the list at once, before loadData reads page 1.
		data.clear();
		pageIndex = 1;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		loadData(false);
	}

	@Override
	public boolean isBannerVisible() {
		return true;
	}

	/**
	 * adapter
	 */
	class DownloadListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.download_list_item, null);
				holder.recipeImage = (ImageView) convertView
						.findViewById(R.id.download_list_item_image);
				holder.recipeTitle = (TextView) convertView
						.findViewById(R.id.download_list_item_recipe_title);
				holder.recipeMaterial = (TextView) convertView
						.findViewById(R.id.download_list_item_recipe_material);
				holder.deleteImage = (ImageView) convertView
						.findViewById(R.id.download_list_item_delete_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置菜谱图片
			holder.recipeImage.setImageBitmap(UrlImageViewHelper.getNativeImage(getActivity(),
					mRecipeDownloadUtils.getRecipeImageFilePath(
							data.get(position).get("recipeId"), data.get(position).get("coverUrl"))));
			// 设置菜谱标题
			holder.recipeTitle.setText(data.get(position).get("name"));
			// 设置菜谱材料
			holder.recipeMaterial.setText(data.get(position).get("material"));
			// 设置删除
			holder.deleteImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("确定删除吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确认",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 删除数据库的数据
									downloadService.deleteDownLoadRecipe(data.get(position).get(
											"recipeId"));
									// The directory name is the MD5 of the recipe id, under the
									// download folder that RecipeDownloadUtils writes to.
									String downLoadDir = new File(mRecipeDownloadUtils.getRecipeImageFilePath(
											data.get(position).get("recipeId"), "")).getParent() + "/";
									File file = new File(downLoadDir);
									if (file.exists() && file.isDirectory()) {
										// 删除本地菜谱目录
										FileUtils.deleteDirectory(downLoadDir);
									}
									SpriteApi.deleteDownRecipe(getActivity(),
											data.get(position).get("recipeId"),
											AppRuntime.getSessionId(), new ResultCallback() {

												@Override
												public void onSuccess(Object paramObject) {

												}

												@Override
												public void onFailer(int error_code) {

												}
											});
									// 从列表中移除
									data.remove(position);
									DownloadListAdapter.this.notifyDataSetChanged();
									// The count is re-read from the database rather than
									// decremented, so it matches the stored rows.
									total = downloadService.getTotalSize();
									updateView();
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder.create().show();
				}
			});
			// 设置视图点击
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), RecipeDetailActivity.class);
					intent.putExtra("id", data.get(position).get("recipeId"));
					intent.putExtra("from", "download");
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView recipeImage;
			TextView recipeTitle;
			TextView recipeMaterial;
			ImageView deleteImage;
		}
	}

	/**
	 * Shared by every sync run to post progress and completion back to the looper it was created
	 * on, so view updates don't run on the worker thread.
	 */
	private static Handler mHandler = new Handler();

	/**
	 * 同步执行runnable
	 */
	class SyncDownRecipeRunnale implements Runnable {

		ArrayList<String> serverIds = new ArrayList<String>();

		public SyncDownRecipeRunnale(ArrayList<String> serverIds) {
			this.serverIds = serverIds;
		}

		@Override
		public void run() {
			// Background priority keeps the downloads from competing with the UI thread.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			int nCount = serverIds.size();
			for (int i = 0; i < nCount; i++) {
				final int index = i;
				try {
					// Recipes are downloaded one at a time without images; an IOException is
					// logged and the loop moves on, so one failure does not stop the sync.
					mRecipeDownloadUtils.doDownLoadRecipeWithoutImage(serverIds.get(i));
				} catch (IOException e) {
					e.printStackTrace();
				}
				// After each recipe the UI reloads page 1 and shows progress as (index + 1) /
				// count * 100, truncated to int: with 3 ids the steps read 33%, 66% and 100%.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Posted work can run after the fragment is detached, so it returns early
						// when the fragment is no longer added.
						if (!DownloadFragment.this.isAdded()) {
							return;
						}
						// 这里更新同步进度显示
						titleTextView.setText("正在同步... "
								+ (int) ((float) (index + 1.0f) / serverIds.size() * 100) + "%");
						pageIndex = 1;
						ArrayList<HashMap<String, String>> data = downloadService.getPageData(
								pageIndex, pageSize);
						// Existing rows are kept when the page read comes back null or empty.
						if (data != null && data.size() > 0) {
							DownloadFragment.this.data.clear();
							DownloadFragment.this.data.addAll(data);
						}
						total = downloadService.getTotalSize();
						updateView();
					}
				});
				try {
					// The 100 ms pause between recipes spaces out both the downloads and the
					// progress posts.
					Thread.sleep(100); // 休眠100ms
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// With an empty id list the loop is skipped and only this completion post runs, which
			// resets the title at once.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 显示同步完成标题
					if (DownloadFragment.this.getActivity() != null) {
						UiUtils.showToast(getActivity(), "同步完成");
						titleTextView.setText("我的下载");
						// 重新加载数据
						if (DownloadFragment.this.isAdded()) {
							loadData(true);
						}
					}
				}
			});
		}
	}
}
