/*
 * Confirms cancellation of the order selected on ActivityFinancialClear, reading every shown field
 * from CommonInfo.productMap. initView fills the screen, then passes SMS parameters and UKey sign
 * data, built from the order's BankAcc and amount, to ActivitySafety's initSafetyView. The
 * overridden hooks btnCheck, requestWithSMSAndRing and resetHandleResponse supply the field check,
 * the cancel request and the response handling, which opens ActivityFinancialClearComplete.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 撤单确认
 */
public class ActivityFinancialClearConfirm extends ActivitySafety {
	/**
	 * Transaction code shared by the sign data, the safety view and the cancel request.
	 */
	public static String trxCode = "010006";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_clear_confirm);
		setTitle(getResources().getString(R.string.FINANCIAL_CLEAR));
		// Starts a new shared detail map each time this screen is created.
		CommonInfo.finacalDetailMap = new HashMap<String, String>();
		setBtnBack();
		setBtnTitleRight();
		initView();
	}

	private void initView() {
		TextView tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		TextView product_name = (TextView) findViewById(R.id.product_name);
		TextView tv_entrust_type = (TextView) findViewById(R.id.tv_entrust_type);
		TextView tv_entrust_date = (TextView) findViewById(R.id.tv_entrust_date);
		TextView tv_entrust_amount = (TextView) findViewById(R.id.tv_entrust_amount);
		TextView tv_entrust_shares = (TextView) findViewById(R.id.tv_entrust_shares);
		TextView tv_entrust_state = (TextView) findViewById(R.id.tv_entrust_state);
		TextView tv_bank_acc = (TextView) findViewById(R.id.tv_bank_acc);
		tv_product_code.setText(CommonInfo.productMap.get("PrdCode"));
		product_name.setText(CommonInfo.productMap.get("PrdName"));
		tv_entrust_type.setText(CommonInfo.productMap.get("TransName"));
		tv_entrust_date.setText(CommonInfo.productMap.get("TransDate"));
		tv_entrust_amount.setText(CommonInfo.productMap.get("Amt"));
		tv_entrust_shares.setText(CommonInfo.productMap.get("Vol"));
		tv_entrust_state.setText(CommonInfo.productMap.get("StatusName"));
		tv_bank_acc.setText(CommonInfo.productMap.get("BankAcc"));
		HashMap<String, String> msmsParams = new HashMap<String, String>();

		msmsParams.put("payAccount", CommonInfo.productMap.get("BankAcc"));
		// Amt went through Common.amountFormat on the list screen, so it goes through
		// Common.amountReduction here before serving as the transfer sum.
		msmsParams.put("transferSum", Common.amountReduction(CommonInfo.productMap.get("Amt")));
		msmsParams.put("recAccount", "");
		msmsParams.put("recAccountName", "");

		// UKey相关
		String randomNo = UkeyManager.getRandomNo();
		// The sign data covers the bank account, the reduced amount, the customer id from
		// AccountInfo, the transaction code and UkeyManager's random number; that same random
		// number is passed to initSafetyView.
		String mSignData = UkeyManager.getLCCDSignData(CommonInfo.productMap.get("BankAcc"), Common.amountReduction(CommonInfo.productMap.get("Amt")), AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		initSafetyView(this, UserInfo.caType, false, false, trxCode, mSignData, randomNo, msmsParams);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
			break;
		}
		// Back hides the keyboard and goes back, and every key, back included, is then still
		// passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Any response with a map is forwarded whole as the "map" extra, whatever its ec value;
		// the complete screen reads PrdCode, PrdName and StatusName from it.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			Intent intent = new Intent();
			intent.putExtra("map", responseBaseInfo.map);
			intent.setClass(this, ActivityFinancialClearComplete.class);
			startActivityForResult(intent, 11);
		}
	}

	// 检查基本信息
	@Override
	protected boolean btnCheck() {
		// This screen has no input fields to check, so the check always passes.
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		// Builds the cancel request: AssoSerial carries the selected order's SerialNo and BankAcc
		// its bank account, and the amount goes through the same reduction as in initView. Loading
		// is shown before the request is returned, and resetHandleResponse cancels it when a
		// response map arrives.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "pwFAeYfQZyHygxPJEioy";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.trxCode = trxCode;
		rbi.map.put("BankAcc", CommonInfo.productMap.get("BankAcc"));
		rbi.map.put("AssoSerial", CommonInfo.productMap.get("SerialNo"));
		rbi.map.put("AccType", "1");
		rbi.map.put("Account", "");
		rbi.map.put("CstNo", UserInfo.SSID);
		rbi.map.put("CertNo", CommonInfo.productMap.get("certNo"));
		rbi.map.put("IdType", "");
		rbi.map.put("CardNo", "");
		rbi.map.put("CashFlag", "");
		rbi.map.put("ClientType", "1");
		rbi.map.put("Flag", "");
		rbi.map.put("transferSum", Common.amountReduction(CommonInfo.productMap.get("Amt")));
		Common.showLoading(this);
		return rbi;
	}

}
