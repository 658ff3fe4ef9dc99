/*
 * Shows a summary of a loan interest repayment from the "loanMap" and "srtAmount" extras, asks for
 * the login password and submits the repayment. initView reads the map and fills the labels
 * through showTextView, which also stores the amount in backAmount. The button handler adds the
 * password to that same map and passes it to requestBackInterestComplete. When the response
 * carries a map, the enriched loanMap, now also holding backAmount, is forwarded to the completion
 * screen.
 */
package com.gallalin.ui.personalload;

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

public class ActivityLoanAlsoOfInterestConfirm extends ActivityBase {
	
	/**
	 * Cleared on every tap and again just before sending, so the typed password stays on screen
	 * only until the button is pressed.
	 */
	EditText et_login_password; // 密码
	/**
	 * Set by showTextView from the "srtAmount" extra and read later as the request's payAmt, so
	 * showTextView has to run before any submit, as initView ensures.
	 */
	String backAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_also_of_interest_confirm);
		setTitle(getResources().getString(R.string.LOAN_PAY_BACK_INTEREST));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}
	
	@SuppressWarnings("unchecked")
	private void initView(){
		// Final so the click listener can add the password to it; this same map instance is later
		// handed to the completion screen.
		final HashMap<String,String> loanMap = (HashMap<String, String>) getIntent().getSerializableExtra("loanMap");
		showTextView(loanMap);
		et_login_password = (EditText)findViewById(R.id.et_login_password);
		Button btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String et_login_passwordStr = et_login_password.getText().toString();
				// The field is emptied before the blank check, so even a rejected empty attempt
				// leaves it empty; the value survives only in the local string.
				et_login_password.setText("");
				ViewUtil.hideSysKeyboard(et_login_password, ActivityLoanAlsoOfInterestConfirm.this);
				// A blank password only shows a hint dialog and sends nothing.
				if(StringUtil.isBlank(et_login_passwordStr)){
					Common.showHintDialog(ActivityLoanAlsoOfInterestConfirm.this, "请输入登陆密码");
				}else{
					loanMap.put("password", et_login_passwordStr);
					requestBackInterestComplete(loanMap);
				}
				
			}
		});
	}
	
	private void showTextView(HashMap<String,String> map){
		backAmount = getIntent().getStringExtra("srtAmount");
		TextView tv_loan_receipt = (TextView)findViewById(R.id.tv_loan_receipt);
		TextView tv_loan_own_total = (TextView)findViewById(R.id.tv_loan_own_total);
		TextView tv_loan_type = (TextView)findViewById(R.id.tv_loan_type);
		TextView tv_back_account = (TextView)findViewById(R.id.tv_back_account);
		TextView tv_loan_remain = (TextView)findViewById(R.id.tv_loan_remain);
		TextView tv_back_interest_amount = (TextView)findViewById(R.id.tv_back_interest_amount);
		tv_loan_receipt.setText(map.get("contractNo"));
		tv_loan_own_total.setText(Common.amountFormat(map.get("totalAmount")));
		// The stored type code is turned into a display label through the "loanType" lookup of
		// Common.getBundle.
		tv_loan_type.setText(Common.getBundle("loanType", map.get("type")));
		tv_back_account.setText(map.get("accountNo"));
		tv_loan_remain.setText(map.get("remain"));
		tv_back_interest_amount.setText(Common.amountFormat(backAmount));
		
	}
	
	private void requestBackInterestComplete(final HashMap<String,String> map){
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Guarantees a map exists before the puts below.
		if(rbi.map == null)rbi.map = new HashMap<String, String>();
		rbi.messageID = "LobWsElqyYanvdZVZIyT";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "007002";
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.log_opType = "11";
		rbi.map.put("contractNo", map.get("contractNo"));
		rbi.map.put("personFlag", "2");
		rbi.map.put("payType", map.get("payType"));
		rbi.map.put("payDate", map.get("payDate"));
		rbi.map.put("paySerial", map.get("paySerial"));
		// The amount comes from backAmount, not from loanMap.
		rbi.map.put("payAmt", backAmount);
        rbi.map.put("type", map.get("type"));
        rbi.map.put("accountNo", map.get("accountNo"));
        rbi.map.put("password", map.get("password"));
        // Copies the amount into the caller's map so the completion screen receives it along with
        // the other loan fields.
        map.put("backAmount", backAmount);
        Common.showLoading(this);
        et_login_password.setText("");
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The completion screen is opened only for a response that carries a map.
				if(responseBaseInfo.map != null){
					Common.cancelLoading();
					Intent intent = new Intent();
					intent.putExtra("loanMap", map);
					intent.setClass(ActivityLoanAlsoOfInterestConfirm.this, ActivityLoanAlsoOfInterestComplete.class);
					// Opened with request code 11.
					startActivityForResult(intent, 11);
				}
			}
		});
		
	}

}
