/*
 * Shows the unbilled transactions of the account passed in the Intent as a paged pull-to-refresh
 * list. initView builds the list and adapter and starts a first refresh. A pull-down calls
 * requstNotOutQuery with no cursor to reload from the start, while the pull-up callback passes the
 * last shown row as the cursor for the next page. Each response is turned into display rows by
 * getArrMap and either replaces or extends pageList, which the SimpleAdapter reads directly.
 * hasMoreData decides whether later pages are still appended.
 */
package com.gallalin.ui.creditcard;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.Common.onSubmitClickListener;
import com.gallalin.util.DateUtil;
import com.gallalin.view.pagelist.PullToRefreshBase;
import com.gallalin.view.pagelist.PullToRefreshBase.OnRefreshListener;
import com.gallalin.view.pagelist.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 未出账单
 */

public class ActivityCreditCardNotBill extends ActivityBase {
	
	private PullToRefreshListView lv;
	private ListView mListView;
	private SimpleAdapter sa = null;
	/**
	 * Backing list shared with sa. It is emptied and refilled in place rather than replaced, so
	 * the adapter keeps reading the same object.
	 */
	public  ArrayList<HashMap<String, String>> pageList = null;
	
	 /**
	  * Set to false once the server reports the last page, and set back to true when the first
	  * page is reloaded. While false, pages requested by pull-up are no longer appended.
	  */
	 private boolean hasMoreData = true;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_notbill);
		initView();
	}

	private void initView() {
		setBtnBack();
		setTitle("未出账单");
		lv = (PullToRefreshListView)findViewById(R.id.lv);
		lv.setPullLoadEnabled(false);
		lv.setScrollLoadEnabled(true);
		pageList = new ArrayList<HashMap<String,String>>();
		mListView = lv.getRefreshableView();
		mListView.setDividerHeight(0);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requstNotOutQuery(null);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no rows there is no cursor to resume from, so no request is made.
				int count = sa.getCount();
				if(count >0){
					@SuppressWarnings("unchecked")
					HashMap<String, String> lastItemMap = (HashMap<String, String>) sa.getItem(count -1);
					requstNotOutQuery(lastItemMap);
				}
			}
		});
		lv.doPullRefreshing(true, 500);
		 // Keys bind to views by position: in_amount fills tv_pay_flag and out_amount fills
		 // tv_amount.
		 sa = new SimpleAdapter(this, 
				 pageList, 
				 R.layout.lv_credit_card_not_out_item, 
				 new String[]{"deal_date","record_date","in_amount","out_amount","remark"}, 
				 new int[]{R.id.tv_deal_date,R.id.tv_record_date,R.id.tv_pay_flag,R.id.tv_amount,R.id.tv_deal_summary});
		 mListView.setAdapter(sa);
	}

	private void requstNotOutQuery(final HashMap<String, String> lastItemMap) {
		 RequestBaseInfo rbi = new RequestBaseInfo();
			if (rbi.map == null)
				rbi.map = new HashMap<String, String>();
			UserInfo.currMsgId = "pocrLKevGjZWVGeUqJYQ";
			rbi.messageID = "pocrLKevGjZWVGeUqJYQ";
			rbi.goSecurity = false;
			rbi.customerId = UserInfo.SSID; // 客户编号
			rbi.log_opType = "4";
			rbi.trxCode = "005004";  
			rbi.appKey = AccountInfo.accountMap.get("appKey");
			rbi.map.put("accountNo",getIntent().getStringExtra("account"));
			rbi.map.put("option", "L");
			rbi.map.put("flag", "0");
			rbi.map.put("password", "");
			// A null cursor means the first page, and all five paging fields go out empty.
			// Otherwise they are copied from the row that getArrMap tagged, which tells the server
			// where to resume.
			if(lastItemMap==null){
			rbi.map.put("pageFlag", "");
			rbi.map.put("checkDate", "");
			rbi.map.put("posDate", "");
			rbi.map.put("posTime", "");
			rbi.map.put("serialNo", "");
	 		}else{
			rbi.map.put("pageFlag", lastItemMap.get("pageFlag"));
			rbi.map.put("checkDate", lastItemMap.get("checkDate"));
			rbi.map.put("posDate",  lastItemMap.get("posDate"));
			rbi.map.put("posTime",  lastItemMap.get("posTime"));
			rbi.map.put("serialNo",  lastItemMap.get("serialNo"));
			}
			requestBankBase(rbi, new IHandleResponse() {
				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					Common.cancelLoading();
					if ("0".equals(responseBaseInfo.map.get("ec")) && responseBaseInfo.listInfo != null) {
						String pageFlag =responseBaseInfo.map.get("pageFlag");
						if(lastItemMap==null){
						int size = pageList.size();
						if(size > 0){
							// removeAll on the list itself empties it in place, keeping the
							// instance the adapter holds.
							pageList.removeAll(pageList);
						}
						pageList.addAll(getArrMap(responseBaseInfo,pageFlag));
						hasMoreData = true;
						lv.setHasMoreData(hasMoreData);
						}else if(hasMoreData){
							pageList.addAll(getArrMap(responseBaseInfo, pageFlag));
						}
							sa.notifyDataSetChanged();
							// Both completion calls are made because either gesture may have
							// started this request.
							lv.onPullDownRefreshComplete();
							lv.onPullUpRefreshComplete();
							lv.setLastUpdatedLabel(formatDateTime());
						// A pageFlag of "0" ends paging. Because "0".endsWith is used, an empty
						// flag also ends it.
						if("0".endsWith(pageFlag)){
							hasMoreData = false;
							lv.setHasMoreData(hasMoreData);
						}
					} else {
						// On a failed response, the dialog's button cancels loading and leaves the
						// screen.
						Common.showOneBtnDialog(ActivityCreditCardNotBill.this,
								responseBaseInfo.map.get("em"),
								new onSubmitClickListener() {
									@Override
									public void onSubmitClick() {
										Common.cancelLoading();
										goback();
									}
								});
					}
				}
			});
	}
	
	/**
	 * Label text for the list header, giving month-day and hour:minute of the current time.
	 */
	private String formatDateTime() {
		long time = System.currentTimeMillis();
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return (0 == time) ? "" : mDateFormat.format(new Date(time));
	}
	
	private ArrayList<HashMap<String, String>> getArrMap(ResponseBaseInfo responseBaseInfo,String pageFlag) {
		 ArrayList<HashMap<String, String>> arrMap = new ArrayList<HashMap<String, String>>();
		 ArrayList<HashMap<String, String>> arr = responseBaseInfo.listInfo;
		 int size = arr.size();
		 for (int i = 0; i < size; i++) {
			 HashMap<String, String> map = new HashMap<String, String>();
			 // Only the tenth row (index 9) carries the paging cursor. A pull-up therefore resumes
			 // from a page's last row when the page holds ten entries, while rows of a shorter
			 // page carry no cursor keys.
			 if(i==9){
				   map.put("pageFlag",pageFlag);
				   map.put("checkDate",arr.get(9).get("checkDate"));
				   map.put("posDate",arr.get(9).get("posDate"));
				   map.put("posTime",  arr.get(9).get("posTime"));
				   map.put("serialNo",  arr.get(9).get("serialNo"));
			 	}
			 // Both dates are parsed and reformatted through DateUtil for display.
			 map.put("deal_date",DateUtil.formatDate( DateUtil.parseDate(arr.get(i).get("posDate"))));
			 map.put("record_date",DateUtil.formatDate(DateUtil.parseDate(arr.get(i).get("checkDate"))));
			 // A '-' sign goes to the in_amount column and '+' to out_amount, with the other
			 // column showing "--". A sign matching neither leaves both keys unset.
			 if("-".endsWith(arr.get(i).get("tranAmtSign"))){
				 map.put("in_amount", "￥"+Common.amountFormat(arr.get(i).get("tranAmt")));
				 map.put("out_amount", "--");
			 }else if("+".endsWith(arr.get(i).get("tranAmtSign"))){
				 map.put("out_amount", "￥"+Common.amountFormat(arr.get(i).get("tranAmt")));
				 map.put("in_amount","--");
			 }
			 map.put("remark",arr.get(i).get("remark1"));
			 arrMap.add(map);
		}
		return arrMap;
  }
}
