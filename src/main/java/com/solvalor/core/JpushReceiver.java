/*
 * Handles JPush broadcasts by their action. A registration is only logged. A custom message may
 * post a local notification and set the new-message flag, and a received notification sets that
 * flag when a session exists. An opened notification is cleared from the tray and may open a
 * screen. The flag is written through SettingParamsUtils and the local notification is posted
 * through the application's notificationManager, so both rely on the MSCApp cast in onReceive.
 * AppRuntime.hasSessionId() decides the target: the message list with a session, otherwise the
 * main screen.
 */
package com.solvalor.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solvalor.activity.MainActivity;
import com.solvalor.activity.MsgListActivity;
import app.runtime.AppRuntime;
import app.ui.util.UiUtils;
import com.solvalor.sprite.R;

public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushReceiver";
    private MSCApp mApplication;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is cast once and cached; if it is not an MSCApp, this throws
        // ClassCastException.
        if (mApplication == null) {
            mApplication = (MSCApp) context.getApplicationContext();
        }
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
            receivingMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            showNotification(context, bundle);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 接受自定义消息
     */
    private void receivingMessage(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "extras : " + extras);
        String selfMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        Log.d(TAG, "selfMessage : " + selfMessage);
        // Only a non-empty custom message is shown. selfMessage is used without a null check, so a
        // missing message extra would throw here. The notification is posted only while the
        // Settings "消息提醒" switch is on.
        if (selfMessage.length() > 0) {
            if (AppPrefs.isPushSwitchOn(context)) {
                showMessage("您有新消息");
            }
            //判断是否是登陆状态
            if (!UiUtils.isTopActivity(context.getApplicationContext(), MsgListActivity.class.getName()) && AppRuntime.hasSessionId()) {
                SettingParamsUtils.setNewMessageStatus(mApplication, true);
            }
        }
    }

    /**
     * 展示消息
     */
    @SuppressWarnings("deprecation")
    private void showMessage(String notificationMsg) {
        //创建通知栏
        NotificationCompat.Builder builderProgress = new NotificationCompat.Builder(mApplication);
        // The defaults add only sound, with no vibration or light.
        builderProgress.setSmallIcon(R.drawable.jpush_notification_icon).setTicker(notificationMsg).setContentTitle("菜谱精灵").setContentText(notificationMsg).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND);
        Intent mIntent;
        //是否登录
        if (AppRuntime.hasSessionId()) {
            mIntent = new Intent(mApplication, MsgListActivity.class);
        } else {
            mIntent = new Intent(mApplication, MainActivity.class);
        }
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a tap
        // always uses the target chosen for the latest message.
        PendingIntent contentIntent = PendingIntent.getActivity(mApplication, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builderProgress.setContentIntent(contentIntent);
        Notification notification = builderProgress.build();
        // Auto-cancel removes the notification from the tray once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Because the id is fixed, each new message replaces the previous notification instead of
        // stacking beside it.
        mApplication.notificationManager.notify(Constants.NOTIFICATION_BASE_ID, notification);
    }

    /**
     * 接受通知
     */
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "extras : " + extras);
        if (AppRuntime.hasSessionId()) {
            SettingParamsUtils.setNewMessageStatus(mApplication, true);
        }
    }

    /**
     * 打开通知
     */
    private void showNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "extras : " + extras);
        //清楚消息框中的该条消息
        int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        JPushInterface.clearNotificationById(context, notificationId);
        // In the background, a tap opens the message list with a session or the main screen
        // without one. In the foreground, it opens the message list only with a session and
        // otherwise does nothing.
        boolean isApplicationHasBeenRunInBackground = UiUtils.isApplicationBroughtToBackground(mApplication);
        if (isApplicationHasBeenRunInBackground) {
            //判断是否是登陆状态
            if (AppRuntime.hasSessionId()) {
                Intent mIntent = new Intent(context, MsgListActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an
                // Activity. CLEAR_TOP reuses an existing instance of the target and finishes the
                // activities above it.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(context, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mIntent);
            }
        } else {
            if (AppRuntime.hasSessionId()) {
                Intent mIntent = new Intent(context, MsgListActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mIntent);
            }
        }
    }
}
