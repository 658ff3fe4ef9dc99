/*
 * Confirmation step of a redemption. onCreate requests the customer's finance info, and its reply
 * sets ClientManager and then runs initView and showView. initView reads the "map" extra and
 * builds the sign data and safety view. When the user submits, ActivitySafety calls
 * requestWithSMSAndRing to build the redemption request, and the reply goes to
 * resetHandleResponse, which opens the complete page. Values are read both from the "map" extra
 * and from CommonInfo.productMap. requestWithSMSAndRing reads map and ClientManager, which are set
 * only after that first reply.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityFinancialGetBackConfirm extends ActivitySafety {
	private HashMap<String, String> map;
	String ClientManager;
	/**
	 * Shared by the customer-info request, the sign data and the safety view.
	 */
	public static String trxCode = "010003";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_get_back_confirm);
		setTitle(getResources().getString(R.string.FINANCIAL_GET_BACK));

		// A non-blank "successFalg" extra changes both the title back target and the back-key
		// behaviour.
		if (StringUtil.isBlank(getIntent().getStringExtra("successFalg"))) {
			setBtnBack();
		} else {
			setBtnBackToTop(this, ActivityFinancialGetBack.class);
		}
		setBtnTitleRight();
		requestCstPFInfo();

	}

	private void initView() {
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		// Parameters for the safety view: the paying account is BankAcc and the amount is
		// getBackShares, with blank receiver fields.
		HashMap<String, String> msmsParams = new HashMap<String, String>();
		msmsParams.put("payAccount", map.get("BankAcc"));
		msmsParams.put("transferSum", map.get("getBackShares"));
		msmsParams.put("recAccount", "");
		msmsParams.put("recAccountName", "");

		// The same random number goes into the sign data and into initSafetyView.
		String randomNo = UkeyManager.getRandomNo();
		// 获取签名数据
		String mSignData = UkeyManager.getLCSHSignData(CommonInfo.productMap.get("BankAcc"), CommonInfo.productMap.get("PrdCode"),
				map.get("getBackShares"), AccountInfo.accountMap.get("customerId"), trxCode, randomNo);

		initSafetyView(this, UserInfo.caType, false, false, trxCode, mSignData, randomNo, msmsParams);

	}

	// 显示页面的内容
	private void showView() {
		String getBackShares = map.get("getBackShares");

		TextView tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
		TextView tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		TextView tv_getback_share = (TextView) findViewById(R.id.tv_getback_share);

		tv_bank_account.setText(CommonInfo.productMap.get("BankAcc"));
		tv_product_code.setText(CommonInfo.productMap.get("PrdCode"));
		tv_product_name.setText(CommonInfo.productMap.get("PrdName"));
		tv_getback_share.setText(Common.amountFormat(getBackShares));
	}

	/** 查询客户理财信息，获取客户经理 */
	private void requestCstPFInfo() {

		RequestBaseInfo rbi = new RequestBaseInfo();

		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "jaBWbXuGDQBmclwzPuHD";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;

		rbi.map.put("AccType", "1");
		rbi.map.put("Account", "");
		rbi.map.put("CstNo", UserInfo.SSID); // 客户号
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CardNo", "");
		rbi.map.put("ClientType", "1");

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				// A reply without a map leaves map and ClientManager unset and does not build the
				// view.
				if (responseBaseInfo.map != null) {
					ClientManager = responseBaseInfo.map.get("ClientManager");
					initView();
					showView();
					Common.cancelLoading();

				}

			}

		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			// Blank successFalg goes back normally. Otherwise ActivityFinancialGetBack opens with
			// flagLogin "0", which makes that page's back button lead to the product page.
			// super.onKeyDown still runs afterwards in both cases.
			if (StringUtil.isBlank(getIntent().getStringExtra("successFalg"))) {
				goback();
			} else {
				Intent intent = new Intent();
				intent.putExtra("flagLogin", "0");
				intent.setClass(ActivityFinancialGetBackConfirm.this, ActivityFinancialGetBack.class);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Passes the extra map and the reply's Status, as transStatus, on to the complete page.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			Intent intent = new Intent();
			intent.putExtra("map", map);
			intent.putExtra("transStatus", responseBaseInfo.map.get("Status"));
			intent.setClass(ActivityFinancialGetBackConfirm.this, ActivityFinancialGetBackComplete.class);
			startActivityForResult(intent, 11);
		}
	}

	@Override
	protected boolean btnCheck() {
		// Returns true for every submission, so this page does no input checks of its own.
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "lQCZqoWeQDIeukWJCkOo";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.log_opType = "11";
		rbi.trxCode = "010003";

		// 模板代码为1600或1700时opType传2，其余传1
		String opType = "1";
		// Example: TemplateCode "1600" or "1700" gives opType "2"; "1500", or a missing key, gives
		// "1", because equals on a constant is false for null.
		if ("1600".equals(map.get("TemplateCode")) || "1700".equals(map.get("TemplateCode"))) {
			opType = "2";
		}

		rbi.map.put("BankAcc", map.get("BankAcc"));
		rbi.map.put("Passwd", "");
		rbi.map.put("PrdCode", map.get("PrdCode"));
		// The raw getBackShares value is sent, while showView displays it through amountFormat.
		rbi.map.put("Vol", map.get("getBackShares"));
		rbi.map.put("LargRedFlag", "0");
		rbi.map.put("CfmNo", "");
		// Taken from the customer-info reply, so it is null if that reply had no ClientManager
		// key.
		rbi.map.put("ClientManager", ClientManager);
		rbi.map.put("PrdKind", "");
		rbi.map.put("SellerCode", "");
		rbi.map.put("AccType", "1");
		rbi.map.put("Account", "");
		rbi.map.put("CstNo", UserInfo.SSID); // 客户号
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CardNo", "");
		rbi.map.put("CashFlag", "");
		rbi.map.put("ClientType", "1");
		rbi.map.put("opType", opType);
		// The indicator is shown before the request is returned; resetHandleResponse cancels it
		// when the reply has a map.
		Common.showLoading(ActivityFinancialGetBackConfirm.this);

		return rbi;
	}
}
