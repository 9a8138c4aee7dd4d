/*
 * Lists the subcategories of one category in a grid and opens a recipe list for the tapped one.
 * onCreate reads the "id" extra and opens the database, then initView sets the title from
 * Categorys.CategoryTexts and loads the matching cate_info rows into data, which backs the grid
 * adapter. onItemClick looks up req_id by the tapped display name and starts RecipeListActivity.
 * onResume and onPause reopen and close the shared database as the screen shows and hides.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.sprite.BaseActivity;
import com.solvalor.sprite.DBManager.CategorDBManager;
import com.solvalor.sprite.DBManager.Categorys;
import com.solvalor.sprite.R;
import com.solvalor.sprite.listAdapter.SimpleGridViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    CategorDBManager dbManager = null;
	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	GridView gridview;
    SQLiteDatabase database;
	int id = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//get catagory id
		id = getIntent().getExtras().getInt("id");
		dbManager = new CategorDBManager(CategoryActivity.this);
        dbManager.openDatabase();
        database = dbManager.getDatabase();
		
		initView();
	}
	
	private void initView() {
		setMainTabFrameLayout(R.layout.category_layout,	R.layout.base_back_banner);
		
		//TitleBar
		TextView bannerText = (TextView)mainTabBanner.findViewById(R.id.titlebar);
		// The id is 1-based, so id 1 reads CategoryTexts[0]; an id below 1 or past the array end
		// throws ArrayIndexOutOfBoundsException.
		bannerText.setText(Categorys.CategoryTexts[id-1]);
		
		View backButton = mainTabBanner.findViewById(R.id.base_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gridview = (GridView)mainTabContainer.findViewById(R.id.category_layout_gridview);
	    // The id is bound as a string, e.g. 7 becomes "7".
	    Cursor cursor= database.rawQuery("SELECT * FROM cate_info WHERE cate_id=?",
	    		                          new String[]{id+""});
        while (cursor.moveToNext()) {
            // Columns are read by position: 0 id, 1 cate_id, 2 req_id, 3 display_name. This local
            // id hides the field this.id.
            int id = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
            int cate_id = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(1)));
            int req_id = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(2)));
            String display_name = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3)));
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("id", id);
            item.put("cate_id", cate_id);
            item.put("req_id", req_id);
            item.put("display_name", display_name);
            data.add(item);
        }
        cursor.close();
        // The database is closed once the rows are copied; onResume, which runs after onCreate,
        // reopens it before the grid can be tapped.
        dbManager.closeDatabase();
        
		// Each cell shows the "display_name" value of its map in the category_item_id view.
		SimpleGridViewAdapter adapter = new SimpleGridViewAdapter(
                CategoryActivity.this, data, R.layout.category_gridview_item, new String[] {
                    "display_name"
                }, new int[] {
                    R.id.category_item_id
                });
        
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        if (!database.isOpen()) {
            dbManager.openDatabase();
            database = dbManager.getDatabase();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (database.isOpen()) {
            dbManager.closeDatabase();
        }
    }
	
	@Override
    protected boolean hasBanner() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row is found again by display name rather than by data's stored req_id, and only the
        // first match is read.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM cate_info WHERE display_name=?",
                new String[] { data.get(position).get("display_name")+"" });
        cursor.moveToFirst();
		int req_id = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(2)));
		cursor.close();
        // Closed after each tap; onResume reopens it when the user returns from the recipe list.
        dbManager.closeDatabase();
		Intent intent = new Intent(CategoryActivity.this, RecipeListActivity.class);
		intent.putExtra("req_id", req_id);
		intent.putExtra("display_name", "" + data.get(position).get("display_name"));
		// Category ids 1 to 6 map to 1, 7 to 2 and 8 to 11 to 3; any other id sends no "category"
		// extra.
		if(this.id == 1 ||
		   this.id == 3 ||
		   this.id == 6 ||
		   this.id == 4 ||
		   this.id == 5 ||
		   this.id == 2) {
			intent.putExtra("category", 1);
		} else if(this.id == 7) {
			intent.putExtra("category", 2);
		} else if(this.id == 10 || this.id ==9 || this.id == 8 || this.id == 11) {
			intent.putExtra("category", 3);
		}
		// The stat event after this uses the screen title as event id and the tapped name as
		// label.
		startActivity(intent);

        //STAT
        StatService.onEvent(getApplicationContext(), getTitle().toString(), data.get(position).get("display_name")+"");
	}
}
