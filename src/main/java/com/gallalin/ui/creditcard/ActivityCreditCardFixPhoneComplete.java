/*
 * Completion screen for phone number maintenance; it shows a fixed success message and routes the
 * title back button and the hardware back key to ActivityCreditCardManager.
 */
package com.gallalin.ui.creditcard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

public class ActivityCreditCardFixPhoneComplete extends ActivityBase {// 信用卡管理->手机维护完成页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_fix_phone_complete);
		setTitle(getResources().getString(R.string.CREDIT_CARD_FIX_PHONE));
		setBtnBackToPlace(ActivityCreditCardManager.class);
		setBtnTitleRight();
		
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		tv_complete.setText("手机号码修改成功！");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goback(ActivityCreditCardManager.class);
		}
		// Returns true for every key code, so keys other than back are consumed without any
		// action.
		return true;
	}
}
