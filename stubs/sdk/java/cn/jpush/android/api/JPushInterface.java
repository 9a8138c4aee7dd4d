// Stand-in for the JPush SDK's JPushInterface: the broadcast actions and extras JpushReceiver reads
// (the actions are the ones the manifest declares) and clearing a shown notification.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public final class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "jpush.stub.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "jpush.stub.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "jpush.stub.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "jpush.stub.intent.NOTIFICATION_OPENED";

    /** String: the message's extra data (JSON). */
    public static final String EXTRA_EXTRA = "jpush.stub.extra.EXTRA";
    /** String: a custom message's text. */
    public static final String EXTRA_MESSAGE = "jpush.stub.extra.MESSAGE";
    /** String: a notification's text. */
    public static final String EXTRA_ALERT = "jpush.stub.extra.ALERT";
    /** int: the id the notification was shown under. */
    public static final String EXTRA_NOTIFICATION_ID = "jpush.stub.extra.NOTIFICATION_ID";
    /** String: a notification's title. */
    public static final String EXTRA_NOTIFICATION_TITLE = "jpush.stub.extra.NOTIFICATION_TITLE";

    private JPushInterface() {
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
}
