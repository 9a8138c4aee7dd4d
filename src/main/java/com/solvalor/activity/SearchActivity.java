/*
 * Search screen: the user picks one of three search types from tab labels, types a query, and
 * doSearch opens a result list for that type. Each search is recorded as a "content|type" entry in
 * searchHistory. That list is loaded from AppPrefs in onCreate, shown under a header entry, and
 * saved back in onDestroy and after each deletion. Tapping a history row restores its text and
 * type and runs the search again. updateTypeTabs restyles the tabs and sets the hint for the
 * current searchType.
 */
package com.solvalor.activity;

import app.request.util.StringUtil;
import app.ui.util.DimensionUtils;
import app.ui.util.UiUtils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.core.AppPrefs;
import com.solvalor.core.Constants;
import com.solvalor.sprite.R;
import com.solvalor.widget.CornerListView;

import java.util.ArrayList;

/**
 * 搜索页面
 *  
 */
public class SearchActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	ImageView backButton;
	TextView titleText;
	Button searchButton;
	TextView subjectTypeText, materialTypeText, recipeNameTypeText;
	CornerListView historyListView;
	EditText searchEdit;
	SearchHistoryAdapter historyAdapter;
	// 历史记录
	ArrayList<String> searchHistory;
	/**
	 * Starts as recipe-name search; the updateTypeTabs call in onCreate styles the tabs to match.
	 */
	int searchType = Constants.RECIPE_TYPE;
	LinearLayout rootLayout;

	/**
	 * A history entry is "content|type", for example "tofu|2". The type is read back from after
	 * the last '|', so the content may itself hold '|'.
	 */
	private String buildHistoryKey(String content, int type){
		return String.format("%s|%d", content, type);
	}

	private String[] parseHistoryKey(String historyKey){
		// The type follows the last pipe; everything before it is the content.
		int sep = historyKey.lastIndexOf('|');
		// For "a|b|1", sep is 3, giving {"a|b", "1"}. The key must contain '|': lastIndexOf
		// returns -1 otherwise, and substring(0, -1) throws StringIndexOutOfBoundsException.
		return new String[] { historyKey.substring(0, sep), historyKey.substring(sep + 1) };
	}

	@Override
	protected boolean isBannerVisible() {
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.base_banner_back_button:

			// The soft keyboard is hidden before finishing so it closes along with the screen.
			UiUtils.hideKeyboard(searchEdit, this);
			finish();
			break;
		case R.id.search_subject_type_id:
			// 专题限制
			searchType = Constants.SUBJECT_TYPE;
			// A type tab only changes searchType and restyles; the search itself runs from the
			// search button.
			updateTypeTabs();
			break;
		case R.id.search_material_type_id:
			// 食材限制
			searchType = Constants.MATERIAL_TYPE;
			updateTypeTabs();
			break;
		case R.id.search_recipename_type_id:
			// 菜名限制
			searchType = Constants.RECIPE_TYPE;
			updateTypeTabs();
			break;
		case R.id.classify_top_search_button:
			doSearch();
			break;
		default:
			break;
		}
	}

	private void updateTypeTabs(){
		// 输入框获取焦点
		searchEdit.requestFocus();
		// Falls back to the recipe-name hint for any searchType outside the three known values.
		int labelRescId = R.string.search_text_by_recipe;
		switch (searchType) {
		case Constants.SUBJECT_TYPE:
			labelRescId = R.string.search_text_by_subject;
			break;
		case Constants.RECIPE_TYPE:
			labelRescId = R.string.search_text_by_recipe;
			break;
		case Constants.MATERIAL_TYPE:
			labelRescId = R.string.search_text_by_material;
			break;
		default:
			break;
		}
		searchEdit.setHint(labelRescId);
		// The selected tab is underlined, 25sp and dark; the others get only the kerning flag
		// (setFlags replaces all flags, which drops the underline), 16sp and grey.
		subjectTypeText.getPaint().setFlags(searchType == Constants.SUBJECT_TYPE ? Paint.UNDERLINE_TEXT_FLAG : Paint.DEV_KERN_TEXT_FLAG);
		subjectTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, searchType == Constants.SUBJECT_TYPE ? 25 : 16);
		subjectTypeText.setTextColor(searchType == Constants.SUBJECT_TYPE ? Color.parseColor("#333333") : Color.parseColor("#999999"));

		materialTypeText.getPaint().setFlags(searchType == Constants.MATERIAL_TYPE ? Paint.UNDERLINE_TEXT_FLAG : Paint.DEV_KERN_TEXT_FLAG);
		materialTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, searchType == Constants.MATERIAL_TYPE ? 25 : 16);
		materialTypeText.setTextColor(searchType == Constants.MATERIAL_TYPE ? Color.parseColor("#333333") : Color.parseColor("#999999"));

		recipeNameTypeText.getPaint().setFlags(searchType == Constants.RECIPE_TYPE ? Paint.UNDERLINE_TEXT_FLAG : Paint.DEV_KERN_TEXT_FLAG);
		recipeNameTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, searchType == Constants.RECIPE_TYPE ? 25 : 16);
		recipeNameTypeText.setTextColor(searchType == Constants.RECIPE_TYPE ? Color.parseColor("#333333") : Color.parseColor("#999999"));
	}

	/**
	 * 搜索
	 */
	private void doSearch() {

		// Trimmed so that whitespace-only input counts as empty.
		String title = searchEdit.getText().toString().trim();
		if (StringUtil.isEmpty(title)) {
			UiUtils.showToast(getApplicationContext(),
					getString(R.string.search_msg_null));
			return;
		}
		int resId = R.string.search_text_by_recipe;
		String hintText = getString(R.string.search_text_by_recipe);
		switch (searchType) {
		case Constants.SUBJECT_TYPE:
			resId = R.string.search_text_by_subject;
			hintText = getString(resId);
			break;
		case Constants.RECIPE_TYPE:
			resId = R.string.search_text_by_recipe;
			hintText = getString(resId);
			break;
		case Constants.MATERIAL_TYPE:
			resId = R.string.search_text_by_material;
			hintText = getString(resId);
			break;
		default:
			break;
		}
		// Input equal to the current type's hint string is treated like no text at all.
		if (hintText.equals(title)) {
			UiUtils.showToast(getApplicationContext(),
					getString(R.string.search_msg_null));
			return;
		}
		// Title "rice" with searchType 3 gives "rice|3"; the same text under another type is a
		// separate entry.
		String searchContent = buildHistoryKey(title, searchType);
		// Duplicates are skipped, so repeating a search adds no second row.
		if(!searchHistory.contains(searchContent)){
			// 首条作为标题项
			if (searchHistory.size() == 0) {
				searchHistory.add("搜索记录|-1");
			}
			searchHistory.add(searchContent);
			historyAdapter.notifyDataSetChanged();
		}



		Intent intent = new Intent();

		String eventType = "";

		// Recipe-name and material searches both open RecipeListActivity and differ only by the
		// type extra, 21 or 20; subject searches open SubJectListActivity with no type.
		if (searchType == Constants.RECIPE_TYPE) {// 菜名
			intent.setClass(getApplicationContext(), RecipeListActivity.class);
			intent.putExtra("title", title);
			// 按名称
			intent.putExtra("type", 21);
			eventType = "菜名";
		} else if (searchType == Constants.SUBJECT_TYPE) {// 专题
			intent.setClass(getApplicationContext(), SubJectListActivity.class);
			intent.putExtra("title", title);
			eventType = "专题";
		} else if (searchType == Constants.MATERIAL_TYPE) {// 食材
			intent.setClass(getApplicationContext(), RecipeListActivity.class);
			intent.putExtra("title", title);
			// 按食材
			intent.putExtra("type", 20);
			eventType = "食材";
		}
		// SubJectListActivity reads this flag to show the result header with the type label and
		// count.
		intent.putExtra("fromSearch", true);
		// The analytics event carries the type label, a space, then the query text.
		StatService.onEvent(getApplicationContext(), "搜索", eventType + " "
				+ title);

		startActivity(intent);
		// The box is cleared and the keyboard hidden only after the result screen has been
		// started.
		searchEdit.setText("");
		UiUtils.hideKeyboard(searchEdit, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		backButton = (ImageView) findViewById(R.id.base_banner_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.base_banner_title_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("搜索");

		searchButton = (Button) findViewById(R.id.classify_top_search_button);

		subjectTypeText = (TextView) findViewById(R.id.search_subject_type_id);
		materialTypeText = (TextView) findViewById(R.id.search_material_type_id);
		recipeNameTypeText = (TextView) findViewById(R.id.search_recipename_type_id);

		historyListView = (CornerListView) findViewById(R.id.search_history_listview_id);
		rootLayout = (LinearLayout) findViewById(R.id.search_layout);

		// Touching outside the edit box makes the root layout take focus. That removes focus from
		// searchEdit, whose listener then hides the search button and the keyboard. Returning
		// false lets the touch continue to other handlers.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				rootLayout.setFocusable(true);
				rootLayout.setFocusableInTouchMode(true);
				rootLayout.requestFocus();
				return false;
			}
		});
		searchEdit = (EditText) findViewById(R.id.classify_top_search_edittext);
		searchEdit.getWidth();
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchButton.setVisibility(View.VISIBLE);
				} else {
					searchButton.setVisibility(View.GONE);
					UiUtils.hideKeyboard(searchEdit, SearchActivity.this);
				}
			}
		});
		// 给标签的tag赋val

		subjectTypeText.setTag(1);
		materialTypeText.setTag(2);
		recipeNameTypeText.setTag(3);
		// 设置标签的点击事件
		subjectTypeText.setOnClickListener(this);
		materialTypeText.setOnClickListener(this);
		recipeNameTypeText.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		updateTypeTabs();

		historyAdapter = new SearchHistoryAdapter();
		// The adapter reads searchHistory only once it is attached, so the list is loaded before
		// setAdapter.
		searchHistory = AppPrefs.getSearchHistory(this);
		historyListView.setAdapter(historyAdapter);
	}

	@Override
	protected void onDestroy() {
		// 保存搜索记录
		AppPrefs.saveSearchHistory(getApplicationContext(), searchHistory);
		super.onDestroy();
	}

	/**
	 * 搜索历史适配器
	 * 
	 * 
	 */
	class SearchHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchHistory.size();
		}

		@Override
		public Object getItem(int arg0) {
			return searchHistory.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {

			// A fresh row is inflated on every call; the recycled view passed in is not reused.
			View iteamView = getLayoutInflater().inflate(
					R.layout.search_history_list_item_layout, null);
			View line = iteamView
					.findViewById(R.id.search_history_list_item_line);
			TextView text = (TextView) iteamView
					.findViewById(R.id.search_history_list_item_text);
			final String[] arr = parseHistoryKey(searchHistory.get(position));
			final String content = arr[0];
			// The header entry parses to type -1, which matches none of the three types, so only
			// its content is shown.
			final int type = Integer.parseInt(arr[1]);
			if(Constants.SUBJECT_TYPE == type){
				text.setText(content + " (专题)");
			}else if(Constants.MATERIAL_TYPE == type){
				text.setText(content + " (食材)");
			}else if(Constants.RECIPE_TYPE == type){
				text.setText(content + " (菜名)");
			}else{
				text.setText(content);
			}
			ImageView delete = (ImageView) iteamView
					.findViewById(R.id.search_history_list_item_right_image);
			// Row 0 is the header: its delete clears the whole history, while other rows remove
			// only themselves.
			if (position == 0) {
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						searchHistory.clear();
						AppPrefs.saveSearchHistory(getApplicationContext(),
								searchHistory);
						notifyDataSetChanged();
					}
				});
			} else {
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// If only the header is left after the removal, it is cleared too. For
						// example, header plus one entry, delete the entry: size 1 becomes 0, so
						// no lone header remains.
						searchHistory.remove(position);
						if (searchHistory.size() == 1) {
							searchHistory.clear();
						}
						AppPrefs.saveSearchHistory(getApplicationContext(),
								searchHistory);
						notifyDataSetChanged();
					}
				});
			}
			// The divider is hidden on the last row only.
			if (position < searchHistory.size() - 1) {
				line.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.GONE);
			}
			iteamView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Header clicks are ignored. For an entry, the text and type are restored and
					// doSearch runs as if typed, which then clears the box again.
					if (position > 0) {
						searchEdit.requestFocus();
						searchEdit.setText(content);
						searchType = type;
						updateTypeTabs();
						doSearch();
					}
				}
			});
			int width = AbsListView.LayoutParams.MATCH_PARENT;
			// Each row is fixed at 55dp tall, converted to pixels for the layout params.
			int dpi = DimensionUtils.dipToPx(getApplicationContext(), 55.0F);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					width, dpi);
			iteamView.setLayoutParams(params);
			return iteamView;
		}
	}
}
