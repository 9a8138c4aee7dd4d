/*
 * Shows one food report: it reads the report id from a view URI's "id" query parameter or from an
 * intent extra, fetches the report through SpriteApi, and fills the banner title, images, like
 * count, note, upload time, comment count and a grid of liking users' avatars. onCreate binds and
 * sizes the views, then calls parseParams before initData, because the request sends the parsed
 * id. All clicks route through onClick, and most targets read mReportDetailBean, which is set only
 * by a successful load. A like updates the bean locally and redraws the avatar grid instead of
 * fetching the report again.
 */
package com.solvalor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.bean.ReportDetailBean;
import com.solvalor.core.ResultCallback;
import com.solvalor.core.SpriteApi;
import com.solvalor.image.UrlImageViewCallback;
import com.solvalor.image.UrlImageViewHelper;
import app.runtime.AppRuntime;
import app.ui.util.UiUtils;
import app.ui.util.DimensionUtils;
import com.solvalor.sprite.R;

import java.util.HashMap;

/**
 * 美食报告详情
 *
 */
public class ReportDetailActivity extends BaseActivity implements View.OnClickListener {

	ImageView backButton;
	TextView titleTextView;
	
	/**
	 * Extra key read when the intent is not ACTION_VIEW; a view URI carries the id under the same
	 * name as a query parameter.
	 */
	public static final String INTENT_EXTRA_REPORTID = "id";
	/**
	 * Holds the report id, which initData sends as the request id.
	 */
	String recipeId;
	
	/**
	 * Assigned only in initData's success callback; updateView, doLike and the navigation handlers
	 * all read it.
	 */
	ReportDetailBean mReportDetailBean;
	
	
	// view
	ImageView reportImage;
	ImageView userCover;
	TextView userName;
	LinearLayout goRecipeButton;
	
	LinearLayout likeUserCoverLayout;
	TextView likeNumText;
	
	TextView reportMessage;
	TextView reportTime;
	
	LinearLayout commentButton;
	TextView commentNumText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_detail_layout);
		backButton = (ImageView)findViewById(R.id.base_banner_back_button);
		titleTextView = (TextView)findViewById(R.id.base_banner_title_text);
		backButton.setVisibility(View.VISIBLE);
		titleTextView.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		reportImage = (ImageView)findViewById(R.id.report_detail_top_image);
		userCover = (ImageView)findViewById(R.id.report_detail_usercover);
		userName = (TextView)findViewById(R.id.report_detail_username);
		goRecipeButton = (LinearLayout)findViewById(R.id.report_detail_go_recipe_id);
		
		likeUserCoverLayout = (LinearLayout)findViewById(R.id.report_detail_like_user_cover_layout);
		likeNumText = (TextView)findViewById(R.id.report_detail_like_num_id);
		
		reportMessage = (TextView)findViewById(R.id.report_detail_message_id);
		reportTime = (TextView)findViewById(R.id.report_detail_time_id);
		
		commentButton = (LinearLayout)findViewById(R.id.report_detail_all_comment_button);
		commentNumText = (TextView)findViewById(R.id.report_detail_all_comment_num);
		
		
		reportImage.getLayoutParams().width = screenWidth;
		// The top image spans the full width at a 4:3 ratio, so a width of 1080 gives a height of
		// 810.
		reportImage.getLayoutParams().height = (int)(screenWidth*0.75f);
		// The two buttons share one row with three 20dp gaps. At 1080px with 20dp = 40px, each
		// button gets (1080 - 120) / 2 = 480px.
		goRecipeButton.getLayoutParams().width = commentButton.getLayoutParams().width = (screenWidth - (DimensionUtils.dipToPx(this, 20))*3)/2;
		
		reportImage.setOnClickListener(this);
		likeNumText.setOnClickListener(this);
		userCover.setOnClickListener(this);
		goRecipeButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		
		// Order matters: initData sends recipeId, so parseParams must fill it first.
		parseParams();
		initData();
	}
	
	/**
	 * 解析参数
	 */
	private void parseParams()
	{
		Intent intent = getIntent();
		String action = intent.getAction();
		// For a view intent the id comes from the URI query; if the intent has no data, recipeId
		// stays null.
		if(Intent.ACTION_VIEW.equals(action))
		{
			Uri uri = intent.getData();
			if(uri != null)
				recipeId = uri.getQueryParameter("id");
		}
		else
		{
			recipeId = intent.getStringExtra(INTENT_EXTRA_REPORTID);
		}
	}
	
	
	/**
	 * 请求web接口
	 */
	private void initData()
	{
		// The progress layout stays up until the callback swaps in the content or reload layout.
		showProgressLayout();
		String uid = AppRuntime.getSessionId();
		SpriteApi.requestReportDetail(this, recipeId, uid, new ResultCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				mReportDetailBean = (ReportDetailBean)obj;
				updateView();
				showContentLayout();
			}
			
			@Override
			public void onFailer(int error_code) {
				// The reload button calls initData again, which shows the progress layout again
				// before it retries.
				showReloadLayout(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						initData();
					}
				});
			}
		});
	}
	
	/**
	 * 更新view
	 */
	private void updateView()
	{
		titleTextView.setText(mReportDetailBean.title);
		
		// The avatar starts as the default drawable; the callback replaces it with a circular crop
		// when the download succeeds.
		UrlImageViewHelper.setUrlDrawable(userCover, mReportDetailBean.avatar, R.drawable.avatar, new UrlImageViewCallback() {
			
			@Override
			public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,
					boolean loadedFromCache) {
				if(loadedBitmap != null)
				{
					// 获取圆形bitmap
					Bitmap b = null;
					// The circular crop builds a new bitmap. On OutOfMemoryError, b stays null and
					// the uncropped bitmap is shown instead.
					try
					{
						b = DimensionUtils.getCenterCropCircleBitmap(loadedBitmap);
					}
					catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					userCover.setImageBitmap((b != null)?b:loadedBitmap);
				}
				else
				{
					// A failed load shows a background drawable that differs from the avatar
					// placeholder.
					imageView.setImageResource(R.drawable.user_cover_bg);
				}
			}
		});
		UrlImageViewHelper.setUrlDrawable(reportImage, mReportDetailBean.pic, R.drawable.placeholder_43_big);
		userName.setText(mReportDetailBean.username);
		// Only 0 shows the normal icon and any other value shows the pressed one, while doLike
		// treats only 1 as already liked.
		if(mReportDetailBean.islike == 0)
		{
			likeNumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_icon_normal, 0, 0, 0);
		}
		else
		{
			likeNumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_icon_pressed, 0, 0, 0);
		}
		likeNumText.setText(mReportDetailBean.likenum + "个");
		reportMessage.setText(mReportDetailBean.note);
		reportTime.setText("上传于 " + mReportDetailBean.dateline);
		commentNumText.setText("" + (mReportDetailBean.replynum));
		
		// 喜欢的头像
		updateUserLikeView();
	}
	
	/**
	 * 更新喜欢的用户头像
	 */
	private void updateUserLikeView()
	{
		// The row count is the ceiling of likers / 6, with at least one row. For example, 13
		// likers give 2 + 1 = 3 rows, and 0 likers give one empty row.
		int likeuserline;
		if((mReportDetailBean.likeUserList.size()%6 == 0))
			likeuserline = mReportDetailBean.likeUserList.size()/6;
		else
			likeuserline = mReportDetailBean.likeUserList.size()/6 + 1;
		if(likeuserline == 0)
			likeuserline = 1;
		// The grid is cleared before rebuilding, so a redraw after a like does not stack extra
		// rows.
		likeUserCoverLayout.removeAllViews();
		for(int i=0;i<likeuserline;++i)
		{
			LinearLayout itemLineLayout = new LinearLayout(this);
			LinearLayout.LayoutParams lp;
			RelativeLayout userCoverLayout;
			ImageView image, shadowImage;
			// Every row gets six cells. Cells past the end of the list become gray placeholders
			// with no click handler, so the weight-1 cells stay evenly sized.
			for(int j=0;j<6;++j)
			{
				userCoverLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.small_user_cover_layout, null);
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = DimensionUtils.dipToPx(getApplicationContext(), 5);
				lp.weight = 1;
				
				image = (ImageView)userCoverLayout.findViewById(R.id.small_user_cover_image);
				shadowImage = (ImageView)userCoverLayout.findViewById(R.id.small_user_cover_shadow_image);
				// Row-major position in the liker list; for example, row 1 column 2 gives 8. It is
				// final so the click listener can capture it.
				final int index = i*6+j;
				if(index < mReportDetailBean.likeUserList.size())
				{
					UrlImageViewHelper.setUrlDrawable(image, mReportDetailBean.likeUserList.get(index).get("avatar"), R.drawable.avatar);
					image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ReportDetailActivity.this, UserCenterActivity.class);
							// The list is read at click time. The grid is rebuilt whenever doLike
							// changes the list, so the index still matches the avatar shown.
							intent.putExtra("uid", mReportDetailBean.likeUserList.get(index).get("uid"));
							startActivity(intent);
						}
					});
					shadowImage.setVisibility(View.VISIBLE);
				}
				else
				{
					image.setBackgroundResource(R.drawable.corner_gray_drawable);
					shadowImage.setVisibility(View.GONE);
				}
				itemLineLayout.addView(userCoverLayout, lp);
			}
			// Row height is 80% of one cell width: the screen width minus two 50dp margins and
			// five 5dp gaps, divided by 6. At 1080px and 2x density, (1080 - 200 - 50) / 6 = 138
			// in integer math, and 138 * 0.8 = 110.4 truncates to 110.
			int lineHeight = (int)((screenWidth-((DimensionUtils.dipToPx(getApplicationContext(),50)*2)+DimensionUtils.dipToPx(getApplicationContext(),5)*5))/6*0.8f);
			LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					lineHeight);
			layoutLp.topMargin = DimensionUtils.dipToPx(getApplicationContext(), 5);
			likeUserCoverLayout.addView(itemLineLayout, layoutLp);
		}
	}
	
	/**
	 * 喜欢函数
	 */
	private void doLike()
	{
		
		// The session id is sent as the user id of the like request.
		String uid = AppRuntime.getSessionId();
		// Without a session, the user is sent to LoginActivity and the like is not retried on
		// return.
		if(!AppRuntime.hasSessionId())
		{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		// Only islike == 1 blocks a repeat like; any other value goes on to the request.
		if(mReportDetailBean.islike == 1)
		{
			UiUtils.showToast(this, "您已经喜欢过了");
			return;
		}
		showProgressDialog();
		SpriteApi.addReportLike(this, mReportDetailBean.reportid, uid, new ResultCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				// Stays -1 when obj does not parse as an integer, which leads to the timeout toast
				// below.
				int result = -1;
				try {
					result = Integer.valueOf(obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(result == 1)
				{// 喜欢成功
					UiUtils.showToast(ReportDetailActivity.this, "喜欢成功");
					
					// Count, icon and flag are updated locally. The current user is inserted at
					// position 0 of the liker list so they appear first in the redrawn grid.
					mReportDetailBean.likenum = mReportDetailBean.likenum + 1;
					likeNumText.setText(mReportDetailBean.likenum + "个");
					mReportDetailBean.islike = 1;
					likeNumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_icon_pressed, 0, 0, 0);
					
					HashMap<String, String> likeUserItem = new HashMap<String, String>();
					likeUserItem.put("avatar", (String)AppRuntime.getFieldValue("avatar"));
					likeUserItem.put("uid", AppRuntime.getSessionId());
					mReportDetailBean.likeUserList.add(0, likeUserItem);
					// 更新喜欢用户头像视图
					updateUserLikeView();
				}
				else if(result == 0)
				{// 喜欢失败
					UiUtils.showToast(ReportDetailActivity.this, "喜欢失败");
				}
				else
				{// 网络超时
					UiUtils.showToast(ReportDetailActivity.this, "网络超时，请稍后重试...");
				}
				// The progress dialog is dismissed after whichever of the three results was shown.
				dismissProgressDialog();
			}
			
			@Override
			public void onFailer(int error_code) {
				UiUtils.showToast(ReportDetailActivity.this, "网络超时，请稍后重试...");
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 跳转到美食报告评论列表
	 */
	private void goCommentList()
	{
		Intent intent = new Intent(this, CommentListActivity.class);
		intent.putExtra("id", mReportDetailBean.reportid);
		intent.putExtra("from", "report");
		startActivity(intent);
	}
	
	/**
	 * 个人中心
	 */
	private void goUserCenter()
	{
		Intent intent = new Intent(this, UserCenterActivity.class);
		intent.putExtra("uid", mReportDetailBean.uid);
		startActivity(intent);
	}
	
	/**
	 * 查看大图
	 */
	private void wathchImage()
	{
		ImagePreviewActivity.openSingle(this, mReportDetailBean.pic);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_banner_back_button:
			finish();
			break;
		case R.id.report_detail_top_image:
			wathchImage();
			break;
		case R.id.report_detail_usercover:
			goUserCenter();
			break;
		case R.id.report_detail_go_recipe_id:
			// 跳转到食谱详情
			Intent recipeIntent = new Intent(this, RecipeDetailActivity.class);
			// Passes the bean's id field, not its reportid, to RecipeDetailActivity; the comment
			// list and the like request use reportid.
			recipeIntent.putExtra("id", mReportDetailBean.id);
			startActivity(recipeIntent);
			break;
		case R.id.report_detail_all_comment_button:
			goCommentList();
			break;
		case R.id.report_detail_like_num_id:
			doLike();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected boolean isBannerVisible() {
		return true;
	}
}
