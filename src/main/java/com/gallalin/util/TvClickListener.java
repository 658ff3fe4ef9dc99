/*
 * Click handler that opens the date picker and sends the chosen date to a new TvSetListener for
 * the TextView.
 */
package com.gallalin.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

class TvClickListener implements View.OnClickListener {
	private final TextView	tv;
	private final Context	context;

	TvClickListener(Context context, TextView tv) {
		this.context = context;
		this.tv = tv;
	}

	@Override
	public void onClick(View v) {
		ViewUtil.showDatePickerDialog(context, new TvSetListener(this, tv));
	}
}
