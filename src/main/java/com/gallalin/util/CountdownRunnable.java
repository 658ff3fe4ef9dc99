/*
 * Counts a request button down over 60 seconds, posting a tick runnable to the activity's UI
 * thread for 60 down to 1, then a finish runnable at 0.
 */
package com.gallalin.util;

import android.app.Activity;
import android.widget.Button;

/**
 * 验证码倒计时
 * 
 */
class CountdownRunnable implements Runnable {
	private final Button	btnGetSms;
	private final Activity	activity;

	CountdownRunnable(Activity activity, Button btnGetSms) {
		this.activity = activity;
		this.btnGetSms = btnGetSms;
	}

	@Override
	public void run() {
		int time = 60;
		for (int i = time; i >= 0; i--) {
			final int secondsLeft = i;
			if (i == 0) {
				activity.runOnUiThread(new CountdownFinishedRunnable(this, btnGetSms));
			} else {
				activity.runOnUiThread(new CountdownTickRunnable(this, btnGetSms, secondsLeft));
			}
			try {
				// The sleep would freeze the screen, so run() belongs on a background thread. An
				// interrupt is only logged and the loop carries on.
				Thread.sleep(998);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
