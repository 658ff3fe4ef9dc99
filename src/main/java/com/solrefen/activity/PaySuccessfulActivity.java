/*
 * Shows the payment result: it takes the txnAmt extra in cents and shows it in yuan, or hides the
 * amount row when the extra is the text "null". The button and the back key both close the screen
 * with the same slide-out animation.
 */
package com.solrefen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;

/**
 * 支付成功界面
 */
public class PaySuccessfulActivity extends SolreFenActivity implements View.OnClickListener {
	private TextView payMon; // 支付金额
	private View paySuccessful; // 返回成功
	private LinearLayout ln_payMoney; // 是否显示金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_pay_successful);

		// Registers this screen with ExitApplication's shared instance.
		ExitApplication.getInstance().addActivity(this);
		ln_payMoney = (LinearLayout) findViewById(R.id.ln_payMoney);

		payMon = (TextView) findViewById(R.id.pay_Money);
		paySuccessful = (Button) findViewById(R.id.pay_Successful);
		paySuccessful.setOnClickListener(this);

		String txnAmt = getIntent().getStringExtra("txnAmt");
		if ("null".equals(txnAmt)) {
			ln_payMoney.setVisibility(View.GONE);
		} else {
			// 金额以分为单位
			double tamount = (Double.parseDouble(txnAmt)) / 100;
			String money = String.format("%.2f", tamount);
			payMon.setText("￥:" + money + "元");
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pay_Successful) {
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like the success button.
		finish();
		overridePendingTransition(0, R.anim.activityright);
	}

}
