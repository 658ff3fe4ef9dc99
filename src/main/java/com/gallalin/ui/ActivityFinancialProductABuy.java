/*
 * Lists financial products open for reservation, 20 per page, and sends a tapped product on to the
 * detail screen. onCreate clears CommonInfo.productMap and calls checkIsClose. When that response
 * reports the business as open, it calls requestFinacialProduct for the first page. That response
 * fills the list through initView and sets the page labels and button states. The pager buttons
 * move witchPage and the offset in turnPageFlag, then request again with the saved templateCode.
 * Back, from the title button or the key, opens ActivityFinancialProduct with the given flagLogin
 * extra, or calls the base goback when there is none.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class ActivityFinancialProductABuy extends ActivityBase implements View.OnClickListener {

	private TextView tv_current_page1,tv_current_page;
	/**
	 * Page size and total count kept as strings; both stay empty until the first successful list
	 * response sets them, and onClick parses turnPageShowNum.
	 */
	String turnPageShowNum = "";
	String turnPageTotalNum = "";
	/**
	 * 1-based record offset sent as OffSet; it moves by the page size, so page 2 starts at 21 and
	 * page 3 at 41.
	 */
	String turnPageFlag = "1";
	// 当前页数
	int witchPage = 1;
	// 总页数
	int totalPage = 0;
	private Button bt_pre,bt_next;
	/**
	 * Server time from the last successful list response, compared with a product's open and close
	 * times when it is tapped.
	 */
	private String serviceTime;
	/**
	 * Template codes of the last request, reused for every later page request.
	 */
	private String templateCode;
	private ListView lv_finacial_product_by;
	protected RelativeLayout rl_top;
	private RelativeLayout mainRL;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.financial_product_a_buy);
		this.setTitle(getResources().getString(R.string.FINANCIAL_PRODUCT_A_BUY));
		// When the screen was opened with a flagLogin extra, the back button starts
		// ActivityFinancialProduct and passes that value on, instead of the default back.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			setBtnBack(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 隐藏输入法
					ViewUtil.hideSysKeyboard(ActivityFinancialProductABuy.this);
					String flagLogin = getIntent().getStringExtra("flagLogin");
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivityFinancialProductABuy.this,
							ActivityFinancialProduct.class);
					startActivity(intent);
					
				}
			});
		} else {
			this.setBtnBack();
		}
		this.setBtnTitleRight();

		mainRL = (RelativeLayout) findViewById(R.id.mainRL);
		// Reset on every creation, so no product picked earlier stays selected before one is
		// tapped here.
		CommonInfo.productMap = new HashMap<String, String>();
		lv_finacial_product_by = (ListView) findViewById(R.id.lv_finacial_product_by);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		this.checkIsClose(UserInfo.financialproduct);

	}
	
	/**
	 * The list is requested only when checkBusinessOpen returns true for this trxCode. The first
	 * page uses witchPage, "1", as OffSet, which matches the initial turnPageFlag.
	 */
	@SuppressWarnings("rawtypes")
	public void checkIsClose(String trxCode) {
		Common.showLoading(ActivityFinancialProductABuy.this);
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						Class clz = ActivityFinancialProduct.class;
						if(responseBaseInfo.map != null){
							boolean isOpen = Common.checkBusinessOpen(
										responseBaseInfo, ActivityFinancialProductABuy.this, clz);
								if(isOpen){
								// requestFinacialProduct stores these template codes in
								// templateCode, and paging reuses them.
								requestFinacialProduct(witchPage + "",
										"1102,1401,1800,1100,1600,1700");
								}
							}
						
					}
				});
	}
	
	/**
	 * 根据后台返回的值，填充列表
	 */
	private void initView(ResponseBaseInfo responseBaseInfo) {
		// Null means there is nothing to show, so the main layout is hidden.
		if (responseBaseInfo != null) {
			mainRL.setVisibility(View.VISIBLE);
			bt_pre = (Button) findViewById(R.id.bt_pre);
			bt_next = (Button) findViewById(R.id.bt_next);
			// The pager buttons get their listeners only here, and the caller sets turnPageShowNum
			// to "20" right after this, so a click always finds a number to parse.
			bt_pre.setOnClickListener(this);
			bt_next.setOnClickListener(this);
			tv_current_page = (TextView) findViewById(R.id.tv_current_page);
			tv_current_page1 = (TextView) findViewById(R.id.tv_current_page1);
			final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
			// Rows are changed in place, so both the adapter and the click handler see the
			// formatted values.
			for (int i = 0; i < arrMap.size(); i++) {
				if (StringUtil.isNotBlank(arrMap.get(i).get("IpoEndDate"))) {
					String endDate = DateUtil.formatDate(DateUtil
							.parseDate(arrMap.get(i).get("EndDate")));
					arrMap.get(i).put("EndDate", endDate);
				}
				if(StringUtil.isNotBlank(arrMap.get(i).get("PfirstAmt"))){
					String PfirstAmt = arrMap.get(i).get("PfirstAmt");
					arrMap.get(i).put("PfirstAmt", Common.amountFormat(PfirstAmt));
				}
			}

			// Each row binds four keys, by position, to the four item TextViews: name, formatted
			// first amount, ModelComment and end date.
			SimpleAdapter sa = new SimpleAdapter(this, arrMap,
					R.layout.lv_financial_product_buy_item, new String[] {
							"PrdName", "PfirstAmt","ModelComment", "EndDate" }, new int[] {
							R.id.tv_product_name, R.id.tv_start_buy,
							R.id.tv_expected_yield, R.id.tv_product_date });
			lv_finacial_product_by.setAdapter(sa);
			lv_finacial_product_by
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						private String closeTime;
						private String openTime;

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							String templateCode = arrMap.get(position).get("TemplateCode");
							
							// Only products with Status "0" and template 1600 or 1700 are checked
							// against a time window; all others skip straight to selection.
							if("0".equals(arrMap.get(position).get("Status")) && ("1600".equals(templateCode) || "1700".equals(templateCode))){ 
								
								openTime = arrMap.get(position).get("OpenTime");
								closeTime = arrMap.get(position).get("CloseTime");
								
								// When compareTime returns -1 for serviceTime against OpenTime, or
								// 1 against CloseTime, the tap shows a hint and stops before
								// anything is selected.
								if(DateUtil.compareTime(serviceTime, openTime)==-1 || DateUtil.compareTime(serviceTime, closeTime) == 1){
									Common.showHintDialog(TLApplication.currentActivity, getResources().getString(R.string.FINANCIAL_CANNOT_BUY_BY_TIME));
									return;
								}
							}
							
							// The chosen row is stored globally before the login check, so it is
							// set on both the login path and the detail path.
							CommonInfo.productMap = arrMap.get(position);
							// Without a session ID the login dialog opens; with one, the detail
							// screen opens; both use request code 11.
							if (StringUtil.isBlank(UserInfo.SSID)) {
								Common.showLoginDialog(
										ActivityFinancialProductABuy.this,
										new Intent(), 11, ActivityLogin.class);
							} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
								Intent intent = new Intent();
								intent.setClass(ActivityFinancialProductABuy.this,
										ActivityFinancialProductADetail.class);
								startActivityForResult(intent, 11);
							}
						}

						

					});
		} else {
			mainRL.setVisibility(View.GONE);
		}
	}
	
	// 理财产品列表查询
	private void requestFinacialProduct(String totalNum, String templateCode) {
		this.templateCode = templateCode;
		RequestBaseInfo rbi = new RequestBaseInfo();

		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "GkUebCIbmUtbpELbAILZ";
		UserInfo.currMsgId = "GkUebCIbmUtbpELbAILZ";
		rbi.goSecurity = false;
		rbi.customerId = "";
		rbi.appKey = "";
		rbi.log_opType = "4";
		rbi.trxCode = UserInfo.financialproduct;
		// OffSet is the 1-based first record and QueryNum the page size; this 20 has to match
		// turnPageShowNum below, or the page math and the offsets drift apart.
		rbi.map.put("OffSet", totalNum);
		rbi.map.put("QueryNum", "20");
		rbi.map.put("TACode", "");
		rbi.map.put("PrdCode", "");
		rbi.map.put("Status", "b");
		rbi.map.put("INTEGER", "-1");
		rbi.map.put("PrdManager", "");
		rbi.map.put("PrdAttr", "");
		rbi.map.put("ClientType", "");
		rbi.map.put("TypeNo", "");
		rbi.map.put("TemplateCode", templateCode);
		rbi.map.put("OrderFlag", "");
		rbi.map.put("IncomeDate", "");
		rbi.map.put("IncomeEndDate", "");
		rbi.map.put("Flag", "");
		rbi.map.put("BidFlag", "");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							Class clz = ActivityFinancialProduct.class;
							boolean isOpen = Common
									.checkBusinessOpen(
											responseBaseInfo, ActivityFinancialProductABuy.this, clz);
							if(isOpen){
								String ec = responseBaseInfo.map.get("ec");
								// Only ec "0" fills the list; any other code, like a success with
								// no list, hides the list and returns to ActivityFinancialProduct
								// with the same message.
								if ("0".equals(ec)) {
									
									serviceTime = responseBaseInfo.map.get("serviceTime");
									
									if (responseBaseInfo.listInfo != null) {
										initView(responseBaseInfo);
										turnPageShowNum = "20";
										turnPageTotalNum = responseBaseInfo.map
												.get("TotNum");
										// Float division is needed for the page count: TotNum "45"
										// over 20 gives 2.25, ceil 3 pages, where integer division
										// would give 2.
										float turnPage = Integer
												.parseInt(turnPageShowNum);
										float totalNum = Integer
												.parseInt(turnPageTotalNum);
										totalPage = (int) Math.ceil(totalNum
												/ turnPage);
										Common.cancelLoading();
										// When all records fit on one page, the pager bar is
										// hidden and ViewUtil.setListViewLayout is applied to the
										// list.
										if (totalNum <= turnPage) {
											rl_top.setVisibility(View.GONE);
											ViewUtil.setListViewLayout(ActivityFinancialProductABuy.this,lv_finacial_product_by);
										} else {
											rl_top.setVisibility(View.VISIBLE);
											tv_current_page1.setText("共"
													+ totalPage + "页");
										}
										tv_current_page.setText("第"
												+ witchPage + "页");

										// Both buttons are re-enabled first, then edge pages
										// disable one. The last page disables next, and page 1 of
										// several disables previous. A single page (witchPage 1,
										// totalPage 1) takes the first branch, so only next is
										// disabled.
										bt_pre.setEnabled(true);
										bt_next.setEnabled(true);

										if (witchPage >= totalPage) {// 最后页
											bt_next.setEnabled(false);
											bt_next.setText("末页");
											bt_pre.setText("上一页");
										} else {// 其他页
											bt_next.setText("下一页");
											if (witchPage <= 1) {
												bt_pre.setEnabled(false);
												bt_pre.setText("首页");
												bt_next.setText("下一页");
											} else {
												bt_pre.setText("上一页");
											}
										}
									} else {
										Common.cancelLoading();
										initView(null);
										ViewUtil
												.goback(
														"没有可预约认购的理财产品！",
														TLApplication.currentActivity,
														ActivityFinancialProduct.class);
									}
								} else {
									Common.cancelLoading();
									initView(null);
									ViewUtil.goback("没有可预约认购的理财产品！",
											TLApplication.currentActivity,
											ActivityFinancialProduct.class);
								}
							}
						}
					}
				});
	}
	
	@Override
	public void onClick(View arg0) {
		int turnPageNum;
		int turnPageFlagNum;
		switch (arg0.getId()) {
		// The page and offset change before the reply arrives. Example: from offset "21" on page
		// 2, previous sends offset 21 - 20 = 1 and shows page 1, and the reply then resets the
		// buttons.
		case R.id.bt_pre:// 上一页
			witchPage--;
			turnPageNum = Integer.parseInt(turnPageShowNum);
			turnPageFlagNum = Integer.parseInt(turnPageFlag);
			int beforFlag = turnPageFlagNum - turnPageNum;
			turnPageFlag = Integer.toString(beforFlag);
			requestFinacialProduct(turnPageFlag,templateCode);
			tv_current_page.setText("第" + witchPage + "页");
			break;
		// Example: from offset "1" on page 1, next sends offset 1 + 20 = 21 and shows page 2.
		case R.id.bt_next:// 下一页
			witchPage++;
			turnPageNum = Integer.parseInt(turnPageShowNum);
			turnPageFlagNum = Integer.parseInt(turnPageFlag);
			int nextPageFlag = turnPageNum + turnPageFlagNum;
			turnPageFlag = Integer.toString(nextPageFlag);
			requestFinacialProduct(turnPageFlag,templateCode);
			tv_current_page.setText("第" + witchPage + "页");
			break;
		}
		
	}
	
	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.KEYCODE_BACK == keyCode) {
			if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
				String flagLogin = getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(this, ActivityFinancialProduct.class);
				startActivity(intent);
			} else {
				this.goback();
			}
		}
		// Returning true for every key, back included, keeps the system from handling any of them.
		return true;
	}

}
