/*
 * Lists the transfer records handed over by the detail screen. Each record from the "responseList"
 * extra is reduced to a time, a type label and a formatted amount, and a SimpleAdapter binds those
 * three values to one list row per record.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

//紫金卡 银行证券转账明细结果 
public class ActivitySilverCardBankToBondDetailResult extends ActivityBase {
	/**
	 * Holds the list read from the intent; it must be present, because its size is read without a
	 * null check.
	 */
	ArrayList<HashMap<String, String>> responseList;
	ListView lv_bank_to_bond_detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_card_bank_to_bond_detail_result);
		setTitle(getResources().getString(R.string.SILVER_CARD_DEAL_DETAIL));
		setBtnBack();
		setBtnTitleRight();
		lv_bank_to_bond_detail = (ListView) findViewById(R.id.lv_bank_to_bond_detail);
		initView();
	}
	//更新UI，填充ListView数据
	private void initView() {
		// From-keys and view ids are matched by position: deal_time goes to tv_deal_time,
		// deal_type to tv_deal_type, and deal_amount to tv_deal_amount.
		SimpleAdapter sa = new SimpleAdapter(this,getArrMap(),R.layout.lv_bank_to_bonk_detail_item,new String[]{"deal_time","deal_type","deal_amount"},
				new int[]{R.id.tv_deal_time,R.id.tv_deal_type,R.id.tv_deal_amount});
		lv_bank_to_bond_detail.setAdapter(sa);
	}	
	//整理数据，储存在Arraylist中
	@SuppressWarnings("unchecked")
	private ArrayList<HashMap<String, String>> getArrMap() {
		responseList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("responseList");
		ArrayList<HashMap<String, String>> arrMap = new ArrayList<HashMap<String, String>>();
		int size = responseList.size();
		for(int i = 0;i < size;i ++) {
			HashMap<String, String> map = new HashMap<String, String>();
			String deal_time = "";
			// A blank transferDate leaves the time empty instead of being parsed.
			if(StringUtil.isNotBlank(responseList.get(i).get("transferDate"))) {
				deal_time = DateUtil.formatDate(DateUtil.parseDate(responseList.get(i).get("transferDate")));
			}
			String deal_type = "";
			if(StringUtil.isNotBlank(responseList.get(i).get("transferType"))) {
				deal_type = responseList.get(i).get("transferType");
				// Type "1" becomes the bank-to-securities label and "2" the securities-to-bank
				// label. Any other non-blank code is shown as received, and a blank one as an
				// empty string.
				if("1".equals(deal_type)) {
					deal_type = "银行转证券";
				} else if("2".equals(deal_type)) {
					deal_type = "证券转银行";
				}
			}
			
			map.put("deal_time", deal_time);
			map.put("deal_type", deal_type);
			// transferSum goes to Common.amountFormat without the blank check used for the two
			// fields above.
			map.put("deal_amount", Common.amountFormat(responseList.get(i).get("transferSum")));
			arrMap.add(map);
		}
		return arrMap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback();
		}
		return true;
	}
}
