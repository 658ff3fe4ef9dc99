/*
 * Puts the date chosen in the dialog into a start or end date field as yyyy-MM-dd, then re-checks
 * the three preset range buttons. A preset counts as selected while its text colour equals the
 * white resource. If the chosen date differs from the bound that preset implies, changeColor
 * returns the button to its unselected colours.
 */
package com.gallalin.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gallalin.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

class ContextDateTabSetListener implements DatePickerDialog.OnDateSetListener {
	final ContextDateTabClickListener	owner;
	private final TextView				textView;
	private final Button[]				chButtons;
	private final Context				context;
	private final boolean				isStart;

	ContextDateTabSetListener(ContextDateTabClickListener owner, TextView textView, Button[] chButtons, Context context, boolean isStart) {
		this.owner = owner;
		this.textView = textView;
		this.chButtons = chButtons;
		this.context = context;
		this.isStart = isStart;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Only the date fields of a calendar set to now are overwritten. Months are zero-based in
		// both DatePicker and Calendar, so 11 formats as 12.
		GregorianCalendar gc = new GregorianCalendar();
        gc.set(year, monthOfYear, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        textView.setText(sdf.format(gc.getTime()));
        String dateInput = textView.getText().toString();
		Date currDate = DateUtil.getCurrentDate();
		// The three checks are independent, so one pick may reset more than one preset, and
		// chButtons needs at least three buttons. String equality only works if
		// DateUtil.formatDate uses the same pattern as sdf.
		if (chButtons[0].getCurrentTextColor() == context.getResources().getColor(R.drawable.white)) { // 近一周
			if (isStart) {
				if (!dateInput.equals(DateUtil.formatDate(DateUtil.addDate(currDate, -6)))) {
					changeColor(0, chButtons[0]);
				}
			} else {
				if (!dateInput.equals(DateUtil.formatDate(currDate))) {
					changeColor(0, chButtons[0]);
				}
			}
		}
		if (chButtons[1].getCurrentTextColor() == context.getResources().getColor(R.drawable.white)) { // 近一个月
			if (isStart) {
				// For the one-month preset the start must equal today moved back one month. For
				// example, any start date other than exactly one month back clears the selection.
				if (!dateInput.equals(DateUtil.formatDate(DateUtil.addMonth(currDate, -1)))) {
					changeColor(1, chButtons[1]);
				}
			} else {
				if (!dateInput.equals(DateUtil.formatDate(currDate))) {
					changeColor(1, chButtons[1]);
				}
			}
		}
		if (chButtons[2].getCurrentTextColor() == context.getResources().getColor(R.drawable.white)) { // 近三个月
			if (isStart) {
				if (!dateInput.equals(DateUtil.formatDate(DateUtil.addMonth(currDate, -3)))) {
					changeColor(2, chButtons[2]);
				}
			} else {
				if (!dateInput.equals(DateUtil.formatDate(currDate))) {
					changeColor(2, chButtons[2]);
				}
			}
		}
    }
    
	/**
	 * Index 0, 1 and 2 map to the left, middle and right tab backgrounds. Other indexes change
	 * only the text colour.
	 */
	private void changeColor(int i, Button chBtn) {
		chBtn.setTextColor(context.getResources().getColor(R.color.light_text));
		if (i == 0) {
			chBtn.setBackgroundResource(R.drawable.btn_tab_left);
		} else if (i == 1) {
			chBtn.setBackgroundResource(R.drawable.btn_tab_middle);
		} else if (i == 2) {
			chBtn.setBackgroundResource(R.drawable.btn_tab_right);
		}
    }
}
