/*
 * Confirms a loan drawdown against a chosen contract. initView reads the contract map and
 * interestList from the intent, fills the summary, and builds the rate picker through
 * spinnerValue. It then sets up the safety view with SMS parameters and a sign string built from
 * contract number, amount, customerId, trxCode and a random number. The chosen interest and
 * proportion are fields shared by the picker and requestWithSMSAndRing, which builds the request
 * from them. resetHandleResponse handles the reply and moves on to ActivityLoanMyBorrowComplete
 * unless ec is "1111".
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityLoanMyBorrowConfirm extends ActivitySafety {
	
	/**
	 * The same code is used in the sign data, in the safety view and in the request's trxCode.
	 */
	public static String trxCode = "007004";
	/**
	 * interest holds the chosen rate with "‰" removed, proportion the raw list value, and
	 * interestForShow the picker text shown to the user.
	 */
	String interest = "";
	String proportion = "";
	String interestForShow = "";
	String loanAmt = "";
	private ArrayList<HashMap<String, String>> interestList = null;
	private HashMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_my_borrow_confirm);
		initView();
	}
	
	@SuppressWarnings("unchecked")
	private void initView() {
		setTitle(getResources().getString(R.string.LOAN_MY_BORROW));
		setBtnBack();
		setBtnTitleRight();
		
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		// spinnerValue reads index 0 of interestList as the default when the list has at least
		// one row.
		interestList = (ArrayList<HashMap<String, String>>) getIntent().getExtras().get("interestList");
		TextView tv_appointment_num = (TextView) findViewById(R.id.tv_appointment_num);
		TextView tv_appointment_remain = (TextView) findViewById(R.id.tv_appointment_remain);
		TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		TextView tv_appointment_amount = (TextView) findViewById(R.id.tv_appointment_amount);
		
		String s = map.get("contractNo");
		loanAmt = map.get("amount");
		String endDate = map.get("endDate");
		tv_appointment_num.setText(map.get("artificialNo"));
		tv_appointment_remain.setText(Common.amountFormat(map.get("contractBalance")));
		tv_appointment_amount.setText(Common.amountFormat(loanAmt));
		tv_end_date.setText(endDate);
		spinnerValue(loanAmt);
		
		// The SMS parameters carry the paying account and amount; both recipient fields are empty
		// strings.
		HashMap<String, String> msmsParams = new HashMap<String, String>();
		msmsParams.put("payAccount", map.get("accountNo"));
		msmsParams.put("transferSum", map.get("amount"));
		msmsParams.put("recAccount", "");
		msmsParams.put("recAccountName", "");
		
		// The same random number must go into both the sign data and initSafetyView.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getJKFDSignData(map.get("contractNo"), map.get("amount"),AccountInfo.accountMap.get("customerId"), trxCode,randomNo);
		initSafetyView(this, UserInfo.caType,false,false,trxCode,mSignData,randomNo, msmsParams);
	}

	
	private void spinnerValue(String loan_amount) {
		final ArrayList<String> arr=new ArrayList<String>();
		for (int i = 0; i < interestList.size(); i++) {
			String s = interestList.get(i).get("proportion");
			// Builds the display form of proportion. "&lt;" is unescaped, so "&lt;1:5" shows as
			// "<1:5". Otherwise every "&" becomes "<1:10", so "&" shows as "<1:10".
			if(s.indexOf("&lt;")!= -1) {
				s = s.replaceAll("&lt;", "<");
			}else {
				s = s.replaceAll("&","<1:10");
			}
			// A proportion of "-" shows the interest alone; any other value shows Common.CutStr of
			// the proportion, four spaces, then the interest.
			if("-".equals(s)) {
				arr.add(interestList.get(i).get("interest"));
			}else {
				arr.add(Common.CutStr(s) + "    " + interestList.get(i).get("interest"));
			}
		}
				
		final TextView sp_interest = (TextView) findViewById(R.id.sp_interest);
		// With an empty list, interest, proportion and interestForShow keep their empty defaults.
		if (!arr.isEmpty()) {
			interestForShow = arr.get(0);
			// The per-mille sign is removed before the rate is sent, so "3.5‰" becomes "3.5".
			interest = interestList.get(0).get("interest").replaceAll("‰", "");
			proportion = interestList.get(0).get("proportion");
			sp_interest.setText(interestForShow);
		}
		
		// Both arr and interestList are built by the same loop, so a picker position indexes both.
		initPopWindow(this, "请选择贷款利率", 0, arr, new ActivityBase.onItemClick() {
			@Override
			public void onItemClickListener(String data, int position) {
				interestForShow = arr.get(position);
				interest = interestList.get(position).get("interest").replaceAll("‰", "");
				proportion = interestList.get(position).get("proportion");
				sp_interest.setText(interestForShow);
			}
		});
		
		sp_interest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard and leaves, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)   {
        	ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
        	goback();
		}
		return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Any reply with a map whose ec is not "1111" counts as success. loanNo and the shown rate
		// text are added to the contract map and passed on.
		if (responseBaseInfo.map != null && "1111".equals(responseBaseInfo.map.get("ec")) == false) {
			Common.cancelLoading();
				
			Intent intent=new Intent();
			map.put("loanNo", responseBaseInfo.map.get("loanNo"));
			map.put("interestForShow", interestForShow);
			intent.putExtra("map",  map);
			intent.setClass(this, ActivityLoanMyBorrowComplete.class);
		    startActivityForResult(intent,11);
		}else if("1111".equals(responseBaseInfo.map.get("ec"))) {
			Common.cancelLoading();
			Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
		}
	}

	@Override
	protected boolean btnCheck() {
		// No extra input check is made before the safety step.
		return true;
	}
	
	@Override
	protected RequestBaseInfo requestWithSMSAndRing(){
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID="YxpUXMdBAGwxlMAvyxOF";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType="11";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;
		
		rbi.map.put("contractNo", map.get("contractNo"));
		rbi.map.put("cstNo", UserInfo.SSID);
		rbi.map.put("loanAmt", map.get("amount"));
		// Dashes are removed from the end date, so a value like "2030-01-31" is sent as
		// "20300131".
		rbi.map.put("endDate", map.get("endDate").replaceAll("-", ""));
		// the server expects "<" escaped as "&lt;"
		if(proportion.indexOf("<") != -1) {
			// The first character is replaced, so "<1:5" becomes "&lt;1:5".
			proportion = "&lt;" + proportion.substring(1, proportion.length());
		}
		// A bare "&" from the list is sent as "&lt;1:10", matching how it is displayed.
		if("&".equals(proportion)) {
			proportion = "&lt;1:10";
		}
		rbi.map.put("proportion", proportion);
		rbi.map.put("interest", interest);
		rbi.map.put("accountNo", map.get("accountNo"));
		// The term type is always sent as "00".
		rbi.map.put("TermType", "00");
		
		// The loading started here is cancelled in resetHandleResponse.
		Common.showLoading(this);
		return rbi;
	}
}
