/*
 * Shows the chosen account and amount for a wealth transfer-out, collects a six-character SMS code
 * through the ActivitySafety base, and posts the transfer. initData reads the map from
 * ActivityWealthTransferOut. It hands the safety view SMS parameters, a random number and
 * signature data built from account, amount and customer id. The overridden hooks supply the
 * request body (requestWithSMSAndRing), validate the code (btnCheck) and handle the reply
 * (resetHandleResponse) by opening ActivityWealthTransferOutResult.
 */
package com.gallalin.ui.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityWealthTransferOutConfirm extends ActivitySafety{

	String account;
	String amount;
	HashMap<String, String> map;
	/**
	 * Same code the entry page passes to requestCheckBussinessClosed. It is used for signing, for
	 * the safety view and in the request.
	 */
	String trxCode = "012206";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_transfer_out_confirm);
		setTitle(getResources().getString(R.string.WEALTH_OUT));
		
		// With a non-blank "successFalg" extra, back relaunches the entry page with the map and
		// flagLogin "0" instead of going back; onKeyDown does the same for the back key.
		if(!StringUtil.isBlank(getIntent().getStringExtra("successFalg"))){
			setBtnBack(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("flagLogin", "0");
					intent.putExtra("map", map);
					intent.setClass(ActivityWealthTransferOutConfirm.this, ActivityWealthTransferOut.class);
					startActivity(intent);
				}
			});
		}else{
			setBtnBack();
		}
		setBtnTitleRight();
		
		initData();
	}

	private void initData() {
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		account = map.get("account");
		amount = map.get("amount");
		
		HashMap<String, String> msmsParams = new HashMap<String, String>();
		msmsParams.put("payAccount", map.get("account"));
		msmsParams.put("transferSum", map.get("amount"));
		msmsParams.put("recAccount", "");
		msmsParams.put("recAccountName", "");
		
		// One random number feeds both the signature and initSafetyView, so the two match.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getYYRGSignData(map.get("account"), map.get("amount"), AccountInfo.accountMap.get("customerId"),
				trxCode, randomNo);
		
		initSafetyView(this, "12",false, false, trxCode, mSignData, randomNo, msmsParams);
		
		TextView tv_account = (TextView)findViewById(R.id.tv_account);
		TextView tv_amount = (TextView)findViewById(R.id.tv_amount);
		tv_account.setText(account);
		tv_amount.setText(Common.amountFormat(amount));
	}

	@Override
	protected com.gallalin.request.RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "YXONavBEReCJwWUXZynz";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;
		
		rbi.map.put("BankAcc", this.account);
		rbi.map.put("Vol", this.amount);
		// OpType was added by the entry page. PrdCode and TACode were stored by the welcome page's
		// yield query.
		rbi.map.put("OpType", map.get("OpType"));
		rbi.map.put("PrdCode", CommonInfo.PrdCode);
		rbi.map.put("TACode", CommonInfo.TACode);
		return rbi;
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		String Status = responseBaseInfo.map.get("Status");
		Common.cancelLoading();
		Intent intent = new Intent();
		intent.setClass(this, ActivityWealthTransferOutResult.class);
		// The amount comes from this page's map, not from the reply. StatusName is added only when
		// Status is "0".
		intent.putExtra("amount", amount);
		intent.putExtra("Status", Status);
		if("0".equals(Status)){
			intent.putExtra("StatusName", responseBaseInfo.map.get("StatusName"));
		}
		startActivity(intent);
	}

	@Override
	protected boolean btnCheck() {
		boolean flag=false;
		if (StringUtil.isBlank(et_pass.getText().toString())) {
			Common.showHintDialog(this, "请输入短信密码");
		} else {
			// Only the length is checked here, so any six characters pass.
			if (et_pass.getText().length() != 6) {
				Common.showHintDialog(this, "验证码长度不正确，请输入长度为6位的数字串！");
			} else {
				flag = true;
			}
		}
		return flag;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
				if(!StringUtil.isBlank(getIntent().getStringExtra("successFalg"))){
				Intent intent = new Intent();
				intent.putExtra("flagLogin", "0");
				intent.putExtra("map", map);
				intent.setClass(ActivityWealthTransferOutConfirm.this, ActivityWealthTransferOut.class);
				startActivity(intent);
				}else{
					goback();
				}
		}
		// Returns the base result for every key, so the base class also receives back after the
		// navigation above.
		return super.onKeyDown(keyCode, event);
	}
}
