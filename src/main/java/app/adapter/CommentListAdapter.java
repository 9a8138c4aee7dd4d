/*
 * Binds a list of comment beans to ListView rows, reusing recycled rows through a holder stored as
 * the row's tag. The caller supplies data with setComments, and getView then fills each row from
 * the bean at its position: avatar, author, time, message with emoji, an optional attached
 * picture, and an optional quoted original comment with its own picture. Tapping a picture opens a
 * single-image preview. Tapping the avatar opens the author's user center when an author id
 * exists. setComments does not call notifyDataSetChanged, so the caller must do that after
 * swapping data.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ThirdPlatformUtils;

import app.media.ImageLoader;
import app.ui.util.UiUtils;

import com.solvalor.activity.ImagePreviewActivity;
import com.solvalor.activity.UserCenterActivity;
import com.solvalor.bean.CommentListItemBean;
import com.solvalor.core.MSCApp;
import com.solvalor.sprite.R;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views once, when the row is inflated, so recycled rows skip the
	 * findViewById lookups; it is stored as the row's tag.
	 */
	class CommentViewHolder {
		ImageView avatarImage;
		TextView username;
		TextView time;
		TextView content;

		ViewGroup imageLayout;
		ImageView image;
		
		ViewGroup originalContentLayout;
		TextView originalContent;
		ViewGroup originalImageLayout;
		ImageView originalImage;
		
		View divider;
	}

	Activity activity;
	/**
	 * Starts empty so getCount returns 0 before setComments is called. setComments stores the
	 * caller's list by reference, so a null argument makes getCount throw.
	 */
	ArrayList<CommentListItemBean> comments = new ArrayList<CommentListItemBean>();

	/**
	 * The context must be an Activity, or the cast throws ClassCastException; the activity is used
	 * to inflate rows and start other activities.
	 */
	public CommentListAdapter(Context context, String from) {
		this.activity = (Activity) context;
		MSCApp application = (MSCApp) activity.getApplication();
		
		ThirdPlatformUtils share = new ThirdPlatformUtils(activity.getApplicationContext());
	}

	public void setComments(ArrayList<CommentListItemBean> newcomments) {
		comments = newcomments;
	}

	public int getCount() {
		return comments.size();
	}

	public Object getItem(int position) {
		return comments.get(position);
	}

	/**
	 * The id is the position itself, so ids change whenever the list order changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		CommentViewHolder viewHolder = null;
		/*
		 * 复用convertView
		 */
		if (view == null) {
			// No recycled row: inflate comment_list_item and look up every child once into a new
			// holder.
			viewHolder = new CommentViewHolder();
			view = activity.getLayoutInflater().inflate(
					R.layout.comment_list_item, null);
			viewHolder.avatarImage = (ImageView) view.findViewById(R.id.small_user_cover_image);
			viewHolder.username = (TextView) view.findViewById(R.id.comment_list_item_username);
			viewHolder.time = (TextView) view.findViewById(R.id.comment_list_item_time);
			viewHolder.content = (TextView) view.findViewById(R.id.comment_list_item_content);
			viewHolder.image = (ImageView) view.findViewById(R.id.comment_list_item_image);
			viewHolder.imageLayout = (ViewGroup) view.findViewById(R.id.comment_list_item_image_layout);
			viewHolder.originalContentLayout = (ViewGroup) view.findViewById(R.id.comment_list_item_original_content_layout);
			viewHolder.originalContent = (TextView) view.findViewById(R.id.comment_list_item_original_content);
			viewHolder.originalImageLayout = (ViewGroup) view.findViewById(R.id.comment_list_item_original_image_layout);
			viewHolder.originalImage = (ImageView) view.findViewById(R.id.comment_list_item_original_image);
			viewHolder.divider = view.findViewById(R.id.comment_list_item_h_line);
			view.setTag(viewHolder);
		} else {
			// Recycled row: it may still show another comment, which is why every visibility below
			// is set in both branches.
			viewHolder = (CommentViewHolder) view.getTag();
		}

		//hide divider 
		viewHolder.divider.setVisibility(View.GONE);
				
		//set image layout visibility
		if(comments.get(position).pic.equals("")) {
			// pic must be non-null here, because equals is called on it. An empty string hides the
			// image block; any other value shows it and loads the picture with a placeholder.
			viewHolder.imageLayout.setVisibility(View.GONE);
		} else {
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			ImageLoader.displayPlain(activity, comments.get(position).pic, viewHolder.image, R.drawable.placeholder_43_big);
		}
		ImageLoader.displayPlain(activity, comments.get(position).avatar, viewHolder.avatarImage, R.drawable.avatar);
		viewHolder.username.setText(comments.get(position).author);
		viewHolder.time.setText(comments.get(position).dateline);
		//process emoji
		viewHolder.content.setText(UiUtils.buildEmojiText(activity, comments.get(position).message));
		
		//show original content and original image
		if(comments.get(position).cmessage == null || "".equals(comments.get(position).cmessage)) {
			// The quoted block is shown only when cmessage is neither null nor empty. The picture
			// check happens only in the shown branch.
			viewHolder.originalContentLayout.setVisibility(View.GONE);
		} else {
			viewHolder.originalContentLayout.setVisibility(View.VISIBLE);
			//process emoji
			viewHolder.originalContent.setText(UiUtils.buildEmojiText(activity, comments.get(position).cuname + ": " + comments.get(position).cmessage));
			if(comments.get(position).cpic == null || "".equals(comments.get(position).cpic)) {
				viewHolder.originalImageLayout.setVisibility(View.GONE);
			} else {
				viewHolder.originalImageLayout.setVisibility(View.VISIBLE);
				ImageLoader.displayPlain(activity, comments.get(position).cpic, viewHolder.originalImage, R.drawable.placeholder_43_big);
			}
		}
		
		//set onclicklistener
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImagePreviewActivity.openSingle(activity, comments.get(position).pic);
			}
		});
		
		viewHolder.originalImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImagePreviewActivity.openSingle(activity, comments.get(position).cpic);
			}
		});
		
		viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty author id shows a toast saying the user does not exist and opens
				// nothing; otherwise the id is passed as the "uid" extra.
				String mid = comments.get(position).authorid;
				if(mid == null || mid.equals("")) {
					UiUtils.showToast(activity, "此用户不存在");
					return;
				}
				
				Intent intent = new Intent(activity, UserCenterActivity.class);
				intent.putExtra("uid", mid);
				activity.startActivity(intent);
			}
		});

		return view;
	}
}
