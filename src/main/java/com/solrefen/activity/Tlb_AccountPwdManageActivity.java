/*
 * Offers two password-change entries, one for the payment password and one for the login password,
 * plus a way back to the account safety screen. onCreate reads the real-name status once from
 * BusinessData and wires the three views to onClick. onClick lets the payment entry open only when
 * that status allows it. Each move starts the next screen and finishes this one, so going back
 * means starting the safety screen again.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BusinessData;
import com.solrefen.util.ExitApplication;

public class Tlb_AccountPwdManageActivity extends SolreFenActivity implements View.OnClickListener{

	private RelativeLayout accountBack;
	private TextView topbar_title_tv;				//标题
	private LinearLayout account_payPwd,account_loginPwd;			//支付口令修改，登录口令修改
	/**
	 * Reused by every click; each branch sets its target class before starting it.
	 */
	private Intent intent=new Intent();
	private String relNameStat;									//实名认证状态
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_account_pwd_manage);
		
		ExitApplication.getInstance().addActivity(this);
		
		
				
		// Assigned only here, so a status change made elsewhere is seen only after this screen is
		// created again.
		relNameStat=BusinessData.getInstance().getRelNameStat();		//实名认证状态
		
		
		accountBack=(RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv=(TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_pwd_mng);
		account_payPwd=(LinearLayout) findViewById(R.id.account_pay_Pwd);
		account_loginPwd=(LinearLayout) findViewById(R.id.account_login_Pwd);
		
		accountBack.setOnClickListener(this);
		account_payPwd.setOnClickListener(this);
		account_loginPwd.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.account_pay_Pwd) {				//支付口令修改
			// A null status shows a network timeout toast. "99" asks the user to finish real-name
			// verification first. Any other value opens the payment password change screen.
			if(relNameStat!=null) {
				if(!relNameStat.equals("99")) {
					intent.setClass(this, Tlb_ExchangePayPwdActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.activityleft, R.anim.activityright);
				}else if(relNameStat.equals("99")) {
					Toast.makeText(getApplicationContext(), "请先进行实名认证", Toast.LENGTH_LONG).show();
				}
			}else if(relNameStat==null) {
				Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
			}
		}else if(v.getId()==R.id.account_login_Pwd) {		//登录口令修改
			intent.setClass(this, Tlb_ExchangeLoginPwdActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		}else if(v.getId()==R.id.head_Back) {				//头部返回
			intent.setClass(this, Tlb_AccountSafetyActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
	}
	/*
	 * 点击返回按钮监听
	 */
	public void onBackPressed() {
		// The safety screen finished itself when it opened this one, so it is started again here
		// rather than found on the back stack.
		intent.setClass(this, Tlb_AccountSafetyActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
		super.onBackPressed();
	}
	
}
