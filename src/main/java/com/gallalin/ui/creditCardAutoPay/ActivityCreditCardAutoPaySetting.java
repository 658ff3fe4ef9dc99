/*
 * Lets the user pick a repayment account and a repayment method for one credit card, then submits
 * them through the ActivitySafety flow under trxCode "005012". It serves new setups, which arrive
 * with type "3" from the index screen and no prior values. It also serves edits, which arrive with
 * type "2" from the detail screen with the current values preselected. type picks the title and is
 * sent as OPERATION_TYPE. initView reads the extras and builds the sign data, then initData builds
 * two popups whose choices update creditAutoPayType and creditAutoPayNum. btnCheck rejects empty
 * choices, requestWithSMSAndRing sends them, and resetHandleResponse opens the success screen or
 * shows the server message.
 */
package com.gallalin.ui.creditCardAutoPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 还款设置
 *
 */
public class ActivityCreditCardAutoPaySetting extends ActivitySafety{

	private TextView  mCreditNum,tv_not_allpay;
	private TextView   mCreditAutoPayNum, mCreditAutoPayType;
	private String creditNum, creditAutoPayNum;
	private String creditAutoPayType; //T 全额还款    M 最低额还款
	/**
	 * Read from the intent: "2" gets the maintenance title and anything else the setup title. The
	 * value is forwarded as OPERATION_TYPE and to the success screen.
	 */
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_autopay_setting);
		setBtnBack();
		setBtnTitleRight();
		type = getIntent().getStringExtra("type");
		if ("2".equals(type)) {
			setTitle(getResources().getString(R.string.CREDITCARD_AUDOPAY_WH));

		}else {	
			setTitle(getResources().getString(R.string.CREDITCARD_AUDOPAY));
		}
		initView();
		initData();
	}

	private void initView() {
		mCreditNum = (TextView) findViewById(R.id.tv_credit_num);
		tv_not_allpay = (TextView) findViewById(R.id.tv_not_allpay);
		mCreditAutoPayNum = (TextView) findViewById(R.id.sp_credit_autopay_num);//sp
		mCreditAutoPayType = (TextView) findViewById(R.id.sp_credit_autopay_type);//sp
		
		// From the index screen only accountNum is passed, so the other two start as null and both
		// popups start at their placeholders.
		creditNum = getIntent().getStringExtra("accountNum");
		creditAutoPayType = getIntent().getStringExtra("autoPayType");
		creditAutoPayNum = getIntent().getStringExtra("autoPayAcc");
		mCreditNum.setText(creditNum);
		//初始化安全边界
		HashMap<String, String> smsParams =new HashMap<String, String>();
		// Sign data is first built from the intent values and is rebuilt whenever the account
		// popup changes.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData =UkeyManager.getZDHKSignData(creditNum,creditAutoPayNum,AccountInfo.accountMap.get("customerId"),"005012",randomNo);
		initSafetyView(this, UserInfo.caType,false,false,"005012",mSignData,randomNo,smsParams);
	}
	
	
	private void initData() {
		final ArrayList<String> arr = new ArrayList<String>();
		arr.add("---请选择还款方式---");
		arr.add("全额还款");
		arr.add("最低额还款");
		// 还款方式 spinner
		new ArrayAdapter<String>(this,
				R.layout.spinner, arr);
		// Preselect index: a blank type gives 0 (the placeholder), "M" gives 2, and any other
		// non-blank value gives 1, so "T" shows full repayment.
		int index_way = 0;
		if(StringUtil.isNotBlank(creditAutoPayType)) {
			if("M".equals(creditAutoPayType)){
				index_way = 2;
			} else {
				index_way = 1;
			}
		}
		mCreditAutoPayType.setText(arr.get(index_way));
		initPopWindow(this, "请选择还款方式", index_way, arr, new ActivityBase.onItemClick() {
			@Override
			public void onItemClickListener(String data, int position) {
				creditAutoPayType = String.valueOf(position);
				// The placeholder maps to "" so that btnCheck refuses it. The tv_not_allpay note
				// is made visible only for minimum repayment.
				if(position == 0) {
					creditAutoPayType = "";
				} else if(position == 1) {
					creditAutoPayType = "T";
					tv_not_allpay.setVisibility(View.GONE);
				} else {
					creditAutoPayType = "M";
					tv_not_allpay.setVisibility(View.VISIBLE);
				}
				
				mCreditAutoPayType.setText(arr.get(position));
			}
		});
		mCreditAutoPayType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
	
		// 还款账户 spinner
		final ArrayList<String> mAccountList = new ArrayList<String>();
		// The placeholder at index 0 shifts the signed accounts up by one, which matches the popup
		// positions.
		mAccountList.add("---请选择还款账号---");
		mAccountList.addAll(AccountInfo
				.getHaveSignAccountList(AccountInfo.AccountList));
		int indexaccount = 0;
		if(StringUtil.isNotBlank(creditAutoPayNum)) {
			// indexOf gives -1 when the current account is not among the signed accounts, and that
			// falls back to the placeholder. Example: with the list [placeholder, A, B] and
			// autoPayAcc B, the index is 2.
			indexaccount = mAccountList.indexOf(creditAutoPayNum);
			if(indexaccount < 0) {
				indexaccount = 0;
			}
		}
		mCreditAutoPayNum.setText(mAccountList.get(indexaccount));
		initPopWindow2(this, "请选择还款账号", indexaccount, mAccountList, new ActivityBase.onItemClick() {
			@Override
			public void onItemClickListener(String data, int position) {
				// Position 0 clears the account, so btnCheck fails until a real account is chosen.
				if(position != 0) {					
					creditAutoPayNum = mAccountList.get(position);
				} else {
					creditAutoPayNum = "";
				}
				mCreditAutoPayNum.setText(mAccountList.get(position));
				// mSignData and randomNo here are inherited members, not the locals of initView.
				// The sign data is rebuilt for the newly chosen account.
				mSignData =UkeyManager.getZDHKSignData(creditNum,creditAutoPayNum,AccountInfo.accountMap.get("customerId"),"005012",randomNo);
			}
		});
		mCreditAutoPayNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow2.togglePopwindow(v);
			}
		});
	}
	

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		Common.cancelLoading();
		// On ec "0" the card number and type are passed to the success screen; otherwise em is
		// shown and the user stays here.
		if ("0".equals(responseBaseInfo.map.get("ec"))) {
			Intent intent = new Intent(this ,ActivityCreditCardAutoPaySettingSuccess.class);
			intent.putExtra("accountNum", creditNum);
			intent.putExtra("type", type);
			startActivity(intent);
		} else {
			Common.showHintDialog(this, responseBaseInfo.map.get("em"));
		}
	}

	@Override
	protected boolean btnCheck() {
		// The account is checked before the method, so when both are missing only the account
		// prompt appears.
		if(StringUtil.isBlank(creditAutoPayNum)) {
			Common.showHintDialog(this, "请选择自动还款账号");
			return false;
		}
		if(StringUtil.isBlank(creditAutoPayType)) {
			Common.showHintDialog(this, "请选择自动还款方式");
			return false;
		}
		return true;
	}

	
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<>();
		}
		rbi.messageID = "pRPfzUMXJMsyNzgDNwbn";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "3";
		rbi.trxCode = "005012";
		rbi.map.put("accountNo", creditNum);
		rbi.map.put("autoPayAcc", creditAutoPayNum);
		rbi.map.put("autoPayType", creditAutoPayType);
		// The launching screen's type, "2" or "3", becomes OPERATION_TYPE.
		rbi.map.put("OPERATION_TYPE", type);
		// The loading indicator opened here is closed in resetHandleResponse.
		Common.showLoading(this);
		return rbi;
	} 
	
}
