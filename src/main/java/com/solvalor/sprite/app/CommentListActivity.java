/*
 * Lists comments for the target named by the "id" and "from" extras, with a count header,
 * pull-to-refresh, load-more and a comment editor pinned to the bottom of the window. loadComments
 * requests one page through ApiClient, and showComments updates the count, the adapter and the
 * footer. Tapping a row sends logged-out users to LoginActivity; for logged-in users their own
 * comment asks to confirm deletion and any other becomes the reply target. The editor also gets
 * back presses and activity results.
 */
package com.solvalor.sprite.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.adapter.CommentListAdapter;
import com.solvalor.sprite.net.ApiClient;
import com.solvalor.sprite.bean.CommentListItemBean;
import com.solvalor.sprite.widget.CommentEditView;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;

//评论列表界面
public class CommentListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {
	// 评论列表
	RefreshListView listView;
	// 评论编辑控件
	CommentEditView editView;
	// 头视图
	RelativeLayout headerView;
	// 目标ID
	String articleId;
	// 来源
	String fromSource;
	// 评论数
	TextView countView;
	// 评论数
	int commentCount = 0;
	// 评论集合
	ArrayList<CommentListItemBean> comments;
	// 评论列表适配器
	CommentListAdapter adapter;
	// 页码
	int page = 1;
	// 每页显示数量
	int pageSize = 20;

	// 返回按钮
	ImageView backButton;
	// 标题文本
	TextView titleView;

	// 评论数据加载后刷新列表和底部提示
	static void showComments(CommentListActivity activity) {
		activity.countView.setText(new StringBuilder(String
				.valueOf(activity.commentCount)).toString());
		// The adapter receives the whole list on every page, not just the new rows.
		activity.adapter.setComments(activity.comments);
		if (activity.page == 1) {
			activity.listView.setAdapterWithUpdateTime(activity.adapter);
			activity.listView.refreshComplete();
		} else {
			activity.adapter.notifyDataSetChanged();
		}
		// Footer rules: no comments shows the no-comment text; a total above the loaded count,
		// e.g. 45 vs 40, resets it for load-more; 45 of 45 shows "no more".
		if (activity.commentCount <= 0) {
			activity.listView.setFooterText(activity.getResources().getString(
					R.string.footer_no_comment));
		} else if (activity.commentCount > activity.comments.size()) {
			activity.listView.resetFooter();
		} else {
			activity.listView.setFooterText(activity.getResources().getString(
					R.string.footer_no_more));
		}
	}

	// 删除评论
	static void deleteComment(CommentListActivity activity, String commentId,
			int position) {
		// The progress dialog covers the delete request; position goes to CommentDeleteHandler
		// with the result.
		activity.showLoading();
		ApiClient.deleteComment(activity, commentId, activity.app.userInfo.uid,
				new CommentDeleteHandler(activity, position));
	}

	// 重新加载评论
	static void reload(CommentListActivity activity, boolean showLoading) {
		// With showLoading true the screen switches to the loading state before the request.
		activity.loadComments(showLoading);
	}

	/**
	 * 加载"评论列表界面"
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得传过来的参数
		this.articleId = this.getIntent().getStringExtra("id");
		this.fromSource = this.getIntent().getStringExtra("from");
		
		this.setContentView(R.layout.layout_comment_list);
		// 初始化界面控件
		this.backButton = (ImageView) this.findViewById(R.id.back_button);
		this.titleView = (TextView) this.findViewById(R.id.title_view);
		this.backButton.setVisibility(View.VISIBLE);
		this.titleView.setVisibility(View.VISIBLE);
		this.titleView.setText("评论列表");
		this.backButton.setOnClickListener(new CommentListBackListener(this));

		// 初始化界面控件
		this.listView = ((RefreshListView) this
				.findViewById(R.id.comment_list_view));
		// 评论编辑控件
		this.editView = ((CommentEditView) this.getLayoutInflater().inflate(
				R.layout.layout_comment_edit, null));
		// 添加评论编辑控件
		FrameLayout.LayoutParams layoutX = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutX.gravity = Gravity.BOTTOM;
		// The editor is added to the window content with bottom gravity, so it overlays the foot
		// of the list.
		this.addContentView(this.editView, layoutX);
		// 评论列表头视图
		this.headerView = (RelativeLayout) this.getLayoutInflater().inflate(
				R.layout.layout_comment_list_header, null);
		this.countView = ((TextView) this.headerView
				.findViewById(R.id.comment_count));
		// listView 设置
		this.listView.addHeaderView(this.headerView, null, false);
		// 列表适配器
		this.adapter = new CommentListAdapter(this,
				this.articleId);
		// 设置刷新监听，上下拉事件
		this.listView.setRefreshListener(this);
		// This activity handles both refresh and load-more.
		this.listView.setLoadMoreListener(this);
		this.listView.setOnItemClickListener(this);
		// 设置评论编辑控件目标
		this.editView.setTarget(this.articleId, this.fromSource,
				new CommentSendListener(this));

		// 加载评论数据
		this.loadComments(true);
	}

	/**
	 * 加载数据列表
	 */
	private void loadComments(boolean showLoading) {
		if (showLoading) {
			this.showLoadingState();
		}
		// Page and page size are sent as strings.
		ApiClient.requestComments(
				this,
				this.articleId,
				this.fromSource,
				new StringBuilder(String.valueOf(this.page)).toString(),
				new StringBuilder(String.valueOf(this.pageSize)).toString(),
				new CommentListHandler(this, showLoading));
	}

	// 列表事件处理
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long  id) {
		// The login check comes first, so logged-out taps never reach the comment list.
		if (!this.app.isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
		} else if (id >= 0) {
			// Comparing the author with the current uid decides between delete and reply.
			if (this.comments.get((int) id).authorid
					.equals(this.app.userInfo.uid)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您确定要删除吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new CommentDeleteConfirmListener(this, id));
				builder.setNegativeButton("取消",
						new CommentDeleteCancelListener(this));
				builder.create().show();
			} else {
				this.editView.setReplyTarget(this.comments
						.get((int) id));
			}

		}
	}

	// 评论编辑控件未处理返回键时才退出
	@Override
	public void onBackPressed() {
		// True from hideEmojiPanel means the press only closed the panel, so the activity stays
		// open.
		if (!this.editView.hideEmojiPanel()) {
			super.onBackPressed();
		}
	}

	// 将结果交给评论编辑控件处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on; the editor decides what to do by requestCode.
		this.editView.handleImageResult(requestCode, resultCode, data);
	}

	@Override
	protected final boolean hasTitleBar() {
		return true;
	}

	// 加载更多
	@Override
	public final void onLoadMore() {
		this.page = this.page + 1;
		// Paging and refresh pass false so the list stays on screen instead of the loading view.
		this.loadComments(false);
	}

	// 下拉刷新
	@Override
	public final void onRefresh() {
		this.page = 1;
		this.loadComments(false);
	}

}
