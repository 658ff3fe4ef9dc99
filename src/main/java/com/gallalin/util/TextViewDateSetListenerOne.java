/*
 * Sets the TextView to the date picked in the dialog, formatted as yyyy-MM-dd.
 */
package com.gallalin.util;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

class TextViewDateSetListenerOne implements DatePickerDialog.OnDateSetListener {
	final TextViewDateClickListenerOne owner;
	private final TextView textView;

	TextViewDateSetListenerOne(TextViewDateClickListenerOne owner, TextView textView) {
		this.owner = owner;
		this.textView = textView;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The calendar holds the current time, and set replaces only its date fields. Months count
		// from 0 in both DatePicker and Calendar, so 0 becomes 01.
		GregorianCalendar gc = new GregorianCalendar();
		gc.set(year, monthOfYear, dayOfMonth);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		textView.setText(sdf.format(gc.getTime()));
	}
}
