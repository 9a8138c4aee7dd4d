/*
 * Logs in as xiaochu before each test, then exercises photo reports. The first test reaches the
 * reports page from the user-centre tab and checks its two reports, their order, the count header
 * and the image tag. It opens the first report and likes it once, moving the count from 1个 to 2个,
 * then visits the recipe and the image preview and backs out to MainActivity. Reopening the report
 * shows the like was kept, and a second like is refused with a toast. The second test opens report
 * 7006 directly and posts a comment, after which the comment list shows it and a count of 2.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import localserver.RecipeServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * My reports page in the user centre, a report's detail with its likes, and a report's comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        // Sets sprite.server to the local server's base URL once for the class.
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /** xiaochu (uid 1001) logs in on the login screen; the agreement was accepted on an earlier start. */
    @Before
    public void logIn() {
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        UserCenterFragmentTest.logIn("xiaochu", "123456");
    }

    /** The shown cells of the reports page (page 2), in order. */
    private static List<View> cells(ViewPager pager) {
        List<View> cells = new ArrayList<>();
        // The reports page is pager item 2; its fragment has no view until it is created, and then
        // the method returns an empty list so callers keep polling.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        ViewGroup list = page == null ? null : page.findViewById(R.id.user_center_page_report_list_id);
        for (int row = 0; list != null && row < list.getChildCount(); row++) {
            // Each row holds up to three cells whose ids are 0, 1 and 2. Only visible cells count,
            // so one row with two reports yields two cells.
            for (int i = 0; i < 3; i++) {
                View cell = list.getChildAt(row).findViewById(i);
                if (cell != null && cell.getVisibility() == View.VISIBLE) {
                    cells.add(cell);
                }
            }
        }
        return cells;
    }

    private static String name(View cell) {
        return ((TextView) cell.findViewById(R.id.user_center_page_report_item_recipe_name)).getText().toString();
    }

    /** Taps the cell and waits for its report's detail with the given like count. */
    private static void openDetail(AppDriver app, View cell, String likes) {
        cell.performClick();
        // The note text picks out the report, and the like count must also match, so a stale count
        // from before a like is not accepted.
        assertTrue(app.runUntil(() -> app.current() instanceof ReportDetailActivity
                && app.visibleTexts().contains("做了双份，第二天带饭。")
                && ((TextView) app.find(R.id.report_detail_like_num_id)).getText().toString().equals(likes), 10000));
    }

    private static int likeIcon(AppDriver app) {
        // Index 0 of the compound drawables is the left one, which carries the like icon.
        return shadowOf(((TextView) app.find(R.id.report_detail_like_num_id)).getCompoundDrawables()[0])
                .getCreatedFromResId();
    }

    @Test
    public void reportsPageListsMyReportsAndALikeIsKeptOnce() {
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        app.find(R.id.main_tab04).performClick();
        // find returns null until the user-centre fragment has its view, so the button is polled
        // first.
        assertTrue(app.runUntil(() -> app.find(R.id.user_center_page_main_bottom_report_button) != null, 10000));
        app.find(R.id.user_center_page_main_bottom_report_button).performClick();
        ViewPager pager = app.find(R.id.user_layout_viewpager);
        // The bottom button switches the pager to item 2, and the two reports load from the
        // server.
        assertTrue(app.runUntil(() -> pager.getCurrentItem() == 2 && cells(pager).size() == 2, 10000));
        assertEquals("番茄炒蛋", name(cells(pager).get(0)));
        assertEquals("可乐鸡翅", name(cells(pager).get(1)));
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        // The header counts the user's reports, so two cells give "2个".
        assertEquals("2个", ((TextView) page.findViewById(R.id.user_center_page_top_header_num)).getText().toString());
        // the cell shows the report's own picture
        assertTrue(cells(pager).get(0).findViewById(R.id.user_center_page_report_item_image).getTag().toString()
                .endsWith("/img/report/7006.png"));

        openDetail(app, cells(pager).get(0), "1个");
        assertEquals(R.drawable.like_icon_normal, likeIcon(app));
        app.find(R.id.report_detail_like_num_id).performClick();
        // A single like must switch the icon to pressed and raise the count from 1个 to 2个.
        assertTrue(app.runUntil(() -> likeIcon(app) == R.drawable.like_icon_pressed
                && ((TextView) app.find(R.id.report_detail_like_num_id)).getText().toString().equals("2个"), 10000));

        // This button opens the recipe the report was made from.
        app.find(R.id.report_detail_go_recipe_id).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeDetailActivity
                && ((TextView) app.find(R.id.recipe_detail_port_title)).getText().toString().equals("番茄炒蛋"), 10000));
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() instanceof ReportDetailActivity, 5000));
        app.find(R.id.report_detail_top_image).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof ImagePreviewActivity, 5000));
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() instanceof ReportDetailActivity, 5000));
        // Finishing the report detail lands back on MainActivity, where the pager still holds the
        // reports page.
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 5000));

        // Reopening shows 2个 and the pressed icon, so the like is stored on the server and not
        // only in the first detail screen.
        openDetail(app, cells(pager).get(0), "2个");
        assertEquals(R.drawable.like_icon_pressed, likeIcon(app));
        app.find(R.id.report_detail_like_num_id).performClick();
        // A second like is refused with a toast and leaves the count at 2个.
        assertTrue(app.runUntil(() -> "您已经喜欢过了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("2个", ((TextView) app.find(R.id.report_detail_like_num_id)).getText().toString());
    }

    @Test
    public void commentPostedOnAReportShowsInItsComments() {
        // Opened directly by id, without the user-centre path; the session from @Before still
        // applies.
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class)
                .putExtra("id", "7006"));
        assertTrue(app.runUntil(() -> app.visibleTexts().contains("做了双份，第二天带饭。"), 10000));
        app.find(R.id.report_detail_all_comment_button).performClick();
        // The existing comment must be listed before a new one is posted.
        assertTrue(app.runUntil(() -> app.current() instanceof CommentListActivity
                && app.visibleTexts().contains("看起来很成功！"), 10000));
        ((TextView) app.find(R.id.comment_bottom_edit_text)).setText("下次我也试试带饭");
        app.find(R.id.comment_bottom_edit_button).performClick();
        // After posting, the new text is in the list and the header's comment count reads "2".
        assertTrue(app.runUntil(() -> app.visibleTexts().contains("下次我也试试带饭")
                && ((TextView) app.find(R.id.comment_list_header_all_comment)).getText().toString().equals("2"), 10000));
    }
}
