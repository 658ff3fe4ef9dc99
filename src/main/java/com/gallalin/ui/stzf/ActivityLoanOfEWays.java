/*
 * Shows the static entrusted-payment transaction rules layout with back and title buttons; every
 * key press is consumed, and Back leaves through goback.
 */
package com.gallalin.ui.stzf;

import android.os.Bundle;
import android.view.KeyEvent;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

/**
 * 受托支付交易规则界面
 *
 *
 *
 */
public class ActivityLoanOfEWays extends ActivityBase {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loan_e_ways);
		setTitle("受托支付交易规则");
		setBtnBack();
		setBtnTitleRight();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();

		}
		return true;
	}

}
