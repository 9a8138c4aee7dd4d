/*
 * Writes debug messages at error or info level under one fixed tag, only while AppRuntime reports
 * logging as enabled; otherwise each call does nothing.
 */
package app.request.util;

import app.runtime.AppRuntime;

import android.content.Context;
import android.util.Log;

/**
 * 调试信息，只在调试模式下输出到日志
 */
public class MessageUtils {

    private static final String TAG = "Debug_sprite";

    public static void error(Context context, String message) {
        if (AppRuntime.isLogEnabled()) {
            Log.e(TAG, message);
        }
    }

    public static void info(Context context, String message) {
        if (AppRuntime.isLogEnabled()) {
            Log.i(TAG, message);
        }
    }
}
