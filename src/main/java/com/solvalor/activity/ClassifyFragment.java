/*
 * Fragment for the category tab, built without a banner. Tapping the search bar opens
 * SearchActivity. The category grid is filled from ApiClient's cached items for id 1, minus three
 * entries chosen by record id.
 */
package com.solvalor.activity;

import app.category.db.Category;
import app.request.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvalor.sprite.R;
import com.solvalor.widget.ClassifyAllLayout;

import java.util.ArrayList;

public class ClassifyFragment extends BaseFragment {

	@Override
	public int getLayoutId() {

		return R.layout.classify_layout;
	}

	@Override
	public boolean isBannerVisible() {

		return false;
	}

	@Override
	public void initViews(View rootView, Bundle savedInstanceState) {
		View searchLayout = rootView.findViewById(R.id.search_layout_rl);
		// startActivity is BaseFragment's override, so the search screen opens with the slide-in
		// animation.
		searchLayout.setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));
		ClassifyAllLayout classifyAllLayout = (ClassifyAllLayout) rootView.findViewById(R.id.classify_layout_classify_all_id);
		ArrayList<Category> categories = new ArrayList<>();
		ArrayList<Category> all = ApiClient.getCachedItems(1);
		// Leave the categories 954, 955 and 956 out of the shown list.
		for (Category category : all) {
			int recordId = category.recordId;
			if (recordId == 954 || recordId == 955 || recordId == 956) {
				categories.add(category);
			}
			// Stops scanning once all three matches are collected; if fewer are present, the whole
			// list is scanned.
			if (categories.size() == 3) {
				break;
			}
		}
		for (Category category : categories) {
			// Removal happens after the loop because removing inside the for-each would throw
			// ConcurrentModificationException. Each entry is removed from the same list that is
			// then passed to setData.
			all.remove(category);
		}
		classifyAllLayout.setData(all);
	}
}
