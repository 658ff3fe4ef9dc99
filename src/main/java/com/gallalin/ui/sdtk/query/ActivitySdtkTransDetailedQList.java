/*
 * Loads transfer records page by page through the base paging list and shows them with a
 * SimpleAdapter. getRequestBaseInfo builds each page request from the static requestInfo prepared
 * by ActivitySdtkTransDetailedQuery and changes only the page number, so that screen must fill
 * requestInfo before this one starts. setView parses each response and appends one row map per
 * record to listLoan. It appends the same record to listItem, which keeps the two lists
 * index-aligned, then refreshes the adapter.
 */
package com.gallalin.ui.sdtk.query;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.response.ResponseTransactionListInfo;
import com.gallalin.sdtk.response.TransactionItem;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * page:转账明细查询列表
 */

public class ActivitySdtkTransDetailedQList extends ActivityBasePageListView
{
	private ArrayList<HashMap<String,String>> listLoan = null;
	private SimpleAdapter sa = null;
	private ArrayList<TransactionItem> listItem = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_trans_details_query_list);
		this.setTitle(this.getResources().getString(R.string.SDTK_TRANS_DETAILED_QUERY));
		this.setBtnBack();
		this.setBtnTitleRight();
		listLoan = new ArrayList<HashMap<String,String>>();
		listItem = new ArrayList<TransactionItem>();
		requestType = false;
		this.initPageView(R.id.lv_sdtk_trans_list);
		// Keys and view ids pair up by position, so both arrays must keep the same order and
		// length.
		sa = new SimpleAdapter(this, listLoan, R.layout.lv_query_sdtk_trans_item, 
				new String[]{"jysj", "jymc", "zczh", "skzh", "skhm", "jyje", "jyqd"}, 
				new int[]{R.id.tv_jysj, R.id.tv_jymc, R.id.tv_zczh, R.id.tv_skzh, R.id.tv_skhm, R.id.tv_jyje, R.id.tv_jycd});
		mListView.setAdapter(sa);
	}
	
	@Override
	public void setView(ResponseBaseInfo responseBaseInfo) 
	{
		ResponseTransactionListInfo info = ResponseTransactionListInfo.parseMap(responseBaseInfo.map, responseBaseInfo.listInfo);
		for(int i = 0; i < info.listItem.size(); i++)
		{
			TransactionItem item = info.listItem.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("jysj", StringUtil.changeStr(item.transferTime));
			// When the counterparty account equals the transfer-out account, the receiver column
			// shows item.cardNo, with its name looked up through Common.getAccountNameByNo;
			// otherwise it shows the record's own counterparty number and name.
			if(StringUtil.isNotBlank(item.OppAccNum) && item.OppAccNum.equals(item.TRANSCARDNO))
			{
				map.put("skzh", StringUtil.changeStr(item.cardNo));
				map.put("skhm", StringUtil.changeStr(Common.getAccountNameByNo(item.cardNo)));
			}
			else
			{
				map.put("skzh", StringUtil.changeStr(item.OppAccNum));
				map.put("skhm", StringUtil.changeStr(item.OppName));
			}
			map.put("jymc", StringUtil.changeStr(item.TransName));
			map.put("zczh", StringUtil.changeStr(item.TRANSCARDNO));
			map.put("jyje", StringUtil.changeStr(item.transferSum));
			map.put("jyqd", StringUtil.changeStr(item.TxnChl));
			
			// Rows are only appended, never cleared here, so each new page adds to the rows
			// already shown.
			listLoan.add(map);
			listItem.add(item);
		}
		sa.notifyDataSetChanged();
		this.setConfigList();
	}
	
	@Override
	public RequestBaseInfo getRequestBaseInfo() 
	{
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "FmrpFwuTrnyJMbItKDjr";
		UserInfo.currMsgId = "FmrpFwuTrnyJMbItKDjr";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "012005";
		rbi.log_opType = "4";
		// Only the page number changes between requests; card, dates and page size stay as they
		// were set on the query screen.
		ActivitySdtkTransDetailedQuery.requestInfo.PageNum = pageNo;
		rbi.map = ActivitySdtkTransDetailedQuery.requestInfo.getMap();
		Common.showLoading(this);
		return rbi;
	}
}
