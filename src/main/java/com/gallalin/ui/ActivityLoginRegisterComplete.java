/*
 * Shows the registration success screen, with a fixed message saying the online-banking and
 * mobile-banking login passwords are the same. The title-bar back button and the hardware Back key
 * both return to the login screen.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.ViewUtil;

public class ActivityLoginRegisterComplete extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register_complete);
		setTitle(getResources().getString(R.string.WELCOME_REGISTER));
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityLoginRegisterComplete.this);
				goback(ActivityLogin.class);
			}
		});
		setBtnTitleRight();
		TextView tv_complete=(TextView)findViewById(R.id.tv_complete);
		tv_complete.setText("注册成功！您的网上银行登录密码与手机银行登录密码保持一致");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityLogin.class);
		}
		// Every key is consumed, so Back never falls through to the default behaviour.
		return true;
	}
	
}
