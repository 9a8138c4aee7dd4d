/*
 * Hosts a user's profile center: a header with name, avatar and background, plus a pager of
 * sub-pages with dot indicators. initViews decides which uid to show and requests its info.
 * initPages needs the static userInfo to be set, and builds the sub-pages, the pager adapter and
 * the indicators. After every resume except the first, onResume refreshes the visible page and its
 * neighbours. Avatar and background taps either pick a new image for the logged-in user, which
 * onActivityResult uploads, or open an image viewer for other users.
 */
package com.solvalor.sprite.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.UserCenterInfo;
import com.solvalor.sprite.image.ImageLoader;
import com.solvalor.sprite.imagewatch.WatchImageActivity;
import com.solvalor.sprite.util.ImagePicker;
import com.solvalor.sprite.util.StringUtil;
import com.solvalor.sprite.widget.MyViewPager;
import com.solvalor.sprite.widget.UserCenterLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * 用户中心fragment
 *
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout indicatorLayout;
    /**
     * Pager index that onResume uses to choose what to refresh; it starts at 0.
     */
    int currentPage;
    ImageView backView;
    UserCenterLayout headerLayout;
    TextView nameView;
    ImageView avatarView;
    ImageView bgView;
    MyViewPager viewPager;
    ArrayList<Fragment> fragments;
    ImageView[] indicators;
    /**
     * Static, so every UserCenterFragment shares one value; initPages passes it to each sub-page
     * through setup.
     */
    public static UserCenterInfo userInfo;
    ImagePicker imagePicker;
    /**
     * The uid being shown. Comparing it with app.loginUser.uid decides whether this is the user's
     * own center.
     */
    String uid;
    UserCenterMainFragment mainFragment;
    UserCenterRecipeFragment recipeFragment;
    UserCenterReportFragment reportFragment;
    UserCenterCollectRecipeFragment collectRecipeFragment;
    UserCenterCollectSubjectFramgment collectSubjectFragment;
    UserCenterMaterialFragment materialFragment;
    private LogoutReceiver logoutReceiver;

    @Override
    public void onDestroy() {
        // The receiver is created in onCreateView, so the null check covers a destroy that happens
        // without a view.
        if (logoutReceiver != null) {
            getActivity().unregisterReceiver(logoutReceiver);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Registered on the host activity so that the logout broadcast is received while this
        // fragment lives; onDestroy unregisters it.
        logoutReceiver = new LogoutReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvalor.sprite.logout.receive");
        getActivity().registerReceiver(logoutReceiver, filter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final boolean isCacheEnabled() {
        return false;
    }

    @Override
    public final void initViews(View view) {
        imagePicker = new ImagePicker(getActivity());
        // Missing arguments, a missing uid or an empty uid all fall back to the logged-in user's
        // uid.
        uid = (getArguments() == null ? null : getArguments().getString("uid"));
        if (uid == null || uid.equals("")){   
            uid = app.loginUser.uid;
        }
        headerLayout = (UserCenterLayout) rootView.findViewById(R.id.my_recipe_layout);
        nameView = (TextView) rootView.findViewById(R.id.user_center_header_name);
        bgView = (ImageView) rootView.findViewById(R.id.user_center_header_bg);
        backView = (ImageView) rootView.findViewById(R.id.user_center_header_back);
        avatarView = (ImageView) rootView.findViewById(R.id.user_center_header_avatar);
        viewPager = (MyViewPager) rootView.findViewById(R.id.user_center_viewpager);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.user_center_indicator_layout);
        headerLayout.setTitle(uid);

        backView.setOnClickListener(this);
        bgView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        loadUserInfo(uid);
    }

    private void loadUserInfo(String uid) {
        // Shows the loading state on rootView before the request. UserInfoCallback receives both
        // this fragment and the requested uid.
        showLoading(rootView);
        ApiClient.getUserCenterInfo(app, uid,
                new UserInfoCallback(this, uid));
    }

    /**
     * Repeats the same request for the given uid, loading state included.
     */
    final void reloadUserInfo(String uid) {
        loadUserInfo(uid);
    }

    final void loadAvatar() {
        // Reads the static userInfo, so it can run only after the info has loaded.
        // AvatarLoadCallback gets this fragment for the load result.
        ImageLoader.displayImage(avatarView, userInfo.avatar, 2130837775, new AvatarLoadCallback(this));
    }

    // 创建各个子页面，只有自己的用户中心才显示购物清单页
    final void initPages() {
        // Pages are added in this order: 0 main, 1 recipes, 2 reports, 3 collected recipes, 4
        // collected subjects, 5 material list. onResume and UserCenterMainFragment.onClick depend
        // on these indexes.
        fragments = new ArrayList<Fragment>();
        recipeFragment = new UserCenterRecipeFragment();
        reportFragment = new UserCenterReportFragment();
        collectRecipeFragment = new UserCenterCollectRecipeFragment();
        collectSubjectFragment = new UserCenterCollectSubjectFramgment();
        mainFragment = new UserCenterMainFragment();
        materialFragment = new UserCenterMaterialFragment();
        // Each page gets the shared header, pager and userInfo before it is added, so userInfo
        // must already be loaded here.
        recipeFragment.setup(headerLayout, viewPager, userInfo);
        reportFragment.setup(headerLayout, viewPager, userInfo);
        collectRecipeFragment.setup(headerLayout, viewPager, userInfo);
        collectSubjectFragment.setup(headerLayout, viewPager, userInfo);
        mainFragment.setup(headerLayout, viewPager, userInfo);
        materialFragment.setup(headerLayout, viewPager, userInfo);
        fragments.add(mainFragment);
        fragments.add(recipeFragment);
        fragments.add(reportFragment);
        fragments.add(collectRecipeFragment);
        fragments.add(collectSubjectFragment);
        // Only the user's own center gets the sixth page; other users get five pages and five
        // dots.
        if (uid.equals(app.loginUser.uid)) {
            fragments.add(materialFragment);
        }
        // Sized from the final page count, so initIndicators creates exactly one dot per page.
        indicators = new ImageView[fragments.size()];
        viewPager.setAdapter(new UserCenterPagerAdapter(this, getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new UserCenterPageChangeListener(this));
        initIndicators();
    }

    final void initIndicators() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixel values, 10 on each side of every dot.
        params.leftMargin = 10;
        params.rightMargin = 10;
        for (int i = 0; i < fragments.size(); ++i) {
            ImageView iv = new ImageView(getActivity());
            indicators[i] = iv;
            // The first dot starts selected, matching setCurrentItem(0) in initPages.
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.usercenter_indicator_selected);
            } else {
                indicators[i].setBackgroundResource(R.drawable.usercenter_indicator_normal);
            }
            indicatorLayout.addView(indicators[i], params);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.user_center_fragment;
    }

    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes right after creation, when the pages load their own data, so only
        // later resumes refresh.
        if (firstResume) {
            firstResume = false;// 第一次回到界面不刷新
        } else {
            // Refreshes the current page and the pages on either side. For example, currentPage 3
            // refreshes reports (2), collected recipes (3) and collected subjects (4). The null
            // checks cover resumes that happen before initPages has created the pages.
            switch (currentPage) {
            case 0:
                if (mainFragment != null) {
                    mainFragment.requestRefresh();
                }
                if (recipeFragment != null) {
                    recipeFragment.refreshUi();
                }
                break;
            case 1:
                if (mainFragment != null) {
                    mainFragment.requestRefresh();
                }
                if (recipeFragment != null) {
                    recipeFragment.refreshUi();
                }
                if (reportFragment != null) {
                    reportFragment.notifyUpdate();
                }
                break;
            case 2:
                if (recipeFragment != null) {
                    recipeFragment.refreshUi();
                }
                if (reportFragment != null) {
                    reportFragment.notifyUpdate();
                }
                if (collectRecipeFragment != null) {
                    collectRecipeFragment.refreshData();
                }
                break;
            case 3:
                if (reportFragment != null) {
                    reportFragment.notifyUpdate();
                }
                if (collectRecipeFragment != null) {
                    collectRecipeFragment.refreshData();
                }
                if (collectSubjectFragment != null) {
                    collectSubjectFragment.refreshUi();
                }
                break;
            case 4:
                if (collectRecipeFragment != null) {
                    collectRecipeFragment.refreshData();
                }
                if (collectSubjectFragment != null) {
                    collectSubjectFragment.refreshUi();
                }
                if (materialFragment != null) {
                    materialFragment.refreshUi();
                }
                break;
            case 5:
                if (collectSubjectFragment != null) {
                    collectSubjectFragment.refreshUi();
                }
                if (materialFragment != null) {
                    materialFragment.refreshUi();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handleResult turns the picker result into a file. Nothing is uploaded when the file is
        // null or does not exist on disk.
        File file = imagePicker.handleResult(requestCode, resultCode, data);
        if (file != null && file.exists()) {
            // Request code 3032 uploads the file as the avatar; any other code that yields a file
            // uploads it as the background. Both show a progress dialog and upload under the
            // logged-in uid.
            if (requestCode == 3032) {
                showProgressDialog();
                ApiClient.uploadAvatar(getActivity(), app.loginUser.uid, file,
                        new AvatarUploadCallback(this, file));
            } else {
                showProgressDialog();
                ApiClient.uploadBackground(getActivity(), app.loginUser.uid, file,
                        new BgUploadCallback(this, file));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.user_center_header_back:
            // Closes the host activity with a slide transition.
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            break;
        case R.id.user_center_header_bg:
            // Own center: pick a new background. pickImage gets false here and true for the
            // avatar.
            if (uid.equals(app.loginUser.uid)) {
                imagePicker.pickImage(null, false);
            } else {
                Intent intent = new Intent(getActivity(), WatchImageActivity.class);
                // A user with no background gets a fixed fallback string for both viewer paths
                // instead of an empty value.
                if (StringUtil.isEmpty(userInfo.plug_bg)) {
                    intent.putExtra("imagepath", "2130837776");
                    intent.putExtra("imagesmallpath", "2130837776");
                } else {
                    intent.putExtra("imagepath", userInfo.plug_bg);
                    intent.putExtra("imagesmallpath", userInfo.plug_bg);
                }
                startActivity(intent);
                // 打开一个图片浏览器
                getActivity().overridePendingTransition(R.anim.image_no_anim, 0);
            }
            break;
        case R.id.user_center_header_avatar:
            // Own center picks a new avatar; for other users, the avatar URL is passed to the
            // viewer as both the full and the small path.
            if (uid.equals(app.loginUser.uid)) {
                imagePicker.pickImage(null, true);
            } else {
                Intent intent = new Intent(getActivity(), WatchImageActivity.class);
                intent.putExtra("imagepath", userInfo.avatar);
                intent.putExtra("imagesmallpath", userInfo.avatar);
                startActivity(intent);
                // 打开一个图片浏览器
                getActivity().overridePendingTransition(R.anim.image_no_anim, 0);
            }
            break;
        default:
            break;
        }
    }

}
