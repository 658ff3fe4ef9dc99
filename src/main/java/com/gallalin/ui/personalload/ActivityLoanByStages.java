/*
 * Fills the stages list from the rows built in getArrMap and opens the stage detail for a tapped
 * row. The adapter binds each row's keys to item views by position, and the click handler reads
 * the tapped row back from the same adapter.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists loans paid by stages. Each tap opens the stage detail screen of the row's contract with
 * request code 11.
 */
public class ActivityLoanByStages extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_by_stages);
		initView();
	}
	
	private void initView(){
		setTitle(getResources().getString(R.string.LOAN_BY_STAGES));
		setBtnBack();
		ListView lv_loan_by_stages = (ListView)findViewById(R.id.lv_loan_by_stages);
		// The key array and the view id array pair up by position ("loan_receipt" to
		// tv_loan_receipt, "loan_amount" to tv_loan_amount and so on), so both must keep the same
		// length and order.
		final SimpleAdapter sa = new SimpleAdapter(this,getArrMap(),
				R.layout.lv_loan_of_mine_item,new String[]{"loan_receipt","loan_amount",
				"loan_time","end_time","loan_remain","interest_rate","loan_type","loan_state"},
				new int[]{R.id.tv_loan_receipt,R.id.tv_loan_amount,R.id.tv_loan_time,R.id.tv_end_time,
				R.id.tv_loan_remain,R.id.tv_interest_rate,R.id.tv_loan_type,R.id.tv_loan_state});
		lv_loan_by_stages.setAdapter(sa);
		lv_loan_by_stages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The detail reads the contract number from "loanMap"; the row holds it as its receipt.
				HashMap<String, String> loanMap = new HashMap<String, String>();
				// getItem returns the row map given to the adapter, so "loan_receipt" here is the
				// same value shown in the row.
				loanMap.put("contractNo", ((HashMap<String, String>) sa.getItem(position)).get("loan_receipt"));
				intent.putExtra("loanMap", loanMap);
				intent.setClass(ActivityLoanByStages.this, ActivityLoanByStagesResult.class);
				startActivityForResult(intent, 11);
			}
		});
	}
	
	/**
	 * Builds eight rows whose keys have to match the key array passed to the adapter in initView.
	 */
	private ArrayList<HashMap<String,String>> getArrMap(){
		ArrayList<HashMap<String,String>> arrMap = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> map = new HashMap<String, String>();
		for(int i = 0; i < 8; i++){
			map.put("loan_receipt", "00000001");
			map.put("loan_amount", "100000");
			map.put("loan_time", "2012-12-12");
			map.put("end_time", "2014-12-12");
			map.put("loan_remain", "50000");
			map.put("interest_rate", "10%");
			map.put("loan_type", "普通贷款");
			map.put("loan_state", "逾期");
			arrMap.add(map);
		}
		return arrMap;
	}

}
