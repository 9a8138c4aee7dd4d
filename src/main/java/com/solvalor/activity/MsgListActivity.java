/*
 * Lists the signed-in user's notifications in a pull-to-refresh list, fetched page by page from
 * ApiService with the session id. pageNumber is the shared cursor: refresh resets it to 1,
 * load-more increments it, and a failed load-more rolls it back. Each success replaces (page 1) or
 * extends messages, then refreshListView reattaches or notifies the adapter and uses totalCount to
 * decide whether the footer offers more. Tapping an avatar opens that user's page, and tapping a
 * row opens recipe detail for two notification types.
 */
package com.solvalor.activity;

import app.runtime.AppRuntime;
import app.media.ImageLoader;
import app.ui.util.UiUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.bean.MsgListItenBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.AppPrefs;
import com.solvalor.core.MSCApp;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;
import com.solvalor.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息列表
 * */
public class MsgListActivity extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadListener {
	
	MSCApp app;
	
	/** 标题栏控件 */
	ImageView backButton;
	TextView titleView;
	
	RefreshListView listView;
	
	ArrayList<MsgListItenBean> messages = new ArrayList<MsgListItenBean>();
	
	/** 当前页码 */
	protected int pageNumber = 1;
	
	/** 每次请求的条目数 */
	protected int pageSize = 15;
	
	/**
	 * The server's total number of notifications, compared with messages.size() to decide whether
	 * more pages remain.
	 */
	int totalCount = 0;
	
	MessageAdapter adapter = null;
	
	/**
	 * 由父类调用，用来指示该Activity是否显示标题栏
	 * */
	@Override
	protected boolean isBannerVisible() {
		return true;
	}
	
	/**
	 * 初始化界面并加载第一页消息
	 * */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MSCApp) getApplication();
		
		setContentView(R.layout.msg_list);
		
		backButton = (ImageView) findViewById(R.id.base_banner_back_button);
		titleView = (TextView) findViewById(R.id.base_banner_title_text);
		backButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("我的消息");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		listView = (RefreshListView) findViewById(R.id.msg_list_id);
		
		adapter = new MessageAdapter();
		
		listView.setonRefreshListener(this);
		listView.setonLoadListener(this);
		
		// Opening this screen resets the stored message status to false.
		AppPrefs.setMsgStatus(app, false);
		
		// Only this first load uses the full-screen progress and reload layouts; refresh and
		// load-more pass false and use the list's own indicators.
		loadMessages(true);
		
	}
	
	/**
	 * 刷新列表显示
	 * */
	protected void refreshListView() {
		// Page 1 attaches the adapter again and ends the pull-to-refresh; later pages only notify
		// the adapter of appended rows.
		if (pageNumber == 1) {
			listView.setAdapter(adapter);
			listView.onRefreshComplete();
		} else {
			adapter.notifyDataSetChanged();
		}
		
		// Example: totalCount 40 with 30 loaded keeps load-more open; 45 of 45 shows the no-data
		// footer text.
		if (totalCount > messages.size()) {
			listView.onLoadComplete();
		} else {
			listView.onLoadCompleteWithText(this.getResources().getString(R.string.list_no_data_text));
		}
	}
	
	private void loadMessages(final boolean bShowProgressBar) {
		if (bShowProgressBar)
			showProgressLayout();
		
		ApiService.loadNotifications(this, AppRuntime.getSessionId(), pageNumber + "", pageSize + "", new ResultCallback() {
			@Override
			public void onFailer(int error) {
				// A failed first load shows the reload layout, whose click repeats the load with
				// the same pageNumber.
				if (bShowProgressBar) {
					showReloadLayout(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							loadMessages(true);
						}
					});
				} else {
					//第一页时，保持原来样式
					if (pageNumber == 1)
						listView.onRefreshComplete();
					else {
						// Undoes the increment from onLoadMore, so the next load-more asks for the
						// same page. Example: page 2 fails, the cursor returns to 1, and the next
						// load-more requests 2 again.
						pageNumber--;
						listView.onLoadComplete();
					}
				}
			}
			
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object result) {
				HashMap<String, Object> data = (HashMap<String, Object>) result;
				ArrayList<MsgListItenBean> messagesAddTemp = (ArrayList<MsgListItenBean>) data.get("notification_getNotificationListByOs");
				totalCount = (Integer) data.get("notification_getNotificationNumByOs");

				// Clearing on page 1 makes a refresh replace the list rather than append to it.
				if (pageNumber == 1) {
					messages.clear();
				}

				messages.addAll(messagesAddTemp);
				
				// With no rows after merging, the empty layout is shown and the list is not
				// updated.
				if (messages.size() > 0) {
					refreshListView();
					showContentLayout();
				} else {
					showEmptyLayout("您没有任何消息");
				}
			}
		});
	}
	
	@Override
	public void onResume() {
	
		super.onResume();
		
	}
	
	/**
	 * 加载下一页
	 * */
	@Override
	public void onLoadMore() {
		// The cursor moves before the request; onFailer rolls it back if the request fails.
		pageNumber++;
		loadMessages(false);
	}
	
	@Override
	public void onRefresh() {
		pageNumber = 1;
		loadMessages(false);
	}

	/**
	 * 当前用户的消息列表适配器
	 * */
	class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int pos) {
			return messages.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = null;
			
			// A row is inflated only when there is no recycled view; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				//优化listview列表滚动速度
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.msg_list_item, null);

				holder.avatarView = (ImageView) view.findViewById(R.id.msg_list_item_usercover);
				holder.contentView = (TextView) view.findViewById(R.id.msg_list_item_content);
				holder.replyView = (TextView) view.findViewById(R.id.msg_list_item_reply_content);
				holder.timeView = (TextView) view.findViewById(R.id.msg_list_item_time);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Clearing the bitmap first keeps a recycled row from showing the previous avatar
			// while the new one loads; R.drawable.avatar is passed as the fallback.
			holder.avatarView.setImageBitmap(null);
			ImageLoader.displayRounded(MsgListActivity.this, messages.get(position).avatar, holder.avatarView, R.drawable.avatar);

			holder.contentView.setText(messages.get(position).note1);

			// The reply line shows only for a non-empty note2 and is set GONE otherwise, so a
			// recycled row never keeps an old reply.
			if ((messages.get(position).note2 != null) && (!messages.get(position).note2.equals(""))) {
				holder.replyView.setVisibility(View.VISIBLE);
				holder.replyView.setText(UiUtils.buildEmojiText(MsgListActivity.this, messages.get(position).note2));
			} else {
				holder.replyView.setVisibility(View.GONE);
			}
			holder.timeView.setText(messages.get(position).dateline);

			// Listeners are rebound on every call because they capture position, and recycled
			// views would otherwise act on an old row.
			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String authorid = messages.get(position).authorid;
					// A null or empty authorid shows a toast instead of opening the user page.
					if (authorid == null || authorid.equals("")) {
						UiUtils.showToast(MsgListActivity.this, "此用户不存在");
						return;
					}
					Intent intent = new Intent(MsgListActivity.this, UserCenterActivity.class);
					intent.putExtra("uid", authorid);
					MsgListActivity.this.startActivity(intent);
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// rid falls back to 0 if it can't be parsed, and anything below 1 is ignored.
					// Example: "abc" or "0" does nothing; "57" opens detail with id "57" when the
					// type matches.
					int rid = 0;
					try {
						rid = Integer.valueOf(messages.get(position).rid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (rid < 1) {
						return;
					}

					String type = messages.get(position).icon;
					if (type == null) {
						return;
					}

					// Only these two icon values open a recipe; any other type makes the tap do
					// nothing.
					if ("comment_recipe".equals(type) || "fav_repice".equals(type)) {
						Intent intent = new Intent(MsgListActivity.this, RecipeDetailActivity.class);
						intent.putExtra("id", "" + rid);
						MsgListActivity.this.startActivity(intent);
					}
				}
			});

			return view;
		}

		class ViewHolder {
			ImageView avatarView;
			TextView contentView;
			TextView replyView;
			TextView timeView;
		}
	}
}
