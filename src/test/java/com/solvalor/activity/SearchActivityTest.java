/*
 * Robolectric tests that drive the whole app through AppDriver against a local RecipeServer. Each
 * test marks the agreement accepted, launches the app, taps the home search bar and then works the
 * search screen. Results are checked against titles fetched from the same server with
 * HomeFragmentTest.serverTitles, so the expected lists follow the server's data. The history
 * checks read the history list's rows as they are drawn, heading row included, and delete entries
 * through each row's right-hand image.
 */
package com.solvalor.activity;

import static com.solvalor.activity.HomeFragmentTest.listShows;
import static com.solvalor.activity.HomeFragmentTest.serverTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching from the home tab's search bar, and the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system pick a free port. The resulting base URL is set as the
        // "sprite.server" system property once, before any test in the class runs.
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    private static AppDriver openSearch() {
        // The agreement flag is written to the preferences before launch. The wait below allows 15
        // s for MainActivity to come up.
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        AppDriver app = AppDriver.launch();
        // Each runUntil result is asserted, so a timeout fails at the step that stalled instead of
        // at a later lookup.
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        app.find(R.id.search_layout_rl).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof SearchActivity, 5000));
        return app;
    }

    /** Picks the type tab, types the text and taps 搜索. */
    private static void search(AppDriver app, int tab, String text) {
        app.find(tab).performClick();
        ((EditText) app.find(R.id.classify_top_search_edittext)).setText(text);
        app.find(R.id.classify_top_search_button).performClick();
    }

    /**
     * Waits up to 10 s until the view exists and its text equals the given text exactly. The
     * expected text doubles as the failure message.
     */
    private static void shows(AppDriver app, int id, String text) {
        assertTrue(text, app.runUntil(() -> app.find(id) != null
                && ((TextView) app.find(id)).getText().toString().equals(text), 10000));
    }

    @Test
    public void byNameByIngredientWithItsCountAndByCollectionButNotEmpty() throws Exception {
        AppDriver app = openSearch();
        search(app, R.id.search_recipename_type_id, "豆腐");
        // A search by name must list exactly the server's first page of 20 titles for the text,
        // under the heading 搜 “豆腐”.
        listShows(app, "搜 “豆腐”", serverTitles("search_getRecipeListByName", "豆腐", "1", "20"));

        search(app, R.id.search_material_type_id, "豆腐");
        // The count is the size of the server's answer for a 200-row page, taken as the full
        // total. For example, 7 matches must show "7个", while the list below holds only the first
        // 20.
        shows(app, R.id.search_resoult_num, serverTitles("search_getRecipeListByIngredient", "豆腐", "1", "200").size() + "个");
        listShows(app, "搜 “豆腐”", serverTitles("search_getRecipeListByIngredient", "豆腐", "1", "20"));

        search(app, R.id.search_subject_type_id, "早餐");
        assertTrue(app.runUntil(() -> app.current() instanceof SubJectListActivity, 5000));
        shows(app, R.id.home_child_special_title, "一周早餐不重样");
        ListView subjects = app.find(R.id.subject_list_listview_id);
        // Header views come before the data rows, so the first collection sits at the index equal
        // to the header count. performItemClick takes that row's view, its position and the
        // adapter's id for it.
        int row = subjects.getHeaderViewsCount();
        subjects.performItemClick(subjects.getChildAt(row), row, subjects.getAdapter().getItemId(row));
        // The tapped collection's recipes must match what the server lists for collection 503,
        // with the page title shown as the list heading.
        listShows(app, "早起十分钟，元气一整天", serverTitles("collect_getCollectRecipeList", "503", "1", "20", ""));
        app.current().finish();

        assertTrue(app.runUntil(() -> app.current() instanceof SearchActivity, 5000));
        // With empty text on the name tab, nothing opens. After 300 ms the search screen is still
        // current and the latest toast is the search_msg_null string.
        search(app, R.id.search_recipename_type_id, "");
        app.run(300);
        assertTrue(app.current() instanceof SearchActivity);
        assertEquals(app.current().getString(R.string.search_msg_null), ShadowToast.getTextOfLatestToast());
    }

    /** The search history's rows as shown. */
    private static List<String> history(AppDriver app) {
        // getChildCount counts only the rows laid out on screen. In the expected lists, row 0 is
        // the "搜索记录" heading.
        ListView list = app.find(R.id.search_history_listview_id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.search_history_list_item_text)).getText().toString());
        }
        return rows;
    }

    /**
     * Taps the right-hand image of the given drawn row, then waits until the drawn rows equal the
     * expected rest. The expected list is also the failure message.
     */
    private static void delete(AppDriver app, int row, List<String> left) {
        ListView list = app.find(R.id.search_history_listview_id);
        list.getChildAt(row).findViewById(R.id.search_history_list_item_right_image).performClick();
        assertTrue(left.toString(), app.runUntil(() -> history(app).equals(left), 5000));
    }

    @Test
    public void historyIsKeptAfterReopeningAndEntriesAreDeletedOneOrAll() {
        AppDriver app = openSearch();
        // The same text searched on both tabs gives two entries, told apart by the (菜名) and (食材)
        // suffixes.
        for (int tab : new int[] {R.id.search_recipename_type_id, R.id.search_material_type_id}) {
            search(app, tab, "鸡蛋");
            assertTrue(app.runUntil(() -> app.current() instanceof RecipeListActivity, 5000));
            app.current().finish();
            assertTrue(app.runUntil(() -> app.current() instanceof SearchActivity, 5000));
        }
        // Both the search screen and the process-level state are left, and a new search screen is
        // opened from home. Its history must still hold both entries, name first.
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 5000));
        app.find(R.id.search_layout_rl).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof SearchActivity
                && history(app).equals(List.of("搜索记录", "鸡蛋 (菜名)", "鸡蛋 (食材)")), 5000));
        delete(app, 1, List.of("搜索记录", "鸡蛋 (食材)"));
        // Tapping the heading row's image clears every entry, and the heading goes with them.
        delete(app, 0, List.of());
    }

    @Test
    public void aSearchTextHoldingAPipeIsShownInTheHistory() {
        AppDriver app = openSearch();
        // The pipe is part of the text. The history entry must show it whole, followed by the
        // tab's suffix.
        search(app, R.id.search_recipename_type_id, "番茄|鸡蛋");
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeListActivity, 5000));
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() instanceof SearchActivity
                && history(app).equals(List.of("搜索记录", "番茄|鸡蛋 (菜名)")), 5000));
    }
}
