/*
 * Shows a user's profile summary (residence, sex and signature) above rows with counts of released
 * recipes, reports, collected recipes, collected subjects and materials. Each row either switches
 * the base class's viewPager page or starts an activity. initPage creates the local material
 * store, registers a broadcast receiver, binds the views, then draws the profile and requests the
 * counts. Server counts are merged with the local material count before display, and the receiver
 * redraws the profile when the update action arrives. When isSelf() is false, the message and
 * material rows are hidden and the editing and messaging taps do nothing; onDestroy unregisters
 * the receiver.
 */
package com.solvalor.activity;

import app.runtime.AppRuntime;
import app.request.util.StringUtil;
import app.ui.util.DimensionUtils;
import app.telrolor.RecipeMaterialStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalor.bean.UserCenterInfo;
import com.solvalor.bean.UserDataNumBean;
import com.solvalor.core.ApiService;
import com.solvalor.core.AppPrefs;
import com.solvalor.core.ResultCallback;
import com.solvalor.sprite.R;

public class UserCenterMainFragment extends UserCenterPageBaseFragment implements
        View.OnClickListener
{

    /**
     * Counts shown in the bottom rows; starts as an empty bean from initPage and is replaced by
     * each successful server load.
     */
    UserDataNumBean userDataNum;
    /**
     * Local store whose getCount() supplies the material number, because the server result's
     * material_num is overwritten with it.
     */
    RecipeMaterialStore materialCounter;

    /**
     * Registered on the host activity in initPage and unregistered in onDestroy; it reacts only to
     * the user-info update action.
     */
    UserInfoReceiver infoReceiver;

    LinearLayout positionParent;
    TextView resideProvinceText;
    TextView resideCityText;
    LinearLayout sexButton;
    TextView sexText;
    LinearLayout signButton;
    TextView signText;
    RelativeLayout messageLayout;
    TextView messageNewText;
    RelativeLayout releaseRecipeButton;
    TextView releaseRecipeNumText;
    RelativeLayout reportButton;
    TextView reportNumText;
    RelativeLayout collectRecipeButton;
    TextView collectRecipeNumText;
    RelativeLayout collectSubjectButton;
    TextView collectSubjectNumText;
    RelativeLayout materialButton;
    TextView materialNumText;
    View bottomLastLine;

    /**
     * Any message reloads the counts. reload posts here, so the reload runs on the thread
     * that created this handler.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            loadUserData();
        }
    };

    /**
     * Each bottom row maps to a fixed viewPager page index, with animated scrolling: release 1,
     * report 2, collected recipes 3, collected subjects 4, materials 5.
     */
    private void openCollectRecipe()
    {
        viewPager.setCurrentItem(3, true);
    }

    private void openCollectSubject()
    {
        viewPager.setCurrentItem(4, true);
    }

    private void openMaterial()
    {
        viewPager.setCurrentItem(5, true);
    }

    private void openMessages()
    {
        startActivity(new Intent(getActivity(), MsgListActivity.class));
    }

    private void openRelease()
    {
        viewPager.setCurrentItem(1, true);
    }

    private void openReport()
    {
        viewPager.setCurrentItem(2, true);
    }

    /**
     * Looks up every view from rootView, which must already be inflated, and makes this fragment
     * the single click listener; onClick tells rows apart by view id, so a row not registered here
     * never reacts.
     */
    private void bindViews()
    {
        positionParent = (LinearLayout) rootView
                .findViewById(R.id.user_center_page_main_position_parent);
        resideProvinceText = (TextView) rootView
                .findViewById(R.id.user_center_page_main_resideprovince);
        resideCityText = (TextView) rootView
                .findViewById(R.id.user_center_page_main_residecity);
        sexButton = (LinearLayout) rootView
                .findViewById(R.id.user_center_page_main_sex_button);
        sexText = (TextView) rootView
                .findViewById(R.id.user_center_page_main_sex_text);
        signButton = (LinearLayout) rootView
                .findViewById(R.id.user_center_page_main_sign_button);
        signText = (TextView) rootView
                .findViewById(R.id.user_center_page_main_sign_text);

        messageLayout = (RelativeLayout) rootView
                .findViewById(R.id.user_center_page_main_message_layout);
        messageNewText = (TextView) rootView
                .findViewById(R.id.user_center_page_main_message_new);

        releaseRecipeButton = (RelativeLayout) rootView
                .findViewById(R.id.user_center_page_main_bottom_release_recipe_button);
        releaseRecipeNumText = (TextView) rootView
                .findViewById(R.id.user_center_page_main_bottom_release_recipe_num);

        reportButton = (RelativeLayout) rootView
                .findViewById(R.id.user_center_page_main_bottom_report_button);
        reportNumText = (TextView) rootView
                .findViewById(R.id.user_center_page_main_bottom_report_num);

        collectRecipeButton = (RelativeLayout) rootView
                .findViewById(R.id.user_center_page_main_bottom_collect_recipe_button);
        collectRecipeNumText = (TextView) rootView
                .findViewById(R.id.user_center_page_main_bottom_collect_recipe_num);

        collectSubjectButton = (RelativeLayout) rootView
                .findViewById(R.id.user_center_page_main_bottom_collect_subject_button);
        collectSubjectNumText = (TextView) rootView
                .findViewById(R.id.user_center_page_main_bottom_collect_subject_num);

        materialButton = (RelativeLayout) rootView
                .findViewById(R.id.user_center_page_main_bottom_material_button);
        materialNumText = (TextView) rootView
                .findViewById(R.id.user_center_page_main_bottom_material_num);

        bottomLastLine = rootView
                .findViewById(R.id.user_center_page_main_bottom_last_line);

        positionParent.setOnClickListener(this);
        sexButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        releaseRecipeButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        collectRecipeButton.setOnClickListener(this);
        collectSubjectButton.setOnClickListener(this);
        materialButton.setOnClickListener(this);
    }

    /**
     * Requests the count summary for userInfo.uid and draws it on success. Nothing happens when
     * the fragment is detached or no user info is set, and a failure leaves the previous counts on
     * screen.
     */
    private void loadUserData()
    {
        if (getActivity() == null)
            return;

        if (userInfo == null)
            return;

        ApiService.loadUserDataNums(getActivity(), userInfo.uid,
                new ResultCallback()
                {

                    @Override
                    public void onSuccess(Object data)
                    {
                        userDataNum = (UserDataNumBean) data;
                        // The material count comes from the local store, not the server: if the
                        // server says 7 but the store holds 3, the row shows 3.
                        userDataNum.material_num = materialCounter.getCount();
                        showCounts();
                    }

                    @Override
                    public void onFailer(int status)
                    {

                    }
                });

    }

    /**
     * Appends a fixed unit suffix to each count from userDataNum; before the first successful load
     * this shows the initial bean's values.
     */
    private void showCounts()
    {
        releaseRecipeNumText.setText(userDataNum.recipe_getUserRecipeNum
                + "个");
        reportNumText.setText(userDataNum.report_getUserReportNum + "个");
        collectRecipeNumText.setText(userDataNum.fav_getUserFavRecipeNum
                + "个");
        collectSubjectNumText.setText(userDataNum.fav_getUserFavCollectNum
                + "个");
        materialNumText.setText(userDataNum.material_num + "个");
    }

    private void openLocation()
    {
        Intent intent = new Intent(getActivity(),
                UserModifiLocationActivity.class);
        startActivity(intent);
    }

    private void openSexEdit()
    {
        Intent intent = new Intent(getActivity(),
                UserModifiSexActivity.class);
        startActivity(intent);
    }

    private void openSignEdit()
    {
        Intent intent = new Intent(getActivity(),
                UserModifiSignActivity.class);
        startActivity(intent);
    }

    /**
     * Redraws the profile fields and the owner-only rows from userInfo; called at startup and
     * whenever the update broadcast replaces userInfo.
     */
    private void refreshUserInfo()
    {
        if (userInfo == null)
            return;

        resideProvinceText.setText(userInfo.resideprovince);
        resideCityText.setText(userInfo.residecity);

        // The placeholder is used only when both province and city are empty; if just one is set,
        // the other view stays blank.
        if (StringUtil.isEmpty(userInfo.resideprovince)
                && StringUtil.isEmpty(userInfo.residecity))
        {
            resideProvinceText.setText("保密");
        }

        // Only sex values 1 and 2 have their own labels; 0, negative or any other value falls
        // through to the same placeholder used for an unknown residence.
        if (userInfo.sex == 1)
        {
            sexText.setText("男厨夫");
        } else if (userInfo.sex == 2)
        {
            sexText.setText("女厨娘");
        } else
        {
            sexText.setText("保密");
        }


        // An empty signature is replaced with a fixed default text.
        signText.setText(StringUtil.isEmpty(userInfo.plug_sign) ? "主人很懒，啥也没有说"
                : userInfo.plug_sign);

        // On another user's page the message and material rows are hidden. The collected-subject
        // row then becomes the last visible item, so it takes the closing rounded background, and
        // the separator below it is hidden too.
        if (!isSelf())
        {
            messageLayout.setVisibility(View.GONE);
            materialButton.setVisibility(View.GONE);
            collectSubjectButton.setBackgroundResource(R.drawable.corner_list_last_item);
            bottomLastLine.setVisibility(View.GONE);
        } else
        {
            messageLayout.setVisibility(View.VISIBLE);
            materialButton.setVisibility(View.VISIBLE);
            collectSubjectButton.setBackgroundResource(R.drawable.corner_list_item);
            bottomLastLine.setVisibility(View.VISIBLE);
        }
        // setBackgroundResource can replace the view's padding with the drawable's, so the 40dp
        // left inset is reapplied after either background choice.
        collectSubjectButton.setPadding(DimensionUtils
                .dipToPx(getActivity(), 40.0F), 0, 0, 0);
    }

    /**
     * Order matters: the store and the empty bean must exist before loadUserData can merge or show
     * counts, and bindViews must run before refreshUserInfo and loadUserData write to the views.
     */
    @Override
    public void initPage(View view, Bundle savedInstanceState)
    {
        materialCounter = new RecipeMaterialStore(getActivity());
        userDataNum = new UserDataNumBean();

        infoReceiver = new UserInfoReceiver();

        IntentFilter infofilter = new IntentFilter();
        infofilter.addAction("com.solvalor.sprite.updateuserinfo");
        getActivity().registerReceiver(infoReceiver, infofilter);

        bindViews();
        refreshUserInfo();
        loadUserData();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.user_center_page_main;
    }

    /**
     * The message's what value is ignored by the handler, so each call triggers a full count
     * reload.
     */
    public void reload()
    {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v)
    {
        // Rows for collections, released recipes and reports open for any user; location, sex,
        // signature, messages and materials return without action when isSelf() is false.
        switch (v.getId())
        {
            case R.id.user_center_page_main_bottom_collect_recipe_button:
                openCollectRecipe();
                break;
            case R.id.user_center_page_main_bottom_collect_subject_button:
                openCollectSubject();
                break;
            case R.id.user_center_page_main_bottom_material_button:
                if (!isSelf())
                    return;
                openMaterial();
                break;
            case R.id.user_center_page_main_bottom_release_recipe_button:
                openRelease();
                break;
            case R.id.user_center_page_main_bottom_report_button:
                openReport();
                break;
            case R.id.user_center_page_main_message_layout:
                if (!isSelf())
                    return;
                openMessages();
                // INVISIBLE keeps the marker's space, unlike the GONE used in onStart; onStart
                // recomputes the marker from AppPrefs when the fragment starts again.
                messageNewText.setVisibility(View.INVISIBLE);
                break;
            case R.id.user_center_page_main_position_parent:
                if (!isSelf())
                    return;
                openLocation();
                break;
            case R.id.user_center_page_main_sex_button:
                if (!isSelf())
                    return;
                openSexEdit();
                break;
            case R.id.user_center_page_main_sign_button:
                if (!isSelf())
                    return;
                openSignEdit();
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        // The receiver was registered on the activity, so unregistering is done only while the
        // fragment is still attached and is skipped when getActivity() is null.
        if (getActivity() != null)
            getActivity().unregisterReceiver(infoReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The new-message marker is updated only when the shown uid equals the session id; a null,
        // empty or different uid leaves it as it was.
        if (userInfo == null)
            return;
        if (StringUtil.isEmpty(userInfo.uid))
            return;

        if (!userInfo.uid.equals(AppRuntime.getSessionId()))
            return;

        // 显示消息状态
        boolean bShow = AppPrefs.getMsgStatus(getActivity());
        messageNewText.setVisibility(bShow ? View.VISIBLE
                : View.GONE);
    }

    class UserInfoReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Updates are ignored when the runtime has no session id. Otherwise userInfo is
            // replaced by the object AppRuntime.getBridge() holds, which must be a UserCenterInfo,
            // and the profile is redrawn without refetching counts.
            if (intent == null)
                return;

            if (!AppRuntime.hasSessionId())
                return;

            if ("com.solvalor.sprite.updateuserinfo".equals(intent.getAction()))
            {
                userInfo = (UserCenterInfo) AppRuntime.getBridge();
                refreshUserInfo();
            }
        }
    }
}
