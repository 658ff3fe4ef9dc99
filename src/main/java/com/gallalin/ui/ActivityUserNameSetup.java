/*
 * Lets the user set a new login alias once a status check for transaction code 009002 passes
 * Common.checkBusinessOpen; only then does initView build the title, buttons and form. The confirm
 * click trims the new name, reads and then clears the password, and validates in order: special
 * characters, blank name, blank password. requestNewName sends the name and the password passed
 * through Common.charsChange. On a reply that also passes checkBusinessOpen, it stores the name
 * under pbcustomerAlias in AccountInfo.accountMap and opens the completion screen that reads it.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityUserNameSetup extends ActivityBase {

	/**
	 * Kept as a field because both the click listener and the reply callback in requestNewName
	 * clear it.
	 */
	EditText et_login_password;
	private RelativeLayout random_password;
	String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; the title, header buttons and fields are wired in initView
		// after the status reply passes.
		setContentView(R.layout.user_name_setup);

		checkBussinessClosed();
	}

	private void checkBussinessClosed() {
		RequestBaseInfo rbi = Common.getRequestBaseInfo("009002");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (Common.checkBusinessOpen(responseBaseInfo,
								ActivityUserNameSetup.this,
								ActivityUserSetup.class)) {
							Common.cancelLoading();
							initView();
						}
					}
				});
	}

	private void initView() {
		setTitle(getResources().getString(R.string.USER_NAME_SETUP));

		setBtnBack();

		setBtnTitleRight();

		final EditText et_new_name = (EditText) findViewById(R.id.et_new_name);
		ViewUtil.EditHintGone(et_new_name);
		// Input is limited through ViewUtil.EditControlChr with a limit of 30; how the limit is
		// counted is defined there.
		ViewUtil.EditControlChr(this,et_new_name,30);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		ViewUtil.EditHintGone(et_login_password);

		TextView tv_current_name = (TextView) findViewById(R.id.tv_current_name);
		tv_current_name.setText(AccountInfo.accountMap.get("pbcustomerAlias"));

		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(et_new_name, ActivityUserNameSetup.this);
				ViewUtil.hideSysKeyboard(et_login_password,ActivityUserNameSetup.this);
				// The name is trimmed, so surrounding spaces are not sent. A name made only of
				// spaces becomes empty and fails the blank check.
				final String newName = et_new_name.getText().toString().trim();
				
				System.out.println(newName);
				final String loginPassword = et_login_password.getText()
						.toString();

				if (et_login_password != null) {
					et_login_password.setText("");
				}
				// The special-character check runs first, so a name with such characters shows
				// that hint even when the password is also empty.
				if(ViewUtil.isConSpeCharacters(newName)){
					Common.showHintDialog(ActivityUserNameSetup.this, "不能含有特殊字符");
				}else if (StringUtil.isBlank(newName)) {
					Common.showHintDialog(ActivityUserNameSetup.this, "请输入新用户名");
				} else if (StringUtil.isBlank(loginPassword)) {
					Common.showHintDialog(ActivityUserNameSetup.this, "请输入密码");
				} else {
					
					requestNewName(newName, loginPassword);
				}
			}
		});
	}

	private void requestNewName(final String newName,
			final String loginPassword) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ymRQnSGmcKvTXoAnQNlL";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "12";
		rbi.trxCode = "009002";
		rbi.map.put("newUserName", newName);
		rbi.map.put("password", Common.charsChange(loginPassword));

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// The password field is cleared on every reply, including failed ones.
						et_login_password.setText("");
						if (responseBaseInfo != null
								&& responseBaseInfo.map != null) {
							// The reply goes through the same business check as the status
							// request. The alias is stored and the completion screen opened only
							// when that check returns true.
							if (Common.checkBusinessOpen(responseBaseInfo,
									ActivityUserNameSetup.this,
									ActivityUserSetup.class)) {
								AccountInfo.accountMap.put("pbcustomerAlias",
										newName);
								Common.cancelLoading();
								Intent intent = new Intent(); 
								intent.setClass(ActivityUserNameSetup.this,
										ActivityUserNameSetupComplete.class);
								startActivityForResult(intent, 11);
							}
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to goback; returning true consumes every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
