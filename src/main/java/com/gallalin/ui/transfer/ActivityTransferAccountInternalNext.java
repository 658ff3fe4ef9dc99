/*
 * Shows the confirmation step of a transfer whose details arrive in the "map" intent extra: it
 * displays payer, payee and amount, asks the server for the handling fee, and sets up the
 * verification view with data signed by UkeyManager. The overrides btnCheck, requestWithSMSAndRing
 * and resetHandleResponse supply TransferDayLimite with validation, the submit request and the
 * success handling. The instance fields map, handFee and inputPhoneNum carry values between these
 * steps. The static trxCode carries the transaction code between them.
 */
package com.gallalin.ui.transfer;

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

public class ActivityTransferAccountInternalNext extends TransferDayLimite{
	/**
	 * Static, so the value is shared by every instance; it is reassigned from transferType
	 * ("003001" for "2", otherwise "003005") in intView and getTrxCode.
	 */
	public static String trxCode = "003001";
	EditText et_input_phone_num;
	CheckBox cb;
	String payAccount = null;
	String amount = null;
	HashMap<String, String> mparams = new HashMap<String, String>();
	/**
	 * Only assigned when the "map" extra is present, yet intView dereferences it right after, so
	 * callers must always pass that extra.
	 */
	HashMap<String, String> map ;
	String inputPhoneNum;
	String handFee;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_internal_next);
		intView();
	}
	@Override
	public String getTrxCode() {
		// Recomputed on every call; a map without "transferType" throws NullPointerException here.
		trxCode = map.get("transferType").equals("2") ? "003001" : "003005";
		return trxCode;
	}
	private void intView() {
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_INTERNAL));
		setBtnBack();
		setBtnTitleRight();

		if (((HashMap<String, String>) getIntent().getSerializableExtra("map")) != null) {
			map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		}
		// Cached here because requestWithSMSAndRing reads these fields rather than the map.
		payAccount = map.get("account");
		amount = map.get("transferSum");
		
		//请求手续费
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
		ViewUtil.setPhoneNum(this,cb, et_input_phone_num);
		
		// The same payer, amount and payee values are handed to the verification view.
		HashMap<String, String> smsMap = new HashMap<String, String>();
		smsMap.put("payAccount", map.get("account"));
		smsMap.put("transferSum", map.get("transferSum"));
		smsMap.put("recAccount", map.get("recAccount"));
		smsMap.put("recAccountName", map.get("recAccountName"));
		// The random number goes both into the signature and into initSafetyView, so the signed
		// data and randomNo must come from this same call.
		String randomNo = UkeyManager.getRandomNo();
		trxCode = map.get("transferType").equals("2") ? "003001" : "003005";
		String mSignData = UkeyManager.getSignData(map.get("recAccount"), map.get("transferSum"), 
				map.get("recAccountName"), AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		
		initSafetyView(this, UserInfo.caType, true, false, trxCode, mSignData, randomNo, smsMap);
	}
	
	/** 请求获取手续费 **/
	private void requestGetFee(HashMap<String, String> map){
		String transferSum = map.get("transferSum");
		String recAccount = map.get("recAccount");
		String payAccount= map.get("account");

		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "zpEFXQPyosHMBlvgMORC";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		// requestGetFee runs before trxCode is recomputed in intView, so this sends whatever value
		// the static field holds at that moment.
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";
		// The fee query always sends transferType "0", whatever transferType the map holds.
		rbi.map.put("transferType", "0");
		rbi.map.put("transferSum", transferSum);
		rbi.map.put("recAccount", recAccount);
		rbi.map.put("payAccount", payAccount);
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The loading indicator is cancelled only when the response carries a map.
				if(responseBaseInfo.map != null){
					// handFee stays null until this callback runs with chargeFee. btnCheck copies
					// whatever value it holds at that moment.
					if (responseBaseInfo.map.get("chargeFee") != null) {
						handFee = responseBaseInfo.map.get("chargeFee").toString();
						TextView tv_fee = (TextView) findViewById(R.id.tv_fee);
						tv_fee.setText(Common.amountFormat(handFee));
					}
					Common.cancelLoading();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After hiding the keyboard and calling goback, the key event still goes on to
		// super.onKeyDown.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Response fields are merged into map, replacing any same-named keys, and the whole map is
		// passed to the completion screen under request code 11.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			Intent intent = new Intent();
			map.putAll(responseBaseInfo.map);
			intent.putExtra("map", map);
			intent.setClass(this, ActivityTransferAccountInternalComplete.class);
			startActivityForResult(intent, 11);
		}
	}
	@Override
	protected boolean btnCheck() {
		boolean isAllDone = false;
		// These store the values the fields hold on entry; inputPhoneNum is read again from the
		// input below only when the box is checked.
		map.put("inputPhoneNum", inputPhoneNum);
		map.put("handFee", handFee);
		if (cb.isChecked()) {
			inputPhoneNum = et_input_phone_num.getText().toString();
			if (StringUtil.isBlank(inputPhoneNum)) {
				Common.showHintDialog(ActivityTransferAccountInternalNext.this,"请输入手机号");
				return isAllDone;
			} else if (inputPhoneNum.length() != 11 || !"1".equals(inputPhoneNum.substring(0, 1))) {
				Common.showHintDialog(ActivityTransferAccountInternalNext.this, Common.getDict("mobileStyleError"));
				return isAllDone;
			} 
		}
		isAllDone = true;
		return isAllDone;
	}
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		//交易提交
		ViewUtil.hideSysKeyboard(ActivityTransferAccountInternalNext.this);
		String payAccountName ="";
		// Linear scan for the payer's display name: if several entries match, the last one wins,
		// and the name stays "" when none match.
		for(int i = 0;i<AccountInfo.AccountList.size();i++){
			if(payAccount.equals(AccountInfo.AccountList.get(i).get("accountNo"))){
				 payAccountName = AccountInfo.AccountList.get(i).get("accountName");
			}
		}
		String recAccount = map.get("recAccount");
		String recAccountName = map.get("recAccountName");
		String recAlias  = map.get("recAlias");
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		// The message ID is chosen the same way as trxCode: one value for transferType "2",
		// another for every other type.
		rbi.messageID = map.get("transferType").equals("2") ? "IfacRkDRBBsdCAJGiNOj" : "pRBwdozSNluWbRuaNFUY";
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
		// A non-blank phone turns on the SMS notice; otherwise an empty number is sent with flag
		// "0".
		if (StringUtil.isNotBlank(inputPhoneNum)) {
			rbi.map.put("sendMessageFlag", "1");
			rbi.map.put("mobilePhone", inputPhoneNum);
		} else {
			rbi.map.put("sendMessageFlag", "0");
			rbi.map.put("mobilePhone", "");
		}
		rbi.map.put("recCurrencyType", "01");
		rbi.map.put("recCashFlag", "2");
		rbi.map.put("addPayBook", map.get("checkBox"));
		rbi.map.put("recBankType", "0");
		rbi.map.put("currencyType", "01");
		rbi.map.put("recAlias", recAlias);
		rbi.map.put("recBankName", "示范金融机构");
		rbi.map.put("unionBankNo", "313345010019");
		// TransWay is sent only for transfer types other than "2".
		if (!map.get("transferType").equals("2")) {
			rbi.map.put("TransWay", map.get("transferType"));
		}
		
		// The loading indicator is shown before returning; the request is sent by the caller.
		Common.showLoading(ActivityTransferAccountInternalNext.this);
		return rbi;
	}

}
