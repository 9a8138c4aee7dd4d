/*
 * Shows a two-button confirm dialog built from the lay_dialog layout, and reads or writes booleans
 * in named private SharedPreferences files. The shorter showConfirmDialog passes a null dismiss
 * listener to the longer one, which does all the work. A button gets its label and click handler
 * only when its text is non-empty; a click closes the dialog and then calls the matching listener.
 * getBoolean3 reads with a false default through getBoolean2, and putBoolean commits one key at a
 * time.
 */
package app.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.request.util.StringUtil;

import com.solvalor.sprite.R;

/**
 * 一些常用的对话框
 */
public class DialogUtil {
    /**
     * One callback type serves both buttons, so the cancel button also calls onConfirm on its own
     * listener.
     */
    public interface ButtonClickListener {
        void onConfirm();
    }

    /**
     * 常用对话框
     * @param tip          文字内容
     * @param okListen       确定
     * @param cancelListen   取消
     */
    public static void showConfirmDialog(Context act,
                                         String title,
                                         String tip,
                                         String ok,
                                         String noBtn,
                                         ButtonClickListener okListen,
                                         ButtonClickListener cancelListen) {
        showConfirmDialog(act, title, tip, ok, noBtn, okListen, cancelListen, null);
    }

    public static void showConfirmDialog(Context act,
                                         String title,
                                         String tip,
                                         String ok,
                                         String noBtn,
                                         final ButtonClickListener okListen,
                                         final ButtonClickListener cancelListen,
                                         DialogInterface.OnDismissListener dismiss) {

        final Dialog dialog = new AlertDialog.Builder(act).create();
        dialog.setCanceledOnTouchOutside(false);
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown, which would otherwise replace lay_dialog; the views below can only be found
        // after this.
        dialog.show();
        dialog.setContentView(R.layout.lay_dialog);

        if (dismiss != null) {
            dialog.setOnDismissListener(dismiss);
        }

        TextView tv_title = (TextView) dialog.findViewById(R.id.lay_dialog_title);
        TextView tv_message = (TextView) dialog.findViewById(R.id.lay_dialog_message);
        // Adds no extra pixels and sets the line height to 1.4 times normal.
        tv_message.setLineSpacing(0, 1.4f);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.lay_dialog_ok);
        TextView cancel = (TextView) dialog.findViewById(R.id.lay_dialog_cancel);

        // A null or empty title keeps whatever text the layout defines; the same holds for the
        // message.
        if (!StringUtil.isEmpty(title)) {
            tv_title.setText(title);
        }

        if (!StringUtil.isEmpty(tip)) {
            tv_message.setText(tip);
        }

        // With an empty ok text the button keeps its layout text but gets no click handler, and
        // outside touches do not close the dialog.
        if (!StringUtil.isEmpty(ok)) {
            tv_ok.setText(ok);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the listener runs, so a dismiss listener set above
                    // fires on either button.
                    dialog.dismiss();
                    if (okListen != null) {
                        okListen.onConfirm();
                    }
                }
            });
        }

        if (!StringUtil.isEmpty(noBtn)) {
            cancel.setText(noBtn);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (cancelListen != null) {
                        cancelListen.onConfirm();
                    }
                }
            });
        }
    }

    /**
     * 获取 配置文件里的值
     */
    public static boolean getBoolean3(Context context, String configName, String key) {
        // A missing key reads as false.
        return getBoolean2(context, configName, key, false);
    }

    public static boolean getBoolean2(Context context, String configName, String key, boolean def) {
        // Each configName is a separate preferences file visible only to this app.
        SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }

    /**
     * 写入配置文件
     */
    public static void putBoolean(Context context, String configName, String key, boolean val) {
        SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, val);
        // commit writes to storage synchronously on the calling thread.
        edit.commit();
    }
}
