package com.gallalin.ui.aa.initiate;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that hands the new text to callRestult on every change.
 */
public abstract class EditTextChangListener implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		callRestult(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * @param changeStr 改变后的文字
	 */
	public abstract void callRestult(CharSequence changeStr);
}
