/*
 * Displays one entrusted-order query result, with every value read from the static
 * CommonInfo.productMap. That map must already hold the selected record when this screen is
 * created, because nothing here loads or checks it.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.CommonInfo;
import com.gallalin.util.Common;

/**
 * 我的理财-申请查询-申请结果
 * 
 */
public class ActivityFinancialQueryResult extends ActivityBase
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.financial_query_result);
		setTitle(getResources().getString(R.string.FINANCIAL_APPLY_QUERY_RESULT));
		setBtnBack();
		setBtnTitleRight();
		showView();
	}

	private void showView()
	{

		TextView tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		TextView product_name = (TextView) findViewById(R.id.product_name);
		TextView tv_entrust_date = (TextView) findViewById(R.id.tv_entrust_date);
		TextView tv_entrust_type = (TextView) findViewById(R.id.tv_entrust_type);
		TextView tv_entrust_amount = (TextView) findViewById(R.id.tv_entrust_amount);
		TextView tv_entrust_shares = (TextView) findViewById(R.id.tv_entrust_shares);
		TextView tv_entrust_state = (TextView) findViewById(R.id.tv_entrust_state);
		TextView tv_bank_acc = (TextView) findViewById(R.id.tv_bank_acc);

		tv_product_code.setText(CommonInfo.productMap.get("PrdCode"));
		product_name.setText(CommonInfo.productMap.get("PrdName"));
		tv_entrust_date.setText(CommonInfo.productMap.get("TransDate"));
		tv_entrust_type.setText(CommonInfo.productMap.get("TransName"));
		// The amount goes through Common.amountFormat, while the share volume is shown
		// unformatted.
		tv_entrust_amount.setText(Common.amountFormat(CommonInfo.productMap.get("Amt")));
		tv_entrust_shares.setText(CommonInfo.productMap.get("Vol"));
		tv_bank_acc.setText(CommonInfo.productMap.get("BankAcc"));

		// The raw status code is shown as text from the "entrustStatus" lookup of
		// Common.getBundle.
		String status = CommonInfo.productMap.get("Status");
		tv_entrust_state.setText(Common.getBundle("entrustStatus", status));
	}
}
