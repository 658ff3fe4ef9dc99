/*
 * Click handler for a start or end date field: it opens a date picker, and the chosen date goes to
 * an ActivityDateTabSetListener.
 */
package com.gallalin.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class ActivityDateTabClickListener implements View.OnClickListener {
	private final TextView	textView;
	private final Button[]	chButtons;
	private final Activity	context;
	private final boolean	isStart;

	ActivityDateTabClickListener(Activity context, TextView textView, Button[] chButtons, boolean isStart) {
		this.context = context;
		this.textView = textView;
		this.chButtons = chButtons;
		this.isStart = isStart;
	}

	@Override
	public void onClick(View v) {
		// Each click builds a new set listener that carries the same text view, preset buttons and
		// start/end flag, so the dialog writes back to the field that was clicked.
		ViewUtil.showDatePickerDialog(context, new ActivityDateTabSetListener(this, textView, chButtons, context, isStart));
    }
}
