/*
 * Shows a paged list of large-value transaction records for the date range, state and type passed
 * in the launching intent, and opens a detail screen for a tapped row. The base page-list class
 * drives paging: it asks getRequestBaseInfo for each page's request and passes the reply to
 * setView. setView formats the rows into pageList for the SimpleAdapter and keeps the raw rows in
 * arr. When the static backResume flag is set, onResume empties both lists and fetches again from
 * page one.
 */
package com.gallalin.ui.query_service.large_order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>代码功能描述:大额交易记录明细查询界面<p>
 */
public class ActivityQueryLargeRecodeDetail extends ActivityBasePageListView {
	
	String turnPageShowNum = "";
	String turnPageTotalNum = "";
	String turnPageFlag = "1";
	int witchPage = 1;
	int totalPage = 0;
	//交易状态
	String tranState = "";

	/**
	 * Raw server rows, kept in the same order as their formatted copies in pageList, so a list
	 * position picks the unformatted row sent to the detail screen; null until the first reply
	 * arrives.
	 */
	private ArrayList<HashMap<String, String>> arr = null;
	private SimpleAdapter simpleAdapter = null;
	/** 是否需要进行界面的刷新，boolean值，当为true时刷新界面，反之则不 */
	public static boolean backResume = false;

	/** 
	* 方法名: onCreate
	* 功   能： 初始化界面布局信息
	* 参   数：@param savedInstanceState
	* 返 回 值: void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_large_record_detail);
		// 初始化所有最基本的界面的Title
		setTitle(getResources().getString(R.string.QUERY_ACCOUNT_LARGER_RECORD_DETAIL));
		// 返回按钮事件
		setBtnBack();
		setBtnTitleRight();
		// The flag is static and outlives this instance; clearing it here keeps the first onResume
		// from refetching.
		backResume = false;
		
		initView();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh runs once each time the flag is set: both lists are emptied, paging restarts
		// at page 1, the adapter is told the list is empty, and page 1 is requested again before
		// the flag is cleared.
		if (backResume) {
			//清空界面的列表数据
			pageNo = 1;
			pageList.clear();
			arr.clear();
			// hasMoreData is false only when page 1 is also the last page, e.g. pageCount 1; any
			// other pageCount lets further pages load.
			hasMoreData = (pageNo == pageCount)?false:true;
			setConfigList();
			if (simpleAdapter != null) {
				simpleAdapter.notifyDataSetChanged();
			}
			requestListData();
			backResume = false;
		}
	}
	
	private void initView() {
		// Keys and view ids pair by position: tranDate to tv_deal_time, payAccount to
		// tv_receivable_account, recAccount to tv_account_name, recAccountName to
		// tv_account_name2, tranAmt to tv_payment_symbol and tranState to tv_amount.
		simpleAdapter = new SimpleAdapter(this, pageList, R.layout.query_large_order_item,
				new String[]{"tranDate", "payAccount", "recAccount", "recAccountName", "tranAmt", "tranState"}, 
				new int[]{R.id.tv_deal_time,R.id.tv_receivable_account,R.id.tv_account_name,
				R.id.tv_account_name2,R.id.tv_payment_symbol,R.id.tv_amount});
		initPageView(R.id.lv);
		mListView.setAdapter(simpleAdapter);

	}

	/**
	 * 方法名: getArrMapList
	 * 功   能：将服务器来的数据处理
	 * 参   数：@param responseBaseInfo
	 * 返 回 值: void
	 */
	
	private void getArrMapList(ResponseBaseInfo responseBaseInfo) {
		// The first reply's list becomes arr itself, and later pages are appended, so arr grows in
		// step with pageList.
		if (arr == null) {
			arr = responseBaseInfo.listInfo;
		} else {
			arr.addAll(responseBaseInfo.listInfo);
		}
		// Each row is copied into a display map: the date is reformatted to yyyy-MM-dd, the amount
		// goes through Common.amountFormat, the state is translated by Common.getBundle, and any
		// value that ends up blank is shown as --.
		for (int i = 0; i < responseBaseInfo.listInfo.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();

			
			String str = responseBaseInfo.listInfo.get(i).get("tranDate");
			String formattedDate = DateUtil.formatDate(DateUtil.parseDate(str), "yyyy-MM-dd");
			map.put("tranDate", changeStr(formattedDate));
			
			String amount = Common.amountFormat(responseBaseInfo.listInfo.get(i).get("tranAmt"));
			map.put("tranAmt", changeStr(amount));
			
			map.put("payAccount", changeStr(responseBaseInfo.listInfo.get(i).get("payAccount")));
			
			map.put("recAccount", changeStr(responseBaseInfo.listInfo.get(i).get("recAccount")));
			map.put("tranState", changeStr(Common.getBundle("tranState", responseBaseInfo.listInfo.get(i).get("tranState"))));
			map.put("recAccountName", changeStr(responseBaseInfo.listInfo.get(i).get("recAccountName")));
			pageList.add(map);
			
			
		}
		
	}
	/**
	 * 方法名: changeStr
	 * 功   能：返回字符串，空白时返回--
	 * 参   数：@param str
	 * 返 回 值: String
	 */
	private String changeStr(String str) {
		return StringUtil.isBlank(str)?"--":str;
	}

	/**
	 * 方法名: setView
	 * 功   能： 对listView进行事件添加
	 * 参   数：@param responseCommonInfo
	 * 返 回 值: void
	 */
	@Override
	public void setView(ResponseBaseInfo responseCommonInfo) {
		// 首先要判断服务器返回的map是否为null，如果不为null时，则页面的list才进行加载
		if (null != responseCommonInfo.map && responseCommonInfo.listInfo != null) {
			// Rows are added only when the reply carries both map and listInfo; otherwise this
			// page changes nothing on screen.
			getArrMapList(responseCommonInfo);
			// The listener is set again on every page. It sends the raw row from arr, not the
			// formatted pageList copy, to the detail screen with request code 11.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				//设置listView的每条数据项需要添加的动作
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("map", arr.get(position));
					intent.setClass(ActivityQueryLargeRecodeDetail.this, ActivityQueryLargeOrderDetailComplete.class);
					startActivityForResult(intent, 11);
				}
			});
			simpleAdapter.notifyDataSetChanged();
			setConfigList();
		}
	}


	/** 
	* 方法名: getRequestBaseInfo
	* 功   能： 组装大额交易记录查询的请求信息
	* 参   数：@return 
	* 返 回 值: RequestBaseInfo
	 */
	@Override
	public RequestBaseInfo getRequestBaseInfo() {
		// The filters are read again from the launching intent for each page request; startDate
		// and endDate must be present, since replaceAll is called on them.
		String startDate = getIntent().getStringExtra("startDate");
		String endDate = getIntent().getStringExtra("endDate");
		tranState = getIntent().getStringExtra("tranState");
		
		
		Common.log("----------------tranState:"+tranState);
		String orderType = getIntent().getStringExtra("orderType");
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "QSmFOKoBxaJjGqYOMHrg";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		// 添加trxCode
		rbi.trxCode = "001003";
		// 添加上下页的时候所需要的请求查询交易明细
		rbi.map.put("beginDate", startDate.replaceAll("-", ""));
		// Every '-' is removed from both dates before they are sent.
		rbi.map.put("endDate", endDate.replaceAll("-", ""));
		// The base class's pageNo is sent as the begin position, and pageItemSize as the number of
		// rows to return.
		rbi.map.put("turnPageBeginPos", pageNo + "");
		rbi.map.put("turnPageShowNum", pageItemSize + "");
		rbi.map.put("tranState", tranState);
		rbi.map.put("tranType", orderType);
		return rbi;

	}

}
