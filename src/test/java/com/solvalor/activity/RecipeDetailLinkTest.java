/*
 * Starts RecipeDetailActivity by explicit class name with a VIEW intent, as an outside app would.
 * The intent's URI carries only the query parameters id=3007 and src. The test first checks that
 * the activity is exported, then waits for recipe 3007's title to load from the local server.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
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
 * Another app opening a recipe's detail with a view intent.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeDetailLinkTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    @Test
    public void viewIntentFromAnotherAppOpensThatRecipe() {
        Application app = RuntimeEnvironment.getApplication();
        // Unlike the other detail tests, the recipe id travels as a URI query parameter rather
        // than as an "id" extra, and the URI has no scheme or host.
        Intent view = new Intent(Intent.ACTION_VIEW,
                new Uri.Builder().appendQueryParameter("id", "3007").appendQueryParameter("src", "com.example.reader").build())
                .setClassName(app.getPackageName(), RecipeDetailActivity.class.getName());
        // Another app can only start an activity that is exported, so the manifest entry is
        // checked before the activity is opened.
        assertTrue(app.getPackageManager().resolveActivity(view, 0).activityInfo.exported);
        AppDriver detail = AppDriver.open(view);
        TextView title = detail.find(R.id.recipe_detail_port_title);
        // The title comes from the server, so it is polled for up to 10 s.
        assertTrue(detail.runUntil(() -> title.getText().toString().equals("糖醋排骨"), 10000));
    }
}
