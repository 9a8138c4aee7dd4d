/*
 * Lists the locally stored shake history in a grid and opens a recipe's detail screen on tap.
 * Records are read from the history store once in onCreate, so entries added while this screen is
 * open do not appear until it is recreated. The click handler reads from that same list.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.bean.RecordRecommendInfo;
import com.solvalor.sprite.db.RecommendHistoryDao;

import java.util.ArrayList;

public class RecommendHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ImageView backButton;
    TextView titleView;
    ArrayList<RecordRecommendInfo> records = new ArrayList<RecordRecommendInfo>();
    GridView historyGrid;
    LayoutInflater inflater2;
    RecommendHistoryDao historyStore;

    @Override
    protected final boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_history);
        backButton = (ImageView) findViewById(R.id.btn_title_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("摇一摇历史");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new HistoryBackClickListener(this));

        inflater2 = getLayoutInflater();

        historyStore = new RecommendHistoryDao(this);
        // Replaces the empty list created when the instance was constructed.
        records = historyStore.getRecords();

        historyGrid = (GridView) findViewById(R.id.grid);
        historyGrid.setAdapter(new HistoryGridAdapter(this));
        historyGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RecipeDetailActivity.class);
        // The item id, cast to int, is used as the index into records, so the adapter's item ids
        // must equal list positions.
        intent.putExtra("id", records.get((int) id).getRecipeId());
        startActivity(intent);
    }

}
