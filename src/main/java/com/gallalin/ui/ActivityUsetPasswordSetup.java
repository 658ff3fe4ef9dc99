/*
 * Lets a logged-in user change the login password over two server requests. onCreate sets the
 * title and buttons and then sends trade code 009003 as a business-open check. Only when
 * Common.checkBusinessOpen accepts that reply is the loading indicator dismissed and initView run,
 * so the confirm button has no listener until then. On confirm, the three fields are validated
 * locally, and only input that passes every check reaches requestPasswordModify. That method sends
 * each password through Common.charsChange under code 009003, along with the session SSID and app
 * key, and opens the completion screen when the reply's ec is "0".
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityUsetPasswordSetup extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_password_setup);

		initViewPre();
		checkBussinessClosed();
	}

	private void checkBussinessClosed() {

		RequestBaseInfo rbi = Common.getRequestBaseInfo("009003");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						//验证暂停营业的接口
						if (Common.checkBusinessOpen(responseBaseInfo,
								ActivityUsetPasswordSetup.this, ActivityUserSetup.class)) {
							// Loading is cancelled only on this open path, and initView follows
							// it, so the form cannot be submitted before the service is confirmed
							// open.
							Common.cancelLoading();
							initView();
						}

					}
				});

	}
	
	private void initViewPre() {
		
		setTitle(getResources().getString(R.string.USER_PASSWORD_SETUP));
		setBtnBack();
		setBtnTitleRight();
	}

	private void initView() {

		final EditText et_beford_password = (EditText) findViewById(R.id.et_beford_password);
		final EditText et_new_password = (EditText) findViewById(R.id.et_new_password);
		final EditText et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);

		ViewUtil.EditHintGone(et_beford_password);
		ViewUtil.EditHintGone(et_new_password);
		ViewUtil.EditHintGone(et_confirm_password);

		ViewUtil.passWordToPoint(et_beford_password);
		ViewUtil.passWordToPoint(et_new_password);
		ViewUtil.passWordToPoint(et_confirm_password);

		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Values are read before the clear and keyboard-hide calls below, so validation
				// uses the typed text even though the inputs are reset on every press, valid or
				// not.
				String befordPassword = et_beford_password.getText().toString();
				String newPassword = et_new_password.getText().toString();
				String confirmPassword = et_confirm_password.getText().toString();

				//清除密码输入框
				ViewUtil.clearPswEdit(et_beford_password, et_new_password, et_confirm_password, null);

				ViewUtil.hideSysKeyboard(et_beford_password, et_new_password,
						et_confirm_password, null, ActivityUsetPasswordSetup.this);

				// Checks run in a fixed order and stop at the first failure: blank fields, then a
				// mismatch between new and confirm, then the 6-character minimum on all three,
				// then the 18-character maximum on new and confirm only. Example: with old "12345"
				// and new and confirm both "abcdefg", the first four tests pass and the minimum
				// fails because the old password has five characters.
				if (StringUtil.isBlank(befordPassword)) {
					Common.showHintDialog(ActivityUsetPasswordSetup.this, "请输入原密码！");
					
				}  else if (StringUtil.isBlank(newPassword)) {
					Common.showHintDialog(ActivityUsetPasswordSetup.this, "请输入新密码！");

				} else if (StringUtil.isBlank(confirmPassword)) {
					Common.showHintDialog(ActivityUsetPasswordSetup.this, "请再次输入新密码！");

				} else if (!newPassword.equals(confirmPassword)) {
					Common.showHintDialog(ActivityUsetPasswordSetup.this, "新密码两次输入不一致，请重新输入！");

				} else if (befordPassword.length()<6
						|| newPassword.length()<6
						|| confirmPassword.length()<6) {
					Common.showHintDialog(ActivityUsetPasswordSetup.this, "密码不能少于6位！");

				} else if (newPassword.length()>18
						|| confirmPassword.length()>18) {
					Common.showHintDialog(ActivityUsetPasswordSetup.this, "密码不能多于18位！");

				} else {
					requestPasswordModify(befordPassword, newPassword, confirmPassword);
				}
			}
		});
	}

	private void requestPasswordModify(String befordPassword,
			String newPassword, String confirmPassword) {

		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created only when RequestBaseInfo has not already supplied one, so the three
		// password entries below always have a map to go into.
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "KxIscnwAiihMyDmBkqye";
		/* 交易密钥 */
		rbi.appKey = UserInfo.appKey;
		/* 登录后的SSID */
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "15";
		/* 服务请求码 */
		rbi.trxCode = "009003";

		// All three passwords, the confirmation included, pass through Common.charsChange before
		// they go into the map; the typed strings themselves are not put in the request.
		String oldPswdStr = Common.charsChange(befordPassword);

		/* 原登录密码 */
		rbi.map.put("oldPassword", oldPswdStr);

		String newPswdStr = Common.charsChange(newPassword);
		/* 新登录密码 */
		rbi.map.put("newPassword", newPswdStr);

		String conFirmPswdStr = Common.charsChange(confirmPassword);
		/* 确认登录密码 */
		rbi.map.put("confirmNewPassword", conFirmPswdStr);

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {

						// Moves to the completion screen only when the bank accepts the change (ec
						// "0"); any other answer with a map shows the bank's message and stays on the form.
						if (responseBaseInfo.map != null && "0".equals(responseBaseInfo.map.get("ec"))) {
							Common.cancelLoading();
							Intent intent = new Intent();
							intent.setClass(ActivityUsetPasswordSetup.this,
									ActivityUsetPasswordSetupComplete.class);
							// Request code 11 is the same code ActivityUserSetup uses when it
							// opens this screen.
							startActivityForResult(intent, 11);
						} else if (responseBaseInfo.map != null) {
							Common.cancelLoading();
							Common.showHintDialog(ActivityUsetPasswordSetup.this, responseBaseInfo.map.get("em"));
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Unlike the menu and completion screens, back here calls goback() with no target class;
		// every key is consumed by the true return.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
