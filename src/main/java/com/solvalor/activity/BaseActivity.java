/*
 * Base activity that puts each subclass's layout inside a shared base layout with an optional 50dp
 * banner. It also provides four mutually exclusive panels (progress, content, reload and empty),
 * switched by visibility, plus a translucent progress dialog and slide animations when activities
 * start and finish. onCreate must run before setContentView, because setContentView uses the
 * inflater that onCreate stores. Subclasses therefore call super.onCreate first and then
 * setContentView. Banner-related methods such as getBannerHeight need setContentView to have run
 * first, since that is where bannerLayout is set.
 */
package com.solvalor.activity;

import app.ui.util.DimensionUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.core.MSCApp;
import com.solvalor.sprite.R;

public abstract class BaseActivity extends Activity {

    /**
     * Found in setContentView; its top padding is set to the banner height so the content starts
     * below the banner.
     */
    protected FrameLayout allContentLayout;
    /**
     * Null until setContentView runs, so getBannerHeight must not be called before it.
     */
    protected RelativeLayout bannerLayout;
    protected MSCApp app;
    protected LayoutInflater inflater;
    /**
     * Screen size in pixels, filled once in onCreate from the default display metrics.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Created lazily by showProgressDialog and reused for every later show and dismiss.
     */
    ProgressDialog progressDialog;

    public BaseActivity() {
    }

    /**
     * Looks the four panels up again on each call, so it works on whatever layout is current. It
     * does nothing if the layout has no reload panel. Otherwise it shows that panel, hides the
     * other three and wires the listener to the reload button.
     */
    public void showReloadLayout(View.OnClickListener clickListener) {
        View progressLayout = this.findViewById(R.id.base_progress_layout);
        View contentLayout = this.findViewById(R.id.base_content_layout);
        View reloadLayout = this.findViewById(R.id.base_reload_layout);
        View emptyLayout = this.findViewById(R.id.base_empty_layout);
        if (reloadLayout != null) {
            reloadLayout.setVisibility(View.VISIBLE);
            if (contentLayout != null) contentLayout.setVisibility(View.GONE);
            if (progressLayout != null) progressLayout.setVisibility(View.GONE);
            if (emptyLayout != null) emptyLayout.setVisibility(View.GONE);
            View reloadButton = reloadLayout.findViewById(R.id.base_reload_button);
            reloadButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Acts only if the empty panel exists: it shows the panel, puts msg into its text view and
     * hides the other three panels.
     */
    public void showEmptyLayout(String msg) {
        View progressLayout = this.findViewById(R.id.base_progress_layout);
        View contentLayout = this.findViewById(R.id.base_content_layout);
        View reloadLayout = this.findViewById(R.id.base_reload_layout);
        View emptyLayout = this.findViewById(R.id.base_empty_layout);
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            TextView msgText = (TextView) emptyLayout.findViewById(R.id.listview_empty_text);
            msgText.setText(msg);
            if (progressLayout != null) progressLayout.setVisibility(View.GONE);
            if (contentLayout != null) contentLayout.setVisibility(View.GONE);
            if (reloadLayout != null) reloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The guard is on the progress panel, so nothing changes when the layout has no progress
     * panel. Otherwise the content panel is shown and the reload and empty panels are hidden.
     */
    public void showContentLayout() {
        View progressLayout = this.findViewById(R.id.base_progress_layout);
        View contentLayout = this.findViewById(R.id.base_content_layout);
        View reloadLayout = this.findViewById(R.id.base_reload_layout);
        View emptyLayout = this.findViewById(R.id.base_empty_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
            if (contentLayout != null) contentLayout.setVisibility(View.VISIBLE);
            if (reloadLayout != null) reloadLayout.setVisibility(View.GONE);
            if (emptyLayout != null) emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if the dialog was never created or is not showing. Any exception from dismiss
     * is printed and swallowed rather than thrown.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns 0 when the banner is hidden. If the banner has not been laid out yet, its height
     * reads 0, so the method falls back to the same 50dp value that setContentView gives it.
     */
    public int getBannerHeight() {
        int height = 0;
        if (bannerLayout.getVisibility() != View.VISIBLE) return 0;
        if (bannerLayout.getHeight() == 0) {
            height = DimensionUtils.dipToPx(getApplicationContext(), 50.0F);

        } else {
            height = bannerLayout.getHeight();
        }
        return height;
    }

    /**
     * Called three times in setContentView, so it should return the same answer on each call.
     */
    protected abstract boolean isBannerVisible();

    public void showProgressLayout() {
        View progressLayout = this.findViewById(R.id.base_progress_layout);
        View contentLayout = this.findViewById(R.id.base_content_layout);
        View reloadLayout = this.findViewById(R.id.base_reload_layout);
        View emptyLayout = this.findViewById(R.id.base_empty_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
            if (contentLayout != null) contentLayout.setVisibility(View.GONE);
            if (reloadLayout != null) reloadLayout.setVisibility(View.GONE);
            if (emptyLayout != null) emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The exit animation is applied after super.finish so it replaces the default close
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.activity_none_anim, R.anim.activity_out_left_right_anim);
    }

    /**
     * Creates the dialog on the first call only. Later calls return early while it is showing,
     * which avoids stacking a second show. The custom layout is set after show, and any exception
     * from either step is printed, not thrown.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        } else {
            if (progressDialog.isShowing()) return;
        }
        try {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_bar_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the screen size, the inflater and the application object. setContentView depends on
     * the inflater being set here first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        inflater = this.getLayoutInflater();
        app = (MSCApp) getApplication();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Wraps the given layout in the shared base layout with its banner.
    @Override
    public void setContentView(int layoutId) {
        // The base layout is set first so the base ids exist. The subclass layout is then inflated
        // with base_content_layout as its parent, which attaches it into that panel.
        super.setContentView(R.layout.base_layout);
        inflater.inflate(layoutId, (ViewGroup) this.findViewById(R.id.base_content_layout));
        bannerLayout = (RelativeLayout) this.findViewById(R.id.base_banner_layout);
        allContentLayout = (FrameLayout) findViewById(R.id.base_all_content_layout_id);

        // Visibility, layout height and top padding all come from isBannerVisible. When visible,
        // the banner is 50dp tall and the content is padded 50dp from the top; when hidden, it is
        // GONE and the height and padding are 0.
        bannerLayout.setVisibility(isBannerVisible() ? View.VISIBLE : View.GONE);
        bannerLayout.setBackgroundResource(R.drawable.banner);
        bannerLayout.getLayoutParams().height = isBannerVisible() ? DimensionUtils.dipToPx(this,
                50.0F) : 0;
        int height = isBannerVisible() ? DimensionUtils.dipToPx(this, 50.0F) : 0;
        allContentLayout.setPadding(0, height, 0, 0);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every started activity slides in from the right while this one stays in place; the same
        // pair is used for startActivityForResult below.
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.activity_in_right_left_anim,
                R.anim.activity_none_anim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.activity_in_right_left_anim,
                R.anim.activity_none_anim);
    }

}
