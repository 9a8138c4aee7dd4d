/*
 * Shows a recipe list chosen by intent extras and loads its pages through ApiClient with a shared
 * page callback. onCreate reads the extras, sets up the title bar and the optional search header,
 * then requests the first page. Refresh and load-more from the base class call loadData again with
 * the updated pageIndex.
 */
package com.solvalor.sprite.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;

public class RecipeDetailTuiJianListActivity extends RecipeListBaseActivity {

    String listId;
    ImageView backButton;
    TextView titleView;
    private LinearLayout searchHeader;
    private TextView searchTypeView;
    int listType = 1;
    String titleText = "";
    boolean fromSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSearch =  getIntent().getBooleanExtra("fromSearch", false);
        listId = getIntent().getStringExtra("id");
        listType = getIntent().getIntExtra("type", 1);
        titleText = getIntent().getStringExtra("title");
        backButton = (ImageView) findViewById(R.id.btn_title_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        searchHeader = (LinearLayout)findViewById(R.id.layout_search_header);
        // When the screen is opened from search, the title embeds the search text and the header's
        // type label is filled in. Otherwise the header is hidden and the plain title is shown.
        if (fromSearch) {
        	titleView.setText(String.format("搜 “%s”", titleText));
        	searchTypeView = (TextView)findViewById(R.id.tv_search_type);
        	searchTypeView.setText("菜谱");
        } else {
        	searchHeader.setVisibility(View.GONE);
        	titleView.setText(titleText);
        }
        backButton.setOnClickListener(new DetailBackClickListener(this));
        // This runs after the extras are read, because loadData branches on listType and sends
        // listId.
        loadData(true);
    }

	@Override
	protected final void loadData(boolean showDialog) {
		if (showDialog) showLoadingView();
        RecipeListLoadCallback cb = new RecipeListLoadCallback(this, showDialog);
        // type 1 loads the list for the given id, type 2 loads it by page only
        if (listType == 1) {
            // Page values are sent as strings, so pageIndex 1 with pageSize 20 sends "1" and "20".
            // A listType other than 1 or 2 sends no request.
            ApiClient.getTuiJianListById(this, listId, pageIndex +"", pageSize +"", cb);
        } else if (listType == 2){
            ApiClient.getTuiJianList(this, pageIndex +"", pageSize +"", cb);
        }
	}

}
