/*
 * Shows a finished interest calculation taken from two serializable intent extras: "map" holds the
 * inputs under saveTime, pcTime, amount, transferType and rate, and "responseMap" holds the server
 * results. onCreate sets the layout and title bar, then showTextView copies each value into its
 * text view; nothing is sent or computed here.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.HashMap;

public class ActivitySavingsInterestCountResult extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_interest_count_result);

		// title
		setTitle(getResources().getString(R.string.SAVINGS_INTEREST_COUNT));
		setBtnBack();
		setBtnTitleRight();

		showTextView();
		
	}

	private void showTextView() {
		// 传入的存款参数
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		// 服务端返回的结果
		@SuppressWarnings("unchecked")
		HashMap<String, String> responseMap = (HashMap<String, String>) getIntent().getSerializableExtra("responseMap");

		TextView tv_save_type = (TextView) findViewById(R.id.tv_save_type);
		TextView tv_percent_per_annum = (TextView) findViewById(R.id.tv_percent_per_annum);
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		TextView tv_save_time = (TextView) findViewById(R.id.tv_save_time);
		TextView tv_pc_time = (TextView) findViewById(R.id.tv_pc_time);
		TextView tv_save_interest = (TextView) findViewById(R.id.tv_save_interest);
		TextView tv_interest_tax = (TextView) findViewById(R.id.tv_interest_tax);
		TextView tv_real_interest = (TextView) findViewById(R.id.tv_real_interest);
		TextView tv_principal_and_interest = (TextView) findViewById(R.id.tv_principal_and_interest);
		
		// The label comes from the "calculator" bundle, the same one the input screen uses.
		// Server values are shown as received, without amountFormat.
		tv_save_type.setText(Common.getBundle("calculator", map.get("transferType")));//存款类型
		tv_percent_per_annum.setText(map.get("rate"));//利率 
		tv_amount.setText(map.get("amount"));// 金额
		tv_save_time.setText(map.get("saveTime"));//存入时间
		tv_pc_time.setText(map.get("pcTime"));//支取时间
		// Four server keys are read here: inteBeginTax, interRealTax, interest and prinInteSum.
		tv_save_interest.setText(responseMap.get("inteBeginTax"));//存款利息
		tv_interest_tax.setText(responseMap.get("interRealTax"));//利息税
		tv_real_interest.setText(responseMap.get("interest"));//实际利息
		tv_principal_and_interest.setText(responseMap.get("prinInteSum"));// 本息合计
	}
}
