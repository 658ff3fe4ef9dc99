/*
 * Shows the fund account and three balances passed in the "map" extra by the balance query screen,
 * with amounts formatted by Common.amountFormat. One button starts the bank-to-bond transfer with
 * flagLogin "0"; the other button and the hardware back key both call goback with the bond-to-bank
 * class, while the title bar back button goes to the business menu.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.HashMap;

public class ActivitySilverCardQueryBondRemainResult extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_card_query_bond_remain_result);
		setTitle(getResources().getString(R.string.SILVER_CARD_QUERY_BOND_REMAIN_RESULT));
		// The title bar back button targets the business menu, unlike the hardware back key, which
		// goes to the bond-to-bank class.
		setBtnBackToPlace(ActivitySilverCardBusiness.class);
		setBtnTitleRight();
		initView();

	}

	private void initView() {
		
		// The cast is unchecked: the extra must be the HashMap<String, String> put by the query
		// screen, and if it is absent map is null and the setText calls below throw.
		HashMap<String, String> map = (HashMap<String, String>)getIntent().getSerializableExtra("map");
		// 余额信息
		TextView tv_bond_amount_account = (TextView) findViewById(R.id.tv_bond_amount_account);
		TextView tv_current_remain = (TextView) findViewById(R.id.tv_current_remain);
		TextView tv_available_remain = (TextView) findViewById(R.id.tv_available_remain);
		TextView tv_can_take_remain = (TextView) findViewById(R.id.tv_can_take_remain);
		tv_bond_amount_account.setText(map.get("securitiesSalesAccount"));
		// Only the three amounts pass through amountFormat; the account number is shown exactly as
		// received.
		tv_current_remain.setText(Common.amountFormat(map.get("balance")));
		tv_available_remain.setText(Common.amountFormat(map.get("balanceAvailable")));
		tv_can_take_remain.setText(Common.amountFormat(map.get("cashBalance")));
		
		Button btn_bank_to_bond = (Button) findViewById(R.id.btn_bank_to_bond);
		btn_bank_to_bond.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// This screen only sets flagLogin to "0"; how it is handled is left to the
				// bank-to-bond screen.
				intent.putExtra("flagLogin", "0");
				intent.setClass(ActivitySilverCardQueryBondRemainResult.this,
						ActivitySilverCardBankToBond.class);
				startActivityForResult(intent, 11);
			}
		});
		
		Button btn_bond_to_bank = (Button) findViewById(R.id.btn_bond_to_bank);
		btn_bond_to_bank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same destination as the hardware back key.
				goback(ActivitySilverCardBondToBank.class);
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivitySilverCardBondToBank.class);
		}
		// All keys are consumed, including those other than back.
		return true;
	}

}
