/*
 * Second step of changing a credit card's reserved phone number: it shows card details from the
 * "map" extra, requests an SMS code for a new number, then submits the number and the code. Both
 * click handlers copy the input fields into the shared new_phone and pass fields before the
 * request builders read them, so requestSMS and requestFixPhone use the values typed at click
 * time. A new number must be non-blank, 11 characters long and start with "1". A reply whose ec is
 * "0" opens the completion page; any other reply shows its em message.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/** 信用卡修改预留手机页面2 */
public class ActivityCreditCardFixPhoneConfirm extends ActivityBase {

	private EditText et_new_phone;
	private EditText et_pass;
	private Button btn_sms;
	private Button btn_confirm;
	/**
	 * Set by the click handlers just before a request is built; requestSMS and requestFixPhone
	 * read these fields rather than the widgets.
	 */
	private String new_phone;
	private String pass;
	/**
	 * Card account number taken from the incoming map's credit_num key and sent as accountNo when
	 * the change is submitted.
	 */
	private String accountNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_fix_phone_confirm);
		setTitle(getResources().getString(R.string.CREDIT_CARD_FIX_PHONE));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}
	
	private void initView(){
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) this.getIntent().getSerializableExtra("map");
		accountNo=map.get("credit_num");
		et_new_phone = (EditText) this.findViewById(R.id.et_new_phone);
		et_pass =(EditText) this.findViewById(R.id.et_pass);
		btn_sms = (Button) this.findViewById(R.id.btn_sms);
		btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
		ViewUtil.EditHintGone(et_new_phone);
		ViewUtil.EditHintGone(et_pass);
		TextView tv_credit_num = (TextView) this.findViewById(R.id.tv_credit_num);
		TextView tv_card_type = (TextView) this.findViewById(R.id.tv_card_type);
		TextView tv_card_num = (TextView) this.findViewById(R.id.tv_card_num);
		TextView tv_card_date = (TextView) this.findViewById(R.id.tv_card_date);
		TextView tv_check_code = (TextView) this.findViewById(R.id.tv_check_code);
		
		tv_credit_num.setText(accountNo);
		tv_card_type.setText(map.get("card_type"));
		tv_card_num.setText(map.get("card_num"));
		tv_card_date.setText(map.get("card_date"));
		tv_check_code.setText(map.get("check_code"));
		
		btn_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new_phone = et_new_phone.getText().toString();
				ViewUtil.hideSysKeyboard(et_new_phone, et_pass, null, null, ActivityCreditCardFixPhoneConfirm.this);
				// The confirm button runs the same phone check: 11 characters with a leading "1"
				// passes, while 10 characters or a leading "2" falls through to the format error.
				if (StringUtil.isBlank(new_phone)) {
					Common.showHintDialog(ActivityCreditCardFixPhoneConfirm.this, "请输入新手机号码！");
				} else if (new_phone.length() == 11
						&& "1".equals(new_phone.substring(0, 1))) {
					// requestSMS() runs here, after new_phone was read, so the SMS request carries
					// the number typed at this click.
					ViewUtil.setGetSmsFunction(ActivityCreditCardFixPhoneConfirm.this, btn_sms, requestSMS(), false, et_pass);
				} else {
					Common.showHintDialog(ActivityCreditCardFixPhoneConfirm.this, Common.getDict("mobileStyleError"));
				}
			}
		});
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new_phone = et_new_phone.getText().toString();
				pass = et_pass.getText().toString();
				ViewUtil.hideSysKeyboard(et_new_phone, et_pass, null, null, ActivityCreditCardFixPhoneConfirm.this);
				if (StringUtil.isBlank(new_phone)) {
					Common.showHintDialog(ActivityCreditCardFixPhoneConfirm.this, "请输入新手机号码！");
				} else if (new_phone.length() == 11
						&& "1".equals(new_phone.substring(0, 1))) {
					// The SMS code is checked only for presence; whether it is correct is decided
					// by the server's reply.
					if (StringUtil.isBlank(pass)) {
						Common.showHintDialog(ActivityCreditCardFixPhoneConfirm.this, "请输入短信密码！");
					} else {
						requestFixPhone();
					}
				} else {
					Common.showHintDialog(ActivityCreditCardFixPhoneConfirm.this, Common.getDict("mobileStyleError"));
				}
			}
		});
	}
	
	/**获取短信验证码*/
	protected RequestBaseInfo requestSMS(){
		// Builds the SMS request without sending it; ViewUtil.setGetSmsFunction receives it. The
		// new number goes under "phone" and the session customer under "cstNo".
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "chSYGaubwCmPciKTITPD";
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "005014";
		rbi.map.put("phone", new_phone);
		rbi.map.put("cstNo", UserInfo.session_customerId);
		return rbi;
	}
	
	/**立即设置*/
	protected void requestFixPhone(){
		// Sends the account number, new phone, channel "MP" and SMS code; the loading indicator
		// stays up until the callback cancels it.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "GlsqOFKaOCAeOQttrnxK";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "005014";
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("mobilePhone", new_phone);
		rbi.map.put("channel", "MP");
		rbi.map.put("mobileVerifyCode", pass);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// A null reply only dismisses the loading indicator and shows no message; a
				// non-null reply is read through its map for ec and em.
				if(responseBaseInfo != null){
					if("0".equals(responseBaseInfo.map.get("ec"))){
						Intent intent = new Intent();
						intent.setClass(ActivityCreditCardFixPhoneConfirm.this, ActivityCreditCardFixPhoneComplete.class);
						startActivityForResult(intent, 11);
					}else{
						Common.showHintDialog(ActivityCreditCardFixPhoneConfirm.this, responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}
	
}
