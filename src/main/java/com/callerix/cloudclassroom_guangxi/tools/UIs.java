/*
 * Thin wrappers that show a toast from a string or a resource id, and an alert with a single OK
 * button.
 */
package com.callerix.cloudclassroom_guangxi.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示与对话框
 */
public class UIs {

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/** 只有确定按钮的提示框 */
	public static void callDialogMsgPositiveButton(Context context, int msgId,
			DialogInterface.OnClickListener listener) {
		// The button uses the platform's OK label; tapping it runs the listener and the dialog
		// closes.
		new AlertDialog.Builder(context).setMessage(msgId)
				.setPositiveButton(android.R.string.ok, listener).show();
	}
}
