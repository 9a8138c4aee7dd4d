/*
 * Opens recipe 3007's detail, waits for its author's name, then taps the avatar to reach that
 * author's UserCenterActivity. The profile's four counters are checked against the server's data,
 * then the published-recipes button switches the ViewPager to page 1, whose list must hold the
 * first page of 20. The header there still reports 21, so the counter comes from the total and not
 * from the rows loaded.
 */
package com.solvalor.activity;

import static com.solvalor.activity.RecipeDetailLandActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another user's profile, opened from the author of a recipe's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherUserProfileTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    @Test
    public void authorOfARecipeShowsTheirNameCountsAndPublishedRecipes() {
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class)
                .putExtra("id", "3007"));
        TextView author = app.find(R.id.recipe_detail_port_username);
        assertTrue(app.runUntil(() -> author.getText().toString().equals("laozhang"), 10000));
        app.find(R.id.recipe_detail_port_usercover).performClick();
        // Waits until the profile shows the name and the published counter; the null check keeps
        // text from reading a view not yet inflated.
        assertTrue(app.runUntil(() -> app.current() instanceof UserCenterActivity
                && app.visibleTexts().contains("laozhang")
                && app.find(R.id.user_center_page_main_bottom_release_recipe_num) != null
                && "21个".equals(text(app, R.id.user_center_page_main_bottom_release_recipe_num)), 10000));
        // The other counters are read only after the wait above, when the profile data has
        // arrived.
        assertEquals("4个", text(app, R.id.user_center_page_main_bottom_report_num));
        assertEquals("3个", text(app, R.id.user_center_page_main_bottom_collect_recipe_num));
        assertEquals("0个", text(app, R.id.user_center_page_main_bottom_collect_subject_num));

        ViewPager pager = app.find(R.id.user_layout_viewpager);
        app.find(R.id.user_center_page_main_bottom_release_recipe_button).performClick();
        // Page 1 is the one the button selects, as the pager check below confirms.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        ListView list = page.findViewById(R.id.user_center_page_recipe_list_layout_id);
        // the first page of 20, newest first, between the pull-to-refresh header and the load-more footer
        assertTrue(app.runUntil(() -> pager.getCurrentItem() == 1 && list.getAdapter() != null
                && list.getAdapter().getCount() == 20 + 2
                && list.findViewById(R.id.recipe_list_item_child_title_tv) != null, 10000));
        // The header counts all 21 published recipes while only 20 rows are loaded.
        assertEquals("21个", text(page, R.id.user_center_page_top_header_num));
        // Looking the title up on the list finds the first row, the newest recipe.
        assertEquals("番茄炒蛋", text(list, R.id.recipe_list_item_child_title_tv));
    }
}
