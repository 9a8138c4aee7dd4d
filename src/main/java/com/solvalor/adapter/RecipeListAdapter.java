/*
 * Shows recipe beans as large cards: getView reuses rows through a ViewHolder, loads the fcover
 * image and sets the title, collect count, reply count and main ingredient. It then sizes each
 * card from the screen width, which is read once in the constructor. That width leaves 20dp on
 * each side, and the height is 0.7 of the width.
 */
package com.solvalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.image.UrlImageViewHelper;
import app.ui.util.DimensionUtils;
import com.solvalor.sprite.R;

import java.util.ArrayList;

public class RecipeListAdapter extends BaseAdapter {

	/**
	 * Stays null until setData is called, and getCount dereferences it, so data must be set before
	 * the list queries the adapter.
	 */
	private ArrayList<RecipeListItemBean> data;
	private LayoutInflater lf;
	private Context mContext;
	/**
	 * Captured once at construction, so later changes in display width are not reflected in card
	 * sizes.
	 */
	private int screenWidth;// 屏幕宽度

	public RecipeListAdapter(Context context) {
		mContext = context;
		// Both casts require the context to be an Activity.
		lf = ((Activity) context).getLayoutInflater();
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
	}

	public void setData(ArrayList<RecipeListItemBean> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lf.inflate(R.layout.recipe_list_item, null);
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.recipe_list_item_child);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.recipe_list_item_child_recipe);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.recipe_list_item_child_title_tv);
			holder.tv_message = (TextView) convertView
					.findViewById(R.id.recipe_list_item_child_content_tv);
			holder.tv_attention = (TextView) convertView
					.findViewById(R.id.recipe_list_item_attention_tv);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.recipe_list_item_comment_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UrlImageViewHelper.setUrlDrawable(holder.iv, data.get(position).fcover,
				R.drawable.placeholder_43_big);// 加载图片

		holder.tv_title.setText(data.get(position).title);// 显示标题
		holder.tv_attention.setText(data.get(position).collnum);// 显示关注量
		holder.tv_comment.setText(data.get(position).replynum);// 显示评论数

		// 主要食材
		String message = data.get(position).mainingredient;
		// Both branches set the same text, so a null or empty ingredient string is passed through
		// and the view shows nothing.
		if (null == message || message.length() == 0) {
			holder.tv_message.setText(message);
		} else {
			holder.tv_message.setText(message);
		}

		// 调整界面大小，左右各留20dp边距，高宽比0.7
		holder.contentLayout.getLayoutParams().width = screenWidth
				- DimensionUtils.dipToPx(mContext, 20.0f) * 2;
		// Width is the screen width minus 2 × 20dp, and height is 0.7 of that width; on a 1080px
		// screen at density 3, 20dp is 60px, which gives a width of 960 and a height of 672.
		holder.contentLayout.getLayoutParams().height = (int) ((screenWidth - DimensionUtils
				.dipToPx(mContext, 20.0f) * 2) * 0.7f);

		return convertView;
	}

	/**
	 * Caches the child views of an inflated card so that recycled cards skip the lookups.
	 */
	class ViewHolder {

		public RelativeLayout contentLayout;// 菜谱的父布局
		public TextView tv_title; // 菜谱标题
		public TextView tv_message;// 食材 调料
		public TextView tv_attention;// 关注量
		public TextView tv_comment;// 评论数
		public ImageView iv; // 菜谱图片封面
	}
}
