/*
 * Reuses the token completion layout to show a fixed PIN-changed message. Both the title back
 * button and the hardware Back key go to ActivityUkeySettingsIndex.
 */
package com.gallalin.ui.safe_setup.ukey_setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

public class ActivityUKeyPasswordSetupSuccess extends ActivityBase{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_ring_password_setup_complete);
		
		initView();
	}
	private void initView()
	{
		setTitle(getResources().getString(R.string.USER_KEY_PASSWORD_SETUP));
		// The back button is bound to the key settings index, so the finished form is not returned
		// to.
		setBtnBackToPlace(ActivityUkeySettingsIndex.class);
		setBtnTitleRight();
		((TextView) findViewById(R.id.tv_complete)).setText("PIN码修改成功！");

		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key code means keys other than Back are consumed as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityUkeySettingsIndex.class);
		}
		return true;
	}
	
}
