/*
 * Lists the materials held in a local RecipeMaterialStore in pages of 20, with the stored total in
 * the header. Each load reads the total and one page on a new background thread, then posts the
 * merge into items and the list refresh back through the static handler. Page 1 replaces the list
 * and later pages append. Pull-to-refresh and reload() reset to page 1, load-more advances the
 * page, and the adapter's onDataChanged callback recounts the store without requerying.
 */
package com.solvalor.activity;

import app.adapter.MaterialListAdapter;
import app.telrolor.RecipeMaterialStore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserCenterMaterialFragment extends UserCenterPageBaseFragment
        implements RefreshListView.OnLoadListener, RefreshListView.OnRefreshListener,
        MaterialListAdapter.OnDataChangedListener
{

    TextView titleText;
    TextView numText;

    private RefreshListView listView;
    RecipeMaterialStore dataSource;
    private ArrayList<HashMap<String, String>> items = new ArrayList<>();
    private MaterialListAdapter adapter;
    /**
     * 1-based page index. loadItems reads it on the worker thread and again in the posted update,
     * so each read sees the field's value at that moment rather than at the time of the call.
     */
    int page = 1;
    int pageSize = 20;
    private static Handler uiHandler = new Handler();
    int totalCount = 0;

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            page = 1;
            loadItems();
        }
    };

    /**
     * The count and the page are read on a background thread, and items is modified on the UI thread.
     * The UI update is posted through the static handler.
     */
    private void loadItems()
    {
        if (dataSource == null)
            return;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                android.os.Process
                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                totalCount = dataSource.getCount();
                final ArrayList<HashMap<String, String>> pageItems = dataSource
                        .queryPage(page, pageSize);

                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (page == 1)
                            items.clear();

                        items.addAll(pageItems);
                        refreshList();
                        showHeader();
                    }
                });
            }
        }).start();
    }

    private void showHeader()
    {
        titleText.setText("购物清单");
        numText.setText(totalCount + "个");
    }

    /**
     * Load-more stays enabled while totalCount exceeds the loaded size. With 45 stored, it stays
     * enabled after page 1 (20 rows), and the end text appears after page 3 (45 rows). A total of
     * 0 gets its own empty-list text.
     */
    private void showEmptyState()
    {
        if (totalCount > items.size())
        {
            listView.onLoadComplete();
        } else
        {
            listView.onLoadCompleteWithText(totalCount == 0 ? "您还没有下载过购物清单，快去下载一个吧~~"
                    : getResources().getString(
                    R.string.list_no_data_text));
        }
    }

    private void refreshList()
    {
        // Page 1 sets the adapter on the list again and ends a pull-to-refresh; later pages only
        // notify the adapter of the appended rows.
        if (page == 1)
        {
            listView.setAdapter(adapter);
            listView.onRefreshComplete();
        } else
        {
            adapter.notifyDataSetChanged();
        }
        showEmptyState();
    }

    @Override
    public void onRefresh()
    {
        page = 1;
        loadItems();
    }

    @Override
    public void onLoadMore()
    {
        page += 1;
        loadItems();
    }

    @Override
    public void initPage(View view, Bundle savedInstanceState)
    {
        // The store must be set before loadItems, which returns at once while it is null.
        dataSource = new RecipeMaterialStore(getActivity());

        titleText = (TextView) view
                .findViewById(R.id.user_center_page_top_header_name);
        numText = (TextView) view
                .findViewById(R.id.user_center_page_top_header_num);

        listView = (RefreshListView) rootView
                .findViewById(R.id.user_center_page_material_list_lv);
        listView.setonRefreshListener(this);
        listView.setonLoadListener(this);
        listView.setFirstVisiableListener(firstVisibleListener);

        adapter = new MaterialListAdapter(getActivity(), items);
        adapter.setListener(this);

        loadItems();
    }

    /**
     * Called by the adapter after its data changes. The total is recounted on the calling thread
     * and the end state and header are updated, but items is not requeried.
     */
    @Override
    public void onDataChanged()
    {
        totalCount = dataSource.getCount();
        adapter.notifyDataSetChanged();
        showEmptyState();
        showHeader();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.user_center_page_material_list;
    }

    public void reload()
    {
        handler.sendEmptyMessage(1);
    }
}
