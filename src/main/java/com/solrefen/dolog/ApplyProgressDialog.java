/*
 * Two-button dialog with a message line that reports which button was pressed to the caller's
 * Handler instead of acting itself: button_1 sends what 0 and button_2 sends what 1. The caller
 * supplies the text and both labels at construction, and setContent can replace the text later.
 */
package com.solrefen.dolog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrefen.R;

public class ApplyProgressDialog extends BaseDialog implements
		android.view.View.OnClickListener {
	private TextView desTv;
	private Context context;
	private Handler mHandler;
	private TextView test_text;
	private Button button_1, button_2;

	@SuppressLint("ResourceAsColor")
	public ApplyProgressDialog(Context context, final Handler handle,
			String text, String buttonRight, String buttonLeft) {
		super(context);
		this.setContentView(R.layout.dialog_apply_progress);
		findViewById(R.id.button_1).setOnClickListener(this);
		button_1 = (Button) this.findViewById(R.id.button_1);
		button_1.setText(buttonLeft);
		button_2 = (Button) this.findViewById(R.id.button_2);
		button_2.setText(buttonRight);
		button_2.setOnClickListener(this);
		test_text = (TextView) this.findViewById(R.id.test_text);
		test_text.setText(text);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		this.mHandler = handle;
		this.context = context;
	}

	public ApplyProgressDialog setContent(String text) {
		test_text.setText(text);
		return this;
	}

	/**
	 * Neither branch dismisses the dialog; the handler that receives 0 or 1 decides what happens
	 * next.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_1) {
			Message.obtain(mHandler, 0).sendToTarget();
		}
		if (v.getId() == R.id.button_2) {
			Message.obtain(mHandler, 1).sendToTarget();
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected View getDropDownView(int position, View convertView,
			ViewGroup parent) {

		return null;
	}
}
