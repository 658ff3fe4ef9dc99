/*
 * Shows a paged list of records for the date range and state passed in through the launching
 * intent, and opens a detail screen when a row is tapped. onCreate binds an adapter over the
 * inherited pageList. getRequestBaseInfo builds the query, including the inherited page size and
 * position. setView reformats each returned row in place, appends it, and refreshes the list. Rows
 * therefore accumulate in pageList across pages, and both the adapter and the click listener read
 * that list by position.
 */
package com.gallalin.ui.aa.record_query;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityRecordQueryInput extends ActivityBasePageListView {

	private ListView lv_aa_recordquery_list;
	private String startDate;
	private String endDate;
	private String tranState;
	private ArrayList<HashMap<String, String>> list; 
	private HashMap<String, String> InputDataMap;
	
	final int SHOW_NUM = 10;   //每页显示10条
	
	private String flagLogin = null;							
	private SimpleAdapter simpleAdapter = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_recordquery_list);
		
        setTitle(this.getResources().getString(R.string.AA_SKJLCX));
        
		setBtnTitleRight();
		setBtnBack();
		initView();
	}
	
	private void initView() {
		initPageView(R.id.lv);
		
		flagLogin = getIntent().getStringExtra("flagLogin");
		// InputDataMap must be present in the intent, because its three criteria are read at once
		// and reused by every page request in getRequestBaseInfo.
		InputDataMap = (HashMap<String, String>) getIntent().getSerializableExtra("InputDataMap");
		
		startDate = InputDataMap.get("startDate");
		endDate = InputDataMap.get("endDate");
		tranState = InputDataMap.get("tranState");
		
		//列表数据适配器
        simpleAdapter = new SimpleAdapter(this,pageList,R.layout.lv_aa_record_query_item,new String[]{"startDate","payUse","totalAmt","succAmt","orderStateCN"},new int[]{R.id.tv_startTime,R.id.tv_reason,R.id.tv_should_amt,R.id.tv_have_amt,R.id.tv_order_state});
        // The adapter binds five keys of each pageList row to the item views, so setView must add
        // orderStateCN and the formatted fields before a row is displayed.
        mListView.setAdapter(simpleAdapter);
	}
	
	//设置AA记录数据
	public void setView(ResponseBaseInfo responseCommonInfo) {		
		
		// A null response, or one with no rows, leaves pageList, the click listener and the list
		// unchanged.
		if ( responseCommonInfo!=null && responseCommonInfo.listInfo!=null && responseCommonInfo.listInfo.size()>0 ) {
			
			for (int i = 0; i < responseCommonInfo.listInfo.size(); i++) {
				
				// Each row map is rewritten in place: orderState becomes a display label, and
				// startDate and both amounts are reformatted. The same map is then appended to
				// pageList.
				responseCommonInfo.listInfo.get(i).put("orderStateCN",getOrderState(responseCommonInfo.listInfo.get(i).get("orderState")));
				responseCommonInfo.listInfo.get(i).put("startDate",DateUtil.parseDateStr(responseCommonInfo.listInfo.get(i).get("startDate")));
				responseCommonInfo.listInfo.get(i).put("totalAmt",Common.amountFormat(responseCommonInfo.listInfo.get(i).get("totalAmt")));
				responseCommonInfo.listInfo.get(i).put("succAmt",Common.amountFormat(responseCommonInfo.listInfo.get(i).get("succAmt")));
				// The blank check runs after formatting, so a succAmt that formats to blank is
				// shown as "--".
				if(StringUtil.isBlank(responseCommonInfo.listInfo.get(i).get("succAmt"))){
					responseCommonInfo.listInfo.get(i).put("succAmt", "--");
				}
				pageList.add(responseCommonInfo.listInfo.get(i));
			}
			//添加各条记录点击事件
	        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	
				// The listener is set again on every non-empty page. position indexes directly
				// into the accumulated pageList, so the tapped row is sent to the detail screen
				// along with the original criteria.
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					Intent intent = new Intent();
		        	intent.putExtra("RecordQueryInputMap", pageList.get(position));
		        	intent.putExtra("InputDataMap", InputDataMap);
					intent.setClass(TLApplication.currentActivity, ActivityRecordQueryDetail.class);
					startActivityForResult(intent,11);
					
				}
	        });
	        
	        simpleAdapter.notifyDataSetChanged(); //通知listView更新数据
	        setConfigList();

	        return;
		}
	}

	@Override
	public RequestBaseInfo getRequestBaseInfo() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		
		rbi.messageID = "hucGdqhDyKBdORJBjmxB";  //每个Request要设置一个
		rbi.customerId = AccountInfo.accountMap.get("customerId");
		rbi.log_opType = "4";
		rbi.trxCode = "017001";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		
		rbi.map.put("beginDate", startDate);
		rbi.map.put("endDate", endDate);
		rbi.map.put("orderState", tranState);
		// pageItemSize and pageNo come from the base class, which lets this same method build the
		// request for every page.
		rbi.map.put("turnPageShowNum", pageItemSize+"");
		rbi.map.put("turnPageBeginPos", pageNo+"");
		
		return rbi;
	}
	
	/* 根据返回值确定AA支付状态 */ 
	private String getOrderState(String orderState){
		// Only "0" (activity in progress) and "1" (activity expired) get a label; any other code,
		// such as "2", gives an empty string.
		String orderStateCN = "";
		
		if("0".equals(orderState)){
			orderStateCN = "活动进行中";
		}else if("1".equals(orderState)){
			orderStateCN = "活动已过期";
		}
		
		return orderStateCN;
	}
	
	/**
	 * Back goes through goback, and returning true consumes every key, not only Back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
