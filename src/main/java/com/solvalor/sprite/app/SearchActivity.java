/*
 * Runs a keyword search in one of three modes and keeps a history of past searches. The tabs set
 * searchType (1 subject, 2 ingredient, 3 dish name), and updateTabs restyles the tabs and sets the
 * matching hint. doSearch checks the keyword, adds a "keyword|type" entry to history, and starts
 * the list activity for the mode. history comes from SearchHistory in onCreate and is written back
 * on each pause and on destroy, so entries added in doSearch last until the adapter and storage
 * pick them up.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.sprite.R;
import com.solvalor.sprite.SearchHistory;
import com.solvalor.sprite.util.InputUtil;
import com.solvalor.sprite.util.StringUtil;
import com.solvalor.sprite.util.ToastUtil;
import com.solvalor.sprite.widget.CornerListView;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

	ImageView backButton;
	TextView titleView;
	LinearLayout searchBar;
	EditText keywordEdit;
	Button searchButton;
	TextView subjectTab;
	TextView ingredientTab;
	TextView nameTab;
	CornerListView historyList;

	SearchHistoryAdapter historyAdapter;
	ArrayList<String> history;
	
	/**
	 * Only the tab clicks change it, always to 1, 2 or 3.
	 */
	int searchType = 3; // 1 专题 2 食材 3 菜名
	int editWidth = 0;
	
	@Override
	protected final boolean hasTitleBar() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search);
		
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.titleBarTitle);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("搜索");
		
		searchButton = (Button) findViewById(R.id.searchBtn);
		subjectTab = (TextView) findViewById(R.id.serch_subject);
		ingredientTab = (TextView) findViewById(R.id.serch_method);
		nameTab = (TextView) findViewById(R.id.serch_name);
		historyList = (CornerListView) findViewById(R.id.historylist);
		
		searchBar = (LinearLayout) findViewById(R.id.searchlayout);
		searchBar.setOnTouchListener(new HideKeyboardTouchListener(this));
		keywordEdit = (EditText) findViewById(R.id.keyword);
		editWidth = keywordEdit.getWidth();
		keywordEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		
		// The tags mirror searchType values, but onClick chooses the type by view id.
		subjectTab.setTag(1);
		ingredientTab.setTag(2);
		nameTab.setTag(3);
		
		subjectTab.setOnClickListener(this);
		ingredientTab.setOnClickListener(this);
		nameTab.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		updateTabs();
		
		historyAdapter = new SearchHistoryAdapter(this);
		// Loaded here and written back in onPause and onDestroy.
		history = SearchHistory.load(this);
		historyList.setAdapter(historyAdapter);
	}
	
	/**
	 * 拆分搜索记录项（关键词|类型）
	 */
	static String[] splitHistoryItem(String item) {
		return item.split("\\|");
	}
	
	final void updateTabs() {
		// Focus goes back to the keyword box each time the tab changes.
		keywordEdit.requestFocus();

		switch (searchType) {
		case 1:
			keywordEdit.setHint(R.string.search_type_subject);
			break;
		case 2:
			keywordEdit.setHint(R.string.search_type_ingredient);
			break;
		case 3:
			keywordEdit.setHint(R.string.search_type_name);
			break;
		// Any other value falls back to the dish-name hint.
		default:
			keywordEdit.setHint(R.string.search_type_name);
			break;
		}
		
		// setFlags replaces the whole flag set, so the selected tab is underlined and the others
		// lose any underline; the selected tab is also set to 25sp and dark, the others to 16sp
		// and grey.
		subjectTab.getPaint().setFlags(searchType == 1 ? Paint.UNDERLINE_TEXT_FLAG : Paint.LINEAR_TEXT_FLAG);
		subjectTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, searchType == 1 ? 25 : 16);
		subjectTab.setTextColor(searchType == 1 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
		
		ingredientTab.getPaint().setFlags(searchType == 2 ? Paint.UNDERLINE_TEXT_FLAG : Paint.LINEAR_TEXT_FLAG);
		ingredientTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, searchType == 2 ? 25 : 16);
		ingredientTab.setTextColor(searchType == 2 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
		
		nameTab.getPaint().setFlags(searchType == 3 ? Paint.UNDERLINE_TEXT_FLAG : Paint.LINEAR_TEXT_FLAG);
		nameTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, searchType == 3 ? 25 : 16);
		nameTab.setTextColor(searchType == 3 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
	}
	
	final void doSearch() {
		String keyword = keywordEdit.getText().toString().trim();
		
		if (StringUtil.isEmpty(keyword)) {
			ToastUtil.show(getApplicationContext(), getString(R.string.error_no_keyword));
			
		} else {
			// The default of dish name covers a searchType outside 1 to 3.
			String hint = getString(R.string.search_type_name);
			switch (searchType) {
			case 1:
				hint = getString(R.string.search_type_subject);
				break;
			case 2:
				hint = getString(R.string.search_type_ingredient);
				break;
			case 3:
				hint = getString(R.string.search_type_name);
				break;
			}
			
			// A keyword equal to the current mode's hint text is rejected the same way as an empty
			// one.
			if (hint.equals(keyword)) {
				ToastUtil.show(getApplicationContext(), getString(R.string.error_no_keyword));
				
			} else {
				// Keyword and mode form one entry, so "tofu" searched as ingredient and as dish
				// name makes two entries, "tofu|2" and "tofu|3".
				String searchKey = String.format("%s|%d", keyword, searchType);
				// Repeating the same search adds nothing, and the history order is unchanged.
				if (!history.contains(searchKey)) {
					if (history.size() == 0) {
						// A title row with type -1 goes in once, before the first real entry of an
						// empty history.
						history.add("搜索记录|-1"); // 标题行
					}
					
					history.add(searchKey);
					historyAdapter.notifyDataSetChanged();
				}
				
				String keywordType = "";
				Intent intent = new Intent();
				// Subject searches open the subject list, while ingredient and dish-name searches
				// both open RecipeListActivity and differ only in the type extra, 20 or 21.
				if (searchType == 1) {
					keywordType = "专题";
					intent.setClass(getApplicationContext(), SubJectListActivity.class);
					intent.putExtra("title", keyword);
					
				} else if (searchType == 2) {
					keywordType = "食材";
					intent.setClass(getApplicationContext(), RecipeListActivity.class);
					intent.putExtra("title", keyword);
					intent.putExtra("type", 20);
					
				} else if (searchType == 3) {
					keywordType = "菜名";
					intent.setClass(getApplicationContext(), RecipeListActivity.class);
					intent.putExtra("title", keyword);
					intent.putExtra("type", 21);
				}
				
				intent.putExtra("fromSearch", true);
				// The statistics event records the mode label and the keyword as one string.
				StatService.onEvent(getApplicationContext(), "搜索", keywordType + " " + keyword);
				startActivity(intent);
				
				// The box is cleared and the keyboard hidden only after the search activity has
				// been started.
				keywordEdit.setText("");
				InputUtil.hideKeyboard(keywordEdit, SearchActivity.this);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			InputUtil.hideKeyboard(keywordEdit, SearchActivity.this);
			finish();
			break;
			
		case R.id.serch_subject:
			searchType = 1;
			updateTabs();
			break;
			
		case R.id.serch_method:
			searchType = 2;
			updateTabs();
			break;
			
		case R.id.serch_name:
			searchType = 3;
			updateTabs();
			break;
			
		case R.id.searchBtn:
			doSearch();
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, so a process killed in the background keeps this session's history.
		SearchHistory.save(getApplicationContext(), history);
	}
	
	@Override
	protected void onDestroy() {
		// Also saved here, in case entries changed after the last pause.
		SearchHistory.save(getApplicationContext(), history);
		
		super.onDestroy();
	}
}
