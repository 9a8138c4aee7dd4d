/*
 * Holds the texts for dialogs that ask the user to turn on a permission, and opens this app's
 * system settings page where permissions are granted.
 */
package com.solvalor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {
    
    /**
     * Each array holds four strings: a heading naming the permission, directions to the app's
     * permission settings, an "open now" label and a "cancel" label. The storage and phone
     * messages add that use can continue only after enabling.
     */
    public static final String [] DIALOG_MESSAGE_STORAGE = {"您需要打开存储权限", "在系统“设置”>“应用管理”选择“菜谱精灵”>“权限”，打开“存储”权限。开启后才能继续使用。","立即开启","取消"};
    public static final String [] DIALOG_MESSAGE_CAMERA = {"您需要打开相机权限", "在系统“设置”>“应用管理”选择“菜谱精灵”>“权限”，打开“相机”权限。","立即开启","取消"};
    public static final String [] DIALOG_MESSAGE_LOCATION = {"您需要打开位置权限", "在系统“设置”>“应用管理”选择“菜谱精灵”>“权限”，打开“位置”权限。","立即开启","取消"};
    public static final String [] DIALOG_MESSAGE_PHONE = {"您需要打开电话权限", "在系统“设置”>“应用管理”选择“菜谱精灵”>“权限”，打开“电话”权限。开启后才能继续使用。","立即开启","取消"};
    public static final String [] DIALOG_MESSAGE_WINDOW = {"您需要打开悬浮窗权限", "在系统“设置”>“应用管理”选择“菜谱精灵”>“权限”，打开“悬浮窗”权限。","立即开启","取消"};
    
    /**
     * 授权失败，引导用户去打开授权
     */
    public static void openSetting(Activity activity) {
        // A "package" URI with this app's package name opens its own application details page.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

}
