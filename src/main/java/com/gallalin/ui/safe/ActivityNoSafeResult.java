/*
 * Shows a fixed notice that the upgrade application was submitted and awaits review; both the
 * title back button and the hardware Back key lead to ActivityUserSetup.
 */
package com.gallalin.ui.safe;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityUserSetup;

/**
 * 弱认证用户升级结果Activity
 *
 */
public class ActivityNoSafeResult extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_safe_result);
		setTitle("安全等级认证升级结果");
		setBtnBackToPlace(ActivityUserSetup.class);
		setBtnTitleRight();
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		tv_complete.setText("弱认证申请已提交，等待审核中。");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so each key event is consumed and only Back does anything.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityUserSetup.class);
		}
		return true;
	}
}
