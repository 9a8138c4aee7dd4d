/*
 * Lists the recipes published by the user in userInfo as a paged pull-to-refresh list. Requests go
 * through ApiClient with RecipeLoadCallback. showRecipes hands the list to the adapter, then
 * rebinds it on page 1 or notifies it on later pages, and sets the footer from total. Tapping a
 * row opens the recipe detail for that recipe's id.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.adapter.RecipeListAdapter;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.RecipeListItemBean;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 我的菜单列表
 *
 */
public class UserCenterRecipeFragment extends UserCenterPageBaseFragment
        implements AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    ArrayList<RecipeListItemBean> recipes = new ArrayList<RecipeListItemBean>();
    int page = 1;
    int pageSize = 20;
    int total = 0;
    RecipeListAdapter recipeAdapter;
    RefreshListView listView;
    TextView titleView;
    TextView countView;
    Handler handler = new RecipeHandler(this);

    @Override
    public final int getLayoutId() {
        return R.layout.user_center_recipe_list_fragment;
    }

    @Override
    public final void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.user_detail_list_title);
        countView = (TextView) view.findViewById(R.id.user_detail_list_title_count);
        listView = (RefreshListView) rootView.findViewById(R.id.user_detail_recipe_list);
        listView.setRefreshListener(this);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        listView.setScrollListener(scrollListener);
        // The adapter starts without data; showRecipes passes recipes to it with setData on every
        // render.
        recipeAdapter = new RecipeListAdapter(getActivity());
        loadRecipes(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Header rows are subtracted: with one header, position 1 is recipes index 0. The range
        // check drops taps on headers or the footer.
        int trueposition = position - listView.getHeaderViewsCount();
        if (recipes != null && trueposition < recipes.size() && trueposition >= 0) {
            Intent intent = new Intent(getActivity(), RecipeDetailActivity.class);
            intent.putExtra("id", recipes.get(trueposition).id);
            startActivity(intent);
        }
    }

    private void loadRecipes(boolean isInit){
        // Needs userInfo to be set; it requests the uid being shown, not the logged-in uid.
        ApiClient.getUserRecipes(getActivity(), userInfo.uid, page, pageSize, new RecipeLoadCallback(this, isInit));
    }

    /**
     * Loads using the current page value; it does not reset page to 1.
     */
    final void loadInitial() {
        loadRecipes(true);
    }

    // 第一页时重新绑定适配器，并根据总数更新底部提示
    final void showRecipes() {
        recipeAdapter.setData(recipes);
        if (page == 1) {
            listView.bindAdapter(recipeAdapter);
            listView.onRefreshComplete();
        } else {
            recipeAdapter.notifyDataSetChanged();
        }
        // Example: total 30 with 20 loaded resets the footer; 30 of 30 shows the end text; total 0
        // shows the empty hint.
        if (total > recipes.size()) {
            listView.resetFooter();
        } else if (total == 0) {
            listView.setFooterText("还没有发布过任何菜谱~~");
        } else {
            listView.setFooterText(getResources().getString(R.string.pull_up_load_more_end));
        }
    }

    final void updateTitle() {
        titleView.setText("发布的菜谱");
        countView.setText(String.valueOf(total) + "个");
    }

    @Override
    public final void onLoadMore() {
        // Page is advanced before the request. Both paging and refresh pass isInit as false.
        page += 1;
        loadRecipes(false);
    }

    @Override
    public final void onRefresh() {
        page = 1;
        loadRecipes(false);
    }

    public final void refreshUi(){
        handler.sendEmptyMessage(1);
    }

}
