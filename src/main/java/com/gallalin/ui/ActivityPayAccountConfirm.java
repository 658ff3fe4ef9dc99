/*
 * Confirmation screen for paying a web order directly from an account, built on ActivitySafety's
 * verification view. onCreate shows account, order number and amount from CommonInfo.orderInfo. It
 * then makes a random number and signing data for trxCode and passes them, with SMS details, to
 * initSafetyView. The overridden requestWithSMSAndRing builds the payment request from the order
 * map. resetHandleResponse either shows the server error and clears the password fields, or opens
 * ActivityPayComplete with the response map and the unchanged "next" extra.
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
 * 直接支付确认
 */
public class ActivityPayAccountConfirm extends ActivitySafety {
	
	/**
	 * Same code feeds the sign data, the safety view and the request.
	 */
	public static String trxCode="100006";
	private String randomNo;
	private String mSignData;
	String handFee;

	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.pay_account_confirm);
		setTitle("支付确认");
		setBtnTitleRight();
		setBtnBack();
		showTextView();
	}

	private void showTextView() {
		TextView tvAccountNo = (TextView) findViewById(R.id.tvAccountNo);
		TextView tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
		TextView tvOrderAmount = (TextView) findViewById(R.id.tvOrderAmount);
		tvAccountNo.setText(CommonInfo.orderInfo.get("accountNo"));
		tvOrderNo.setText(CommonInfo.orderInfo.get("orderNo"));
		tvOrderAmount.setText(CommonInfo.orderInfo.get("orderAmt"));
		
		// SMS details carry the payer account and amount; receiving account and name are left
		// empty.
		HashMap<String, String> smsMap = new HashMap<String, String>();
		smsMap.put("payAccount", CommonInfo.orderInfo.get("accountNo"));
		smsMap.put("transferSum", CommonInfo.orderInfo.get("orderAmt"));
		smsMap.put("recAccount", "");
		smsMap.put("recAccountName", "");
		// This single randomNo goes both into the sign data and to initSafetyView, so the two must
		// be produced together.
		randomNo = UkeyManager.getRandomNo();
		mSignData = UkeyManager.getDSFJYSignData(CommonInfo.orderInfo.get("accountNo"),
				CommonInfo.orderInfo.get("orderAmt"), AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		initSafetyView(ActivityPayAccountConfirm.this, UserInfo.caType, true, false, trxCode, mSignData,
				randomNo, smsMap);
	}

	/**
	 * 按下键盘事件监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the keyboard of TLApplication.currentActivity and leaves, then still passes
		// the event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 请求交易完成
	@Override
	protected void resetHandleResponse(ResponseBaseInfo response) {
		Common.cancelLoading();
		// A null map only dismisses loading. Any ec other than "0" shows "em" and empties all
		// password fields, so they must be entered again.
		if (response.map != null) {
			if (!response.map.get("ec").equals("0")) {
				Common.showHintDialog(ActivityPayAccountConfirm.this, response.map.get("em"));
				ViewUtil.clearPswEdit(et_pass, et_pay_pass, et_ring_pass,et_trends_pass);
			} else {
				Intent intent = new Intent();
				intent.putExtra("next", getIntent().getStringExtra("next"));
				// The whole response map travels as "merMap"; the completion screen reads its "em"
				// and the fields for the merchant notice address.
				intent.putExtra("merMap", response.map);
				intent.setClass(ActivityPayAccountConfirm.this,ActivityPayComplete.class);
				startActivity(intent);
			}
		}
	}

	@Override
	protected boolean btnCheck() {
		// Returns true unconditionally, so this screen adds no input check of its own.
		return true;
	}
	
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		// Password fields are emptied each time a request is built, whatever the reply.
		ViewUtil.clearPswEdit(et_pass, et_pay_pass, et_ring_pass,et_trends_pass);
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Creates the map when RequestBaseInfo has none, so the puts below cannot hit null.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "FkZYKssRpKUmRgIUTPIH";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		rbi.defaultCaType=UserInfo.defaultCaType;
		
		
		rbi.map.put("tokenNo", UserInfo.UpTokenNo);
		// Both caType and defaultCaType come from UserInfo.defaultCaType, while initSafetyView was
		// given UserInfo.caType.
		rbi.caType = UserInfo.defaultCaType;
		rbi.map.put("payAccountNo", CommonInfo.orderInfo.get("accountNo"));
		rbi.map.put("divided", "");
		rbi.map.put("productNo", "");
		rbi.map.put("merchantNo", CommonInfo.orderInfo.get("merchantNo"));	
		rbi.map.put("orderNo", CommonInfo.orderInfo.get("orderNo"));
		rbi.map.put("orderAmt", CommonInfo.orderInfo.get("orderAmt"));
		rbi.map.put("orderDate", CommonInfo.orderInfo.get("orderDate"));
		rbi.map.put("orderTime", CommonInfo.orderInfo.get("orderTime"));
		rbi.map.put("currencyType", "01");
		rbi.map.put("ifAutoJump", "1");
		rbi.map.put("jumpWaitTime", "5");
		rbi.map.put("merURL", CommonInfo.orderInfo.get("merURL"));
		rbi.map.put("ifInfoMer", CommonInfo.orderInfo.get("ifInfoMer"));	
		rbi.map.put("infoMerURL", CommonInfo.orderInfo.get("infoMerURL"));
		rbi.map.put("goodsName", CommonInfo.orderInfo.get("goodsName"));
		rbi.map.put("goodsNum", CommonInfo.orderInfo.get("goodsNum"));
		// Missing orderDesc1 and orderDesc2 become empty strings; other missing order fields are
		// put as null.
		rbi.map.put("orderDesc1", CommonInfo.orderInfo.get("orderDesc1")==null?"":CommonInfo.orderInfo.get("orderDesc1"));
		rbi.map.put("orderDesc2", CommonInfo.orderInfo.get("orderDesc2")==null?"":CommonInfo.orderInfo.get("orderDesc2"));
		rbi.map.put("payUse", CommonInfo.orderInfo.get("payUse"));
		rbi.map.put("merSignMsg", CommonInfo.orderInfo.get("merSignMsg"));
		// Mobile number comes from AccountInfo.accountMap; the verify code is sent empty.
		rbi.map.put("mobileNo", AccountInfo.accountMap.get("customerMobile"));
		rbi.map.put("mobileVerifyCode", "");
		return rbi;
	}
}
