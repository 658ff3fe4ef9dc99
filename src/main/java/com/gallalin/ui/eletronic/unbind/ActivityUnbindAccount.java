/*
 * Confirms unbinding the bound account from an electronic account, with ActivitySafety providing
 * the security step. The intent's map extra supplies the electronic account number and the
 * bound-account details shown on screen. initView signs the account number, customer id, trade
 * code 001008 and a fresh random number, then hands the signature to initElecSafetyView. The
 * overridden hooks btnCheck, requestWithSMSAndRing and resetHandleResponse supply the local check,
 * the unbind request and the reply handling.
 */
package com.gallalin.ui.eletronic.unbind;

import android.content.Intent;
import android.os.Bundle;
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

public class ActivityUnbindAccount extends ActivitySafety {
	private HashMap<String, String> bankMap;
	private String accountNo;
	private boolean isCommflag = false;
	private boolean isPayPassFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_unbind);
		initView();
	}
	
	private void initView() {
		HashMap<String, String> smsParams = new HashMap<String, String>();
		setTitle("电子账户解绑");
		setBtnBackForBg(R.drawable.back_eletric);
		setBtnRightForBg(R.drawable.home_eletronic);
		
		// The caller must pass this map. Its accountNo, bindAccount, bindAccountName,
		// accountOpenNode, accountOpenNodeName and accFlag entries are all read.
		bankMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		accountNo = bankMap.get("accountNo");
		// The same random number goes into the signed data and to the safety view, so the two stay
		// paired.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getDZZHGLSignData(accountNo,
				AccountInfo.accountMap.get("customerId"), "001008", randomNo);
		// smsParams is passed empty.
		initElecSafetyView(this, UserInfo.caType, true, false, "001008", mSignData, randomNo, smsParams);
		
		TextView tvAccount = (TextView) findViewById(R.id.tv_account);
		TextView tvBindAccount = (TextView) findViewById(R.id.tv_bindAccount);
		TextView tvOpenBank = (TextView) findViewById(R.id.tv_open_bank);
		
		tvAccount.setText(accountNo);
		tvBindAccount.setText(bankMap.get("bindAccount"));
		// One fixed bank code is shown with a fixed name; any other code shows the name carried in
		// the map.
		if ("313345010019".equals(bankMap.get("accountOpenNode"))) {
			tvOpenBank.setText("示例金融");
		} else {
			tvOpenBank.setText(bankMap.get("accountOpenNodeName"));
		}
	}
	
	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		Common.cancelLoading();
		// On ec 0 the result screen opens. Otherwise the server's em message is shown and this
		// screen stays open.
		if ("0".equals(responseBaseInfo.map.get("ec"))) {
			Intent intent = new Intent(this, ActivityUnbindAccountResult.class);
			startActivity(intent);
			return;
		} else {
			Common.showHintDialog(this, responseBaseInfo.map.get("em"));
			return;
		}
	}

	@Override
	protected boolean btnCheck() {
		// No local validation is needed, so the check always passes.
		return true;
	}
	
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();

		rbi.map.put("accountNo", accountNo);
		rbi.messageID = "ywZmsThhXuKWOfgsEtdA";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "12";
		rbi.trxCode = "001008";
		rbi.map.put("tranType", "1");
		rbi.map.put("accFlag", bankMap.get("accFlag"));
		// The payment password is sent only when the base class's mSelected mode is 12.
		if ("12".equals(mSelected)){
			rbi.map.put("password", et_pay_pass.getText().toString().trim());
		}
		// The bound account's number, name and opening bank go out as the new-account fields.
		rbi.map.put("newAccountNo", bankMap.get("bindAccount"));
		rbi.map.put("newAccountName", bankMap.get("bindAccountName"));
		rbi.map.put("accountOpenNodeName", bankMap.get("accountOpenNodeName"));
		rbi.map.put("accountOpenNode", bankMap.get("accountOpenNode"));
		return rbi;
	}
	
}
