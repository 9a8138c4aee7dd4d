/*
 * Shows a list of comment beans as rows of comment_list_item. getView inflates a row only when no
 * recycled view is passed and caches its child views in a ViewHolder stored as the row's tag. On
 * every call it then resets each optional section's visibility and rebinds text, images and click
 * listeners from the bean at that position. setData swaps the list reference and does not notify
 * the adapter, so callers must refresh the list themselves. Taps on the pictures open
 * ImagePreviewActivity, and a tap on the avatar opens UserCenterActivity.
 */
package com.solvalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ThirdPlatformUtils;

import com.solvalor.activity.ImagePreviewActivity;
import com.solvalor.activity.UserCenterActivity;
import com.solvalor.bean.CommentListItemBean;
import com.solvalor.core.MSCApp;
import com.solvalor.image.UrlImageViewHelper;
import app.ui.util.UiUtils;
import com.solvalor.sprite.R;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

	/**
	 * Holds the row's child views after one lookup, so a recycled row is rebound without calling
	 * findViewById again.
	 */
	class ViewHolder {

		ImageView userCover;
		TextView userName;
		TextView time;
		TextView content;
		ImageView image;
		ViewGroup imageLayout;

		View lineView;

		ViewGroup originalContentLayout;
		TextView originalContent;
		ViewGroup originalImageLayout;
		ImageView originalImage;
	}

	ThirdPlatformUtils mThirdPlatformUtils;

	String id;
	String type;
	Activity mActivity;
	MSCApp mApplication;
	/**
	 * Starts as an empty list, so getCount returns 0 until setData supplies real data.
	 */
	ArrayList<CommentListItemBean> data = new ArrayList<CommentListItemBean>();

	public CommentListAdapter(Context ctx, String id) {

		// The cast requires ctx to be an Activity, otherwise it throws ClassCastException; the
		// activity is later used to inflate rows, build emoji text and start activities.
		mActivity = (Activity) ctx;
		mApplication = (MSCApp) mActivity.getApplication();
		mThirdPlatformUtils = new ThirdPlatformUtils(
				mActivity.getApplicationContext());
		this.id = id;
	}

	public void setData(ArrayList<CommentListItemBean> data) {
		this.data = data;
	}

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

		ViewHolder mViewHolder;

		if (null == convertView) {

			mViewHolder = new ViewHolder();

			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.comment_list_item, null);

			mViewHolder.userCover = (ImageView) convertView
					.findViewById(R.id.small_user_cover_image);
			mViewHolder.userName = (TextView) convertView
					.findViewById(R.id.comment_list_item_username);
			mViewHolder.time = (TextView) convertView
					.findViewById(R.id.comment_list_item_time);
			mViewHolder.content = (TextView) convertView
					.findViewById(R.id.comment_list_item_content);
			mViewHolder.image = (ImageView) convertView
					.findViewById(R.id.comment_list_item_image);
			mViewHolder.imageLayout = (ViewGroup) convertView
					.findViewById(R.id.comment_list_item_image_layout);

			mViewHolder.originalContentLayout = (ViewGroup) convertView
					.findViewById(R.id.comment_list_item_original_content_layout);
			mViewHolder.originalContent = (TextView) convertView
					.findViewById(R.id.comment_list_item_original_content);
			mViewHolder.originalImageLayout = (ViewGroup) convertView
					.findViewById(R.id.comment_list_item_original_image_layout);
			mViewHolder.originalImage = (ImageView) convertView
					.findViewById(R.id.comment_list_item_original_image);

			mViewHolder.lineView = convertView
					.findViewById(R.id.comment_list_item_h_line);
			convertView.setTag(mViewHolder);

		} else {

			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The divider is hidden on every row, whatever state a recycled view arrives in.
		mViewHolder.lineView.setVisibility(View.GONE);

		// Because rows are recycled, both branches set visibility explicitly; an empty pic must
		// hide an image block that an earlier row may have shown.
		if (data.get(position).pic.equals("")) {
			mViewHolder.imageLayout.setVisibility(View.GONE);
		} else {
			mViewHolder.imageLayout.setVisibility(View.VISIBLE);
			UrlImageViewHelper.setUrlDrawable(mViewHolder.image, data.get(
					position).pic, R.drawable.placeholder_43_big);
		}

		UrlImageViewHelper
				.setUrlDrawable(mViewHolder.userCover,
						data.get(position).avatar, R.drawable.avatar);

		mViewHolder.userName.setText(data.get(position).author);
		mViewHolder.time.setText(data.get(position).dateline);
		mViewHolder.content.setText(UiUtils.buildEmojiText(mActivity,
				data.get(position).message));

		// 原始评论
		if (null == data.get(position).cmessage
				|| "".equals(data.get(position).cmessage)) {
			// The quoted block appears only when cmessage is neither null nor empty, and its text
			// is cuname, a colon and then cmessage; for example, cuname "cook" and cmessage "good"
			// give "cook: good".
			mViewHolder.originalContentLayout.setVisibility(View.GONE);
		} else {
			mViewHolder.originalContentLayout.setVisibility(View.VISIBLE);
			mViewHolder.originalContent.setText(UiUtils
					.buildEmojiText(mActivity, data.get(position).cuname
							+ ": " + data.get(position).cmessage));

			// 如果有图片数据,则显示原始评论图片
			if (null == data.get(position).cpic
					|| "".equals(data.get(position).cpic)) {
				// This check runs only while the original block is visible; when cmessage is
				// empty, the hidden parent already hides this image.
				mViewHolder.originalImageLayout.setVisibility(View.GONE);
			} else {

				mViewHolder.originalImageLayout.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(mViewHolder.originalImage,
						data.get(position).cpic, R.drawable.placeholder_43_big);
			}
		}

		// 点击大图显示
		mViewHolder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new listener is attached on every bind and replaces the one from the recycled
				// row, so the tap opens the picture for the row's current position, read from data
				// at click time.
				ImagePreviewActivity.openSingle(mActivity,
						data.get(position).pic);
			}
		});

		// 点击原始图片大图显示
		mViewHolder.originalImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ImagePreviewActivity.openSingle(mActivity,
						data.get(position).cpic);
			}
		});

		// 点击头像
		mViewHolder.userCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A null or empty authorid shows a toast and stops, so UserCenterActivity is only
				// started with a non-empty "uid" extra.
				String uid = data.get(position).authorid;
				if (null == uid || uid.equals("")) {
					UiUtils.showToast(mActivity, "此用户不存在");
					return;
				}
				Intent intent = new Intent(mActivity, UserCenterActivity.class);
				intent.putExtra("uid", uid);
				mActivity.startActivity(intent);
				
			}
		});

		return convertView;
	}
}
