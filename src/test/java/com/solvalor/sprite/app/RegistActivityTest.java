/*
 * Fills RegistActivity with a user name, password and email and submits it to the local
 * RecipeServer. A new name closes the screen, and the same credentials then log in through
 * LoginActivity and set the session and stored user name. A name that already exists is refused
 * with a toast, and the screen stays open.
 */
package com.solvalor.sprite.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solvalor.AppDriver;
import com.solvalor.activity.LoginActivity;
import com.solvalor.core.AppPrefs;
import com.solvalor.sprite.R;

import app.runtime.AppRuntime;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering a user name, password and email.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /**
     * Opens a fresh registration screen, fills its three fields and submits without waiting; each
     * test waits for its own outcome.
     */
    private static AppDriver register(String name, String password, String email) {
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class));
        ((EditText) app.find(R.id.edt_username)).setText(name);
        ((EditText) app.find(R.id.edt_password)).setText(password);
        ((EditText) app.find(R.id.edt_email)).setText(email);
        app.find(R.id.btn_submit).performClick();
        return app;
    }

    @Test
    public void newUserIsCreatedAndCanLogIn() {
        AppDriver app = register("chufang", "abc123", "chufang@example.com");
        // The screen finishes on its own once registration succeeds.
        assertTrue(app.runUntil(() -> app.current() == null, 10000));

        AppDriver login = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.find(R.id.login_user_name)).setText("chufang");
        ((EditText) login.find(R.id.login_user_password)).setText("abc123");
        login.find(R.id.login_button).performClick();
        // Login counts as done only when its screen has closed and a session id is held.
        assertTrue(login.runUntil(() -> login.current() == null && AppRuntime.hasSessionId(), 10000));
        // The user info stored after login carries the newly registered name.
        assertEquals("chufang", AppPrefs.getUserInfo(RuntimeEnvironment.getApplication()).username);
    }

    @Test
    public void takenNameIsRefused() {
        AppDriver app = register("xiaochu", "abc123", "other@example.com");
        // The existing account's name is refused with this toast even though the email is new, and
        // the screen stays open.
        assertTrue(app.runUntil(() -> "用户名已经存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(app.current() instanceof RegistActivity);
    }
}
