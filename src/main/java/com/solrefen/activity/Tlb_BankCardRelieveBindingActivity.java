/*
 * Confirmation screen shown after a bank card is unbound. Both the sure button and the back key
 * start Tlb_MyBankCardActivity and finish this one, so leaving this screen always lands on the
 * bank card screen rather than on the screen that opened it.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;

public class Tlb_BankCardRelieveBindingActivity extends SolreFenActivity implements View.OnClickListener{
	private Button btSure;
	private Intent intent = new Intent();
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_bank_card_relieve_binding);
		ExitApplication.getInstance().addActivity(this);
		
		btSure = (Button) findViewById(R.id.sure_button);
		btSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.sure_button){
			intent.setClass(this, Tlb_MyBankCardActivity.class);
			startActivity(intent);
			finish();
		}
	}
	//屏蔽返回事件
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the default finish-only behaviour is replaced by
		// this navigation.
		intent.setClass(this, Tlb_MyBankCardActivity.class);
		startActivity(intent);
		finish();
	}
}
