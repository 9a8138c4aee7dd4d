/*
 * Lays report beans out two per list row. getCount halves the item count, rounding up, and getView
 * builds a horizontal LinearLayout holding two inflated cells whose view ids are 0 and 1. Each
 * call then fills cell i with item position*2+i, hiding any cell past the end of the data. Each
 * cell's square image area is half of the padded screen width, and the cell is 80dp taller than it
 * is wide. Tapping the image logs a StatService event and opens ReportDetailActivity; tapping the
 * avatar opens UserCenterActivity.
 */
package com.solvalor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.activity.ReportDetailActivity;
import com.solvalor.activity.UserCenterActivity;
import com.solvalor.bean.ReportListItemBean;
import com.solvalor.image.UrlImageViewHelper;
import app.ui.util.DimensionUtils;
import com.solvalor.sprite.R;

import java.util.ArrayList;

public class ReportListAdapter extends BaseAdapter {

	Activity mActivity;
	/**
	 * Read once in the constructor and used for every cell size.
	 */
	int screenWidth;
	ArrayList<ReportListItemBean> data;
	String recipeName;

	/**
	 * 通过构造函数传入Acitivity本身
	 * 
	 * @param activity
	 */
	public ReportListAdapter(Activity activity,String recipeName) {
		mActivity = activity;
		screenWidth = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		this.recipeName = recipeName;
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setData(ArrayList<ReportListItemBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// This is the item count divided by two, rounded up: 5 items give 3 rows and 4 items give
		// 2. data must have been set before this is called.
		return data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// A row holds two beans, so getItem returns null and getItemId returns 0; neither can be
		// used to look up a bean.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		/**
		 * 生成列表选项的根布局
		 */
		if (null == convertView) {

			// The row is built in code rather than inflated, with 10dp of horizontal padding on
			// each side.
			LinearLayout itemLayout = new LinearLayout(mActivity);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemLayout.setPadding(DimensionUtils.dipToPx(mActivity, 10), 0,
					DimensionUtils.dipToPx(mActivity, 10), 0);

			for (int j = 0; j < 2; j++) {

				View itemView = mActivity.getLayoutInflater().inflate(
						R.layout.report_list_item_layout, null);
				// Cells get the plain ids 0 and 1 so the fill loop can find them with
				// findViewById(i) on a recycled row.
				itemView.setId(j);
				// The initial half-screen width is replaced by the computed cell width when the
				// row is bound.
				itemLayout.addView(itemView, new LinearLayout.LayoutParams(
						screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// 给convertView赋值
			convertView = itemLayout;
		}

		// 填充进去每个item的具体值
		for (int i = 0; i < 2; i++) {

			// Row position p covers items 2p and 2p+1; for example, row 2 shows items 4 and 5.
			int index = position * 2 + i;// 条目对应的数据index
			// 获取ViewGroup里对应index的View
			View itemView = convertView.findViewById(i);

			// With 5 items, row 2's second cell has index 5, which is greater than 4, so it is
			// hidden. INVISIBLE keeps its space, so the lone cell keeps half the row's width.
			if (index > data.size() - 1) {
				// 如果条目已经超出数据范围,则隐藏这个View
				itemView.setVisibility(View.INVISIBLE);
			} else {

				itemView.setVisibility(View.VISIBLE);

				// 界面赋值
				final RelativeLayout imageLayout = (RelativeLayout) itemView
						.findViewById(R.id.report_list_item_image_layout);
				ImageView image = (ImageView) itemView
						.findViewById(R.id.report_list_item_image);
				ImageView clickImage = (ImageView) itemView
						.findViewById(R.id.report_list_item_click_image);

				ImageView userCover = (ImageView) itemView
						.findViewById(R.id.report_list_item_usercover);
				TextView username = (TextView) itemView
						.findViewById(R.id.report_list_item_username);

				ImageView frontImage = (ImageView) itemView
						.findViewById(R.id.report_list_item_front_bg);

				// Cell width is half of the screen minus 20dp of padding; for a 1080px screen at
				// density 3 it is (1080 − 60) / 2 = 510, and the image area's height equals that
				// width.
				int imageLayoutWidth = (screenWidth - DimensionUtils.dipToPx(
						mActivity, 10) * 2)
						/ 2;
				int imagelayoutHeight = (int) (imageLayoutWidth * 1);
				imageLayout.getLayoutParams().height = imagelayoutHeight;

				// 根据index获取本条的数据
				final ReportListItemBean reportItem = data.get(index);

				// 头像
				UrlImageViewHelper.setUrlDrawable(userCover, reportItem.avatar,
						R.drawable.corner_avatar);
				// 图片
				UrlImageViewHelper.setUrlDrawable(image, reportItem.pic,
						R.drawable.placeholder_11_big);
				// 用户名
				username.setText(reportItem.username);

				// itemView的布局参数
				ViewGroup.LayoutParams itemLayoutParams = itemView
						.getLayoutParams();
				// 设置组件的宽高
				frontImage.getLayoutParams().width = imageLayoutWidth;
				// Overrides the screenWidth/2 width given when the cell was added.
				itemLayoutParams.width = imageLayoutWidth;

				ViewGroup.LayoutParams tempLayoutParams = itemView
						.getLayoutParams();
				ViewGroup.LayoutParams frontImageLayoutParams = frontImage
						.getLayoutParams();
				// The front background and the whole cell are 80dp taller than their width; for
				// example, 510 + 240 = 750px at density 3.
				frontImageLayoutParams.height = frontImageLayoutParams.width
						+ DimensionUtils.dipToPx(mActivity.getApplicationContext(),
								80);
				tempLayoutParams.height = tempLayoutParams.width
						+ DimensionUtils.dipToPx(mActivity.getApplicationContext(),
								80);

				clickImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						// Logs a statistics event labelled with the item id, the report id and the
						// title before opening the detail screen.
						StatService.onEvent(mActivity, "详情页报告列表点击", "rid:"+reportItem.id+" rpid:"+reportItem.reportid+reportItem.title);
						
						Intent intent = new Intent(mActivity,
								ReportDetailActivity.class);

						intent.putExtra("id", reportItem.reportid);

						mActivity.startActivity(intent);
					}
				});

				userCover.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(mActivity,
								UserCenterActivity.class);

						// The avatar opens the author's user center with the uid as given, without
						// an empty check.
						intent.putExtra("uid", reportItem.uid);

						mActivity.startActivity(intent);
					}
				});
			}
		}

		return convertView;
	}

}
