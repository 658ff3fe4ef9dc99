/*
 * Lists the user's financial-product subscription applications, ten records a page. onCreate first
 * calls checkIsClose with trxCode 010005, and only a response that has a map and passes
 * Common.checkBusinessOpen triggers the first-page query. requestCheckFinacialProduct sends the
 * query with an OffSet. When ec is "0" and a list is present, it fills the list and computes the
 * paging controls; other outcomes send the user back to ActivityFinancialProduct with a message.
 * The prev/next buttons move witchPage and the offset turnPageFlag together and query again, and
 * tapping a row stores it in CommonInfo.productMap before opening ActivityFinancialQueryResult.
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

public class ActivityFinancialApplyQuery extends ActivityBase implements
		View.OnClickListener {
	private ListView lv_finacial_apply_query;

	// 翻页按钮
	private Button bt_pre, bt_next;

	// 当前页
	private TextView tv_current_page, tv_current_page1;

	// 翻页显示条数
	String turnPageShowNum = "";
	// 翻页总条数
	String turnPageTotalNum = "";
	// 翻页标记
	String turnPageFlag = "1";

	/**
	 * One-based page number shown to the user; totalPage is derived from the server's TotNum.
	 */
	int witchPage = 1;
	int totalPage = 0;
	
	protected RelativeLayout rl_top;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_apply_query);
		setTitle(getResources().getString(R.string.FINANCIAL_APPLY_QUERY));
		// When the caller passed flagLogin, the back button opens ActivityFinancialProduct and
		// passes the flag on, instead of calling goback.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			setBtnBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 隐藏系统键盘
					ViewUtil.hideSysKeyboard(ActivityFinancialApplyQuery.this);

					String flagLogin = getIntent().getStringExtra("flagLogin");
					
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivityFinancialApplyQuery.this, ActivityFinancialProduct.class);
					startActivity(intent);					
				}
			});
		} else {
			setBtnBack();
		}

		setBtnTitleRight();
		// Replaced with an empty map so that a row chosen on an earlier visit is not carried over.
		CommonInfo.productMap = new HashMap<String, String>();
		rl_top 	= (RelativeLayout)findViewById(R.id.rl_top);
		lv_finacial_apply_query 	= (ListView) findViewById(R.id.lv_apply_query);
		// The query runs only after this check. The first page is requested only when
		// checkBusinessOpen returns true for a response that has a map.
		checkIsClose("010005"); 
	}
	public void checkIsClose(String trxCode){ 
		// 加载动画
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(
				Common.getRequestBaseInfo(trxCode),
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
 
						Class<?> clz = ActivityFinancialProduct.class;
						if (responseBaseInfo.map != null) {
							if (Common.checkBusinessOpen(responseBaseInfo,
									ActivityFinancialApplyQuery.this, clz)) {
								// witchPage is still 1 here, so the first OffSet is "1", the same
								// as turnPageFlag's starting value.
								requestCheckFinacialProduct(witchPage+"");
							}
						}
					}
				});
	}

	/**
	 * Rewrites the rows of listInfo in place: a non-blank TransDate is reformatted through
	 * DateUtil, and non-blank Amt and Vol go through amountFormat. Because the rows themselves
	 * change, the map stored on a tap holds the formatted values.
	 */
	private void initView(final ResponseBaseInfo responseBaseInfo) {
		bt_pre = (Button) findViewById(R.id.bt_pre);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_pre.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		tv_current_page = (TextView) findViewById(R.id.tv_current_page);
		tv_current_page1 = (TextView) findViewById(R.id.tv_current_page1);
		String productDate;
		final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		for (int i = 0; i < arrMap.size(); i++) {
			if(StringUtil.isNotBlank(arrMap.get(i).get("TransDate"))){
			productDate = DateUtil.formatDate(DateUtil.parseDate(arrMap
					.get(i).get("TransDate")));
			arrMap.get(i).put("TransDate", productDate);
			}
			String amt = arrMap.get(i).get("Amt");
			String vol = arrMap.get(i).get("Vol");
			
			if(StringUtil.isNotBlank(amt)){
				arrMap.get(i).put("Amt", Common.amountFormat(amt));
			}
			if(StringUtil.isNotBlank(vol)){
				arrMap.get(i).put("Vol", Common.amountFormat(vol) );
			}
			
			
		}
		// Maps each row key to a view in the item layout; Amt is shown in tv_share_holders.
		SimpleAdapter sa = new SimpleAdapter(this, arrMap,
				R.layout.lv_apply_query_item, new String[] { "PrdCode",
						"PrdName", "Amt", "Vol",
						"TransDate" }, new int[] { R.id.tv_product_code,
						R.id.tv_product_name, R.id.tv_share_holders,
						R.id.tv_vol, R.id.tv_product_date });
		lv_finacial_apply_query.setAdapter(sa);		
		
		lv_finacial_apply_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The row object itself is shared with the result screen through
				// CommonInfo.productMap.
				CommonInfo.productMap = arrMap.get(position);
				Intent intent = new Intent();
				intent.setClass(ActivityFinancialApplyQuery.this,
						ActivityFinancialQueryResult.class);
				startActivityForResult(intent, 11);

			}
		});
	}

	/**
	 * 理财认购申请查询
	 */
	private void requestCheckFinacialProduct(String OffSet) {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "FojgkzqOQLtgLtupJzZm";
		// Stores this message id in shared UserInfo as the current one.
		UserInfo.currMsgId = rbi.messageID;
		rbi.appKey = UserInfo.appKey;

		// 客户编号
		rbi.customerId = UserInfo.SSID;

		rbi.log_opType = "4";
		rbi.trxCode = "010005";
		// Only AccType, CstNo, OffSet and QueryNum carry values. QueryNum "10" matches the page
		// size used for the paging arithmetic below.
		rbi.map.put("AccType", "1");
		rbi.map.put("Account", "");
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CstNo", UserInfo.SSID);
		rbi.map.put("CardNo", "");
		rbi.map.put("SerialNo", "");
		rbi.map.put("TACode", "");
		rbi.map.put("PrdCode", "");
		rbi.map.put("TransCode", "");
		rbi.map.put("OrderFlag", "");
		rbi.map.put("OffSet", OffSet);
		rbi.map.put("QueryNum", "10");
		rbi.map.put("ClientType", "");
		rbi.map.put("TransCodes", "");
		rbi.map.put("Statuss", "");
		rbi.map.put("AssoSerial", "");
		// 加载动画
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {

						if (responseBaseInfo.map != null) {
							Class<?> clz = ActivityFinancialProduct.class;
							if (Common.checkBusinessOpen(responseBaseInfo,
									ActivityFinancialApplyQuery.this, clz)) {
								if ("0".equals(responseBaseInfo.map.get("ec"))) {									
									if (responseBaseInfo.listInfo != null) {
										
										initView(responseBaseInfo);
										// 显示条数
										turnPageShowNum = "10";
										turnPageTotalNum = responseBaseInfo.map
												.get("TotNum");
										
										 // TotNum must be an integer string, or parseInt throws.
										 // Example: TotNum "25" gives 25/10 = 2.5, rounded up to 3
										 // pages; TotNum "10" gives 1 page.
										 float turnPage = Integer.parseInt(turnPageShowNum);
										 float totalNum = Integer.parseInt(turnPageTotalNum);
										 totalPage = (int) Math.ceil(totalNum/turnPage);																		        									       
									       
									    Common.cancelLoading();
									      // When every record fits on one page the paging bar is
									      // hidden and the list height is adjusted; otherwise the
									      // bar shows the total page count.
									      if(totalNum<=turnPage)
									      {								        
								    	  	rl_top.setVisibility(View.GONE);
								    	  	ViewUtil.setListViewLayout(ActivityFinancialApplyQuery.this, lv_finacial_apply_query); 							    	  	
								    	  	
									      }
									      else
									      {
									    	  rl_top.setVisibility(View.VISIBLE);
									    	  tv_current_page1.setText("共" + totalPage + "页");
									    	  
									      }
									      tv_current_page.setText("第" + witchPage + "页");									      
									      // Both buttons are re-enabled, then one is disabled by
									      // position. On page 3 of 3, next is disabled and
									      // labelled 末页; on page 1 of 3, prev is disabled and
									      // labelled 首页.
									      bt_pre.setEnabled(true);
									      bt_next.setEnabled(true);	
									      
									      if(witchPage>=totalPage){										        
									    	 
											  bt_next.setEnabled(false);
										   	  bt_next.setText("末页");
										   	  bt_pre.setText("上一页");
										   	  
								    	  }
									      else{										        
										      bt_next.setText("下一页");
										      if (witchPage <= 1)
										      {
										    	  bt_pre.setEnabled(false);
										    	  bt_pre.setText("首页");
										    	  bt_next.setText("下一页");
										      }	
										      else
										      {
										    	  bt_pre.setText("上一页");
										      }
								    	  }

									} else {
										Common.cancelLoading();
										// 返回
										ViewUtil.goback("查询无记录!",
												ActivityFinancialApplyQuery.this,
												ActivityFinancialProduct.class);
									}

								} else if ("1107".equals(responseBaseInfo.map
										.get("ec"))) {
									Common.cancelLoading();
									// 用户未签约理财服务
									ViewUtil.goback(
											Common.getBundleByFilename(
													"dictionary",
													"financialUnsigned"),
											ActivityFinancialApplyQuery.this, ActivityFinancialProduct.class);
								} else if (RequestManager
										.isLoginTimeOut(responseBaseInfo)) {
									// A login timeout hands the response to
									// RequestManager.alertLogin instead of navigating back.
									RequestManager.alertLogin(responseBaseInfo);
								} else if ("1203".equals(responseBaseInfo.map
										.get("ec"))) {									
										// 系统清算中
										ViewUtil.goback(Common.getBundleByFilename(
													"dictionary",
													"financialSysClear"),
													ActivityFinancialApplyQuery.this,ActivityFinancialProduct.class);
								} else {
									Common.cancelLoading();
									ViewUtil.goback(
											responseBaseInfo.map.get("em"),
											ActivityFinancialApplyQuery.this, ActivityFinancialProduct.class);
								}

							}
						}

					}
				});

	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key code, so this method consumes every key press, not only back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
				String flagLogin = getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(ActivityFinancialApplyQuery.this, ActivityFinancialProduct.class);
				startActivity(intent);				
			} else {
				goback();
			}		
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pre:
			// Page and offset move back together, for example offset "11" to "1" for page 1. The
			// label updates before the response arrives.
			witchPage--;
			int turnPageNum = Integer.parseInt(turnPageShowNum);
			int turnPageFlagNum = Integer.parseInt(turnPageFlag);
			int beforFlag = turnPageFlagNum - turnPageNum;
			turnPageFlag = Integer.toString(beforFlag);
			requestCheckFinacialProduct(turnPageFlag);
			tv_current_page.setText("第" + witchPage + "页");

			break;
		case R.id.bt_next:
	
			// Moving forward adds the page size to the offset, for example offset "1" to "11" for
			// page 2.
			witchPage++;
			int turnPageNum1 = Integer.parseInt(turnPageShowNum);
			int turnPageFlagNum1 = Integer.parseInt(turnPageFlag);
			int nextPageFlag = turnPageNum1 + turnPageFlagNum1;
			turnPageFlag = Integer.toString(nextPageFlag);
			requestCheckFinacialProduct(turnPageFlag);
			tv_current_page.setText("第" + witchPage + "页");

			break;
		default:
			break;
		}

	}
}
