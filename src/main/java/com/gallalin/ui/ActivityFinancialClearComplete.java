/*
 * Shows the result of a submitted order cancellation from the response map that
 * ActivityFinancialClearConfirm passes in the "map" extra, and sends both the title back button
 * and any key press back to ActivityFinancialProduct.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;

import java.util.HashMap;

/**
 * 撤单完成
 */
public class ActivityFinancialClearComplete extends ActivityBase {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_clear_complete);
		setTitle(getResources().getString(R.string.FINANCIAL_CLEAR_COMPLETE));
		setBtnBackToPlace(ActivityFinancialProduct.class);
		setBtnTitleRight();
		showView();
	}

	private void showView() {
		// 接收撤单产品详细信息
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

		TextView tv_hint = (TextView) findViewById(R.id.tv_complete);
		tv_hint.setText(" 您的撤单委托已提交!");
		TextView tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		TextView tv_deal_state = (TextView) findViewById(R.id.tv_deal_state);

		// Reads PrdCode, PrdName and StatusName from the extra map, so the screen needs that extra
		// to be present.
		tv_product_code.setText(map.get("PrdCode"));
		tv_product_name.setText(map.get("PrdName"));
		tv_deal_state.setText(map.get("StatusName"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, leaves for ActivityFinancialProduct and is consumed.
		goback(ActivityFinancialProduct.class);
		return true;
	}
}
