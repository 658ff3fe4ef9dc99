/*
 * Shows the details of one held product chosen on the list screen. onCreate wires back handling
 * that returns to ActivityFinancialForSelf. showView then fills the detail text views from the
 * productMap extra that the list screen put in the intent.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityFinancialForSelfConfirm extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.financial_for_self_confirm);
		// 修改title名称
		setTitle(getResources().getString(R.string.FINANCIAL_FOR_SELF));

		// With a non-blank flagLogin extra, the back button restarts the list screen and carries
		// the flag along; otherwise the default back handling applies.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			setBtnBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityFinancialForSelfConfirm.this);
					String flagLogin = getIntent()
							.getStringExtra("flagLogin");
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivityFinancialForSelfConfirm.this,
							ActivityFinancialForSelf.class);
					startActivity(intent);
				}
			});
		} else {
			setBtnBack();
		}

		setBtnTitleRight();

		showView();
	}

	private void showView() {
		// The cast is unchecked because the extra comes back as a plain Serializable. If the extra
		// were missing, productMap would be null and the gets below would throw.
		@SuppressWarnings("unchecked")
		HashMap<String, String> productMap = (HashMap<String, String>) getIntent()
				.getSerializableExtra("productMap");

		TextView tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		TextView tv_floating_rate_of_return = (TextView) findViewById(R.id.tv_floating_rate_of_return);
		TextView tv_product_value = (TextView) findViewById(R.id.tv_product_value);
		TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		TextView tv_share_holders = (TextView) findViewById(R.id.tv_share_holders);
		TextView tv_available_share = (TextView) findViewById(R.id.tv_available_share);
		TextView tv_bank_acc = (TextView) findViewById(R.id.tv_bank_acc);
		Button button = (Button) findViewById(R.id.btn_confirm);

		// Vol is set as received because the list screen already ran amountFormat on it. UseVol is
		// not pre-formatted, so it is formatted here.
		tv_share_holders.setText(productMap.get("Vol"));
		tv_available_share.setText(Common.amountFormat(productMap.get("UseVol")));
		tv_product_code.setText(productMap.get("PrdCode"));
		tv_product_name.setText(productMap.get("PrdName"));
		tv_floating_rate_of_return.setText(productMap.get("IncomeRate"));
		// Nav goes through amountFormat1, a separate formatter from the amountFormat used for
		// UseVol.
		tv_product_value.setText(Common.amountFormat1(productMap.get("Nav")));
		tv_end_date.setText(productMap.get("EndDate"));
		tv_bank_acc.setText(productMap.get("BankAcc"));
		
		String s = productMap.get("Status");
	}

	/**
	 * 页面返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// The hardware back key follows the same rule as the title back button set in
			// onCreate.
			if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
				String flagLogin = getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(ActivityFinancialForSelfConfirm.this,
						ActivityFinancialForSelf.class);
				startActivity(intent);
			} else {
				goback();
			}
		}
		// Every key code is reported as handled, not only back.
		return true;
	}

	private boolean canGetBackFlag = true;
}
