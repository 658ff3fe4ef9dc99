/*
 * Confirms an installment repayment on top of ActivitySafety. initView reads the "map" extra,
 * shows it, and builds two things from it. One is a signature over the repayment details and a
 * fresh random number; the other is an SMS map. Both go to initSafetyView with trxCode. The
 * overridden hooks fill in the safety flow: btnCheck never blocks, and requestWithSMSAndRing
 * builds a transfer from accountNo to the map's payAccount. resetHandleResponse receives a reply;
 * "ec" "0" forwards the same map to ActivityLoanPayBackByStagesComplete.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 分期还款信息确认
 *
 */
public class ActivityLoanPayBackByStagesConfirm extends ActivitySafety {

	/**
	 * In the transfer, accountNo is the paying side, and payAccount and payAccountName are the
	 * receiving side.
	 */
	HashMap<String, String> map ;
	/**
	 * payAccount and amount are set in initView from accountNo and smallWrite.
	 * requestWithSMSAndRing reads them, so it depends on initView having run.
	 */
	String payAccount=null;			//扣款账号
	String amount=null;			//金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_pay_back_by_stages_confirm);
		initView();
	}
	//初始化页面
	private void initView(){
		setTitle(getResources().getString(R.string.LOAN_PAY_BACK));
		setBtnBack();
		setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		showTextView(map);
		payAccount = map.get("accountNo");
		amount = map.get("smallWrite");
		HashMap<String, String> smsMap = new HashMap<String, String>();			//短信动态口令map
		smsMap.put("payAccount", payAccount);
		smsMap.put("transferSum", amount);
		smsMap.put("recAccount", "");
		smsMap.put("recAccountName", "");
		// The same randomNo goes into the signature and into initSafetyView, so both refer to one
		// value.
		String randomNo = UkeyManager.getRandomNo();
		// The signed account is map.get("payAccount"), the receiving account, not the payAccount
		// field, which holds accountNo.
		String mSignData = UkeyManager.getSignData(map.get("payAccount"),map.get("smallWrite"),map.get("payAccountName"),AccountInfo.accountMap.get("customerId"),trxCode,randomNo);
		// trxCode is static, so it is already set here even though it is declared below.
		initSafetyView(this, UserInfo.caType, true, false, trxCode, mSignData, randomNo, smsMap);
	}

	/**
	 * This field is public and static, so every instance and any other class share and can change
	 * this one value.
	 */
	public static String trxCode = "003001";	//流程交易码

	/****************************************************************************
	 * 展示textView的数据
	 * @param map
	 */

	private void showTextView(HashMap<String, String> map){
		TextView tv_pay_account =  (TextView)findViewById(R.id.tv_pay_account);					//提款账户(被动一方)
		TextView tv_check_remain =  (TextView)findViewById(R.id.tv_check_remain);					//账户余额(被动一方)
		TextView tv_loan_num =  (TextView)findViewById(R.id.tv_loan_num);					//贷款帐号(主动一方)
		TextView tv_back_total =  (TextView)findViewById(R.id.tv_back_total);					//还款总额
		TextView tv_withhold_account =  (TextView)findViewById(R.id.tv_withhold_account);					//代扣账号
		TextView tv_loan_back_amount =  (TextView)findViewById(R.id.tv_loan_back_amount);				//还款金额
		tv_pay_account.setText(map.get("accountNo"));
		tv_check_remain.setText(map.get("remain"));
		tv_loan_num.setText(map.get("contractNo"));
		tv_back_total.setText(Common.amountFormat(map.get("payAmt")));
		tv_withhold_account.setText(map.get("payAccount"));
		tv_loan_back_amount.setText(Common.amountFormat(map.get("smallWrite")));
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The keyboard is hidden before leaving. super.onKeyDown still runs afterwards for the
			// back key as well.
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return super.onKeyDown(keyCode, event);
	}

	 @Override
    protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {// 安全服务获取结果
        // Success needs both a non-null map and "ec" equal to "0". Otherwise "em" is shown when a
        // map exists; with a null map only the loading indicator is cancelled.
        if (responseBaseInfo.map != null && "0".equals(responseBaseInfo.map.get("ec"))) {
        	Common.cancelLoading();
			Intent intent = new Intent();
			intent.putExtra("map", map);
			intent.setClass(ActivityLoanPayBackByStagesConfirm.this, ActivityLoanPayBackByStagesComplete.class);
			// The whole map is forwarded under "map", the key ActivityLoanPayBackByStagesComplete
			// reads.
			startActivityForResult(intent,11);
        } else {
        	Common.cancelLoading();
        	if (responseBaseInfo.map != null) {
        		Common.showHintDialog(ActivityLoanPayBackByStagesConfirm.this, responseBaseInfo.map.get("em"));
        	}
        }	
    }
	
	@Override
	protected boolean btnCheck() {
		// No input check happens here; the safety flow always proceeds.
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
			final RequestBaseInfo rbi = new RequestBaseInfo();
			if (rbi.map == null)
				rbi.map = new HashMap<String, String>();
			rbi.messageID = "IfacRkDRBBsdCAJGiNOj";
			rbi.appKey = UserInfo.appKey;
			rbi.customerId = UserInfo.SSID;
			rbi.log_opType = "11";		//交易类型
			rbi.trxCode =trxCode;
			rbi.defaultCaType = UserInfo.defaultCaType;			
			String accountName="";
			// The whole list is scanned and the last matching accountName wins. With no match,
			// payAccountName is sent as an empty string.
			for(int i=0;i<AccountInfo.AccountList.size();i++){
				if(map.get("accountNo").equals(AccountInfo.AccountList.get(i).get("accountNo"))){
					accountName=AccountInfo.AccountList.get(i).get("accountName");
				}
			}

			
			rbi.map.put("payAccount", payAccount);					//付款账号
			rbi.map.put("payAccountName", accountName);		//付款户名
			rbi.map.put("payCurrencyType", "01");			//付款币种
			rbi.map.put("payCashFlag", "2");				//付款钞汇
			// The receiving side is the map's payAccount and payAccountName; the paying side is
			// accountNo.
			rbi.map.put("recAccount", map.get("payAccount"));				//收款账号
			rbi.map.put("recAccountName", map.get("payAccountName"));		//收款户名
			rbi.map.put("recCurrencyType", "01");			//收款币种
			rbi.map.put("recCashFlag", "2");				//收款钞汇
			rbi.map.put("transferSum", amount);		//金额
			rbi.map.put("remark", "");				//转账说明  
			rbi.map.put("sendMessageFlag", "0");	//短信签约标志 0不签约
			rbi.map.put("mobilePhone", "");		//手机号
			rbi.map.put("addPayBook", "0"); 	//加入收款人名册 0不加入
			rbi.map.put("recBankType", "0");		//收款人开户行
			rbi.map.put("currencyType", "01");		//币种
			rbi.map.put("recAlias", "");			//收款人别名
			rbi.map.put("recBankName", "");			//收款行名称
			rbi.map.put("unionBankNo", "");			//联行号

			// Loading shown here is cancelled in both branches of resetHandleResponse.
			Common.showLoading(this);
			return rbi;
	}
}
