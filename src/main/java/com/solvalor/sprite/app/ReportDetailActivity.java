/*
 * Shows the details of one report and lets the user act on it. onCreate binds the views, sizes the
 * picture and the two side boxes from screenWidth, and takes the report id from either a VIEW
 * intent's data URI or an "id" extra. It then calls loadReport, which passes a
 * ReportDetailCallback holding this activity to ApiClient. showReport and showLikeUsers fill the
 * views from the report field, so they can only run once report is set. onClick reads the same
 * field to open the image viewer, the author's user center, the recipe or the comment list, or to
 * send a like request.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.ReportDetailBean;
import com.solvalor.sprite.image.ImageLoader;
import com.solvalor.sprite.imagewatch.WatchImageActivity;
import com.solvalor.sprite.util.DensityUtil;
import com.solvalor.sprite.util.ToastUtil;

public class ReportDetailActivity extends BaseActivity implements View.OnClickListener {

	ImageView backButton;
	TextView titleView;
	ImageView picView;
	ImageView avatarView;
	TextView usernameView;
	LinearLayout recipeLayout;
	TextView noteView;
	TextView dateView;
	LinearLayout likeUserLayout;
	TextView likeView;
	LinearLayout commentLayout;
	TextView replyNumView;
	
	/**
	 * Read by showReport, showLikeUsers and every click branch except back, so each of them needs
	 * it already filled.
	 */
	ReportDetailBean report;
	/**
	 * Stays null when a VIEW intent has no data URI or the URI has no id query parameter, and it
	 * is passed to the API unchanged.
	 */
	String reportId;
	
	@Override
	protected final boolean hasTitleBar() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_report_detail);
		
		backButton = (ImageView) findViewById(R.id.backButton);
		titleView = (TextView) findViewById(R.id.titleBarTitle);
		backButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		picView = (ImageView) findViewById(R.id.reportImg);
		avatarView = (ImageView) findViewById(R.id.avatar);
		usernameView = (TextView) findViewById(R.id.name);
		recipeLayout = (LinearLayout) findViewById(R.id.recipeLayout);
		likeUserLayout = (LinearLayout) findViewById(R.id.likeuserlist);
		likeView = (TextView) findViewById(R.id.likeInfo);
		noteView = (TextView) findViewById(R.id.description);
		dateView = (TextView) findViewById(R.id.datetime);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		replyNumView = (TextView) findViewById(R.id.replyRecordNum);
		
		picView.getLayoutParams().width = screenWidth;
		// Gives the picture a 4:3 box at full screen width, for example 1080 x 810 px.
		picView.getLayoutParams().height = (int) (screenWidth * 0.75f);
		
		// Fits two boxes side by side with three 20dp gaps; at 1080 px wide and 60 px for 20dp
		// each box is (1080 - 180) / 2 = 450 px.
		recipeLayout.getLayoutParams().width = commentLayout.getLayoutParams().width = (screenWidth - DensityUtil.dip2px(this, 20) * 3) / 2;
		
		picView.setOnClickListener(this);
		likeView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		recipeLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		
		Intent intent = getIntent();
		// A VIEW intent carries the id as the "id" query parameter of its data URI, while an
		// in-app launch puts it in the "id" extra.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				reportId = uri.getQueryParameter("id");
			}
		} else {
			reportId = intent.getStringExtra("id");
		}
		
		loadReport();
	}
	
	final void loadReport() {
		showLoadingState();
		
		String uid = userManager.user.uid;
		// The uid goes with the report id, so the server can answer for the current user.
		ApiClient.getReportDetail(this, reportId, uid, new ReportDetailCallback(this));
	}
	
	/**
	 * 显示作品详情
	 */
	final void showReport() {
		titleView.setText(report.title);
		ImageLoader.loadImage(avatarView, report.avatar, R.drawable.avatar_empty, new AvatarLoadListener(this));
		ImageLoader.loadImage(picView, report.pic, 2130837691);
		usernameView.setText(report.username);
		// Only 0 picks the "not liked" icon; any other value shows the liked icon, although
		// onClick blocks a second like only when islike is exactly 1.
		if (report.islike == 0) {
			likeView.setCompoundDrawablesWithIntrinsicBounds(2130837648, 0, 0, 0);
		} else {
			likeView.setCompoundDrawablesWithIntrinsicBounds(2130837649, 0, 0, 0);
		}
		likeView.setText(report.likenum + "个");
		noteView.setText(report.note);
		dateView.setText("上传于 " + report.dateline);
		replyNumView.setText(String.valueOf(report.replynum));
		showLikeUsers();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
			
		case R.id.reportImg:
			intent = new Intent(this, WatchImageActivity.class);
			intent.putExtra("imagepath", report.pic);
			// The same URL is passed as both the full and the small image path.
			intent.putExtra("imagesmallpath", report.pic);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, 0);
			break;
			
		case R.id.avatar:
			intent = new Intent(this, UserCenterActivity.class);
			intent.putExtra("uid", report.uid);
			startActivity(intent);
			break;
			
		case R.id.recipeLayout:
			intent = new Intent(this, RecipeDetailActivity.class);
			// The recipe screen gets report.id, while likes and comments below use
			// report.reportid.
			intent.putExtra("id", report.id);
			startActivity(intent);
			break;
			
		case R.id.likeInfo:
			String uid = userManager.user.uid;
			
			// The login check comes before the liked check, so a logged-out user is sent to log in
			// whatever islike holds.
			if (!userManager.isLoggedIn()) {
				startActivity(new Intent(this, LoginActivity.class));
				
			} else if (report.islike == 1) {
				ToastUtil.show(ReportDetailActivity.this, "您已经喜欢过了");
				
			} else {
				showLoading();
				// showLoading runs first so the user sees progress while the like request is
				// pending.
				ApiClient.likeReport(this, report.reportid, uid, new LikeCallback(this));
			}
			break;
			
		case R.id.commentLayout:
			intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("id", report.reportid);
			intent.putExtra("from", "report");
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 显示喜欢该作品的用户列表
	 */
	final void showLikeUsers() {
		// Rounds the liker count up to whole rows of six, so 7 likers give 2 rows.
		int gridNum = report.likeUserList.size() % 6 == 0 ? report.likeUserList.size() / 6 : report.likeUserList.size() / 6 + 1;
		// An empty list still gets one row, which the loop fills with six add-like placeholders.
		gridNum = gridNum == 0 ? 1 : gridNum;
		
		// Clearing first keeps repeated calls from stacking duplicate rows.
		likeUserLayout.removeAllViews();
		for (int i = 0; i < gridNum; i++) {
			LinearLayout digLayout = new LinearLayout(this);
			
			for (int j = 0; j < 6; j++) {
				RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_user_dig, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = DensityUtil.dip2px(getApplicationContext(), 5);
				params.weight = 1f;
				
				ImageView headView = (ImageView) layout.findViewById(R.id.personPhoto);
				// This local likeView is the per-cell flag image and hides the likeView field
				// inside the loop.
				ImageView likeView = (ImageView) layout.findViewById(R.id.likeFlag);
				
				// Cell (i, j) maps to liker index i * 6 + j; with 7 likers row 1 shows index 6 and
				// then five placeholders.
				if (i * 6 + j < report.likeUserList.size()) {
					ImageLoader.loadImage(headView, report.likeUserList.get(i * 6 + j).get("avatar"), R.drawable.avatar_empty);
					headView.setOnClickListener(new LikeUserClickListener(ReportDetailActivity.this, i * 6 + j));
					likeView.setVisibility(View.VISIBLE);
				} else {
					headView.setBackgroundResource(R.drawable.icon_add_like_user);
					likeView.setVisibility(View.GONE);
				}
				
				digLayout.addView(layout, params);
			}
			
			int headWidth = DensityUtil.dip2px(getApplicationContext(), 50);
			int margin = DensityUtil.dip2px(getApplicationContext(), 5);
			// Integer division happens before the 0.80 scale: at 1080 px with 50dp = 150 px and
			// 5dp = 15 px, (1080 - 300 - 75) / 6 = 117 and 117 * 0.8 truncates to 93 px.
			int itemHeight = (int) (((screenWidth - headWidth * 2 - margin * 5) / 6) * 0.80f);
			
			LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					itemHeight);
			itemLayoutParams.topMargin = DensityUtil.dip2px(getApplicationContext(), 5);
			likeUserLayout.addView(digLayout, itemLayoutParams);
		}
	}
}
