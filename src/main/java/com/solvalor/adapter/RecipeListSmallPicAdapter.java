/*
 * Shows recipe beans as compact rows, each with a cover image, title, an ingredient line prefixed
 * "食材: ", and the collect and comment counts. Every row is clickable as a whole: the click opens
 * RecipeDetailActivity with the recipe's id and slides it in with custom animations. Child views
 * are cached in a ViewHolder tag so recycled rows are only rebound.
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

import com.solvalor.activity.RecipeDetailActivity;
import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.image.UrlImageViewHelper;
import com.solvalor.sprite.R;

import java.util.ArrayList;

public class RecipeListSmallPicAdapter extends BaseAdapter {

	class ViewHolder {

		ImageView recipeImage;
		TextView recipeTitle;
		TextView recipeMaterial;
		TextView collectNumTextView;
		TextView commentNumTextView;
	}

	Activity mActivity;
	/**
	 * Null until setData is called; getCount, getItem and getView all read it, so setData must
	 * come first.
	 */
	ArrayList<RecipeListItemBean> data;

	public void setData(ArrayList<RecipeListItemBean> data) {
		this.data = data;
	}

	public RecipeListSmallPicAdapter(Context context) {
		// The context must be an Activity, because it is used to inflate rows and to start
		// activities with transitions.
		mActivity = (Activity) context;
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
					R.layout.recipe_small_pic_list_item, null);

			mViewHolder.recipeImage = (ImageView) convertView
					.findViewById(R.id.recipe_small_pic_list_item_image);
			mViewHolder.recipeTitle = (TextView) convertView
					.findViewById(R.id.recipe_small_pic_list_item_recipe_title);
			mViewHolder.recipeMaterial = (TextView) convertView
					.findViewById(R.id.recipe_small_pic_list_item_material);
			mViewHolder.collectNumTextView = (TextView) convertView
					.findViewById(R.id.recipe_small_pic_list_item_collect_num);
			mViewHolder.commentNumTextView = (TextView) convertView
					.findViewById(R.id.recipe_small_pic_list_item_comment_num);

			convertView.setTag(mViewHolder);
		} else {

			mViewHolder = (ViewHolder) convertView.getTag();
		}

		UrlImageViewHelper.setUrlDrawable(mViewHolder.recipeImage,
				data.get(position).cover, R.drawable.placeholder_43_big);

		mViewHolder.recipeTitle.setText(data.get(position).title);
		// String concatenation turns a null mainingredient into the text "食材: null" rather than an
		// empty line.
		mViewHolder.recipeMaterial.setText("食材: "
				+ data.get(position).mainingredient);

		mViewHolder.collectNumTextView.setText(data.get(position).collnum);
		mViewHolder.commentNumTextView.setText(data.get(position).replynum);

		// The row listener is replaced on every bind and captures the final position, so a
		// recycled row opens the recipe it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(mActivity, RecipeDetailActivity.class);
				intent.putExtra("id", data.get(position).id);
				mActivity.startActivity(intent);
				// This is called right after startActivity, so the right-to-left enter animation
				// and the empty exit animation apply to that launch.
				mActivity.overridePendingTransition(
						R.anim.activity_in_right_left_anim,
						R.anim.activity_none_anim);
			}
		});

		return convertView;
	}

}
