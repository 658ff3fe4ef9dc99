/*
 * Writes the picked date into the TextView as yyyy-MM-dd.
 */
package com.gallalin.util;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

class TvSetListener implements DatePickerDialog.OnDateSetListener {
	final TvClickListener	owner;
	private final TextView	tv;

	TvSetListener(TvClickListener owner, TextView tv) {
		this.owner = owner;
		this.tv = tv;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The calendar starts at now and only year, month and day change. The zero-based
        // monthOfYear matches Calendar, so 11 formats as 12.
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(year, monthOfYear, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		tv.setText(sdf.format(gc.getTime()));
    }
}
