/*
 * Base screen for steps that need an SMS code and can also ask for a payment password. A subclass
 * sets a layout containing the "_comm" views, then calls initData with its transaction code and
 * whether the password row is shown. The button hands ViewUtil.setGetSmsFunction a request from
 * getSmsRequestBaseInfo along with the code field meditSms.
 */
package com.gallalin.ui.eletronic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityEletronicSms extends ActivityBase  {
	
	EditText et_pay_pass ;
	/**
	 * Public so subclasses can read the entered code.
	 */
	public EditText meditSms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	/**
	 * Must be called after setContentView with a layout holding all the "_comm" ids, or the
	 * lookups below find nothing.
	 */
	public void initData(final String trxCode,boolean isPayPass) {
		meditSms = (EditText) findViewById(R.id.et_pass_comm);
		et_pay_pass =(EditText) findViewById(R.id.et_pay_pass_comm);
		TableRow  llPass = (TableRow ) findViewById(R.id.trPayPass_comm);
		View smsViewLine_comm = findViewById(R.id.smsViewLine_comm);
		// When no payment password is needed, both its row and its divider line are hidden.
		if(!isPayPass){
			llPass.setVisibility(View.GONE);
			smsViewLine_comm.setVisibility(View.GONE);
		}
		final Button btnSms = (Button) findViewById(R.id.btn_sms_comm);
		btnSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {// 获得短信验证码
				// The phone number is read from AccountInfo.accountMap on each click, not when
				// initData runs.
				ViewUtil.setGetSmsFunction(ActivityEletronicSms.this, btnSms, getSmsRequestBaseInfo(AccountInfo.accountMap.get("customerMobile"),trxCode), false, meditSms);
			}
			
		});
	}
	
	
	
	/**
	 * 短信验证码请求参数
	 * @param phone	手机号
	 * @param trxCode	交易码
	 * @return
	 */
	public RequestBaseInfo getSmsRequestBaseInfo(String phone,String trxCode){
		// Unlike the other requests here, it sets no customerId or appKey; only the phone and
		// transaction code go in.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XzOIzzfXcZrdMophFSRB";
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		rbi.map.put("mobilePhone", phone);
		return rbi;
	}
		
}
