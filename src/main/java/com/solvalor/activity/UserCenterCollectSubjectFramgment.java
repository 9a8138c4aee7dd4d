/*
 * Shows the profile user's favorite subjects as a paged list under a header with their count, and
 * opens a subject's recipe list when its row is tapped. initPage wires the list, builds the
 * adapter around subjects and fetches page 1. Pull-to-refresh resets page to 1 and load-more
 * advances it. reload goes through the handler to restart from page 1 as a first load. The
 * loadData callbacks update subjects, total and page and then redraw the list footer and the
 * header.
 */
package com.solvalor.activity;

import app.adapter.SubjectListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvalor.bean.SubjectListItemBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;
import com.solvalor.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心 -- 收藏的专题页
 */
public class UserCenterCollectSubjectFramgment extends UserCenterPageBaseFragment implements RefreshListView.OnLoadListener, RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {

    TextView headerName, headerNum; // 标题、个数
    private RefreshListView listView; // 专题列表
    private SubjectListAdapter adapter; // 专题列表适配器
    /**
     * Created once and never reassigned, only cleared and appended, so the adapter built in
     * initPage keeps working on the same list object.
     */
    private ArrayList<SubjectListItemBean> subjects = new ArrayList<>(); // 专题列表

    /**
     * page is changed before each request goes out, so a failed load-more has to step it back;
     * total is the server's full count, compared against the loaded rows.
     */
    int page = 1, pageSize = 20, total = 0; // 页码，每页条数，总数

    /**
     * reload posts here, so the load runs later on the handler's looper instead of inside the
     * caller; the message content is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            page = 1;
            loadData(true);
        }
    };

    /**
     * 加载专题数据
     */
    private void loadData(final boolean isFirstLoad) {
        // No request is made after the fragment detaches or its activity starts finishing; the
        // callbacks do not check again.
        if(getActivity() == null || getActivity().isFinishing()) return;
        ApiService.loadUserFavCollects(getActivity(), userInfo.uid, page, pageSize, new ResultCallback() {
            @Override
            public void onFailer(int code) {
                // 首次加载失败：清空列表
                if(isFirstLoad) {
                    subjects.clear(); // 清空列表数据
                    updateList(); // 更新列表数据
                    updateHeader(); // 更新头部数据
                }
                // 处理加载更多、下拉刷新逻辑
                else {
                    // A failed refresh keeps the current rows. A failed load-more returns page to
                    // the last page that loaded, so the next onLoadMore asks for the failed page
                    // again.
                    if(page == 1) listView.onRefreshComplete();  // 下拉刷新完成
                    else { listView.onLoadComplete(); page--; } // 加载更多完成
                }
                // 更新头部数据
                updateHeader();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                HashMap<String, Object> data = (HashMap<String, Object>) result;
                // Only page 1 replaces the rows; other pages are appended after the existing ones.
                if(page == 1) subjects.clear(); // 第一页清空列表数据
                subjects.addAll((ArrayList<SubjectListItemBean>) data.get("fav_getUserFavCollectList")); // 添加列表数据
                // The count must come back as an Integer, which this cast unboxes.
                total = (int) data.get("fav_getUserFavCollectNum"); // 列表总数
                updateList(); // 更新列表数据
                updateHeader(); // 更新头部数据
            }
        });
    }

    /**
     * 更新头部数据
     */
    private void updateHeader() {
        headerName.setText("收藏的专题");
        headerNum.setText(total + "个");
    }

    /**
     * 更新列表数据
     */
    private void updateList() {
        // Page 1 sets the adapter again, which scrolls back to the top, and ends any
        // pull-to-refresh; later pages only redraw the rows.
        if(page == 1) {
            listView.setAdapter(adapter);
            listView.onRefreshComplete();
        }
        else {
            adapter.notifyDataSetChanged();
        }
        // Loading stays open while loaded rows are fewer than total. With total 30 and 20 per
        // page, page 1 leaves 20 rows and more can load; page 2 brings 30 and shows the end text,
        // which is the no-favorites message only when total is 0.
        if(total > subjects.size()) {
            listView.onLoadComplete();
        }
        else {
            if(total == 0){listView.onLoadCompleteWithText("还没有收藏过任何专题~~");}
            else {listView.onLoadCompleteWithText(getResources().getString(R.string.list_no_data_text));}
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        page ++;
        loadData(false);
    }

    //********************************************************************************************//
    //************************************** UI Callback *****************************************//
    //********************************************************************************************//

    @Override
    public void initPage(View rootView, Bundle savedInstanceState) {
        // 初始化控件
        headerName = rootView.findViewById(R.id.user_center_page_top_header_name);
        headerNum = rootView.findViewById(R.id.user_center_page_top_header_num);
        // The list is looked up in pageView, while the header views come from rootView.
        listView = (RefreshListView) pageView.findViewById(R.id.user_center_page_recipe_list_layout_id);
        // 初始化控件事件
        listView.setonRefreshListener(this);
        listView.setonLoadListener(this);
        listView.setOnItemClickListener(this);
        // firstVisibleListener is inherited. The adapter below must exist before any fetch
        // returns, since both callbacks reach updateList.
        listView.setFirstVisiableListener(firstVisibleListener);
        // 初始化数据
        adapter = new SubjectListAdapter(getActivity(), subjects);
        // 加载数据
        loadData(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_center_page_recipe_list;
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        // Posts rather than loading directly; handleMessage restarts from page 1 as a first load,
        // so a failure empties the list.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so they are subtracted first: with one header, a
        // tap at position 1 is subjects index 0.
        position = position - listView.getHeaderViewsCount();
        // Taps on a header or a footer fall outside 0 to size-1 and are ignored.
        if(subjects != null && position < subjects.size() && position >= 0) {
            Intent intent = new Intent(getActivity(), RecipeListActivity.class);
            intent.putExtra("id", subjects.get(position).id);
            intent.putExtra("title", subjects.get(position).title);
            // The recipe list screen gets the subject's id and title, with type fixed at 0 for
            // subjects opened here.
            intent.putExtra("type", 0);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh is not a first load, so a failed refresh keeps the rows already shown.
        page = 1;
        loadData(false);
    }
}
