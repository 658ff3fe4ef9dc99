/*
 * Confirm handler for the SMS-off warning dialog. The field is already disabled and cleared, so
 * nothing remains to do.
 */
package com.gallalin.util;

class SmsNoticeSubmitListener implements Common.onSubmitClickListener {
	final SmsNoticeCheckedListener	owner;

	SmsNoticeSubmitListener(SmsNoticeCheckedListener smsNoticeCheckedListener) {
		this.owner = smsNoticeCheckedListener;
	}

	@Override
	public void onSubmitClick() {

	}
}
