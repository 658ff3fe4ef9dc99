/*
 * Starts setting a password for a credit card. After the base class checks trade code 005008, the
 * form takes a card number. It then sends a query that also carries the name and document fields
 * from AccountInfo.accountMap. A "resetFlag" of "0" opens ActivityCreditCardNewPasswordInput with
 * the number; any other value shows a dialog saying a password is already set. checkIsClose offers
 * a separate path that builds the view only when Common.checkBusinessOpen approves.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityCreditCardNewPassword extends ActivityBaseBussinessClode {

	EditText et_credit_card_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_new_password);
		setTitle(this.getResources().getString(R.string.CREDIT_CARD_NEW_PASSWORD));
		this.setBtnBack();
		this.setBtnTitleRight();
		requestCheckBussinessClosed("005008");
	}
	

	@Override
	public void initViewafterCheck() {
		Common.cancelLoading();
		initView();
	}


	private void initView() {
		// The listener captures this local view, not the field of the same name.
		final EditText et_credit_card_num = (EditText)findViewById(R.id.et_credit_card_num);	//信用卡卡号 
		ViewUtil.EditHintGone(et_credit_card_num);
		Button btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				String credit_card_num = et_credit_card_num.getText().toString();
				if(StringUtil.isBlank(credit_card_num)){
					Common.showHintDialog(ActivityCreditCardNewPassword.this, "请输入信用卡卡号！");
				}else{
					// The input is cleared before the request, so returning to this screen shows
					// it empty; the number still travels as creditNum.
					et_credit_card_num.setText("");
					ViewUtil.hideSysKeyboard(et_credit_card_num, ActivityCreditCardNewPassword.this);
					requestCheckCreditCard(credit_card_num); 
				}
			}});
	}
	
	private void requestCheckCreditCard(final String creditNum){
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "heNNOvHnNGdjahwBVfmD";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "005008";
		rbi.map.put("accountNo",creditNum);	//		信用卡账号
		rbi.map.put("password", "")	;		//		密码
		rbi.map.put("flag","0");//	  	查询密码标志   0：不验证密码  1：验证密码
		// Name and document details come from AccountInfo.accountMap, not from user input, so that
		// map must already be filled.
		rbi.map.put("accountName",AccountInfo.accountMap.get("customerNameCN"));	//		姓名
		rbi.map.put("certType", AccountInfo.accountMap.get("certType"));	//		证件类型
		rbi.map.put("certNo", AccountInfo.accountMap.get("certNo"));	//		证件号码
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse(){
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null){
					//返回是返回成功
					String resetFlag = responseBaseInfo.map.get("resetFlag");
					// Only "0" leads to password entry; null or any other value shows the
					// already-set dialog.
					if("0".equals(resetFlag)){
						Intent intent = new Intent();
						// The card number is handed to the input screen under the key "creditNum".
						intent.putExtra("creditNum", creditNum);
						intent.setClass(ActivityCreditCardNewPassword.this, ActivityCreditCardNewPasswordInput.class);
						startActivityForResult(intent, 11);
					}else{
						//已经设立过密码的情况
						Common.showOneBtnDialog(ActivityCreditCardNewPassword.this, "您输入的信用卡已经设立过密码，无需再次设置！");
					}
					// Runs after either branch, so both outcomes dismiss the loading indicator.
					Common.cancelLoading();
				}
			}});
	}
	
	/**
	 * Builds the view only when Common.checkBusinessOpen returns true for the response.
	 */
	public void checkIsClose(String trxCode){
		// The request is built by Common.getRequestBaseInfo for whatever trade code the caller
		// passes.
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse(){
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null){
					// Loading is cancelled and the form built only when the check returns true,
					// with ActivityCreditCardManager passed along.
					if(Common.checkBusinessOpen(responseBaseInfo, ActivityCreditCardNewPassword.this, ActivityCreditCardManager.class)){
						Common.cancelLoading();
						initView();
					}
				}
			}});
	}

}
