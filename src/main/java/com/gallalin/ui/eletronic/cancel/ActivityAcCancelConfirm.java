/*
 * Shows the confirmation step of an account cancellation and sends the cancel request. initView
 * reads the "map" extra, fills the display fields and prepares the UKEY signing data and safety
 * view. The balance string "0.0" decides between two signing paths. requestWithSMSAndRing later
 * builds the request from the displayed texts. resetHandleResponse opens ActivityAcCancelResult on
 * an "ec" of "0", passing those same texts.
 */
package com.gallalin.ui.eletronic.cancel;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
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

public class ActivityAcCancelConfirm extends ActivitySafety {

	private TextView mtvAccount;
	private TextView mtvAmout;
	private TextView mtvAcceptAccount;
	private TextView mtvAcceptBank;
	/**
	 * Filled from the "map" extra. The keys read here are accountNo, offlineBalance,
	 * acceptAccount, acceptBank, acceptBankNo and bankFlag.
	 */
	private HashMap<String, String> map;
	private LinearLayout mllShouAc;
	private LinearLayout mllShouBank;
	/**
	 * "0" shows a fixed bank name and sends recAccountType "0". Any other value, null included,
	 * sends "1".
	 */
	private String bankFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_cancel_confirm);
		setTitleWithId(R.string.ELETRONIC_CANCEL_TITLE);
		setBtnBack();
		setBtnRightForBg(R.drawable.home_eletronic);
		initView();
	}

	private void initView() {
		// The extra must be present, because the next line dereferences map.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		bankFlag = map.get("bankFlag");

		mtvAccount = (TextView) findViewById(R.id.tv_account);
		mtvAmout = (TextView) findViewById(R.id.tv_amout);
		mtvAcceptAccount = (TextView) findViewById(R.id.tv_accept_account);
		mtvAcceptBank = (TextView) findViewById(R.id.tv_accept_bank);

		mtvAccount.setText(map.get("accountNo"));
		String accountType = map.get("accountType");
		mtvAmout.setText(map.get("offlineBalance"));
		mtvAcceptAccount.setText(map.get("acceptAccount"));
		mllShouAc = (LinearLayout) findViewById(R.id.ll_shou_ac);
		mllShouBank = (LinearLayout) findViewById(R.id.ll_shou_bank);

		if ("0".equals(map.get("bankFlag"))) {
			mtvAcceptBank.setText("示例金融机构");
		} else {
			mtvAcceptBank.setText(map.get("acceptBank"));
		}

		// 增加安全控件信息
		HashMap<String, String> mparams = new HashMap<String, String>();
		mparams.put("payAccount", map.get("accountNo"));
		mparams.put("recAccount", map.get("acceptAccount"));
		mparams.put("transferSum", map.get("offlineBalance"));
		mparams.put("recAccountName",
				AccountInfo.accountMap.get("customerNameCN"));
		// The same random number goes into the sign data and into initElecSafetyView, so the two
		// stay paired.
		String randomNo = UkeyManager.getRandomNo();

		// This is an exact string match. "0.0" hides the receiving rows and signs with only the
		// account and customer id under "001008". A value like "12.50", or even "0.00", shows the
		// rows and signs with the balance under "001009". offlineBalance must be present in map.
		if (map.get("offlineBalance").equals("0.0")) {
			mllShouAc.setVisibility(View.GONE);
			mllShouBank.setVisibility(View.GONE);
			String mSignData = UkeyManager.getDZZHGLSignData(
					map.get("accountNo"),
					AccountInfo.accountMap.get("customerId"), "001008",
					randomNo); // 拼装UKEY签名数据串
			initElecSafetyView(ActivityAcCancelConfirm.this, UserInfo.caType,
					true, false, "001008", mSignData, randomNo, mparams);
		} else {
			mllShouAc.setVisibility(View.VISIBLE);
			mllShouBank.setVisibility(View.VISIBLE);
			String mSignData = UkeyManager.getDZZHTXSignData(
					map.get("accountNo"), map.get("offlineBalance"),
					AccountInfo.accountMap.get("customerId"), "001009",
					randomNo); // 拼装UKEY签名数据串
			initElecSafetyView(ActivityAcCancelConfirm.this, UserInfo.caType,
					true, false, "001009", mSignData, randomNo, mparams);
		}
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// The loading dialog closes whatever the outcome. Only an "ec" of "0" moves on; any other
		// code leaves the user on this screen.
		Common.cancelLoading();
		if ("0".equals(responseBaseInfo.map.get("ec"))) {
			Intent intent = new Intent(ActivityAcCancelConfirm.this,
					ActivityAcCancelResult.class);
			Bundle bundle = new Bundle();
			// Values are read back from the TextViews, so the result screen shows exactly what was
			// confirmed.
			bundle.putString("accountNo", mtvAccount.getText().toString()
					.trim());
			bundle.putString("customerName",
					AccountInfo.accountMap.get("customerNameCN"));
			bundle.putString("offlineBalance", mtvAmout.getText().toString()
					.trim());
			bundle.putString("recvAccount", mtvAcceptAccount.getText()
					.toString().trim());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	protected boolean btnCheck() {
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Creates the map if RequestBaseInfo left it null, so the puts below cannot fail on it.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "001008";
		rbi.log_opType = "3";
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.messageID = "lfjQqxqFUKCRItAfjHwU";
		rbi.map.put("accountNo", mtvAccount.getText().toString().trim());
		rbi.map.put("offlineBalance", mtvAmout.getText().toString().trim());
		// The password is added only when mSelected is "12". DrawType below follows the same test.
		if ("12".equals(mSelected)) {
			rbi.map.put("password", et_pay_pass.getText().toString().trim());
		}
		// Receiving-account fields are sent only when the displayed balance is not "0.0", matching
		// the rows hidden in initView.
		if (!mtvAmout.getText().toString().trim().equals("0.0")) {
			rbi.map.put("recAccount", mtvAcceptAccount.getText().toString()
					.trim());
			if ("0".equals(bankFlag)) {
				rbi.map.put("recAccountType", "0");
			} else {
				rbi.map.put("recAccountType", "1");
			}
			rbi.map.put("recAccountName",
					AccountInfo.accountMap.get("customerNameCN"));
			rbi.map.put("recAccountOpenNode", map.get("acceptBankNo"));
			rbi.map.put("recAccountOpenBank", map.get("acceptBank"));
		}
		if ("12".equals(mSelected)) {
			rbi.map.put("DrawType", "2");
		} else {
			rbi.map.put("DrawType", "0");
		}
		return rbi;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goback(). Other keys return false without calling the superclass
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return false;
	}

}
