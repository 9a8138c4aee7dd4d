/*
 * Extends ListView with one footer that works both as a load-more trigger and as a status line for
 * the empty, failed and logged-out states, and keeps the owning activity's floating tab bar and
 * per-tab scroll positions in step. onScroll calls RefreshListener.more() once the last row is
 * visible while the footer shows the 'more' string, and switches the text to 'loading' so the call
 * is not repeated. finishFootView restores the 'more' text, which re-arms the trigger. Each scroll
 * also records the first visible row for the current tab (1, 2 or 3), and setAdapter uses that
 * record to restore the position when the tab's adapter is swapped in. The hosting Context must be
 * a PersonalActivity, or the constructor's cast throws.
 */
package com.solvalor.sprite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.app.PersonalActivity;
import com.solvalor.sprite.util.BitmapUtils;

public class PersonalAutoUpdateListView extends ListView implements AbsListView.OnScrollListener {
    // 加载更多、加载失败、无数据等提示都使用这个FooterView
    private LinearLayout mFooterLinearLayout = null;

    private TextView mFooterTextView = null;
    private ProgressBar mFooterProgressBar = null;
    private Button mFooterReloadButton;
    /**
     * Receives more() calls; while null, neither scrolling to the end nor the reload button
     * requests data.
     */
    private RefreshListener mRefreshListener = null;

    private Context context;

    /**
     * Saved first visible rows for tabs 1, 2 and 3 respectively; setAdapter treats 0 as nothing
     * saved and falls back to row 1.
     */
    int collectFirstVisibleItem = 0;
    int originalFirstVisibleItem = 0;
    int photoFirstVisibleItem = 0;

    RadioGroup tab;
    RadioGroup tabMock;

    PersonalActivity mPersonalActivity;

    public void setOnRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    public PersonalAutoUpdateListView(Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
        // Assigned after init, and onScroll can already run during init, which is why onScroll
        // null-checks this field.
        mPersonalActivity = (PersonalActivity) context;
    }

    public PersonalAutoUpdateListView(Context context) {
        this(context, null);
    }

    public PersonalAutoUpdateListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    void init(Context context) {
        // Inflated without a parent and attached once here; addFootView reuses this same instance.
        mFooterLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.refresh_list_footer,
                null);
        this.addFooterView(mFooterLinearLayout);
        mFooterProgressBar = (ProgressBar) findViewById(R.id.refresh_list_footer_progressbar);
        mFooterTextView = (TextView) mFooterLinearLayout.findViewById(R.id.refresh_list_footer_text);
        mFooterReloadButton = (Button) mFooterLinearLayout.findViewById(R.id.refresh_list_footer_reload);

        setSelection(0);// 设置默认显示第一个view
        this.setOnScrollListener(this);
    }

    // ******** 触屏处理
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        // A non-empty list scrolled so that its last row, counting the footer, is on screen; e.g.
        // first 8 + visible 4 == total 12. Setting the text to 'loading' below makes the next
        // scroll frame fail the equals check, so more() is called only once per page.
        if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount == totalItemCount)
                && context.getString(R.string.app_list_footer_more).equals(
                mFooterTextView.getText()) && (mRefreshListener != null)) {
            mFooterTextView.setText(R.string.app_list_footer_loading);
            mFooterProgressBar.setVisibility(View.VISIBLE);
            mRefreshListener.more();
        }

        // If the activity is absent, the tab references from the previous call are kept.
        if (mPersonalActivity != null) {
            tab = mPersonalActivity.getTabLayout();
            tabMock = mPersonalActivity.getTabMockLayout();
        }

        // The pinned tab copy shows once row 0 has scrolled past the top, and is hidden otherwise,
        // including when tab is null.
        if (tab != null && firstVisibleItem > 0) {
            if (tabMock != null) {
                tabMock.setVisibility(View.VISIBLE);
            }
        } else {
            if (tabMock != null) {
                tabMock.setVisibility(View.GONE);
            }
        }

        // Only the current tab's slot is updated; any tab value other than 1 to 3 records nothing.
        if (mPersonalActivity != null && mPersonalActivity.mcurrentTab == 1) {
            collectFirstVisibleItem = firstVisibleItem;
        } else if (mPersonalActivity != null && mPersonalActivity.mcurrentTab == 2) {
            originalFirstVisibleItem = firstVisibleItem;
        } else if (mPersonalActivity != null && mPersonalActivity.mcurrentTab == 3) {
            photoFirstVisibleItem = firstVisibleItem;
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void setAdapter(ListAdapter adapter) {
        // Captured before the swap so the old scroll position decides how the new adapter is
        // shown.
        int currentFirstVisibleItem = getFirstVisiblePosition();
        super.setAdapter(adapter);

        // 设置选中显示
        if (currentFirstVisibleItem == 0) {
            // The list was at the top: clear any bottom padding left from an earlier short list
            // and stay on row 0.
            mFooterLinearLayout.setPadding(mFooterLinearLayout.getPaddingLeft(),
                    mFooterLinearLayout.getPaddingTop(), mFooterLinearLayout.getPaddingRight(), 0);
            setSelection(0);// 设置默认显示第一个view
        } else if (currentFirstVisibleItem >= 1 && computePadding(adapter) > 0) {
            // Scrolled down but the rows don't fill the screen: pad the footer by the shortfall so
            // row 1 can still be placed at the top.
            mFooterLinearLayout.setPadding(mFooterLinearLayout.getPaddingLeft(),
                    mFooterLinearLayout.getPaddingTop(), mFooterLinearLayout.getPaddingRight(),
                    computePadding(adapter));
            setSelection(1);
        } else if (mPersonalActivity.mcurrentTab == 1) { // 收藏
            // Tab 1: clear the padding and return to its saved row, or to row 1 if none was saved;
            // tabs 2 and 3 below follow the same steps with their own slots.
            mFooterLinearLayout.setPadding(mFooterLinearLayout.getPaddingLeft(),
                    mFooterLinearLayout.getPaddingTop(), mFooterLinearLayout.getPaddingRight(), 0);

            if (currentFirstVisibleItem > 0) {
                if (collectFirstVisibleItem == 0) {
                    setSelection(1);
                } else {
                    setSelection(collectFirstVisibleItem);
                }
            }
        } else if (mPersonalActivity.mcurrentTab == 2) { // 发布
            mFooterLinearLayout.setPadding(mFooterLinearLayout.getPaddingLeft(),
                    mFooterLinearLayout.getPaddingTop(), mFooterLinearLayout.getPaddingRight(), 0);
            if (currentFirstVisibleItem > 0) {
                if (originalFirstVisibleItem == 0) {
                    setSelection(1);
                } else {
                    setSelection(originalFirstVisibleItem);
                }
            }
        } else if (mPersonalActivity.mcurrentTab == 3) { // 照片
            mFooterLinearLayout.setPadding(mFooterLinearLayout.getPaddingLeft(),
                    mFooterLinearLayout.getPaddingTop(), mFooterLinearLayout.getPaddingRight(), 0);
            if (currentFirstVisibleItem > 0) {
                if (photoFirstVisibleItem == 0) {
                    setSelection(1);
                } else {
                    setSelection(photoFirstVisibleItem);
                }
            }

        }
    }

    /**
     * 计算padding必须保证header出来后，footer不会影响
     */
    private int computePadding(ListAdapter adapter) {
        // With rows, the result is content height minus one dip2px(55) per row minus two tab
        // heights; e.g. content 1600, dip2px 165, 4 rows, tab 120 gives 1600 - 660 - 240 = 700.
        // Without rows, it is content height minus the footer text height minus one tab height. A
        // result of zero or less means setAdapter adds no padding.
        if (adapter.getCount() > 0) {
            return (mPersonalActivity.getContentHeight() - adapter.getCount()
                    * BitmapUtils.dip2px(mPersonalActivity, 55.0F) - mPersonalActivity.getTabHeight() * 2);

        } else {
            return (mPersonalActivity.getContentHeight() - mFooterTextView.getHeight() - mPersonalActivity
                    .getTabHeight());
        }
    }

    /**
     * 完成footview刷新
     */
    public void finishFootView() {
        // Putting the 'more' text back re-arms the load trigger in onScroll.
        mFooterLinearLayout.setVisibility(View.VISIBLE);
        mFooterReloadButton.setVisibility(View.GONE);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterTextView.setText(R.string.app_list_footer_more);
    }

    /**
     * 第一次加载的时候需要添加footview
     */
    public void addFootView() {

        // Guards against adding the footer twice.
        if (getFooterViewsCount() == 0) {
            addFooterView(mFooterLinearLayout);
        }
    }

    /**
     * 移除footview
     */
    public void removeFootView() {
        // The footer stays attached but blank; because the empty text no longer matches 'more',
        // onScroll stops requesting pages.
        mFooterReloadButton.setVisibility(View.GONE);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterTextView.setText("");
        requestLayout();
    }

    /**
     * 无数据footview刷新
     */
    public void noDataFootView(int currentTab) {
        mFooterLinearLayout.setVisibility(View.VISIBLE);
        mFooterReloadButton.setVisibility(View.GONE);
        mFooterProgressBar.setVisibility(View.GONE);
        // Any tab other than 1 to 3 keeps the previous footer text.
        if (currentTab == 1) {
            mFooterTextView.setText("把喜欢的菜收藏到这里~");
        } else if (currentTab == 2) {
            mFooterTextView.setText("在示例网站里可以创建菜谱~");
        } else if (currentTab == 3) {
            mFooterTextView.setText("拍照吧~ 参照菜谱做出作品~");
        }
    }

    /**
     * 数据加载失败footview刷新
     */
    public void loadFailedFootView() {
        mFooterLinearLayout.setVisibility(View.VISIBLE);
        mFooterReloadButton.setVisibility(View.VISIBLE);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterTextView.setText("连接超时");
        // Each call installs a new click listener. A click shows 'loading' before calling more(),
        // so onScroll cannot fire a second request; with no listener, the footer stays on
        // 'loading'.
        mFooterReloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mFooterReloadButton.setVisibility(View.GONE);
                mFooterTextView.setText(R.string.app_list_footer_loading);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                if (mRefreshListener != null) {
                    mRefreshListener.more();
                }
            }
        });
    }

    /**
     * 未登录footview刷新
     */
    public void noLoginFootView() {
        mFooterLinearLayout.setVisibility(View.VISIBLE);
        mFooterReloadButton.setVisibility(View.GONE);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterTextView.setText("您还没有登录！");
    }

    /**
     * Called for the next page; after a page arrives, finishFootView re-arms the trigger, and the
     * other footer methods show the outcome.
     */
    public interface RefreshListener {
        void more();
    }
}
