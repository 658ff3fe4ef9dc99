/*
 * Confirms a product purchase using the details passed in the "map" intent extra. It also prepares
 * the security step through ActivitySafety's initSafetyView, using a U-key signature over account,
 * amount, customer id, transaction code and a random number. It overrides the base class hooks
 * btnCheck, requestWithSMSAndRing and resetHandleResponse. The first two build the purchase
 * request; the last routes the reply. On success ("ec" of "0") the server fields are merged into
 * the purchase map, which is forwarded to the completion screen.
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
 * 购买确认
 * 
 */
public class ActivityFinancialProductBuyConfirm extends ActivitySafety
{
	/**
	 * Static, so all instances share it. onCreate reassigns it from UserInfo.financialproduct
	 * before initView, because the signature and the request both read it.
	 */
	public static String trxCode = UserInfo.financialproduct;
	/**
	 * Assigned in initView and read later by requestWithSMSAndRing and resetHandleResponse. It is
	 * also the map forwarded to the completion screen.
	 */
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		trxCode = UserInfo.financialproduct;
		setContentView(R.layout.financial_product_buy_confirm);
		initView();
		showTextView();
	}

	private void initView()
	{
		setTitle(getResources().getString(R.string.FINANCIAL_PRODUCT_BUY));

		// A blank "successFalg" extra gives the ordinary back button. Any value makes back jump to
		// the purchase screen instead.
		if (StringUtil.isBlank(getIntent().getStringExtra("successFalg")))
		{
			setBtnBack();
		}
		else
		{
			setBtnBackToTop(this, ActivityFinancialProductBuy.class);
		}

		setBtnTitleRight();

		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		// Only the paying account and the amount carry values. The recipient account and recipient
		// name are sent as empty strings.
		HashMap<String, String> msmsParams = new HashMap<String, String>();
		msmsParams.put("payAccount", map.get("BankAcc"));
		msmsParams.put("transferSum", map.get("amount"));
		msmsParams.put("recAccount", "");// 收款账号
		msmsParams.put("recAccountName", "");// 收款人名称
		// The same random number feeds both the signature and initSafetyView, so the two stay
		// consistent.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getYYRGSignData(map.get("BankAcc"), map.get("amount"), AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		initSafetyView(this, UserInfo.caType, false, false, trxCode, mSignData, randomNo, msmsParams);// 获取UI

	}

	private void showTextView()
	{
		// Reads the same intent extra again into a local variable that shadows the field.
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

		TextView tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
		TextView tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		TextView tv_product_value = (TextView) findViewById(R.id.tv_product_value);
		TextView tv_risk_rating = (TextView) findViewById(R.id.tv_risk_rating);
		TextView tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		TextView tv_product_state = (TextView) findViewById(R.id.tv_product_state);
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);

		tv_bank_account.setText(map.get("BankAcc"));
		tv_product_code.setText(map.get("PrdCode"));
		tv_product_name.setText(map.get("PrdName"));
		tv_product_value.setText(map.get("NAV"));
		// The raw risk level is turned into display text through the "level" lookup of
		// Common.getBundle. The status further down uses "financialStatus" the same way.
		tv_risk_rating.setText(Common.getBundle("level", map.get("RiskLevel")));

		// 获取起始日和到期日并格式化
		String IpoStartDate = DateUtil.formatDate(DateUtil.parseDate(map.get("IpoStartDate")));

		String IpoEndDate = DateUtil.formatDate(DateUtil.parseDate(map.get("IpoEndDate")));

		tv_start_date.setText(IpoStartDate);
		tv_end_date.setText(IpoEndDate);
		tv_product_state.setText(Common.getBundle("financialStatus", map.get("Status")));
		tv_amount.setText(Common.amountFormat(map.get("amount")));

	}

	/**
	 * Back hides the soft keyboard first. With a blank "successFalg" it calls goback; otherwise it
	 * opens the purchase screen with "flagLogin" "0". Every key, back included, is still passed to
	 * super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			if (StringUtil.isBlank(getIntent().getStringExtra("successFalg")))
			{
				goback();
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("flagLogin", "0");
				intent.setClass(ActivityFinancialProductBuyConfirm.this, ActivityFinancialProductBuy.class);
				startActivity(intent);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo)
	{
		// Replies without a map are ignored, and the loading indicator is cancelled only when a
		// map is present.
		if (responseBaseInfo.map != null)
		{
			String ec = responseBaseInfo.map.get("ec");

			Common.cancelLoading();

			if ("0".equals(ec))
			{
				Intent intent = new Intent();

				// putAll overwrites any purchase key the server also returns, so the completion
				// screen sees the server value for such keys.
				map.putAll(responseBaseInfo.map);
				intent.putExtra("map", map);
				intent.setClass(ActivityFinancialProductBuyConfirm.this, ActivityFinancialProductBuyComplete.class);
				startActivityForResult(intent, 11);
			}
			else if ("1203".equals(ec))
			{
				// Error code "1203" shows a fixed message from the "dictionary" bundle instead of
				// the server's "em" text.
				Common.showHintDialog(this, Common.getBundleByFilename("dictionary", "financialSysClear"));
			}
			else
			{
				Common.showHintDialog(this, responseBaseInfo.map.get("em"));
			}

		}
	}

	/**
	 * Always true, so no extra input check blocks submission.
	 */
	protected boolean btnCheck()
	{
		return true;
	}

	/**
	 * Builds the purchase request. A fresh RequestBaseInfo may lack a map, hence the null check.
	 * The message id is also stored in UserInfo.currMsgId. "Amt" comes from the map's "amount" key
	 * and "Vol" from "TotVol"; several fields are sent empty. The loading indicator shown here is
	 * cancelled in resetHandleResponse.
	 */
	protected RequestBaseInfo requestWithSMSAndRing()
	{
		RequestBaseInfo rbi = new RequestBaseInfo();

		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "CmUfjdnbHWRxIxirkqLn";
		UserInfo.currMsgId = "CmUfjdnbHWRxIxirkqLn";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.defaultCaType = UserInfo.defaultCaType;

		rbi.log_opType = "11";
		rbi.trxCode = trxCode;

		rbi.map.put("BankAcc", map.get("BankAcc"));
		rbi.map.put("PrdCode", map.get("PrdCode"));
		rbi.map.put("Amt", map.get("amount"));
		rbi.map.put("ClientManager", map.get("clientManager"));
		rbi.map.put("Vol", map.get("TotVol"));
		rbi.map.put("PrdKind", "");
		rbi.map.put("SellerCode", "");
		rbi.map.put("AccType", "1");
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CstNo", UserInfo.SSID);
		rbi.map.put("ClientGroup", "");
		rbi.map.put("CashFlag", "");
		rbi.map.put("ClientType", "1");
		// The opening branch is derived from the paying bank account, not from a separate input.
		rbi.map.put("OpenBranch", Common.getOpenBranch(map.get("BankAcc")));
		rbi.map.put("DivMode", "");
		rbi.map.put("RollExistFlag", "");

		Common.showLoading(ActivityFinancialProductBuyConfirm.this);

		return rbi;
	}

}
