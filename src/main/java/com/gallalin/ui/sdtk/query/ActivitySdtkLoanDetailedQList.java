/*
 * Shows a paged list of loans for a card. getRequestBaseInfo builds the request for the current
 * pageNo from the static ActivitySdtkLoanDetailedQuery.requestInfo and shows loading. setView
 * parses a reply into LoanItem objects and appends one row map per item to listLoan. A
 * SimpleAdapter binds those row maps to the list view set up by initPageView.
 */
package com.gallalin.ui.sdtk.query;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.response.LoanItem;
import com.gallalin.sdtk.response.ResponseLoanListInfo;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 随贷通贷款明细列表
 */
public class ActivitySdtkLoanDetailedQList extends ActivityBasePageListView {
	/**
	 * Rows are only appended, never cleared here, so each page's loans are added after the ones
	 * already shown.
	 */
	private ArrayList<HashMap<String, String>> listLoan;
	private SimpleAdapter sa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_load_details_query_list);
		setTitle(getResources().getString(R.string.SDTK_LOAN_DETAILED_QUERY));
		setBtnBack();
		setBtnTitleRight();
		listLoan = new ArrayList<HashMap<String, String>>();
		requestType = false;
		initPageView(R.id.lv_sdtk_details_list);
		// Keys map in order to view IDs, for example "jjbh" to tv_jjbh and "sumLoanAmt" to
		// tv_sumloanqmt. setView must put the same key strings.
		sa = new SimpleAdapter(this, listLoan, R.layout.lv_query_sdtk_account_item, new String[] { "jjbh", "dkje",
				"qdrq", "dqrq", "dkll", "dkzt", "sumLoanAmt" }, new int[] { R.id.tv_jjbh, R.id.tv_dkje, R.id.tv_qdrq,
				R.id.tv_dqrq, R.id.tv_dkll, R.id.tv_dkzt, R.id.tv_sumloanqmt });
		mListView.setAdapter(sa);
	}

	/**
	 * @param responseBaseInfo
	 * @see com.gallalin.util.ActivityBasePageListView#setView(com.gallalin.response.ResponseBaseInfo)
	 */
	@Override
	public void setView(ResponseBaseInfo responseBaseInfo) {
		ResponseLoanListInfo info = ResponseLoanListInfo.parseMap(responseBaseInfo.map, responseBaseInfo.listInfo);
		for (int i = 0; i < info.listItem.size(); i++) {
			LoanItem item = info.listItem.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("jjbh", item.DebitNo);
			map.put("dkje", item.contractAmt);
			map.put("qdrq", item.LoanDateGrant);
			map.put("dqrq", item.LoanDateLine);
			map.put("dkll", item.LoanRate);
			map.put("dkzt", item.status);
			map.put("sumLoanAmt", item.sumLoanAmt);
			listLoan.add(map);
		}
		// The adapter is notified once after the whole page is appended, then setConfigList from
		// the base class runs.
		sa.notifyDataSetChanged();
		setConfigList();
	}

	/**
	 * @return
	 * @see com.gallalin.util.ActivityBasePageListView#getRequestBaseInfo()
	 */
	@Override
	public RequestBaseInfo getRequestBaseInfo() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "QnrcKKydAfOeYWqXBrqn";
		// The message ID is also stored in the static UserInfo.currMsgId.
		UserInfo.currMsgId = "QnrcKKydAfOeYWqXBrqn";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "012004";
		rbi.log_opType = "4";
		// Only PageNum is changed here. The other query criteria come from the shared requestInfo,
		// which ActivitySdtkLoanDetailedQuery must fill before this list opens.
		ActivitySdtkLoanDetailedQuery.requestInfo.PageNum = pageNo;
		rbi.map = ActivitySdtkLoanDetailedQuery.requestInfo.getMap();
		Common.showLoading(this);
		return rbi;
	}
}
