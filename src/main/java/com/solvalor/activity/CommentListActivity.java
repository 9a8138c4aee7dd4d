/*
 * Shows a paged, pull-to-refresh list of comments for the target whose id and source type arrive
 * in the launching intent, with a comment editor pinned to the bottom of the screen. onCreate
 * wires the views and starts the first load; loadComments fetches one page, and updateUi redraws
 * the header count, the list and the footer state. Paging state lives in pageIndex: refresh and
 * the editor callback reset it to 1, load-more increments it, and a failed later page rolls it
 * back. Tapping one's own comment offers deletion through deleteComment, and tapping another's
 * makes it the reply target.
 */
package com.solvalor.activity;

import app.adapter.CommentListAdapter;
import app.runtime.AppRuntime;
import app.ui.util.UiUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.bean.CommentListItemBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;
import com.solvalor.widget.CommentEditView;
import com.solvalor.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseActivity implements RefreshListView.OnRefreshListener, 
			RefreshListView.OnLoadListener, AdapterView.OnItemClickListener {
	
	ImageView backButton;
	TextView titleText;
	
	RefreshListView listView;
	CommentEditView editView;
	
	CommentListAdapter adapter;
	/**
	 * Comments gathered across all loaded pages; replaced with a new list whenever page 1
	 * succeeds.
	 */
	ArrayList<CommentListItemBean> comments;
	
	
	RelativeLayout headerView;
	TextView allCommentText;
	
	/**
	 * Total reported by the server, shown in the header and compared with comments.size() to
	 * decide whether more pages exist.
	 */
	int commentCount = 0;
	
	int pageIndex = 1;
	int pageSize = 20;
	
	String targetId;
	String source;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    editView.handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// A true result from hideExpressions consumes the press; only false lets the activity
		// handle back normally.
		if(!editView.hideExpressions()){
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.targetId = getIntent().getStringExtra("id");
		this.source = getIntent().getStringExtra("from");
		
		setContentView(R.layout.comment_list_layout);
		
		
		backButton = (ImageView)findViewById(R.id.base_banner_back_button);
		titleText = (TextView)findViewById(R.id.base_banner_title_text);
		
		backButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("评论列表");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!editView.hideExpressions()){
					finish();
				}
			}
		});
		
		listView = (RefreshListView)findViewById(R.id.comment_list_id);
		// The editor is inflated without a parent and added over the content at full width with
		// bottom gravity, so it stays fixed below the scrolling list.
		editView = (CommentEditView)getLayoutInflater().inflate(R.layout.comment_bottom_edit_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addContentView(editView, params);
		
		headerView = (RelativeLayout)getLayoutInflater().inflate(R.layout.comment_header_layout, null);
		allCommentText = (TextView)headerView.findViewById(R.id.comment_list_header_all_comment);

		// Added as a non-selectable header that holds the total-count text.
		listView.addHeaderView(headerView, null, false);
		
		adapter = new CommentListAdapter(CommentListActivity.this,targetId);
		
		listView.setonRefreshListener(this);
		listView.setonLoadListener(this);
		listView.setOnItemClickListener(this);
		// When the editor invokes this callback, the list reloads from the first page without the
		// full-screen progress layout.
		editView.setCommentArgs(targetId, source,()->{
									pageIndex = 1;
									loadComments(false);
								});
		
		loadComments(true);
	}


	//--------------------------------responce callbacks---------------------------
	private void loadComments(final boolean showProgress){
		if(showProgress){
			showProgressLayout();
		}
		
		// Page index and size are sent as strings; source decides which response keys onSuccess
		// reads.
		ApiService.loadComments(CommentListActivity.this, targetId,source, pageIndex+"", pageSize+"", new ResultCallback() {
			
			@Override
			public void onSuccess(Object object) {
				
				// Starting a fresh list on page 1 is how a refresh drops the pages loaded before.
				if(pageIndex == 1){
					comments = new ArrayList<CommentListItemBean>();
				}
				
				HashMap<String, Object> map = (HashMap<String, Object>)object;
				String countString = "";
				
				// Only the "recipe" and "report" sources add comments; any other source leaves the
				// list unchanged and the count string empty.
				if("recipe".equals(source)){
					comments.addAll( (ArrayList<CommentListItemBean>)map.get("comment_getRecipeCommentListByOS") );
					countString = (String)map.get("comment_getRecipeCommentNum");
				}else if("report".equals(source)){
					comments.addAll( (ArrayList<CommentListItemBean>)map.get("comment_getReportCommentListByOS") );
					countString = (String)map.get("comment_getReportCommentNum");
				}
				
				// An empty or missing count string fails to parse and falls back to 0, which
				// updateUi turns into the empty-list footer.
				try{
					commentCount = Integer.valueOf(countString);
				}catch (NumberFormatException e) {
					e.printStackTrace();
					commentCount = 0;
				}
				
				updateUi();
				
				if(showProgress){
					showContentLayout();
				}
			}
			
			@Override
			public void onFailer(int code) {
				UiUtils.showToast(CommentListActivity.this, "网络超时，请稍后再试");
				
				if(showProgress){
					showReloadLayout(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							loadComments(true);
						}
					});
				}
				
				// A failed later page is undone by decrementing pageIndex, so the next load-more
				// asks for the same page again.
				if(pageIndex == 1){
					listView.onRefreshComplete();
				}else{
					listView.onLoadComplete();
					pageIndex--;
				}
			}
		});
		
	}
	
	private void deleteComment(final String cid, final int position){
		showProgressDialog();
		ApiService.delComment(CommentListActivity.this, cid, AppRuntime.getSessionId(), new ResultCallback() {
			
			@Override
			public void onSuccess(Object object) {
				
				// The response text must parse as a number: 1 removes the row, 0 reports failure,
				// and anything else, including unparseable text left at -1, shows the timeout
				// message.
				int code = -1;
				try{
					code = Integer.valueOf(object.toString());
				}catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				if(code == 1){
					UiUtils.showToast(CommentListActivity.this, "删除成功");
					
					// position indexes comments directly; the count is decremented locally instead
					// of reloading from the server.
					comments.remove(position);
					commentCount--;
					updateUi();
					
				}else if(code == 0){
					UiUtils.showToast(CommentListActivity.this, "删除失败");
				}else{
					UiUtils.showToast(CommentListActivity.this, "网络超时，请稍后再试...");
				}
				
				dismissProgressDialog();
			}
			
			@Override
			public void onFailer(int code) {
				UiUtils.showToast(CommentListActivity.this, "网络超时，请稍后再试...");
				dismissProgressDialog();
			}
		});
	}
	
	private void updateUi(){
		allCommentText.setText(commentCount+"");
		adapter.setComments(comments);
		
		// On page 1 the adapter is set again and the refresh indicator stopped; later pages only
		// notify the adapter of the appended rows.
		if(pageIndex == 1){
			listView.setAdapter(adapter);
			listView.onRefreshComplete();
		}else{
			adapter.notifyDataSetChanged();
		}
		
		// Footer state, e.g. 45 reported with 40 loaded keeps load-more enabled, 40 of 40 shows
		// the no-more-data text, and a count of 0 or less shows the empty text.
		if(commentCount <= 0){
			listView.onLoadCompleteWithText(getResources().getString(R.string.comment_list_empty_text));
		}else if(commentCount > comments.size()){
			listView.onLoadComplete();
		}else{
			listView.onLoadCompleteWithText(getResources().getString(R.string.list_no_data_text));
		}
	}
	
	//--------------------------------override methods---------------------------
	@Override
	protected boolean isBannerVisible() {
		return true;
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		loadComments(false);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadComments(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Without a session, any tap goes to login instead of deleting or replying.
		if(!AppRuntime.hasSessionId()){
			startActivity(new Intent(CommentListActivity.this,LoginActivity.class));
			return;
		}
		
		// A negative id is skipped; otherwise id is used directly as the index into comments.
		if(id >= 0){
			// Comments whose author id equals the session id get a delete confirmation; all others
			// are handed to the editor as the reply target.
			if(comments.get((int)id).authorid.equals(AppRuntime.getSessionId())){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CommentListActivity.this);
				builder.setMessage("您确定要删除吗?");
				builder.setTitle("提示");
				 builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					 @Override
					public void onClick(DialogInterface dialog, int which) {
						 dialog.dismiss();
						 deleteComment(comments.get((int)id).cid,(int)id);
					}
				});
				 
				 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					 @Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				 
				 builder.create().show();
				 
			}else{
				editView.setReplyTo(comments.get((int)id));
			}
		}
		
	}
}
