/*
 * Lets a user set a new login password after confirming their phone with an SMS code. The phone
 * number and customer id come from the launching intent and are kept in fields. Those fields feed
 * both the SMS-code request and the password submission. A confirm tap validates the entered
 * fields, then checkMes sends the code and both passwords. When the response carries a map, the
 * completion screen opens.
 */
package com.gallalin.ui;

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
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityLoginPhoneConfirm extends ActivityBase {

	String phoneNum;//手机号
	String customerId;
	
	TextView tv_phoneNum;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login_phone_confirm);
	
		initView();
		
	}

	private void initView() {
		setTitle(getResources().getString(R.string.NEW_PASSWORD));
		setBtnBack();
		setBtnTitleRight();
		
		// These fields must be filled before requstGetTheSmsCodeService runs, because that method
		// copies them into its request when it builds it.
		phoneNum = getIntent().getStringExtra("phoneNum");
		customerId = getIntent().getStringExtra("customerId");
		
		tv_phoneNum = (TextView) findViewById(R.id.tv_phoneNum);
		tv_phoneNum.setText(Common.phoneNumSafeHide(phoneNum));//显示安全隐藏的手机号
		
		//验证码view初始化
		final EditText et_confirm_code = (EditText) findViewById(R.id.et_confirm_code);//验证码
		Button iv_confirm_code = (Button) findViewById(R.id.iv_confirm_code);//获取验证码
		// The SMS request is built once here rather than on each tap, so it carries the phone
		// number and customer id as they are at this point.
		ViewUtil.setGetSms(ActivityLoginPhoneConfirm.this, iv_confirm_code, requstGetTheSmsCodeService(), et_confirm_code);
		
		
		//新的密码
		final EditText et_new_password = (EditText) findViewById(R.id.et_new_password);
		ViewUtil.EditHintGone(et_new_password);
		ViewUtil.passWordToPoint(et_new_password);
		//再输一次密码
        final EditText et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        ViewUtil.EditHintGone(et_confirm_password);
        ViewUtil.passWordToPoint(et_confirm_password);
		
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);//确定
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String loginPassword = et_new_password.getText().toString();
				String confirmPassword = et_confirm_password.getText().toString();
				// Both password fields are cleared right after they are read, so any failed check
				// below leaves them empty and the user has to type both again.
				ViewUtil.clearPswEdit(et_new_password, et_confirm_password, null, null);
				ViewUtil.hideSysKeyboard(et_new_password, et_confirm_password, null, null,ActivityLoginPhoneConfirm.this);
				
				// Checks run in a fixed order: password blanks, then a match, then the code, then
				// the length. For example, "12345" typed twice passes the match check and then
				// stops at the six-character minimum.
				if(StringUtil.isBlank(loginPassword)){
					Common.showHintDialog(ActivityLoginPhoneConfirm.this, "请输入新密码");
					return;
				}
				
				if(StringUtil.isBlank(confirmPassword)){
					Common.showHintDialog(ActivityLoginPhoneConfirm.this, "请再次输入新密码");
					return;
				}
				
				if(!confirmPassword.equals(loginPassword)){
					Common.showHintDialog(ActivityLoginPhoneConfirm.this, "密码不一致");
					return;
				}
				
				String confirmCode = et_confirm_code.getText().toString();
				if (StringUtil.isBlank(confirmCode)) {
					Common.showHintDialog(ActivityLoginPhoneConfirm.this, "请输入验证码");
					return;
				}
				
				// Allowed lengths run from 6 to 18 inclusive. The match check above guarantees
				// both strings have the same length here.
				if(loginPassword.length()<6 || confirmPassword.length()<6){
					Common.showHintDialog(ActivityLoginPhoneConfirm.this, "密码不能少于6位！");
					return;
				}
				if(loginPassword.length()>18 || confirmPassword.length()>18){
					Common.showHintDialog(ActivityLoginPhoneConfirm.this, "密码不能多于18位！");
					return;
				}
				// The code field is cleared only once every check has passed, so a rejected
				// attempt keeps the code the user entered.
				et_confirm_code.setText("");
				ViewUtil.hideSysKeyboard(et_confirm_code,ActivityLoginPhoneConfirm.this);
				ViewUtil.clearPswEdit(et_new_password, et_confirm_password, null, null);
				checkMes(confirmCode, 
						loginPassword, 
						confirmPassword);//提交验证码与新密码
			}

		});
		
		

	}

	
	/**
	 * 提交验证码与新密码
	 */
	private void checkMes(String confirmCode,String loginPassword,String confirmPassword){
		RequestBaseInfo rbi = new RequestBaseInfo();
		// This guard makes sure the map exists before entries are put into it, whatever the
		// constructor left there.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "kBwwkcvtDoMcfIyfzcbp";
		rbi.customerId = customerId;
		rbi.log_opType = "12";
		rbi.trxCode = "009010";
		rbi.map.put("mobileCode", confirmCode);//验证码
		rbi.map.put("customerId", customerId);
		// Both passwords pass through Common.charsChange before they go into the map, so the map
		// never holds the text exactly as typed.
		rbi.map.put("newPassword",Common.charsChange(loginPassword));//新密码
		rbi.map.put("confirmNewPassword", Common.charsChange(confirmPassword));//确认新密码
		
		
		//请求
		Common.showLoading(ActivityLoginPhoneConfirm.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				
				// A non-null response map counts as success. The loading dialog is cancelled on
				// both branches.
				if(responseBaseInfo.map != null){
					Common.cancelLoading();
					Intent intent = new Intent();
					// The customer id is forwarded to the completion screen, which is started for
					// a result with request code 11.
					intent.putExtra("customerId", customerId);
					intent.setClass(ActivityLoginPhoneConfirm.this, ActivityLoginNewPasswordComplete.class);
					startActivityForResult(intent, 11);
				}else{
					Common.cancelLoading();
					Common.showHintDialog(ActivityLoginPhoneConfirm.this, responseBaseInfo.map.get("em"));
				}
				
			}
		});
		
		
		
	}
	
	/**
	 * 获取短信验证码请求
	 */
	private RequestBaseInfo requstGetTheSmsCodeService(){
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "AMXIUWhhnYSvSFVHoGOD";
		rbi.customerId = customerId;
		rbi.log_opType = "4";
		rbi.trxCode = "009010";
		
		
		// The unmasked phone number is sent here, unlike the masked one shown in tv_phoneNum.
		rbi.map.put("mobileNo", phoneNum);
		rbi.map.put("cstNo", customerId);
		
		return rbi;
	}
	
	
	
}
