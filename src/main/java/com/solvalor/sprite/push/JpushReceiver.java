/*
 * Handles JPush broadcasts by their action. A registration is only logged. A custom message posts
 * a local notification and may raise the unread flag, and a received notification raises the flag.
 * An opened notification starts the message list or the main screen. Every handler reads login
 * state from the application object that onReceive caches first, so that caching must come before
 * any handler runs.
 */
package com.solvalor.sprite.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solvalor.sprite.R;
import com.solvalor.sprite.SearchHistory;
import com.solvalor.sprite.SpriteApplication;
import com.solvalor.sprite.app.MainActivity;
import com.solvalor.sprite.app.MsgListActivity;
import com.solvalor.sprite.util.InputUtil;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JpushReceiver";
	/**
	 * Taken from the context on the first broadcast and reused afterwards; the handlers read
	 * isLoggedIn() and the notification manager from it.
	 */
	private SpriteApplication app;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(app == null){
			app = (SpriteApplication) context.getApplicationContext();
		}
		Bundle bundle = intent.getExtras();
		if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
			Log.d(TAG,"JPush用户注册成功");
		}else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
			Log.d(TAG,"接受到推送下来的自定义消息");
			receivingMessage(context,bundle);
		}else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
			Log.d(TAG,"接受到推送下来的通知");
			receivingNotification(context,bundle);
		}else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
			Log.d(TAG,"用户点击打开了通知");
			showNotification(context,bundle);
		}else{
			Log.d(TAG,"Unhandled intent - " + intent.getAction());
		}
	}
	
	private void receivingMessage(Context context, Bundle bundle) {
		Log.d(TAG, "extras : " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		Log.d(TAG, "selfMessage : " + msg);
		//弹出通知 标记有未读消息
		if(msg.length()>0){
			String text = "您有新消息";
			showMessage(text);
			if(!InputUtil.isTopActivity(context.getApplicationContext(),MsgListActivity.class.getName())){		
				if(app.isLoggedIn()){
					SearchHistory.setUnreadFlag(app, true);
				}
			}
		}
	}


	private void receivingNotification(Context context, Bundle bundle) {
		Log.d(TAG, " title : " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		Log.d(TAG, "message : " + message);
		Log.d(TAG, "extras : " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		//标记 有未读消息
		if(app.isLoggedIn()){
			SearchHistory.setUnreadFlag(app, true);
		}
	}
	
	private void showMessage(String ticker){
		Notification notif = new Notification();
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		notif.icon = R.drawable.btn_icon;
		notif.when = System.currentTimeMillis();
		notif.tickerText = ticker;
		
		Intent intent = null;
		if(app.isLoggedIn()){
			intent = new Intent(app,MsgListActivity.class);
		}else{
			intent = new Intent(app,MainActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent from here.
		// The fixed id 1999 below makes each new message overwrite the previous local notification
		// instead of stacking.
		PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notif.setLatestEventInfo(app, "菜谱精灵", ticker, pendingIntent);
		notif.contentIntent = pendingIntent;
		app.notificationManager.notify(1999, notif);
	}
	
	//opens the message list or the main screen for a tapped notification
	private void showNotification(Context context, Bundle bundle) {
		Log.d(TAG, " title : " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
		final String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		Log.d(TAG, "message : " + message);
		final String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d(TAG, "extras : " + extras);
		int notifyId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		// Removes the tapped notification, using the id that JPush put in the extras.
		JPushInterface.clearNotificationById(context, notifyId);
		// In the foreground a logged-in user gets the message list and others get the main screen.
		// In the background only logged-in users are routed, so a logged-out tap starts nothing.
		// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver context, not an
		// activity.
		if(InputUtil.isAppForeground(app)){
			if(app.isLoggedIn()){
				Intent i = new Intent(context,MsgListActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else{
				Intent i = new Intent(context,MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}else{
			if(app.isLoggedIn()){
				Intent i = new Intent(context,MsgListActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}

	}

}
