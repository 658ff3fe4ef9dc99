/*
 * Shows one credit card's existing auto-repayment setup, read from the launching intent, and
 * deletes it (信用卡删除) by sending a request with OPERATION_TYPE "4" under trxCode "005012" through
 * the ActivitySafety flow. initView has to run before any request. It loads the three intent
 * extras and builds the sign data and the safety view from them. requestWithSMSAndRing builds the
 * request from those same fields and opens the loading indicator. resetHandleResponse closes that
 * indicator and either opens the success screen or shows the server's message.
 */
package com.gallalin.ui.creditCardAutoPay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.UkeyManager;

import java.util.HashMap;

/**
 * 
 *   信用卡删除
 */
public class ActivityCreditCardAutoPayDelete extends ActivitySafety{

	private TextView mCreditNum, mCreditAutoPayNum, mCreditAutoPayType;
	/**
	 * Raw intent values. creditAutoPayType is the code "T" or "M", turned into a label by initView
	 * and sent unchanged in the request.
	 */
	private String creditNum, creditAutoPayNum, creditAutoPayType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_autopay_delete);
		setTitle(getResources().getString(R.string.CREDITCARD_AUDOPAY));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}

	private void initView() {
		mCreditNum = (TextView) findViewById(R.id.tv_credit_num);
		mCreditAutoPayNum = (TextView) findViewById(R.id.tv_credit_autopay_num);
		mCreditAutoPayType = (TextView) findViewById(R.id.tv_credit_audopay_type);
		// The keys match the ones the detail screen puts. A missing extra is null, and its view
		// then shows empty text.
		creditNum = getIntent().getStringExtra("accountNum");
		creditAutoPayNum = getIntent().getStringExtra("autoPayAcc");
		creditAutoPayType = getIntent().getStringExtra("autoPayType");
		mCreditNum.setText(creditNum);
		//初始化安全边界
		HashMap<String, String> smsParams =new HashMap<String, String>();
		// The same random number goes into the sign data and into initSafetyView, so the two stay
		// paired. smsParams is passed empty.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData =UkeyManager.getZDHKSignData(creditNum,creditAutoPayNum,AccountInfo.accountMap.get("customerId"),"005012",randomNo);
		initSafetyView(this, UserInfo.caType,false,false,"005012",mSignData,randomNo,smsParams);
		
		mCreditAutoPayNum.setText(creditAutoPayNum);
		// Only "T" (full repayment) and "M" (minimum repayment) get labels. Any other code leaves
		// the type view untouched.
		if("T".equals(creditAutoPayType)){
			mCreditAutoPayType.setText("全额还款");
		}else if("M".equals(creditAutoPayType)){
			mCreditAutoPayType.setText("最低还款额还款");
		}
	
	}
	
	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		Common.cancelLoading();
		// ec "0" means success, and only the card number is passed to the success screen.
		// Otherwise the server's em text is shown and the user stays here.
		if ("0".equals(responseBaseInfo.map.get("ec"))) {
			Intent intentDelete = new Intent(this ,ActivityCreditCardAutoPayDeleteSuccess.class);
			intentDelete.putExtra("accountNum", creditNum);
			startActivity(intentDelete);
		} else {
			Common.showHintDialog(this, responseBaseInfo.map.get("em"));
		}
	}

	@Override
	protected boolean btnCheck() {
		// This screen has no input to validate, so the check always passes.
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<>();
		}
		rbi.messageID = "pRPfzUMXJMsyNzgDNwbn";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "005012";
		rbi.log_opType = "3";
		rbi.map.put("accountNo", creditNum);
		rbi.map.put("autoPayAcc", creditAutoPayNum);
		rbi.map.put("autoPayType", creditAutoPayType);
		// OPERATION_TYPE is fixed at "4" here; the "type" extra sent by the detail screen is never
		// read.
		rbi.map.put("OPERATION_TYPE", "4");
		// The loading indicator opened here is closed in resetHandleResponse.
		Common.showLoading(this);
		return rbi;
	}
	
}
