/*
 * Lets the user pick a location in two levels using one activity class. Started without a
 * parentid, it lists top-level entries, and a tap opens another instance with that entry's id and
 * name. In the nested instance, a tap sends the parent name as province and the tapped name as
 * city through ApiClient.modifyLocation. LocationLoadTask fills the list for the given parentId.
 * When a nested instance returns RESULT_OK for request code 1, the outer one finishes too, which
 * closes the whole chain.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.util.StringUtil;
import com.solvalor.sprite.widget.CornerListView;

import java.util.ArrayList;

/**
 * 修改所在地区
 * 
 */
public class UserModifiLocationActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	/*
	 * UI
	 */
	ImageView backButton;	// 返回按钮
	TextView titleText;	// 标题
	CornerListView listView;	// 菜单

	/*
	 * 数据
	 */
	ArrayList<String> names = new ArrayList<String>();	//具体项目的内容
	LocationListAdapter adapter;	// listview的Adapter
	LocationLoadTask loadTask;	// 加载数据的异步任务
	/**
	 * -1 marks the top level; any other value means this instance lists the children of that
	 * entry.
	 */
	int parentId = -1;	// 父项ID
	String parentName = null;	// 父项名字

	/*
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A missing extra yields -1, so the first launch shows the top level.
		parentId = getIntent().getIntExtra("parentid", -1);
		parentName = getIntent().getStringExtra("parentname");
		
		setContentView(R.layout.activity_user_modifi_location);
		// 设置标题
		backButton = (ImageView) findViewById(R.id.imageView_topbar_back);
		titleText = (TextView) findViewById(R.id.textView_topbar_title);
		backButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("修改位置");
		backButton.setOnClickListener(this);

		listView = (CornerListView) findViewById(R.id.listView_modifi_location);
		listView.setOnItemClickListener(this);
		adapter = new LocationListAdapter(this);
		loadTask = new LocationLoadTask(this);

		// 加载数据
		loadTask.execute(parentId);
	}

	@Override
	protected final boolean hasTitleBar() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the nested chooser closes this screen. A cancel from its
		// back button leaves the user on the first level.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_topbar_back:
			// RESULT_CANCELED keeps an outer instance open.
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

	/*
	 * 点击具体项目
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (parentId == -1) {

			Intent intent = new Intent(this, UserModifiLocationActivity.class);
			// The row id serves both as the child's parentid and as the index into names.
			intent.putExtra("parentid", (int) id);
			intent.putExtra("parentname", names.get((int) id));
			startActivityForResult(intent, 1);

		} else {

			String province = parentName;
			String city = names.get((int) id);

			// Both parts must be present, or the tap does nothing and sends no request.
			if (StringUtil.isEmpty(province)
					|| StringUtil.isEmpty(city)) {
				return;
			}

			// The loading view is shown before the request. ModifyLocationCallback receives both
			// province and city.
			showLoading();
			ApiClient.modifyLocation(
					getApplicationContext(),
					UserManager.userInfo.uid,
					province, city, new ModifyLocationCallback(this, province, city));
		}
	}
}
