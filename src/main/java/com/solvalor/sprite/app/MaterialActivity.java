/*
 * Shows a grid of six food-material categories, each tile built from an image, a name and a sample
 * list taken from the same index of three parallel arrays. onCreate calls initView. initView sets
 * the layout, wires the banner's back button to close the screen and fills the grid through a
 * SimpleAdapter. Tapping a tile logs an analytics event with that tile's label, then opens
 * CategoryActivity with the tile's category id as the "id" extra.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.sprite.BaseActivity;
import com.solvalor.sprite.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MaterialActivity extends BaseActivity implements AdapterView.OnItemClickListener{  

	GridView gridview;
	
	/**
	 * Parallel arrays: the loop in initView runs to drawables.length and indexes the other two
	 * arrays with the same index, so all three must keep the same length and order.
	 */
	int drawables[] = {R.drawable.shicai_rou, R.drawable.shicai_shucai,
			R.drawable.shicai_shuichan,
			R.drawable.shicai_douru, R.drawable.shicai_guopin,
			R.drawable.shicai_mimian};
	
	String[] MaterialCategorys = {"肉禽类", "蔬菜类", "水产类", "豆乳类", "果品类", "米面类"};
	
	String contents[] = {
			"猪肉 牛肉 羊肉 排骨 五花肉 鸡肉 鸭蛋 ……",
			"萝卜 菠菜 红薯 山药 白菜……",
			"鲤鱼 草鱼 鳕鱼 带鱼 三文鱼……",
			"黄豆 牛奶 玉米 面包 红豆 黑米 ……",
			"花生 莲子 山楂 苹果 柠檬 大枣 木瓜……",
			"糯米 黑米 白面 蝴蝶面  高粱……"
			};
	

    @Override
    protected void
    onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
    	// Called first because the lookups below go through mainTabBanner and mainTabContainer.
    	setMainTabFrameLayout(R.layout.material_layout,R.layout.base_back_banner);
    	((TextView)mainTabBanner.findViewById(R.id.titlebar)).setText("主要食材");
    	mainTabBanner.findViewById(R.id.base_back_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
    	gridview = (GridView) mainTabContainer.findViewById(R.id.material_layout_gridview);
    	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
    	for(int i = 0; i < drawables.length;i++){
    		HashMap<String, Object> map = new HashMap<String, Object>();        
    		map.put("drawable", drawables[i]);
    		map.put("material", MaterialCategorys[i]);
    		map.put("content", contents[i]);
    		data.add(map);
    	}
    	// Each key in the from-array binds to the view id at the same position, so "drawable"
    	// fills the image, "material" the name and "content" the sample text.
    	SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.material_gridview_item, new String[]{"drawable", "material","content"}, new int[]{R.id.material_item_image_id, R.id.material_item_name,R.id.material_item_content});
    	gridview.setAdapter(adapter);
    	gridview.setOnItemClickListener(this);

    }
    
    @Override
    protected boolean hasBanner() {
    	return true;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Stays -1 for any position without a case; then no event is logged and nothing is
		// started.
		int categroryId = -1;
		String eventlable = "";
		// Category ids don't follow grid order: position 1 gives id 5, position 4 gives id 6 and
		// position 5 gives id 4. Reordering the arrays therefore needs matching changes here.
		switch (position) {
		case 0:
			intent.setClass(this, CategoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			categroryId = 1;
			eventlable = "肉禽类";
			break;
		
		
		case 1:
			intent.setClass(this, CategoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			categroryId = 5;
			eventlable = "蔬菜类";
			break;
		case 2:
			intent.setClass(this, CategoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			categroryId = 2;
			eventlable = "水产类";
			break;
		
		case 3:
			intent.setClass(this, CategoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			categroryId = 3;
			eventlable = "豆乳类";
			break;
		case 4:
			intent.setClass(this, CategoryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			categroryId = 6;
			eventlable = "果品类";
			break;
		case 5:
			intent.setClass(this, CategoryActivity.class);
			categroryId = 4;
			eventlable = "米面类";
			break;
		
		}
		if(categroryId != -1){
			// The event id is the same for every tile; only the label tells the categories apart.
			StatService.onEvent(getApplicationContext(), "主要食材", eventlable);
			intent.putExtra("id", categroryId);
            startActivity(intent);
		}
	}
}
