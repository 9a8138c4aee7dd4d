/*
 * Hosts the app's five bottom tabs in a TabHost managed by TabHelper, each tab backed by a
 * fragment class and identified by its tag. onCreate also starts ShareSDK, which onDestroy stops,
 * and asks the application for a version check when the stored check time is over 24 hours old and
 * external storage is mounted. Activity results go on to the fragment of the current tab, a back
 * press needs a second press within two seconds to exit, and Baidu StatService is told of each
 * pause and resume.
 */
package com.solvalor.sprite.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.util.ToastUtil;
import com.solvalor.sprite.util.VersionChecker;

/**
 * 首页Activity
 */

public class MainActivity extends FragmentActivity {

    private LayoutInflater inflater;
    private TabHost tabHost;
    private TabHelper tabHelper;
    private TextView homeTabView;
    private TextView downloadTabView;
    private TextView userTabView;
    private TextView classifyTabView;
    private TextView settingsTabView;

    SpriteApplication app;

    boolean resumed = false;
    /**
     * 退出时间
     */
    private long lastBackPressTime = 0L;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the fragment using the current tab's tag, so the result reaches whichever tab
        // is showing.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(
                tabHost.getCurrentTabTag());
        frag.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumed = true;
        app = (SpriteApplication) getApplication();
        setContentView(2130903079);
        inflater = getLayoutInflater();
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost found by id must be set up before any tab is added.
        tabHost.setup();
        tabHelper = new TabHelper(this, this, tabHost);

        // 首页
        homeTabView = (TextView) inflater.inflate(
                2130903080, null);
        homeTabView.setText("专题");
        homeTabView.setCompoundDrawablesWithIntrinsicBounds(0,
                2130837673, 0, 0);
        homeTabView.setPadding(0, 10, 0, 5);
        // Tab tags such as "home" also identify the tab fragments, which onActivityResult uses, so
        // each tag must be unique.
        tabHelper.addTab(tabHost.newTabSpec("home").setIndicator(homeTabView),
                HomeFragment.class);

        classifyTabView = (TextView) inflater.inflate(
                2130903080, null);
        classifyTabView.setText("分类");
        classifyTabView.setCompoundDrawablesWithIntrinsicBounds(0,
                2130837666, 0, 0);
        classifyTabView.setPadding(0, 10, 0, 5);
        tabHelper.addTab(tabHost.newTabSpec("material").setIndicator(classifyTabView),
                ClassifyFragment.class);

        downloadTabView = (TextView) inflater.inflate(
                2130903080, null);
        downloadTabView.setText("下载");
        downloadTabView.setCompoundDrawablesWithIntrinsicBounds(0,
                2130837669, 0, 0);
        downloadTabView.setPadding(0, 10, 0, 5);
        tabHelper.addTab(tabHost.newTabSpec("download").setIndicator(downloadTabView),
                DownloadFragment.class);

        userTabView = (TextView) inflater.inflate(
                2130903080, null);
        userTabView.setText("我的");
        userTabView.setCompoundDrawablesWithIntrinsicBounds(0,
                2130837682, 0, 0);
        userTabView.setPadding(0, 10, 0, 5);
        tabHelper.addTab(tabHost.newTabSpec("user").setIndicator(userTabView),
                UserCenterFragment.class);

        settingsTabView = (TextView) inflater.inflate(
                2130903080, null);
        settingsTabView.setText("设置");
        settingsTabView.setCompoundDrawablesWithIntrinsicBounds(0,
                2130837679, 0, 0);
        settingsTabView.setPadding(0, 10, 0, 5);
        tabHelper.addTab(tabHost.newTabSpec("settings").setIndicator(settingsTabView),
                SettingsFragment.class);

        // Opens on the first tab added, the subject tab.
        tabHost.setCurrentTab(0);

        // 初始化Sharesdk
        ShareSDK.initSDK(this);

        // 检查版本更新
        SharedPreferences sp = getSharedPreferences(
                "sprite_setting_params", Context.MODE_PRIVATE);

        // Holds the time of the last version check in milliseconds; 0 means no check has been made
        // yet.
        long time = sp.getLong("com.solvalor.sprite.clean.checkversion.time", 0);

        // 24 * 60 * 60 * 1000 is 86,400,000 ms, so a check stored at time t allows the next one
        // only after t + 86,400,000.
        if (time == 0 || System.currentTimeMillis() > time + 24 * 60 * 60 * 1000) {
            // 存储版本检查时间戳
            long currentTime = System.currentTimeMillis();
            // The timestamp is written before the storage test, so a skipped or failed check still
            // waits another full day.
            SharedPreferences.Editor editor = getSharedPreferences("sprite_setting_params",
                    Context.MODE_PRIVATE).edit();
            editor.putLong("com.solvalor.sprite.clean.checkversion.time", currentTime);
            editor.commit();
            // 检查SD卡
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The current version is sent to the application as text, with the callback
                // holding both this activity and the checker.
                VersionChecker vc = new VersionChecker(this);
                app.requestUserCenter(vc.getCurrentVersion() + "", new VersionCheckCallback(
                        this, vc));
            }
        }
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of a back press is handled; everything else goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // lastBackPressTime starts at 0, so the first press always shows the toast; a press at
            // 10,000 ms followed by one at 11,500 ms (1,500 apart) exits, while one at 12,500 ms
            // shows the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                ToastUtil.show(MainActivity.this, "再按一次退出菜谱精灵");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default finish does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Paired with StatService.onResume in onResume so the stats service sees each visible
        // period.
        StatService.onPause(this);
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

}
