/*
 * Tests the login screen against a local recipe server. logIn opens LoginActivity, types a
 * username and password and taps the button without waiting, so each test decides how long to let
 * the app run. A correct password must end with the screen closed, session id 1001 set and the
 * username stored in AppPrefs; a wrong one must leave the screen open and no session.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solvalor.AppDriver;
import com.solvalor.core.AppPrefs;
import com.solvalor.sprite.R;

import app.runtime.AppRuntime;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logging in with a username and password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    private static AppDriver logIn(String name, String password) {
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) app.find(R.id.login_user_name)).setText(name);
        ((EditText) app.find(R.id.login_user_password)).setText(password);
        app.find(R.id.login_button).performClick();
        return app;
    }

    @Test
    public void rightPasswordLogsInKeepsTheUserAndCloses() {
        AppDriver app = logIn("xiaochu", "123456");
        // current() being null means the login screen finished and nothing else was opened.
        assertTrue(app.runUntil(() -> app.current() == null && AppRuntime.hasSessionId(), 10000));
        assertEquals("1001", AppRuntime.getSessionId());
        assertEquals("xiaochu", AppPrefs.getUserInfo(RuntimeEnvironment.getApplication()).username);
    }

    @Test
    public void wrongPasswordKeepsTheScreenAndNobodyLoggedIn() {
        AppDriver app = logIn("xiaochu", "654321");
        // A failure gives nothing to wait for, so the app runs a fixed 2000 ms before the checks.
        app.run(2000);
        assertTrue(app.current() instanceof LoginActivity);
        assertFalse(AppRuntime.hasSessionId());
    }
}
