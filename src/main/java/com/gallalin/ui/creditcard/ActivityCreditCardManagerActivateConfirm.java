/*
 * Shows the card activation details passed in the "map" intent extra and, on confirm, sends an
 * activation request under trade code 005007. The map must carry the keys credit_card_num,
 * cardType, card_num, born_date and phone_num, which ActivityCreditCardManagerActivateInput
 * writes. The document type label is turned into a code before sending. On success the same map
 * goes on to the completion screen; on failure the server's message is shown in a dialog.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;

import java.util.HashMap;

public class ActivityCreditCardManagerActivateConfirm extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_activate_confirm);
		initView();
	}

	private void initView() {
		setTitle(this.getResources().getString(R.string.CREDIT_CARD_ACTIVATE));
		this.setBtnBack();
		this.setBtnTitleRight();
		// The map is read once and shared by the display and the confirm handler, so the extra
		// must be present before either runs.
		final HashMap<String, String> map = (HashMap<String, String>)getIntent().getSerializableExtra("map");
		//显示交易的信息
		this.showTextView(map);
		Button btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				requestActive(map);
			}});
	}
	
	//创建信息视图
	private void showTextView(HashMap<String, String> map){
		TextView tv_credit_card_num = (TextView)findViewById(R.id.tv_credit_card_num);
		TextView tv_card_type = (TextView)findViewById(R.id.tv_card_type);
		TextView tv_card_num = (TextView)findViewById(R.id.tv_card_num);
		TextView tv_born_date = (TextView)findViewById(R.id.tv_born_date);
		TextView tv_phone_num = (TextView)findViewById(R.id.tv_phone_num);
		tv_credit_card_num.setText(map.get("credit_card_num"));
		tv_card_type.setText(map.get("cardType"));
		tv_card_num.setText(map.get("card_num"));
		tv_born_date.setText(map.get("born_date"));
		tv_phone_num.setText(map.get("phone_num"));
	}
	
	
	//激活信用卡
	private void requestActive(final HashMap<String, String> map){
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		// Turns the type label chosen on the input screen into the code the request carries, e.g.
		// "护照" becomes "10"; a label not listed here is sent unchanged.
		String cardType = map.get("cardType");
		if("公民身份证".equals(cardType)){
			cardType = "01";
		}else if("军官证".equals(cardType)){
			cardType = "03";
		}else if("台胞证".equals(cardType)){
			cardType = "04";
		}else if("护照".equals(cardType)){
			cardType = "10";
		}else if("其他".equals(cardType)){
			cardType = "20";
		}
		
		rbi.messageID = "GYUktKGQwFPlbuQvjBcv";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "005007";
		rbi.map.put("accountNo", map.get("credit_card_num")); 	//	账号
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");	//		密码
		rbi.map.put("certType", cardType);	//		证件类型
		rbi.map.put("certNo", map.get("card_num"));	//		证件号码
		// The birthday is sent without dashes, e.g. "YYYY-MM-DD" becomes "YYYYMMDD"; born_date
		// must be non-null here.
		rbi.map.put("birthday", map.get("born_date").replaceAll("-", ""));	//	  	出生日期
		rbi.map.put("homePhone","");		// 家庭电话
		rbi.map.put("mobilePhone",map.get("phone_num"));	//		手机号码
		// The loading indicator stays up until handleResponse cancels it, which both branches do.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse(){
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Activation counts as successful only when a response map exists and its "ec"
				// entry equals "0".
				if(responseBaseInfo.map != null && "0".equals(responseBaseInfo.map.get("ec"))){
					//激活成功进入下一步
					Common.cancelLoading();
					Intent intent = new Intent();
					// The same user-entered map is forwarded, so the completion screen sees the
					// values confirmed here.
					intent.putExtra("map", map);
					intent.setClass(ActivityCreditCardManagerActivateConfirm.this, ActivityCreditCardManagerActivateComplete.class);
					// Request code 11 is also used by the input and password screens when they
					// start the next step.
					startActivityForResult(intent, 11);
				}else{
					//激活失败，显示失败原因
					Common.cancelLoading();
					// The error text comes from the response's "em" entry and is shown on
					// TLApplication.currentActivity, not necessarily this activity.
					Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
				}
			}
		});
	}

}
