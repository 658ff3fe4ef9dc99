/*
 * The ETC quick-open step. next_Sure advances to Tlb_AccountEtcSuccessfulActivity, and the header
 * back view and the system back button both return to Tlb_AccountEtcActivity. Every exit finishes
 * this screen.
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
 * 账户管理--ETC快速开通
 * 
 */
public class Tlb_AccountEtcQuickActivity extends SolreFenActivity implements
		View.OnClickListener {
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private Button nextSure;
	/**
	 * A single intent is shared by both navigation targets; setClass picks the target before each
	 * start.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_account_etc_quick);
		ExitApplication.getInstance().addActivity(this);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_ect_quick);
		nextSure = (Button) findViewById(R.id.next_Sure);
		headBack.setOnClickListener(this);
		nextSure.setOnClickListener(this);
	}

	/**
	 * The forward move uses the activityleft/activityright pair; going back uses 0 and
	 * activityright so that only the exit is animated.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			intent.setClass(this, Tlb_AccountEtcActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
		} else if (v.getId() == R.id.next_Sure) {
			intent.setClass(this, Tlb_AccountEtcSuccessfulActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		}

	}

	/**
	 * Mirrors the header back view, with the same target and animation, then also calls super.
	 */
	@Override
	public void onBackPressed() {

		intent.setClass(this, Tlb_AccountEtcActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);

		super.onBackPressed();
		return;
	}
}
