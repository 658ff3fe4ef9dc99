/*
 * Collects the identity, phone, CVC and new-password details for the credit card passed in the
 * launching Intent, checks them on the device and submits them as one request. initView wires the
 * certificate-type popup, the birth-date picker and the confirm button, and hideEditHint binds the
 * input fields that the confirm handler later reads. certType is shared between the popup callback
 * and the handler. A form that passes every check is copied into a map and handed to
 * requestConfirmNewPassword, which renames the keys for the server and opens the completion screen
 * on success.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信用卡新密码信息输入
 */

public class ActivityCreditCardNewPasswordInput extends ActivityBase {
	EditText et_card_num;// 证件号码
	EditText et_home_num;// 住宅电话
	TextView et_credit_card_num;// 信用卡卡号
	EditText et_phone_num;// 手机号码
	EditText et_check_code;// 校验码
	EditText et_new_password;// 新密码
	EditText et_confirm_password;// 确认密码
	/**
	 * Server code for the chosen certificate type. It is kept in step with the shown label by
	 * index into CommonInfo.credit_card_type_code, so that array must line up entry for entry with
	 * CommonInfo.credit_card_type.
	 */
	String certType = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_new_password_input);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.CREDIT_CARD_NEW_PASSWORD));
		setBtnBack();
		setBtnTitleRight();
		final TextView sp_card_type = (TextView)findViewById(R.id.sp_card_type);
		final ArrayList<String> list = new ArrayList<String>();
		for(String cardType:CommonInfo.credit_card_type){
			list.add(cardType);
		}
		// Label and code both start from index 0, so a user who never opens the popup still
		// submits a matching pair.
		sp_card_type.setText(list.get(0));//设置证件类型的初始值
		certType = CommonInfo.credit_card_type_code[0];
		//证件类型选择弹窗
		initPopWindow(this, "请选择证件类型", 0, list, new onItemClick() {
			@Override
			public void onItemClickListener(String clickItem, int position) {
				sp_card_type.setText(list.get(position));
				certType = CommonInfo.credit_card_type_code[position];
			}
		});
		sp_card_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
				
			}
		});
		// Must run before any confirm click, because it assigns the input fields the handler reads
		// and fills in the card number from the Intent.
		hideEditHint();
		final TextView tv_born_date = (TextView) findViewById(R.id.tv_born_date);
		ViewUtil.setDatePickerButton(this, tv_born_date);
		
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setText("确认");
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String credit_card_num  = et_credit_card_num.getText().toString();
				String card_num = et_card_num.getText().toString();
				String phone_num = et_phone_num.getText().toString();
				String check_code = et_check_code.getText().toString();
				String new_password = et_new_password.getText().toString();
				String confirm_password = et_confirm_password.getText().toString();
				// Two calls are needed because each call takes four view slots; the second fills
				// its unused slots with null.
				ViewUtil.hideSysKeyboard(et_card_num,et_home_num,et_phone_num,et_check_code,ActivityCreditCardNewPasswordInput.this);
				ViewUtil.hideSysKeyboard(et_new_password, et_confirm_password, null,null, ActivityCreditCardNewPasswordInput.this);
				// The passwords are cleared before validation, so they must be typed again after
				// every attempt, whether it fails here or is submitted.
				et_new_password.setText("");
				et_confirm_password.setText("");
				// Checks run in order and only the first failure is shown. For example, a 10-digit
				// phone stops at the phone check even if the CVC is also empty.
				if(StringUtil.isBlank(card_num)){
					Common.showHintDialog(ActivityCreditCardNewPasswordInput.this, "请输入证件号码！");
				}else if(StringUtil.isBlank(phone_num)){
					Common.showHintDialog(ActivityCreditCardNewPasswordInput.this, "请输入手机号码！");
				}else if(phone_num.length() != 11 || !"1".equals(phone_num.substring(0, 1))) {
					Common.showHintDialog(ActivityCreditCardNewPasswordInput.this, Common.getDict("mobileStyleError"));
				}else if(StringUtil.isBlank(check_code)) {
					Common.showHintDialog(ActivityCreditCardNewPasswordInput.this, "请输入校验码！");
				}else if(check_code.length() != 3) {
					Common.showHintDialog(ActivityCreditCardNewPasswordInput.this, "CVC2验证不通过！");
				}else if(StringUtil.isBlank(new_password)) {
					Common.showHintDialog(ActivityCreditCardNewPasswordInput.this, "请输入密码！");
				}else if(new_password.length() != 6){
					Common.showHintDialog(ActivityCreditCardNewPasswordInput.this,
							"密码不能少于6位！");
				}else if(StringUtil.isBlank(confirm_password)){
					Common.showHintDialog(ActivityCreditCardNewPasswordInput.this,
							"请输入确认密码！");
				}else if(confirm_password.length() != 6){
					Common.showHintDialog(ActivityCreditCardNewPasswordInput.this,
							"确认密码不能少于6位！");
				}else if(!new_password.equals(confirm_password)){
					Common.showHintDialog(ActivityCreditCardNewPasswordInput.this,
							"您输入的密码不一致！");
				} else {
					String sendCertType = certType;
					// Only the combined "01|02" code gets number validation. Its code is then
					// replaced by the type Common.getcreditIDType derives from the number itself,
					// while other types are sent unchanged.
					if("01|02".equals(certType)){
						if(!Common.isRightIdentityNum(card_num)){
							Common.showHintDialog(ActivityCreditCardNewPasswordInput.this,
									"您输入的证件号码有误！");
							return;
						}else{
							sendCertType = Common.getcreditIDType(card_num);
						}
					}
						String born_date = tv_born_date.getText().toString();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("certType", sendCertType);
						map.put("credit_card_num", credit_card_num);
						map.put("card_num", card_num);
						// Every '-' from the picker text is removed, so the server receives the
						// date as digits only.
						map.put("born_date", born_date.replaceAll("-", ""));
						map.put("phone_num", phone_num);
						map.put("check_code", check_code);
						map.put("new_password", new_password);
						map.put("confirm_password", confirm_password);
						requestConfirmNewPassword(map);
					}
				}
			});
	}
	//确认新密码提交
	private void requestConfirmNewPassword(HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Creates the field map if the new request has none, so the puts below always have a map
		// to write into.
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "lylZiRXGNWNnCzqnYXqs";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "005008";
		// Form keys are renamed to server field names. The home-phone input is not read; phone is
		// sent empty, alongside the fixed flag values below.
		rbi.map.put("accountNo", map.get("credit_card_num"));


		rbi.map.put("certType", map.get("certType"));
		rbi.map.put("certNo", map.get("card_num"));
		rbi.map.put("birthDay", map.get("born_date"));
		rbi.map.put("phone", "");
		rbi.map.put("mobilePhone", map.get("phone_num"));
		rbi.map.put("cvnCode", map.get("check_code"));
		rbi.map.put("passwordNew", map.get("new_password"));
		rbi.map.put("checkItem", "1011");
		rbi.map.put("track2", "0");
		rbi.map.put("companyPhone", "0");
		rbi.map.put("motherName", "0");
		rbi.map.put("flag", "0");
		rbi.map.put("passwordNewConfirm", map.get("confirm_password"));
		Common.showLoading(ActivityCreditCardNewPasswordInput.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// Success is an "ec" of "0". Loading is cancelled in both branches before
						// leaving the screen or showing the server's "em" text.
						if(responseBaseInfo.map!=null&&"0".equals(responseBaseInfo.map.get("ec"))){
							Common.cancelLoading();
							Intent intent = new Intent();
							intent.setClass(ActivityCreditCardNewPasswordInput.this,ActivityCreditCardNewPasswordComplete.class);
							startActivityForResult(intent, 11);
						}else {
							Common.cancelLoading();
							// The dialog is shown on TLApplication.currentActivity rather than on
							// this instance.
							Common.showHintDialog(TLApplication.currentActivity,
									responseBaseInfo.map.get("em"));
						}
					}
				});
	}
	private void hideEditHint() {
		// Requires the launching Intent to carry a "creditNum" extra. The number is shown
		// read-only and later submitted as accountNo.
		et_credit_card_num = (TextView) findViewById(R.id.tv_credit_card_num);
		et_credit_card_num.setText(getIntent().getStringExtra("creditNum").toString());

		et_card_num = (EditText) findViewById(R.id.et_card_num);
		ViewUtil.EditHintGone(et_card_num);
		et_home_num = (EditText) findViewById(R.id.et_home_num);
		ViewUtil.EditHintGone(et_home_num);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		ViewUtil.EditHintGone(et_phone_num);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		ViewUtil.EditHintGone(et_check_code);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		ViewUtil.EditHintGone(et_new_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		ViewUtil.EditHintGone(et_confirm_password);
	}
}
