/*
 * Shows the result of a finished water payment from the "map" extra sent by
 * ActivityPayForWaterConfirm. Both the title back button and the hardware Back key route to
 * ActivityPayment.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * @ClassName ActivityPayForWaterComplete
 * @Description 缴水费完成页ui
 */
public class ActivityPayForWaterComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_for_water_complete);
		setBtnBackToPlace(ActivityPayment.class);
		setBtnTitleRight();
		setTitle("缴费成功");
		
		initView();
	}

	private void initView() {
		// This map is the query response plus the accountNo and password entries that the confirm
		// screen added, which is why accountNo can be read here.
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		showTextView(map);
	}

	private void showTextView(HashMap<String, String> map) {
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		tv_complete.setText("  缴费成功！");
		TextView tv_pay_account = (TextView)findViewById(R.id.tv_pay_account);
		TextView tv_water_num = (TextView)findViewById(R.id.tv_water_num);
		TextView tv_show_pay_amount = (TextView)findViewById(R.id.tv_show_pay_amount);
		
		tv_pay_account.setText(map.get("accountNo"));
		tv_water_num.setText(map.get("waterNo"));
		tv_show_pay_amount.setText(Common.amountFormatAddMeasure(map.get("transferSum"), null));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			goback(ActivityPayment.class);
		}
		
		// Returning true consumes every key, not just Back.
		return true;
		
	}
}
