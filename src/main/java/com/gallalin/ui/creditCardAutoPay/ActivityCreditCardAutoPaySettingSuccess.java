/*
 * Shows a confirmation after credit card auto-pay settings are saved, with a title chosen from the
 * "type" extra, and sends both the title-bar back button and the hardware back key to the card
 * manager screen instead of the previous screen.
 */
package com.gallalin.ui.creditCardAutoPay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.creditcard.ActivityCreditCardManager;

public class ActivityCreditCardAutoPaySettingSuccess extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_autopay_setting_success);
		String type = getIntent().getStringExtra("type");
		// Only the exact value "2" picks the alternate title; any other value, or a missing extra,
		// gets the default.
		if ("2".equals(type)) {
			setTitle(getResources().getString(R.string.CREDITCARD_AUDOPAY_WH));
		} else {
			setTitle(getResources().getString(R.string.CREDITCARD_AUDOPAY));
		}
		setBtnTitleRight();
		setBtnBackToPlace(ActivityCreditCardManager.class);

		mSuccess = (TextView) findViewById(R.id.tv_complete);
		mSuccess.setText("设置成功");

	}

	private TextView mSuccess;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here; every other key returns false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键返回那个菜单项  
			goback(ActivityCreditCardManager.class);
			result = true;
		}
		return result;
	}
}
