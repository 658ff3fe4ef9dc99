/*
 * An ETC menu inside account management. One row opens the quick-open screen and the other opens
 * the relieve screen. Both back paths lead to Tlb_AccountSafetyActivity, and every navigation
 * finishes this activity so it doesn't stay on the back stack.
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

/**
 * 账户管理--ETC
 * 
 */
public class Tlb_AccountEtcActivity extends SolreFenActivity implements
		View.OnClickListener {
	private RelativeLayout accountBack;
	private TextView topbar_title_tv;
	private LinearLayout account_quickEct;
	private LinearLayout account_relieveEct;
	/**
	 * One intent is reused for every click; setClass swaps the target each time.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_account_ect);
		ExitApplication.getInstance().addActivity(this);
		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_ect);
		account_quickEct = (LinearLayout) findViewById(R.id.account_quick_Ect);
		account_relieveEct = (LinearLayout) findViewById(R.id.account_relieve_Ect);
		accountBack.setOnClickListener(this);
		account_quickEct.setOnClickListener(this);
		account_relieveEct.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Forward moves use the activityleft/activityright animations, while going back uses 0 and
		// activityright.
		if (v.getId() == R.id.account_quick_Ect) {

			intent.setClass(this, Tlb_AccountEtcQuickActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);

		} else if (v.getId() == R.id.account_relieve_Ect) {

			intent.setClass(this, Tlb_AccountEtcRelieveActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);

		} else if (v.getId() == R.id.head_Back) {
			intent.setClass(this, Tlb_AccountSafetyActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);

		}

	}

	/**
	 * Unlike the header back view, this path sets no custom transition before calling super.
	 */
	@Override
	public void onBackPressed() {
		intent.setClass(this, Tlb_AccountSafetyActivity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
		return;
	}

}
