/*
 * Sign-up screen for the product that shows the annual yield passed in the intent and leaves SMS
 * verification and sending to the ActivitySMSAndRing base. The base calls requestWithSMSAndRing to
 * build the request for transaction 012401 from the customer fields in AccountInfo.accountMap. It
 * then passes the reply to resetHandleResponse, where Status "0" shows the server's StatusName and
 * Status "1" shows a success dialog that opens ActivityLqbIndex.
 */
package com.gallalin.ui.lqb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivitySMSAndRing;
import com.gallalin.util.Common;

import java.util.HashMap;

public class ActivityLqbSign extends ActivitySMSAndRing{
	/**
	 * The same code goes both to initSMSAndRing and into the request.
	 */
	String trxCode = "012401";
	boolean isCommFlag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView(R.layout.lqb_sign);
		setTitle(getResources().getString(R.string.LQB_SIGN));
		setBtnBack();
		initData();
	}

	private void initData() {
		initSMSAndRing(this, isCommFlag, false, trxCode,"wealth.ActivityWealthSign", null);
		TextView tv_annual_yield = (TextView)findViewById(R.id.tv_annual_yield);
		// The extra is shown with "%" appended, so "3.5" shows as "3.5%" and a missing extra as
		// "null%".
		tv_annual_yield.setText(getIntent().getStringExtra("annual_yield")+"%");
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		String Status = responseBaseInfo.map.get("Status");
		// Loading is dismissed before the check, so a Status other than "0" or "1" ends with no
		// dialog.
		Common.cancelLoading();
		if("0".equals(Status)){
			Common.showHintDialog(this, responseBaseInfo.map.get("StatusName"));
		}else if("1".equals(Status)){
			showNotice("签约成功！",this);
		}
	}
	private void showNotice(String msg,Activity context){
		Common.showOneBtnDialog(this, msg, new Common.onSubmitClickListener() {

			@Override
			public void onSubmitClick() {
				Intent intent = new Intent();
				intent.setClass(ActivityLqbSign.this, ActivityLqbIndex.class);
				startActivity(intent);
			}
		});
	}
	@Override
	protected boolean btnCheck() {
		// No fields are checked before the request is sent.
		return true;
	}
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Creates the map only if the constructor left it null, so the puts below never hit a null
		// map.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XmWpKGGrEEFbvoptOVNF";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";
		rbi.map.put("flag", "1");
		// A key that is missing from accountMap is sent as a null value.
		rbi.map.put("ClientName", AccountInfo.accountMap.get("customerNameCN"));
		rbi.map.put("IdType", AccountInfo.accountMap.get("certType"));
		rbi.map.put("CertNo", AccountInfo.accountMap.get("certNo"));
		rbi.map.put("sex", AccountInfo.accountMap.get("sex"));
		
		return rbi;
	}
}
