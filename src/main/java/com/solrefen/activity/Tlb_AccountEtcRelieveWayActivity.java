/*
 * Lets the user pick one of two verification routes for unbinding an ETC card and opens the
 * matching screen. Each route finishes this activity. Both the header back button and the system
 * back key open Tlb_AccountEtcRelieveActivity. The mibao route opens only when a flag stored in
 * the "SolreFen" preferences allows it.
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
import com.solrefen.util.ExitApplication;

/**
 * 解绑ETC---解绑方式
 */
public class Tlb_AccountEtcRelieveWayActivity extends SolreFenActivity implements View.OnClickListener{

	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	/**
	 * One Intent is reused for every navigation; each branch only replaces its target class before
	 * starting it.
	 */
	private Intent intent = new Intent();
	private LinearLayout noteVerification;
	private LinearLayout mibaoVerification;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_account_etc_relieve_way);
		ExitApplication.getInstance().addActivity(this);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_ect_way);
		noteVerification = (LinearLayout) findViewById(R.id.relieve_noteVerification);
		mibaoVerification = (LinearLayout) findViewById(R.id.relieve_mibaoVerification);
		headBack.setOnClickListener(this);
		noteVerification.setOnClickListener(this);
		mibaoVerification.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		// Back goes to Tlb_AccountEtcRelieveActivity explicitly and finishes, instead of relying
		// on the back stack to return there.
		if (v.getId() == R.id.head_Back) {
			intent.setClass(this, Tlb_AccountEtcRelieveActivity.class);
			startActivity(intent);
			finish();
		}
		else if (v.getId() == R.id.relieve_noteVerification){
			intent.setClass(this, Tlb_AccountEtcRelieveNoteActivity.class);
			startActivity(intent);
			finish();
		}
		else if (v.getId() == R.id.relieve_mibaoVerification){
			SharedPreferences s = getSharedPreferences("SolreFen", Constans.MODE);
	           // A missing key yields the string "null" rather than a Java null, so the equals
	           // call below cannot throw.
	           String isSetSecQue = s.getString("isSetSecQue", "null");
	           // Only a stored value of exactly "0" lets the user continue. The "null" default or
	           // any other value shows the 密保问题未设置 toast and keeps this screen open.
	           if(!isSetSecQue.equals("0")){
	           	Toast.makeText(getApplicationContext(), "密保问题未设置", Toast.LENGTH_LONG).show();
	           }else {
	           	intent.setClass(this, Tlb_AccountEtcRelieveMibaoActivity.class);
	   			startActivity(intent);
	   			finish();
				}
			}	
	}

	@Override
	public void onBackPressed() {
		intent.setClass(this, Tlb_AccountEtcRelieveActivity.class);
		startActivity(intent);
		finish();
	}
	
}
