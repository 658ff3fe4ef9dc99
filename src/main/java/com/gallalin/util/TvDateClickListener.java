/*
 * Click handler for a date TextView: every click shows the picker and binds a new
 * TvDateSetListener to that view.
 */
package com.gallalin.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

class TvDateClickListener implements View.OnClickListener {
	private final TextView	tvDate;
	private final Context	context;

	TvDateClickListener(Context context, TextView tv_date) {
		this.context = context;
		this.tvDate = tv_date;
	}

	@Override
	public void onClick(View v) {
		ViewUtil.showDatePickerDialog(context, new TvDateSetListener(this, tvDate));
	}
}
