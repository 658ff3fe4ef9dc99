/*
 * Confirms a registration for a customer of another bank. It shows the customer's name, phone, ID
 * number and validity date passed in by the previous screen, and collects a password entered twice
 * plus an SMS code. It then sends one registration request through RequestManager. The SMS button
 * and the confirm button each build their own RequestBaseInfo; both use trxCode "100003" and
 * differ by messageID, log_opType and map fields. A successful reply opens
 * ActivityOtherBankRegitResult; any other reply shows the server's message in a dialog.
 */
package com.gallalin.ui.regit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 他行用户注册
 *
 */
public class ActivityOtherBankRegitConfirm extends ActivityBase {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.regit_otherbank_confirm);

		setBtnBack();
		setTitle(getResources().getString(R.string.WELCOME_REGISTER));
		setBtnTitleRight();

		initView();
	}

	private void initView() {

		// The launching screen must put a HashMap under the "map" extra with the keys cusName,
		// phoneNum, idcard and validate. If the extra is absent, map is null and the setText calls
		// below throw.
		final HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

		final TextView tvIdcard = (TextView) findViewById(R.id.tv_idcard);
		final TextView tvcusName = (TextView) findViewById(R.id.tv_cus_name);
		final TextView tvphoneNum = (TextView) findViewById(R.id.tv_phone_num);
		final TextView tvVailDate = (TextView) findViewById(R.id.tv_vailDate);
		final EditText editPass = (EditText) findViewById(R.id.edit_pass);
		final EditText editRepass = (EditText) findViewById(R.id.edit_repass);
		final EditText editSmsCode = (EditText) findViewById(R.id.edit_sms_code);
		final Button btnSmsCode = (Button) findViewById(R.id.btn_sms);

		ViewUtil.smsEditHintGone(editPass);
		ViewUtil.smsEditHintGone(editRepass);

		final Button btnConfrim = (Button) findViewById(R.id.btn_confirm);

		tvcusName.setText(map.get("cusName"));
		tvphoneNum.setText(map.get("phoneNum"));
		tvIdcard.setText(map.get("idcard"));
		tvVailDate.setText(map.get("validate"));

		btnSmsCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read back from the displayed TextView, so the SMS code is
				// requested for the phone supplied by the previous screen, not for anything the
				// user types here.
				String phoneNum = tvphoneNum.getText().toString().trim();
				ViewUtil.setGetSmsFunction(ActivityOtherBankRegitConfirm.this, btnSmsCode, getSmsRequstInfo(phoneNum),
					editSmsCode);
			}
		});

		btnConfrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cusName = tvcusName.getText().toString().trim();
				String phoneNum = tvphoneNum.getText().toString().trim();
				String idcard = tvIdcard.getText().toString().trim();
				String pass = editPass.getText().toString().trim();
				String repass = editRepass.getText().toString().trim();
				String smsCode = editSmsCode.getText().toString().trim();
				String validate = tvVailDate.getText().toString().trim();

				// Checks run in a fixed order and stop at the first failure: both passwords
				// present, SMS code present, password at least 6 characters, passwords equal, SMS
				// code at most 6 characters. Only then is the request sent. For example, "abc12"
				// typed twice with code "123456" stops at the length check.
				if (StringUtil.isBlank(pass) || StringUtil.isBlank(repass)) {
					Common.showHintDialog(ActivityOtherBankRegitConfirm.this, "请输入oo密码");
				} else {
					if (StringUtil.isBlank(smsCode)) {
						Common.showHintDialog(ActivityOtherBankRegitConfirm.this, "请输入短信密码");
					} else {
						if (pass.length() < 6) {
							Common.showHintDialog(ActivityOtherBankRegitConfirm.this, "输入的登录登录密码不少于6位");
						} else {
							if (!pass.equals(repass)) {
								Common.showHintDialog(ActivityOtherBankRegitConfirm.this, "输入的密码前后不一致，请检查输入！");
							} else {
								if (smsCode.length() > 6) {
									Common.showHintDialog(ActivityOtherBankRegitConfirm.this, "短信密码长度不正确，请输入长度为6的数字串");
								} else {
									requestRegitOtherBank(cusName, phoneNum, idcard, pass, repass, smsCode, validate);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Builds the request that ViewUtil.setGetSmsFunction sends. The phone number goes under
	 * "mobilePhone", and log_opType "16" sets it apart from the registration request, which shares
	 * the same trxCode.
	 */
	public RequestBaseInfo getSmsRequstInfo(String phoneNum) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created only if the constructor left it null, so any entries already present
		// are kept.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XzOIzzfXcZrdMophFSRB";
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.log_opType = "16";
		rbi.trxCode = "100003";

		rbi.map.put("mobilePhone", phoneNum);

		return rbi;
	}

	protected void requestRegitOtherBank(String cusName, String phoneNum, String idcard, String pass, String repass,
		String smsCode, String validate) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "QBlHrRRxJLWmRsdhAivz";
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.log_opType = "12";
		rbi.trxCode = "100003";

		rbi.map.put("customerName", cusName);
		rbi.map.put("certNo", idcard);
		rbi.map.put("mobileNo", phoneNum);
		rbi.map.put("newPassword", pass);
		rbi.map.put("confirmNewPassword", repass);
		rbi.map.put("dynamiCode", smsCode);
		rbi.map.put("validate", validate);

		// The loading indicator is shown before the call and cancelled first in the callback, so
		// it closes on both success and error replies.
		Common.showLoading(ActivityOtherBankRegitConfirm.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// Success is "ec" equal to "0". Any other value, including a missing "ec", falls
				// through to a dialog showing the "em" text.
				if ("0".equals(responseBaseInfo.map.get("ec"))) {
					Intent intent = new Intent(ActivityOtherBankRegitConfirm.this, ActivityOtherBankRegitResult.class);
					startActivity(intent);
				} else {
					Common.showHintDialog(ActivityOtherBankRegitConfirm.this, responseBaseInfo.map.get("em"));
				}
			}
		});
	}
}
