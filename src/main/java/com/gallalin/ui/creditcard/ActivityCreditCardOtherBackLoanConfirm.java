/*
 * Confirms a credit card repayment paid from another account and passes it to the ActivitySafety
 * signing flow. initView fills the screen from the "map" extra. It builds sign data with
 * UkeyManager from the payer account, card number, amount, customer id, trxCode and a fresh random
 * number, and hands that to initSafetyView. The overridden hooks build the request and handle the
 * reply; on success the map values are forwarded to ActivityCreditCardOtherBackLoanComplete.
 */
package com.gallalin.ui.creditcard;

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

/***
 * 信用卡他行还款二次确认、签名
 */
public class ActivityCreditCardOtherBackLoanConfirm extends ActivitySafety {
	/**
	 * Transaction code shared by the sign data, the safety view setup and the request; because it
	 * is public and static, any code can read or reassign it.
	 */
	public static String trxCode = "005001";
	private HashMap<String, String> map;
	boolean isCreditCard = true;
	HashMap<String, String> msmsParams = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_other_back_loan);
		setTitle(getResources().getString(R.string.CREDIT_CARD_BACK));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}

	private void initView() {
		// The caller must put a HashMap under "map" with signAccount, otherCreditNum, otherAmount
		// and creditName; the later methods read this field again rather than the local copies.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		
		String account = map.get("signAccount");
		String creditAccount = map.get("otherCreditNum");
		String etAmount = map.get("otherAmount");
		String creditName = map.get("creditName");

		msmsParams.put("payAccount", account);
		msmsParams.put("transferSum", etAmount);
		msmsParams.put("recAccount", creditAccount);
		msmsParams.put("recAccountName", creditName);

		TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
		TextView tv_credit_card_num = (TextView) findViewById(R.id.tv_credit_card_num);
		TextView tv_credit_card_name = (TextView) findViewById(R.id.tv_credit_card_name);
		TextView tv_back_amount = (TextView) findViewById(R.id.tv_back_amount);

		tv_pay_account.setText(account);
		tv_credit_card_num.setText(creditAccount);
		tv_credit_card_name.setText(creditName);

		// Only the displayed amount is formatted; the sign data, msmsParams and request all carry
		// the raw otherAmount string.
		tv_back_amount.setText(Common.amountFormat(etAmount));

		// 认证框架信息初始化

		String mRandomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getXYKHKSignData(map.get("signAccount"),
				map.get("otherCreditNum"), map.get("otherAmount"),
				AccountInfo.accountMap.get("customerId"), trxCode, mRandomNo);
		initSafetyView(this, UserInfo.caType, true, false, trxCode, mSignData, mRandomNo, msmsParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 关闭键盘
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		// After goback() the back key still reaches the superclass, so its default handling runs
		// too.
		return super.onKeyDown(keyCode, event);
	}

	// 返回成功后跳信用卡还款完成页面
	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// The loading started in requestWithSMSAndRing is cleared only when the response has a
		// map; ec "0" means success, and any other value shows the em text.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			if ("0".equals(responseBaseInfo.map.get("ec"))) {
					Intent intent = new Intent();
					intent.putExtra("account",map.get("signAccount"));
					intent.putExtra("creditAccount",map.get("otherCreditNum"));
					intent.putExtra("creditName",map.get("creditName"));
					intent.putExtra("amount", map.get("otherAmount"));
					intent.setClass(this,
							ActivityCreditCardOtherBackLoanComplete.class);
					startActivityForResult(intent, 11);
			} else {
				Common.showHintDialog(TLApplication.currentActivity,responseBaseInfo.map.get("em"));
			}

		}
	}

	@Override
	protected boolean btnCheck() {
		return true;
	}

	// 申请信息
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		ViewUtil.hideSysKeyboard(this);
		String accountNo = map
				.get("signAccount");
		String accountName = "";
		// Looks up the holder name of the paying account in AccountInfo.AccountList; the loop does
		// not stop at a match, so the last matching entry wins, and with no match the name stays
		// empty.
		for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
			if (accountNo.equals(AccountInfo.AccountList.get(i).get(
					"accountNo"))) {
				accountName = AccountInfo.AccountList.get(i).get(
						"accountName");
			}
		}
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XuKOORrSUqrhpQfIqVRC";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;

		rbi.map.put("accountNo", accountNo);
		rbi.map.put("recAccount", map.get("otherCreditNum"));
		rbi.map.put("accountName", accountName);
		rbi.map.put("transferSum", map.get("otherAmount"));
		rbi.map.put("returntype", "1");
		rbi.map.put("recAccountName", map
				.get("creditName"));
		Common.showLoading(this);
		return rbi;
	}

}
