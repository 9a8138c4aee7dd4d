/*
 * Shows locally stored material lists in a paged pull-to-refresh list backed by LocalDataManager.
 * Each load runs MaterialLoadTask on a new thread, and showMaterials, updateTitle and updateFooter
 * render the result. The adapter reports changes back through onDataUpdated, which rereads the
 * total from dataManager and updates the footer and title.
 */
package com.solvalor.sprite.app;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.adapter.MaterialListAdapter;
import com.solvalor.sprite.adapter.OnDataLoadedListener;
import com.solvalor.sprite.data.LocalDataManager;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物清单列表
 *
 */
public class UserCenterMaterialFragment extends UserCenterPageBaseFragment
        implements OnLoadMoreListener, OnRefreshListener, OnDataLoadedListener {
    ArrayList<HashMap<String, String>> materials = new ArrayList<HashMap<String, String>>();
    /**
     * Static, so one Handler is shared by every instance of this class.
     */
    static Handler mainHandler = new Handler();
    int page = 1;
    int pageSize = 20;
    int total = 0;
    MaterialListAdapter materialAdapter;
    RefreshListView listView;
    LocalDataManager dataManager;
    TextView titleView;
    TextView countView;
    Handler handler = new MaterialHandler(this);

    @Override
    public final void initViews(View view) {
        dataManager = new LocalDataManager(getActivity());
        titleView = (TextView) view.findViewById(R.id.user_detail_list_title);
        countView = (TextView) view.findViewById(R.id.user_detail_list_title_count);
        listView = (RefreshListView) rootView.findViewById(R.id.user_detail_list);
        listView.setRefreshListener(this);
        listView.setLoadMoreListener(this);
        listView.setScrollListener(scrollListener);
        materialAdapter = new MaterialListAdapter(getActivity(), materials);
        materialAdapter.setOnDataLoadedListener(this);
        loadMaterials();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.user_center_material_fragment;
    }

    final void loadMaterials() {
        // dataManager is set in initViews, so a call before that does nothing; each call starts
        // its own thread.
        if (dataManager != null) {
            new Thread(new MaterialLoadTask(this)).start();
        }
    }

    // 第一页时重新绑定适配器
    final void showMaterials() {
        if (page == 1) {
            listView.bindAdapter(materialAdapter);
            listView.onRefreshComplete();
        } else {
            materialAdapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    final void updateTitle() {
        titleView.setText("购物清单");
        countView.setText(String.valueOf(total) + "个");
    }

    final void updateFooter() {
        // Example: total 30 with 20 shown resets the footer for paging; 30 of 30 shows the end
        // text; total 0 shows the empty hint.
        if (total > materials.size()) {
            listView.resetFooter();
        } else {
            if (total == 0) {
                listView.setFooterText("您还没有下载过购物清单，快去下载一个吧~~");
            } else
                listView.setFooterText(getResources().getString(R.string.pull_up_load_more_end));
        }
    }

    public final void refreshUi(){
        handler.sendEmptyMessage(1);
    }

    @Override
    public final void onLoadMore() {
        // Page is advanced before the load, so the task reads the next page number.
        page += 1;
        loadMaterials();
    }

    @Override
    public final void onRefresh() {
        page = 1;
        loadMaterials();
    }

    @Override
    public final void onDataUpdated() {
        // The total is reread from dataManager rather than taken from the list size.
        total = dataManager.getMaterialCount();
        materialAdapter.notifyDataSetChanged();
        updateFooter();
        updateTitle();
    }

}
