/*
 * Shows the account, the account to bind, the customer name and the opening bank from the "map"
 * extra, then sets up the ActivitySafety signing view for trade 001008. When the base class asks
 * for the request through requestWithSMSAndRing, the account type chooses between an update
 * request (type "C") and a modify request. resetHandleResponse handles the reply: it opens
 * ActivityBindCardResult on ec "0" and otherwise shows em.
 */
package com.gallalin.ui.eletronic.bindcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.UkeyManager;

import java.util.HashMap;

/**
 * 绑定电子账户确认页面
 * 
 */
public class ActivityBindCardConfirm extends ActivitySafety {
	/**
	 * Built by ActivityBindBankCard with accountNo, accountType and bankFlag, plus bindAccount,
	 * openName and openCode from the tab fragment.
	 */
	private HashMap<String, String> map;
	private String accountType;
	/**
	 * Assigned only inside requestUpdateEleAcount.
	 */
	private String bankFlag;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletroinc_ac_bindcard_confrm);
		setBtnBackForBg(R.drawable.back_eletric);
		setBtnRightForBg(R.drawable.home_eletronic);
		setTitleWithId(R.string.ELETRONIC_BINDBANK_CARD);
		initView();
	}

	private void initView() {
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		TextView tvAccount = (TextView) findViewById(R.id.tv_account);
		TextView tvBindAccount = (TextView) findViewById(R.id.tv_bind_account);
		TextView tvCusNmae = (TextView) findViewById(R.id.tv_cus_name);
		TextView tvOpenBank = (TextView) findViewById(R.id.tv_open_bank);

		accountType = map.get("accountType");
		tvAccount.setText(map.get("accountNo"));
		tvBindAccount.setText(map.get("bindAccount"));
		tvCusNmae.setText(AccountInfo.accountMap.get("customerNameCN"));
		// Own-bank binding shows a fixed institution name; other-bank binding shows the bank the
		// user picked.
		if ("0".equals(map.get("bankFlag"))) {
			tvOpenBank.setText("示例金融机构");
		} else {
			tvOpenBank.setText(map.get("openName"));
		}

		//ukey验签
		HashMap<String, String> mparams = new HashMap<String, String>();
		// The same random number goes into the sign string and into initElecSafetyView.
		String randomNo = UkeyManager.getRandomNo(); //获取随机数
		// 获取电子账户管理通讯字符串
		String mSignData = UkeyManager.getDZZHGLSignData(
				map.get("accountNo"),
				AccountInfo.accountMap.get("customerId"), "001008", randomNo);
		
		initElecSafetyView(this, UserInfo.caType, true, false, "001008", 
				mSignData, randomNo, mparams);

	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// This local map is the response map and shadows the field. The result screen receives the
		// field map, which already carries bankFlag from ActivityBindBankCard.
		HashMap<String, String> map = responseBaseInfo.map;
		Common.cancelLoading();
		if ("0".equals(map.get("ec"))) {
			Intent intent = new Intent(this, ActivityBindCardResult.class);
			map.put("bankFlag", bankFlag);
			intent.putExtra("map", this.map);
			startActivity(intent);
		} else {
			Common.showHintDialog(this, map.get("em"));
		}
	}

	@Override
	protected boolean btnCheck() {
		// No extra input checks are made before submitting.
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo info = null;
		if (null == info) {
			// Same type split as in ActivityBindBankCard: "C" builds the update request, any other
			// type builds the modify request.
			if ("C".equals(accountType)) {
				info = requestUpdateEleAcount();
			} else {
				info = requestModifyEleAcount();
			}
		}
		return info;
	}

	public RequestBaseInfo requestUpdateEleAcount() {
		// Update request with log_opType "16"; accFlag is the bankFlag value copied as it is.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		bankFlag = map.get("bankFlag");
		
		rbi.messageID = "uNiXlayyCPpjwvSicikG";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "001008";
		rbi.log_opType = "16";
		rbi.map.put("accountNo", map.get("accountNo"));
		rbi.map.put("accFlag", bankFlag);
		rbi.map.put("newAccountName",
				AccountInfo.accountMap.get("customerNameCN"));
		rbi.map.put("newAccountNo", map.get("bindAccount"));
		rbi.map.put("accountOpenNode", map.get("openCode"));
		rbi.map.put("accountOpenNodeName", map.get("openName"));
		// mSelected and et_pay_pass come from ActivitySafety; the password is sent only when
		// mSelected is "12".
		if ("12".equals(mSelected)) {
			rbi.map.put("password", et_pay_pass.getText().toString().trim());
		}
		return rbi;
	}

	public RequestBaseInfo requestModifyEleAcount() {
		// Modify request with log_opType "12", tranType "0" and appKey taken from UserInfo.
		RequestBaseInfo rbi = new RequestBaseInfo();
		String bankFlag = map.get("bankFlag");
		String accountName = AccountInfo.accountMap.get("customerNameCN");
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		
		rbi.messageID = "ywZmsThhXuKWOfgsEtdA";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "12";
		rbi.trxCode = "001008";
		rbi.map.put("accountNo", map.get("accountNo"));
		rbi.map.put("tranType", "0");
		// accFlag is normalised: "0" stays "0", and any other bankFlag, including null, becomes
		// "1".
		if ("0".equals(bankFlag)) { // 本行账户
			rbi.map.put("accFlag", "0");
		} else { // 他行账户
			rbi.map.put("accFlag", "1");
		}
		rbi.map.put("newAccountNo", map.get("bindAccount")); // 被绑定的账号
		rbi.map.put("newAccountName", accountName); // 绑定账户人的名称
		rbi.map.put("accountOpenNode", map.get("openCode")); // 开户机构号
		rbi.map.put("accountOpenNodeName", map.get("openName")); // 开户机构名称
		if ("12".equals(mSelected)) {
			rbi.map.put("password", et_pay_pass.getText().toString().trim());
		}
		return rbi;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls goback(). Returning true for every key also consumes all other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
