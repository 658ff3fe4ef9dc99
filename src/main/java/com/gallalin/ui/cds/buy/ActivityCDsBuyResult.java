/*
 * Shows the outcome of a completed purchase using the extras set by ActivityCDsBuy: account,
 * formatted amount, term, and the PrdAccount from the ResultMap response map. It sets
 * ActivityCDsIndex.backResume and routes both the title back button and the hardware back key to
 * ActivityCDsIndex.
 */
package com.gallalin.ui.cds.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.util.Common;

import java.util.HashMap;

public class ActivityCDsBuyResult extends ActivityBase {
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.cds_buyresult);
	  setTitle(getResources().getString(R.string.CDS_BUY));
	  setBtnBackToPlace(ActivityCDsIndex.class);
	  setBtnTitleRight();
	  initView();
	 }
	 
	 private void initView(){
		 	ActivityCDsIndex.backResume=true;
			TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
	  		TextView tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
	  		TextView tv_buy_amount = (TextView) findViewById(R.id.tv_buy_amount);
	  		TextView tv_prd_account = (TextView) findViewById(R.id.tv_prd_account);
	  		TextView tv_prd_term = (TextView) findViewById(R.id.tv_prd_term);
	  		
	 		Intent intent = getIntent();
	 		HashMap<String, String> resultMap = (HashMap<String, String>) intent.getSerializableExtra("ResultMap");
	 		
	 		tv_complete.setText("  购买成功!");
	 		tv_bank_account.setText(intent.getStringExtra("Account"));
	 		tv_buy_amount.setText(Common.amountFormat(intent.getStringExtra("BuyAmt")));
	 		// ResultMap is only put by ActivityCDsBuy when the response map was non-null, so it is
	 		// present whenever this screen is opened from there.
	 		tv_prd_account.setText(resultMap.get("PrdAccount"));
	 		tv_prd_term.setText(Common.getBundle("CdsPrdTerm", intent.getStringExtra("PrdTerm")));
	 }
	 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returns true for every key, so the default key handling never runs here, not only
			// for back.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				goback(ActivityCDsIndex.class);
			}
			return true;
		}
}
