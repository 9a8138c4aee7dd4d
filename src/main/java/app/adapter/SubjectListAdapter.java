/*
 * Binds subject beans to rows showing cover, title, collect count and view count. It keeps no view
 * holder: the four child views are looked up on every bind. The row's tag carries the subject's
 * id, so code that reads a row's tag gets that id.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.ImageLoader;

import com.solvalor.bean.SubjectListItemBean;
import com.solvalor.sprite.R;

import java.util.ArrayList;
import java.util.List;

public class SubjectListAdapter extends BaseAdapter {

	private Activity activity;

	private LayoutInflater inflater;

	private List<SubjectListItemBean> subjects;

	public SubjectListAdapter(Context context, ArrayList<SubjectListItemBean> subjects) {
		activity = (Activity) context;
		this.subjects = subjects;
	}

	public int getCount() {
		return subjects.size();
	}

	public Object getItem(int position) {
		// Returns the position boxed as an Integer; the bean itself is reached through the
		// subjects list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// The inflater is created only when a new row is needed; recycled rows skip inflation but
		// still repeat the lookups below.
		if (view == null) {
			inflater = LayoutInflater.from(activity);
			view = inflater.inflate(R.layout.subject_listview_item, null);
		}

		ImageView iv = (ImageView) view.findViewById(R.id.home_child_special_iv);
		TextView title = (TextView) view.findViewById(R.id.home_child_special_title);
		TextView collNum = (TextView) view.findViewById(R.id.home_child_special_coll_num);
		TextView viewNum = (TextView) view.findViewById(R.id.home_child_special_view_num);

		ImageLoader.displayPlain(activity, subjects.get(position).cover, iv, R.drawable.placeholder_43_big);
		// The tag holds the id, so it cannot also hold a view holder, which is why the views are
		// found again on every bind.
		view.setTag(subjects.get(position).id);
		title.setText(subjects.get(position).title);
		collNum.setText(subjects.get(position).collnum);
		viewNum.setText(subjects.get(position).viewnum);

		return view;
	}
}
