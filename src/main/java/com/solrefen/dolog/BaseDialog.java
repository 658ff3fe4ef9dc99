/*
 * Dialog base with no title bar; subclasses build views by position through getDropDownView.
 */
package com.solrefen.dolog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 无标题的对话框基类.
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		// Must run before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected abstract View getDropDownView(int position, View convertView, ViewGroup parent);
}
