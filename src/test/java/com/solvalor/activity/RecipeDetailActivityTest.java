/*
 * Logs user 1004 in before each test and opens recipe screens by intent with the recipe id and a
 * "from" extra. The favourite test taps collect on recipe 3007, waits for 已收藏, then opens a second
 * detail screen to see that the state comes back from the server. The comment test posts text from
 * CommentListActivity and waits for it to appear among the visible texts.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.core.MSCApp;
import com.solvalor.sprite.R;

import app.runtime.AppRuntime;
import localserver.RecipeServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A recipe's detail, favouring it, and its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /** Logs xinshou (uid 1004, no favourites) in the way the login screen does. */
    @Before
    public void logIn() {
        ((MSCApp) RuntimeEnvironment.getApplication()).loadUserInfo(false, "1004");
        // Runs before each test, so every test starts with a session for 1004 and no favourites.
        assertTrue(new AppDriver().runUntil(AppRuntime::hasSessionId, 10000));
    }

    /**
     * Both screens read the recipe from the "id" extra; "from" is set to "recipe" for each.
     */
    private static AppDriver open(Class<?> screen, String id) {
        return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id", id).putExtra("from", "recipe"));
    }

    @Test
    public void favouringARecipeIsKeptByTheServer() {
        AppDriver detail = open(RecipeDetailActivity.class, "3007");
        TextView title = detail.find(R.id.recipe_detail_port_title);
        assertTrue(detail.runUntil(() -> title.getText().toString().equals("糖醋排骨"), 10000));
        TextView collect = detail.find(R.id.recipe_detail_port_collect_text);
        // Starting from 收藏 shows the later 已收藏 is caused by the tap.
        assertTrue(collect.getText().toString().equals("收藏"));
        detail.find(R.id.recipe_detail_port_collect_button).performClick();
        assertTrue(detail.runUntil(() -> collect.getText().toString().equals("已收藏"), 10000));

        // A fresh screen has no memory of the tap, so 已收藏 there must come from what the server
        // kept.
        AppDriver again = open(RecipeDetailActivity.class, "3007");
        TextView titleAgain = again.find(R.id.recipe_detail_port_title);
        TextView collectAgain = again.find(R.id.recipe_detail_port_collect_text);
        assertTrue(again.runUntil(() -> titleAgain.getText().toString().equals("糖醋排骨")
                && collectAgain.getText().toString().equals("已收藏"), 10000));
    }

    @Test
    public void postedCommentShowsInTheRecipesComments() {
        AppDriver comments = open(CommentListActivity.class, "3007");
        // Waits for the comment header and some loaded text before typing.
        assertTrue(comments.runUntil(() -> comments.find(R.id.comment_list_header_all_comment) != null
                && !comments.visibleTexts().isEmpty(), 10000));
        ((TextView) comments.find(R.id.comment_bottom_edit_text)).setText("酸甜刚好，排骨很嫩");
        comments.find(R.id.comment_bottom_edit_button).performClick();
        // The posted text must show up in the list without reopening the screen.
        assertTrue(comments.runUntil(() -> comments.visibleTexts().contains("酸甜刚好，排骨很嫩"), 10000));
    }
}
