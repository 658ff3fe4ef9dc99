/*
 * Shows the result of a credit card loss report from the "map" extra sent by the confirmation
 * screen, and every way back leads to ActivityCreditCardManager.
 */
package com.gallalin.ui.creditcard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;

import java.util.HashMap;

/***
 * 信用卡挂失结果
 */
public class ActivityCreditCardReportLossComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_report_loss_complete);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.CREDIT_CARD_REPORT_LOSS));
		setBtnBackToPlace(ActivityCreditCardManager.class);
		setBtnTitleRight();

		showTextView();

		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("  口头挂失成功！");

	}

	private void showTextView() {

		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("map");

		TextView tv_credit_num = (TextView) findViewById(R.id.tv_credit_num);
		TextView tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		TextView tv_card_num = (TextView) findViewById(R.id.tv_card_num);

		tv_credit_num.setText(map.get("creditCardNum"));
		// The stored code is shown through Common.getBundle under the certType key instead of as
		// the raw code.
		tv_card_type.setText(Common.getBundle("certType", map.get("certType")));
		tv_card_num.setText(map.get("card_num"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityCreditCardManager.class);
		}
		// Returns true for every key, so no key event reaches the default handling; only back
		// acts, going to ActivityCreditCardManager.
		return true;
	}

}
