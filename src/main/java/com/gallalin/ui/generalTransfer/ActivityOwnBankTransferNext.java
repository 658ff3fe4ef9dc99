/*
 * Shows the confirmation step of an own-bank transfer, built from the HashMap passed in the Intent
 * extra "map". On creation it shows payer, payee and amount, starts an asynchronous fee query
 * whose reply fills the fee view and handFee, and sets up the safety view with an SMS field map
 * and sign data. The overridden hooks share the map field: btnCheck validates the optional
 * notification phone number, requestWithSMSAndRing builds the submit request from the map and that
 * number, and resetHandleResponse merges the server reply into the map and opens
 * ActivityOwnBankTransferComplete.
 */
package com.gallalin.ui.generalTransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.TransferDayLimite;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityOwnBankTransferNext extends TransferDayLimite {
	/**
	 * Returned by getTrxCode and also sent with the fee query, the sign data, the safety view and
	 * the submit request, so every step uses the same code.
	 */
	public static String trxCode = "003005";
	CheckBox cb;
	EditText et_input_phone_num;
	String handFee;
	String inputPhoneNum;
	/**
	 * Holds the transfer fields from the previous screen (account, transferSum, transferType,
	 * recAccount, recAccountName, recAlias, remark, checkBox). btnCheck and resetHandleResponse
	 * add entries to it before it is forwarded to the completion screen.
	 */
	HashMap<String, String> map;
	String payAccount = null;
	String amount = null;
	/**
	 * Kept apart from the map so that resetHandleResponse can restore it after putAll, which would
	 * otherwise let a transferType key in the reply replace the value from the Intent.
	 */
	private String transferType = "";
	HashMap<String, String> mparams = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_internal_next);
		intView();
	}

	@Override
	public String getTrxCode() {
		return trxCode;
	}

	private void intView() {
		setTitle("普通行内转账");
		setBtnBack();
		setBtnTitleRight();
		if ((HashMap<String, String>) getIntent().getSerializableExtra("map") != null) {
			map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		}
		payAccount = map.get("account");
		amount = map.get("transferSum");
		transferType = map.get("transferType");
		// The fee query is only started here; its callback finds the fee view by id on its own, so
		// it does not depend on the views set up below.
		requestGetFee(map);
		TextView tv_pay_number = (TextView) findViewById(R.id.tv_pay_number);
		TextView tv_collection_number = (TextView) findViewById(R.id.tv_collection_number);
		TextView tv_collection_name = (TextView) findViewById(R.id.tv_collection_name);
		TextView tv_order_money = (TextView) findViewById(R.id.tv_order_money);

		tv_pay_number.setText(map.get("account"));
		tv_collection_number.setText(map.get("recAccount"));
		tv_collection_name.setText(map.get("recAccountName"));
		tv_order_money.setText(Common.amountFormat(map.get("transferSum")));

		cb = (CheckBox) findViewById(R.id.cb_internal);
		et_input_phone_num = (EditText) findViewById(R.id.et_input_phone_num);
		ViewUtil.setPhoneNum(this, cb, et_input_phone_num);

		// SMS params and sign data for the safety view
		HashMap<String, String> smsMap = new HashMap<String, String>();
		smsMap.put("payAccount", map.get("account"));
		smsMap.put("transferSum", map.get("transferSum"));
		smsMap.put("recAccount", map.get("recAccount"));
		smsMap.put("recAccountName", map.get("recAccountName"));
		// One random number feeds both the sign data and initSafetyView, so the safety view works
		// with the same value that was signed.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getSignData(map.get("recAccount"),
				map.get("transferSum"), map.get("recAccountName"),
				AccountInfo.accountMap.get("customerId"), trxCode, randomNo);

		initSafetyView(this, UserInfo.caType, true, false, trxCode, mSignData,
				randomNo, smsMap);
	}

	private void requestGetFee(HashMap<String, String> map) {
		String transferSum = map.get("transferSum");
		String recAccount = map.get("recAccount");
		String payAccount = map.get("account");
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();

		rbi.messageID = "zpEFXQPyosHMBlvgMORC";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";

		// The fee query always sends transferType "0", while the submit request sends the map's
		// transferType as TransWay.
		rbi.map.put("transferType", "0");
		rbi.map.put("transferSum", transferSum);
		rbi.map.put("recAccount", recAccount);
		rbi.map.put("payAccount", payAccount);
		// The loading indicator is dismissed only inside the callback, and only when the reply
		// carries a map.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							// Stored so that btnCheck can copy it into the map as "handFee" for
							// the completion screen.
							handFee = responseBaseInfo.map.get("chargeFee")
									.toString();
							TextView tv_fee = (TextView) findViewById(R.id.tv_fee);
							tv_fee.setText(Common.amountFormat(handFee));
							Common.cancelLoading();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		// After hiding the keyboard and calling goback, the key event is still passed on to the
		// base class.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Acts only on a reply that has a map: the reply entries overwrite matching keys in the
		// forwarded map, and request code 11 is used for the completion screen.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			Intent intent = new Intent();
			map.putAll(responseBaseInfo.map);
			map.put("transferType", transferType);
			intent.putExtra("map", map);
			intent.setClass(this, ActivityOwnBankTransferComplete.class);
			startActivityForResult(intent, 11);
		}
	}

	@Override
	protected boolean btnCheck() {
		// These values are copied into the map before this call reads the input field. handFee
		// stays null if the fee reply has not arrived yet.
		map.put("inputPhoneNum", inputPhoneNum);
		map.put("handFee", handFee);
		// When the box is unchecked, the check passes without reading the field. When it is
		// checked, the number must have exactly 11 characters and start with "1": "13800000000"
		// passes, while "1380000000" (10 characters) and "23800000000" fail.
		if (cb.isChecked()) {
			inputPhoneNum = et_input_phone_num.getText().toString();
			if (StringUtil.isBlank(inputPhoneNum)) {
				Common.showHintDialog(this, "请输入手机号");
				return false;
			} else if (inputPhoneNum.length() != 11
					|| !("1").equals(inputPhoneNum.substring(0, 1))) {
				Common.showHintDialog(this,
						Common.getDict("mobileStyleError"));
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {

		ViewUtil.hideSysKeyboard(this);

		// 获取付款账户全称
		String payAccountName = "";
		// Linear scan of the cached account list. If several entries match, the last one wins, and
		// if none match the name is sent as an empty string.
		for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
			if (payAccount.equals(AccountInfo.AccountList.get(i).get(
					"accountNo"))) {
				payAccountName = AccountInfo.AccountList.get(i).get(
						"accountName");
			}

		}
		String recAccount = map.get("recAccount");
		String recAccountName = map.get("recAccountName");
		String recAlias = map.get("recAlias");

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "pRBwdozSNluWbRuaNFUY";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;

		rbi.map.put("payAccount", payAccount);
		rbi.map.put("payAccountName", payAccountName);
		rbi.map.put("payCurrencyType", "01");
		rbi.map.put("recAccount", recAccount);
		rbi.map.put("payCashFlag", "2");
		rbi.map.put("recAccountName", recAccountName);
		rbi.map.put("remark", map.get("remark"));
		rbi.map.put("transferSum", amount);

		// inputPhoneNum is assigned only in btnCheck while the box is checked; any non-blank value
		// turns on the SMS notice flag.
		if (StringUtil.isNotBlank(inputPhoneNum)) {
			rbi.map.put("sendMessageFlag", "1");
			rbi.map.put("mobilePhone", inputPhoneNum);
		} else {
			rbi.map.put("sendMessageFlag", "0");
			rbi.map.put("mobilePhone", "");
		}
		rbi.map.put("recCurrencyType", "01");
		rbi.map.put("recCashFlag", "2");
		// The map's "checkBox" value from the previous screen is passed as the addPayBook flag.
		rbi.map.put("addPayBook", map.get("checkBox"));
		rbi.map.put("recBankType", "0");
		rbi.map.put("currencyType", "01");
		rbi.map.put("recAlias", recAlias);
		rbi.map.put("recBankName", "Example Bank");
		rbi.map.put("unionBankNo", "313345010019");

		rbi.map.put("TransWay", transferType);

		return rbi;
	}

}
