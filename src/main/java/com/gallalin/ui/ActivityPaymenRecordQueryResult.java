/*
 * Shows the payment-record query result layout with its title and back button; it reads no intent
 * data and sends no request.
 */
package com.gallalin.ui;

import android.os.Bundle;

import com.gallalin.R;

/**
 * 支付记录查询结果
 * 
 */
public class ActivityPaymenRecordQueryResult extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_record_query_result);
		setTitle(getResources().getString(R.string.PAYMENT_RECORD_QUERY));
		setBtnBack();
	}
}
