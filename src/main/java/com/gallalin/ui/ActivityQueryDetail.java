/*
 * Paged account-detail screen for trxCode "001002", built like the phone-deal detail screen. After
 * the business check passes, initView binds a SimpleAdapter to pageList. getRequestBaseInfo builds
 * each page request from the Intent extras and the inherited paging fields. setView fills rows
 * with a yyyy-MM-dd date, a text label for the in/out flag, and amounts and balances formatted by
 * Common.amountFormat. A response with a map but no list shows the map's "em" value in a
 * one-button dialog, and confirming it returns to the previous screen.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivityQueryDetail extends ActivityBasePageListView {
	private SimpleAdapter sa = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_detail);
		setTitle(getResources().getString(R.string.QUERY_DETAIL));
		setBtnBack();
		setBtnTitleRight();
		checkIsClose("001002");
	}
	public void checkIsClose(String trxCode){
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null){
					// When the business is closed, the check is given
					// TLApplication.currentActivity and ActivityQueryDueRecord.class.
					if(Common.checkBusinessOpen(responseBaseInfo, TLApplication.currentActivity, ActivityQueryDueRecord.class)){
						initView();
					}
				}
			}
		});
	}
	private void initView() {
		
		initPageView(R.id.lv);
		sa = new SimpleAdapter(this, pageList,
				R.layout.lv_account_detail_item,
				new String[] { "deal_time", "receivable_account", "account_name", "payment_symbol", "amount",  "remain", "summary" }, 
				new int[] { R.id.tv_deal_time, R.id.tv_receivable_account, R.id.tv_account_name, R.id.tv_payment_symbol, R.id.tv_amount, R.id.tv_remain, R.id.tv_summary});
		mListView.setAdapter(sa);
		
	}
	
	/**
	 * Returns "--" for blank input so that every column shows something.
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
				for(int i = 0; i < responseCommonInfo.listInfo.size(); i++){
					HashMap<String, String> map = new HashMap<String, String>();
					String deal_time1 = responseCommonInfo.listInfo.get(i).get("transferDate");
					String deal_time2 = DateUtil.formatDate(DateUtil.parseDate(deal_time1), "yyyy-MM-dd");
					String paymentSymbol = responseCommonInfo.listInfo.get(i).get("inOutFlag");//借贷标志
					// Codes "0", "1" and "2" become the expense, income and two-way labels. Any
					// other non-null code is shown as it is, and a missing one becomes "--"
					// through changeStr.
					if("0".equals(paymentSymbol)){
						paymentSymbol="支出";
					}else if("1".equals(paymentSymbol)){
						paymentSymbol="收入";
					}else if("2".equals(paymentSymbol)){
						paymentSymbol="双向";
					}
					map.put("deal_time", changeStr(deal_time2));
					map.put("payment_symbol", changeStr(paymentSymbol));
					map.put("receivable_account", changeStr(responseCommonInfo.listInfo.get(i).get("recAccount")));
					map.put("account_name", changeStr(responseCommonInfo.listInfo.get(i).get("recAccountName")));
					// The amount and the balance are formatted by Common.amountFormat first, and
					// only that result is checked for blank.
					map.put("amount", changeStr(Common.amountFormat(responseCommonInfo.listInfo.get(i).get("transferSum"))));
					map.put("remain", changeStr(Common.amountFormat(responseCommonInfo.listInfo.get(i).get("balance"))));
					map.put("summary", changeStr(responseCommonInfo.listInfo.get(i).get("remark")));
					pageList.add(map);
				}
				sa.notifyDataSetChanged();
				setConfigList();
			}else{
				// A missing list is treated as an error: the server's "em" text is shown, and
				// pressing the dialog's button calls goback().
				Common.showOneBtnDialog(ActivityQueryDetail.this, responseCommonInfo.map.get("em"), new Common.onSubmitClickListener() {
					@Override
					public void onSubmitClick() {
						ActivityQueryDetail.this.goback();
					}
				});
			}
		}
	}

	@Override
	public RequestBaseInfo getRequestBaseInfo() {
		String startDate = getIntent().getStringExtra("startDate");
		String endDate = getIntent().getStringExtra("endDate");
		// This screen reads the account from the "accountNo" extra, with a lowercase a, so its
		// caller must use that key.
		String accountNo = getIntent().getStringExtra("accountNo");
		
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String,String>();
		}
		rbi.messageID = "pcsdnDJTkRYcUOuoMtmb";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		// customerId comes from UserInfo.SSID here, whereas the phone-deal detail screen takes it
		// from AccountInfo.accountMap.
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "001002";
		rbi.map.put("accountNo", accountNo);
		// The sub-account, account name and password are sent empty, and the cash, currency and
		// flag fields use fixed values on every page request.
		rbi.map.put("subAccountNo", "");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("currencyType", "01");
		rbi.map.put("flag", "0");
		rbi.map.put("accountName", "");
		rbi.map.put("Password", "");
		// The dashes are removed from the dates inline, which requires both date extras to be
		// present.
		rbi.map.put("beginDate", startDate.replaceAll("-", ""));
		rbi.map.put("endDate", endDate.replaceAll("-", ""));
		rbi.map.put("turnPageBeginPos", String.valueOf(pageNo));
		rbi.map.put("turnPageShowNum", String.valueOf(pageItemSize));
		return rbi;
	}
}
