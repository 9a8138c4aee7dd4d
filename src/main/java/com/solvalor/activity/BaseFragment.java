/*
 * Fragment counterpart of the base activity: it builds its root view once from the shared base
 * layout and inflates the subclass layout into the content panel. The root view is cached, and
 * later onCreateView calls return the same tree after detaching it from its old parent. The
 * needsLoad flag makes onViewCreated call initViews only once per instance. The panel switchers
 * take the root view as a parameter, and the progress dialog is a DialogFragment shown through the
 * host activity's support FragmentManager under the tag "progressbar".
 */
package com.solvalor.activity;

import app.ui.util.DimensionUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solvalor.core.MSCApp;
import com.solvalor.sprite.R;

public abstract class BaseFragment extends Fragment {

    protected MSCApp app;
    /**
     * Kept after the view is destroyed, so onCreateView can hand back the same tree without
     * inflating it again.
     */
    protected View rootView;
    protected int screenWidth;
    protected RelativeLayout bannerLayout;
    protected FrameLayout allContentLayout;
    /**
     * Created with the fragment; showProgressDialog recreates it only if it has been set to null.
     */
    DialogFragment progressDialogFragment = MyDialogFragment.newInstance();
    /**
     * Stays true until initViews has run once. Together with rootView, it decides whether
     * onCreateView builds a new view.
     */
    protected boolean needsLoad = true;

    /**
     * Needs an attached activity, because it reads the application, the display and the activity's
     * inflater. The root is inflated with attachToRoot false because the fragment framework
     * attaches the view returned from onCreateView. The banner gets its background and visibility,
     * and the content frame is padded 50dp from the top only when the banner is visible.
     */
    private void createBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        app = (MSCApp) getActivity().getApplication();
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        rootView = getActivity().getLayoutInflater().inflate(R.layout.base_layout, container, false);
        LayoutInflater _inflater = inflater;
        _inflater.inflate(getLayoutId(), (ViewGroup) rootView.findViewById(R.id.base_content_layout));
        allContentLayout = (FrameLayout) rootView.findViewById(R.id.base_all_content_layout_id);
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.base_banner_layout);
        bannerLayout.setBackgroundResource(R.drawable.banner);
        bannerLayout.setVisibility(isBannerVisible() ? View.VISIBLE : View.GONE);
        int height = isBannerVisible() ? DimensionUtils.dipToPx(getActivity(), 50.0F) : 0;
        allContentLayout.setPadding(0, height, 0, 0);
    }

    /**
     * Does nothing for a null root. The guard is on the progress panel; when that panel exists,
     * the content panel is shown and the reload and empty panels are hidden.
     */
    public void showContentLayout(View rootView) {
        if (rootView != null) {
            View progressLayout = rootView.findViewById(R.id.base_progress_layout);
            View contentLayout = rootView.findViewById(R.id.base_content_layout);
            View reloadLayout = rootView.findViewById(R.id.base_reload_layout);
            View emptyLayout = rootView.findViewById(R.id.base_empty_layout);
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
                if (contentLayout != null)
                    contentLayout.setVisibility(View.VISIBLE);
                if (reloadLayout != null)
                    reloadLayout.setVisibility(View.GONE);
                if (emptyLayout != null)
                    emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from onViewCreated with the new root view, only the first time the view is created
     * for this instance.
     */
    public abstract void initViews(View rootView, Bundle savedInstanceState);

    /**
     * For a non-null root that has a reload panel, this shows the panel, hides the other three and
     * attaches the listener to its reload button.
     */
    public void showReloadLayout(View rootView, View.OnClickListener clickListener) {
        if (rootView != null) {
            View progressLayout = rootView.findViewById(R.id.base_progress_layout);
            View contentLayout = rootView.findViewById(R.id.base_content_layout);
            View reloadLayout = rootView.findViewById(R.id.base_reload_layout);
            View emptyLayout = rootView.findViewById(R.id.base_empty_layout);
            if (reloadLayout != null) {
                reloadLayout.setVisibility(View.VISIBLE);
                if (contentLayout != null)
                    contentLayout.setVisibility(View.GONE);
                if (progressLayout != null)
                    progressLayout.setVisibility(View.GONE);
                if (emptyLayout != null)
                    emptyLayout.setVisibility(View.GONE);
                View reloadButton = reloadLayout.findViewById(R.id.base_reload_button);
                reloadButton.setOnClickListener(clickListener);

            }
        }
    }

    /**
     * For a non-null root that has a progress panel, this shows it and hides the content, reload
     * and empty panels.
     */
    public void showProgressLayout(View rootView) {
        if (rootView != null) {

            View progressLayout = rootView.findViewById(R.id.base_progress_layout);
            View contentLayout = rootView.findViewById(R.id.base_content_layout);
            View reloadLayout = rootView.findViewById(R.id.base_reload_layout);
            View emptyLayout = rootView.findViewById(R.id.base_empty_layout);
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
                if (contentLayout != null)
                    contentLayout.setVisibility(View.GONE);
                if (reloadLayout != null)
                    reloadLayout.setVisibility(View.GONE);
                if (emptyLayout != null)
                    emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dismisses unless the dialog fragment reports itself hidden. Any exception from dismiss is
     * printed and swallowed.
     */
    public void dismissProgressDialog() {
        if (progressDialogFragment != null) {
            if (!progressDialogFragment.isHidden()) {
                try {
                    progressDialogFragment.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public abstract int getLayoutId();

    public abstract boolean isBannerVisible();

    /**
     * The isAdded check returns early, because showing a fragment that is already added would make
     * the FragmentManager throw. The translucent style is applied before each show.
     */
    public void showProgressDialog() {
        if (progressDialogFragment == null) {
            progressDialogFragment = MyDialogFragment.newInstance();
        }
        if (progressDialogFragment.isAdded()) {
            return;
        }
        progressDialogFragment.setStyle(android.R.style.Theme_Translucent_NoTitleBar, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialogFragment.show(getActivity().getSupportFragmentManager(), "progressbar");
    }

    // Reuses the view built on first creation instead of inflating it again.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a reused root must be removed from its previous
        // container before it is returned. Otherwise the new parent would throw when adding it.
        if (!needsLoad && rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            createBaseView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // needsLoad is cleared before initViews so it runs just once. If the activity is gone, the
        // flag stays true and a later onViewCreated retries.
        if (needsLoad && getActivity() != null) {
            needsLoad = false;
            initViews(view, savedInstanceState);
        }
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The enter animation goes through the host activity, so getActivity must not be null here
        // or in startActivityForResult below.
        getActivity().overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
    }

    /**
     * DialogFragment whose only content is progress_bar_layout; newInstance just calls the
     * constructor.
     */
    public static class MyDialogFragment extends DialogFragment {
        static MyDialogFragment newInstance() {
            MyDialogFragment fragment = new MyDialogFragment();

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Inflated without attaching, because DialogFragment places the returned view in its
            // dialog.
            return inflater.inflate(R.layout.progress_bar_layout, container, false);
        }
    }

}
