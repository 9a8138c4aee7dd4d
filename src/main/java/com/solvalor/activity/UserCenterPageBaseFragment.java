/*
 * Base for user-center pages. setup stores the user, the pager and the layout that receives list
 * scroll events, and those fields stay null until it is called. initViews keeps the root view and
 * then delegates to initPage. isSelf compares the shown user's uid with the current session id.
 */
package com.solvalor.activity;

import android.os.Bundle;
import android.view.View;

import com.solvalor.bean.UserCenterInfo;
import com.solvalor.widget.MyViewPager;
import com.solvalor.widget.RefreshListView;
import com.solvalor.widget.UserCenterLayout;

import app.runtime.AppRuntime;

/**
 * 个人中心的分页基类：UserCenterFragment 在添加页面前调用 setup 传入用户信息、分页容器和头部布局
 */
public abstract class UserCenterPageBaseFragment extends BaseFragment {

    protected UserCenterInfo userInfo; // 当前展示的用户
    protected MyViewPager viewPager; // 分页容器
    protected RefreshListView.RefreshListener firstVisibleListener; // 列表滚动时通知头部布局
    protected View pageView; // 页面根视图

    public void setup(UserCenterLayout layout, MyViewPager pager, UserCenterInfo info) {
        // The layout is stored as a RefreshListView.RefreshListener, so subclasses can report
        // scrolling to it without knowing its type.
        firstVisibleListener = layout;
        viewPager = pager;
        userInfo = info;
    }

    /**
     * 展示的是否为当前登录用户
     */
    public boolean isSelf() {
        // False when no user was set or the uid is null; otherwise a plain string comparison with
        // the session id.
        return userInfo != null && userInfo.uid != null && userInfo.uid.equals(AppRuntime.getSessionId());
    }

    /**
     * 重新加载页面数据
     */
    public abstract void reload();

    public abstract void initPage(View view, Bundle savedInstanceState);

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // Assigned before initPage, so subclasses can already use pageView inside it.
        pageView = rootView;
        initPage(rootView, savedInstanceState);
    }

    @Override
    public boolean isBannerVisible() {
        return false;
    }
}
