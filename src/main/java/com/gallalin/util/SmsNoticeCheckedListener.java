/*
 * Enables the phone number field when SMS notice is switched on. Switching it off disables and
 * empties the field and warns the user in a dialog.
 */
package com.gallalin.util;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.gallalin.application.TLApplication;

class SmsNoticeCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private final EditText	et;

	SmsNoticeCheckedListener(EditText et) {
		this.et = et;
	}

	// 如果开启短信通知，则EditText可输入，将hint改为输入手机号
	// 如果关闭短信通知，则EditText不可输入，提示用户收款方收不到短信通知
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			et.setEnabled(true);
			et.setHint("请输入手机号");
		} else {
			et.setEnabled(false);
			et.setHint("");
			et.setText("");
			// Clearing the text keeps no number in the disabled field. The warning is shown on the
			// application's current activity, not on the switch's own context.
			Common.showOneBtnDialog(TLApplication.currentActivity, "您的收款方将收不到短信通知！", new SmsNoticeSubmitListener(this));
		}
	}
}
