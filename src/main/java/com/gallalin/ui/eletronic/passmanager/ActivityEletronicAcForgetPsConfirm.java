/*
 * Sets a new payment password for one of the user's electronic accounts, chosen from a spinner.
 * The accounts come from the launching intent, or from AccountBeen when the intent carries no
 * list. The class plugs into ActivitySafety by overriding three hooks. btnCheck validates the two
 * password fields, requestWithSMSAndRing builds the request for the selected account, and
 * resetHandleResponse opens the result screen on success or shows the server message. Each account
 * selection also rebuilds the security view with fresh signing data.
 */
package com.gallalin.ui.eletronic.passmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.eletronic.AccountBeen;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 电子账户忘记密码修改界面
 * 
 */
public class ActivityEletronicAcForgetPsConfirm extends ActivitySafety {
	/** 新支付密码 */
	private EditText editPayPassWd;
	/** 确认支付密码 */
	private EditText editPayRePassWd;
	/** 账户选择 */
	private Spinner mspPayAccount;

	/**
	 * Sent as accountNo. It is set directly in initData and set again on every spinner selection.
	 */
	private String mSelectAccount;

	public List<HashMap<String, String>> listAccounts;

	/**
	 * Created once in initView and passed to initElecSafetyView on every selection, so every
	 * rebuild shares the same map.
	 */
	private HashMap<String, String> mparams;

	private int currentIndex;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.eletronic_ac_ps_forget_confirm);
		setBtnBack();
		setBtnRightForBg(R.drawable.home_eletronic);
		setTitleWithId(R.string.ELETRONIC_AC_PS_FORGET);

		listAccounts = (List<HashMap<String, String>>) getIntent()
				.getSerializableExtra("list");
		currentIndex = getIntent().getIntExtra("accountIndex", 0);
		// When the intent carries no list, both the account list and the preselected index come
		// from AccountBeen, and the intent's index is ignored.
		if (listAccounts == null) {
			listAccounts = AccountBeen.getAccountList();  
			currentIndex = AccountBeen.getAccountIndex();  
		}

		initView();
		initData();
	}

	private void initView() {
		mparams = new HashMap<String, String>();

		editPayPassWd = (EditText) findViewById(R.id.edit_pay_passwd);
		editPayRePassWd = (EditText) findViewById(R.id.edit_repay_passwd);
		mspPayAccount = (Spinner) findViewById(R.id.sp_acount);

		ViewUtil.setRandomEdit(this, editPayPassWd);
		ViewUtil.setRandomEdit(this, editPayRePassWd);
	}

	private void initData() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Common.getArray(
						"accountNo", listAccounts));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mspPayAccount.setAdapter(adapter);
		mspPayAccount
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View view,
							int position, long id) {
						// Switching accounts clears both password fields. It then builds sign data
						// from the account, the customerId in AccountInfo.accountMap, trxCode
						// "001011" and a fresh random number, so the security view matches the
						// selected account.
						mSelectAccount = listAccounts.get(position).get(
								"accountNo");
						editPayPassWd.setText("");
						editPayRePassWd.setText("");

						/**
						 * add uKey
						 */
						String randomNo = UkeyManager.getRandomNo();
						String mSignData = UkeyManager.getDZZHGLSignData(
								mSelectAccount,
								AccountInfo.accountMap.get("customerId"),
								"001011", randomNo);

						initElecSafetyView(ActivityEletronicAcForgetPsConfirm.this,
								UserInfo.caType, false, false,
								"001011", mSignData,
								randomNo, mparams);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		mspPayAccount.setSelection(currentIndex);
		// Sets the account right away, so mSelectAccount holds a value before the listener first
		// fires.
		mSelectAccount = listAccounts.get(currentIndex).get("accountNo");
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		Common.cancelLoading();

		if ("0".equals(responseBaseInfo.map.get("ec"))) {
			Intent intent = new Intent(this,
					ActivityEletronicForgetPsResult.class);
			startActivity(intent);
		} else {
			Common.showHintDialog(this, responseBaseInfo.map.get("em"));
		}
	}

	@Override
	protected boolean btnCheck() {
		// The checks run in order and stop at the first failure: a blank new password, then a
		// blank confirmation, then a mismatch after trimming. For example, "abc " and "abc" count
		// as equal.
		if (!StringUtil.isNotBlank(editPayPassWd.getText().toString().trim())) {
			Common.showHintDialog(this, "请输入新密码");
			return false;
		} else if (!StringUtil.isNotBlank(editPayRePassWd.getText().toString()
				.trim())) {
			Common.showHintDialog(this, "请输入确认密码");
			return false;
		} else if (!editPayPassWd.getText().toString().trim().equals(editPayRePassWd.getText().toString().trim())) {
			Common.showHintDialog(this, "两次输入的密码不一致");
			return false;
		}
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		ViewUtil.hideSysKeyboard(editPayPassWd, this);
		ViewUtil.hideSysKeyboard(editPayRePassWd, this);

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "RJBpBRUePIwlbpwivbHA";
		rbi.log_opType = "4";
		rbi.trxCode = "001011";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;
		rbi.map.put("accountNo", mSelectAccount);
		rbi.map.put("newPassword", editPayPassWd.getText().toString().trim());
		rbi.map.put("confirmPassword", editPayRePassWd.getText().toString()
				.trim());
		return rbi;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs goback. Every key, Back included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return false;
	}
}
