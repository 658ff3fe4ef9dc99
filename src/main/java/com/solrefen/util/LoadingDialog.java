/*
 * Shows a non-cancellable "loading" dialog with a spinner. One instance owns at most one dialog,
 * which HttpUrlConnectionClient closes on the UI thread when a request fails.
 */
package com.solrefen.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框, call on the UI thread.
 */
public class LoadingDialog {

	private Dialog dialog;

	public void createLoadingDialog(Activity act) {
		// A second create while the dialog is showing is ignored, and so is a create on a
		// finishing activity.
		if (act.isFinishing() || (dialog != null && dialog.isShowing())) {
			return;
		}
		LinearLayout layout = new LinearLayout(act);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(act));
		TextView text = new TextView(act);
		text.setText("加载中...");
		text.setPadding(30, 0, 0, 0);
		layout.addView(text);
		dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void closeDialog(Activity act) {
		if (dialog != null) {
			// Dismiss happens only while the dialog is showing and its activity is alive.
			if (dialog.isShowing() && !act.isFinishing()) {
				dialog.dismiss();
			}
			// The reference is always dropped, so the next create builds a fresh dialog.
			dialog = null;
		}
	}
}
