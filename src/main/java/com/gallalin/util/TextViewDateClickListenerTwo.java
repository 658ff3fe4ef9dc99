/*
 * Click handler for a TextView date field: each click opens the date picker with a fresh
 * TextViewDateSetListenerTwo tied to that view.
 */
package com.gallalin.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

class TextViewDateClickListenerTwo implements View.OnClickListener {
	private final TextView textView;
	private final Context context;

	TextViewDateClickListenerTwo(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		ViewUtil.showDatePickerDialog(context, new TextViewDateSetListenerTwo(this, textView));
	}
}
