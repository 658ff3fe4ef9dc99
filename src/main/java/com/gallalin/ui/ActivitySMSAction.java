/*
 * Runs a two-step SMS check before a security setting is confirmed. The user asks for a code
 * through a button that ViewUtil wires to a prepared request, then types it and presses confirm.
 * requestConfirmSMS sends the code, and when its reply carries a map, requsetConfirmSafeAction
 * submits the security type taken from the launching Intent. The second reply stores that type in
 * UserInfo and opens the completion screen, passing on the caller's extras.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitySMSAction extends ActivityBase {
	/**
	 * Taken from AccountInfo.accountMap in initView, and only when UserInfo.customerMobile is
	 * non-blank; otherwise it stays null.
	 */
	String phoneNum;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be set before initView, because every view lookup there depends on it.
		setContentView(R.layout.sms_action);
		setTitle("短信验证");
		setBtnBack();
		setBtnTitleRight();
		initView();
		
	}
	
	private void initView() {
		TextView  tvPhone = (TextView) findViewById(R.id.tvPhone);
		if (StringUtil.isNotBlank(UserInfo.customerMobile)) {
			phoneNum = AccountInfo.accountMap.get("customerMobile");
			// The label shows a masked form of the number; if UserInfo.customerMobile is blank the
			// label keeps its layout text.
			tvPhone.setText(Common.phoneNumSafeHide(AccountInfo.accountMap.get("customerMobile")));
			
		}
		
		final EditText etSMS = (EditText) findViewById(R.id.etSMS);
		ViewUtil.EditHintGone(etSMS);

		
		Button btnSMS = (Button) findViewById(R.id.btnSMS);
		// requestSMS() runs once here, so ViewUtil gets a single request object built at setup
		// time rather than one built per tap.
		ViewUtil.setGetSms(this, btnSMS,requestSMS(),etSMS);
		Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivitySMSAction.this);
				String SMS = etSMS.getText().toString();
				
				// A blank code stops with a hint and sends nothing; after a send the field is
				// cleared so the same code is not submitted twice by accident.
				if(StringUtil.isBlank(SMS)) {
					Common.showHintDialog(ActivitySMSAction.this, "请输入短信密码");
					return;
				}else {
				requestConfirmSMS(SMS);
				etSMS.setText("");
				}
			}
		});
	}

	
	private void requestConfirmSMS(final String dynamiCode) {
		// The security type comes from the Intent extra "defaultCaType"; it is sent here and
		// passed on to the second request.
		final String defaultCaType = getIntent().getStringExtra("defaultCaType");
		RequestBaseInfo rbi = new RequestBaseInfo();
		// RequestBaseInfo may arrive with no map, so one is created before any parameter is put.
		if (rbi != null && rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "QdBhNUFpEhXLuqwtjYUE";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.log_opType = "4";
		rbi.trxCode = "009011";
		rbi.map.put("safeType", defaultCaType);
		rbi.map.put("dynamiCode", dynamiCode);
		// The loading indicator opened here is closed in the second request's callback,
		// requsetConfirmSafeAction.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// The follow-up request is sent only when the reply has a non-null map; a
						// reply without one ends the chain here.
						if (responseBaseInfo.map != null) {
							ViewUtil.hideSysKeyboard(ActivitySMSAction.this);
							requsetConfirmSafeAction(defaultCaType);
						}
					}
				});
	
	}
	
	
	private void requsetConfirmSafeAction(final String defaultCaType){
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi != null && rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "vgTShOqvSZTpWsmYtEHo";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;

		// Same trxCode as the SMS check, with a different log_opType and channel "1".
		rbi.log_opType = "11";
		rbi.trxCode = "009011";
		rbi.map.put("safeType", defaultCaType);
		rbi.map.put("channel", "1");
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// The confirmed type becomes the session default, which later requests
						// read as safeType.
						UserInfo.defaultCaType = defaultCaType;
						Common.cancelLoading();
						Intent intent = new Intent();
						// className, interestList and map are copied only when present, so the
						// completion screen gets the caller's context unchanged.
						if(StringUtil.isNotBlank(getIntent().getStringExtra("className")))
							intent.putExtra("className", getIntent().getStringExtra("className"));
						
						if(((ArrayList) getIntent().getSerializableExtra("interestList")) != null)
							intent.putExtra("interestList",(ArrayList) getIntent().getSerializableExtra("interestList"));
						
						if(((HashMap<String, String>) getIntent().getSerializableExtra("map"))!= null){
							HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
							intent.putExtra("map",map);
						}				
						
						intent.setClass(ActivitySMSAction.this, ActivityUserSafeAttestationComplete.class);
						// Opened for a result with request code 11.
						startActivityForResult(intent, 11);
					}
				});
	
	}

	/**
	 * Builds the request that sends the SMS code; the code is not sent until the button is
	 * pressed.
	 */
	private RequestBaseInfo requestSMS() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi != null && rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "SKnEYQEHQSSqCMJGoFnc";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.log_opType = "4";
		rbi.trxCode = "009011";
		
		String allStr = "00";
		String tokenChallengeStr = "";
		
		// Sends actionFlag "00" and an empty tokenChallenge.
		rbi.map.put("actionFlag", allStr);
		rbi.map.put("tokenChallenge", tokenChallengeStr);
		
		return rbi;
		
		
	}
	
	
	
}
