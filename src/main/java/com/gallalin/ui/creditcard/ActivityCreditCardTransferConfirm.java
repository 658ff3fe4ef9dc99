/*
 * Confirms a credit card transfer: it shows the paying card, payee account, payee name and amount
 * from the "map" extra, collects a payment password, and leaves signing and submission to the
 * ActivitySafety base. initView builds the SMS parameters and a signature over card, payee,
 * amount, customer id, transaction code and a fresh random number, then passes them to
 * initSafetyView. The btnCheck, requestWithSMSAndRing and resetHandleResponse overrides supply the
 * input check, the request body and the reply handling. requestWithSMSAndRing sets the accountName
 * field, which resetHandleResponse later forwards to the completion page.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 信用卡转账确认页面
 */
public class ActivityCreditCardTransferConfirm extends ActivitySafety{

	/**
	 * 信用卡转账交易码
	 */
	public static String trxCode = "005002";

	EditText et_PayPass;
	/**
	 * SMS parameters for initSafetyView, holding the paying card, amount, payee account and payee
	 * name.
	 */
	HashMap<String, String> msmsParams = new HashMap<String, String>();
	/**
	 * Transfer details from the launching intent, expected to hold creditAccount, in_account,
	 * account_name, back_amount and recOpenBank; each later step reads from this map.
	 */
	private HashMap<String, String> map;
	/**
	 * Holder name of the paying card; it keeps its previous value, null at first, until
	 * requestWithSMSAndRing finds the card in AccountInfo.AccountList.
	 */
	String accountName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_transfer_confirm);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.CREDIT_CARD_TRANSFER));
		setBtnBack();
		setBtnTitleRight();
		// The extra is required, because showTextView, msmsParams and the signature below all
		// dereference map directly.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		showTextView(map);

		et_PayPass = (EditText) findViewById(R.id.et_PayPass);
		ViewUtil.setRandomEdit(this, et_PayPass);

		msmsParams.put("payAccount", map.get("creditAccount"));
		msmsParams.put("transferSum", map.get("back_amount"));
		msmsParams.put("recAccount", map.get("in_account"));
		msmsParams.put("recAccountName", map.get("account_name"));

		// The same random number goes into the signed data and into initSafetyView, so both must
		// come from this single call.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getXYKHKSignData(map.get("creditAccount"), map.get("in_account"),
				map.get("back_amount"), AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		initSafetyView(this, UserInfo.caType, false, true, trxCode, mSignData, randomNo, msmsParams);
	}

	/**
	 * 展示页面信息
	 */
	private void showTextView(HashMap<String, String> map) {
		String creditAccount = map.get("creditAccount");
		String in_account = map.get("in_account");
		String account_name = map.get("account_name");
		String back_amount = map.get("back_amount");

		TextView tv_credit_card_out_num = (TextView) findViewById(R.id.tv_credit_card_out_num);
		TextView tv_credit_card_in_num = (TextView) findViewById(R.id.tv_credit_card_in_num);
		TextView tv_account_name = (TextView) findViewById(R.id.tv_account_name);
		TextView tv_back_amount = (TextView) findViewById(R.id.tv_back_amount);

		tv_credit_card_out_num.setText(creditAccount);
		tv_credit_card_in_num.setText(in_account);
		tv_account_name.setText(account_name);
		tv_back_amount.setText(Common.amountFormat(back_amount));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			// An ec of "0" means success. Any other code shows the server's em message, and the
			// page stays open.
			if ("0".equals(responseBaseInfo.map.get("ec"))) {
				String creditAccount = map.get("creditAccount");
				String in_account = map.get("in_account");
				String account_name = map.get("account_name");
				String back_amount = map.get("back_amount");
				String recOpenBank = map.get("recOpenBank");
				Intent intent = new Intent();
				intent.putExtra("creditAccount", creditAccount);
				intent.putExtra("in_account", in_account);
				intent.putExtra("account_name", account_name);
				intent.putExtra("back_amount", back_amount);
				intent.putExtra("recOpenBank", recOpenBank);
				// accountName was set when the request was built, so the completion page receives
				// it as the card holder name.
				intent.putExtra("accountName", accountName);
				intent.setClass(this, ActivityCreditCardTransferComplete.class);
				startActivityForResult(intent, 11);
			} else {
				Common.showHintDialog(TLApplication.currentActivity,
						responseBaseInfo.map.get("em"));
			}
		}
	}

	@Override
	protected boolean btnCheck() {
		boolean flag = true;

		if (StringUtil.isBlank(et_PayPass.getText().toString())) {
			Common.showHintDialog(this, "请输入支付密码");
			flag = false;
		}
		return flag;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		// The password is read before the field is cleared, so the widget no longer holds it while
		// the request runs.
		String payPass = et_PayPass.getText().toString();
		if (et_PayPass != null) {
			et_PayPass.setText("");
		}

		ViewUtil.hideSysKeyboard(this);
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "sEGPyYOrWPuJVVbGzvcQ";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;
		String creditAccount = map.get("creditAccount");
		String in_account = map.get("in_account");
		String account_name = map.get("account_name");
		String back_amount = map.get("back_amount");
		String recOpenBank = map.get("recOpenBank");

		// The loop has no break. If several entries match, the last one's accountName is used; if
		// none matches, the field keeps its earlier value.
		for (int j = 0; j < AccountInfo.AccountList.size(); j++) {
			if (creditAccount
					.equals(AccountInfo.AccountList.get(j).get("accountNo"))) {
				accountName = AccountInfo.AccountList.get(j).get("accountName");
			}
		}
		rbi.map.put("accountNo", creditAccount);
		rbi.map.put("accountName", accountName);
		rbi.map.put("recAccount", in_account);
		rbi.map.put("recAccountName", account_name);
		rbi.map.put("recOpenBank", recOpenBank);
		rbi.map.put("transferSum", back_amount);
		rbi.map.put("flag", "2");
		rbi.map.put("password", payPass);
		rbi.map.put("currencyType", "01");

		// This loading dialog is closed in resetHandleResponse once a reply carrying a map
		// arrives.
		Common.showLoading(this);
		return rbi;
	}
}
