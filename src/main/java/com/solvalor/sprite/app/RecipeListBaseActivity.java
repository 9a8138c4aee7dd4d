/*
 * Base class for the recipe list screens. It owns the paged list view, the adapter, the item list
 * and the page counters, and leaves the request itself to the abstract loadData. Pull-to-refresh
 * resets pageIndex to 1 and load-more advances it, and both then call loadData. refreshList shows
 * the items, setting the adapter afresh on page 1 and only notifying it on later pages.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.adapter.RecipeListAdapter;
import com.solvalor.sprite.bean.RecipeListBean;
import com.solvalor.sprite.bean.RecipeListItemBean;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;

public abstract class RecipeListBaseActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    int pageIndex = 1;
    int pageSize = 20;
    RecipeListAdapter adapter;
    protected RecipeListBean listBean;
    RefreshListView listView;
    /**
     * -1 means the total is not known. In that case refreshList resets the footer instead of
     * showing the no-more text.
     */
    int totalCount = -1;
    ArrayList<RecipeListItemBean> items = new ArrayList<RecipeListItemBean>();
    

    @Override
    protected final boolean hasTitleBar() {
        return true;
    }

    @Override
    public final void onLoadMore() {
        pageIndex++;
        loadData(false);
    }

    @Override
    public final void onRefresh() {
        pageIndex = 1;
        loadData(false);
    }

    protected final void refreshList() {
        adapter.setItems(items);
        if (pageIndex == 1) {
            listView.setAdapterWithUpdateTime(adapter);
            listView.refreshComplete();
        } else {
            adapter.notifyDataSetChanged();
        }
        // For example, with totalCount 45 and 40 items the footer is reset. Once the items reach
        // 45, it shows the no-more text.
        if (totalCount == -1 || totalCount > items.size()) {
            listView.resetFooter();
        } else {
            listView.setFooterText(getResources().getString(R.string.no_more_items));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate first, because their findViewById calls depend on this
        // layout being set.
        setContentView(R.layout.activity_list_recipe);
        listView = (RefreshListView) findViewById(R.id.listview);
        listView.setRefreshListener(this);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        adapter = new RecipeListAdapter(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views take up list positions, so with one header a tap at position 1 opens
        // items[0]. Taps on headers or the footer fall outside 0..size-1 and are ignored.
        position -= listView.getHeaderViewsCount();
        if (items == null || position >= items.size() || position < 0)
            return;
        Intent intent = new Intent(this, RecipeDetailActivity.class);
        intent.putExtra("id", items.get(position).id);
        startActivity(intent);
    }
    
    protected abstract void loadData(boolean showDialog);

}
