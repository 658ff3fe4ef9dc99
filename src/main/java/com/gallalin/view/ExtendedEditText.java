package com.gallalin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Amount field of the loan payment rows; an EditText that the row holders find by its own type.
 */
public class ExtendedEditText extends EditText {

	public ExtendedEditText(Context context) {
		super(context);
	}

	public ExtendedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
