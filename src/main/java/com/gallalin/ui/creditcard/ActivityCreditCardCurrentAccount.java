/*
 * Shows the credit card own-bank current account screen, which only loads its layout, title and
 * back button.
 */
package com.gallalin.ui.creditcard;

import android.os.Bundle;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

/**
 *
 * 信用卡本行活期账户
 */
public class ActivityCreditCardCurrentAccount extends ActivityBase{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.credit_card_current_account);
		initView();
	}

	/*
	 * 初始化界面
	 */
	private void initView() {
		this.setTitle(getResources().getString(R.string.CREDIT_CARD_SELF_CURRENT_ACCOUNT));
		this.setBtnBack();
	}
}
