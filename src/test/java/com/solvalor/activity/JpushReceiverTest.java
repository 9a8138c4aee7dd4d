/*
 * Simulates JPush custom messages by broadcasting the library's received-message intent to the app
 * and reading back the notification it posts. customMessage sends the broadcast, idles the main
 * looper so the receiver runs, takes notification 1999 and then clears all notifications. The
 * first test sends one message logged out and one logged in and follows each notification's
 * intent; the second flips the settings switch between messages. Because customMessage cancels
 * what it finds, each call sees only what its own broadcast posted.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvalor.AppDriver;
import com.solvalor.core.MSCApp;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import app.runtime.AppRuntime;
import cn.jpush.android.api.JPushInterface;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A JPush custom message: the app's own notification, where opening it leads, and the "消息提醒" switch.
 */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /** Broadcasts a custom message to the app as JPush does; returns the notification it left. */
    private static Notification customMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // Using the package name as both category and target package limits delivery to this app's
        // receivers.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, "你的菜谱有了新评论"));
        // The broadcast is handled on the main looper, so it must be idled before the notification
        // can exist.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when the receiver posted nothing under this id.
        Notification notification = shadowOf(manager).getNotification(1999);
        // Without this, a later call would still find the earlier notification and the null check
        // in the switch test would fail.
        manager.cancelAll();
        return notification;
    }

    @Test
    public void customMessageNotificationOpensMainWhenLoggedOutAndMessagesWhenLoggedIn() throws Exception {
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Notification loggedOut = customMessage();
        // The text shown is a fixed prompt, not the message body broadcast above.
        assertEquals("您有新消息", shadowOf(loggedOut).getContentText().toString());
        // send() can throw PendingIntent.CanceledException, hence the throws clause.
        loggedOut.contentIntent.send();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 10000));

        ((MSCApp) RuntimeEnvironment.getApplication()).loadUserInfo(false, "1001");
        assertTrue(app.runUntil(AppRuntime::hasSessionId, 10000));
        Notification loggedIn = customMessage();
        // Opening the user centre tab must show the new-message marker.
        app.find(R.id.main_tab04).performClick();
        assertTrue(app.runUntil(() -> app.find(R.id.user_center_page_main_message_new) != null
                && app.find(R.id.user_center_page_main_message_new).isShown(), 10000));
        // This notification was built after the login, and its intent now leads to the message
        // list.
        loggedIn.contentIntent.send();
        assertTrue(app.runUntil(() -> app.current() instanceof MsgListActivity, 10000));
    }

    @Test
    public void switchedOffInSettingsACustomMessagePostsNothingAndBackOnItPosts() {
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        app.find(R.id.main_tab05).performClick();
        assertTrue(app.runUntil(() -> app.find(R.id.settings_appsetting_item_switch) != null, 5000));
        // The first click turns the switch off and the second turns it back on; the checks assume
        // it starts on.
        app.find(R.id.settings_appsetting_item_switch).performClick();
        assertNull(customMessage());
        app.find(R.id.settings_appsetting_item_switch).performClick();
        assertNotNull(customMessage());
    }
}
