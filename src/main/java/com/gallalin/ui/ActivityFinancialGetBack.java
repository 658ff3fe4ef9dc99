/*
 * Lists the customer's wealth-management holdings that can be redeemed, then runs a chain of
 * server checks on the chosen one before opening the redemption form. onCreate starts the chain
 * with checkIsClose, whose success leads to requestFinacialProduct; a successful holdings reply
 * goes to initView, which filters and binds the rows. Tapping a row starts the second chain:
 * CheckIsMChannel, then FundTranSttQuery, then CheckFundAccStt, which opens
 * ActivityFinancialGetBackNext. The shared static CommonInfo.productMap carries the selected row
 * and the limits fetched for it. A loading indicator shown at the start of each chain stays up
 * until one of its ending branches cancels it.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityFinancialGetBack extends ActivityBase {

	/**
	 * Rows that passed the redeemable filter; this same list backs the SimpleAdapter, so a click
	 * position indexes straight into it, and its maps are reformatted in place before binding.
	 */
	private ArrayList<HashMap<String, String>> arrMap = new ArrayList<HashMap<String, String>>();
	private boolean canGetBackFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_get_back);
		setTitle(getResources().getString(R.string.FINANCIAL_GET_BACK));

		// 带有flagLogin时，返回按钮定向到理财产品页面
		if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			// The listener hides the soft keyboard and then opens ActivityFinancialProduct.
			setBtnBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityFinancialGetBack.this);
					Intent intent = new Intent();
					intent.setClass(ActivityFinancialGetBack.this, ActivityFinancialProduct.class);
					startActivity(intent);
				}
			});
		} else {
			setBtnBack();
		}

		setBtnTitleRight();
		// Clears any earlier selection from the shared map; it is filled again only when a row is
		// tapped.
		CommonInfo.productMap = new HashMap<String, String>();

		// 检查是否在营业时间
		checkIsClose("010003");

	}

	/**
	 * First step of the chain: business-hours check, then holdings query. It goes on only when
	 * checkBusinessOpen returns true. A reply without a map ends the chain here.
	 */
	public void checkIsClose(String trxCode) {
		Common.showLoading(ActivityFinancialGetBack.this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode),
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// ActivityFinancialProduct is the page passed to checkBusinessOpen for
						// this check.
						Class<?> clz = ActivityFinancialProduct.class;
						if (responseBaseInfo.map != null) {
							if (Common.checkBusinessOpen(responseBaseInfo,
									ActivityFinancialGetBack.this, clz)) {
								requestFinacialProduct();
							}
						}
					}
				});
	}

	/**
	 * Works in two passes. The first keeps rows whose Status and TransWay are both "0" and whose
	 * UseVol compares greater than "0" (compareAmount returns 1), so a row with UseVol "0.00" is
	 * skipped and one with "100.00" is kept. The second pass reformats the kept rows for display.
	 */
	private void initView(ResponseBaseInfo responseBaseInfo) {
		String date2 = DateUtil.getCurrentDateFormat().replaceAll("-", "");
		for (int i = 0; i < responseBaseInfo.listInfo.size(); i++) {
			HashMap<String, String> row = responseBaseInfo.listInfo.get(i);
			String s = row.get("Status");
			if ("0".equals(row.get("Status")) && "0".equals(row.get("TransWay"))) {
				String availableShares = row.get("UseVol");
				String endDate = row.get("EndDate").replaceAll("-", "");
				// 可用份额大于0才可赎回
				if (Common.compareAmount(availableShares, "0") == 1) {
					arrMap.add(row);
				}
			}
		}

		if (arrMap.size() != 0) {
			for (int i = 0; i < arrMap.size(); i++) {
				// EndDate is parsed and formatted by DateUtil, and the result overwrites the raw
				// value in the same map. A tapped row later becomes CommonInfo.productMap, so
				// later steps see the formatted values.
				String endDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(i).get("EndDate")));
				// The list shows Vol, the total holding, formatted with amountFormat, while the
				// filter above tested UseVol.
				String shares = Common.amountFormat(arrMap.get(i).get("Vol"));
				arrMap.get(i).put("EndDate", endDate);
				arrMap.get(i).put("Vol", shares);
			}
			ListView lv_finacial_apply_query = (ListView) findViewById(R.id.lv_financial_get_back);

			// The four keys bind in order to the four view ids of each item layout.
			SimpleAdapter sa = new SimpleAdapter(this, arrMap, R.layout.lv_financial_for_self_item,
					new String[] { "PrdCode", "PrdName", "Vol", "EndDate" }, new int[] {
							R.id.tv_product_code, R.id.tv_product_name, R.id.tv_share_holders,
							R.id.tv_product_date });

			lv_finacial_apply_query.setAdapter(sa);

			lv_finacial_apply_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The shared map becomes the row object itself, not a copy, so the limits that
					// CheckIsMChannel puts into it are also written into this arrMap row.
					CommonInfo.productMap = arrMap.get(position);
					//检测是否M化渠道
					CheckIsMChannel();
				}
			});
		} else {
			// 没有可赎回的理财产品
			ViewUtil.goback("您目前没有可赎回的理财产品！", this, ActivityFinancialProduct.class);
		}
	}

	/**
	 * 查询客户持有的理财产品列表
	 */
	private void requestFinacialProduct() {
		RequestBaseInfo rbi = new RequestBaseInfo();

		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		// The same message id is also recorded in UserInfo.currMsgId.
		rbi.messageID = "sMcpasRgGhnBEHLsqmsL";
		UserInfo.currMsgId = rbi.messageID;
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "010003";

		rbi.map.put("AccType", "1");
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CstNo", UserInfo.SSID);
		rbi.map.put("TACode", "");
		rbi.map.put("PrdCode", "");
		// Only one request is made, with OffSet "1" and QueryNum "20"; no further pages are
		// fetched here.
		rbi.map.put("OffSet", "1");
		rbi.map.put("QueryNum", "20");
		rbi.map.put("ClientType", "");
		rbi.map.put("HostClientNo", "");
		rbi.map.put("BidFlag", "");

		Common.showLoading(ActivityFinancialGetBack.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Reply handling: ec "0" with a list builds the view, and ec "0" without a list
				// says nothing is held. 1107 and 1203 show dictionary texts, a login timeout goes
				// to alertLogin, and any other code shows em. Every message branch returns to the
				// product page. The timeout test runs before the 1203 check.
				if (responseBaseInfo.map != null) {
					if (Common.checkBusinessOpen(responseBaseInfo, ActivityFinancialGetBack.this,
							ActivityFinancialProduct.class)) {

						String ec = responseBaseInfo.map.get("ec");
						if ("0".equals(ec)) {
							if (responseBaseInfo.listInfo != null) {
								initView(responseBaseInfo);

								// initView may already have called goback when no row passed the
								// filter, so the loading indicator is cancelled after it either
								// way.
								Common.cancelLoading();

							} else {
								Common.cancelLoading();
								ViewUtil.goback("您目前还未持有我行理财产品！",
										ActivityFinancialGetBack.this,
										ActivityFinancialProduct.class);

							}
						} else if ("1107".equals(ec)) {
							// 该客户未签订表外理财服务协议

							Common.cancelLoading();
							ViewUtil.goback(Common.getBundleByFilename("dictionary",
									"financialUnsigned"), ActivityFinancialGetBack.this,
									ActivityFinancialProduct.class);

						} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
							RequestManager.alertLogin(responseBaseInfo);
						} else if ("1203".equals(ec)) {
							Common.cancelLoading();
							ViewUtil.goback(Common.getBundleByFilename("dictionary",
									"financialSysClear"), ActivityFinancialGetBack.this,
									ActivityFinancialProduct.class);
						} else {
							// 按返回的错误信息，弹出提示
							Common.cancelLoading();
							ViewUtil.goback(responseBaseInfo.map.get("em"),
									ActivityFinancialGetBack.this, ActivityFinancialProduct.class);
						}
					}
				}
			}
		});
	}

	 /**
	 * 检测是否M化渠道
	 */
	 private void CheckIsMChannel(){
	 // Queries details of the selected product by its TACode and PrdCode. Unlike the other
	 // requests, it sends a blank customerId and appKey.
	 RequestBaseInfo rbi = new RequestBaseInfo();
	 if (rbi.map == null) {
	 rbi.map = new HashMap<String, String>();
	 }
	 rbi.messageID = "GkUebCIbmUtbpELbAILZ";
	 rbi.goSecurity = false;
	 rbi.customerId = "";
	 rbi.appKey = "";
	 rbi.log_opType = "4";
	 rbi.trxCode = "010003";
	
	 rbi.map.put("OffSet", "1");
	 rbi.map.put("QueryNum", "10");
	 rbi.map.put("TACode", CommonInfo.productMap.get("TACode"));
	 rbi.map.put("PrdCode", CommonInfo.productMap.get("PrdCode"));
	 rbi.map.put("Status", "");
	 rbi.map.put("INTEGER", "-1");
	 rbi.map.put("PrdManager", "");
	 rbi.map.put("PrdAttr", "");
	 rbi.map.put("ClientType", "");
	 rbi.map.put("TypeNo", "");
	 rbi.map.put("TemplateCode", "");
	 rbi.map.put("OrderFlag", "");
	 rbi.map.put("IncomeDate", "");
	 rbi.map.put("IncomeEndDate", "");
	 rbi.map.put("Flag", "");
	 rbi.map.put("BidFlag", "");
	
	 // This indicator stays up through FundTranSttQuery, which shows none of its own, until
	 // CheckFundAccStt's reply or an error branch cancels it.
	 Common.showLoading(ActivityFinancialGetBack.this);
	 RequestManager.getInstance().requestBaseInfo(rbi, new
	 IHandleResponse() {
	 public void handleResponse(ResponseBaseInfo responseBaseInfo){
	 if (responseBaseInfo.map != null) {
	 String ec = responseBaseInfo.map.get("ec");
	 if ("0".equals(ec)) {
	 //获取单笔赎回最小份额、单笔赎回最大份额、最小保留份额
	 CommonInfo.productMap.put("PminRed",
	 responseBaseInfo.listInfo.get(0).get("PminRed"));
	 // Only the first row of listInfo is read; the three values are added to the shared product
	 // map.
	 CommonInfo.productMap.put("PmaxRed",
	 responseBaseInfo.listInfo.get(0).get("PmaxRed"));
	 CommonInfo.productMap.put("MinHold",
	 responseBaseInfo.listInfo.get(0).get("MinHold"));
	 //验证渠道是否经过M化
	 FundTranSttQuery();
	 }else if("1905".equals(ec)){
	 // Error dialogs open on TLApplication.currentActivity and leave the user on this list. 1905
	 // uses a fixed resource string; other codes show the server's em text.
	 Common.cancelLoading();
	 Common.showHintDialog(TLApplication.currentActivity,getResources().getString(R.string.FIN_CONNOT_OPT));
	 }else{
	 Common.cancelLoading();
	 Common.showHintDialog(TLApplication.currentActivity,
	 responseBaseInfo.map.get("em"));
	 }
	 }
	 }
	 });
	
	 }
	
	
	 /**
	  * Queries the transaction status of the selected product for TransCode "100202". Status "1"
	  * in the first reply row continues to CheckFundAccStt; any other value shows the
	  * FIN_CONNOT_GETBANK hint.
	  */
	 private void FundTranSttQuery(){
	 RequestBaseInfo rbi = new RequestBaseInfo();
	 if (rbi.map == null) {
	 rbi.map = new HashMap<String, String>();
	 }
	 rbi.messageID = "QpMyKNIxQnpSUxvCLAQD";
	 rbi.customerId = UserInfo.SSID;
	 rbi.appKey = UserInfo.appKey;
	 rbi.log_opType = "4";
	 rbi.trxCode = "010003";
	 rbi.map.put("TACode", CommonInfo.productMap.get("TACode"));
	 rbi.map.put("PrdCode", CommonInfo.productMap.get("PrdCode"));
	 rbi.map.put("TransCode", "100202");//交易代码
	 rbi.map.put("OffSet", "1");
	 rbi.map.put("QueryNum", "10");
	 rbi.map.put("TemplateCode", CommonInfo.productMap.get("TemplateCode"));
	 // Every selectable row passed the Status "0" filter in initView, so PrdStatus is sent as "0".
	 rbi.map.put("PrdStatus", CommonInfo.productMap.get("Status"));
	
	 RequestManager.getInstance().requestBaseInfo(rbi, new
	 IHandleResponse() {
	 public void handleResponse(ResponseBaseInfo responseBaseInfo){
	 if (responseBaseInfo.map != null) {
	 String ec = responseBaseInfo.map.get("ec");
	 if ("0".equals(ec)) {
	 if("1".equals(responseBaseInfo.listInfo.get(0).get("Status"))){
	 //交易状态为1表示经过M化，继续查询客户资金账户状态
	 CheckFundAccStt();
	 }else{
	   Common.cancelLoading();
	   Common.showHintDialog(TLApplication.currentActivity,getResources().getString(R.string.FIN_CONNOT_GETBANK));
	 }
	 }
	 else if("1905".equals(ec)){
	 Common.cancelLoading();
	 Common.showHintDialog(TLApplication.currentActivity,getResources().getString(R.string.FIN_CONNOT_OPT));
	 }else{
	 Common.cancelLoading();
	 Common.showHintDialog(TLApplication.currentActivity,
	 responseBaseInfo.map.get("em"));
	 }
	 }
	 }
	 });
	 }
	
	 /**
	  * Checks the fund account named by the selected row's BankAcc, using AccType "0".
	  */
	 private void CheckFundAccStt(){
	 RequestBaseInfo rbi = new RequestBaseInfo();
	 if (rbi.map == null) {
	 rbi.map = new HashMap<String, String>();
	 }
	 rbi.messageID = "TazInXnggdaMGUkojiBO";
	 rbi.customerId = UserInfo.SSID;
	 rbi.appKey = UserInfo.appKey;
	 rbi.log_opType = "4";
	 rbi.trxCode = "010003";
	
	 rbi.map.put("AccType", "0");
	 rbi.map.put("Account", "");
	 rbi.map.put("CstNo", "");
	 rbi.map.put("CertNo", "");
	 rbi.map.put("CardNo", "");
	 rbi.map.put("IdType", "");
	 rbi.map.put("ClientType", "");
	
	 rbi.map.put("BankAcc", CommonInfo.productMap.get("BankAcc"));
	
	 RequestManager.getInstance().requestBaseInfo(rbi, new
	 IHandleResponse() {
	 public void handleResponse(ResponseBaseInfo responseBaseInfo){
	 if (responseBaseInfo.map != null) {
	 // Any reply with a map ends the chain, so the loading indicator is cancelled before either
	 // branch runs.
	 Common.cancelLoading();
	 String ec = responseBaseInfo.map.get("ec");
	 if ("0".equals(ec)) {
	 //资金账户状态验证通过后跳转到赎回页面
	 Intent intent = new Intent();
	 intent.setClass(ActivityFinancialGetBack.this,
	 ActivityFinancialGetBackNext.class);
	 // Opens the redemption form with request code 11. Other failing codes show em and stay on the
	 // list.
	 startActivityForResult(intent, 11);
	 }
	 else{
	 Common.showHintDialog(TLApplication.currentActivity,
	 responseBaseInfo.map.get("em"));
	 }
	 }
	 }
	 });
	
	 }

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
}
