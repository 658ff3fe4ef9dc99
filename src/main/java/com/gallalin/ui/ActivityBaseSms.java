/*
 * Base for screens whose transactions need an SMS code. initData finds the shared SMS and
 * pay-password views, hiding the password row and its divider when isPayPass is false. It also
 * wires the SMS button to ViewUtil.setGetSmsFunction. The request is built from params at click
 * time, so subclasses fill params after initData and before the user taps.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 短信交易服务基类
 * 
 */
public class ActivityBaseSms extends ActivityBase {
	/**
	 * 交易密码
	 */
	EditText et_pay_pass;

	public EditText meditSms;

	/**
	 * Null until initData runs, and each call replaces it with an empty map.
	 */
	public HashMap<String, String> params = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initData(final String trxCode, boolean isPayPass) {
		params = new HashMap<String, String>();
		meditSms = (EditText) findViewById(R.id.et_pass_comm);
		et_pay_pass = (EditText) findViewById(R.id.et_pay_pass_comm);
		TableRow llPass = (TableRow) findViewById(R.id.trPayPass_comm);
		View smsViewLine_comm = findViewById(R.id.smsViewLine_comm);
		if (!isPayPass) {
			llPass.setVisibility(View.GONE);
			smsViewLine_comm.setVisibility(View.GONE);
		}
		final Button btnSms = (Button) findViewById(R.id.btn_sms_comm);
		btnSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is built on each click, so entries added to params after initData
				// are included.
				ViewUtil.setGetSmsFunction(ActivityBaseSms.this, btnSms, getSmsRequestBaseInfo(trxCode, params), false, meditSms);
			}
		});


	}

	/**
	 * 获取短信验证码POST数据
	 * 
	 * @return RequestBaseInfo
	 */
	public RequestBaseInfo getSmsRequestBaseInfo(final String trxCode, HashMap<String, String> params) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "YrGbaPzCpDsJlfUGlyOo"; // 短验code，公用
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode; // 短信获取code
		// The map created above is replaced by params itself, so the puts below write into the
		// caller's map.
		rbi.map = params;
		// Each of these four keys is always present, and a missing value becomes an empty string;
		// newFlag is always "1".
		rbi.map.put("payAccount",StringUtil.nullToEmpty(params.get("payAccount")));
		rbi.map.put("transferSum",StringUtil.nullToEmpty(params.get("transferSum")));
		rbi.map.put("recAccount",StringUtil.nullToEmpty(params.get("recAccount")));
		rbi.map.put("recAccountName",StringUtil.nullToEmpty(params.get("recAccountName")));
		
		rbi.map.put("newFlag", "1");

		return rbi;
	}
}
