/*
 * Shows a two-button dialog built from lay_dialog, filling in the title, message and button labels
 * and wiring each button tap to a MscDiaLogClickListener. The shorter show_Dialog overloads
 * forward to the eight-argument form with a null title or a null dismiss listener.
 * show_alertDialog does the same from an Application context as a system alert window. Every
 * button dismisses the dialog before it calls its listener.
 */
package com.solvalor.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.request.util.StringUtil;
import com.solvalor.sprite.R;

public class MscAndroidUtils {
	
	public static final int image_backgroundColor = 0xfff2f2f2;

	public static void show_Dialog(Context context, String title, String content, String btnOKStr, String btnCancelStr,
			final MscDiaLogClickListener onClick, final MscDiaLogClickListener onCancel,
			DialogInterface.OnDismissListener listener) {
		// The layout is set after show() because the dialog builds its own content on first show,
		// which would replace a layout set earlier.
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		builder.setCanceledOnTouchOutside(false);// Dialog之外不可触摸；
		builder.show();
		builder.setContentView(R.layout.lay_dialog);
		if(listener!=null){
			builder.setOnDismissListener(listener);
		}

		TextView title_tv = (TextView) builder.findViewById(R.id.lay_dialog_title);
		TextView message_tv = (TextView) builder.findViewById(R.id.lay_dialog_message);
		message_tv.setLineSpacing(0, 1.4f);
		TextView ok_tv = (TextView) builder.findViewById(R.id.lay_dialog_ok);
		TextView cancel_tv = (TextView) builder.findViewById(R.id.lay_dialog_cancel);

		// Empty or null texts leave the layout's defaults. A button whose label is empty gets no
		// click listener, so tapping it does nothing.
		if (!StringUtil.isEmpty(title))
			title_tv.setText(title);
		if (!StringUtil.isEmpty(content))
			message_tv.setText(content);
		if (!StringUtil.isEmpty(btnOKStr)) {
			ok_tv.setText(btnOKStr);
			ok_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing also fires the optional dismiss listener; a null callback just
					// closes the dialog.
					builder.dismiss();
					if (onClick != null)
						onClick.onClick();
				}
			});
		}
		if (!StringUtil.isEmpty(btnCancelStr)) {
			cancel_tv.setText(btnCancelStr);
			cancel_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.dismiss();
					if (onCancel != null)
						onCancel.onClick();
				}
			});
		}
	}
	
	
	/**
	 * Same dialog without a dismiss listener.
	 */
	public static void show_Dialog(Context context, String title, String content, String btnOKStr, String btnCancelStr,
			final MscDiaLogClickListener onClick, final MscDiaLogClickListener onCancel) {
		show_Dialog(context, title, content, btnOKStr, btnCancelStr, onClick, onCancel, null);
	}
	
	/**
	 * Same dialog without a title, so the layout's default title text stays.
	 */
	public static void show_Dialog(Context context, String content, String btnOKStr, String btnCancelStr,
			final MscDiaLogClickListener onClick, final MscDiaLogClickListener onCancel,
			DialogInterface.OnDismissListener listener) {
		show_Dialog(context, null, content, btnOKStr, btnCancelStr, onClick, onCancel, listener);
	}
	
	/**
	 * Untitled dialog without a dismiss listener.
	 */
	public static void show_Dialog(Context context, String content, String btnOKStr, String btnCancelStr,
			final MscDiaLogClickListener onClick, final MscDiaLogClickListener onCancel) {
		show_Dialog(context, content, btnOKStr, btnCancelStr, onClick, onCancel, null);
	}
	
	/**
	 * The TYPE_SYSTEM_ALERT window type lets the dialog show from an Application context without
	 * an Activity; the app needs the SYSTEM_ALERT_WINDOW permission for it.
	 */
	public static void show_alertDialog(Application context, String content, String btnOKStr, String btnCancelStr,
			final MscDiaLogClickListener onClick, final MscDiaLogClickListener onCancel,
			DialogInterface.OnDismissListener listener){
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.setCanceledOnTouchOutside(false);// Dialog之外不可触摸；
		alertDialog.show();
		alertDialog.setContentView(R.layout.lay_dialog);
		if(listener!=null){
			alertDialog.setOnDismissListener(listener);
		}
		
		// The title view is left as the layout defines it.
		TextView message_tv = (TextView) alertDialog.findViewById(R.id.lay_dialog_message);
		message_tv.setLineSpacing(0, 1.4f);
		TextView ok_tv = (TextView) alertDialog.findViewById(R.id.lay_dialog_ok);
		TextView cancel_tv = (TextView) alertDialog.findViewById(R.id.lay_dialog_cancel);

		if (!StringUtil.isEmpty(content))
			message_tv.setText(content);
		if (!StringUtil.isEmpty(btnOKStr)) {
			ok_tv.setText(btnOKStr);
			ok_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					if (onClick != null)
						onClick.onClick();
				}
			});
		}
		if (!StringUtil.isEmpty(btnCancelStr)) {
			cancel_tv.setText(btnCancelStr);
			cancel_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					if (onCancel != null)
						onCancel.onClick();
				}
			});
		}
	}

	/**
	 * Called with no arguments when the matching button is tapped.
	 */
	public interface MscDiaLogClickListener {
		public void onClick();
	}
}
