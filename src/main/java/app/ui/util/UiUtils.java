/*
 * A set of Android UI helpers: a status bar height lookup, emoji tag rendering into image spans,
 * toast, dialog and keyboard helpers, and foreground checks through ActivityManager. The methods
 * share no state except the compiled emoji pattern, so each can be called on its own.
 */
package app.ui.util;

import app.request.util.StringUtil;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtils {

    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // Reads the internal status_bar_height resource id by reflection and converts it to
            // pixels. Any failure leaves sbar at 0, which then falls back to 50 pixels.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (sbar == 0) {
            sbar = 50;
        }

        return sbar;
    }

    // 用于匹配表情格式 是否为[em:span:]类型
    static Pattern emojiPattern = Pattern.compile("\\[em:[a-z]+:\\]|\\[em:\\d+:\\]");

    /**
     * 显示表情icon
     */
    public static  SpannableString buildEmojiText(Activity activity, String text) {

        // Null or empty text returns an empty span string without touching the activity.
        if (text == null || text.equals("")) return new SpannableString("");

        // Matching and span offsets both use the formatted text, so spans line up with the string
        // that is returned.
        text = StringUtil.formatText(text);

        SpannableString spannableString = new SpannableString(text);
        Matcher matcher = emojiPattern.matcher(text);

        while (matcher.find()) {
            String resStr = matcher.group(0);
            // Strips the tag wrapper, so [em:12:] leaves 12 and [em:ab:] leaves ab.
            resStr = resStr.replace("[em:", "");
            resStr = resStr.replace(":]", "");
            try {
                // Numeric codes are mapped to letter names. A letters-only code makes valueOf
                // throw, which is swallowed, so the letters themselves become the asset name.
                resStr = emojiCodeToName(Integer.valueOf(resStr));
            } catch (Exception e) {
            }

            // A missing asset leaves is null, and the tag then stays as plain text.
            InputStream is = null;
            try {
                is = activity.getAssets().open("emoji/" + resStr + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (is != null) {
                Drawable drawable = Drawable.createFromStream(is, resStr + ".png");
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Icons are 37 pixels square, or 50 when the display is wider than 480 pixels.
                int size = 37;
                if (activity.getWindowManager().getDefaultDisplay().getWidth() > 480)
                    size = 50;
                drawable.setBounds(0, 0, size, size);
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // The span covers the whole tag, so its characters are drawn as the icon.
                spannableString.setSpan(imageSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    public static String emojiCodeToName(int num) {
        try {
            // The index is num mod 26, and index 0 is z. So 1 gives a, 26 gives z, 27 gives aa and
            // 52 gives az, because codes above 26 get an a prefix.
            CharSequence c = "zabcdefghijklmnopqrstuvwxy0";
            String s = String.valueOf(c.charAt(num % 26));
            if(num>26){
                s = "a"+s;
            }
            return s;
        } catch (Exception e) {
        }
        // A negative code makes charAt throw, and the method then returns a.
        return "a";
    }

    /**
     * 显示toast
     */
    public static void showToast(final Context context, final String message) {
        if (context != null && message != null) {
            // Posting to the main looper lets this be called from any thread; the toast uses the
            // application context.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 栈顶的 Activity 是否为 className
     */
    public static boolean isTopActivity(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task and compares only that task's top activity class name.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    /**
     * 应用是否已退到后台（没有处于前台的界面）
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Finds this app's process by package name. The result is true when that process
                // is not foreground, and also true when no matching process is found.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * 显示"确认"/"取消"对话框
     *
     * @param strPositive 确认按钮的文字，如果为空，则默认使用“确定”
     * @param strNegative 取消按钮的文字，如果为空，则默认使用“取消”
     * @param positiveListener 确认按钮的回调监听，与文字都为空时不显示确认按钮
     * @param negativeListener 取消按钮的回调监听，与文字都为空时不显示取消按钮
     * @param dismissListener 消失的回调监听
     */
    public static void showAlertDialog(final Context context, final String strTitle, final String strMessage,
                                       final String strPositive, final String strNegative,
                                       DialogInterface.OnClickListener positiveListener,
                                       DialogInterface.OnClickListener negativeListener,
                                       DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (strTitle != null) {
            builder.setTitle(strTitle);
        }

        builder.setMessage(strMessage);

        // A button appears when either its text or its listener is given; missing text falls back
        // to 确定 or 取消.
        if(!StringUtil.isEmpty(strPositive) || positiveListener != null) {
            builder.setPositiveButton((StringUtil.isEmpty(strPositive) ? "确定" : strPositive), positiveListener);
        }
        if(!StringUtil.isEmpty(strNegative) || negativeListener != null) {
            builder.setNegativeButton((StringUtil.isEmpty(strNegative) ? "取消" : strNegative), negativeListener);
        }

        //dismiss的回调监听必须在API 17版本以上才能使用
        if(dismissListener != null && (Build.VERSION.SDK_INT >= 17)) {
            builder.setOnDismissListener(dismissListener);
        }

        builder.show();
    }

    /**
     * 隐藏虚拟键盘
     */
    public static void hideKeyboard(View v, Context context) {
        try {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the view's window token; errors are only logged.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示虚拟键盘
     */
    public static void showKeyboard(View v, Context context) {
        try {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
