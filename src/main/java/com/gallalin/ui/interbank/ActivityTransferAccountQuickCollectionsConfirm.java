/*
 * Confirms an interbank collection and submits it through the ActivitySafety verification flow.
 * initView takes the map extra from the intent and displays it. It then hands initSafetyView a
 * signature built by UkeyManager, the random number used in that signature and summary params.
 * requestWithSMSAndRing builds the transfer request. resetHandleResponse handles the reply: it
 * merges the reply into the map and routes to the completion screen, a re-login prompt or an error
 * hint.
 */
package com.gallalin.ui.interbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityTransferAccountQuickCollectionsConfirm extends ActivitySafety {
	/**
	 * Summary of payer, amount and payee given to initSafetyView; transferSum is copied from the
	 * map's payAmount.
	 */
	HashMap<String, String> mparams = new HashMap<String, String>();
	public static String trxCode = "003017";
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transfer_account_quick_collections_confirm);

		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_INTER_COLLECTIONS));

		setBtnBack();
		setBtnTitleRight();

		initView();
	}

	private void initView() {
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		showTextView(map);

		mparams.put("payAccount", map.get("payAccount"));
		mparams.put("transferSum", map.get("payAmount"));
		mparams.put("recAccount", map.get("recAccount"));
		mparams.put("recAccountName", map.get("recAccountName"));

		// One random number feeds both the signed data and initSafetyView, so both use the value
		// from this single call.
		String randomNo = UkeyManager.getRandomNo();
		// Sign data covers receiving account, paying account, amount, the customerId from
		// AccountInfo.accountMap, the trx code and the random number, in that argument order.
		String mSignData = UkeyManager.getKHSKSignData(map.get("recAccount"), map.get("payAccount"),
		        map.get("payAmount"), AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		initSafetyView(this, UserInfo.caType, false, false, trxCode, mSignData, randomNo, mparams);
	}

	private void showTextView(HashMap<String, String> map) {
		TextView tv_my_bank_account = (TextView) findViewById(R.id.tv_my_bank_account);
		TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
		TextView tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		TextView tv_pay_bank = (TextView) findViewById(R.id.tv_pay_bank);
		TextView tv_collect_amount = (TextView) findViewById(R.id.tv_collect_amount);

		tv_my_bank_account.setText(map.get("recAccount"));
		tv_pay_account.setText(map.get("payAccount"));
		tv_pay_name.setText(map.get("payAccountName"));
		tv_pay_bank.setText(map.get("payAccountOpenBank"));
		tv_collect_amount.setText(Common.amountFormat(map.get("payAmount")));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		// Unlike the other screens here, the key event is still passed to the superclass after
		// goback, and its result is returned.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		if (responseBaseInfo.map != null) {
			// The loading indicator shown in requestWithSMSAndRing is cancelled only when the
			// reply has a map.
			Common.cancelLoading();
			Intent intent = new Intent();
			// Reply values overwrite same-named keys, so the ec and em checked below, and again on
			// the completion screen, come from this reply.
			map.putAll(responseBaseInfo.map);
			intent.putExtra("map", map);
			intent.setClass(ActivityTransferAccountQuickCollectionsConfirm.this,
					ActivityTransferAccountQuickCollectionsComplete.class);
			// EBLN0052 asks the user to confirm em before moving on. A value of 0 goes straight to
			// the completion screen, a login timeout prompts re-login, and anything else shows em
			// as a hint.
			if ("EBLN0052".equals(map.get("ec"))) {
				ViewUtil.startActivityByConfirm(map.get("em"), this, intent);
			} else if ("0".equals(map.get("ec"))) {
				startActivityForResult(intent, 11);
			} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
				RequestManager.alertLogin(responseBaseInfo);
			} else {
				Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
			}
		}
	}

	@Override
	protected boolean btnCheck() {
		// No extra field check is done before submission.
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "nHvpKcsvjkzAdjvxRXPj";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;

		rbi.map.put("transferCode", "01");
		rbi.map.put("tranCode", "960002");
		rbi.map.put("channelFlag", "03");
		rbi.map.put("transferNode", "");
		rbi.map.put("orderFlowNo", "");
		// Every value taken from map falls back to an empty string when the key is absent, so no
		// null is put into the request.
		rbi.map.put("recBankName", map.get("recAccountOpenBank") == null ? "" : map.get("recAccountOpenBank"));
		rbi.map.put("businessType", map.get("businessType") == null ? "" : map.get("businessType"));
		rbi.map.put("channelType", map.get("authPayType") == null ? "" : map.get("authPayType"));

		// 付款人信息
		rbi.map.put("payAccountOpenNode", map.get("payAccountOpenNode") == null ? "" : map.get("payAccountOpenNode"));
		rbi.map.put("payAccount", map.get("payAccount") == null ? "" : map.get("payAccount"));
		rbi.map.put("payAccountName", map.get("payAccountName") == null ? "" : map.get("payAccountName"));
		rbi.map.put("payAccountOpenBank", map.get("payAccountOpenBank") == null ? "" : map.get("payAccountOpenBank"));

		// 收款人信息
		rbi.map.put("recAccountLiquidNode", "313345010019");
		rbi.map.put("recAccountOpenNode", map.get("recAccountOpenNode") == null ? "" : map.get("recAccountOpenNode"));
		rbi.map.put("recAccount", map.get("recAccount") == null ? "" : map.get("recAccount"));
		rbi.map.put("recAccountName", map.get("recAccountName") == null ? "" : map.get("recAccountName"));
		rbi.map.put("recAccountType", "AT01"); // 收款人账户类型
		rbi.map.put("recCurrencyType", "CNY");

		// 转账信息
		rbi.map.put("transferSum", map.get("payAmount") == null ? "" : map.get("payAmount"));
		rbi.map.put("allChargeFee", ""); // 手续费
		rbi.map.put("authType", "AC00");
		rbi.map.put("authInf", map.get("protocolId") == null ? "" : map.get("protocolId"));
		rbi.map.put("remark", "");
		// 交易密码信息
		rbi.map.put("payFeeAccount", map.get("recAccount") == null ? "" : map.get("recAccount"));
		rbi.map.put("transferPassword", "");
		rbi.map.put("checkPassFlag", "0"); // 默认为"0"

		Common.showLoading(this);

		UserInfo.currMsgId = rbi.messageID;
		return rbi;
	}
}
