/*
 * Lists only the settled loans from the "loanMapList" intent extra. getArrMap reformats each
 * entry's dates and keeps the entries whose balance truncates to zero. It maps their fields to the
 * eight keys that initView's SimpleAdapter binds to the row's text views.
 */
package com.gallalin.ui.personalload;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人贷款明细 已结清
 */
public class ActivityLoanOfMyselfComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_myself_complete);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.LOAN_OF_MINE_COMPLETE));
		setBtnBack();
		ListView lv_loan_of_mine = (ListView) findViewById(R.id.lv_loan_complete);
		SimpleAdapter sa = new SimpleAdapter(
				this, 
				getArrMap(), 
				R.layout.lv_loan_complete_item, 
				new String[] { "loan_receipt", "loan_amount", "loan_time", "end_time","loan_remain", "interest_rate", "loan_type", "loan_state" }, 
				new int[] { R.id.tv_loan_receipt, R.id.tv_loan_amount, R.id.tv_loan_time, R.id.tv_end_time, R.id.tv_loan_remain, R.id.tv_interest_rate, R.id.tv_loan_type, R.id.tv_loan_state });
		lv_loan_of_mine.setAdapter(sa);
	}
	
	private ArrayList<HashMap<String,String>> getArrMap(){
		ArrayList<HashMap<String,String>> arrMap = new ArrayList<HashMap<String,String>>();
		// Requires the "loanMapList" extra, as sent by ActivityLoanOfMyselfNext's title button;
		// without it arr is null.
		ArrayList<HashMap<String,String>> arr  = (ArrayList<HashMap<String,String>>) getIntent().getSerializableExtra("loanMapList");
		for (int i = 0; i < arr.size(); i++) {
			// Balance is parsed as a double and cast to int before the comparison, so "0.00"
			// becomes 0.0, then 0, then "0", and the loan counts as settled; a non-numeric balance
			// makes parseDouble throw.
			String balance = Integer.toString((int)Double.parseDouble(arr.get(i).get("balance")));
			String startDate = DateUtil.formatDate(DateUtil.parseDate(arr.get(i).get("startDate")));
			String endDate = DateUtil.formatDate(DateUtil.parseDate(arr.get(i).get("endDate")));
			if ("0".equals(balance)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("loan_receipt", arr.get(i).get("contractNo"));
				map.put("loan_amount", arr.get(i).get("contractAmt"));
				map.put("loan_time", startDate);
				map.put("end_time", endDate);
				// The row shows the raw balance string, not the truncated value used for the
				// filter.
				map.put("loan_remain", arr.get(i).get("balance"));
				map.put("interest_rate", arr.get(i).get("interest"));
				map.put("loan_type", Common.getBundle("loanType", arr.get(i).get("type")));
				map.put("loan_state", arr.get(i).get("status"));
				arrMap.add(map);
			}
		}
		return arrMap;
	}
}
