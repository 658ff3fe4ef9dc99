/*
 * Runs the confirm step of an LQB transfer-out. It shows the account and formatted amount from
 * map, signs them with UkeyManager using a fresh random number, and passes the signature, the
 * number and the SMS parameters to initSafetyView. The request override sends the account, the
 * amount under "Vol", and OpType. The response override sends amount, Status, OpType and the
 * income date and week to ActivityLqbTransferOutResult. It adds StatusName only when Status is
 * "0".
 */
package com.gallalin.ui.lqb;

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
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityLqbTransferOutConfirm extends ActivitySafety {
	/**
	 * One field feeds signing, initSafetyView and the request, so all three use the same code,
	 * which matches the business check in ActivityLqbTransferOut.
	 */
	String trxCode = "012403";
	String account;// 要转出的账户号码
	String amount; // 要转出的金额
	/**
	 * account, amount and map are filled in initData, and requestWithSMSAndRing and
	 * resetHandleResponse read them, so initData must run first.
	 */
	HashMap<String, String> map;// 转出所有信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_transfer_out_confirm);
		setTitle(getResources().getString(R.string.LQB_OUT));
		setBtnBack();
		setBtnTitleRight();
		initData();
	}

	private void initData() {
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		account = map.get("account");
		amount = map.get("amount");
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_account.setText(account);
		tv_amount.setText(Common.amountFormat(amount));

		HashMap<String, String> msmsParams = new HashMap<String, String>();
		msmsParams.put("recAccount", "");
		msmsParams.put("recAccountName", "");

		msmsParams.put("payAccount", map.get("account"));
		msmsParams.put("transferSum", map.get("amount"));
		// The same randomNo must go to both the signing call and initSafetyView.
		String randomNo = UkeyManager.getRandomNo();
		// The customer id for signing comes from AccountInfo.accountMap, while the request's
		// customerId comes from UserInfo.SSID.
		String mSignData = UkeyManager.getYYRGSignData(map.get("account"),
				map.get("amount"), AccountInfo.accountMap.get("customerId"),
				trxCode, randomNo);
		initSafetyView(this, "12", false, false, trxCode,
				mSignData, randomNo, msmsParams);
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		// The loading shown here is dismissed by cancelLoading in resetHandleResponse.
		Common.showLoading(this);
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "NaMOJswgcLlcrlMNUfhQ";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		// The transfer-out request also carries defaultCaType, which the transfer-in request does
		// not set.
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.map.put("BankAcc", account);
		rbi.map.put("Vol", amount);
		rbi.map.put("OpType", map.get("OpType"));
		rbi.map.put("PrdCode", CommonInfo.PrdCode);
		rbi.map.put("TACode", CommonInfo.TACode);
		return rbi;
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// A null Status fails the "0" check below, so StatusName is then left out.
		String Status = responseBaseInfo.map.get("Status");
		Common.cancelLoading();
		Intent intent = new Intent();
		intent.setClass(this, ActivityLqbTransferOutResult.class);
		intent.putExtra("amount", amount);
		intent.putExtra("Status", Status);
		intent.putExtra("OpType", map.get("OpType"));
		intent.putExtra("IncomeDate",
				responseBaseInfo.map.get("IncomeDate"));
		intent.putExtra("IncomeWeek", 
				responseBaseInfo.map.get("IncomeWeek"));
		// Only a Status of "0" adds StatusName to the extras.
		if ("0".equals(Status)) {
			intent.putExtra("StatusName",
					responseBaseInfo.map.get("StatusName"));
		}
		startActivity(intent);
	}

	@Override
	protected boolean btnCheck() {
		boolean checked = false;
		// This uses the same rule as the transfer-in confirm screen: a blank code gets one hint,
		// any length other than 6 characters gets another, and only input passing both returns
		// true.
		if (StringUtil.isBlank(et_pass.getText().toString())) {
			Common.showHintDialog(ActivityLqbTransferOutConfirm.this,
					"请输入短信密码");
		} else if (et_pass.getText().length() != 6) {
			Common.showHintDialog(ActivityLqbTransferOutConfirm.this,
					"验证码长度不正确，请输入长度为6位的数字串！");
		} else {
			checked = true;
		}
		return checked;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The keyboard is hidden and goback runs, and then super.onKeyDown still receives the
			// event.
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return super.onKeyDown(keyCode, event);
	}

}
