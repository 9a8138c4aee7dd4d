/*
 * Opens the portrait detail of recipe 3007 against the local RecipeServer and checks its
 * ingredients, steps, tips and comment count against the constants below. It then taps the third
 * step to enter the landscape ViewPager and walks the pages to the cover page. From the cover it
 * opens the tips screen, returns, and opens the ingredient screen, where the same ingredient map
 * must appear. The ingredient map is built twice in the single shared `shown` map, which is
 * cleared in between. The text helpers and `page` read the views that AppDriver finds by id on the
 * current screen.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A recipe's detail from the server, and its steps in landscape with the tips and ingredient pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeDetailLandActivityTest {

    /** 糖醋排骨 (3007) as seeded: its three ingredient groups merged, its steps and its tips. */
    static final Map<String, String> INGREDIENTS = Map.of("排骨", "500克", "生姜", "3片", "熟白芝麻", "少许",
            "醋", "3勺", "白糖", "3勺", "生抽", "2勺", "料酒", "1勺");
    /**
     * Order matters: the i-th child of the portrait steps layout is compared with entry i, and the
     * landscape page labelled "n/4" is compared with entry n-1.
     */
    private static final List<String> STEPS = List.of("排骨剁小段，冷水下锅焯水，捞出控干。",
            "油温六成热下排骨炸到表面微黄，捞出复炸一次。", "锅里留少许油，加糖、醋、生抽和半碗水烧开。",
            "倒入排骨小火烧十分钟，大火收汁，撒芝麻。");
    /**
     * Checked twice: once in the portrait tips text and once among the visible texts of the
     * landscape tips screen.
     */
    private static final String TIPS = "糖和醋按一比一调，酸甜最平衡，可以按口味微调。";

    @BeforeClass
    public static void startServer() {
        // Runs once per class, so the server's base URL is in the sprite.server system property
        // before any activity in this test starts.
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /** The text of the text view with the id in the view, or on the current screen. */
    static String text(View view, int id) {
        // Fails with a ClassCastException if the id names a view that is not a TextView, and with
        // a NullPointerException if the id is not found under the view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Same as above, but the view is looked up through AppDriver.find on whichever activity is
     * current.
     */
    static String text(AppDriver app, int id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The pager's page on screen. */
    private static View page(ViewPager pager) {
        // A ViewPager lays its page views side by side, and when it is settled the current page's
        // left edge equals the pager's scrollX.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Null while a page change is still scrolling or before layout, so every caller tests for
        // null before reading a page.
        return null;
    }

    @Test
    public void detailShowsTheRecipeAndAStepOpensItsLandscapePages() {
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class)
                .putExtra("id", "3007"));
        TextView title = app.find(R.id.recipe_detail_port_title);
        // The detail loads from the server asynchronously, so the title is polled for up to 10 s
        // instead of being read once.
        assertTrue(app.runUntil(() -> title.getText().toString().equals("糖醋排骨"), 10000));
        ViewGroup material = app.find(R.id.recipe_detail_port_material_layout);
        Map<String, String> shown = new HashMap<>();
        // Each row shows up to two ingredients: text11/text12 hold the left name and amount, and
        // text21/text22 hold the right pair. For example, the 7 ingredients fill 4 rows, and the
        // last row's right name is blank and is skipped.
        for (int i = 0; i < material.getChildCount(); i++) {
            View row = material.getChildAt(i);
            shown.put(text(row, R.id.recipe_detail_port_ancillary_item_text11),
                    text(row, R.id.recipe_detail_port_ancillary_item_text12));
            if (!text(row, R.id.recipe_detail_port_ancillary_item_text21).isEmpty()) {
                shown.put(text(row, R.id.recipe_detail_port_ancillary_item_text21),
                        text(row, R.id.recipe_detail_port_ancillary_item_text22));
            }
        }
        // Map equality ignores order, so the rows may list ingredient groups in any sequence as
        // long as every name and amount matches.
        assertEquals(INGREDIENTS, shown);
        ViewGroup steps = app.find(R.id.recipe_detail_port_steps_layout);
        assertEquals(STEPS.size(), steps.getChildCount());
        for (int i = 0; i < STEPS.size(); i++) {
            assertEquals(STEPS.get(i), text(steps.getChildAt(i), R.id.recipe_detail_port_step_item_descr));
        }
        assertEquals(TIPS, ((TextView) app.find(R.id.recipe_detail_port_tips_text)).getText().toString());
        // The comment count for recipe 3007 is expected to be "2".
        assertEquals("2", ((TextView) app.find(R.id.recipe_detail_port_all_comment_num)).getText().toString());

        // the third step opens the landscape pages at that step; paging on reaches the cover page
        steps.getChildAt(2).performClick();
        // Clicking a step starts RecipeDetailLandActivity, which only becomes current once the
        // main looper has run.
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeDetailLandActivity, 5000));
        ViewPager pager = app.find(R.id.recipe_detail_land_viewpager);
        // Steps are 1-based and pager items are 0-based, so step n is at item n-1. After checking
        // step 3 at item 2, setCurrentItem(3) shows step 4; after step 4, setCurrentItem(4) moves
        // past the last step to the cover page.
        for (int step = 3; step <= STEPS.size(); step++) {
            // A copy is needed because the lambda can only capture an effectively final variable.
            int at = step;
            assertTrue(app.runUntil(() -> page(pager) != null
                    && (at + "/4").equals(text(page(pager), R.id.recipe_detail_land_step_item_page_num))
                    && STEPS.get(at - 1).equals(text(page(pager), R.id.recipe_detail_land_step_item_content_text)), 5000));
            // Passing false jumps without the smooth-scroll animation, so the pager settles and
            // `page` can find the next page.
            pager.setCurrentItem(step, false);
        }
        // The cover page is recognised by its cover image, which the step pages do not contain.
        assertTrue(app.runUntil(() -> page(pager) != null
                && page(pager).findViewById(R.id.recipe_detail_land_step_item_cover_image) != null, 5000));
        // This view is kept so that its buttons can still be clicked after returning from the tips
        // screen.
        View cover = page(pager);

        cover.findViewById(R.id.recipe_detail_land_step_item_tips_button).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeDetailLandTipsActivity
                && app.visibleTexts().containsAll(List.of("小贴士", TIPS)), 5000));
        // Finishing the tips activity brings the landscape activity back as current.
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeDetailLandActivity, 5000));
        cover.findViewById(R.id.recipe_detail_land_step_item_material_button).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeDetailLandMaterialActivity, 5000));
        ViewGroup rows = app.find(R.id.recipe_detail_land_material_layout_id);
        shown.clear();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only ViewGroup children are treated as rows. Each row holds one ingredient, with the
            // name in child 0 and the amount in child 1.
            if (rows.getChildAt(i) instanceof ViewGroup) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                shown.put(((TextView) row.getChildAt(0)).getText().toString(),
                        ((TextView) row.getChildAt(1)).getText().toString());
            }
        }
        // The landscape screen must merge the ingredient groups exactly as the portrait one does.
        assertEquals(INGREDIENTS, shown);
    }
}
