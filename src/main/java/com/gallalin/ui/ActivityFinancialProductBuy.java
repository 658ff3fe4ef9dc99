/*
 * Lists purchasable financial products under three tabs, each tied to a template-code string
 * ("1102", "1401,1800", "1100,1600,1700"), and fetches 20 records per request from a 1-based
 * server offset. onCreate picks the tab from the intent's templateCode, and checkIsClose confirms
 * business hours before the first requestFinacialProduct call. Each response handler computes the
 * page count, calls initView to bind the list and the pager buttons, and then sets the pager
 * labels and enabled states. The fields witchPage (1-based page), turnPageFlag (offset as a
 * string) and templateCode are shared by the pager buttons, the tab listener and the request code,
 * and they must change together. Tapping an item stores that row in CommonInfo.productMap and
 * opens either the login dialog or the detail screen.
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

public class ActivityFinancialProductBuy extends ActivityBase implements
		View.OnClickListener {
	/**
	 * Stays empty until a successful list response sets it to "20". That same handler is the one
	 * that wires bt_pre and bt_next, so onClick only parses it after it has been set.
	 */
	String turnPageShowNum = "";
	String turnPageTotalNum = "";
	/**
	 * Record offset sent as OffSet, starting at "1". Page n corresponds to offset 1 + (n - 1) *
	 * 20, for example page 3 uses offset 41.
	 */
	String turnPageFlag = "1";
    private RelativeLayout mainRL;
    private Button btn_fixed_financial; // 选项卡按钮-固定理财
    private Button btn_roll_financial; // 选项卡按钮-滚动理财
    private Button btn_current_financial; // 选项卡按钮-活期理财
    private TextView tv_current_page, tv_current_page1;
    private Button bt_pre, bt_next;
    private ListView lv_finacial_product_by;
	/**
	 * 1-based page number shown in tv_current_page; totalPage is derived from the server's TotNum.
	 */
	int witchPage = 1;
	int totalPage = 0;
	protected RelativeLayout rl_top;
	private String templateCode;
	private String serviceTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_product_buy);
		setTitle(getResources().getString(R.string.FINANCIAL_PRODUCT_BUY));
		// When the intent carries flagLogin, the back button reopens ActivityFinancialProduct with
		// that flag instead of calling the default back behaviour; onKeyDown uses the same rule.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			setBtnBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityFinancialProductBuy.this);
					final String flagLogin = getIntent().getStringExtra("flagLogin");
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivityFinancialProductBuy.this,
							ActivityFinancialProduct.class);
					startActivity(intent);

				}
			});
		} else {
			setBtnBack();
		}
		setBtnTitleRight();
        btn_fixed_financial = (Button)findViewById(R.id.btn_tab_left);
        btn_roll_financial = (Button)findViewById(R.id.btn_tab_middle);
        btn_current_financial = (Button)findViewById(R.id.btn_tab_right);
        mainRL = (RelativeLayout) findViewById(R.id.mainRL);
        btn_fixed_financial.setText("固定理财");
        btn_roll_financial.setText("滚动理财");
        btn_current_financial.setText("活期理财");
        
        btn_fixed_financial.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_left));
        btn_roll_financial.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_middle));
        btn_current_financial.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_right));
        
        // Cleared before any selection, so an earlier product row does not stay visible to later
        // screens.
        CommonInfo.productMap = new HashMap<String, String>();
        lv_finacial_product_by = (ListView) findViewById(R.id.lv_finacial_product_by);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        
        // 判断是哪种模板过来，并将按钮置为选中状态
        templateCode = getIntent().getStringExtra("templateCode");
        // The comparison is against the whole comma-joined string. Any other value, including
        // null, falls through to the fixed-financial tab with "1102".
        if ("1401,1800".equals(templateCode)) {
        	btn_roll_financial.setBackgroundResource(R.drawable.btn_tab_middle_select);
        	btn_roll_financial.setTextColor(getResources().getColor(R.drawable.white));
		} else if ("1100,1600,1700".equals(templateCode)) {
			btn_current_financial.setBackgroundResource(R.drawable.btn_tab_right_select);
			btn_current_financial.setTextColor(getResources().getColor(R.drawable.white));
		} else {
			templateCode = "1102";
			btn_fixed_financial.setBackgroundResource(R.drawable.btn_tab_left_select);
			btn_fixed_financial.setTextColor(getResources().getColor(R.drawable.white));
		}

		// 判断理财产品交易是否在营业时间内
		checkIsClose(UserInfo.financialproduct);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pre:
			// Steps the offset back by the page size, for example page 3 at offset 41 becomes page
			// 2 at offset 21. The label is set now and set again when the response arrives.
			witchPage--;
			int turnPageNum2 = Integer.parseInt(turnPageShowNum);
			int turnPageFlagNum2 = Integer.parseInt(turnPageFlag);
			int beforFlag = turnPageFlagNum2 - turnPageNum2;
			turnPageFlag = Integer.toString(beforFlag);

			requestFinacialProduct(turnPageFlag, templateCode);
			tv_current_page.setText("第" + witchPage + "页");
			break;
		case R.id.bt_next:
			// Steps the offset forward by the page size, for example page 1 at offset 1 becomes
			// page 2 at offset 21.
			witchPage++;
			int turnPageNum = Integer.parseInt(turnPageShowNum);
			int turnPageFlagNum = Integer.parseInt(turnPageFlag);
			int nextPageFlag = turnPageFlagNum + turnPageNum;
			turnPageFlag = Integer.toString(nextPageFlag);

			requestFinacialProduct(turnPageFlag, templateCode);
			tv_current_page.setText("第" + witchPage + "页");
			break;

		default:
			break;
		}
	}

	/**
	 * 判断理财产品交易是否在营业时间内
	 */
	public void checkIsClose(final String trxCode) {
		Common.showLoading(this);
		// The list is only loaded when the response map is non-null and checkBusinessOpen
		// returns true. witchPage is 1 here, so the first offset is "1", which matches
		// turnPageFlag.
		RequestManager.getInstance().requestBaseInfo(
				Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						final Class<?> clz = ActivityFinancialProduct.class;
						if (responseBaseInfo.map != null) {
							if (Common.checkBusinessOpen(responseBaseInfo,
									ActivityFinancialProductBuy.this, clz)) {
								// witchPage + "" gives "1" on first load, which is the same value
								// as turnPageFlag's initial offset.
								requestFinacialProduct(witchPage + "", templateCode);
							}
						}
					}
				});

	}

	/**
	 * 初始化界面
	 * 
	 * @param responseBaseInfo
	 */
	private void initView(ResponseBaseInfo responseBaseInfo) {
		// A null argument hides the whole content area. The no-products branches of
		// requestFinacialProduct use this.
		if (responseBaseInfo != null) {
			mainRL.setVisibility(View.VISIBLE);
			// Views are looked up and listeners are set again on every successful load; each
			// setOnClickListener call replaces the previous listener.
			bt_pre = (Button) findViewById(R.id.bt_pre);
			bt_next = (Button) findViewById(R.id.bt_next);
			bt_pre.setOnClickListener(this);
			bt_next.setOnClickListener(this);
			tv_current_page = (TextView) findViewById(R.id.tv_current_page);
			tv_current_page1 = (TextView) findViewById(R.id.tv_current_page1);

			// 格式化每个产品的到期日期和起购金额
			final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
			
			// Rewrites EndDate and PfirstAmt in place inside the response rows, which are the same
			// maps the adapter displays. Blank values are left unchanged.
			for(int i=0; i<arrMap.size(); i++){
			    if(StringUtil.isNotBlank(arrMap.get(i).get("EndDate"))){
			        String endDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(i).get("EndDate")));
			        arrMap.get(i).put("EndDate", endDate);
			    }
			    
			    if(StringUtil.isNotBlank(arrMap.get(i).get("PfirstAmt"))){
			        String PfirstAmt = arrMap.get(i).get("PfirstAmt");
                    arrMap.get(i).put("PfirstAmt", Common.amountFormat(PfirstAmt));
                }
			}

			// Binds four row keys to four TextViews by position. ModelComment is the value shown
			// in the expected-yield view.
			SimpleAdapter sa = new SimpleAdapter(ActivityFinancialProductBuy.this,
					arrMap, R.layout.lv_financial_product_buy_item, new String[] {
							"PrdName", "PfirstAmt",
							"ModelComment", "EndDate" }, new int[] {
							R.id.tv_product_name, R.id.tv_start_buy,
							R.id.tv_expected_yield, R.id.tv_product_date });
			
			lv_finacial_product_by.setAdapter(sa);
			lv_finacial_product_by.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				String templateCodeTemp;
				String stutus;
				String openTime;
				String closeTime;

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

					// The position indexes arrMap, which is the list captured from the load that
					// created this listener.
					templateCodeTemp = arrMap.get(position).get("TemplateCode");
					stutus = arrMap.get(position).get("Status");
					// 判断当前时间是否可以购买某些特定的理财产品
					if ("0".equals(stutus) && ("1600".equals(templateCodeTemp) || "1700".equals(templateCodeTemp))) {
						openTime = arrMap.get(position).get("OpenTime");
						closeTime = arrMap.get(position).get("CloseTime");
						if (DateUtil.compareTime(serviceTime, openTime) == -1 || (DateUtil.compareTime(serviceTime, closeTime) == 1)) {
							Common.showHintDialog(TLApplication.currentActivity,getResources().getString(R.string.FINANCIAL_CANNOT_BUY_BY_TIME));
							return;
						}

					} 
						// Stores the row map itself and adds templateCodeAll, set to the current
						// tab's codes, so that row inside arrMap also gains the key.
						CommonInfo.productMap = arrMap.get(position);
						CommonInfo.productMap.put("templateCodeAll", templateCode);
					// Both paths use request code 11: the login dialog when there is no SSID,
					// otherwise the detail screen opened for a result.
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivityFinancialProductBuy.this, new Intent(), 11, ActivityLogin.class);
					}else  if(StringUtil.isNotBlank(UserInfo.SSID)){
						Intent intent = new Intent();
						intent.setClass(ActivityFinancialProductBuy.this, ActivityFinancialProductDetail.class);
						startActivityForResult(intent, 11);
					}
				}
			});
		} else {
			mainRL.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取理财产品列表
	 */
	private void requestFinacialProduct(String totalNum, String templateCodeParam) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "GkUebCIbmUtbpELbAILZ";
		UserInfo.currMsgId = "GkUebCIbmUtbpELbAILZ";
		rbi.goSecurity = false;
		rbi.customerId = "";
		rbi.appKey="";
		rbi.log_opType = "4";
		rbi.trxCode = UserInfo.financialproduct;
		//消费者参数
		rbi.map.put("OffSet", totalNum);// 偏移量
		rbi.map.put("QueryNum", "20");// 查询条数
		rbi.map.put("TACode", "");// 间连渠道
		rbi.map.put("PrdCode", "");// 产品编号
		rbi.map.put("Status", "0,1");// 产品状态
		rbi.map.put("INTEGER", "-1");
		rbi.map.put("PrdManager", "");// 产品管理类型
		rbi.map.put("PrdAttr", "");// 产品属性
		rbi.map.put("ClientType", "");// 客户类型
		rbi.map.put("TypeNo", "");// 产品类型
		rbi.map.put("TemplateCode", templateCodeParam);// 模板代码

		rbi.map.put("OrderFlag", "");// 排序标志
		rbi.map.put("IncomeDate", "");// 起始日期
		rbi.map.put("IncomeEndDate", "");// 终止日期
		rbi.map.put("Flag", "");// 重发标志
		rbi.map.put("BidFlag", "");// 竞标标志
		Common.showLoading(this);

		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							Class<?> clz = ActivityFinancialProduct.class;
							if (Common.checkBusinessOpen(responseBaseInfo,
									ActivityFinancialProductBuy.this, clz)) {
								// An "ec" of "0" means success; any other value, and a null
								// listInfo, both lead to hiding the list and showing the
								// no-products hint.
								final String ec = responseBaseInfo.map.get("ec");
								if ("0".equals(ec)) {
									serviceTime = responseBaseInfo.map.get("serviceTime");
									if (responseBaseInfo.listInfo != null) {
										initView(responseBaseInfo);
										turnPageShowNum = "20";
										// TotNum must be an integer string. Example: TotNum 45 /
										// 20 = 2.25, ceil gives 3 pages.
										turnPageTotalNum = responseBaseInfo.map.get("TotNum");
										float turnPage_showNum = Integer.parseInt(turnPageShowNum);
										float turnPage_TotalNum = Integer.parseInt(turnPageTotalNum);
										totalPage = (int) Math.ceil(turnPage_TotalNum/ turnPage_showNum);
										Common.cancelLoading();
										// With 20 or fewer records the pager bar is hidden, and
										// the ListView layout is adjusted by
										// ViewUtil.setListViewLayout.
										if (turnPage_TotalNum <= turnPage_showNum) {
											rl_top.setVisibility(View.GONE);
											ViewUtil.setListViewLayout(ActivityFinancialProductBuy.this,lv_finacial_product_by);
										} else {
											rl_top.setVisibility(View.VISIBLE);
											tv_current_page1.setText("共"+ totalPage + "页");
										}
										tv_current_page.setText("第"+ witchPage + "页");
										bt_pre.setEnabled(true);
										bt_next.setEnabled(true);
										// On the last page "next" is disabled and labelled "末页".
										// On the first page of several, "previous" is disabled and
										// labelled "首页". With one page in total, only the first
										// branch runs, so "previous" stays enabled.
										if (witchPage >= totalPage) {
											bt_next.setEnabled(false);
											bt_next.setText("末页");
											bt_pre.setText("上一页");
										} else {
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
										Common.showHintDialog(TLApplication.currentActivity,"该类型理财产品没有可购买信息！");
									}
								} else {
									Common.cancelLoading();
									initView(null);
									Common.showHintDialog(TLApplication.currentActivity,"该类型理财产品没有可购买信息！");
								}
							}
						}
					}
				});
	}

	/**
	 * 创建选项卡监听对象
	 */
	class ChooseOnClickListener implements View.OnClickListener {
		/**
		 * The tab id is fixed when the listener is built, and the clicked view is not consulted.
		 * Each case resets the page to 1 and the offset to "1" before requesting, so paging
		 * restarts for the new tab.
		 */
		int id = 0;

		public ChooseOnClickListener(int id) {
			this.id = id;
		}

		public void onClick(View v) {
			switch (id) {
			case R.id.btn_tab_left:
				ViewUtil.changeTabButton(ActivityFinancialProductBuy.this,btn_fixed_financial, btn_roll_financial,btn_current_financial,ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
				templateCode = "1102";
				witchPage = 1;
				turnPageFlag = "1";
				requestFinacialProduct("1", templateCode);
				break;
			case R.id.btn_tab_middle:
				ViewUtil.changeTabButton(ActivityFinancialProductBuy.this,btn_fixed_financial, btn_roll_financial,btn_current_financial,ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
				templateCode = "1401,1800";
				witchPage = 1;
				turnPageFlag = "1";
				requestFinacialProduct("1", templateCode);
				break;
			case R.id.btn_tab_right:
				ViewUtil.changeTabButton(ActivityFinancialProductBuy.this,btn_fixed_financial, btn_roll_financial,btn_current_financial,ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
				templateCode = "1100,1600,1700";
				witchPage = 1;
				turnPageFlag = "1";
				requestFinacialProduct("1", templateCode);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens ActivityFinancialProduct when flagLogin is present and calls goback
		// otherwise. The method returns true for every key code, including keys other than back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
				final String flagLogin = getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(this, ActivityFinancialProduct.class);

				startActivity(intent);
			} else {
				goback();
			}
		}
		return true;
	}

}
