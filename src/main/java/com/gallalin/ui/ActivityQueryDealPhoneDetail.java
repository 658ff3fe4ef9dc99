/*
 * Paged list screen that shows phone transactions for the account, dates and state passed in by
 * ActivityQueryDealPhone. After checkIsClose confirms that the "001006" business is open, initView
 * binds a SimpleAdapter to the inherited pageList. getRequestBaseInfo and setView override
 * ActivityBasePageListView. The first builds each page request from the Intent extras plus the
 * inherited pageNo and pageItemSize. The second turns each returned record into a row map, appends
 * it to pageList, and refreshes the adapter.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivityQueryDealPhoneDetail extends ActivityBasePageListView {
	private SimpleAdapter sa = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_detail);
		setTitle(getResources().getString(R.string.QUERY_PHONE_DEAL));
		setBtnBack();
		setBtnTitleRight();
		checkIsClose("001006");
	}
	public void checkIsClose(String trxCode){
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null){
					// When the business is closed, the check is given
					// TLApplication.currentActivity and ActivityQueryDueRecord.class instead of
					// this screen and its caller.
					if(Common.checkBusinessOpen(responseBaseInfo, TLApplication.currentActivity, ActivityQueryDueRecord.class)){
						initView();
					}
				}
			}
		});
	}
	private void initView() {
		initPageView(R.id.lv);
		// The key array and the id array are matched by position: the first key fills the first
		// view id, and so on. Reordering one without the other puts data in the wrong views.
		sa = new SimpleAdapter(this, pageList,
				R.layout.lv_deal_phone_item,
				new String[] {"payment_symbol","payAccount","account_name","receivable_account_name","amount","remain","summary","remark"}, 
				new int[] {R.id.tv_payment_symbol,R.id.tv_pay_account,R.id.tv_account_name,R.id.tv_receivable_account_name,R.id.tv_amount,R.id.tv_remain,R.id.tv_summary,R.id.tv_remark});
		mListView.setAdapter(sa);
	}
	
	/**
	 * Turns a blank value into "--" so that no list cell is left empty.
	 */
	private String changeStr(String str){
		if(StringUtil.isBlank(str)){
			return "--";
		}
		return str;
	}

	@Override
	public void setView(ResponseBaseInfo responseCommonInfo) {
		if(responseCommonInfo.map != null){
			if(responseCommonInfo.listInfo != null){
				
				for (int i = 0; i < responseCommonInfo.listInfo.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				String deal_time1 = responseCommonInfo.listInfo.get(i).get("tranDate");
				// The transaction date is parsed and reformatted with DateUtil's default format,
				// then stored under "payment_symbol", which the adapter shows in
				// tv_payment_symbol. It is not passed through changeStr.
				String deal_time2 = DateUtil.formatDate(DateUtil.parseDate(deal_time1));
				map.put("payment_symbol", deal_time2);
				map.put("payAccount", changeStr(responseCommonInfo.listInfo.get(i).get("payAccount")));
				map.put("account_name", changeStr(responseCommonInfo.listInfo.get(i).get("recAccount")));
				map.put("receivable_account_name", changeStr(responseCommonInfo.listInfo.get(i).get("recAccountName")));
				map.put("amount", changeStr(responseCommonInfo.listInfo.get(i).get("tranAmt")));
				// The transaction type is shown in the tv_remain view.
				map.put("remain", changeStr(responseCommonInfo.listInfo.get(i).get("tranType")));
				map.put("remark", changeStr(responseCommonInfo.listInfo.get(i).get("remark")));
				// The raw state code is turned into display text through Common.getBundle with the
				// "tranState" key before the blank check.
				map.put("summary", changeStr(Common.getBundle("tranState", responseCommonInfo.listInfo.get(i).get("tranState"))));
				pageList.add(map);
			}
			// Refreshes the adapter only after the whole page has been appended, then lets the
			// base class update its paging state.
			sa.notifyDataSetChanged();
			setConfigList();
			}
		}
	}

	@Override
	public RequestBaseInfo getRequestBaseInfo() {
		String startDate = getIntent().getStringExtra("startDate");
		String endDate = getIntent().getStringExtra("endDate");
		String accountNo = getIntent().getStringExtra("AccountNo");
		String tranState = getIntent().getStringExtra("tranState");
		
		// The startDate and endDate extras must be present. They arrive with dashes and are sent
		// as digit-only strings.
		startDate = startDate.replaceAll("-", "");
		endDate = endDate.replaceAll("-", "");

		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String,String>();
		}
		rbi.messageID = "lwhwcdkiBYIqaXwUUDOa";
		rbi.customerId = AccountInfo.accountMap.get("customerId");
		rbi.log_opType = "4";
		rbi.trxCode = "001006";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("beginDate", startDate);
		rbi.map.put("endDate", endDate);
		// The inherited pageNo and pageItemSize decide which slice of results this request asks
		// for.
		rbi.map.put("turnPageBeginPos", String.valueOf(pageNo));
		// This can be "" for "all" or null if the state spinner never reported a selection.
		rbi.map.put("tranState", tranState);
		rbi.map.put("turnPageShowNum", String.valueOf(pageItemSize));
		return rbi;
	}
	
	
}
