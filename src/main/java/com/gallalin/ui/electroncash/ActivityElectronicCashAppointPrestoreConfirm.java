/*
 * Confirms a designated-account pre-load on top of ActivitySafety. initView shows the account and
 * amount from the "map" extra. It builds SMS parameters and a UkeyManager signature over amount,
 * account, customer id and trade code, and passes them to initSafetyView. requestWithSMSAndRing
 * supplies the load request. resetHandleResponse merges a reply that has a map into the carried
 * map and opens the completion page with it.
 */
package com.gallalin.ui.electroncash;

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
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 指定账户预圈存确认页
 */
public class ActivityElectronicCashAppointPrestoreConfirm extends ActivitySafety {
	/**
	 * Read from the separate "accountNo" extra and used for the signature and the request; the
	 * display uses the copy in map instead.
	 */
	private String accountNo;
	/**
	 * Read from the separate "amount" extra, for the same uses as accountNo.
	 */
	private String amount;
	/**
	 * The map built on the form page; server reply fields are added to it before it is passed on.
	 */
	private HashMap<String, String> map = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_cash_appoint_prestore_confirm);
		setTitle(getResources().getString(R.string.ELECTRONIC_CASH_APPOINT_PRESTORE));
		setBtnBack();
		setBtnTitleRight();
		initView();

	}


	private void initView() {
		accountNo = getIntent().getStringExtra("accountNo");
		amount = getIntent().getStringExtra("amount");
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");		
		TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_pay_account.setText(map.get("accountNo"));
		tv_amount.setText(Common.amountFormat(map.get("amount")));
		// The receiving account fields are sent empty, since the funds go to the card rather than
		// to another account.
		HashMap<String, String> msmsParams = new HashMap<String, String>();
		msmsParams.put("payAccount", map.get("accountNo"));
		msmsParams.put("transferSum", map.get("amount"));
		msmsParams.put("recAccount", "");
		msmsParams.put("recAccountName", "");
			// The same random number goes into the signature and into initSafetyView, so both
			// refer to one value.
			String randomNo = UkeyManager.getRandomNo();
			String mSignData = UkeyManager.getZHYQCSignData(amount, accountNo, AccountInfo.accountMap.get("customerId"), "002071",randomNo);
			initSafetyView(this, UserInfo.caType, false, false, "002071",
					mSignData, randomNo, msmsParams);
		

	}
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		// The map is created only when absent, so the load fields below can be put into it.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "reAJJjwKKZensRYfcLzV";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "16";
		rbi.trxCode = "002071";
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.map.put("loadType", "5");
		rbi.map.put("cardNo", accountNo);
		rbi.map.put("tranAmount", amount);
		rbi.map.put("notAppointAcct", "");
		rbi.map.put("channlNo", "PB");
		
		// The loading indicator shown here is cancelled in resetHandleResponse only when the reply
		// carries a map.
		Common.showLoading(this);
		return rbi;

	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		if (responseBaseInfo.map != null) {
			// putAll overwrites matching keys. For example, {accountNo, amount, flag} plus a reply
			// with orderFlowNo gives the completion page all four, and any reply "amount" would
			// replace the entered one.
			map.putAll(responseBaseInfo.map);
			Common.cancelLoading();
			Intent intent = new Intent();
			// The completion page reads only "map", not this flag extra.
			intent.putExtra("flag", "1");
			intent.putExtra("map", map);
			intent.setClass(this,ActivityElectronicCashAppointPrestoreComplete.class);
			startActivityForResult(intent, 11);
		}
	}

	@Override
	protected boolean btnCheck() {
		// Always returns true, so this page adds no field check of its own.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The keyboard is hidden before leaving, and the event is still passed to
			// super.onKeyDown afterwards.
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The empty body ignores results from the completion page started with request code 11.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
