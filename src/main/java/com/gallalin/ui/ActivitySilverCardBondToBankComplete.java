/*
 * Shows the finished securities-to-bank transfer from the map passed by the confirm screen: the
 * account number, the securities name and account, and the formatted amount. The title-bar back
 * button and the back key both target ActivitySilverCardBusiness.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.HashMap;

//紫金卡 证券转银行完成页面
public class ActivitySilverCardBondToBankComplete extends ActivityBase{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_card_bond_to_bank_complete);
		setTitle(getResources().getString(R.string.SILVER_CARD_BUSINESS_BOND_TO_BANK_COMPLETE));
		setBtnBackToPlace(ActivitySilverCardBusiness.class);
		setBtnTitleRight();
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		showTextView(map);
	}
	//更新UI 显示转帐信息
	private void showTextView(HashMap<String, String> map) {
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("  证转银完成");
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_bond_name = (TextView) findViewById(R.id.tv_bond_name);
		TextView tv_bond_account = (TextView) findViewById(R.id.tv_bond_account);
		TextView tv_turn_amount = (TextView) findViewById(R.id.tv_turn_amount);
		// Values are passed to setText as they are, without the toString() calls used on the
		// confirm screen.
		tv_account.setText(map.get("accountNo"));
		tv_bond_name.setText(map.get("securitiesSalesName"));
		tv_bond_account.setText(map.get("securitiesSalesAccount"));
		tv_turn_amount.setText(Common.amountFormat(map.get("turnAmount")));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Every key event is consumed; back goes to ActivitySilverCardBusiness.
			goback(ActivitySilverCardBusiness.class);
		}
		return true;
	}
}
