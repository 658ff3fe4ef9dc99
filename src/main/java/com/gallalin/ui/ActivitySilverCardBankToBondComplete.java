/*
 * Shows the result of a finished bank-to-securities transfer, using the map passed on by the
 * confirm screen: account, securities name, securities account and the formatted amount. Both the
 * title back button and the hardware back key return to ActivitySilverCardBusiness, skipping the
 * earlier transfer screens.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.HashMap;

public class ActivitySilverCardBankToBondComplete extends ActivityBase
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_card_bank_to_bond_complete);
		setTitle(getResources().getString(R.string.SILVER_CARD_BUSINESS_BANK_TO_BOND_COMPLETE));
		setBtnBackToPlace(ActivitySilverCardBusiness.class);
		setBtnTitleRight();
		// Expects the "map" extra put by the confirm screen; turnAmount is the value entered on
		// the first screen.
		HashMap<String,String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		showTextView(map);
	}

	/**
	 * 显示界面
	 */
	private void showTextView(HashMap<String,String> map)
	{
		// 转账成功
		((TextView) findViewById(R.id.tv_complete)).setText("  银转证完成");	
		//资金账号
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		// 证券名称
		TextView tv_bond_name = (TextView) findViewById(R.id.tv_bond_name);
		// 证券账号
		TextView tv_bond_account= (TextView) findViewById(R.id.tv_bond_account);
		// 转入金额
		TextView tv_turn_amount = (TextView) findViewById(R.id.tv_turn_amount);
				   
		tv_account.setText(map.get("accountNo"));
		tv_bond_name.setText(map.get("securitiesSalesName"));
		tv_bond_account.setText(map.get("securitiesSalesAccount"));
		tv_turn_amount.setText(Common.amountFormat(map.get("turnAmount")));
	}
	
	/**
	 * Back returns to ActivitySilverCardBusiness, and every key event is consumed by returning
	 * true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goback(ActivitySilverCardBusiness.class);
		}
		return true;
	}
}
