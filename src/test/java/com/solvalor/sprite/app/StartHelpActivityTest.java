package com.solvalor.sprite.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solvalor.AppDriver;
import com.solvalor.activity.MainActivity;
import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first-run guide. Its pages flip only in a window the system shows, as Robolectric's native
 * graphics mode marks windows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHelpActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    @Test
    public void lastPageStartsMainActivity() {
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), StartHelpActivity.class));
        assertTrue(app.runUntil(() -> app.find(R.id.start_button).isShown(), 15000));
        app.find(R.id.start_button).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 10000));
    }
}
