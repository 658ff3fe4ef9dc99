/*
 * Shows a confirmation screen for a product purchase built from the map handed over by
 * ActivityCDsDetail. initView fills the fields, then builds signing data for trade code 011006
 * with UkeyManager and passes it to the ActivitySafety base through initSafetyView.
 * requestWithSMSAndRing builds the purchase request from the same map and the account info, and
 * shows a loading dialog that resetHandleResponse closes. A response that carries a map opens
 * ActivityCDsBuyResult with the product details and the amount.
 */
package com.gallalin.ui.cds.buy;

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
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityCDsBuy extends ActivitySafety {
	/**
	 * Filled by ActivityCDsDetail before it starts this screen, with keys such as Account, Amount,
	 * interst, Balance and UsableBal on top of the product detail keys; a key that was never put
	 * yields null.
	 */
	private HashMap<String,String> map;//申购页面传过来的值
	private String amount;//申购金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cds_buy);
		setTitle(getResources().getString(R.string.CDS_BUY));
		setBtnBack();
		setBtnTitleRight();
		// Precondition: the caller must supply the "map" extra, because map.get runs on the next
		// line with no null check.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		amount = map.get("Amount");
		initView();
	}
	
	private void initView() {
    	TextView tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
    	TextView tv_prd_name = (TextView) findViewById(R.id.tv_prd_name);
    	TextView tv_interest = (TextView) findViewById(R.id.tv_interest);
    	TextView tv_prd_term = (TextView) findViewById(R.id.tv_prd_term);
    	TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
    	
    	tv_bank_account.setText(map.get("Account"));
    	tv_prd_name.setText(map.get("PrdName"));
    	tv_prd_term.setText(Common.getBundle("CdsPrdTerm", map.get("PrdTerm")));
    	tv_amount.setText(Common.amountFormat(amount));
    	tv_interest.setText(map.get("interst"));
    	findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
    	
		// Extra parameters passed to initSafetyView together with the signing data; the receiving
		// account and account name are sent as empty strings.
		HashMap<String,String> msmsParams = new HashMap<String, String>();
		msmsParams.put("payAccount", map.get("Account"));//转出账号
		msmsParams.put("transferSum", amount);
		msmsParams.put("recAccount","");//转入账户
		msmsParams.put("recAccountName","");//对方户名
		// The same random number is used in the signing data and in initSafetyView, so both must
		// come from this one call.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getCDGMSignData(map.get("Account"),map.get("Amount"),AccountInfo.accountMap.get("customerId"),"011006",randomNo);
		initSafetyView(this,UserInfo.caType, false, false,"011006",mSignData,randomNo, msmsParams);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no successFalg extra, the back key returns normally through goback; otherwise it
		// starts ActivityCDsIndex with flagLogin set to "0".
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);//直接隐藏键盘
			if(StringUtil.isBlank(getIntent().getStringExtra("successFalg"))){
				goback();
			}else {
				Intent intent = new Intent();
				intent.putExtra("flagLogin", "0");
				intent.setClass(this, ActivityCDsIndex.class);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Closes the loading dialog shown in requestWithSMSAndRing before checking the response, so it
	 * is closed even when the response has no map, in which case no result screen opens.
	 */
	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		Common.cancelLoading();
		if (responseBaseInfo.map != null) {
			Intent intent = new Intent();
			intent.putExtra("ResultMap", responseBaseInfo.map);
			intent.putExtra("PrdName", map.get("PrdName"));
			intent.putExtra("Account", map.get("Account"));
			intent.putExtra("PrdTerm", map.get("PrdTerm"));
			intent.putExtra("BuyAmt", amount);
			intent.setClass(TLApplication.currentActivity, ActivityCDsBuyResult.class);
			startActivityForResult(intent, 11);
		}
	}

	/**
	 * Always passes; ActivityCDsDetail already validated the amount before starting this screen.
	 */
	@Override
	protected boolean btnCheck() {
		return true;
	}

	/**
	 * Builds the purchase request under trade code 011006, the same code used for the signing data
	 * in initView, so the two stay consistent.
	 */
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
    	RequestBaseInfo rbi = new RequestBaseInfo();
		if (null == rbi.map) {
	    	rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "drZiQJqfoFmbSVqLQnZN";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = "011006";
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.map.put("Account",map.get("Account"));//行内账号
		rbi.map.put("CstName",AccountInfo.accountMap.get("customerNameCN"));//客户名称
		// Balance values can hold thousands separators, so commas are stripped, e.g. "12,500.00"
		// becomes "12500.00"; a blank or missing value is sent as an empty string.
		if(StringUtil.isBlank(map.get("Balance"))){
			rbi.map.put("Balance","");//账户余额
		}else{
			rbi.map.put("Balance",map.get("Balance").replaceAll(",", ""));//账户余额
		}
		if(StringUtil.isBlank(map.get("UsableBal"))){
			rbi.map.put("UsableBal","");//可用余额
		}else{
			rbi.map.put("UsableBal",map.get("UsableBal").replaceAll(",", ""));//可用余额
		}
		rbi.map.put("CertType",AccountInfo.accountMap.get("certType"));//证件类型
		rbi.map.put("CertNo",AccountInfo.accountMap.get("certNo"));//证件号码
		rbi.map.put("PrdCode",map.get("PrdCode"));//产品代码
		rbi.map.put("PrdName",map.get("PrdName"));//产品名称
		rbi.map.put("EndDate",map.get("EndDate"));//产品到期日
		rbi.map.put("PrdTerm",map.get("PrdTerm"));//产品期限
		rbi.map.put("InterestType",map.get("InterestType"));//利息类型
		rbi.map.put("InterestCode",map.get("InterestCode"));//利息代码
		rbi.map.put("BuyAmt",amount);//购买金额
		Common.showLoading(this);
		return rbi;
	}
}
