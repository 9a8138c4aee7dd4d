/*
 * Holds the text for the storage-permission dialog and opens the system settings page for this
 * app, where the user can grant permissions.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 权限相关工具
 */
public class PermissionUtil {

    /**
     * 权限 弹框 配置
     * 提示标题、设置说明、允许按钮、取消按钮
     */
    public static final String[] storageTips = {
            "您需要打开存储权限", "在系统“设置”>“应用管理”选择“菜谱精灵”>“权限”，打开“存储”权限。开启后才能继续使用。", "立即开启", "取消"};

    // 其他权限的弹框配置，未被使用
    static {
        String[] cameraTips = {
                "您需要打开相机权限", "在系统“设置”>“应用管理”选择“菜谱精灵”>“权限”，打开“相机”权限。", "立即开启", "取消"};
        String[] locationTips = {
                "您需要打开位置权限", "在系统“设置”>“应用管理”选择“菜谱精灵”>“权限”，打开“位置”权限。", "立即开启", "取消"};
        String[] phoneTips = {
                "您需要打开电话权限", "在系统“设置”>“应用管理”选择“菜谱精灵”>“权限”，打开“电话”权限。开启后才能继续使用。", "立即开启", "取消"};
        String[] overlayTips = {
                "您需要打开悬浮窗权限", "在系统“设置”>“应用管理”选择“菜谱精灵”>“权限”，打开“悬浮窗”权限。", "立即开启", "取消"};
    }

    /**
     * 跳转到权限设置界面
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        // This is the action string behind the app details settings screen.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Builds "package:" plus this app's package name, so settings opens the page for this app.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
