/*
 * Shows one bill month's transactions in a pull-to-refresh list, under a header built from the
 * "map" extra (bill date, due date, amount due and minimum payment). A pull-down clears pageList
 * and requests the first page with empty paging fields. A scroll-triggered pull-up sends the
 * paging values stored on the last row. getArrMap turns each reply row into display keys for the
 * SimpleAdapter and keeps the paging values only on each page's last row, and a pageFlag of "1"
 * keeps scroll loading enabled.
 */
package com.gallalin.ui.creditcard;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.view.pagelist.PullToRefreshBase;
import com.gallalin.view.pagelist.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ActivityCreditCardHistoryBillList extends ActivityBase {

	private ListView mListView;
	/**
	 * Wraps the pageList instance assigned in initView, so the list must be changed in place
	 * (clear, addAll) and never reassigned.
	 */
	private SimpleAdapter sa = null;
	private PullToRefreshListView lv;
	
	public ArrayList<HashMap<String, String>> pageList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_historybill_list);
		pageList = new ArrayList<HashMap<String,String>>();
		initView();
	}
	
	private void initView(){
		this.setBtnBack();
		this.setTitle("历史账单");
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setPullLoadEnabled(false);
		lv.setScrollLoadEnabled(true);	
		// This instance, not the one created in onCreate, is the one the adapter below wraps.
		pageList = new ArrayList<HashMap<String, String>>();
		mListView = lv.getRefreshableView();
		mListView.setDividerHeight(0);
		// Header values come from the map the previous page received; amounts get a "￥" prefix
		// after Common.amountFormat.
		HashMap<String,String> map=(HashMap<String, String>) getIntent().getExtras().get("map");
		View view=getLayoutInflater().inflate(R.layout.credit_query_history_head, null);
		TextView tv_account_time=(TextView) view.findViewById(R.id.tv_account_time);
		TextView tv_back_date=(TextView) view.findViewById(R.id.tv_back_date);
		TextView tv_back_amount=(TextView) view.findViewById(R.id.tv_back_amount);
		TextView tv_back_low=(TextView) view.findViewById(R.id.tv_back_low);
		tv_account_time.setText(DateUtil.formatDate(DateUtil.parseDate(map.get("billDate"))));
		tv_back_date.setText(DateUtil.formatDate(DateUtil.parseDate(map.get("dueDate"))));
		tv_back_amount.setText("￥"+Common.amountFormat(map.get("payAmt")));
		tv_back_low.setText("￥"+Common.amountFormat(map.get("leastPayAmt")));
		mListView.addHeaderView(view);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and notifying first keeps an earlier load's rows from staying on screen
				// or being duplicated when the first page is appended again; the empty map turns
				// every paging field into an empty string.
				pageList.clear();
				sa.notifyDataSetChanged();
				requestCreditCardHistoryQuery(new HashMap<String, String>());
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last row carries pageFlag, checkDate, posDate, posTime and serialNo from
				// getArrMap, and these become the next request's paging fields; pageList must be
				// non-empty here.
				requestCreditCardHistoryQuery(pageList.get(pageList.size()-1));
			}
		});
		// The first load goes through onPullDownToRefresh rather than a direct request call.
		lv.doPullRefreshing(true, 500);
		// Keys bind to views in order, so in_amount fills tv_pay_flag and out_amount fills
		// tv_amount.
		sa = new SimpleAdapter(this, pageList,
				R.layout.lv_credit_card_not_out_item , new String[] { "deal_date", "record_date",
				"in_amount", "out_amount", "remark"}, new int[] { R.id.tv_deal_date, R.id.tv_record_date,
				R.id.tv_pay_flag, R.id.tv_amount, R.id.tv_deal_summary });
		mListView.setAdapter(sa);
	}
	
	/**历史明细查询*/
	private void requestCreditCardHistoryQuery(final HashMap<String, String> lastItemMap){
		// Account and month come from the extras set by ActivityCreditCardHistoryBill; date is
		// local, so each call starts again from the extra.
		String accountNum = getIntent().getStringExtra("accountNum");
		String date = getIntent().getStringExtra("date");
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID= "vzvgIaXLbZOrgPZCxZvH";
		rbi.goSecurity = false;
		
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "005005";
		rbi.map.put("accountNo", accountNum);
		
		// The extra already holds the four-character form from the previous page, which fails this
		// length check and is sent unchanged.
		if(date != null && date.length() >= 7){
			date = new StringBuilder().append(date.substring(2, 4)).append(date.substring(5, 7)).toString();
		}
		rbi.map.put("billMonth", date);
		rbi.map.put("option", "L");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		// Missing keys become "", so the empty first-page map and a cursor row both produce a full
		// set of paging fields.
		rbi.map.put("pageFlag", lastItemMap.get("pageFlag")==null?"":lastItemMap.get("pageFlag"));
		rbi.map.put("checkDate", lastItemMap.get("checkDate")==null?"":lastItemMap.get("checkDate"));
		rbi.map.put("posDate", lastItemMap.get("posDate")==null?"":lastItemMap.get("posDate"));
		rbi.map.put("posTime", lastItemMap.get("posTime")==null?"":lastItemMap.get("posTime"));
		rbi.map.put("serialNo", lastItemMap.get("serialNo")==null?"":lastItemMap.get("serialNo"));
		
		requestBankBase(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				if(responseBaseInfo.map!=null){
					if(responseBaseInfo.listInfo != null){
						// A pageFlag of "1" keeps scroll loading on, and any other value or none
						// turns it off. Both refresh states are completed because either kind of
						// pull may have started this request.
						String pageFlag = responseBaseInfo.map.get("pageFlag");
						pageList.addAll(getArrMap(responseBaseInfo.listInfo,pageFlag));
						sa.notifyDataSetChanged();
						lv.onPullDownRefreshComplete();
						lv.onPullUpRefreshComplete();
						if("1".equals(pageFlag)){
							lv.setHasMoreData(true);
						}else{
							lv.setHasMoreData(false);
						}
						lv.setLastUpdatedLabel(formatDateTime());
					}
				}else{
					// Without a reply map, both pull states still finish and further loading is
					// disabled.
					lv.onPullDownRefreshComplete();
					lv.onPullUpRefreshComplete();
					lv.setHasMoreData(false);
					lv.setLastUpdatedLabel(formatDateTime());
				}
			}
		});
	}
	
	private String formatDateTime(){
		long time = System.currentTimeMillis();
		// Produces labels such as "03-15 14:30".
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return (0 == time) ? "" : mDateFormat.format(new Date(time));
	}
	
	/**
	 * Converts reply rows into adapter rows, one output row per input row and in the same order.
	 */
	private ArrayList<HashMap<String,String>> getArrMap(ArrayList<HashMap<String,String>> arr,String pageFlag){
		ArrayList<HashMap<String,String>> arrMap = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < arr.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Only the page's last row stores the paging cursor, which onPullUpToRefresh reads
			// back.
			if(i == arr.size()-1){
				map.put("pageFlag", pageFlag);
				map.put("checkDate", arr.get(i).get("checkDate"));
				map.put("posDate", arr.get(i).get("posDate"));
				map.put("posTime", arr.get(i).get("posTime"));
				map.put("serialNo", arr.get(i).get("serialNo"));
			}
			String posDate = DateUtil.formatDate(DateUtil.parseDate(arr.get(i).get("posDate")));
			String checkDate = DateUtil.formatDate(DateUtil.parseDate(arr.get(i).get("checkDate")));
			map.put("deal_date", posDate);
			map.put("record_date", checkDate);
			// "-".endsWith(sign) matches a sign of "-" or an empty sign and fills in_amount, "+"
			// fills out_amount, and the other column shows "--". A sign matching neither leaves
			// both keys unset, so those views show empty text.
			if("-".endsWith(arr.get(i).get("tranAmtSign"))){
				map.put("in_amount","￥"+Common.amountFormat(arr.get(i).get("tranAmt")));
				map.put("out_amount", "--");
			}else if("+".endsWith(arr.get(i).get("tranAmtSign"))){
				map.put("out_amount", "￥"+Common.amountFormat(arr.get(i).get("tranAmt")));
				map.put("in_amount", "--");
			}
			// The summary column is filled from remark1.
			map.put("remark", arr.get(i).get("remark1"));
			arrMap.add(map);
		}
		return arrMap;
	}
}
