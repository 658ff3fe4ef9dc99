/*
 * Second confirmation of the custom limits: shows the two limits received as extras, lets the user
 * request an SMS code for business code 009014, and on confirm sends two requests in order.
 * requsetSafeAction submits the entered code first, and only when its response carries a map does
 * requsetSetLimit send the limits; that response in turn opens ActivityLimitSetupSuccess. The
 * limit strings are kept in fields so the second request and the success screen see what the
 * previous screen passed.
 */
package com.gallalin.ui.limitSetup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 二次确认设置交易限额
 *
 */
public class ActivityLimitSetupSubmit extends ActivityBase {
	private TextView tv_simple_amount, tv_day_amount;
	private Button btn_next;
	private EditText et_pass;
	/**
	 * Raw text from the previous screen, possibly formatted with commas or the placeholder "一一".
	 */
	private String CusSimpleLimit, CusDayLimit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limitsetup_submit);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.LimitSetupIndex));
		setBtnBack();
		setBtnTitleRight();
		// The ids name edit texts but the views are cast to TextView and only display the limits
		// here.
		tv_simple_amount = (TextView) findViewById(R.id.et_simple_amount);
		tv_day_amount = (TextView) findViewById(R.id.et_day_amount);
		btn_next = (Button) findViewById(R.id.btn_next);
		et_pass = (EditText) findViewById(R.id.et_pass);
		CusSimpleLimit = getIntent().getStringExtra("CusSimpleLimit");
		CusDayLimit = getIntent().getStringExtra("CusDayLimit");
		tv_simple_amount.setText(Common.amountFormat(CusSimpleLimit));
		tv_day_amount.setText(Common.amountFormat(CusDayLimit));
		SMS();
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String confirmCode = et_pass.getText().toString();
				// The code is sent exactly as typed.
				requsetSafeAction(confirmCode);

			}
		});
	}

	/**
	 * 获取短信验证码
	 */
	private void SMS() {
		Button btn_sms = (Button) findViewById(R.id.btn_sms);
		// ViewUtil wires the SMS button to a code request for 009014 with an empty parameter map,
		// paired with the code field.
		ViewUtil.setGetSms(
				this,
				btn_sms,
				ViewUtil.requsetSMSFortrxCode(
						"009014",
						new HashMap<String, String>()), et_pass);
		ViewUtil.EditHintGone(et_pass);
	}


	/**
	 * 安全验证
	 */
	private void requsetSafeAction(String dynamiCode) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "QdBhNUFpEhXLuqwtjYUE";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "009014";// 业务代码
		rbi.map.put("tokenNo", UserInfo.UpTokenNo);
		// safeType "12" is sent together with the upload token and the code typed by the user.
		rbi.map.put("safeType", "12");
		rbi.map.put("dynamiCode", dynamiCode);
		Common.showLoading(ActivityLimitSetupSubmit.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							// The limits are sent only after the code request returns a map; with
							// no map the flow stops here.
							requsetSetLimit();
						}
					}
				});
	}

	// 设置交易限额
	private void requsetSetLimit() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
			
		}
		rbi.messageID = "dhqZJUtIhuOgUVTrnbtE";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "12";
		rbi.trxCode = "009014";// 业务代码
		// The placeholder is sent as an empty string; any other value goes through
		// Common.amountReduction before sending.
		if ("一一".equals(CusSimpleLimit)) {
			rbi.map.put("templateSingleLimit", "");
		} else {
			rbi.map.put("templateSingleLimit", Common
					.amountReduction(CusSimpleLimit));
		}
		if ("一一".equals(CusDayLimit)) {
			rbi.map.put("templateDayLimit", "");
		} else {
			rbi.map.put("templateDayLimit", Common
					.amountReduction(CusDayLimit));
		}
		Common.showLoading(ActivityLimitSetupSubmit.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						if (responseBaseInfo.map != null) {
							Intent intent = new Intent(
									ActivityLimitSetupSubmit.this,
									ActivityLimitSetupSuccess.class);
							// The success screen gets the unreduced strings and formats them
							// itself.
							intent.putExtra("templateDayLimit", CusDayLimit);
							intent.putExtra("templateSingleLimit", CusSimpleLimit);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returns true for every key; only back has an effect, through goback.
		return true;
	}
}
