/*
 * Shows the profile user's favorite recipes as a paged list under a header with their count.
 * initPage wires the list, builds the adapter and fetches page 1. Pull-to-refresh resets page to 1
 * and load-more advances it. reload posts to the handler, which resets to page 1 and fetches as a
 * first load. Every fetch ends in the loadData callbacks, which adjust recipes, total and page and
 * then redraw through updateList and updateHeader.
 */
package com.solvalor.activity;

import app.adapter.RecipeSmallPicListAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;
import com.solvalor.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心 -- 菜谱页（收藏的菜谱）
 */
public class UserCenterCollectRecipeFragment extends UserCenterPageBaseFragment implements RefreshListView.OnLoadListener, RefreshListView.OnRefreshListener {

    TextView headerName, headerNum; // 标题、个数
    private RefreshListView listView; // 菜谱列表
    private RecipeSmallPicListAdapter adapter; // 菜谱列表适配器
    private ArrayList<RecipeListItemBean> recipes = new ArrayList<>(); // 菜谱列表

    /**
     * page is moved before each request is sent, so the failure path has to undo it; total is the
     * server's count of all favorites, not of the rows loaded so far.
     */
    int page = 1, pageSize = 20, total = 0; // 页码，每页条数，总数

    /**
     * reload goes through this handler, so the load runs later on the handler's looper rather than
     * inside the caller; the message itself is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            page = 1;
            loadData(true);
        }
    };

    /**
     * 加载菜谱数据
     */
    private void loadData(final boolean isFirstLoad) {
        // No request is made once the fragment is detached or its activity is finishing; the
        // callbacks below do not check this again.
        if(getActivity() == null || getActivity().isFinishing()) return;
        ApiService.loadUserFavRecipes(getActivity(), userInfo.uid, page, pageSize, new ResultCallback() {
            @Override
            public void onFailer(int code) {
                // 首次加载失败：清空列表
                if(isFirstLoad) {
                    recipes.clear(); // 清空列表数据
                    updateList(); // 更新列表数据
                    updateHeader(); // 更新头部数据
                }
                // 处理加载更多、下拉刷新逻辑
                else {
                    // A failed refresh keeps the old rows. A failed load-more steps page back, so
                    // the next attempt asks for the same page: a failure on page 3 returns page to
                    // 2, and the next onLoadMore requests 3 again.
                    if(page == 1) listView.onRefreshComplete();  // 下拉刷新完成
                    else { page --; listView.onLoadComplete(); } // 加载更多完成
                }
                // 更新头部数据
                updateHeader();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                HashMap<String, Object> data = (HashMap<String, Object>) result;
                // Only page 1 replaces the rows; later pages are appended, so rows keep server
                // order across pages.
                if(page == 1) recipes.clear(); // 第一页清空列表数据
                recipes.addAll((ArrayList<RecipeListItemBean>) data.get("fav_getUserFavRecipeList")); // 添加列表数据
                // The count must arrive as an Integer, which this cast unboxes.
                total = (int) data.get("fav_getUserFavRecipeNum"); // 列表总数
                updateList(); // 更新列表数据
                updateHeader(); // 更新头部数据
            }
        });
    }

    /**
     * 更新头部数据
     */
    private void updateHeader() {
        headerName.setText("收藏的菜");
        headerNum.setText(total + "个");
    }

    /**
     * 更新列表数据
     */
    private void updateList() {
        adapter.setRecipes(recipes);
        // Page 1 sets the adapter again, which returns the list to its top, and ends any
        // pull-to-refresh; later pages only redraw the rows in place.
        if(page == 1) {
            listView.setAdapter(adapter);
            listView.onRefreshComplete();
        }
        else {
            adapter.notifyDataSetChanged();
        }
        // More rows remain while fewer than total are loaded. With total 45 and 20 per page, pages
        // 1 and 2 leave 40 rows and keep loading open. Page 3 brings 45 and shows the end text,
        // which is the never-favorited message only when total is 0.
        if(total > recipes.size()) {
            listView.onLoadComplete();
        }
        else {
            if(total == 0){ listView.onLoadCompleteWithText("还没有收藏过任何菜谱~~"); }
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
        listView = (RefreshListView) pageView.findViewById(R.id.user_center_collect_recipe_layout_lv);
        // 初始化控件事件
        listView.setonRefreshListener(this);
        listView.setonLoadListener(this);
        // firstVisibleListener is inherited. The adapter below must exist before any fetch
        // returns, because both loadData callbacks call updateList.
        listView.setFirstVisiableListener(firstVisibleListener);
        // 初始化数据
        adapter = new RecipeSmallPicListAdapter(getActivity());
        // 加载数据
        loadData(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_center_page_collect_recipe;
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
    public void onRefresh() {
        // A refresh is not a first load, so a failed refresh leaves the current rows in place.
        page = 1;
        loadData(false);
    }
}
