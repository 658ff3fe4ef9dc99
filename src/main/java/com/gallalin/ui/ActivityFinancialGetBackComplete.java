/*
 * Shows the result of a submitted redemption: the account, product and share fields come from the
 * "map" extra, and the status text is looked up in the "entrustStatus" bundle by the "transStatus"
 * extra. ActivityFinancialGetBackConfirm sends both extras. Both the title back button and the
 * back key lead to ActivityFinancialProduct.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.HashMap;

public class ActivityFinancialGetBackComplete extends ActivityBase {

	private TextView tv_complete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_get_bak_complete);
		setTitle(getString(R.string.FINANCIAL_GET_BACK_COMPLETE));
		setBtnBackToTop(this, ActivityFinancialProduct.class);
		setBtnTitleRight();
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		showView();

	}

	private void showView() {
		tv_complete.setText("您的赎回委托已提交!");
		// The "map" extra is required; if it is absent, map is null and the first map.get throws.
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		TextView tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
		TextView tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		TextView tv_getback_shares = (TextView) findViewById(R.id.tv_getback_shares);
		TextView tv_trans_status = (TextView) findViewById(R.id.tv_trans_status);
		tv_bank_account.setText(map.get("BankAcc"));
		tv_product_code.setText(map.get("PrdCode"));
		tv_product_name.setText(map.get("PrdName"));
		tv_getback_shares.setText(map.get("getBackShares"));
		// transStatus is the Status code from the submission reply, mapped to display text.
		tv_trans_status.setText(Common.getBundle("entrustStatus", getIntent().getStringExtra("transStatus")));
	}
	
	/**
	 * 返回按钮处理事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens the product page with flagLogin "0". Because true is returned for every key,
		// no key reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("flagLogin", "0");
			intent.setClass(this, ActivityFinancialProduct.class);
			startActivity(intent);
		}
		return true;
	}
}
