/*
 * Shows the result of a successful reservation from the map extra passed by the confirm screen.
 * That map holds the request fields merged with the response fields. Both the title back and the
 * back key return to ActivityFinancialProduct.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * 理财产品预约认购成功界面
 */
public class ActivityFinancialProductABuyComplete extends ActivityBase {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.financial_product_buy_complete);
		this.setTitle(getResources().getString(R.string.FINANCIAL_PRODUCT_A_COMPLETE));
		this.setBtnBackToTop(this, ActivityFinancialProduct.class);
		this.setBtnTitleRight();
		
		this.showView();
	}

	private void showView() {
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("  购买申请成功!");
		
		@SuppressWarnings("unchecked")
		HashMap<String,String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
			
		TextView tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
		TextView tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		TextView tv_start_amount = (TextView) findViewById(R.id.tv_start_amount);
		TextView tv_state = (TextView) findViewById(R.id.tv_state);
		
		tv_bank_account.setText(map.get("BankAcc"));
		tv_product_code.setText(map.get("PrdCode"));
		tv_product_name.setText(map.get("PrdName"));
		tv_start_amount.setText(Common.amountFormat(map.get("amount")));
		// StatusName can come from the reply fields that the confirm screen merged into the map.
		tv_state.setText(map.get("StatusName"));
	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens ActivityFinancialProduct with flagLogin "0".
		if (event.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent();
			intent.putExtra("flagLogin", "0");
			intent.setClass(this, ActivityFinancialProduct.class);
			startActivity(intent);
		}
		// Returning true consumes every key, not only back.
		return true;
	}
}
