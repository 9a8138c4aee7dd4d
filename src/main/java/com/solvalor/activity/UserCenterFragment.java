/*
 * Shows a user profile: a header with name, background and avatar above a swipeable pager of
 * sub-pages with dot indicators. initViews takes the uid from the arguments or the session. For
 * the logged-in user it fills the header from AppRuntime's bridge info and builds the pages at
 * once; for anyone else it first fetches the info behind progress and retry layouts. The owner can
 * tap the avatar or background to pick an image, which comes back through onActivityResult to be
 * cropped or uploaded. After the first resume, each resume reloads the visible page and its
 * neighbors.
 */
package com.solvalor.activity;

import app.runtime.AppRuntime;
import app.request.util.StringUtil;
import app.ui.util.UiUtils;
import app.lib.common.ui.UriUtils;
import app.media.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.solvalor.bean.UserCenterInfo;
import com.solvalor.core.ApiService;
import com.solvalor.core.AppPrefs;
import com.solvalor.core.ResultCallback;
import com.solvalor.imageselector.util.ImageSelectorLauncher;
import com.solvalor.sprite.R;
import com.solvalor.widget.MyViewPager;
import com.solvalor.widget.UserCenterLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人中心
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set once in initViews and compared with the session id wherever owner-only behavior is
     * chosen.
     */
    private String uid; // 用户ID
    private UserCenterLayout userCenterLayout; // 个人中心布局
    /**
     * Static, so it holds whichever profile any instance filled in last, and setupPages passes it
     * to every page; shownUserInfo keeps this instance's own user for the click handlers.
     */
    public static UserCenterInfo currentUserInfo; // 展示的用户信息

    ImageView topBgView, backView, avatarView; // 控件-顶部背景、返回按钮、头像
    TextView userNameView; // 用户名
    private MyViewPager viewPager; // ViewPager
    private LinearLayout indicatorLayout; // 页面指示器布局
    /**
     * One dot per pager page, in the same order as fragments; created in setupPages.
     */
    private ImageView[] indicators; // 指示器数组

    private ArrayList<Fragment> fragments; // Fragment数组
    private UserCenterRecipeFragment recipeFragment; // 我的菜谱-Fragment
    private UserCenterReportFragment reportFragment; // 晒出的作品-Fragment
    private UserCenterCollectRecipeFragment collectRecipeFragment; // 收藏的菜谱-Fragment
    private UserCenterCollectSubjectFramgment collectSubjectFragment; // 收藏的专题-Fragment
    private UserCenterMainFragment mainFragment; // 主页-Fragment
    private UserCenterMaterialFragment materialFragment; // 我的素材-Fragment

    /**
     * Index of the selected pager page, written by PageChangeListener and read by onResume; stays
     * 0 until the user swipes.
     */
    private int currentPage; // 当前页面
    /**
     * Created by the first cropImage call and reused afterwards; onActivityResult reads the
     * cropped image back through it.
     */
    private Uri tempUri; // 裁剪输出图片的Uri
    private UserCenterInfo shownUserInfo; // 本页展示的用户信息

    /**
     * 加载用户信息，使用头像地址，昵称等信息初始化界面
     *
     * @param uid 要加载的用户id
     */
    private void loadUserInfo(final String uid) {
        // The content stays behind a progress layout until the request ends either way.
        showProgressLayout(rootView);
        ApiService.getUserInfo(getActivity(), uid, new ResultCallback() {
            @Override
            public void onFailer(int code) {
                // Callbacks can arrive after the fragment detaches; then nothing is touched.
                if(getActivity() == null) return;
                // Failure swaps in a reload layout whose click repeats the whole request for the
                // same uid.
                showReloadLayout(rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserInfo(uid);
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                if(getActivity() == null) return;
                // This also replaces the static currentUserInfo, so the pages built next get this
                // user.
                currentUserInfo = (UserCenterInfo) result;
                shownUserInfo = currentUserInfo;
                userNameView.setText(currentUserInfo.username);
                ImageLoader.displayPlain(UserCenterFragment.this, currentUserInfo.plug_bg, topBgView); // 加载顶部背景
                ImageLoader.displayRounded(UserCenterFragment.this,	currentUserInfo.avatar, avatarView, R.drawable.user_center_default_avatar); // 加载头像
                // Pages are built only once the info arrives, so the page fragments stay null
                // until then and onResume's null checks skip them.
                setupPages(); // 设置页面容器
                // The back button appears on other users' profiles; initViews hides it on the own
                // profile.
                backView.setVisibility(View.VISIBLE); // 显示返回按钮
                showContentLayout(rootView);
            }
        });
    }

    /**
     * 初始化页面容器
     */
    final void setupPages() {
        // Each call builds new page fragments and a new pager adapter, and initIndicators appends
        // new dots to indicatorLayout.
        fragments = new ArrayList<>();

        recipeFragment = new UserCenterRecipeFragment();
        reportFragment = new UserCenterReportFragment();
        collectRecipeFragment = new UserCenterCollectRecipeFragment();
        collectSubjectFragment = new UserCenterCollectSubjectFramgment();
        mainFragment = new UserCenterMainFragment();
        materialFragment = new UserCenterMaterialFragment();

        // 设置分页控件
        recipeFragment.setup(userCenterLayout, viewPager, currentUserInfo);
        reportFragment.setup(userCenterLayout, viewPager, currentUserInfo);
        collectRecipeFragment.setup(userCenterLayout, viewPager, currentUserInfo);
        collectSubjectFragment.setup(userCenterLayout, viewPager, currentUserInfo);
        mainFragment.setup(userCenterLayout, viewPager, currentUserInfo);
        materialFragment.setup(userCenterLayout, viewPager, currentUserInfo);

        fragments.add(mainFragment);
        fragments.add(recipeFragment);
        fragments.add(reportFragment);
        fragments.add(collectRecipeFragment);
        fragments.add(collectSubjectFragment);
        // The materials page exists only on the user's own profile. Page indices 0-4 are the same
        // for everyone, and index 5 appears only here.
        if(uid.equals(AppRuntime.getSessionId())){
            fragments.add(materialFragment);
        }

        // Sized after the optional materials page is added, so the dots match the pager: 6 on the
        // own profile, 5 otherwise.
        indicators = new ImageView[fragments.size()];

        viewPager.setAdapter(new UserCenterPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        initIndicators(); // 初始化指示器
    }

    /**
     * 初始化指示器
     */
    private void initIndicators() {
        // Margins are in pixels. The first dot starts selected, to match setCurrentItem(0).
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        for (int i = 0; i < fragments.size(); i++) {
            indicators[i] = new ImageView(getActivity());
            indicators[i].setBackgroundResource(i == 0 ? R.drawable.android_page_point_select : R.drawable.android_page_point_normal);
            indicatorLayout.addView(indicators[i], layoutParams);
        }
    }

    /**
     * 页面切换监听器
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            // Kept so onResume knows which pages to reload.
            currentPage = page;
            // 更新指示器
            for(int i=0; i<indicators.length; i++) {
                // The selected dot gets the selected drawable and every other dot the normal one,
                // so one dot is highlighted after the loop.
                indicators[page].setBackgroundResource(R.drawable.android_page_point_select);
                if(page != i) indicators[i].setBackgroundResource(R.drawable.android_page_point_normal);
            }
        }
    }

    /**
     * 裁剪图片
     */
    protected void cropImage(Uri source) {
        // Uses the system crop action; the result returns with request code 202.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // A square crop box, scaled to a 1200 by 1200 JPEG.
        intent.putExtra("aspectX", 1); // 裁剪框比例  
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 1200); // 输出图片大小  
        intent.putExtra("outputY", 1200);
        // The image is written to tempUri instead of being returned in the intent, so
        // onActivityResult reads it from that file.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("scale", true); // 去黑边
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // From Android N on, the source is a FileProvider content Uri, and the crop app needs read
        // permission to open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Only the first crop sets up the output file, deleting any file already at that path;
        // later crops write to the same Uri.
        if(tempUri == null){
            File file = new File(AppRuntime.getCameraPath() + "/choosepictemp.jpg");
            if(file.exists()){
                file.delete();
            }
            tempUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

        startActivityForResult(intent, 202);
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(final File file) {
        // The progress dialog is dismissed in both callbacks after the toast.
        showProgressDialog();
        ApiService.uploadUserAvatar(getActivity(), AppRuntime.getSessionId(), file,
                new ResultCallback() {
                    @Override
                    public void onFailer(int errorCode) {
                        UiUtils.showToast(getActivity(), "网络超时，少稍后再试...");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(Object message) {
                        if(getActivity() == null) return;
                        String url = message.toString();
                        // A reply containing "http" is taken as the new avatar URL; any other
                        // reply counts as a failure.
                        if(url.contains("http")) {
                            UiUtils.showToast(getActivity(), "头像更新成功");
                            // The new URL goes into AppRuntime's user fields, and the bridge info
                            // is then saved with AppPrefs.
                            AppRuntime.setFieldValue("avatar", url);
                            AppPrefs.saveUserInfo(getActivity(), (UserCenterInfo) AppRuntime.getBridge());
                            // The header shows the uploaded local file with ImageLoader's
                            // transform options, so the new URL is not downloaded.
                            RequestBuilder<Drawable> build = Glide.with(UserCenterFragment.this).load(file);
                            build.apply(ImageLoader.getTransformOptions());
                            build.into(avatarView);
                        }
                        else {
                            UiUtils.showToast(getActivity(), "头像更新失败");
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 上传顶部背景图片
     */
    private void uploadBackground(final File file) {
        showProgressDialog();
        ApiService.uploadUserBackground(getActivity(), AppRuntime.getSessionId(), file, new ResultCallback() {
            @Override
            public void onFailer(int code) {
                UiUtils.showToast(getActivity(), "网络超时，少稍后再试...");
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(Object result) {
                String url = result.toString();
                // Same URL test as the avatar upload. On success only AppRuntime's plug_bg field
                // is updated, and the local file is shown in the header.
                if(url.contains("http")) {
                    UiUtils.showToast(getActivity(), "背景更新成功");
                    AppRuntime.setFieldValue("plug_bg", url);
                    Glide.with(UserCenterFragment.this).load(file).into(topBgView);
                } else {
                    UiUtils.showToast(getActivity(), "背景更新失败");
                }
                dismissProgressDialog();
            }
        });
    }

    //********************************************************************************************//
    //************************************** UI Callback *****************************************//
    //********************************************************************************************//

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // A missing or empty uid argument falls back to the logged-in user's id.
        uid = getArguments() == null ? null : getArguments().getString("uid"); // 从参数列表中接收展示用户的ID
        if(uid == null || uid.equals("")) uid = AppRuntime.getSessionId(); // 用户ID为空，默认使用当前登录用户ID
        // 初始化控件
        userCenterLayout = (UserCenterLayout) this.rootView.findViewById(R.id.user_center_layout_id);
        userNameView = (TextView) this.rootView.findViewById(R.id.user_center_layout_user_name);
        topBgView = (ImageView) this.rootView.findViewById(R.id.user_center_layout_top_bg);

        backView = this.rootView.findViewById(R.id.user_center_layout_back);
        avatarView = this.rootView.findViewById(R.id.user_center_layout_user_icon);

        viewPager = (MyViewPager) this.rootView.findViewById(R.id.user_layout_viewpager);
        indicatorLayout = (LinearLayout) this.rootView.findViewById(R.id.user_layout_indicator);
        // 初始化数据
        userCenterLayout.setUid(uid);
        // 初始化控件事件
        backView.setOnClickListener(this);
        topBgView.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // 展示用户是当前登录用户
        if(AppRuntime.hasSessionId() && uid.equals(AppRuntime.getSessionId())) {
            // The own profile needs no request: the header is filled from AppRuntime's bridge
            // object and the pages are built at once.
            currentUserInfo = (UserCenterInfo) AppRuntime.getBridge();
            shownUserInfo = currentUserInfo;
            userNameView.setText(currentUserInfo.username);
            ImageLoader.displayPlain(UserCenterFragment.this, currentUserInfo.plug_bg, topBgView); // 加载顶部背景
            ImageLoader.displayRounded(UserCenterFragment.this, currentUserInfo.avatar, avatarView, R.drawable.user_center_default_avatar); // 加载头像
            setupPages(); // 设置页面容器
            // The own profile hides the back button.
            backView.setVisibility(View.GONE); // 隐藏返回按钮
        }
        // 展示其他用户，则加载展示的用户信息，使用头像地址，昵称等信息初始化界面
        else {
            // Other users' info is fetched first; loadUserInfo builds the pages and shows the back
            // button when it arrives.
            loadUserInfo(uid);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_center_layout;
    }

    @Override
    public boolean isBannerVisible() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 裁剪完成
        if (requestCode == 202) {
            // Request code 202 is the crop started by cropImage. The cropped file's path is
            // resolved from tempUri, not from data.
            String path = UriUtils.getPath(getActivity(), tempUri);
            // A cancelled crop or a path that cannot be resolved ends here without an upload.
            if(resultCode != Activity.RESULT_OK || StringUtil.isEmpty(path)){
                return;
            }
            File file = new File(path);
            if(file.exists()) {
                uploadAvatar(file);
            }
        }
        else {
            // Other request codes are image-picker results; only the first path in the
            // select_result list is used.
            if(data != null) {
                ArrayList<String> select = data.getStringArrayListExtra("select_result");
                if(select != null && !select.isEmpty()){
                    String cameraPath = select.get(0);
                    File file = new File(cameraPath);
                    if (file.exists()) {
                        // 201 is an avatar pick, which goes through cropImage before upload; 203
                        // is a background pick, uploaded as picked.
                        if (requestCode == 201) { // 头像图片选择完成
                            // From N on a file Uri cannot be handed to another app, so a
                            // FileProvider content Uri with this authority is used.
                            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? // 获取图片
                                    FileProvider.getUriForFile( getActivity(), "com.solvalor.sprite.fileprovider", file) :
                                    Uri.fromFile(file);
                            cropImage(uri);
                        } else if (requestCode == 203){ // 背景图片选择完成
                            uploadBackground(file);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.user_center_layout_back:
                // Closes the hosting activity with an exit animation.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_none_anim, R.anim.activity_out_left_right_anim);
                break;
            // 顶部背景
            case R.id.user_center_layout_top_bg:
                // The owner picks a new background with request 203. A visitor gets a preview of
                // the shown user's background, and only when it is not empty.
                if(uid.equals(AppRuntime.getSessionId())) {
                    ImageSelectorLauncher.start(getActivity(), 1, true, 203);
                }
                else {
                    if(!StringUtil.isEmpty(shownUserInfo.plug_bg)) {
                        ImagePreviewActivity.openSingle(getActivity(), shownUserInfo.plug_bg);
                    }
                }
                break;
            // 头像
            case R.id.user_center_layout_user_icon:
                // Same split for the avatar: the owner picks with request 201, which leads on to
                // the crop, and a visitor previews the avatar.
                if(uid.equals(AppRuntime.getSessionId())) {
                    ImageSelectorLauncher.start(getActivity(), 1, true, 201);
                }
                else {
                    ImagePreviewActivity.openSingle(getActivity(), shownUserInfo.avatar);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True until the first onResume has passed.
     */
    private boolean skipResume = true;
    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows initViews, which has already loaded everything, so only later
        // resumes reload.
        if(skipResume) {skipResume = false; return;}
        // The visible page and its direct neighbors reload, which are the pages a ViewPager keeps
        // alive by default: on page 2, pages 1, 2 and 3 reload. The null checks cover resumes
        // before setupPages has run.
        switch (currentPage) {
            // 主页
            case 0:
                if (mainFragment != null) mainFragment.reload();
                if (recipeFragment != null) recipeFragment.reload();
                break;
            // 我的菜谱
            case 1:
                if (mainFragment != null) mainFragment.reload();
                if (recipeFragment != null) recipeFragment.reload();
                if (reportFragment != null) reportFragment.reload();
                break;
            // 晒出的作品
            case 2:
                if (recipeFragment != null) recipeFragment.reload();
                if (reportFragment != null) reportFragment.reload();
                if (collectRecipeFragment != null) collectRecipeFragment.reload();
                break;
            // 收藏的菜谱
            case 3:
                if (reportFragment != null) reportFragment.reload();
                if (collectRecipeFragment != null) collectRecipeFragment.reload();
                if (collectSubjectFragment != null) collectSubjectFragment.reload();
                break;
            // 收藏的专题
            case 4:
                if (collectRecipeFragment != null) collectRecipeFragment.reload();
                if (collectSubjectFragment != null) collectSubjectFragment.reload();
                if (materialFragment != null) materialFragment.reload();
                break;
            // 我的素材
            case 5:
                if (collectSubjectFragment != null) collectSubjectFragment.reload();
                if (materialFragment != null) materialFragment.reload();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fragment适配器
     */
    class UserCenterPagerAdapter extends FragmentPagerAdapter {
        /**
         * The list built in setupPages, indexed the same way as the indicator dots.
         */
        private ArrayList<Fragment> fragments;

        public UserCenterPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int index) {
            // Returns the prebuilt instance. FragmentPagerAdapter calls this only when that page's
            // fragment is not already in the fragment manager.
            return fragments.get(index);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default, which reports every page as unchanged, so notifyDataSetChanged
            // would not replace existing pages.
            return super.getItemPosition(object);
        }
    }
}
