/*
 * Shows the bill returned by the meter-number query: holder name, billing period, amount owed,
 * late fee and total due, all read from the "map" extra. The "waterNo" extra is shown separately.
 * The pay button forwards the map to ActivityPayForWaterConfirm.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

/**
 * @ClassName ActivityPayForWaterQuery
 * @Description 缴水费查询页ui
 */
public class ActivityPayForWaterQuery extends ActivityBase {

	/**
	 * Kept as a field so that the button's click handler can forward it.
	 */
	HashMap<String, String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_for_water_query);

		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.PAY_FOR_WATER));
		setBtnBack();
		setBtnTitleRight();

		final String waterNo = getIntent().getStringExtra("waterNo");
		// Without a map, only the meter number is shown, and showTextView, which also wires the
		// button, is skipped.
		if(getIntent().getExtras().getSerializable("map") == null){
			
		}else{
			map = (HashMap<String, String>) getIntent().getExtras().getSerializable("map");
			System.out.println(map.size());
			showTextView(map);
		}
		
		final TextView tv_waterNo = (TextView)findViewById(R.id.tv_water_num);
		tv_waterNo.setText(waterNo);
	}
	
	private void showTextView(HashMap<String, String> map) {
		TextView tv_account_name = (TextView)findViewById(R.id.tv_account_name);
		TextView tv_own_start_date = (TextView)findViewById(R.id.tv_own_start_date);
		TextView tv_own_end_date = (TextView)findViewById(R.id.tv_own_end_date);
		TextView tv_own_amount = (TextView)findViewById(R.id.tv_own_amount);
		TextView tv_late_fee = (TextView)findViewById(R.id.tv_late_fee);
		TextView tv_show_pay_amount = (TextView)findViewById(R.id.tv_show_pay_amount);
		// Each date passes through DateUtil.parseDate1 and then formatDate1, turning the server's
		// format into the display format.
		final String feeStartDate = DateUtil.formatDate1(DateUtil.parseDate1(map.get("feeStartDate")));
		final String feeEndDate = DateUtil.formatDate1(DateUtil.parseDate1(map.get("feeEndDate")));
		
		tv_account_name.setText(map.get("waterName"));
		tv_own_start_date.setText(feeStartDate);
		tv_own_end_date.setText(feeEndDate);
		tv_own_amount.setText(Common.amountFormatAddMeasure(map.get("waterFee"), null));
		tv_late_fee.setText(Common.amountFormatAddMeasure(map.get("delayFee"), null));
		tv_show_pay_amount.setText(Common.amountFormatAddMeasure(map.get("transferSum"), null));
		
		Button btn_next = (Button)findViewById(R.id.btn_next);
		// The layout's shared button is relabelled here as the payment button.
		btn_next.setText("缴费");
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("map", map);
				intent.setClass(ActivityPayForWaterQuery.this, ActivityPayForWaterConfirm.class);
				startActivityForResult(intent, 11);
			}
		});
	}
}
