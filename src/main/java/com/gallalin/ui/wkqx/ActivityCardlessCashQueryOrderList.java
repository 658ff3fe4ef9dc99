/*
 * Lists booked cardless withdrawals page by page for the date range received from the query
 * screen. ActivityBasePageListView supplies pageList, pageNo, pageItemSize and mListView.
 * getRequestBaseInfo builds each page request from those fields and the date extras, and setView
 * adds display keys to each returned row and appends it to pageList. A SimpleAdapter binds four of
 * those keys to the row layout, and tapping a row opens ActivityCardlessCashQueryOrderDetail with
 * the whole row map.
 */
package com.gallalin.ui.wkqx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description：无卡取现预约记录查询列表
 * **/
public class ActivityCardlessCashQueryOrderList extends ActivityBasePageListView {

	protected ListView lv_query_result;
	protected RelativeLayout rl_top;

	String turnPageShowNum = "";
	String turnPageTotalNum = "";
	String turnPageFlag = "1";
	int witchPage = 1;
	int totalPage = 0;

	private SimpleAdapter sa = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cardless_cash_query_order_result);
		this.setTitle(this.getResources().getString(R.string.CARDLESS_CASH_QUERY));

		this.setBtnBack();
		this.setBtnTitleRight();
		
		initView();
	}
	
	/**
	 * Description:初始化
	 * **/
	private void initView(){
		// The adapter reads the display keys that setView adds (account, amount, summary,
		// channelName), not the raw server keys.
		sa = new SimpleAdapter(this, pageList,
				R.layout.lv_cardless_cash_order_item, new String[] { 
				"account", "amount","summary", "channelName" },
				new int[] { R.id.tv_account, R.id.tv_amount, R.id.tv_summary, R.id.tv_channel });

		// initPageView(R.id.lv) runs before mListView is used on the next line.
		initPageView(R.id.lv);
		mListView.setAdapter(sa);
	}

	@Override
	public void setView(ResponseBaseInfo responseCommonInfo) {
		if (responseCommonInfo.map != null) {
			if (responseCommonInfo.listInfo != null) {
				for(int i = 0;i<responseCommonInfo.listInfo.size();i++){
					Common.amountFormat("");
					// Display keys are added beside the raw ones, so each row keeps accountNo,
					// transferSum, state and channel for the detail screen; blank values become
					// "--" through changeStr.
					responseCommonInfo.listInfo.get(i).put("account",changeStr(responseCommonInfo.listInfo.get(i).get("accountNo")));
					responseCommonInfo.listInfo.get(i).put("amount", changeStr(Common.amountFormat(responseCommonInfo.listInfo.get(i).get("transferSum"))));
					responseCommonInfo.listInfo.get(i).put("summary",changeStr(Common.getBundle("orderState",responseCommonInfo.listInfo.get(i).get("state"))));
					// The channel code is mapped through the "noCardChannel" bundle; the detail
					// screen shows this value as its channel text.
					responseCommonInfo.listInfo.get(i).put("channelName", changeStr(Common.getBundle("noCardChannel", responseCommonInfo.listInfo.get(i).get("channel"))));
					// Rows are appended, so pageList accumulates across pages and list positions
					// match pageList indexes.
					pageList.add(responseCommonInfo.listInfo.get(i));
				}

				// The listener is set again on each page; position indexes pageList, which backs
				// the adapter.
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								HashMap<String, String> map = pageList
										.get(position);
								Intent intent = new Intent();
								intent.putExtra("map", map);
								intent.setClass(ActivityCardlessCashQueryOrderList.this,
										ActivityCardlessCashQueryOrderDetail.class);
								startActivity(intent);
							}
						});

				// The adapter is refreshed after all rows of this page are appended, then
				// setConfigList runs.
				sa.notifyDataSetChanged();
				setConfigList();
			}
		}

	}
	
	@Override
	public RequestBaseInfo getRequestBaseInfo(){
		// The dashed dates from the query screen are sent as yyyyMMdd.
		String startDate = getIntent().getStringExtra("startDate").replaceAll("-", "");
		String endDate = getIntent().getStringExtra("endDate").replaceAll("-", "");
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
			rbi.messageID="uJatRqnepjlwUpMlopnC";
			rbi.customerId=AccountInfo.accountMap.get("customerId");
			rbi.log_opType="4";
			rbi.trxCode="014002";						
			rbi.appKey = AccountInfo.accountMap.get("appKey");
		    rbi.map.put("cstNo", UserInfo.session_customerId);
			rbi.map.put("beginDate", startDate);
			rbi.map.put("endDate", endDate);
			// The page start is pageNo and the page size is pageItemSize, both from the base
			// class.
			rbi.map.put("turnPageBeginPos",
					String.valueOf(pageNo));
			rbi.map.put("turnPageShowNum",
					String.valueOf(pageItemSize));
			// The list query sends channel "0", while the booking request sends "2".
			rbi.map.put("channel", "0");
		return rbi;
	}

	//无卡取现查询结果列表数据，分页显示
	private ArrayList<HashMap<String, String>> getArrMap(
			ResponseBaseInfo responseBaseInfo) {
		// Builds new maps holding only the four display keys; amount here is the raw transferSum
		// without amountFormat, and the channel label is stored under "channel".
		ArrayList<HashMap<String, String>> arrMap = new ArrayList<HashMap<String, String>>();

		ArrayList<HashMap<String, String>> arr = responseBaseInfo.listInfo;
		for (int i = 0; i < arr.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			//changeStr(str)是对为空数据的检测
			map.put("account", changeStr(arr.get(i).get("accountNo")));
			map.put("amount",changeStr(arr.get(i).get("transferSum")));
			map.put("summary",changeStr(Common.getBundle("orderState", arr.get(i).get("state"))));
			map.put("channel", changeStr(Common.getBundle("noCardChannel", arr.get(i).get("channel"))));
			arrMap.add(map);
		}

		return arrMap;
	}
	
	/**
	 * Description:校验字符串是否为空
	 * **/
	private String changeStr(String str){
		// Any value StringUtil.isBlank reports as blank becomes "--"; every other value is
		// returned as is.
		if(StringUtil.isBlank(str)){
			return "--";
		}else{
			return str;
		}
	}
}
