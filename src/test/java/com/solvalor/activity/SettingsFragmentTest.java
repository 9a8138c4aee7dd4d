/*
 * Robolectric tests of the Settings tab (main_tab05) and of the account it logs in and out of, run
 * against one local RecipeServer per class. The server is kept in a static field so that tests can
 * change what it returns and read what it received through ServerState. Before every test, setUp
 * stores the agreement as accepted, records the update check time as now and grants storage
 * permission. The helpers find list rows by their drawn text. They log in and out through the real
 * screens and dialog, and restart imitates a new process by building the Application class again
 * over the same base context.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.core.AppPrefs;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import app.runtime.AppRuntime;
import localserver.RecipeServer;
import localserver.ServerState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Settings tab: its rows (update check, the help pages, clearing the cache, feedback, the partner
 * app) and the account it logs in and out of (across starts, third-party log-in, the deletion request).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Shared by every test in the class. ServerState calls use it to change its data and to read
     * the feedback and requests it recorded.
     */
    private static RecipeServer server;

    @BeforeClass
    public static void startServer() {
        server = RecipeServer.start("127.0.0.1", 0);
        // The property is set before any test launches the app. Port 0 lets the system choose a
        // free port.
        System.setProperty("sprite.server", server.getBaseUrl());
    }

    /**
     * The agreement was accepted and today's update check made on an earlier start; the storage
     * permission is granted.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DialogUtil.putBoolean(app, "CheckAgreement", "state", true);
        AppPrefs.setCheckVersionTime(app, System.currentTimeMillis());
        // The permissions are granted on the shadow of the Application, so they hold for every
        // activity that is opened from it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static AppDriver openSettings() {
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        app.find(R.id.main_tab05).performClick();
        // 200 ms lets the tab switch finish, because the helpers below read views without waiting.
        app.run(200);
        return app;
    }

    private static void tapRow(AppDriver app, String text) {
        ListView list = app.find(R.id.settings_app_info_setting_listview);
        // The index is the row's position among the drawn children, and it is passed as both
        // position and id. A text that is not drawn fails with "no row".
        int i = rows(app).indexOf(text);
        assertTrue("no row " + text, i >= 0);
        list.performItemClick(list.getChildAt(i), i, i);
    }

    /** Settings → 登录, back on Settings once the user's data came. */
    private static void logIn(AppDriver app, String name, String password) {
        app.find(R.id.settings_unlogin_top_login_button).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof LoginActivity, 5000));
        ((EditText) app.find(R.id.login_user_name)).setText(name);
        ((EditText) app.find(R.id.login_user_password)).setText(password);
        app.find(R.id.login_button).performClick();
        // The log-out row showing on Settings is taken as the sign that the user's data arrived.
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity
                && app.find(R.id.settings_app_info_setting_logout).isShown(), 10000));
    }

    private static void logOut(AppDriver app) {
        app.find(R.id.settings_app_info_setting_logout).performClick();
        // Confirms the log-out dialog with its positive button. The next 200 ms give the app time
        // to act on it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(200);
    }

    /** The user centre tab opens it only for a logged-in user; otherwise Settings stays with its 登录 button. */
    private static boolean userCentreOpens(AppDriver app) {
        app.find(R.id.main_tab04).performClick();
        app.run(200);
        // True only when tab04 ended up selected and Settings' 登录 button is no longer shown.
        return app.find(R.id.main_tab04).isSelected() && !app.find(R.id.settings_unlogin_top_login_button).isShown();
    }

    private static List<String> rows(AppDriver app) {
        ListView list = app.find(R.id.settings_app_info_setting_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.settings_appinfo_item_text)).getText().toString());
        }
        return rows;
    }

    /**
     * A new start of the app's process: nothing stays in memory; Android creates the manifest's
     * application class anew and calls its onCreate. The preferences stay on disk.
     */
    private static void restart(AppDriver app) throws Exception {
        app.current().finish();
        // The wait ends only when no activity is current, so nothing from the old run is left on
        // screen.
        assertTrue(app.runUntil(() -> app.current() == null, 2000));
        // Clears AppRuntime's bridge so that in-memory session state cannot carry over into the
        // fresh start.
        AppRuntime.setBridge(null, null, null);
        Application running = RuntimeEnvironment.getApplication();
        // Builds the application class named in the manifest's application info. It is attached
        // through the hidden Application.attach to the running app's base context, so it sees the
        // same files and preferences on disk, and then its onCreate runs.
        Application fresh = (Application) Class.forName(running.getApplicationInfo().className)
                .getDeclaredConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(Application.class, fresh, "attach",
                ClassParameter.from(Context.class, running.getBaseContext()));
        fresh.onCreate();
    }

    /** UiUtils shows its toasts from a thread of their own: waits for the text to be the latest. */
    private static boolean toast(AppDriver app, String text) {
        // Only the latest toast is compared. An earlier toast with the same text that was later
        // replaced does not count.
        return app.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void updateCheckOffersTheServersNewerVersionAndInstallsItElseSaysUpToDate() throws Exception {
        // External storage is mounted because the downloaded package is stored under
        // getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver app = openSettings();
        tapRow(app, "检测新版本");
        // ProgressDialog is an AlertDialog subclass. Excluding it makes the wait skip the progress
        // shown while the check runs and stop at the offer dialog.
        assertTrue(app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title and the release notes come from the server's release data.
        assertEquals("发现新版本 [更新日期:2024-06-18]", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1. 首页专题浏览更流畅"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // runUntilStarted returns the next intent the app starts within 10 s, here the installer
        // after the download.
        Intent install = app.runUntilStarted(10000);
        File apk = new File(app.current().getExternalFilesDir(null), "cookbook/download/apk/sprite-2.5.0.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A FileProvider URI whose external_files path maps to the file under
        // getExternalFilesDir(null).
        assertEquals(Uri.parse("content://com.solvalor.sprite.fileprovider/external_files/cookbook/download/apk/sprite-2.5.0.apk"),
                install.getData());
        assertTrue(apk.length() > 0);
        // Reading the URI through the content resolver must give as many bytes as the file holds.
        // This shows the URI resolves to the downloaded package.
        try (InputStream in = app.current().getContentResolver().openInputStream(install.getData())) {
            assertEquals(apk.length(), in.readAllBytes().length);
        }
        assertNotEquals("您的版本已经是最新的！", ShadowToast.getTextOfLatestToast());

        // Sets the server's released version to the app's own version code, so the next check
        // finds nothing newer.
        ServerState.release(server, AppRuntime.getVersionCode());
        app.run(600); // the app drops the same request sent again within 500 ms
        tapRow(app, "检测新版本");
        assertTrue(toast(app, "您的版本已经是最新的！"));
        // The latest dialog is still a ProgressDialog, which means no new offer dialog was opened
        // after the check.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void aboutAgreementAndPrivacyRowsOpenTheirPages() {
        AppDriver app = openSettings();
        // Each pair is a row's text and the asset page that row must load.
        String[][] pages = {{"关于我们", "aboutus.html"}, {"用户协议", "copyright.html"}, {"隐私声明", "privacy.html"}};
        for (String[] page : pages) {
            tapRow(app, page[0]);
            assertTrue(app.runUntil(() -> app.current() instanceof AboutUsActivity, 5000));
            assertEquals(page[0], ((TextView) app.find(R.id.base_banner_title_text)).getText().toString());
            // The pages are loaded from the app's assets and not from the server.
            assertEquals("file:///android_asset/" + page[1], shadowOf((WebView) app.find(R.id.webview)).getLastLoadedUrl());
            app.find(R.id.base_banner_back_button).performClick();
            assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 5000));
        }
    }

    @Test
    public void clearCacheEmptiesTheImageFolders() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver app = openSettings();
        // One image is in the external-storage folder and one in the cache-dir folder. Both are
        // made non-empty so that clearing has something to remove.
        File[] images = {
                new File(Environment.getExternalStorageDirectory(), "meishichina/meishichina/image/a.jpg"),
                new File(app.current().getCacheDir(), "meishichina/meishichina_image/b.jpg")};
        for (File image : images) {
            image.getParentFile().mkdirs();
            Files.write(image.toPath(), new byte[] {1, 2, 3});
        }
        tapRow(app, "清除缓存");
        assertTrue(toast(app, "清除缓存成功!"));
        // Both files must be gone, not just emptied.
        assertFalse(images[0].exists() || images[1].exists());
    }

    @Test
    public void feedbackNeedsAMessageAndReachesTheServerWithTheUserAndTheApp() {
        AppDriver app = openSettings();
        logIn(app, "xiaochu", "123456");
        tapRow(app, "欢迎您提出建议");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The contact field is filled in from the logged-in user's email.
        assertEquals("xiaochu@example.com", ((EditText) dialog.findViewById(R.id.send_contact_edittext_id)).getText().toString());
        dialog.findViewById(R.id.send_content_ok_button).performClick();
        assertTrue(toast(app, "内容不能为空"));
        // With no message the dialog stays open and the server records no feedback.
        assertTrue(dialog.isShowing() && ServerState.feedback(server).isEmpty());

        ((EditText) dialog.findViewById(R.id.send_content_edittext_id)).setText("搜索能按口味筛选就好了");
        dialog.findViewById(R.id.send_content_ok_button).performClick();
        assertTrue(toast(app, "反馈成功"));
        Map<String, String> stored = ServerState.feedback(server).get(0);
        // 1001 is the uid the server gives "xiaochu". The other fields are the message, the
        // pre-filled contact and the app's name and version as the app sends them.
        assertEquals("1001", stored.get("uid"));
        assertEquals("搜索能按口味筛选就好了", stored.get("message"));
        assertEquals("xiaochu@example.com", stored.get("contact"));
        assertEquals("sprite_android", stored.get("appname"));
        assertEquals("2.4.2", stored.get("appver"));
    }

    /** The phone has a browser; the market app is installed only for the second tap. */
    @Test
    public void partnerAppRowOpensTheMarketElseTheBrowser() throws Exception {
        AppDriver app = openSettings();
        // With activity checking on, starting an intent that nothing resolves throws. The app
        // therefore has to choose a link some installed app can view.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the browser is installed, so the https page is expected.
        install("com.android.browser", "https");
        app.find(R.id.settings_app_tuijian_setting_app_1).performClick();
        assertEquals(Uri.parse("https://m.recipe-site.example/app/"), app.runUntilStarted(1000).getData());

        // Once a market-scheme handler exists, the same row opens the market link instead.
        install("com.android.vending", "market");
        app.find(R.id.settings_app_tuijian_setting_app_1).performClick();
        assertEquals(Uri.parse("market://details?id=com.jingdian.tianxiameishi.android"), app.runUntilStarted(1000).getData());
    }

    /** Installs an app whose screen views links of the scheme. */
    private static void install(String packageName, String scheme) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A made-up activity in the given package is enough for intent resolution.
        ComponentName screen = new ComponentName(packageName, packageName + ".ViewActivity");
        packages.addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // An implicit VIEW intent is matched only by a filter with the DEFAULT category and the
        // link's scheme.
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(screen, filter);
    }

    @Test
    public void aFreshStartRestoresTheUserFromTheServerUntilALogOutClearsIt() throws Exception {
        AppDriver app = openSettings();
        logIn(app, "xiaochu", "123456");
        // The sign is changed on the server after log-in. The restored user centre can therefore
        // show it only if it fetches the user again after the restart.
        ServerState.setSign(server, "1001", "周末试试新菜");

        // After the restart a new AppDriver is needed, because the old driver's activities were
        // finished.
        restart(app);
        AppDriver again = openSettings();
        assertTrue(userCentreOpens(again));
        assertTrue(again.runUntil(() -> ((TextView) again.find(R.id.user_center_page_main_sign_text)).getText()
                .toString().equals("周末试试新菜"), 10000));

        again.find(R.id.main_tab05).performClick();
        again.run(200);
        logOut(again);
        // Log-out must clear both the in-memory session and the uid stored in the preferences.
        assertFalse(AppRuntime.hasSessionId());
        assertNull(AppPrefs.getUserInfo(RuntimeEnvironment.getApplication()).uid);
        assertFalse(userCentreOpens(again));

        // The third start finds nothing to restore, so the user centre stays closed.
        restart(again);
        AppDriver third = openSettings();
        assertFalse(AppRuntime.hasSessionId());
        assertFalse(userCentreOpens(third));
    }

    @Test
    public void qqLogInNeedsThePrivacyBoxAndANewNameThatTheServerTakes() {
        AppDriver app = openSettings();
        // Without the privacy box ticked, QQ log-in only shows the toast and stays on
        // MainActivity.
        app.find(R.id.settings_unlogin_top_qqlogin_button).performClick();
        assertTrue(toast(app, "请先阅读并勾选《隐私声明》和《用户协议》！"));
        assertTrue(app.current() instanceof MainActivity);

        app.find(R.id.login_privacy_checkbox_box).performClick();
        app.find(R.id.settings_unlogin_top_qqlogin_button).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof UserNameOccupyActivity, 5000));
        ((EditText) app.find(R.id.username_occupy_edittext)).setText("xiaochu");
        app.find(R.id.base_banner_right_button).performClick();
        assertTrue(toast(app, "用户名已经存在"));
        assertTrue(app.current() instanceof UserNameOccupyActivity);

        ((EditText) app.find(R.id.username_occupy_edittext)).setText("扣扣厨神");
        app.find(R.id.base_banner_right_button).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity
                && app.find(R.id.settings_app_info_setting_logout).isShown(), 10000));
        // The new name becomes both the session's name and the stored user's name.
        assertEquals("扣扣厨神", AppRuntime.getSessionName());
        assertEquals("扣扣厨神", AppPrefs.getUserInfo(RuntimeEnvironment.getApplication()).username);
    }

    @Test
    public void deletionRowOnlyForAnEmptyAccountAndItsRequestReachesTheServer() {
        AppDriver app = openSettings();
        logIn(app, "xiaochu", "123456");
        // The deletion row is drawn for "xinshou" and not for "xiaochu". Logging out in between
        // switches accounts within one run.
        assertFalse(rows(app).contains("账号注销"));
        logOut(app);
        logIn(app, "xinshou", "hello123");
        tapRow(app, "账号注销");
        assertTrue(app.runUntil(() -> app.current() instanceof UserDestroy, 5000));
        // The agreement text is tapped before submitting, and the submit brings up a confirm
        // dialog whose OK button reads 确认申请.
        app.find(R.id.activity_userdestroy_checktext).performClick();
        app.find(R.id.activity_userdestroy_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView ok = confirm.findViewById(R.id.lay_dialog_ok);
        assertEquals("确认申请", ok.getText().toString());
        ok.performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 10000));
        // The first request the server recorded carries xinshou's uid 1004, classify "98" and the
        // title 账号注销.
        Map<String, String> request = ServerState.requests(server).get(0);
        assertEquals("1004", request.get("uid"));
        assertEquals("98", request.get("classify"));
        assertEquals("账号注销", request.get("title"));
    }
}
