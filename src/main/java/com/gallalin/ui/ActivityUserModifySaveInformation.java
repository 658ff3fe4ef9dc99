/*
 * Lets a signed-in user replace the customer message kept in AccountInfo.accountMap. onCreate sets
 * the title bar, then sends a business-status request for transaction code 009004. Only after that
 * reply passes Common.checkBusinessOpen does initView wire the confirm button. A click reads the
 * old text, the new text and the password, clears the password field, validates, and calls
 * requestSaveInfo. That method posts the new message with the password passed through
 * Common.charsChange; on a reply with a non-null map it writes the new text into the shared map
 * and opens the completion screen, which reads that same entry.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ActivityUserModifySaveInformation extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_modify_save_info);

		initViewPre();

		checkBussinessClosed();
	}

	private void checkBussinessClosed() {
		// Uses the same transaction code that requestSaveInfo sends, so the status check covers
		// the operation this screen performs.
		RequestBaseInfo rbi = Common.getRequestBaseInfo("009004");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// Loading is cancelled and the form wired only when checkBusinessOpen
						// returns true. Otherwise the confirm button never gets a listener.
						if (Common.checkBusinessOpen(responseBaseInfo,
								ActivityUserModifySaveInformation.this,
								ActivityUserSetup.class)) {
							Common.cancelLoading();
							initView();
						}
					}
				});
	}

	/**
	 * The title and header buttons are set before the status request, so the bar is in place while
	 * loading shows; the form fields are wired later in initView.
	 */
	private void initViewPre() {
		setTitle(getResources().getString(R.string.USER_SAVE_INFO));

		setBtnBack();

		setBtnTitleRight();
	}

	private void initView() {

		final TextView tv_beford_info = (TextView) findViewById(R.id.tv_beford_info);
		// The current message comes from the shared account map, the same entry the save reply
		// overwrites.
		tv_beford_info.setText(AccountInfo.accountMap.get("customerMessage"));

		final EditText et_new_info = (EditText) findViewById(R.id.et_new_info);
		ViewUtil.EditHintGone(et_new_info);

		final EditText et_login_password = (EditText) findViewById(R.id.et_login_password);
		ViewUtil.EditHintGone(et_login_password);

		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// All three values are read before the password field is cleared below; reading
				// after the clear would always give an empty password and fail the check.
				final String befordInfo = tv_beford_info.getText().toString();
				final String newInfo = et_new_info.getText().toString();
				final String loginPassword = et_login_password.getText()
						.toString();

				if (et_login_password != null) {
					et_login_password.setText("");
				}

				ViewUtil.hideSysKeyboard(et_new_info, et_login_password, null,
						null, ActivityUserModifySaveInformation.this);

				if (StringUtil.isBlank(newInfo)) {
					Common.showHintDialog(
							ActivityUserModifySaveInformation.this, "请输入预留信息");
				} else if (newInfo.length() > 30) {
					Common.showHintDialog(
							ActivityUserModifySaveInformation.this,
							"预留信息不要超过30个字");
				} else if (StringUtil.isBlank(loginPassword)) {
					Common.showHintDialog(
							ActivityUserModifySaveInformation.this, "请输入密码");
				} else {
					requestSaveInfo(befordInfo, newInfo, loginPassword);
				}
			}
		});
	}

	private void requestSaveInfo(final String oldMessage,
			final String newMessage, final String password) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Keeps any map RequestBaseInfo already created, and only allocates one when it starts
		// null.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "FFxjSFRfCwZBRotMRmFc";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "12";
		rbi.trxCode = "009004";
		rbi.map.put("custNewMessage", newMessage);
		rbi.map.put("password", Common.charsChange(password));

		Common.showLoading(this);

		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// Success is judged only by a non-null response map. The shared entry is
						// updated before the next screen starts so that screen shows the new text.
						if (responseBaseInfo.map != null) {
							AccountInfo.accountMap.put("customerMessage",
									newMessage);

							Intent intent = new Intent();
							ViewUtil.hideSysKeyboard(ActivityUserModifySaveInformation.this);
							intent.setClass(
									ActivityUserModifySaveInformation.this,
									ActivityUserModifySaveInformationComplete.class);
							startActivityForResult(intent, 11);

							Common.cancelLoading();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to ActivityBase.goback. Returning true for every key code consumes
		// them all, so no key reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
