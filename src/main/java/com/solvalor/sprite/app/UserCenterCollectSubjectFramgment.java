/*
 * Shows the subjects collected by the user in userInfo as a paged pull-to-refresh list. initViews
 * wires up the list and requests the current page. onRefresh and onLoadMore set page and call
 * loadSubjects, whose CollectSubjectCallback gets the result. showSubjects and updateTitle then
 * render subjects and total. refreshUi only posts message 1 to CollectSubjectHandler, so any
 * reload it causes runs through that handler.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.adapter.CollectSubjectAdapter;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.SubjectListItemBean;
import com.solvalor.sprite.widget.OnLoadMoreListener;
import com.solvalor.sprite.widget.OnRefreshListener;
import com.solvalor.sprite.widget.RefreshListView;

import java.util.ArrayList;

public class UserCenterCollectSubjectFramgment extends UserCenterPageBaseFragment implements AdapterView.OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener{
    ArrayList<SubjectListItemBean> subjects = new ArrayList<SubjectListItemBean>();
    /**
     * 1-based page sent to the API. In showSubjects, page 1 also means the adapter is rebound
     * instead of notified.
     */
    int page = 1;
    int pageSize = 20;
    int total = 0;
    CollectSubjectAdapter subjectAdapter;
    RefreshListView listView;
    TextView titleView;
    TextView countView;
    Handler handler = new CollectSubjectHandler(this);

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
        // The adapter is built on the subjects list itself, and onItemClick reads the same list by
        // index.
        subjectAdapter = new CollectSubjectAdapter(getActivity(), subjects);
        loadSubjects(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // List positions count header rows, so they are subtracted: with one header, position 3
        // maps to subjects index 2. The range check then drops taps on headers or the footer.
        int trueposition = position - listView.getHeaderViewsCount();
        if (subjects != null && trueposition < subjects.size() && trueposition >= 0) {
            Intent intent = new Intent(getActivity(), RecipeListActivity.class);
            intent.putExtra("id", subjects.get(trueposition).id);
            intent.putExtra("title", subjects.get(trueposition).title);
            intent.putExtra("type", 0);
            startActivity(intent);
        }
    }

    private void loadSubjects(boolean isInit){
        // No request is made once the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        ApiClient.getUserCollectSubjects(getActivity(), userInfo.uid, page, pageSize, new CollectSubjectCallback(this, isInit));
    }

    /**
     * Loads using whatever page currently holds; it does not reset page to 1.
     */
    final void loadInitial() {
        loadSubjects(true);
    }

    // 第一页时重新绑定适配器，并根据总数更新底部提示
    final void showSubjects() {
        if (page == 1) {
            listView.bindAdapter(subjectAdapter);
            listView.onRefreshComplete();
        } else {
            subjectAdapter.notifyDataSetChanged();
        }
        // Example: total 45 with 40 loaded resets the footer so more can load; 40 of 40 shows the
        // end text; total 0 shows the empty hint.
        if (total > subjects.size()) {
            listView.resetFooter();
        } else if (total == 0) {
            listView.setFooterText("还没有收藏过任何专题~~");
        } else {
            listView.setFooterText(getResources().getString(R.string.pull_up_load_more_end));
        }
    }

    final void updateTitle() {
        titleView.setText("收藏的专题");
        countView.setText(String.valueOf(total) + "个");
    }

    @Override
    public final void onLoadMore() {
        // Page is advanced before the request, so the request asks for the next page.
        page += 1;
        loadSubjects(false);
    }

    @Override
    public final void onRefresh() {
        page = 1;
        loadSubjects(false);
    }

    public final void refreshUi(){
        handler.sendEmptyMessage(1);
    }

}
