/*
 * Shows the summary page of the user center: location, sex, signature, and the counts of recipes,
 * reports, collected recipes, collected subjects and material lists. initViews registers a
 * receiver for user info updates, binds the views, fills the profile fields from userInfo and
 * requests the counts. The counts come back through UserDataCallback and showDataNum renders them.
 * Tapping a count row moves the shared pager to the matching page, and the profile rows open edit
 * screens only when isLoggedIn() holds. onStart shows or hides the message dot from a stored flag,
 * but only on the user's own center.
 */
package com.solvalor.sprite.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.sprite.R;
import com.solvalor.sprite.api.ApiClient;
import com.solvalor.sprite.bean.UserDataNumBean;
import com.solvalor.sprite.data.LocalDataManager;
import com.solvalor.sprite.util.DensityUtil;
import com.solvalor.sprite.util.StringUtil;

/**
 * 用户中心主页
 *
 */
public class UserCenterMainFragment extends UserCenterPageBaseFragment implements View.OnClickListener{

    LinearLayout locationLayout;
    TextView locationText;
    TextView cityText;
    LinearLayout sexLayout;
    TextView sexText;
    LinearLayout signLayout;
    TextView signText;
    RelativeLayout recipeRow;
    TextView msgDot;
    RelativeLayout recipeNumRow;
    TextView recipeNumText;
    RelativeLayout reportRow;
    TextView reportNumText;
    RelativeLayout collectRecipeRow;
    TextView collectRecipeNumText;
    RelativeLayout collectSubjectRow;
    TextView collectSubjectNumText;
    /**
     * Counts that showDataNum renders; a fresh bean is created in initViews.
     */
    UserDataNumBean userDataNum;
    RelativeLayout materialRow;
    TextView materialNumText;
    View divider;
    UpdateUserInfoReceiver updateReceiver;
    LocalDataManager dataManager;
    Handler handler = new UserMainHandler(this);
    
    @Override
    public final void initViews(View view) {
        dataManager = new LocalDataManager(getActivity());
        userDataNum = new UserDataNumBean();
        // Registered here and unregistered in onDestroy, so update broadcasts reach this fragment
        // only while it exists.
        updateReceiver = new UpdateUserInfoReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvalor.sprite.updateuserinfo");
        getActivity().registerReceiver(updateReceiver, intentFilter);

        locationLayout = (LinearLayout) rootView.findViewById(R.id.user_main_location_layout);
        locationText = (TextView) rootView.findViewById(R.id.user_main_location);
        cityText = (TextView) rootView.findViewById(R.id.user_main_city);
        sexLayout = (LinearLayout) rootView.findViewById(R.id.user_main_sex_layout);
        sexText = (TextView) rootView.findViewById(R.id.user_main_sex);
        signLayout = (LinearLayout) rootView.findViewById(R.id.user_main_sign_layout);
        signText = (TextView) rootView.findViewById(R.id.user_main_sign);
        recipeRow = (RelativeLayout) rootView.findViewById(R.id.user_main__recipe_row);
        msgDot = (TextView) rootView.findViewById(R.id.user_main_row_msg_dot);
        recipeNumRow = (RelativeLayout) rootView.findViewById(R.id.user_main_recipe_num_row);
        recipeNumText = (TextView) rootView.findViewById(R.id.user_main_recipe_num);
        reportRow = (RelativeLayout) rootView.findViewById(R.id.user_main_report_row);
        reportNumText = (TextView) rootView.findViewById(R.id.user_main_report_num);
        collectRecipeRow = (RelativeLayout) rootView.findViewById(R.id.user_main_collect_recipe_row);
        collectRecipeNumText = (TextView) rootView.findViewById(R.id.user_main_collect_num);
        collectSubjectRow = (RelativeLayout) rootView.findViewById(R.id.user_main_collect_subject_row);
        collectSubjectNumText = (TextView) rootView.findViewById(R.id.user_main_subject_num);
        materialRow = (RelativeLayout) rootView.findViewById(R.id.user_main_material_row);
        materialNumText = (TextView) rootView.findViewById(R.id.user_main_material_num);
        divider = rootView.findViewById(R.id.user_center_line);
        locationLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        recipeRow.setOnClickListener(this);
        recipeNumRow.setOnClickListener(this);
        reportRow.setOnClickListener(this);
        collectRecipeRow.setOnClickListener(this);
        collectSubjectRow.setOnClickListener(this);
        materialRow.setOnClickListener(this);
        // Profile fields come from the userInfo already loaded, while the counts need a network
        // request.
        refreshView();
        loadUserData();
    }

    final void refreshView() {
        // Until userInfo is set nothing is filled, and the views keep their layout defaults.
        if (userInfo == null)
            return;
        locationText.setText(userInfo.resideprovince);
        cityText.setText(userInfo.residecity);
        // Province and city are set first; the location text is replaced with the secrecy label
        // only when both are empty.
        if (StringUtil.isEmpty(userInfo.resideprovince)
                && StringUtil.isEmpty(userInfo.residecity))
            locationText.setText("保密");
        // Sex 1 and 2 map to the two labels; any other value, 0 included, shows the secrecy label.
        if (userInfo.sex == 1)
            sexText.setText("男厨夫");
        else if (userInfo.sex == 2)
            sexText.setText("女厨娘");
        else
            sexText.setText("保密");
        signText.setText(StringUtil.isEmpty(userInfo.plug_sign) ? "主人很懒，啥也没有说"
                : userInfo.plug_sign);
        // When isLoggedIn() is false, the message row, the material row and the divider are
        // hidden, and the collected subjects row gets a different background. The 40dp left
        // padding is the same in both branches.
        if(!isLoggedIn()) {
           recipeRow.setVisibility(View.GONE);
           materialRow.setVisibility(View.GONE);
           collectSubjectRow.setBackgroundResource(R.drawable.all_upl_selector);
           divider.setVisibility(View.GONE);
           collectSubjectRow.setPadding(DensityUtil.dip2px(getActivity(), 40.0F), 0, 0, 0);
        }else {
            recipeRow.setVisibility(View.VISIBLE);
            materialRow.setVisibility(View.VISIBLE);
            collectSubjectRow.setBackgroundResource(R.drawable.all_ul_selector);
            divider.setVisibility(View.VISIBLE);
            collectSubjectRow.setPadding(DensityUtil.dip2px(getActivity(), 40.0F), 0, 0, 0);
        }
    }

    final void showDataNum() {
        // Every count gets the same unit suffix.
        recipeNumText.setText(String.valueOf(userDataNum.recipe_getUserRecipeNum) + "个");
        reportNumText.setText(String.valueOf(userDataNum.report_getUserReportNum) + "个");
        collectRecipeNumText.setText(String.valueOf(userDataNum.fav_getUserFavRecipeNum) + "个");
        collectSubjectNumText.setText(String.valueOf(userDataNum.fav_getUserFavCollectNum) + "个");
        materialNumText.setText(String.valueOf(userDataNum.material_num) + "个");
    }

    public final void requestRefresh(){
        handler.sendEmptyMessage(1);
    }


    @Override
    public final int getLayoutId() {
        return R.layout.user_center_mian_fragment;
    }

    final void loadUserData() {
        // No request is made without an activity or before userInfo exists. The uid comes from
        // userInfo, not from the logged-in user.
        if (getActivity() == null)
            return;
        if (userInfo != null) {
            ApiClient.getUserDataNum(getActivity(), userInfo.uid, new UserDataCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.user_main_location_layout:
            if(isLoggedIn()) {
                Intent locationIntent = new Intent(getActivity(), UserModifiLocationActivity.class);
                startActivity(locationIntent);
            }
            break;
        case R.id.user_main_sex_layout:
            if(isLoggedIn()) {
                Intent sexIntent = new Intent(getActivity(), UserModifiSexActivity.class);
                startActivity(sexIntent);
            }
            break;
        case R.id.user_main_sign_layout:
            if(isLoggedIn()) {
                Intent signIntent = new Intent(getActivity(), UserModifiSignActivity.class);
                startActivity(signIntent);
            }
            break;
        case R.id.user_main_recipe_num_row:
            // These pager indexes match the page order built in UserCenterFragment.initPages: 1
            // recipes, 2 reports, 3 collected recipes, 4 collected subjects, 5 material list.
            viewPager.setCurrentItem(1, true);
            break;
        case R.id.user_main_report_row:
            viewPager.setCurrentItem(2, true);
            break;
        case R.id.user_main_collect_recipe_row:
            viewPager.setCurrentItem(3, true);
            break;
        case R.id.user_main_collect_subject_row:
            viewPager.setCurrentItem(4, true);
            break;
        case R.id.user_main_material_row:
            // The jump to page 5 needs isLoggedIn(), while the other count rows switch pages
            // without a check.
            if(isLoggedIn()) {
                viewPager.setCurrentItem(5, true);
            }
            break;
        case R.id.user_main__recipe_row:
            if(isLoggedIn()) {
                Intent msgIntent = new Intent(getActivity(), MsgListActivity.class);
                startActivity(msgIntent);
                // The dot is hidden right after the message list opens; onStart sets it again from
                // the stored flag.
                msgDot.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering is skipped once the fragment no longer has an activity.
        if (getActivity() != null)
            getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expects userInfo to be set. Only the user's own center reads the message flag, which
        // reads as false when it was never stored.
        if (userInfo.uid.equals(app.loginUser.uid)) {
            boolean flag = app.getSharedPreferences("com.solvalor.sprite.msg", Context.MODE_PRIVATE)
                    .getBoolean("com.solvalor.sprite.msg.status", false);
            if (flag) {
                msgDot.setVisibility(View.VISIBLE);
            }else {
                msgDot.setVisibility(View.GONE);
            }

        }
    }

}
