/*
 * Confirmation screen shown after a login password change succeeds: it sets the password-setup
 * title, writes a fixed success message, and sends both the title back button and the hardware
 * back key to ActivityUserSetup.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;

public class ActivityUsetPasswordSetupComplete extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_password_setup_complete);

		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.USER_PASSWORD_SETUP));
		setBtnBackToPlace(ActivityUserSetup.class);
		setBtnTitleRight();

		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("登录密码修改成功！");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityUserSetup.class);
		}
		return true;
	}
}
