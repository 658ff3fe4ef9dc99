/*
 * Entry screen for opening a store. If the stored merAuthStat is anything but "00" (a missing
 * value reads as "null"), it forwards to Tlb_MchtInfActivity and closes itself. Otherwise the open
 * button starts Tlb_MchtOpenActivity with type "openFirst", but only when BusinessData reports
 * real-name status "03"; any other status shows a toast and stays on this screen.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BusinessData;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;

/**
 * 
 * @describe:门店初始化界面，判断是否可以申请开店
 */
public class Tlb_MchtInitActivity extends SolreFenActivity implements View.OnClickListener{
	private Button btOpenMcht;
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private SharedPreferences enter;
	private Intent intent = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_mcht_init);
		ExitApplication.getInstance().addActivity(this);
		headBack = (RelativeLayout)findViewById(R.id.head_Back);
		topbar_title_tv = (TextView)findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_mcht_open);
		btOpenMcht = (Button)findViewById(R.id.bt_open_mcht);
		headBack.setOnClickListener(this);
		btOpenMcht.setOnClickListener(this);
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		String merAuthStat = enter.getString("merAuthStat", "null");
		Log.i("Tlb_MchtInitActivity", "merAuthStat:" + merAuthStat);
		// A missing value reads as "null", which also takes this branch, so only an explicit "00"
		// stays on this screen.
		if (!merAuthStat.equals("00")) {	//审核已通过或审核进行中或审核失败
			intent.setClass(Tlb_MchtInitActivity.this, Tlb_MchtInfActivity.class);
			startActivity(intent);
			finish();
			// Runs after finish so the transition applies to the switch to the info screen.
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			finish();
			// Uses only an exit animation when closing.
			overridePendingTransition(0, R.anim.activityright);
		}
		if (v.getId() == R.id.bt_open_mcht) {
			if (!BusinessData.getInstance().getRelNameStat().equals("03")) {
				Toast.makeText(getApplicationContext(), "人工认证通过后，方可申请开店", Toast.LENGTH_SHORT).show();
			}else{
				intent.setClass(Tlb_MchtInitActivity.this, Tlb_MchtOpenActivity.class);
				// "openFirst" tells the open screen to start with empty fields, unlike "openAgain"
				// from the info screen.
				intent.putExtra("type", "openFirst");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activityleft, R.anim.activityright);
			}
		}
	}

}
