/*
 * Opens recipe 3007's detail and tests two extras. The recommended card must show the server's
 * first weekly recommendation and open it, and the card's title row must open a 热门菜谱 list equal to
 * the server's first page of 20; both expectations come from HomeFragmentTest.serverTitles and
 * listShows. Tapping the second step's picture must open ImagePreviewActivity at that picture,
 * checked by comparing the top-left pixel of the shown page with the same pixel of the image
 * fetched from the server, and by the "2/4" indicator.
 */
package com.solvalor.activity;

import static com.solvalor.activity.HomeFragmentTest.listShows;
import static com.solvalor.activity.HomeFragmentTest.serverTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

/**
 * A recipe detail's recommended card and its 查看更多 list, and its pictures full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeDetailExtrasTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /** Opens 糖醋排骨's detail as a recipe list row does. */
    private static AppDriver openDetail() {
        // Opened with only the id extra.
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class)
                .putExtra("id", "3007"));
        assertTrue(app.runUntil(() -> title(app).equals("糖醋排骨"), 10000));
        return app;
    }

    /**
     * Returns "" while the title view is absent, so waits can poll it on any screen.
     */
    private static String title(AppDriver app) {
        TextView title = app.find(R.id.recipe_detail_port_title);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void recommendedCardOpensItsRecipeAndMoreListsTheRecommended() throws Exception {
        AppDriver app = openDetail();
        // Asking for a page of one gives the recommendation the card should show.
        String first = serverTitles("recipe_getRecommendClassifyWeekRecipeList", "1", "1").get(0);
        ViewGroup card = app.find(R.id.recipe_detail_port_tuijian_recipe_layout);
        assertTrue(app.runUntil(() -> card.isShown() && app.visibleTexts().contains(first), 10000));
        card.findViewById(R.id.recipe_list_item_child_recipe).performClick();
        assertTrue(app.runUntil(() -> title(app).equals(first), 10000));
        // Finishing the recommended recipe returns to 糖醋排骨's detail.
        app.current().finish();

        assertTrue(app.runUntil(() -> title(app).equals("糖醋排骨"), 5000));
        app.find(R.id.recipe_detail_port_tuijian_recipe_title_layout).performClick();
        listShows(app, "热门菜谱", serverTitles("recipe_getRecommendClassifyWeekRecipeList", "1", "20"));
    }

    /** The top-left colour of the picture on the preview's shown page, or 0 while it has none. */
    private static int shownColour(AppDriver app) {
        // A page is the shown one when its left edge equals the pager's scroll offset: with pages
        // 480 wide, showing index 1 scrolls to 480, where the second page's left edge lies.
        ViewPager pager = app.find(R.id.lay_image_preview_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() && page.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(0, 0);
            }
        }
        // 0 also covers a page whose bitmap has not loaded yet, so the wait keeps polling.
        return 0;
    }

    @Test
    public void aStepPictureOpensThePreviewAtThatPicture() throws Exception {
        AppDriver app = openDetail();
        ViewGroup steps = app.find(R.id.recipe_detail_port_steps_layout);
        // Child 1 of the steps layout is the second step, whose big picture is 3007-2-big.png.
        steps.getChildAt(1).findViewById(R.id.recipe_detail_port_step_item_image).performClick();
        int colour;
        try (InputStream picture = new URL(System.getProperty("sprite.server") + "/img/step/3007-2-big.png").openStream()) {
            // The expected colour comes from decoding the server's own image.
            colour = BitmapFactory.decodeStream(picture).getPixel(0, 0);
        }
        assertTrue(app.runUntil(() -> app.current() instanceof ImagePreviewActivity && shownColour(app) == colour, 10000));
        // The indicator reads position over count: the second of four pictures.
        assertEquals("2/4", ((TextView) app.find(R.id.lay_image_preview_indicator)).getText().toString());
    }
}
