/*
 * Shows a user's uploaded reports as a paged grid inside a refreshable list, three cover tiles per
 * row; tapping a tile opens its detail screen. loadData fetches pageSize items for userInfo.uid at
 * pageIndex. Page 1 replaces the list and later pages append, and the returned total drives the
 * header count and whether more pages can load. Refresh and reload reset to page 1, load-more
 * advances the page, and _updateView posts a handler message that reloads page 1 as an initial
 * load.
 */
package com.solvalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalor.bean.ReportListItemBean;
import com.solvalor.core.ResultCallback;
import com.solvalor.core.SpriteApi;
import com.solvalor.image.UrlImageViewHelper;
import app.ui.util.DimensionUtils;
import com.solvalor.sprite.R;
import com.solvalor.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserCenterReportFragment extends UserCenterPageBaseFragment implements
        RefreshListView.OnRefreshListener, RefreshListView.OnLoadListener {

    private UserCenterReportAdapter mAdatper;
    private RefreshListView mRefreshListView;
    private ArrayList<ReportListItemBean> reportListData = new ArrayList<ReportListItemBean>();

    /**
     * Page numbers start at 1. When pageIndex is 1, the next result replaces the list instead of
     * appending.
     */
    int pageIndex = 1;
    int pageSize = 30;

    /**
     * Total count reported by the server. It is compared with the loaded size to decide whether
     * more pages remain.
     */
    int totalSize = 0;
    TextView titleTextView;
    TextView numTextView;

    @Override
    public int getLayoutId() {
        return R.layout.user_center_page_report_list;
    }

    @Override
    public void initPage(View view, Bundle savedInstanceState) {
        titleTextView = (TextView) view.findViewById(R.id.user_center_page_top_header_name);
        numTextView = (TextView) view.findViewById(R.id.user_center_page_top_header_num);
        mRefreshListView = (RefreshListView) pageView.findViewById(R.id.user_center_page_report_list_id);
        mRefreshListView.setonRefreshListener(this);
        mRefreshListView.setonLoadListener(this);
        mRefreshListView.setFirstVisiableListener(firstVisibleListener);
        // The adapter is attached in updateView when page 1 arrives, not here.
        mAdatper = new UserCenterReportAdapter();

        loadData(true);
    }


    private void loadData(boolean isInit) {
        SpriteApi.getUserReportData(getActivity(), userInfo.uid, pageIndex, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Results are dropped once the host activity is gone or finishing, because the
                // handlers touch views and resources.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    HashMap<String, Object> data = (HashMap<String, Object>) obj;
                    if (pageIndex == 1) {
                        reportListData.clear();
                    }

                    // The casts require the map to hold the list under "report_getUserReportList"
                    // and an Integer under "report_getUserReportNum".
                    reportListData.addAll((ArrayList<ReportListItemBean>) data.get("report_getUserReportList"));
                    totalSize = (Integer) data.get("report_getUserReportNum");
                    updateView();
                    updateHeaderView();
                }
            }

            @Override
            public void onFailer(int error_code) {
                // A failed first load shows an empty list. A failed refresh or load-more stops
                // its spinner, and a failed load-more steps back to the last loaded page.
                if (isInit) {
                    reportListData.clear();
                    updateView();
                    updateHeaderView();
                } else {
                    if (pageIndex == 1) {
                        mRefreshListView.onRefreshComplete();
                    } else {
                        pageIndex = pageIndex - 1;
                        mRefreshListView.onLoadComplete();
                    }
                }
                // On failure the header is redrawn with the unchanged totalSize.
                updateHeaderView();
            }
        });
    }

    private void updateHeaderView() {
        titleTextView.setText("作品");
        numTextView.setText(totalSize + "个");
    }

    private void updateView() {

        // Page 1 re-sets the adapter, which redraws the list from the top, and ends the refresh
        // spinner; later pages only notify the adapter.
        if (pageIndex == 1) {
            mRefreshListView.setAdapter(mAdatper);
            mRefreshListView.onRefreshComplete();
        } else {
            mAdatper.notifyDataSetChanged();
        }

        // With total 70 and pageSize 30, two pages load 60 items, so 70 > 60 and more can load.
        // After the third page 70 = 70, and the end-of-list text appears. A total of 0 shows the
        // no-reports text.
        if (totalSize > reportListData.size()) {
            mRefreshListView.onLoadComplete();
        } else {
            if (totalSize == 0) {
                mRefreshListView.onLoadCompleteWithText("还没有发布过任何作品~~");
            } else {
                mRefreshListView.onLoadCompleteWithText(getResources().getString(R.string.list_no_data_text));
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request. onFailer steps it back if loading fails.
        pageIndex = pageIndex + 1;
        loadData(false);
    }

    @Override
    public void reload() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData(false);
    }

    class UserCenterReportAdapter extends BaseAdapter {

        int columnNum = 3;

        // one list row holds columnNum reports
        @Override
        public int getCount() {
            // Rounds up to whole rows: 6 reports give 2 rows, 7 reports give 2 + 1 = 3 rows, and 0
            // give none.
            return reportListData.size() % columnNum == 0 ? reportListData.size() / columnNum : reportListData.size() / columnNum + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A row is built only when no recycled view exists: a horizontal layout with columnNum
            // inflated tiles. Each tile gets id i so it can be found again when the row is reused.
            if (convertView == null) {
                LinearLayout contentView = new LinearLayout(getActivity());
                contentView.setPadding(DimensionUtils.dipToPx(getActivity(), 20), DimensionUtils.dipToPx(getActivity(), 0), DimensionUtils.dipToPx(getActivity(), 20), DimensionUtils.dipToPx(getActivity(), 20));
                contentView.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < columnNum; i++) {
                    View child = getActivity().getLayoutInflater().inflate(R.layout.user_center_page_report_item, null);
                    int padding = DimensionUtils.dipToPx(getActivity(), 10);
                    child.setPadding(padding, padding, padding, padding);
                    // Tiles are square. For example, if 15dp converts to 45px on a 1080px screen,
                    // each tile is (1080 - 90) / 3 = 330px.
                    int childW = (screenWidth - DimensionUtils.dipToPx(getActivity(), 15) * 2) / columnNum;
                    child.setId(i);
                    contentView.addView(child, new LinearLayout.LayoutParams(childW, childW));
                }
                convertView = contentView;
            }

            for (int i = 0; i < columnNum; i++) {
                // Maps a row and column to a list index; row 2, column 1 is 3*2 + 1 = 7.
                final int index = columnNum * position + i;
                View childItemView = convertView.findViewById(i);
                // Slots past the last report in the final row become INVISIBLE rather than GONE,
                // so they keep their space and the tiles stay aligned.
                if (index > reportListData.size() - 1) {
                    childItemView.setVisibility(View.INVISIBLE);
                } else {
                    childItemView.setVisibility(View.VISIBLE);
                    ImageView image = (ImageView) childItemView.findViewById(R.id.user_center_page_report_item_image);
                    TextView name = (TextView) childItemView.findViewById(R.id.user_center_page_report_item_recipe_name);
                    UrlImageViewHelper.setUrlDrawable(image, reportListData.get(index).cover, R.drawable.placeholder_11_big);
                    name.setText(reportListData.get(index).title);


                    // The listener is replaced on every bind and reads the captured index, so a
                    // recycled tile opens the report it currently shows.
                    childItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
                            intent.putExtra("id", reportListData.get(index).reportid);
                            startActivity(intent);
                        }
                    });
                }
            }
            return convertView;
        }

    }

    /**
     * Any message resets to page 1 and loads with isInit true, so a failed reload clears the list.
     */
    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pageIndex = 1;
            loadData(true);
        }
    };

    /**
     * Posts through hand instead of calling loadData directly, so the reload runs on the handler's
     * thread.
     */
    public void _updateView(){
        hand.sendEmptyMessage(1);
    }
}
