/*
 * Paged list of repayment records. getRequestBaseInfo builds the request for page pageNo from the
 * parameters that ActivitySdtkPaybackDetailedQuery stored in its static requestInfo, so that
 * screen must have run setRequestData first. setView parses each reply and appends its records to
 * the adapter's rows, so pages accumulate rather than replace each other.
 */
package com.gallalin.ui.sdtk.query;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.response.PaybackItem;
import com.gallalin.sdtk.response.ResponsePaybackListInfo;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 还贷明细查询---列表
 */
public class ActivitySdtkPaybackDetailedQList extends ActivityBasePageListView {

    private SimpleAdapter sa;
    /**
     * Rows for the SimpleAdapter, one map per record, keyed by the same strings listed in
     * onCreate.
     */
    private ArrayList<HashMap<String, String>> listLoan;
    /**
     * Kept index-aligned with listLoan: both get one entry per record in the same loop.
     */
    private ArrayList<PaybackItem> listItem;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.sdtk_paybank_details_query_list);
        
    	// 页面标题
        this.setTitle(this.getResources().getString(R.string.SDTK_PAYBACK_DETAILED_QUERY));
        setBtnBack();
        setBtnTitleRight();
        
        listLoan = new ArrayList<HashMap<String,String>>();
        listItem = new ArrayList<PaybackItem>();
        requestType = false;
        initPageView(R.id.lv_sdtk_paybank_list);
        
        // Each key in the String array fills the view id at the same position in the int array,
        // e.g. "hkje" goes to R.id.tv_hkje.
        sa = new SimpleAdapter(this,
        		listLoan,
        		R.layout.lv_query_sdtk_paybank_item,
        		new String[]{"hkjjbh", "hkje", "hkrq", "paybalamt", "whqbjje", "whqlxje"},
        		new int[]{R.id.tv_hkjjbh, R.id.tv_hkje, R.id.tv_hkrq, R.id.tv_paybalamt, R.id.tv_whqbjje, R.id.tv_whqlxje});
        mListView.setAdapter(sa);
	}

	@Override
	public void setView(ResponseBaseInfo responseBaseInfo) {
		ResponsePaybackListInfo tpl = ResponsePaybackListInfo.parseMap(responseBaseInfo.map, responseBaseInfo.listInfo);
		for(int i = 0; i < tpl.listItem.size(); i++) {
			PaybackItem transItem = tpl.listItem.get(i);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("hkjjbh", transItem.DebitNo);
			map.put("hkje", transItem.BackTxnAmt);
			map.put("hkrq", transItem.TxnDate);
			map.put("paybalamt", transItem.PayBalAmt);
			map.put("whqbjje", transItem.UnpayCapital);
			map.put("whqlxje", transItem.UnpayInterests);

			listLoan.add(map);
			listItem.add(transItem);
		}
		sa.notifyDataSetChanged();
		setConfigList();
	}

	@Override
	public RequestBaseInfo getRequestBaseInfo() {
		RequestBaseInfo rbi = new RequestBaseInfo();
    	if(rbi.map == null) {
    		rbi.map = new HashMap<String, String>();
    	}
    	
    	rbi.messageID 		= "vHDVamgyOmBMccWksAvQ";
    	UserInfo.currMsgId = "vHDVamgyOmBMccWksAvQ";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "012006";
		rbi.log_opType = "4";
		
		// Writes the current page number into the shared requestInfo, so the input screen's object
		// carries the page last requested.
		ActivitySdtkPaybackDetailedQuery.requestInfo.PageNum = pageNo;// 分页的页号
		// Replaces whatever map was set above with the card number, dates and paging fields from
		// requestInfo.
		rbi.map = ActivitySdtkPaybackDetailedQuery.requestInfo.getMap();

	    Common.showLoading(this);
		
		return rbi;
	}

}
