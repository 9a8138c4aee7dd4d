/*
 * Shows album beans from a list passed to the constructor. getView inflates subject_listview_item
 * only when no recycled view is passed. It looks up the child views on every call and fills in the
 * cover, title, collect count and view count. The row's tag is set to the bean's id rather than a
 * view holder.
 */
package com.solvalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.bean.SubjectListItemBean;
import com.solvalor.image.UrlImageViewHelper;
import com.solvalor.sprite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * “专辑”列表adapter
 * 
 */
public class SubjectListviewAdapter extends BaseAdapter {

	private LayoutInflater lf;
	private Activity mActivity;
	/**
	 * Keeps the caller's list reference, so changes made to that list show after the list is
	 * refreshed.
	 */
	private List<SubjectListItemBean> subjectData;

	public SubjectListviewAdapter(Context mContext,
			ArrayList<SubjectListItemBean> subjectData) {

		mActivity = (Activity) mContext;
		this.subjectData = subjectData;
	}

	@Override
	public int getCount() {
		return subjectData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 引入布局文件
		if (convertView==null) {
			// The inflater is created only when a new row must be inflated.
			lf = LayoutInflater.from(mActivity);
			convertView = lf.inflate(R.layout.subject_listview_item, null);
		}
	

		// 绑定控件
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.home_child_special_iv);
		// Views are found again on every bind because the tag carries the bean id instead of
		// cached views.
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.home_child_special_title);
		TextView tv_coll_num = (TextView) convertView
				.findViewById(R.id.home_child_special_coll_num);
		TextView tv_view_num = (TextView) convertView
				.findViewById(R.id.home_child_special_view_num);

		// 加载数据
		// 1.加载封面
		UrlImageViewHelper.setUrlDrawable(iv, subjectData.get(position).cover,R.drawable.placeholder_43_big);

		// 2.标识正文的id
		convertView.setTag(subjectData.get(position).id);

		// 3.加载标题
		tv_title.setText(subjectData.get(position).title);

		// 4.加载关注和浏览数
		tv_coll_num.setText(subjectData.get(position).collnum);
		// Collect and view counts are set directly from the bean fields.
		tv_view_num.setText(subjectData.get(position).viewnum);

		return convertView;
	}

}
