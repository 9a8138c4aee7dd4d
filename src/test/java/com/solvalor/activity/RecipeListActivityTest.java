/*
 * Opens collection 501 against the local server and checks its paging. The first page shows 20
 * recipes. Scrolling to the footer loads the remaining 9, and afterwards the no-more-data text
 * shows while the same activity stays current.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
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

/**
 * A collection's recipes, paged by 20 with load-more.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeListActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    @Test
    public void collectionShowsItsFirstPageAndLoadsTheRestAtTheBottom() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeListActivity.class);
        intent.putExtra("id", "501");
        intent.putExtra("title", "家常下饭菜大全");
        intent.putExtra("type", 0);
        AppDriver app = AppDriver.open(intent);
        ListView list = app.find(R.id.recip_list_listview_id);
        // the pull-to-refresh header and the load-more footer around the recipes
        assertTrue(app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20 + 2, 10000));

        // Selecting the last adapter position, which is the footer, scrolls the list to the
        // bottom; that starts the load of the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        // 29 + 2 means the second request added 9 recipes to the first 20.
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 29 + 2, 10000));
        app.run(500);
        // Once the collection is exhausted, the footer shows the list_no_data_text string.
        assertTrue(app.visibleTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.list_no_data_text)));
        // The bottom load must not navigate anywhere else.
        assertEquals(RecipeListActivity.class, app.current().getClass());
    }
}
