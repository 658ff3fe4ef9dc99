/*
 * Shows the questionnaire result from the "map" extra: the new score, the risk level as text and a
 * fixed success status. Both the title back button and the back key go to
 * ActivityFinancialProduct.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.HashMap;

public class ActivityFinancialDataModificationComplete extends ActivityBase {
	private TextView tv_dager_level;
	private TextView tv_deal_state;
	private TextView tv_level_score;
	private HashMap<String,String> map =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_data_modification_complete);
		// This is the submit response map sent by ActivityFinancialDagerLevel; initView reads it
		// directly.
		map =(HashMap<String, String>) this.getIntent().getSerializableExtra("map");
		tv_level_score = (TextView) findViewById(R.id.tv_level_score);
		tv_dager_level = (TextView) findViewById(R.id.tv_dager_level);
		tv_deal_state = (TextView) findViewById(R.id.tv_deal_state);
		initView();
	}
	private void initView() {
		setTitle(getResources().getString(R.string.FINANCIAL_DAGER_GESS));
		setBtnBackToPlace(ActivityFinancialProduct.class);
		tv_level_score.setText(map.get("LastScore"));
		// The RiskLevel code is turned into text through the same "level" bundle used on the
		// details screen.
		tv_dager_level.setText(Common.getBundle("level", map.get("RiskLevel")));
		tv_deal_state.setText("成功");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityFinancialProduct.class);
		}
		// Consumes every key; only back triggers navigation.
		return true;
	}
}
