/*
 * Offers two ways to change the payment password: one row leads to PaymentpasswordActivity, the
 * other to Tlb_ExchangeKnownPayPwdActivity, and both the header and the back key return to
 * Tlb_AccountPwdManageActivity. Each route starts the next screen through the shared intent field
 * and finishes this one, so it does not stay on the back stack.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;

public class Tlb_ExchangePayPwdActivity extends SolreFenActivity implements View.OnClickListener{

	private TextView topbar_title_tv;
	private RelativeLayout headBack;
	private LinearLayout forgotPwd,exchangeOldPwd;
	private Intent intent=new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_exchange_pay_pwd);
		ExitApplication.getInstance().addActivity(this);
		headBack=(RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_exchange_pay_ord);
		forgotPwd=(LinearLayout) findViewById(R.id.forgot_old_payPwd);
		exchangeOldPwd=(LinearLayout) findViewById(R.id.remember_old_payPwd);
		headBack.setOnClickListener(this);
		forgotPwd.setOnClickListener(this);
		exchangeOldPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.head_Back){
			intent.setClass(Tlb_ExchangePayPwdActivity.this, Tlb_AccountPwdManageActivity.class);
			startActivity(intent);
			finish();
			// Going back uses no enter animation and the activityright exit animation, while both
			// forward routes use activityleft and activityright.
			overridePendingTransition(0, R.anim.activityright);
		}else if(v.getId()==R.id.forgot_old_payPwd){
			intent.setClass(Tlb_ExchangePayPwdActivity.this, PaymentpasswordActivity.class);
			// The target receives "0" under a key equal to its own class name.
			intent.putExtra("PaymentpasswordActivity", "0");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		}else if(v.getId()==R.id.remember_old_payPwd){
			intent.setClass(Tlb_ExchangePayPwdActivity.this, Tlb_ExchangeKnownPayPwdActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		}
		
	}
	@Override
	public void onBackPressed() {
		intent.setClass(Tlb_ExchangePayPwdActivity.this, Tlb_AccountPwdManageActivity.class);
		startActivity(intent);
		finish();
		// After the explicit start and finish, the default back handling still runs.
		super.onBackPressed();
	}
}
