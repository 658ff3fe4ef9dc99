/*
 * Shows every loan from the "loanMapList" intent extra with reformatted dates and the type label
 * from Common.getBundle. Tapping a row opens ActivityLoanOfMyselfResult with that loan's original
 * map. The title button passes the whole list to ActivityLoanOfMyselfComplete, which filters it
 * down to settled loans. getArrMap and initView each read the same extra, so display rows and raw
 * entries line up by position.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人贷款明细 未结清
 */
public class ActivityLoanOfMyselfNext extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_myself_next);
		initView();
	}
	
	private void initView() {
		setTitle(getResources().getString(R.string.LOAN_OF_MINE));
		setBtnBack();
		// Final so the click listeners below can capture it; it holds the unformatted entries that
		// the next screens receive.
		final ArrayList<HashMap<String,String>> loanMapList = (ArrayList<HashMap<String,String>>) getIntent().getSerializableExtra("loanMapList");
		setBtnTitleRight("已结清贷款", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before leaving for the settled-loan list.
				ViewUtil.hideSysKeyboard(ActivityLoanOfMyselfNext.this);
				Intent intent = new Intent();
				intent.putExtra("loanMapList", loanMapList);
				intent.setClass(ActivityLoanOfMyselfNext.this, ActivityLoanOfMyselfComplete.class);
				startActivityForResult(intent, 11);
			}
		});
		ListView lv_loan_of_mine = (ListView) findViewById(R.id.lv_loan_of_mine);
		SimpleAdapter sa = new SimpleAdapter(
				this, 
				getArrMap(), 
				R.layout.lv_loan_of_mine_item, 
				new String[] { "loan_receipt", "loan_amount", "loan_time", "end_time","loan_remain", "interest_rate", "loan_type", "loan_state" }, 
				new int[] { R.id.tv_loan_receipt, R.id.tv_loan_amount, R.id.tv_loan_time, R.id.tv_end_time, R.id.tv_loan_remain, R.id.tv_interest_rate, R.id.tv_loan_type, R.id.tv_loan_state });
		
		lv_loan_of_mine.setAdapter(sa);
		lv_loan_of_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				Intent intent = new Intent();
				
				// Position indexes the raw list because getArrMap adds exactly one display row per
				// entry, in the same order. The result screen gets the original field names, such
				// as startDate and contractAmt, not the display keys.
				HashMap<String, String> loanMap =  loanMapList.get(position);
				intent.putExtra("loanMap", loanMap);
				intent.setClass(ActivityLoanOfMyselfNext.this, ActivityLoanOfMyselfResult.class);
				
				startActivityForResult(intent, 11);
			}
		});
	}
	
	/**
	 * Unlike the settled screen, this applies no balance filter; only the dates and the type are
	 * transformed, and the other fields are copied as received.
	 */
	private ArrayList<HashMap<String,String>> getArrMap(){
		ArrayList<HashMap<String,String>> arrMap = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String,String>> loanMapList = (ArrayList<HashMap<String,String>>) getIntent().getSerializableExtra("loanMapList");
		for (int i = 0; i < loanMapList.size(); i++) {
			String loan_time = DateUtil.formatDate(DateUtil.parseDate(loanMapList.get(i).get("startDate")));
			String end_time = DateUtil.formatDate(DateUtil.parseDate(loanMapList.get(i).get("endDate")));
			String loanType = loanMapList.get(i).get("type");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("loan_receipt", loanMapList.get(i).get("contractNo"));
			map.put("loan_amount", loanMapList.get(i).get("contractAmt"));
			map.put("loan_time", loan_time);
			map.put("end_time", end_time);
			map.put("loan_remain", loanMapList.get(i).get("balance"));
			map.put("interest_rate", loanMapList.get(i).get("interest"));
			map.put("loan_type", Common.getBundle("loanType", loanType));
			map.put("loan_state", loanMapList.get(i).get("status"));
			arrMap.add(map);
		}
		return arrMap;
	}
}
