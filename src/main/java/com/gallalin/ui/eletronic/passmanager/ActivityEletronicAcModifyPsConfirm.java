/*
 * Changes the payment password of an account picked from a spinner. The ActivitySafety base class
 * supplies the extra verification view. onCreate loads the account list and index, falling back to
 * AccountBeen when the intent has none. initView prepares three password fields with
 * ViewUtil.setRandomEdit, and initData fills the spinner with each account's "accountNo". Each
 * selection clears the fields and builds fresh signing data from the account, customerId, trxCode
 * 001011 and a random value, then passes it to initElecSafetyView. btnCheck, requestWithSMSAndRing
 * and resetHandleResponse override ActivitySafety methods that check the input, build the 001011
 * request and handle its reply.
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

public class ActivityEletronicAcModifyPsConfirm extends ActivitySafety {
	private EditText editBeforePayPw;
	private EditText editNewPayPw;
	private EditText editReNewPayPw;
	private Spinner mspPayAccount;
	private boolean isCommflag = false;
	private boolean isPayPassFlag = false;

	/**
	 * The account number sent in the request; it is set both by the spinner listener and directly
	 * in initData.
	 */
	private String mSelectAccount;
	/**
	 * A single map, created in initView, that is handed to initElecSafetyView on every account
	 * selection.
	 */
	private HashMap<String, String> mparams;

	public List<HashMap<String, String>> listAccounts;

	// 账户序号
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eletronic_ac_ps_modify_confirm);
		setBtnBack();
		setBtnRightForBg(R.drawable.home_eletronic);
		setTitleWithId(R.string.ELETRONIC_AC_PS_MODIFY);

		listAccounts = (List<HashMap<String, String>>) getIntent()
				.getSerializableExtra("list");
		currentIndex = getIntent().getIntExtra("accountIndex", 0);

		if (listAccounts == null) {
			listAccounts = AccountBeen.getAccountList();
			currentIndex = AccountBeen.getAccountIndex();
		}

		initView();
		initData();
	}

	private void initView() {
		mparams = new HashMap<String, String>();

		editBeforePayPw = (EditText) findViewById(R.id.edit_before_pay_pw);
		editNewPayPw = (EditText) findViewById(R.id.edit_new_pay_pw);
		editReNewPayPw = (EditText) findViewById(R.id.edit_re_new_pay_pw);
		mspPayAccount = (Spinner) findViewById(R.id.sp_acount);

		ViewUtil.setRandomEdit(this, editBeforePayPw);
		ViewUtil.setRandomEdit(this, editNewPayPw);
		ViewUtil.setRandomEdit(this, editReNewPayPw);
	}

	private void initData() {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				Common.getArray("accountNo", listAccounts));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mspPayAccount.setAdapter(adapter);

		mspPayAccount
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// 初始化UKEY
						mSelectAccount = listAccounts.get(position).get(
								"accountNo");
						// Clearing the fields stops passwords typed for one account from being
						// sent for another.
						editBeforePayPw.setText("");
						editNewPayPw.setText("");
						editReNewPayPw.setText("");
						// The same random value goes into the signed text and into
						// initElecSafetyView, so the two stay consistent.
						String randomNo = UkeyManager.getRandomNo();// 随机域
						// 签名原文=账号+客戶號+交易码+随机域
						String mSignData = UkeyManager.getDZZHGLSignData(
								mSelectAccount,
								AccountInfo.accountMap.get("customerId"),
								"001011", randomNo);

						initElecSafetyView(ActivityEletronicAcModifyPsConfirm.this,
								UserInfo.caType, false, false, "001011",
								mSignData, randomNo, mparams);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// currentIndex must be below the list size, or listAccounts.get throws
		// IndexOutOfBoundsException. The selection callback may arrive later, so the account is
		// also set directly on the next line.
		mspPayAccount.setSelection(currentIndex);
		mSelectAccount = listAccounts.get(currentIndex).get("accountNo");
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		Common.cancelLoading();
		// A result code "ec" of "0" opens the result screen; any other value shows the "em"
		// message.
		if ("0".equals(responseBaseInfo.map.get("ec"))) {
			Intent intent = new Intent(ActivityEletronicAcModifyPsConfirm.this,
					ActivityEletronicAcModifyResult.class);
			startActivity(intent);
		} else {
			Common.showHintDialog(ActivityEletronicAcModifyPsConfirm.this,
					responseBaseInfo.map.get("em"));
		}

	}

	@Override
	protected boolean btnCheck() {
		boolean result = false;
		// The checks run in order, and the first failure shows its hint and returns false. For
		// example, new "1234" with confirm "1243" gives the mismatch hint. Both values are
		// trimmed, so " 1234" matches "1234".
		if (!StringUtil.isNotBlank(editBeforePayPw.getText().toString().trim())) {
			Common.showHintDialog(ActivityEletronicAcModifyPsConfirm.this,
					"请输入原密码");
		} else if (!StringUtil.isNotBlank(editNewPayPw.getText().toString()
				.trim())) {
			Common.showHintDialog(ActivityEletronicAcModifyPsConfirm.this,
					"请输入新密码");
		} else if (!StringUtil.isNotBlank(editReNewPayPw.getText().toString()
				.trim())) {
			Common.showHintDialog(ActivityEletronicAcModifyPsConfirm.this,
					"请输入确认密码");
		} else if (!editReNewPayPw.getText().toString().trim()
				.equals(editNewPayPw.getText().toString().trim())) {
			Common.showHintDialog(ActivityEletronicAcModifyPsConfirm.this,
					"两次输入的密码不一致");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		ViewUtil.hideSysKeyboard(editBeforePayPw, this);
		ViewUtil.hideSysKeyboard(editNewPayPw, this);
		ViewUtil.hideSysKeyboard(editReNewPayPw, this);

		RequestBaseInfo rbi = new RequestBaseInfo();

		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "nRSmukSAhdJJlFXsrYMZ";
		// 操作流水，可忽略
		rbi.log_opType = "4";
		rbi.trxCode = "001011";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		// 同上
		rbi.customerId = UserInfo.SSID;
		// Only the old and new passwords are sent; the confirmation field is checked only on the
		// device.
		rbi.map.put("accountNo", mSelectAccount);
		rbi.map.put("oldPassword", editBeforePayPw.getText().toString().trim());
		rbi.map.put("newPassword", editNewPayPw.getText().toString().trim());
		return rbi;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls goback. super.onKeyDown is never called, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return false;
	}
}
