/*
 * Writes the date picked in the dialog into an EditText in yyyy-MM-dd form, replacing any text
 * typed before.
 */
package com.gallalin.util;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

class EditTextDateSetListenerOne implements DatePickerDialog.OnDateSetListener {
	final EditTextDateClickListenerOne		owner;
	private final EditText					editText;

	EditTextDateSetListenerOne(EditTextDateClickListenerOne owner, EditText editText) {
		this.owner = owner;
		this.editText = editText;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The calendar begins at now and only year, month and day are replaced. Both DatePicker
        // and Calendar count months from 0, so 0 prints as 01.
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(year, monthOfYear, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        editText.setText(sdf.format(gc.getTime()));
    }
}
