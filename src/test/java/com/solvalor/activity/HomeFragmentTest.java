/*
 * Exercises the home tab against a local recipe server and compares what the app shows with what
 * the server answers directly. serverTitles queries the same server over HTTP for the expected
 * titles; titles reads titles back from a ListView's adapter; listShows waits for a recipe list
 * screen to match, checks its banner title and closes it again. The banner test turns the
 * HomeAdView carousel to a page, taps it, and checks both the screen it opens and the click count
 * the server recorded. listShows, serverTitles and titles are package-level statics, and other
 * test classes import listShows and serverTitles.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;
import com.solvalor.widget.HomeAdView;

import app.media.DialogUtil;
import localserver.RecipeServer;
import localserver.ServerState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's banners and its 最新 / 最热 header.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Kept for the banner test, which reads its base URL and asks ServerState for its recorded
     * clicks.
     */
    private static RecipeServer server;

    @BeforeClass
    public static void startServer() {
        server = RecipeServer.start("127.0.0.1", 0);
        System.setProperty("sprite.server", server.getBaseUrl());
    }

    /** The recipe titles of a list's rows, in order, as its adapter draws them. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // A list whose adapter is null yields an empty list of titles.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for every position; entries
            // without a title view are skipped below.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.recipe_list_item_child_title_tv);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The titles the server answers to one method call, in its order. */
    static List<String> serverTitles(String method, String... params) throws Exception {
        // For serverTitles("recipe_getNewRecipe", "1", "20") the request parameter is
        // {"m":{"recipe_getNewRecipe":["1","20"]}}; the answer holds an array under the same
        // method name.
        String p = new JSONObject().put("m", new JSONObject().put(method, new JSONArray(params))).toString();
        List<String> titles = new ArrayList<>();
        try (InputStream in = new URL(System.getProperty("sprite.server") + "/client/api_test.php?p="
                + URLEncoder.encode(p, "UTF-8")).openStream()) {
            // The body is read whole and decoded as UTF-8 so Chinese titles compare equal to the
            // app's; try-with-resources closes the stream.
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray(method);
            for (int i = 0; i < list.length(); i++) {
                titles.add(list.getJSONObject(i).getString("title"));
            }
        }
        return titles;
    }

    private static AppDriver openHome() {
        // Stored before launch so the app starts with this preference already set.
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity
                && app.visibleTexts().contains("家常下饭菜大全"), 15000));
        return app;
    }

    /** Waits until the recipe list opens with the title and the server's first page, then goes back. */
    static void listShows(AppDriver app, String title, List<String> expected) {
        // The empty-list guard keeps an empty server answer from matching a list that has not
        // loaded yet; the title doubles as the failure message.
        assertTrue(title, app.runUntil(() -> app.current() instanceof RecipeListBaseActivity
                && !expected.isEmpty() && titles(app.find(R.id.recip_list_listview_id)).equals(expected), 10000));
        assertEquals(title, ((TextView) app.find(R.id.base_banner_title_text)).getText().toString());
        // Waiting until the list screen is gone lets the caller continue from the screen that
        // opened it.
        app.current().finish();
        assertTrue(app.runUntil(() -> !(app.current() instanceof RecipeListBaseActivity), 5000));
    }

    /** Turns the carousel to the page and taps it. */
    private static void tap(HomeAdView view, int page) {
        // The loop has no limit, so page must be one the carousel can reach by paging forward.
        while (view.getCurrentPageIndex() != page) {
            view.showNextPage();
        }
        // A down and an up at the same point, both at time 0, make one tap on the shown page.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void collectBannerOpensItsCollectionAndWapBannerItsPageBothCounted() throws Exception {
        AppDriver app = openHome();
        HomeAdView banner = app.find(R.id.home_adview_layout);
        tap(banner, 0);
        // The collection's list is checked against the server's first page of 20 for the same
        // call.
        listShows(app, "家常下饭菜大全", serverTitles("collect_getCollectRecipeList", "501", "1", "20", ""));
        // The tap must also reach the server as exactly one click on that banner.
        assertTrue(app.runUntil(() -> ServerState.bannerClicks(server, "61") == 1, 5000));

        tap(banner, 2);
        assertTrue(app.runUntil(() -> app.current() instanceof WebViewActivity, 5000));
        // The web banner loads a page from the local server instead of opening a list.
        assertEquals(server.getBaseUrl() + "/page/ad/63",
                shadowOf((WebView) app.find(R.id.base_webview_id)).getLastLoadedUrl());
        assertTrue(app.runUntil(() -> ServerState.bannerClicks(server, "63") == 1, 5000));
    }

    @Test
    public void newestAndHottestShowTheServersOrder() throws Exception {
        AppDriver app = openHome();
        app.find(R.id.home_listview_custom_category_left).performClick();
        // The 最新 and 最热 headers each open a list in the server's order for the first page of 20.
        listShows(app, "最新", serverTitles("recipe_getNewRecipe", "1", "20"));
        app.find(R.id.home_listview_custom_category_right).performClick();
        listShows(app, "最热", serverTitles("recipe_getHotRecipe", "1", "20"));
    }
}
