/*
 * Lets the user pick one of six recent bill months and fetches that month's credit card bill for
 * the account in the "account" extra. The chosen month is held in date as a "yyyy-MM"-style string
 * and shortened to four characters just before sending. A reply with both map and listInfo opens
 * ActivityCreditCardHistoryBillList with the header map, the first list page, the account and the
 * month.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;

/**信用卡历史帐单查询 */
public class ActivityCreditCardHistoryBill extends ActivityBase {
	/**
	 * Selected month: it starts as the newest entry and is replaced on each popup pick, and the
	 * request rewrites it in place to its short form.
	 */
	private String date = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_historybill);
		init();
	}
	
	private void init(){
		setBtnBack();
		setTitle("历史账单查询");
		final TextView sp_bill_date = (TextView) findViewById(R.id.sp_bill_date);
		String[] CHECK_TIME = new String[6];
		for(int i=0; i<CHECK_TIME.length; i++) {
			// Entry i is the current date moved back one month and then i more, cut to its first
			// seven characters, so the list runs from last month back through five earlier months,
			// newest first.
			CHECK_TIME[i] = DateUtil.formatDate(DateUtil.addMonth(DateUtil.addMonth(DateUtil.getCurrentDate(), -1), -i));
			CHECK_TIME[i] = CHECK_TIME[i].substring(0, 7);
		}
		final ArrayList<String> list = new ArrayList<String>();
		for(String value: CHECK_TIME){
			list.add(value);
		}
		date = list.get(0);
		sp_bill_date.setText(date);
		
		// The popup shows this same list, so position indexes directly into it.
		initPopWindow(this, "请选择账单月份", 0, list, new onItemClick() {
			@Override
			public void onItemClickListener(String data, int position) {
				date=list.get(position);
				sp_bill_date.setText(date);
			}
		});
		
		//账单日期
		sp_bill_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
		
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//历史交易明细查询
				requestCreditCardHistoryQuery(getIntent().getStringExtra("account"));
			}
		});
	}
	
	/**历史明细查询*/
	private void requestCreditCardHistoryQuery(final String accountNum){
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
		
		// Turns a value like "2024-03" into "2403" (characters 2-3 plus 5-6). A value already
		// shortened by an earlier request has length 4 and is left alone, so repeating the query
		// sends the same month.
		if(date != null && date.length() >= 7){
			date = new StringBuilder().append(date.substring(2, 4)).append(date.substring(5, 7)).toString();
		}
		rbi.map.put("billMonth", date);
		rbi.map.put("option", "L");
		rbi.map.put("flag", "0");
		// Empty paging fields ask for the first page; the list page later fills them from its last
		// row to fetch further pages.
		rbi.map.put("password", "");
		rbi.map.put("pageFlag", "");
		rbi.map.put("checkDate", "");
		rbi.map.put("posDate", "");
		rbi.map.put("posTime", "");
		rbi.map.put("serialNo", "");
		requestBankBase(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// A reply that lacks map or listInfo only stops the loading indicator and leaves
				// the user on this page.
				if(responseBaseInfo.map!=null && responseBaseInfo.listInfo != null){
					Intent intent = new Intent();
					intent.putExtra("accountNum", accountNum);
					// date now holds the four-character form; the list page's length >= 7 check
					// lets it through unchanged when that page builds its own requests.
					intent.putExtra("date", date);
					intent.putExtra("map", responseBaseInfo.map);
					intent.putExtra("listInfo", responseBaseInfo.listInfo);
					intent.setClass(ActivityCreditCardHistoryBill.this, ActivityCreditCardHistoryBillList.class);
					startActivityForResult(intent, 11);
				}
			}
		});
	}
	
}
