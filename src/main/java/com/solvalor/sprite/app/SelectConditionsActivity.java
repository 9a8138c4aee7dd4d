/*
 * Lets the user pick one option in each of four filter rows and stores the picks in the
 * "recommand_selection" preferences. Each row's RadioButtons are built from a string array with
 * ids equal to the array index, so the stored value is the chosen index and restoring it is a
 * plain check(). The horizontal scroll offsets of the four rows are saved on Finish and restored
 * after layout on the next open. Back returns RESULT_CANCELED without saving; Finish saves, then
 * returns RESULT_OK.
 */
package com.solvalor.sprite.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvalor.activity.BaseActivity;
import com.solvalor.sprite.R;

/**
 * @describe  选定用户筛选条件 
 *
 * 
 */
public class SelectConditionsActivity extends BaseActivity implements View.OnClickListener {

	RadioGroup difficultyGroup;		//难度布局
	RadioGroup flavorGroup;				//味道布局
	RadioGroup timeGroup;					//时间布局
	RadioGroup constellationGroup;	//星座布局
	
	Button finishButton;						//完成、返回按钮
	View backButton;
	
	// 各筛选栏的HorizontalScrollView
	HorizontalScrollView diffiScrollView;
	HorizontalScrollView flavorScrollView;
	HorizontalScrollView timeScrollView;
	HorizontalScrollView consScrollView;
	
	/**
	 * Array order matters: each entry's index becomes its button id and the stored value, and
	 * index 0 ("任意") is the default.
	 */
	String[] difficultyTexts = 
		{"任意","简单","普通", "高级"};
	String[] flavorTexts = 
		{"任意", "清淡", "酸","辣", "甜", "苦", "咸", "重口味"};
	String[] timeTexts = 
		{"任意","超快","短", "一般", "长"};
	String[] constellationTexts = 
		{"任意","白羊","金牛", "双子", "巨蟹","狮子", "处女", "天枰","天蝎", "射手","魔蝎", "水瓶", "双鱼"};
	
	// 记录筛选按钮的滚动栏所在位置，下次开启时恢复到上一次所在的位置
	private final static String SCROLL_POS_DIFFI = "scroll_pos_diffi";
	private final static String SCROLL_POS_FLAVOR = "scroll_pos_flavor";
	private final static String SCROLL_POS_TIME = "scroll_pos_time";
	private final static String SCROLL_POS_CONS = "scroll_pos_cons";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		
	}

	private void initView() {
		
		setContentView(R.layout.select_condition);

		difficultyGroup = (RadioGroup) findViewById(R.id.select_condition_difficulty_layout);
		flavorGroup = (RadioGroup) findViewById(R.id.select_condition_flavor_layout);
		timeGroup = (RadioGroup) findViewById(R.id.select_condition_time_layout);
		constellationGroup = (RadioGroup) findViewById(R.id.select_condition_constellation_layout);
		
		// The buttons must exist before the saved selections are checked below, since check()
		// finds buttons by these index ids.
		initRadioGroupLayout(difficultyGroup, difficultyTexts);
		initRadioGroupLayout(flavorGroup, flavorTexts);
		initRadioGroupLayout(timeGroup, timeTexts);
		initRadioGroupLayout(constellationGroup, constellationTexts);
		
		SharedPreferences settings = getRecommandSelection();
		// A default of 0 selects the first option when nothing has been saved yet.
		difficultyGroup.check(settings.getInt("SEL_DIFFI", 0));
		flavorGroup.check(settings.getInt("SEL_FLAV", 0));
		timeGroup.check(settings.getInt("SEL_TIME", 0));
		constellationGroup.check(settings.getInt("SEL_CONS", 0));
		
		finishButton = (Button)findViewById(R.id.base_banner_right_button);
		backButton = findViewById(R.id.base_banner_back_button);
		finishButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		
		finishButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		diffiScrollView = (HorizontalScrollView)findViewById(R.id.select_condition_difficulty_scroll);
		flavorScrollView = (HorizontalScrollView)findViewById(R.id.select_condition_flavor_scroll);
		timeScrollView = (HorizontalScrollView)findViewById(R.id.select_condition_time_scroll);	
		consScrollView = (HorizontalScrollView)findViewById(R.id.select_condition_constellation_scroll);	
		
		// Runs after the scroll views are found, since it posts to each of them.
		initScrollViewPosition();
	}
	
	// 添加在RadioGroup上面添加多个RadioButton
	private void initRadioGroupLayout(RadioGroup rg, String[] texts) {
		for(int i=0; i<texts.length; i++) {
			RadioButton item = (RadioButton) inflater.inflate(R.layout.select_condition_item_layout, null);
			// The id is the index, so ids repeat across the four groups; this works because each
			// group is checked and read separately.
			item.setId(i);
			item.setText(texts[i]);
			item.setBackgroundResource(R.drawable.btn_condition);
			
			// Square cells: e.g. a screenWidth of 720 gives (720 - 100) / 4 = 155 px per side,
			// with a 20 px left margin and 10 px top and bottom.
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams((screenWidth-100)/4, (screenWidth-100)/4);
			lp.setMargins(20, 10, 0, 10);
			
			rg.addView(item, lp);
		}
	}
	
	// 处理上次滚动栏位置
	private void initScrollViewPosition() {
		
		SharedPreferences settings = getRecommandSelection();
		letScrollTo(diffiScrollView, settings.getInt(SCROLL_POS_DIFFI, 0));
		letScrollTo(flavorScrollView, settings.getInt(SCROLL_POS_FLAVOR, 0));
		letScrollTo(timeScrollView, settings.getInt(SCROLL_POS_TIME, 0));
		letScrollTo(consScrollView, settings.getInt(SCROLL_POS_CONS, 0));
	}
	
	private void letScrollTo(final HorizontalScrollView sv, final int xpos) {
		// Posted so scrollTo runs after the row has been laid out; before that the content has no
		// width and the scroll would have no effect.
		sv.post(new Runnable() {   
			  public void run() {  
				  sv.scrollTo(xpos, 0);
			  }
		    });
	}

	@Override
	protected boolean isBannerVisible() {
		return true;
	}
	
	// 读取保存的筛选条件
	private SharedPreferences getRecommandSelection() {
		return getSharedPreferences("recommand_selection", MODE_PRIVATE);
	}

	// 保存筛选条件（各栏选中的下标）
	private SharedPreferences saveRecommandSelection(int difficulty, int flavor, int time, int constellation) {
		SharedPreferences settings = getRecommandSelection();
		// commit writes synchronously; the same preferences object is returned so the caller can
		// add the scroll offsets.
		settings.edit().putInt("SEL_DIFFI", difficulty).putInt("SEL_FLAV", flavor)
				.putInt("SEL_TIME", time).putInt("SEL_CONS", constellation).commit();
		return settings;
	}

	// 处理“完成”，“返回”事件
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.base_banner_back_button:
			// Leaves the saved preferences unchanged.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.base_banner_right_button:
			// Each stored value is the checked button's id, which equals its index in the text
			// array.
			SharedPreferences settings  = saveRecommandSelection(difficultyGroup.getCheckedRadioButtonId(), 
					flavorGroup.getCheckedRadioButtonId(), timeGroup.getCheckedRadioButtonId(), 
					constellationGroup.getCheckedRadioButtonId());
			
			// 当点击“完成”事件时，同样记录下当前筛选栏位置
			SharedPreferences.Editor editor = settings.edit();
			// Current scroll offsets in pixels, read back by initScrollViewPosition on the next
			// open.
			editor.putInt(SCROLL_POS_DIFFI, diffiScrollView.getScrollX());
			editor.putInt(SCROLL_POS_FLAVOR, flavorScrollView.getScrollX());
			editor.putInt(SCROLL_POS_TIME, timeScrollView.getScrollX());
			editor.putInt(SCROLL_POS_CONS, consScrollView.getScrollX());
			editor.commit();
			
			// Tells the caller that a new selection was saved.
			setResult(RESULT_OK);
			finish();
			break;
			default:
				break;			
		}
		
	}
}
