/*
 * Opens the other-ways list (type 1) for recipe 3007 against the local server and waits for the
 * adapter to hold its rows. It then checks that the passed title and the two recipes that share
 * the main ingredient are on screen, while recipe 3007 itself is not.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Other ways to cook a recipe (type 1): the server's recipes made from the same main ingredient.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeDetailTuiJianListActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    @Test
    public void otherWaysToCookARecipeAreListed() {
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RecipeDetailTuiJianListActivity.class)
                .putExtra("id", "3007").putExtra("type", 1).putExtra("title", "排骨的其他做法"));
        ListView list = app.find(R.id.recip_list_listview_id);
        // the pull-to-refresh header and the load-more footer around the recipes
        assertTrue(app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2, 10000));
        // Lets the list lay out its rows, so that visibleTexts can see the loaded recipe names.
        app.run(300);
        List<String> texts = app.visibleTexts();
        assertTrue(texts.containsAll(List.of("排骨的其他做法", "腌笃鲜", "莲藕排骨汤")));
        // The source recipe must be left out of its own list of alternatives.
        assertFalse(texts.contains("糖醋排骨"));
    }
}
