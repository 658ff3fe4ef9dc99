/*
 * Shows the amount just recharged. txnAmt arrives in fen and is divided by 100 for display. The
 * button just closes the screen, but Back first opens a new recharge screen and then closes.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;

public class Tlb_TreasureChongZhiSuccessfulActivity extends SolreFenActivity implements View.OnClickListener{

	private TextView chongzhiMon;
	private Button chongzhiSuccessful;
	private String amountText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_treasure_chong_zhi_successful);
		ExitApplication.getInstance().addActivity(this);
		chongzhiMon = (TextView) findViewById(R.id.chongzhi_Money);
		String txnAmt = getIntent().getStringExtra("txnAmt");
		if(txnAmt != null){
			// txnAmt * 100 / 10000 is txnAmt divided by 100, so "1234" fen shows as 12.34 before
			// formatting.
			amountText = NumberMode.fomatMoney((Double.valueOf(txnAmt)*100/10000));
			Log.i("TAG", "acctBalDouble===========>"+amountText);
			chongzhiMon.setText("¥" + amountText + "元");
		}else{
			Toast.makeText(Tlb_TreasureChongZhiSuccessfulActivity.this, "查询充值金额为空", Toast.LENGTH_SHORT).show();
		}
		
		chongzhiSuccessful = (Button) findViewById(R.id.chongzhi_Successful);
		chongzhiSuccessful.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chongzhi_Successful) {
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to a fresh recharge screen, not to the screen below, because the recharge
		// screen finished itself after it opened this one.
		Intent intent = new Intent();
		intent.setClass(Tlb_TreasureChongZhiSuccessfulActivity.this, Tlb_TreasureChongZhiActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
	}

}
