/*
 * Shows a confirmation screen for moving funds into a deposit product and submits that transfer
 * under transaction code 008001. onCreate reads the caller's map and passes it to showTextView,
 * which fills the labels, works out the deposit-type label and prepares signing data for the
 * ActivitySafety base. When the base asks for the request, requestWithSMSAndRing looks up account
 * types and builds it from the same map. The savingType label set in showTextView is reused there.
 * A response whose ec is "0" opens the completion screen with the unchanged map.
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
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivitySavingCurrentTurnRegulerConfirm extends ActivitySafety {
	private HashMap<String, String> map;
	private String mSavePeriod;
	HashMap<String,String> msmsParams = new HashMap<String,String>();
	/**
	 * One code is used for the signing data, the safety view and the outgoing request, so all
	 * three stay consistent.
	 */
	private static String trxCode = "008001";
	/**
	 * Holds the readable label built in showTextView, not the raw code; requestWithSMSAndRing
	 * sends it as savePeriodText, so showTextView must have run first.
	 */
	private String savingType; // 存款类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_current_turn_reguler_confirm);
		setTitle(getResources().getString(R.string.SAVINGS_CURRENT_TURN_REGULER));
		setBtnBack();
		setBtnTitleRight();
		// Expected keys are outAccountNum, inAccountNum, outAmount, savingType and interest; the
		// same map object is later forwarded to the completion screen.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		showTextView(map);
	}

	private void showTextView(final HashMap<String,String> mapAccount) {
		TextView tv_out_account = (TextView) findViewById(R.id.tv_out_account);
		TextView tv_save_type = (TextView) findViewById(R.id.tv_save_type);
		TextView tv_in_account = (TextView) findViewById(R.id.tv_in_account);
		TextView tv_out_amount = (TextView) findViewById(R.id.tv_out_amount);
		TextView tv_interest = (TextView) findViewById(R.id.tv_interest);
		tv_out_account.setText(map.get("outAccountNum"));
		savingType = mapAccount.get("savingType");
		String interest = mapAccount.get("interest");
		// 单独选了通知存款
		if("6".equals(savingType)){
			savingType = Common.getBundle("accountType", "6");
			interest = "--";
		}else {
			savingType = Common.getBundle("bsnType", savingType);
		}
		//兼容处理：当savingType长度大于2，并且子字符串为“定期”时。处理
		if(savingType.length()>2&&"定期".equals(savingType.substring(0,2)))
		{
			savingType = "整存整取"+savingType.substring(2,savingType.length());
		}
		mSavePeriod =  mapAccount.get("savingType");
		if("6".equals(mSavePeriod)){
			// 通知存款添加018
			mSavePeriod = "018";
		}
		else{
			// Keeps the last two characters, so a code such as "0103" gives "03"; this assumes any
			// code other than "6" has at least two characters.
			mSavePeriod = mSavePeriod.substring(mSavePeriod.length()-2,mSavePeriod.length());
		}

		tv_save_type.setText(savingType);
		tv_in_account.setText(map.get("inAccountNum"));
		tv_out_amount.setText(Common.amountFormat((mapAccount.get("outAmount"))));
		tv_interest.setText(interest);
		
		msmsParams.put("payAccount",map.get("outAccountNum"));
		msmsParams.put("transferSum",map.get("outAmount"));
		msmsParams.put("recAccount",map.get("inAccountNum"));
		msmsParams.put("recAccountName",AccountInfo.accountMap.get("customerNameCN"));
		String randomNo = UkeyManager.getRandomNo();
		// The signature covers the rewritten display label, not the raw code, so the label
		// rewriting above must happen before this call.
		String mSignData = UkeyManager.getHZDSignData(map.get("inAccountNum"), map.get("outAmount"), savingType, AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		initSafetyView(this, UserInfo.caType, false, false, trxCode, mSignData, randomNo, msmsParams);
}
	
    /**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the keyboard and navigates away, and the event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Success is ec equal to "0"; any other non-null map shows its em text in a dialog, and a
		// null map does nothing here.
		if (responseBaseInfo.map != null && "0".equals(responseBaseInfo.map.get("ec"))) {
			Common.cancelLoading();
			Intent intent = new Intent();
			intent.putExtra("map", map);
			intent.setClass(this, ActivitySavingCurrentTurnRegulerComplete.class);
			// Request code 11 is used for the completion screen.
			startActivityForResult(intent,11);
		} else if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			Common.showHintDialog(this, responseBaseInfo.map.get("em"));
		}

	}

	@Override
	protected boolean btnCheck() {
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		String recAccType = "";
		String accountType = "";
		// Scans the whole account list; if several entries match, the last one wins, and an
		// account that is not found leaves its type as "".
		for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
			if (map.get("inAccountNum").equals(AccountInfo.AccountList.get(i).get("accountNo"))) {
				recAccType = AccountInfo.AccountList.get(i).get("accountType");
			}
			if (map.get("outAccountNum").equals(AccountInfo.AccountList.get(i).get("accountNo"))) {
				accountType = AccountInfo.AccountList.get(i).get("accountType");
			}
		}
		RequestBaseInfo rbi = null;
		String savePeriod = map.get("savingType");
		// Code "6" is blanked so that the StringUtil.isBlank branch below fills in the fixed "018"
		// values instead of taking a period from the code.
		if("6".equals(savePeriod)){
			// 如果是通知存款，那么不存在savePeriod，写死为018
			savePeriod = "";
		}
		rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "HnyxmeCmkBVKAbtUspxt";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType =  "11";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;

		rbi.map.put("payAccount", map.get("outAccountNum"));
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("recAccount", map.get("inAccountNum"));
		rbi.map.put("recAccType", recAccType);
		rbi.map.put("certType", AccountInfo.accountMap.get("certType"));
		rbi.map.put("certNo", AccountInfo.accountMap.get("certNo"));
		rbi.map.put("transferSum", map.get("outAmount"));

		if(StringUtil.isBlank(savePeriod)){
			// 如果是通知存款
			rbi.map.put("savePeriod", "018");
			rbi.map.put("unloadingFlag", "0");
			rbi.map.put("productNo", "018");
			rbi.map.put("depositType", "18");
		}
		// 如果是定期
		else{
			// Both branches send the last two characters of the code as savePeriod (for example
			// "03" from "0103"); only productNo differs, "020" when the receiving account type is
			// "4" and "099" otherwise.
			if("4".equals(recAccType)){
				// 如果是整存整取存款账号
				rbi.map.put("savePeriod", savePeriod.substring(savePeriod.length() - 2, savePeriod.length()));
				rbi.map.put("unloadingFlag", "1");
				rbi.map.put("productNo", "020");
				rbi.map.put("depositType", "01");
			}
			else{
				// 如果是普通定期存款账号
				rbi.map.put("savePeriod", savePeriod.substring(savePeriod.length() - 2, savePeriod.length()));
				rbi.map.put("unloadingFlag", "1");
				rbi.map.put("productNo", "099");
				rbi.map.put("depositType", "01");
			}
		}
		rbi.map.put("gainSharpFlag", "0");
		rbi.map.put("savePeriodText", savingType);
		// Interest starts on the current date, formatted as yyyyMMdd, for example 20240105.
		rbi.map.put("interestBeginDate", DateUtil.formatDate(DateUtil.getCurrentDate(), "yyyyMMdd"));
		rbi.map.put("accountType", accountType);
		rbi.map.put("printFlag", "0");
		rbi.map.put("clearingType", "0");
		rbi.map.put("custType", "1");

		// The loading indicator is dismissed in resetHandleResponse once a response with a map
		// arrives.
		Common.showLoading(this);
		return rbi;
	}
}
