/*
 * Completion screen shown after a credit card password change; it displays a fixed success message
 * and sends both the title back button and the hardware back key to ActivityCreditCardManager.
 */
package com.gallalin.ui.creditcard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

public class ActivityCreditCardFixPasswordComplete extends ActivityBase {// 信用卡管理->修改密码->完成页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_fix_password_complete);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.CREDIT_CARD_FIX_PASSWORD));
		setBtnBackToPlace(ActivityCreditCardManager.class);
		setBtnTitleRight();
		
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		tv_complete.setText("密码修改成功！");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityCreditCardManager.class);
		}
		// Returns true for every key code, so all key events are consumed, and only back triggers
		// navigation.
		return true;
	}

}
