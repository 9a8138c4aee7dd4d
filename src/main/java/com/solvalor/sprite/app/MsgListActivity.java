/*
 * Shows the signed-in user's messages in a paged pull-to-refresh list. onCreate clears the
 * new-message flag and loads page 1 with a loading state; refresh and load-more change the page
 * counter and reload quietly, handing results to a MessageLoadCallback that holds this activity.
 * updateList then uses the shared recipes list and totalCount to decide whether to install the
 * adapter and whether more pages remain.
 */
package com.solvalor.sprite.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.SearchHistory;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.MsgListItenBean;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 我的消息列表
 *
 */
public class MsgListActivity extends BaseActivity implements
        OnLoadMoreListener, OnRefreshListener {

    /**
     * 返回按钮
     */
    ImageView backButton;

    /**
     * 列表标题
     */
    TextView titleView;

    /**
     * 消息列表
     */
    RefreshListView listView;

    /**
     * 全局信息
     */
    SpriteApplication app;

    /**
     * 消息数据集合
     */
    ArrayList<MsgListItenBean> recipes = new ArrayList<MsgListItenBean>();
    /**
     * 当前页码
     */
    protected int page = 1;

    /**
     * 分页起始页
     */
    protected int startPage = 1;

    /**
     * 分页大小
     */
    protected int pageSize = 15;

    /**
     * Total number of messages; updateList keeps load-more enabled while it exceeds
     * recipes.size(), e.g. 40 total with 30 loaded.
     */
    int totalCount = 0;

    MessageAdapter adapter = null;

    @Override
    protected final boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (SpriteApplication) getApplication();
        setContentView(2130903082);
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("我的消息");
        backButton.setOnClickListener(new BackClickListener(this));
        listView = (RefreshListView) findViewById(R.id.lv_messages);
        adapter = new MessageAdapter(this);
        listView.setRefreshListener(this);
        listView.setLoadMoreListener(this);
        // The new-message flag is cleared as soon as the screen opens, before the load finishes.
        SearchHistory.setHasNewMessage(app, false);
        loadMessages(true);
    }

    /**
     * 加载当前消息
     */
    private void loadMessages(boolean showLoading) {
        if (showLoading) {
            showLoadingState();
        }
        // Uses the uid from app.userInfo, so a logged-in user is required; page and size are sent
        // as text.
        ApiClient.getMessages(this, app.userInfo.uid,
                page + "", pageSize + "",
                new MessageLoadCallback(this, showLoading));
    }

    /**
     * 重新加载消息并显示加载状态
     */
    void reload() {
        loadMessages(true);
    }

    /**
     * 更新列表
     */
    protected final void updateList() {
        // Page 1 installs the adapter again and ends the refresh animation; later pages only
        // notify the adapter.
        if (page == 1) {
            listView.setAdapterWithUpdateTime(adapter);
            listView.refreshComplete();
        } else {
            adapter.notifyDataSetChanged();
        }
        // 设置底部加载更多的状态
        if (totalCount > recipes.size()) {
            listView.resetFooter();
        } else {
            listView.setFooterText(getResources().getString(2131427515));
        }
    }

    @Override
    public final void onRefresh() {
        // Back to page 1 so updateList reinstalls the adapter; no loading state is shown.
        page = 1;
        loadMessages(false);
    }

    @Override
    public final void onLoadMore() {
        // Advances before the request so the next page is fetched.
        page++;
        loadMessages(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
