/*
 * Last step of the code-request countdown, run on the UI thread: it re-enables the button and
 * restores its request label.
 */
package com.gallalin.util;

import android.widget.Button;

/**
 * 验证码倒计时
 * 
 */
class CountdownFinishedRunnable implements Runnable {
	final CountdownRunnable	owner;
	private final Button	btnGetSms;

	CountdownFinishedRunnable(CountdownRunnable owner, Button btnGetSms) {
		this.owner = owner;
		this.btnGetSms = btnGetSms;
	}

	@Override
	public void run() {
		btnGetSms.setEnabled(true);
		btnGetSms.setText("获取验证码");
	}
}
