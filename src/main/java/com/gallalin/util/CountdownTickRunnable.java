/*
 * Runs on the UI thread once per countdown second: it keeps the button disabled so no new request
 * starts, and shows the seconds left, beginning at 60.
 */
package com.gallalin.util;

import android.widget.Button;

class CountdownTickRunnable implements Runnable {
	final CountdownRunnable	owner;
	private final Button	btnGetSms;
	private final int		secondsLeft;

	CountdownTickRunnable(CountdownRunnable owner, Button btnGetSms, int secondsLeft) {
		this.owner = owner;
		this.btnGetSms = btnGetSms;
		this.secondsLeft = secondsLeft;
	}

	@Override
	public void run() {
		btnGetSms.setEnabled(false);
		btnGetSms.setText("剩余(" + secondsLeft + "秒)");
	}
}
