/*
 * Confirmation screen shown after a security question is first set. Its Finish button, its
 * title-bar back and the hardware Back key all return to ActivityUserSetup.
 */
package com.gallalin.ui.setting_security;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityUserSetup;

/**
 * 密保问题设置成功
 */
public class ActivitySecurityQuestionSettingSuccess extends ActivityBase {

	private Button mSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.security_setting_success);
		// The title uses the SECURITY_QUESTION_CHANGE string, the same one the change-success
		// screen shows, though the layout here is security_setting_success.
		this.setTitle(this.getResources().getString(R.string.SECURITY_QUESTION_CHANGE));
		this.setBtnTitleRight();
		this.setBtnBackToPlace(ActivityUserSetup.class);
		mSuccess = (Button) findViewById(R.id.btn_finish);
		mSuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivitySecurityQuestionSettingSuccess.this, ActivityUserSetup.class);
				// Only the Finish button passes "flagLogin" "0"; the two back paths reach
				// ActivityUserSetup through the base class helpers.
				intent.putExtra("flagLogin", "0");
				startActivity(intent);
			}
		});

	}

	// 当按返回物理按钮的响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.goback(ActivityUserSetup.class);
			// Returning true marks Back as handled so it does not fall through; other keys return
			// false.
			return true;
		}
		return false;
	}
}
