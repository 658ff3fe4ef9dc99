/*
 * Shows the details of a product reservation taken from the map extra and fills in
 * ActivitySafety's hooks to build and answer the reservation request. initView sets the back
 * behavior, builds the SMS parameters and the Ukey sign data from account and amount, and passes
 * them to initSafetyView. requestWithSMSAndRing builds the request from the same map, and
 * resetHandleResponse routes the reply. On success, the map merged with the reply goes to
 * ActivityFinancialProductABuyComplete.
 */
package com.gallalin.ui;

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
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 理财产品预约认购确认界面
 */
public class ActivityFinancialProductABuyConfirm extends ActivitySafety {

	/**
	 * Static, so it holds UserInfo.financialproduct as read when the class loads; later changes to
	 * that field are not seen here.
	 */
	public static String trxCode = UserInfo.financialproduct;
	/**
	 * Set in initView from the map extra and used again by the request and reply hooks.
	 */
	private HashMap<String,String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.financial_product_a_buy_confirm);
		this.initView();
		this.showTextView();
	}

	private void initView() {
		this.setTitle(getResources().getString(R.string.FINANCIAL_PRODUCT_A_BUY));
		// A successFalg extra makes the title back return to the product list instead of using the
		// default back.
		if(StringUtil.isBlank(getIntent().getStringExtra("successFalg"))){
			this.setBtnBack();
		}else{
			this.setBtnBackToTop(ActivityFinancialProductABuyConfirm.this, ActivityFinancialProductABuy.class);
		}
		this.setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		
		HashMap<String, String> msmsParams = new HashMap<String, String>();
		msmsParams.put("payAccount", map.get("BankAcc"));// 账号(卡)
		msmsParams.put("transferSum", map.get("amount"));// 金额
		msmsParams.put("recAccount", "");// 收款账号
		msmsParams.put("recAccountName", "");
		
		
		// The same random number goes into the sign data and to initSafetyView, so both must come
		// from this one call.
		String randomNo = UkeyManager.getRandomNo();

		// The sign data combines account, amount, customer ID and transaction code with the random
		// number.
		String mSignData = UkeyManager.getYYRGSignData(map.get("BankAcc"),
				map.get("amount"), AccountInfo.accountMap.get("customerId"),
				trxCode, randomNo);

		this.initSafetyView(ActivityFinancialProductABuyConfirm.this,
				UserInfo.caType, false, false, trxCode, mSignData, randomNo,
				msmsParams);

	}

	private void showTextView() {
		HashMap<String,String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
			
		TextView tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);//银行账号
		TextView tv_product_code = (TextView) findViewById(R.id.tv_product_code);//产品代码
		TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);//产品名称
		TextView tv_product_value = (TextView) findViewById(R.id.tv_product_value);//产品净值
		TextView tv_risk_rating = (TextView) findViewById(R.id.tv_risk_rating);//产品风险等级
		TextView tv_start_date = (TextView) findViewById(R.id.tv_start_date);//开始时间(预约开始日期)
		TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);//结束时间(预约结束日期)
		TextView tv_product_state = (TextView) findViewById(R.id.tv_product_state);//产品状态
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);//认购金额
		TextView tv_asso_date = (TextView) findViewById(R.id.tv_asso_date);//预约日期
		
		tv_bank_account.setText(map.get("BankAcc"));
		tv_product_code.setText(map.get("PrdCode"));
		tv_product_name.setText(map.get("PrdName"));
		tv_product_value.setText(map.get("NAV"));//产品净值
		
		// RiskLevel and Status are codes turned into display text through Common.getBundle
		// lookups.
		tv_risk_rating.setText(Common.getBundle("level", map.get("RiskLevel")));
		
		String IpoStartDate = DateUtil.formatDate(DateUtil.parseDate(map.get("IpoStartDate")));
		String IpoEndDate = DateUtil.formatDate(DateUtil.parseDate(map.get("IpoEndDate")));
		
		tv_start_date.setText(IpoStartDate);
		tv_end_date.setText(IpoEndDate);
		tv_product_state.setText(Common.getBundle("financialStatus", map.get("Status")));
		tv_amount.setText(Common.amountFormat(map.get("amount")));
		
		tv_asso_date.setText(map.get("assoDate"));
	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (event.KEYCODE_BACK == keyCode) {
			//隐藏输入法
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			// Mirrors initView: without successFalg back uses goback, otherwise it reopens the
			// product list with flagLogin "0".
			if(StringUtil.isBlank(getIntent().getStringExtra("successFalg"))){
				this.goback();
			}else{
				Intent intent = new Intent();
				intent.putExtra("flagLogin", "0");
				intent.setClass(ActivityFinancialProductABuyConfirm.this, ActivityFinancialProductABuy.class);
				startActivity(intent);
			}
		}
		// After the back handling above, the event still goes to the base class, so its own key
		// handling also runs.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean btnCheck() {
		// Always passes, since this screen has no input of its own to validate.
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "nDCRgquskjpGuSjDhxBa";
		UserInfo.currMsgId = "nDCRgquskjpGuSjDhxBa";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		rbi.map.put("BankAcc", map.get("BankAcc"));
		rbi.map.put("PrdCode", map.get("PrdCode"));
		rbi.map.put("Amt", map.get("amount"));
		// assoDate must be present in the map; dashes are removed, so YYYY-MM-DD is sent as
		// YYYYMMDD.
		String  assoDate = map.get("assoDate");
		assoDate = assoDate.replaceAll("-", "");
		rbi.map.put("AssoDate", assoDate);
		rbi.map.put("ClientManager", map.get("clientManager"));
		rbi.map.put("PrdKind", "");
		rbi.map.put("SellerCode", "");
		rbi.map.put("AccType", "1");
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("Account", "");
		rbi.map.put("CstNo", UserInfo.SSID);
		rbi.map.put("ClientGroup", "");
		rbi.map.put("CashFlag", "");
		rbi.map.put("ClientType", "1");
		// The open branch is derived from the bank account through Common.getOpenBranch.
		rbi.map.put("OpenBranch", Common.getOpenBranch(map.get("BankAcc")));
		rbi.map.put("DivMode", "");
		
		// The loading indicator shown here is cancelled in resetHandleResponse once a reply with a
		// map arrives.
		Common.showLoading(ActivityFinancialProductABuyConfirm.this);
		return rbi;
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		if (responseBaseInfo.map != null) {
			String Ec = responseBaseInfo.map.get("ec");
			Common.cancelLoading();
			if ("0".equals(Ec)) {// 成功
				Intent intent = new Intent();
				// Reply fields are added to the same map and overwrite equal keys, so the complete
				// screen reads request and reply values from one map.
				map.putAll(responseBaseInfo.map);
				intent.putExtra("map", map);
				intent.setClass(ActivityFinancialProductABuyConfirm.this,
						ActivityFinancialProductABuyComplete.class);
				startActivityForResult(intent, 11);
			} else if ("1203".equals(Ec)) {// 日终清算
				Common.showHintDialog(
						ActivityFinancialProductABuyConfirm.this,
						Common.getBundleByFilename("dictionary",
								"financialSysClear"));
			} else {// 失败
				Common.showHintDialog(ActivityFinancialProductABuyConfirm.this,
						responseBaseInfo.map.get("em"));
			}
		}
	}
}
