/*
 * Shows the details of a repayment from one of the customer's accounts to a credit card and
 * prepares the signed request for it. onCreate reads the "map" extra with the keys account,
 * creditAccount and etAmount, and showTextView fills the labels from it. showTextView also builds
 * the SMS parameters and the UkeyManager sign data, hands them to initSafetyView, and then stores
 * the three values in fields. requestWithSMSAndRing and resetHandleResponse read those fields. On
 * an "ec" of "0" the completion page opens; any other code shows the "em" text.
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

/**
 * 信用卡还款本人验证确认页面
 * 
 */
public class ActivityCreditCardSelfBackLoanConfirm extends ActivitySafety {
	/**
	 * Shared static code, used both in the sign data and in the request built by
	 * requestWithSMSAndRing.
	 */
	public static String trxCode = "005001";
	String account, creditAccount, etAmount;
	private HashMap<String, String> map;

	HashMap<String, String> msmsParams = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_self_card_back_loan);
		setTitle(getResources().getString(R.string.CREDIT_CARD_BACK));
		setBtnBack();

		// The caller must put a HashMap under "map", because showTextView reads it with no null
		// check.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		showTextView(map);
	}

	private void showTextView(HashMap<String, String> map) {

		TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
		TextView tv_back_account = (TextView) findViewById(R.id.tv_back_account);
		TextView tv_back_amount = (TextView) findViewById(R.id.tv_back_amount);

		tv_pay_account.setText(map.get("account"));
		tv_back_account.setText(map.get("creditAccount"));
		tv_back_amount.setText(Common.amountFormat(map.get("etAmount")));

		msmsParams.put("payAccount", map.get("account"));
		msmsParams.put("transferSum", map.get("etAmount"));
		msmsParams.put("recAccount", map.get("creditAccount"));
		// The receiving name here is the customer's own Chinese name from accountMap, not an
		// account name looked up from AccountList.
		msmsParams.put("recAccountName", AccountInfo.accountMap.get("customerNameCN"));

		// The same randomNo goes into the sign data and into initSafetyView, so both carry one
		// value.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getXYKHKSignData(map.get("account"), map.get("creditAccount"),
				map.get("etAmount"), AccountInfo.accountMap.get("customerId"), trxCode, randomNo);

		initSafetyView(this, UserInfo.caType, true, false, trxCode, mSignData, randomNo, msmsParams);

		// These fields must be set before requestWithSMSAndRing or resetHandleResponse runs, since
		// both read them.
		account = map.get("account");
		creditAccount = map.get("creditAccount");
		etAmount = map.get("etAmount");

	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		ViewUtil.hideSysKeyboard(this);
		String accountName = null;
		String transferSum = etAmount;
		// Scans the whole list, so the last matching entry wins; with no match accountName stays
		// null and is sent as null.
		for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
			if (account.equals(AccountInfo.AccountList.get(i).get("accountNo"))) {
				accountName = AccountInfo.AccountList.get(i).get("accountName");
			}
		}

		String recAccountName = null;
		// Same scan for the card; this name comes from AccountList, unlike the customerNameCN
		// value put in msmsParams.
		for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
			if (creditAccount.equals(AccountInfo.AccountList.get(i).get("accountNo"))) {
				recAccountName = AccountInfo.AccountList.get(i).get("accountName");
			}
		}

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "BjTShIrbpSOiEFDuoihl";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;

		rbi.map.put("accountNo", account);
		rbi.map.put("recAccount", creditAccount);
		rbi.map.put("accountName", accountName);
		rbi.map.put("transferSum", transferSum);// 金额
		rbi.map.put("returntype", "0");
		rbi.map.put("recAccountName", recAccountName);

		// Loading is shown before the request is returned; resetHandleResponse cancels it only
		// when the reply has a map.
		Common.showLoading(this);
		return rbi;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		// After goback the key is still passed to super, so the default back handling also runs.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// A reply without a map does nothing, and the loading indicator is left showing.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			if ("0".equals(responseBaseInfo.map.get("ec"))) {
				Intent intent = new Intent();
				intent.putExtra("account", account);
				intent.putExtra("creditAccount", creditAccount);
				intent.putExtra("etAmount", etAmount);
				intent.setClass(this, ActivityCreditCardSelfBackLoanComplete.class);
				startActivityForResult(intent, 11);
			} else {
				Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
			}
		}
	}

	@Override
	protected boolean btnCheck() {
		// No extra input check is done here, because the amount and accounts were fixed on the
		// previous page.
		return true;
	}

}
