/*
 * Confirmation screen shown after a security question is changed. Its Finish button, its title-bar
 * back and the hardware Back key all lead to ActivityUserSetup.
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
 * 密保问题重新设置成功
 * 
 */
public class ActivitySecurityQuestionChangeSuccess extends ActivityBase {

	private Button mSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.security_question_change_success);
		this.setTitle(this.getResources().getString(
				R.string.SECURITY_QUESTION_CHANGE));
		this.setBtnTitleRight();
		// The title-bar back target matches the one the hardware Back key and the Finish button
		// use.
		this.setBtnBackToPlace(ActivityUserSetup.class);
		mSuccess = (Button) findViewById(R.id.btn_finish);
		mSuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivitySecurityQuestionChangeSuccess.this, ActivityUserSetup.class);
				// "flagLogin" "0" is passed to ActivityUserSetup only from this button; the back
				// paths go through the base class helpers instead.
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
			// Returning true marks Back as handled; every other key returns false.
			return true;
		}
		return false;
	}
}
