/*
 * Builds the home tab: a pull-to-refresh list of recommended subjects with two header views above
 * it, an ad banner and a pair of category shortcut buttons. initViews wires the views, sizes the
 * headers from the screen width, fills the shortcuts from locally stored category indices and
 * starts the first page load. Paging runs on the shared page counter: onRefresh resets it to 1,
 * onLoadMore increments it, and both reload without the loading overlay. Results go to a
 * DataLoadCallback that holds this fragment, and updateList either installs the adapter (page 1)
 * or only notifies it. Taps on shortcuts and rows open RecipeListActivity.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.sdk.dao.CategoryDao;
import com.solvalor.sdk.model.Category;
import com.solvalor.sprite.R;
import com.solvalor.sprite.SearchHistory;
import com.solvalor.sprite.adapter.CollectSubjectAdapter;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.HomeDataBean;
import com.solvalor.sprite.bean.SubjectListItemBean;
import com.solvalor.sprite.util.DensityUtil;
import com.solvalor.sprite.widget.HomeAdView;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment implements OnClickListener,
        OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * 广告区域
     */
    HomeAdView ad;
    /**
     * 固定分类布局
     */
    RelativeLayout gate;
    /**
     * 固定分类左图
     */
    TextView gateLeft;
    /**
     * 固定分类右图
     */
    TextView gateRight;
    /**
     * 列表区域
     */
    RefreshListView listView;

    /**
     * 列表适配器
     */
    CollectSubjectAdapter adapter;
    /**
     * 推荐按钮
     */
    Button menu;
    /**
     * 顶部搜索栏
     */
    LinearLayout action;

    /**
     * 首页数据
     */
    HomeDataBean homeData;
    /**
     * 专题数据集合
     */
    ArrayList<SubjectListItemBean> subjects = new ArrayList<SubjectListItemBean>();

    /**
     * 当前页码
     */
    int page = 1;

    /**
     * 每页条数
     */

    int pageSize = 20;

    /**
     * 分类数据集合
     */
    ArrayList<Category> categories = new ArrayList<Category>();

    /**
     * 分类图标
     */
    int[] cateIcons = { 2130837564, 2130837563, 2130837557, 2130837568,
            2130837561, 2130837567, 2130837565, 2130837562 };

    @Override
    public final int getLayoutId() {
        return 2130903076;
    }

    @Override
    public final void initViews(View root) {

        listView = (RefreshListView) root.findViewById(R.id.lv);
        menu = (Button) root.findViewById(R.id.btn_menu);
        action = (LinearLayout) root.findViewById(R.id.view_action);

        // 绑定广告区域
        FrameLayout view = (FrameLayout) getActivity().getLayoutInflater()
                .inflate(2130903075, null);
        // The banner sits in its own inflated FrameLayout that becomes the first list header
        // below, so it scrolls with the list instead of staying fixed.
        ad = (HomeAdView) view.findViewById(R.id.ad);

        // Inflated standalone like the banner and added as the second header.
        gate = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                2130903077, null);

        gateLeft = (TextView) gate.findViewById(R.id.btn_category_left);
        gateRight = (TextView) gate.findViewById(R.id.btn_category_right);
        // 调整按钮宽度
        int width = (screenWidth - DensityUtil.dip2px(getActivity(), 20) * 2 - DensityUtil
                .dip2px(getActivity(), 20)) / 2;
        // Each shortcut gets half of the screen width after 20dp margins on both sides and a 20dp
        // gap; on a 1080px screen where 20dp is 60px, (1080 - 60*2 - 60) / 2 = 450px.
        gateLeft.getLayoutParams().width = gateRight.getLayoutParams().width = width;

        // 添加头视图
        listView.addHeaderView(view, null, false);
        // Adding the banner first and the shortcuts second fixes their order; isSelectable false
        // keeps them from being picked as items, but they still count in getHeaderViewsCount,
        // which onItemClick subtracts.
        listView.addHeaderView(gate, null, false);

        // The adapter is built over the subjects list here but is only attached to the list view
        // in updateList when page 1 arrives.
        adapter = new CollectSubjectAdapter(getActivity(), subjects);
        listView.setRefreshListener(this);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        // 调整布局相关宽高
        ad.getLayoutParams().width = screenWidth;
        // The banner height is 60% of its width, e.g. 1080px wide gives 648px.
        ad.getLayoutParams().height = (int) ((float) screenWidth * 0.6f);
        ad.setOnClickListener(new AdClickListener(this));
        menu.setOnClickListener(this);
        action.setOnClickListener(this);

        gateLeft.setOnClickListener(this);
        gateRight.setOnClickListener(this);
        // Filling the shortcuts before loadData lets their labels show without waiting for the
        // network.
        updateCategories();
        loadData(true);
    }

    /**
     * 更新分类按钮的图标和文字
     */
    private void updateCategories() {
        // Reloads the category list from CategoryDao; the stored history values are positions in
        // this list and in cateIcons, so both must share the same order.
        categories = CategoryDao.getCategories(0);
        // 分类按钮对应的分类索引
        ArrayList<Integer> history = SearchHistory.getHomeCategories(getActivity());
        // With fewer than two stored positions the buttons keep their layout text and a null tag,
        // which makes onClick ignore them.
        if (history.size() >= 2) {
            // 更改分类按钮文字
            gateLeft.setCompoundDrawablesWithIntrinsicBounds(
                    cateIcons[history.get(0)], 0, 0, 0);
            gateLeft.setText(categories.get(history.get(0)).name);
            // The tag carries the category position that onClick reads back to open the list.
            gateLeft.setTag(history.get(0));

            gateRight.setCompoundDrawablesWithIntrinsicBounds(
                    cateIcons[history.get(1)], 0, 0, 0);
            gateRight.setText(categories.get(history.get(1)).name);
            gateRight.setTag(history.get(1));
        }
    }

    /**
     * 加载首页数据
     */
    private void loadData(boolean showLoading) {
        // The overlay is shown only for the first load and for reload; refresh and load-more rely
        // on the list's own indicators.
        if (showLoading) {
            showLoading(loadingText);
        }
        // The request uses the current value of page, so callers set page before calling this.
        ApiClient.getHomeData(getActivity(), page, pageSize,
                new DataLoadCallback(this, showLoading));
    }

    /**
     * 重新加载首页数据并显示加载状态
     */
    void reload() {
        loadData(true);
    }

    /**
     * 显示广告
     */
    void showAds() {
        // Reads the ads from homeData, so homeData must already hold a loaded response.
        ad.setAdList(homeData.admagic_getAdMagicList);
    }

    /**
     * 更新列表
     */
    void updateList() {
        // Page 1 installs the adapter again and ends the pull-to-refresh animation; later pages
        // only notify the adapter that rows were appended.
        if (page == 1) {
            listView.setAdapterWithUpdateTime(adapter);
            listView.refreshComplete();
        } else {
            adapter.notifyDataSetChanged();
        }
        // 设置底部加载更多的状态
        if (homeData.collect_getRecommendCollectNum > homeData.collect_getRecommendCollectList.size()) {
            // The footer stays in load-more mode while the server total exceeds the rows held in
            // homeData, e.g. 45 total with 40 loaded; at 40 of 40 it shows the fixed end text.
            listView.resetFooter();
        } else {
            listView.setFooterText(getResources().getString(2131427515));
        }
    }

    /**
     * 启动食谱列表
     * 
     * @param id
     *            分类编号
     * @param title
     *            分类名字
     * @param subId
     *            类型
     */
    private void startRecipeList(String id, String title, int subId) {
        // The receiving screen gets the id, title and type extras; subject rows pass type 0.
        Intent intent = new Intent(getActivity(), RecipeListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("type", subId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_menu:
            startActivity(new Intent(getActivity(), RecommendActivity.class));
            break;
        case R.id.view_action:
            startActivity(new Intent(getActivity(), SearchActivity.class));
            break;
        case R.id.btn_category_left: {// 点击分类
            // A null tag means updateCategories never filled this button, so the click does
            // nothing.
            if (v.getTag() == null) {
                break;
            }
            int tag = (Integer) v.getTag();
            // The tag indexes the categories list, and the id is joined with an empty string to be
            // sent as text.
            startRecipeList(categories.get(tag).id + "", categories.get(tag).name,
                    categories.get(tag).type);
            // The event label is the id and name joined with no separator, e.g. id 12 and name X
            // give "12X".
            StatService.onEvent(getActivity(), "首页定制分类点击", categories.get(tag).id
                    + categories.get(tag).name);
            break;
        }
        case R.id.btn_category_right: {
            if (v.getTag() == null) {
                break;
            }
            int tag = (Integer) v.getTag();
            // Same steps as the left button, read from this button's own tag.
            startRecipeList(categories.get(tag).id + "", categories.get(tag).name,
                    categories.get(tag).type);
            StatService.onEvent(getActivity(), "首页定制分类点击", categories.get(tag).id
                    + categories.get(tag).name);
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions from the list count the header views first, so they are removed to get an
        // index into subjects.
        position = position - listView.getHeaderViewsCount();
        // The range check drops taps that do not map to a subject, such as a footer row.
        if (subjects != null && position < subjects.size() && position >= 0) {
            startRecipeList(subjects.get(position).id,
                    subjects.get(position).title, 0);
        }
    }
    @Override
    public final boolean allowsRefresh() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the shortcut buttons again from the stored history each time the view is created.
        updateCategories();
    }

    @Override
    public final void onLoadMore() {
        // Page advances before the request so the next page is asked for; no overlay is shown.
        page++;
        loadData(false);
    }

    @Override
    public final void onRefresh() {
        // Going back to page 1 makes updateList reinstall the adapter when the data arrives.
        page = 1;
        loadData(false);
    }

}
