/*
 * Robolectric tests of the user centre's count rows, run against a local RecipeServer. logIn is
 * package-visible and is also used by ShoppingListTest. ROWS and HEADERS are parallel arrays: row
 * i opens pager page i + 1, whose header must read HEADERS[i]. rowsOpenTheirPages taps each row
 * from page 0 and checks the page and its indicator dot, then sets page 0 again before the next
 * row. The test runs it on the logged-in user's own profile with five rows and on user 1002's with
 * four, where the shopping-list row is hidden.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import app.runtime.AppRuntime;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user centre's count rows and the pages they open.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /** Logs in on the login screen and waits until the app holds the session. */
    static void logIn(String name, String password) {
        AppDriver login = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.find(R.id.login_user_name)).setText(name);
        ((EditText) login.find(R.id.login_user_password)).setText(password);
        login.find(R.id.login_button).performClick();
        // A null current activity means the login screen finished and nothing replaced it. The
        // session id confirms the log-in worked.
        assertTrue(login.runUntil(() -> login.current() == null && AppRuntime.hasSessionId(), 10000));
    }

    /** Each count row with the header of the page it should open, in page order from 1. */
    private static final int[] ROWS = {R.id.user_center_page_main_bottom_release_recipe_button,
            R.id.user_center_page_main_bottom_report_button, R.id.user_center_page_main_bottom_collect_recipe_button,
            R.id.user_center_page_main_bottom_collect_subject_button, R.id.user_center_page_main_bottom_material_button};
    /**
     * HEADERS[i] is the header of the page that ROWS[i] opens.
     */
    private static final String[] HEADERS = {"发布的菜谱", "作品", "收藏的菜", "收藏的专题", "购物清单"};

    /** The header text of the pager's current page. */
    private static String header(ViewPager pager) {
        // A page's view is null until its fragment is created. header then returns null, and
        // callers keep waiting.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        TextView header = page == null ? null : page.findViewById(R.id.user_center_page_top_header_name);
        return header == null ? null : header.getText().toString();
    }

    /** Taps each row from the main page: its page shows with its header and its dot chosen; then swipes back. */
    private static void rowsOpenTheirPages(AppDriver app, int rows) {
        assertTrue(app.runUntil(() -> app.find(R.id.user_center_page_main_bottom_release_recipe_button) != null, 10000));
        ViewPager pager = app.find(R.id.user_layout_viewpager);
        ViewGroup dots = app.find(R.id.user_layout_indicator);
        // One dot for page 0 plus one for each row's page.
        assertEquals(rows + 1, dots.getChildCount());
        for (int i = 0; i < rows; i++) {
            int page = i + 1;
            app.find(ROWS[i]).performClick();
            assertTrue(HEADERS[i], app.runUntil(() -> pager.getCurrentItem() == page
                    && HEADERS[page - 1].equals(header(pager)), 10000));
            for (int d = 0; d <= rows; d++) {
                // Only the current page's dot may use the selected drawable. getCreatedFromResId
                // tells which resource each background was loaded from.
                assertEquals(d == page ? R.drawable.android_page_point_select : R.drawable.android_page_point_normal,
                        shadowOf(dots.getChildAt(d).getBackground()).getCreatedFromResId());
            }
            // The rows live on page 0, so the next tap waits until the first row is shown there
            // again.
            pager.setCurrentItem(0);
            assertTrue(app.runUntil(() -> app.find(ROWS[0]) != null && app.find(ROWS[0]).isShown(), 5000));
        }
    }

    @Test
    public void countRowsOpenTheirPagesOnMyProfileAndAnotherUsers() {
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        logIn("xiaochu", "123456");
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        app.find(R.id.main_tab04).performClick();
        rowsOpenTheirPages(app, 5);

        AppDriver other = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("uid", "1002"));
        // "laozhang" is the name the server gives uid 1002, and its appearance shows that profile
        // has loaded.
        assertTrue(other.runUntil(() -> other.visibleTexts().contains("laozhang"), 10000));
        // Only four rows are tapped, so the fifth, the shopping list, is never opened for another
        // user.
        rowsOpenTheirPages(other, 4);
        assertFalse(other.find(R.id.user_center_page_main_bottom_material_button).isShown());
    }
}
