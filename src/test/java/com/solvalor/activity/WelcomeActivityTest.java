/*
 * Walks through the app's start with the launcher intent. With nothing stored, the agreement
 * screen appears; accepting it opens MainActivity and is remembered across launches, while
 * refusing it shows a second page. With the agreement flag preset, start-up passes the ad and the
 * home tab fills its list from the server's collections.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the privacy agreement, the start-up ad, and the home tab with the server's collections.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /**
     * Matches the top activity by class, so a subclass of the screen also counts.
     */
    private static boolean on(AppDriver app, Class<?> screen) {
        return screen.isInstance(app.current());
    }

    @Test
    public void acceptingTheAgreementOpensMainAndIsRemembered() {
        AppDriver app = AppDriver.launch();
        app.run(300);
        // On a first launch with no stored flag, the agreement and its accept button are shown.
        assertTrue(app.visibleTexts().contains("同意"));
        app.find(R.id.activity_checkagreement_btn_right).performClick();
        assertTrue(app.runUntil(() -> on(app, MainActivity.class), 15000));

        // A second launch in the same test sees the stored acceptance, so find returns null for
        // the accept button and MainActivity follows.
        AppDriver again = AppDriver.launch();
        again.run(300);
        assertNull(again.find(R.id.activity_checkagreement_btn_right));
        assertTrue(again.runUntil(() -> on(again, MainActivity.class), 15000));
    }

    @Test
    public void refusingTheAgreementShowsTheSecondPage() {
        AppDriver app = AppDriver.launch();
        app.run(300);
        app.find(R.id.activity_checkagreement_btn_left).performClick();
        // These texts are checked right after the click with no waiting, so the second page
        // appears at once and the activity stays WelcomeActivity.
        assertTrue(app.visibleTexts().contains("您若不同意隐私政策，很抱歉我们无法为您提供服务"));
        assertTrue(app.visibleTexts().contains("退出应用"));
        assertTrue(app.visibleTexts().contains("再次查看"));
        assertTrue(on(app, WelcomeActivity.class));
    }

    @Test
    public void startPassesTheAdAndShowsTheServersCollectionsOnHome() {
        // Presetting the flag skips the agreement, so this launch goes through the ad, which must
        // hand over to MainActivity within 15 s.
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> on(app, MainActivity.class), 15000));
        assertTrue(app.runUntil(() -> app.visibleTexts().contains("家常下饭菜大全"), 10000));
        ListView list = app.find(R.id.home_layout_subject_listview);
        // the pull-to-refresh header, the banner and category headers, the first page of 20, the footer
        assertEquals(24, list.getAdapter().getCount());
    }
}
