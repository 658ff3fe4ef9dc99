/*
 * Shows a fixed success message after a token password change. Both the title back button and the
 * hardware Back key lead to ActivityUserRingIndex rather than the previous screen.
 */
package com.gallalin.ui.safe_setup.ring_setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

public class ActivityUserRingPasswordSetupComplete extends ActivityBase{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_ring_password_setup_complete);
		
		initView();
	}
	private void initView()
	{
		setTitle(getResources().getString(R.string.USER_RING_PASSWORD_SETUP));
		// The back button is bound to the token index, so the finished form is not returned to.
		setBtnBackToPlace(ActivityUserRingIndex.class);
		setBtnTitleRight();
		((TextView) findViewById(R.id.tv_complete)).setText("令牌密码修改成功！");

		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key code means keys other than Back are consumed too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityUserRingIndex.class);
		}
		return true;
	}
}
