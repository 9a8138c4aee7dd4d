/*
 * Drives the real app from launch into the classify tab. It checks that tapping a category, and
 * later an ingredient under common ingredients, opens a recipe list matching what the local server
 * returns. Each step finds its target by the text on screen through tappable, and each tap first
 * waits for that text, so the test keeps pace with loading.
 */
package com.solvalor.activity;

import static com.solvalor.activity.HomeFragmentTest.listShows;
import static com.solvalor.activity.HomeFragmentTest.serverTitles;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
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

/**
 * The classify tab: level-1 cells, their level-2 grids, and the recipe lists they open.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest {

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server pick a free port; its base URL goes into the sprite.server
        // property.
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /** The view that takes a tap on the shown text, or null while the text is not shown. */
    private static View tappable(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            // The shown text is often only a label, so the walk climbs to the nearest ancestor
            // that has a click listener, such as the whole cell.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        // Depth-first search in child order; a view that is not a group has no children to scan
        // and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tappable(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(AppDriver app, String text) {
        assertTrue(text, app.runUntil(() -> tappable(app.current().getWindow().getDecorView(), text) != null, 5000));
        tappable(app.current().getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void cellsOpenTheirGridsAndItemsTheirCategorysRecipes() throws Exception {
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        app.find(R.id.main_tab02).performClick();
        tap(app, "菜式");
        tap(app, "家常菜");
        listShows(app, "家常菜", serverTitles("category_getTagRecipeList", "1001", "1", "20", "", ""));

        tap(app, "常见食材");
        tap(app, "常见食材");
        tap(app, "蔬菜");
        // tap searches only the current activity, so the test waits for the new screen before
        // looking for its items.
        assertTrue(app.runUntil(() -> app.current() instanceof ClassifyAllActivity, 5000));
        tap(app, "叶菜类");
        tap(app, "白菜");
        listShows(app, "白菜", serverTitles("ingredient_getIngredientRecipeList", "5001", "1", "20", "", "false", ""));
    }
}
