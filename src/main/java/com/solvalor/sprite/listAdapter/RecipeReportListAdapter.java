/*
 * Shows comments or reports on a recipe as rows with cover, author name, message and post time,
 * read from string maps under the keys cover, author, message and time. setData stores the
 * caller's list by reference and must be called before the list asks for getCount. Rows reuse
 * inflated views through a ViewHolder kept in each view's tag.
 */
package com.solvalor.sprite.listAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.image.SpriteImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipeReportListAdapter extends BaseAdapter {

	ArrayList<HashMap<String, String>> data;
	Activity mActivity;
	LayoutInflater mlayoutInflater;
	
	public RecipeReportListAdapter(Context context) {
		mActivity = (Activity) context;
		mlayoutInflater = mActivity.getLayoutInflater();
	}
	
	public void setData(ArrayList<HashMap<String, String>> data ){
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
		ViewHolder viewHodler;
		// Inflates and looks up child views only for new rows. Recycled rows take their holder
		// from the tag.
		if(convertView == null) {
			viewHodler = new ViewHolder();
			convertView  = (View) mlayoutInflater.inflate(R.layout.recipe_reprot_list_item, null);
			viewHodler.reportCover = (SpriteImageView) convertView.findViewById(R.id.recipe_report_cover);
			viewHodler.authorName = (TextView) convertView.findViewById(R.id.recipe_report_author_name);
			viewHodler.reportContent = (TextView) convertView.findViewById(R.id.recipe_report_cotent);
			viewHodler.reprotTime = (TextView) convertView.findViewById(R.id.recipe_report_time);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		// The same small placeholder drawable is passed for both placeholder arguments.
		viewHodler.reportCover.setImageUrl(data.get(position).get("cover"),
				Integer.valueOf(R.drawable.placeholder_11_small), Integer.valueOf(R.drawable.placeholder_11_small));

		viewHodler.authorName.setText(data.get(position).get("author"));
		viewHodler.reportContent.setText(data.get(position).get("message"));
		// The stored time string is shown after a fixed prefix without any reformatting.
		viewHodler.reprotTime.setText("发表于 " + data.get(position).get("time"));
		return convertView;
	}

	class ViewHolder {
		SpriteImageView reportCover;
		TextView authorName;
		TextView reportContent;
		TextView reprotTime;
	}

}
