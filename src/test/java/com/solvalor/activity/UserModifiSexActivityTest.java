/*
 * Drives the whole app under Robolectric against a local RecipeServer to check the sex editor. A
 * logged-in user opens the user centre tab, sees the current choice marked, switches it and saves.
 * A second logged-in user then opens the first user's profile by uid and must see the new value.
 * The app finds the server through the sprite.server system property, which is set once per class.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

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
 * Editing my sex from the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class UserModifiSexActivityTest {

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system pick a free port; the base URL the server then reports is
        // published as sprite.server before any test launches the app.
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    private static int mark(AppDriver app, int id) {
        // Returns the resource id that the icon's current drawable was created from, so the checks
        // compare plain R.drawable ids; the cast requires the id to name an ImageView.
        return shadowOf(((ImageView) app.find(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void currentSexShowsChosenAndTheOtherIsKeptByTheServer() {
        // With the CheckAgreement flag already true, the launch skips the agreement screen and
        // goes on to MainActivity.
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        UserCenterFragmentTest.logIn("xiaochu", "123456");
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        app.find(R.id.main_tab04).performClick();
        assertTrue(app.runUntil(() -> app.visibleTexts().contains("女厨娘"), 10000));

        app.find(R.id.user_center_page_main_sex_button).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof UserModifiSexActivity, 5000));
        // Before the tap, the girl icon shows the selected point and the boy icon the normal one,
        // which matches what the server holds for this account.
        assertEquals(R.drawable.android_page_point_select, mark(app, R.id.user_modify_sex_girl_checkbox_icon));
        assertEquals(R.drawable.android_page_point_normal, mark(app, R.id.user_modify_sex_boy_checkbox_icon));
        app.find(R.id.user_modify_sex_boy_button).performClick();
        // The icons swap right after the click with no waiting, and the new value reaches the user
        // centre only after the banner's right button is pressed.
        assertEquals(R.drawable.android_page_point_select, mark(app, R.id.user_modify_sex_boy_checkbox_icon));
        assertEquals(R.drawable.android_page_point_normal, mark(app, R.id.user_modify_sex_girl_checkbox_icon));
        app.find(R.id.base_banner_right_button).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity && app.visibleTexts().contains("男厨夫"), 10000));

        // another user sees the new sex on my profile, as the server has it
        UserCenterFragmentTest.logIn("xinshou", "hello123");
        // Logging in as a second account and opening UserCenterActivity for uid 1001 makes the
        // profile come from the server, not from the first session's screen.
        AppDriver other = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("uid", "1001"));
        assertTrue(other.runUntil(() -> other.visibleTexts().contains("xiaochu") && other.visibleTexts().contains("男厨夫"), 10000));
    }
}
