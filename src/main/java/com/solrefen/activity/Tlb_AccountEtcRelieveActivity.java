/*
 * Wizard step that shows the unbind introduction and sends the user on. The back header and the
 * system back key both return to Tlb_AccountEtcActivity. The confirm button opens
 * PaymentpasswordActivity with the extra "PaymentpasswordActivity" set to "1". Each route starts
 * the next screen and then finishes this one, so this page does not stay in the back stack.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;

/**
 * 解绑向导页
 */
public class Tlb_AccountEtcRelieveActivity extends SolreFenActivity implements View.OnClickListener {
	private RelativeLayout headBack;
	private Button nextSure;
	/**
	 * A single Intent serves every navigation. Each branch calls setClass right before
	 * startActivity, so only the target class changes between uses.
	 */
	private Intent intent = new Intent();
	private TextView topbar_title_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_account_etc_relieve);
		//添加到退出管理器
		ExitApplication.getInstance().addActivity(this);
		headBack =(RelativeLayout) findViewById(R.id.head_Back);
		
		topbar_title_tv =(TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_ect_relieve);
		
		nextSure =(Button) findViewById(R.id.next_Sure);
		headBack.setOnClickListener(this);
		nextSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
		
			intent.setClass(Tlb_AccountEtcRelieveActivity.this, Tlb_AccountEtcActivity.class);
			startActivity(intent);
			finish();

			// Runs after finish, so the closing animation slides this page out with activityright
			// and no enter animation.
			overridePendingTransition(0, R.anim.activityright);
		}else if (v.getId() == R.id.next_Sure) {
			intent.setClass(Tlb_AccountEtcRelieveActivity.this, PaymentpasswordActivity.class);
			intent.putExtra("PaymentpasswordActivity", "1");
			startActivity(intent);
			
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
			
		}
	}
	@Override
	public void onBackPressed() {
		intent.setClass(Tlb_AccountEtcRelieveActivity.this, Tlb_AccountEtcActivity.class);
		startActivity(intent);
		finish();
	}
}
