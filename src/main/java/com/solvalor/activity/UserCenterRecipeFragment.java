/*
 * Shows the recipes released by the user in userInfo, fetched from the server in pages of 20, with
 * the server's total in the header. initPage and reload() load with reset set, pull-to-refresh
 * goes back to page 1 and load-more advances the page. Each success clears items on page 1 or
 * appends otherwise, then redraws the list and header. Tapping a row opens RecipeDetailActivity
 * with that recipe's id.
 */
package com.solvalor.activity;

import app.adapter.RecipeListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvalor.bean.RecipeListItemBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;
import com.solvalor.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserCenterRecipeFragment extends UserCenterPageBaseFragment
        implements RefreshListView.OnLoadListener,
        RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener
{

    TextView titleText;
    TextView numText;

    private RecipeListAdapter adapter;
    private RefreshListView listView;
    private ArrayList<RecipeListItemBean> items = new ArrayList<>();
    int page = 1;
    int pageSize = 20;
    int totalCount = 0;

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Unlike onRefresh, this reload path loads with reset set, so a failure clears the
            // list instead of only stopping a spinner.
            page = 1;
            loadRecipes(true);
        }
    };

    /**
     * reset is true only for the first load and for reload. On failure a reset empties the
     * list and shows it. Otherwise the failure only stops the refresh or load-more spinner that
     * matches the current page.
     */
    private void loadRecipes(final boolean reset)
    {

        // userInfo must be set before any load, because its uid is read directly here.
        ApiService.loadUserRecipes(getActivity(), userInfo.uid, page,
                pageSize, new ResultCallback()
                {

                    @Override
                    public void onSuccess(Object data)
                    {
                        // A response that arrives after the activity is gone or finishing is
                        // dropped, so no view is touched.
                        if (getActivity() == null
                                || getActivity().isFinishing())
                            return;

                        // The result map carries the page's list under one key and the total under
                        // another; the Integer is unboxed into totalCount.
                        HashMap<String, Object> hashMap = (HashMap<String, Object>) data;

                        if (page == 1)
                            items.clear();

                        items.addAll((ArrayList<RecipeListItemBean>) hashMap
                                .get("recipe_getUserRecipeListOS"));

                        totalCount = ((Integer) hashMap
                                .get("recipe_getUserRecipeNum"));

                        refreshList();

                        showHeader();
                    }

                    @Override
                    public void onFailer(int status)
                    {
                        if (reset)
                        {
                            items.clear();
                            refreshList();
                            showHeader();
                        } else
                        {
                            if (page == 1)
                            {
                                listView.onRefreshComplete();
                            } else
                            {
                                // Rolling the page back makes the next load-more retry the failed
                                // page: if page 3 fails, page returns to 2 and the next onLoadMore
                                // requests 3 again.
                                page -= 1;
                                listView.onLoadComplete();
                            }
                        }
                        showHeader();
                    }

                });
    }

    private void showHeader()
    {
        titleText.setText("发布的菜谱");
        numText.setText(totalCount + "个");
    }

    /**
     * The adapter is given the items list on every call. Page 1 sets the adapter on the list and
     * ends refresh; later pages only notify. Load-more then stays available while totalCount
     * exceeds the loaded count; otherwise the end text shows, with its own text when the total is
     * 0.
     */
    private void refreshList()
    {
        adapter.setRecipes(items);
        if (page == 1)
        {
            listView.setAdapter(adapter);
            listView.onRefreshComplete();
        } else
        {
            adapter.notifyDataSetChanged();
        }

        if (totalCount > items.size())
        {
            listView.onLoadComplete();
        } else
        {
            listView.onLoadCompleteWithText(totalCount == 0 ? "还没有发布过任何菜谱~~"
                    : getResources().getString(
                    R.string.list_no_data_text));
        }
    }

    @Override
    public void onRefresh()
    {
        page = 1;
        loadRecipes(false);
    }

    @Override
    public void onLoadMore()
    {
        page += 1;
        loadRecipes(false);
    }

    @Override
    public void initPage(View view, Bundle savedInstanceState)
    {
        titleText = (TextView) view
                .findViewById(R.id.user_center_page_top_header_name);
        numText = (TextView) view
                .findViewById(R.id.user_center_page_top_header_num);

        listView = (RefreshListView) rootView
                .findViewById(R.id.user_center_page_recipe_list_layout_id);
        listView.setonRefreshListener(this);
        listView.setonLoadListener(this);
        listView.setOnItemClickListener(this);
        listView.setFirstVisiableListener(firstVisibleListener);

        adapter = new RecipeListAdapter(getActivity());
        loadRecipes(true);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.user_center_page_recipe_list;
    }

    public void reload()
    {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                            long id)
    {
        // Click positions include header views, so they are shifted to items indices: with one
        // header, a tap at position 1 opens items[0]. Positions outside items, such as a footer
        // row, are ignored.
        position -= listView.getHeaderViewsCount();
        if (items == null)
            return;
        if (position >= items.size())
            return;
        if (position < 0)
            return;

        Intent intent = new Intent(getActivity(),
                RecipeDetailActivity.class);
        intent.putExtra("id", items.get(position).id);
        startActivity(intent);
    }
}
