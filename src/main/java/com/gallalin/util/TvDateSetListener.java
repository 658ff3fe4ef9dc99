/*
 * Fills the date TextView with the dialog's chosen date in yyyy-MM-dd form.
 */
package com.gallalin.util;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

class TvDateSetListener implements DatePickerDialog.OnDateSetListener {
	final TvDateClickListener	owner;
	private final TextView		tvDate;

	TvDateSetListener(TvDateClickListener owner, TextView tv_date) {
		this.owner = owner;
		this.tvDate = tv_date;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date fields of a calendar set to the current time are replaced. DatePicker and
        // Calendar both number months from 0, so 0 formats as 01.
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(year, monthOfYear, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		tvDate.setText(sdf.format(gc.getTime()));
    }
}
