/*
 * Shows a one-button alert, posting the work to the UI thread so that worker threads can call it.
 */
package com.solrefen.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 提示框, 可从任何线程调用.
 */
public class CustomDialog {

	public static void createDialog(final Activity act, final String message,
			final boolean cancelable) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When the activity is already finishing, no dialog is shown.
				if (act.isFinishing()) {
					return;
				}
				new AlertDialog.Builder(act).setTitle("提示").setMessage(message)
						.setCancelable(cancelable)
						.setPositiveButton("确定", null).show();
			}
		});
	}
}
