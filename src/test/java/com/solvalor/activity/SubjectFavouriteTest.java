/*
 * Robolectric test of favouring collection 502 from its RecipeListActivity banner button, run
 * against a local RecipeServer. Logged out, a tap opens the login screen, which returns to the
 * list once the session is held. A tap then favours the collection. Each fresh open must show the
 * current state: 已收藏 after favouring, and 收藏 again after the second tap removes it.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import app.runtime.AppRuntime;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Favouring a collection from its recipe list.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectFavouriteTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /** Opens collection 502's list as a home row does and waits until its button shows the label. */
    private static AppDriver openCollection(String label) {
        // The id, title and type extras are passed the way a home row passes them.
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RecipeListActivity.class)
                .putExtra("id", "502").putExtra("title", "十分钟快手菜").putExtra("type", 0));
        // Waits for the button to be shown with the given label, which doubles as the failure
        // message.
        assertTrue(label, app.runUntil(() -> button(app).isShown() && button(app).getText().toString().equals(label), 10000));
        return app;
    }

    private static Button button(AppDriver app) {
        return app.find(R.id.base_banner_right_button);
    }

    @Test
    public void loggedOutOpensLoginThenTheFavouriteIsKeptAndRemoved() {
        AppDriver app = openCollection("收藏");
        button(app).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof LoginActivity, 5000));
        ((EditText) app.find(R.id.login_user_name)).setText("xinshou");
        ((EditText) app.find(R.id.login_user_password)).setText("hello123");
        app.find(R.id.login_button).performClick();
        // After logging in the app returns to the collection list, not to home, with the session
        // held.
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeListActivity && AppRuntime.hasSessionId(), 10000));

        button(app).performClick();
        assertTrue(app.runUntil(() -> button(app).getText().toString().equals("已收藏"), 10000));
        AppDriver again = openCollection("已收藏");
        button(again).performClick();
        assertTrue(again.runUntil(() -> button(again).getText().toString().equals("收藏"), 10000));
        // The third open's own assertion confirms that the removal held.
        openCollection("收藏");
    }
}
