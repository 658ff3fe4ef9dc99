/*
 * Confirmation screen shown after an auto-repayment deletion. Both the title-bar back button and
 * the hardware back key lead to ActivityCreditCardManager.
 */
package com.gallalin.ui.creditCardAutoPay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.creditcard.ActivityCreditCardManager;

/**
 * 删除成功
 */
public class ActivityCreditCardAutoPayDeleteSuccess extends ActivityBase {

	private TextView mSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_autopay_delete_success);
		setTitle(getResources().getString(R.string.CREDITCARD_AUDOPAY));
		setBtnTitleRight();
		setBtnBackToPlace(ActivityCreditCardManager.class);
		mSuccess = (TextView) findViewById(R.id.tv_complete);
		mSuccess.setText("删除成功");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to the card manager. Any other key returns false, so
		// it is left unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityCreditCardManager.class);
			return true;
		}
		return false;
	}
}
