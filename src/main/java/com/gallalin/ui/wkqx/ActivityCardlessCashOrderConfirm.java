/*
 * Shows the confirmation screen for a cardless cash withdrawal booking and submits it through the
 * verification flow of ActivitySafety. initView fills three text views from the "map" extra
 * (accountNo, amount, no) and hands the safety view an SMS description, a random number and
 * signature data built from account, amount, customer id and trade code 014001. The other methods
 * override hooks of ActivitySafety: btnCheck accepts without checks, requestWithSMSAndRing builds
 * the booking request, and resetHandleResponse merges the server result into the same map and
 * opens the completion screen.
 */
package com.gallalin.ui.wkqx;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * Description: 无卡取现预约交易确认界面
 * */
public class ActivityCardlessCashOrderConfirm extends ActivitySafety {

	/**
	 * Booking data from the previous screen; read when building the signature and the request, and
	 * extended with the server's reply before it is forwarded.
	 */
	HashMap<String, String> map;
	String Sysdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cardless_cash_order_confirm);
		this.setTitle(this.getResources().getString(R.string.CARDLESS_CASH_ORDER));

		this.setBtnBack();
		this.setBtnTitleRight();
		
		initView();
	}
	
	private void initView(){
		if ((HashMap<String, String>) getIntent().getSerializableExtra("map") != null)
			map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		TextView tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		
		tv_account.setText(map.get("accountNo"));
		tv_amount.setText(Common.amountFormat(map.get("amount")));
		tv_order_no.setText(map.get("no"));
		
		// Describes the transaction to the verification view for the SMS step; the receiver fields
		// are sent as empty strings.
		HashMap<String,String> smsMap = new HashMap<String,String>();
		smsMap.put("payAccount", map.get("accountNo"));
		smsMap.put("transferSum", map.get("amount"));
		smsMap.put("recAccount", "");
		smsMap.put("recAccountName", "");
		
		// The same random number goes into the signature data and into initSafetyView, so the
		// signed payload and the verification view share one value.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getWKQKSignData(map.get("accountNo"), map.get("amount"),
				AccountInfo.accountMap.get("customerId"), "014001", randomNo);
		// The trade code 014001 here matches the trxCode set in requestWithSMSAndRing.
		this.initSafetyView(ActivityCardlessCashOrderConfirm.this, UserInfo.caType,
				false, false, "014001", mSignData, randomNo, smsMap);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The keyboard is hidden before goback, and the key event is still passed on to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			this.goback();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		//预约成功
		if (responseBaseInfo.map != null) {
			// Every response field is merged into the booking map, so the completion screen gets
			// both the original input and the server values; transferDate is also copied under the
			// key "date".
			map.putAll(responseBaseInfo.map);
			map.put("date", responseBaseInfo.map.get("transferDate"));
			// The loading shown in requestWithSMSAndRing is cancelled here only when the response
			// carries a map.
			Common.cancelLoading();
			Intent intent = new Intent();
			intent.putExtra("map", map);
			intent.setClass(ActivityCardlessCashOrderConfirm.this, ActivityCardlessCashOrderComplete.class);
			startActivityForResult(intent, 11);
		}
	}

	@Override
	protected boolean btnCheck() {
		// No extra input validation on this screen: every amount and account shown here was chosen
		// earlier.
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		// Request fields: trade code 014001 and log type "4", with the payer account, amount and
		// booking number taken from the booking map.
		rbi.messageID = "HNPgvmZiUEzmblXPLFDh";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "014001";
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.map.put("payAccount", map.get("accountNo"));
		// A blank customer mobile is sent as an empty string rather than null.
		rbi.map.put("mobileNo",(StringUtil.isBlank(UserInfo.customerMobile)?"":UserInfo.customerMobile));
		rbi.map.put("tranAmt", map.get("amount"));
		rbi.map.put("transferCode", map.get("no"));
		rbi.map.put("cstNo", UserInfo.session_customerId);
		rbi.map.put("channel", "2");
		// Loading is shown as the request is handed back, and cancelled in resetHandleResponse.
		Common.showLoading(this);
		return rbi;
	}

}
