/*
 * Click handler that opens a date picker. The chosen date is written into the given EditText by an
 * EditTextDateSetListenerOne that is created fresh on each click.
 */
package com.gallalin.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

class EditTextDateClickListenerOne implements View.OnClickListener {
	private final EditText		editText;
	private final Context		context;

	EditTextDateClickListenerOne(Context context, EditText editText) {
		this.context = context;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		ViewUtil.showDatePickerDialog(context, new EditTextDateSetListenerOne(this, editText));
	}
}
