/*
 * Shows a confirmation screen for transferring money out of a deposit account and submits it under
 * transaction code 008002. onCreate reads the caller's map and initView fills the labels and
 * builds the signing data and SMS parameters for the ActivitySafety base. requestWithSMSAndRing
 * then builds the transfer request, looking up the paying account's type in
 * AccountInfo.AccountList. Any response that carries a map opens
 * ActivitySavingRegulerTurnCurrentComplete with the same map, which looks up the receipt for the
 * same code.
 */
package com.gallalin.ui;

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

public class ActivitySavingRegulerTurnCurrentConfim extends ActivitySafety {
	private HashMap<String, String> map;
	HashMap<String, String> msmsParams = new HashMap<String, String>();
	/**
	 * The code is public static and shared by the signing data, the safety view and the request
	 * built below.
	 */
	public static String trxCode = "008002";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_reguler_turn_current_confirm);
		setTitle(getResources().getString(R.string.SAVINGS_REGULER_TURN_CURRENT));
		// The title back button and the hardware back key both return to
		// ActivitySavingCurrentRegulerIndex.
		setBtnBackToPlace(ActivitySavingCurrentRegulerIndex.class);
		setBtnTitleRight();

		// Expected keys are outAccount, inAccount, depositType, inAmount, subAccount and balance;
		// the completion screen reads the first four from this same map.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		initView(map);
	}

	private void initView(final HashMap<String, String> loanMap) {
		TextView tv_out_account = (TextView) findViewById(R.id.tv_out_account);
		TextView tv_save_type = (TextView) findViewById(R.id.tv_save_type);
		TextView tv_in_account = (TextView) findViewById(R.id.tv_in_account);
		TextView tv_out_amount = (TextView) findViewById(R.id.tv_out_amount);

		tv_out_account.setText(map.get("outAccount"));
		// The deposit-type code is turned into a label through the depositType bundle, the same
		// lookup the completion screen uses.
		tv_save_type.setText(Common.getBundle("depositType", map.get("depositType")));
		tv_in_account.setText(map.get("inAccount"));
		tv_out_amount.setText(Common.amountFormat(map.get("inAmount")));
		
		msmsParams.put("payAccount",map.get("outAccount"));
		// inAmount serves as the transfer sum both here and in the request.
		msmsParams.put("transferSum",map.get("inAmount"));
		msmsParams.put("recAccount",map.get("inAccount"));
		msmsParams.put("recAccountName",AccountInfo.accountMap.get("customerNameCN"));
		String randomNo = UkeyManager.getRandomNo();
		// The signature covers the receiving account, the amount, the customer id, the transaction
		// code and a fresh random number; the same random number is handed to initSafetyView.
		String mSignData = UkeyManager.getDZHSignData(map.get("inAccount"), map.get("inAmount"), AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		initSafetyView(this, UserInfo.caType, false, false, trxCode, mSignData, randomNo, msmsParams);;
	}

	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback(ActivitySavingCurrentRegulerIndex.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Only a non-null map is checked here; ec is not read, so any reply with a map goes to the
		// completion screen.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			Intent intent = new Intent();
			intent.putExtra("map", map);
			intent.setClass(this, ActivitySavingRegulerTurnCurrentComplete.class);
			startActivityForResult(intent, 11);
		}

	}

	@Override
	protected boolean btnCheck() {
		// Returns true unconditionally, so this screen adds no input check of its own.
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = null;

		rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "JTvjYFiEjsuuiPKlHBFF";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;
		String payAccType = "";
		// The whole list is scanned and the last match wins; if the paying account is absent,
		// payAccType is sent as "".
		for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
			if (map.get("outAccount").equals(AccountInfo.AccountList.get(i).get("accountNo"))) {
				payAccType = AccountInfo.AccountList.get(i).get("accountType");
			}
		}
		rbi.map.put("payAccount", map.get("outAccount"));
		rbi.map.put("payAccType", payAccType);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("recAccount", map.get("inAccount"));
		rbi.map.put("subAccount", map.get("subAccount"));// 子账号
		// The balance value from the incoming map is sent as subAccSum, next to the subAccount
		// number.
		rbi.map.put("subAccSum", map.get("balance"));
		rbi.map.put("transferSum", map.get("inAmount"));
		// The loading indicator is dismissed in resetHandleResponse when a reply with a map
		// arrives.
		Common.showLoading(this);
		return rbi;
	}

}
