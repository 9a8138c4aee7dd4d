/*
 * Opens ForgetPasswordActivity, types an email and presses the banner's right button. A known
 * address closes the screen with a toast telling the user to check the mailbox, and an empty one
 * is refused with a toast while the screen stays open.
 */
package com.solvalor.sprite.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Asking for a password reset by email.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /**
     * Each call opens a fresh screen, fills the one email field and submits; the caller decides
     * what to wait for.
     */
    private static AppDriver ask(String email) {
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
        ((EditText) app.find(R.id.forget_password_edit_text)).setText(email);
        app.find(R.id.base_banner_right_button).performClick();
        return app;
    }

    @Test
    public void knownEmailIsToldToCheckTheMailboxAndCloses() {
        AppDriver app = ask("xiaochu@example.com");
        // A null current activity means the screen finished after the server accepted the address.
        assertTrue(app.runUntil(() -> app.current() == null, 10000));
        assertEquals("请登录您的邮箱修改密码.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyEmailIsRefusedByTheScreen() {
        AppDriver app = ask("");
        // A fixed short run is enough, since the empty field is refused on the screen without
        // waiting for the server.
        app.run(500);
        assertEquals("邮箱不能为空.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof ForgetPasswordActivity);
    }
}
