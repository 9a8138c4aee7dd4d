package com.solvalor.imageselector.util;

import android.app.Activity;
import android.text.TextUtils;

import com.solvalor.imageselector.ImageSelectorActivity;

import java.util.ArrayList;

/**
 * 调用图片选择器
 */
public class ImageSelectorLauncher {

    /**
     * 调用图片选择器核心功能
     *
     * @param activity  调用该方法的activity
     * @param maxSelect 图片选择张数的上限
     * @param showCamera    拍照按钮是否可见
     * @param requestCode   请求码
     */
    public static void start(Activity activity, int maxSelect, boolean showCamera, int requestCode) {
        // Passes an empty list, not null, so nothing starts preselected.
        ImageSelectorActivity.start(activity, maxSelect, showCamera, requestCode, new ArrayList<String>());
    }

    /**
     * 调用图片选择器初始化默认选中功能
     *
     * @param activity  调用该方法的activity
     * @param maxSelect 图片选择张数的上限
     * @param showCamera    拍照按钮是否可见
     * @param requestCode   请求码
     * @param defaultSelected   使用以前已经选择过的数据做为默认选中项
     */
    public static void startWithSelected(Activity activity, int maxSelect, boolean showCamera, int requestCode, String defaultSelected) {
        // A null or empty path gives an empty list, so nothing is preselected. Otherwise exactly
        // one path is preselected.
        ArrayList<String> defaultSelectedPaths = new ArrayList<>();
        if(!TextUtils.isEmpty(defaultSelected)) {
            defaultSelectedPaths.add(defaultSelected);
        }
        ImageSelectorActivity.start(activity, maxSelect, showCamera, requestCode, defaultSelectedPaths);
    }
}
