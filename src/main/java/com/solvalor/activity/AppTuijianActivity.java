/*
 * Shows a paged list of recommended apps fetched through SpriteApi, with an ad carousel as the
 * list header. The first load goes through initData, which fetches ads and the first page
 * together; pull-to-refresh and load-more go through loadData, which fetches only the list. The
 * callbacks share pageIndex, data and totalSize, and isInit decides between the full-screen
 * progress, content and empty layouts and the list footer states. Install buttons and header
 * clicks pass the app's name and download URL to the app's installer and log a StatService event.
 */
package com.solvalor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solvalor.bean.RecommendAppBean;
import com.solvalor.core.ResultCallback;
import com.solvalor.core.SpriteApi;
import com.solvalor.image.UrlImageViewHelper;
import com.solvalor.sprite.R;
import com.solvalor.widget.AppAdView;
import com.solvalor.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推荐应用
 */
public class AppTuijianActivity extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadListener {
    AppTuijianAdapter mAppTuijianAdapter;
    /**
     * Backing list for the adapter; a page 1 result replaces its rows and later pages append to
     * it.
     */
    ArrayList<RecommendAppBean> data = new ArrayList<RecommendAppBean>();
    RefreshListView mRefreshListView;
    /**
     * 1-based page number sent with each request; onRefresh resets it to 1 and onLoadMore advances
     * it.
     */
    int pageIndex = 1;
    int pageSize = 20;
    /**
     * Size of the most recent non-empty page, compared with pageSize in updateView to decide
     * whether more pages may exist.
     */
    int totalSize;
    ImageView backButton;
    TextView titleTextView;
    /**
     * Carousel header above the list; it stays hidden until a non-empty ad list arrives.
     */
    AppAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_tuijian_list_layout);
        backButton = (ImageView) findViewById(R.id.base_banner_back_button);
        titleTextView = (TextView) findViewById(R.id.base_banner_title_text);
        backButton.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText("推荐应用");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppTuijianActivity.this.finish();
            }
        });

        mRefreshListView = (RefreshListView) findViewById(R.id.app_tuijian_listview_id);
        mRefreshListView.setonRefreshListener(this);
        mRefreshListView.setonLoadListener(this);
        mAppTuijianAdapter = new AppTuijianAdapter();

        // The ad header is attached once, as a non-selectable header, and kept GONE so an empty or
        // failed ad fetch leaves no blank space above the list.
        adView = (AppAdView) getLayoutInflater().inflate(R.layout.app_tuijian_adview_layout, null);
        mRefreshListView.addHeaderView(adView, null, false);
        adView.setVisibility(View.GONE);

        // The initial load fetches ads and the first page in one call; later refreshes and page
        // loads use loadData, which leaves the header as it is.
        initData(true);
    }

    /**
     * 
     * @param isInit
     *            是否初次加载
     */
    private void initData(final boolean isInit) {
        showProgressLayout();
        SpriteApi.getADAndRecommendAppList(getApplicationContext(), pageIndex, pageSize, new ResultCallback() {

            @Override
            public void onSuccess(Object paramObject) {
                // The callback result is a map keyed by API method name, with ads and
                // recommendations under separate keys.
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) paramObject;
                // 广告
                if (adView != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<RecommendAppBean> list = (ArrayList<RecommendAppBean>) map.get("app_getAdAppList");
                    if (list != null && list.size() > 0) {
                        updateHeaderView(list);
                    }
                }
                // 推荐应用
                @SuppressWarnings("unchecked")
                ArrayList<RecommendAppBean> list = (ArrayList<RecommendAppBean>) map.get("app_getRecommendAppList");
                // On page 1 the old rows are dropped before the new ones are added, so a reload
                // never duplicates entries.
                if (pageIndex == 1) {
                    data.clear();
                }
                if (list != null && list.size() > 0) {
                    totalSize = list.size();
                    data.addAll(list);
                    updateView();
                    // The content layout replaces the progress layout only on the initial load; on
                    // other loads the list is already on screen.
                    if (isInit) {
                        showContentLayout();
                    }
                } else {
                    // With no recommendations on the initial load the whole screen shows the empty
                    // message; on other loads only the list footer is closed.
                    if (isInit) {
                        showEmptyLayout("没有推荐应用");
                    } else {
                        mRefreshListView.onLoadComplete();
                    }
                }
            }

            @Override
            public void onFailer(int error_code) {
                // A failed fetch hides the header, and on the initial load still switches to the
                // content layout so the progress view does not stay up.
                adView.setVisibility(View.GONE);
                if (isInit) {
                    showContentLayout();
                } else {
                    if (pageIndex == 1) {
                        mRefreshListView.onRefreshComplete();
                    } else {
                        mRefreshListView.onLoadComplete();
                    }
                }
            }
        });
    }

    /**
     * Unlike initData, the progress layout is shown only on an initial load, so pull-to-refresh
     * and load-more keep the list visible while the request runs.
     */
    private void loadData(final boolean isInit) {
        if (isInit) {
            showProgressLayout();
        }
        SpriteApi.getRecommendAppList(getApplicationContext(), pageIndex, pageSize, new ResultCallback() {

            @Override
            public void onSuccess(Object paramObject) {
                HashMap<String, Object> map = (HashMap<String, Object>) paramObject;
                @SuppressWarnings("unchecked")
                ArrayList<RecommendAppBean> list = (ArrayList<RecommendAppBean>) map.get("app_getRecommendAppList");
                if (pageIndex == 1) {
                    data.clear();
                    // Notifying right after clearing keeps the adapter in step with the emptied
                    // list before any new rows arrive.
                    mAppTuijianAdapter.notifyDataSetChanged();
                }
                if (list != null && list.size() > 0) {
                    totalSize = list.size();
                    data.addAll(list);
                    updateView();
                    if (isInit) {
                        showContentLayout();
                    }
                } else {
                    if (isInit) {
                        showEmptyLayout("没有推荐应用");
                    } else {
                        // An empty page 1 during a refresh has to end the refresh indicator as
                        // well as the footer.
                        if (pageIndex == 1) {
                            mRefreshListView.onRefreshComplete();
                        }
                        mRefreshListView.onLoadComplete();
                    }
                }
            }

            @Override
            public void onFailer(int error_code) {
                if (isInit) {
                    showContentLayout();
                } else {
                    if (pageIndex == 1) {
                        mRefreshListView.onRefreshComplete();
                    } else {
                        pageIndex--;
                        mRefreshListView.onLoadComplete();
                    }
                }
            }
        });
    }

    /**
     * Page 1 sets the adapter again and ends the pull-to-refresh indicator, while later pages only
     * notify. A page holding exactly pageSize rows is taken to mean more may follow: with pageSize
     * 20, a 20-row page leaves load-more open, while a 7-row page closes the footer with the
     * no-more-data text.
     */
    private void updateView() {
        if (pageIndex == 1) {
            mRefreshListView.setAdapter(mAppTuijianAdapter);
            mRefreshListView.onRefreshComplete();
        } else {
            mAppTuijianAdapter.notifyDataSetChanged();
        }
        if (totalSize == pageSize) {
            mRefreshListView.onLoadComplete();
        } else {
            mRefreshListView.onLoadCompleteWithText(getResources().getString(R.string.list_no_data_text));
        }
    }

    @Override
    protected boolean isBannerVisible() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // pageIndex advances before the request; it is rolled back if the request fails, but not
        // if it returns nothing.
        pageIndex++;
        loadData(false);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData(false);
    }

    /**
     * Rows read the activity's data list directly, so any change to data has to be followed by
     * notifyDataSetChanged or setAdapter.
     */
    class AppTuijianAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when no recycled view is offered; the holder kept in the tag
            // saves repeated findViewById calls.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.app_tuijian_list_item_layout, parent, false);
                holder = new ViewHolder();
                holder.app_tuijian_app_pic = (ImageView) convertView.findViewById(R.id.app_tuijian_app_pic);
                holder.app_tuijian_app_name = (TextView) convertView.findViewById(R.id.app_tuijian_app_name);
                holder.app_tuijian_app_bref = (TextView) convertView.findViewById(R.id.app_tuijian_app_bref);
                holder.app_tuijian_app_install = (Button) convertView.findViewById(R.id.app_tuijian_app_install);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.app_tuijian_app_name.setText(data.get(position).appname);
            holder.app_tuijian_app_bref.setText(data.get(position).appintroce);

            UrlImageViewHelper.setUrlDrawable(holder.app_tuijian_app_pic, data.get(position).appimg, R.drawable.pic_loading_icon);
            // The listener is set again on every bind, so a recycled button acts on the row it
            // currently shows.
            holder.app_tuijian_app_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    final RecommendAppBean apkInfo = data.get(position);
                    app.getApkDownloadInstaller().downNewFile(AppTuijianActivity.class.getName(), apkInfo.appname,
                            apkInfo.downloadurl);
                    StatService.onEvent(AppTuijianActivity.this, "推荐应用下载", apkInfo.appname);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView app_tuijian_app_pic;
            TextView app_tuijian_app_name;
            TextView app_tuijian_app_bref;
            Button app_tuijian_app_install;
        }
    }

    /**
     * Sizes the carousel to the full screen width and half that height, rounded down to a multiple
     * of 4 by integer division: a 1080-pixel-wide screen gives 1080 / 8 * 4 = 540.
     */
    protected void updateHeaderView(final ArrayList<RecommendAppBean> list) {
        if (list != null && list.size() > 0) {
            adView.setVisibility(View.VISIBLE);
            RelativeLayout mainLayout = (RelativeLayout) adView.findViewById(R.id.app_adview_header_main);
            mainLayout.getLayoutParams().width = screenWidth;
            mainLayout.getLayoutParams().height = screenWidth / 8 * 4;
            adView.updateView(list);

            adView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The index of the visible carousel page picks the ad to download; the bound
                    // check skips a click whose index lies past the end of the list.
                    int index = adView.getCurrentPageIndex(v);
                    if (index < list.size()) {
                        final RecommendAppBean apkInfo = list.get(index);
                        app.getApkDownloadInstaller().downNewFile(AppTuijianActivity.class.getName(), apkInfo.appname,
                                apkInfo.downloadurl);
                        StatService.onEvent(AppTuijianActivity.this, "推荐应用幻灯下载", apkInfo.appname);
                    }
                }
            });
        } else {
            adView.setVisibility(View.GONE);
        }
    }
}
