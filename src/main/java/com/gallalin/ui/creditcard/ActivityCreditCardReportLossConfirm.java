/*
 * Shows the card, identification type and number chosen for a loss report, asks for a password,
 * and sends the report. The confirm button stores the password in the map from the intent, clears
 * the field and calls requestReportLost. That method builds the request for trade 005011 and, on
 * success, passes the same map to ActivityCreditCardReportLossComplete.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityCreditCardReportLossConfirm extends ActivityBase	 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_report_loss_confirm);
		setTitle(getResources().getString(R.string.CREDIT_CARD_REPORT_LOSS));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}

	private void initView() {
		// Expects a HashMap extra named "map" holding creditCardNum, certType and card_num, as
		// ActivityCreditCardReportLoss puts it; this same instance is changed and forwarded later.
		final HashMap<String,String> map=(HashMap<String,String>)getIntent().getSerializableExtra("map");
		showTextView(map);
		final EditText et_password=(EditText)findViewById(R.id.et_password);
		ViewUtil.EditHintGone(et_password);
		Button btn_confirm=(Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String password = et_password.getText().toString();
				//关闭键盘
				ViewUtil.hideSysKeyboard(ActivityCreditCardReportLossConfirm.this);
				// Stored before the field is cleared, because requestReportLost reads the password
				// from the map and not from the view.
				map.put("password", password);
				if (et_password != null) {
					et_password.setText("");
				}
				requestReportLost(map);
				
			}
		});
	}
	private void showTextView(HashMap<String,String> map){
		
		TextView tv_credit_num = (TextView) findViewById(R.id.tv_credit_num);
		TextView tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		TextView tv_card_num = (TextView) findViewById(R.id.tv_card_num);

		tv_credit_num.setText(map.get("creditCardNum"));
		tv_card_type.setText(Common.getBundle("certType", map.get("certType")));
		tv_card_num.setText(map.get("card_num"));
	}
	
	/**
	 * 信用卡挂失申请
	 * 
	 * @param map
	 */
	private void requestReportLost(final HashMap<String,String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "RgsVJoAOsYRFDIztpszq"; // 服务编码
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "005011";

		rbi.map.put("flag","0" ); // 确认标识
		// The password key stays empty; the entered password is sent under logonPassword.
		rbi.map.put("password", ""); // 当前密码
		rbi.map.put("code", "D"); // 交易代码
		rbi.map.put("type", "VTC"); // 申请信息类别
		rbi.map.put("checkItem", "0000"); // 验证项
		rbi.map.put("certType", map.get("certType")); // 证件类型
		rbi.map.put("certNo",map.get("card_num"));
		// phone, mobilePhone, validate and reason are sent as empty strings.
		rbi.map.put("phone", "");
		rbi.map.put("mobilePhone", "");
		rbi.map.put("validate", ""); // 有效期
		rbi.map.put("accountNo",map.get("creditCardNum")); // 信用卡卡号
		rbi.map.put("reason", "");
		// The entered password is passed through Common.charsChange before it is sent.
		rbi.map.put("logonPassword", Common.charsChange(map.get("password")));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A response without a map leaves the loading shown; ec "0" moves on to the
				// completion screen, and any other code shows the em message in a dialog.
				if (responseBaseInfo.map != null) {
					Common.cancelLoading();
					if ("0".equals(responseBaseInfo.map.get("ec"))) {
						Intent intent = new Intent();
						intent.putExtra("map", map);
						intent.setClass(ActivityCreditCardReportLossConfirm.this,
								ActivityCreditCardReportLossComplete.class);
						startActivityForResult(intent, 11);
					} else {
						Common.showHintDialog(TLApplication.currentActivity,
								responseBaseInfo.map.get("em"));
					}

				}
			}
		});

	}

	
}
