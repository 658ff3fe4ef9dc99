/*
 * Lets the user choose between two ways to verify: the security question option (ment_old_payPwd)
 * or the ID card option (ment_id_payPwd). The caller's flow code arrives as an extra and is stored
 * in Constans.ActivitySuot, which this screen's back button and the following screens read. Each
 * option sets the fbiid/fbimibao pair and opens Tlb_ExchangeForgotPayPwdFirstActivity, or
 * Tlb_RetrievepasswordActivity when the flow is "3".
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.util.Constans;

public class PaymentpasswordActivity extends SolreFenActivity implements View.OnClickListener {
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private LinearLayout mentoldpayPwd, mentidpayPwd;
	/**
	 * Reused for every navigation; only its target class is set here.
	 */
	private Intent intent = new Intent();
	private int currentPager = 1;
	private String pageSize = "8";
	private String pageNo, errMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentpassword);

		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_exchange_pay_pwd);
		mentoldpayPwd = (LinearLayout) findViewById(R.id.ment_old_payPwd);
		mentidpayPwd = (LinearLayout) findViewById(R.id.ment_id_payPwd);

		// The global flow code is replaced only when the extra is present, so coming back here
		// without it keeps the previous flow.
		if (getIntent().getStringExtra("PaymentpasswordActivity") != null) {
			Constans.ActivitySuot = getIntent().getStringExtra("PaymentpasswordActivity");
		}
		headBack.setOnClickListener(this);
		mentidpayPwd.setOnClickListener(this);
		mentoldpayPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back opens the screen tied to flow codes "0" to "4"; any other code makes the click do
		// nothing.
		if (v.getId() == R.id.head_Back) {
			if (Constans.ActivitySuot.equals("0")) {
				intent.setClass(this, Tlb_ExchangePayPwdActivity.class);
				startActivity(intent);
				this.finish();
				overridePendingTransition(0, R.anim.activityright);
			} else if (Constans.ActivitySuot.equals("1")) {
				intent.setClass(this, Tlb_AccountEtcRelieveActivity.class);
				startActivity(intent);
				this.finish();
				overridePendingTransition(0, R.anim.activityright);
			} else if (Constans.ActivitySuot.equals("2")) {
				intent.setClass(this, Tlb_AccountCancelActivity.class);
				startActivity(intent);
				this.finish();
				overridePendingTransition(0, R.anim.activityright);
			} else if (Constans.ActivitySuot.equals("3")) {
				intent.setClass(this, Tlb_LoginActivity.class);
				startActivity(intent);
				this.finish();
				overridePendingTransition(0, R.anim.activityright);
			} else if (Constans.ActivitySuot.equals("4")) {
				intent.setClass(this, Tlb_AccountSafetyActivity.class);
				startActivity(intent);
				this.finish();
				overridePendingTransition(0, R.anim.activityright);
			}

		} else if (v.getId() == R.id.ment_old_payPwd) {
			// The security question route sets fbimibao true and fbiid false, the opposite pair
			// from the ID route.
			Constans.fbiid = false;
			Constans.fbimibao = true;
			// With Constans.status "1" the route needs isSetSecQue equal to "0"; a missing key
			// reads as "null", so the user is stopped with a toast. Any other status skips this
			// check.
			if (Constans.status.equals("1")) {
				SharedPreferences sharedPreferences = getSharedPreferences("SolreFen", Constans.MODE);
				String isSetSecQue = sharedPreferences.getString("isSetSecQue", "null");
				if (!isSetSecQue.equals("0")) {
					Toast.makeText(getApplicationContext(), "密保问题未设置", Toast.LENGTH_LONG).show();
				} else {
					// Flow "3" goes to Tlb_RetrievepasswordActivity; every other flow goes to
					// Tlb_ExchangeForgotPayPwdFirstActivity.
					if (!Constans.ActivitySuot.equals("3")) {
						intent.setClass(this, Tlb_ExchangeForgotPayPwdFirstActivity.class);
					} else {
						intent.setClass(this, Tlb_RetrievepasswordActivity.class);
					}
					startActivity(intent);
					this.finish();
					overridePendingTransition(R.anim.activityleft, R.anim.activityright);
				}
			} else {
				if (!Constans.ActivitySuot.equals("3")) {
					intent.setClass(this, Tlb_ExchangeForgotPayPwdFirstActivity.class);
				} else {
					intent.setClass(this, Tlb_RetrievepasswordActivity.class);
				}
				startActivity(intent);
				this.finish();
				overridePendingTransition(R.anim.activityleft, R.anim.activityright);
			}
		} else if (v.getId() == R.id.ment_id_payPwd) {
			// The ID route sets fbiid true and fbimibao false, as IDcardpaymentActivity does on
			// success.
			Constans.fbiid = true;
			Constans.fbimibao = false;
			// Either value of Constans.status picks the same target here; only the flow code "3"
			// changes where the user goes.
			if (Constans.status.equals("0")) {
				if (!Constans.ActivitySuot.equals("3")) {
					intent.setClass(this, Tlb_ExchangeForgotPayPwdFirstActivity.class);
				} else {
					intent.setClass(this, Tlb_RetrievepasswordActivity.class);
				}
				startActivity(intent);
				this.finish();
				overridePendingTransition(R.anim.activityleft, R.anim.activityright);

			} else {
				if (!Constans.ActivitySuot.equals("3")) {
					intent.setClass(this, Tlb_ExchangeForgotPayPwdFirstActivity.class);
				} else {
					intent.setClass(this, Tlb_RetrievepasswordActivity.class);
				}

				/** 下一步操作 */
				startActivity(intent);
				this.finish();
				overridePendingTransition(R.anim.activityleft, R.anim.activityright);
			}

		}
	}
}
