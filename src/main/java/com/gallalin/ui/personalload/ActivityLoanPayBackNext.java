/*
 * Lists the loans passed in the launching Intent's "loanMapList" extra and opens the repayment
 * entry screen for whichever loan is tapped. onCreate sets the layout and calls initView. initView
 * binds a SimpleAdapter over the rows built by getArrMap, which copies each loan's fields under
 * the adapter's column keys. The click listener reads the same extra again and looks the loan up
 * by the tapped position. That lookup works because getArrMap adds exactly one row per loan, in
 * list order.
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

public class ActivityLoanPayBackNext extends ActivityBase {
	/**
	 * 贷款清单列表
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_pay_back_next);

		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 设置标题名称
		setTitle(getResources().getString(R.string.LOAN_PAY_BACK));

		// 返回按钮
		setBtnBack();

		// 初始化listView是里使用SimpleAdapter进行适配
		ListView lv_loan_pay_back = (ListView) findViewById(R.id.lv_loan_pay_back);
		// The from-keys and the view ids pair by index: "loan_receipt" fills tv_loan_receipt, and
		// so on up to "loan_state" into tv_loan_state. A new column needs an entry in both arrays
		// and a matching put in getArrMap.
		SimpleAdapter sa = new SimpleAdapter(this, getArrMap(),
				R.layout.lv_loan_pay_back_item, new String[] { "loan_receipt",
						"loan_amount", "loan_time", "end_time", "loan_remain",
						"interest_rate", "loan_type", "loan_state" },
				new int[] { R.id.tv_loan_receipt, R.id.tv_loan_amount,
						R.id.tv_loan_time, R.id.tv_end_time,
						R.id.tv_loan_remain, R.id.tv_interest_rate,
						R.id.tv_loan_type, R.id.tv_loan_state });
		lv_loan_pay_back.setAdapter(sa);

		// 列表点击监听
		lv_loan_pay_back.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 获取当前所点击的列表项的参数
				ArrayList<HashMap<String, String>> loanMapList = (ArrayList<HashMap<String, String>>) getIntent()
						.getSerializableExtra("loanMapList");

				// The row position equals the index into loanMapList because getArrMap keeps the
				// loans in their original order with one row each.
				HashMap<String, String> loanMap = loanMapList.get(position);

				HashMap<String, String> accountMap = (HashMap<String, String>) getIntent()
						.getSerializableExtra("accountMap");

				// 利用意图实现跳转
				Intent intent = new Intent();
				// The chosen loan and the unchanged "accountMap" extra are passed on under the
				// keys that ActivityLoanPayBackfNextIn reads.
				intent.putExtra("loanMap", loanMap);
				intent.putExtra("accountMap", accountMap);
				intent.setClass(ActivityLoanPayBackNext.this,
						ActivityLoanPayBackfNextIn.class);
				startActivityForResult(intent, 11);
			}

		});

	}

	/**
	 * 获取贷款信息
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<HashMap<String, String>> getArrMap() {
		ArrayList<HashMap<String, String>> arrMap = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> loanMapList = (ArrayList<HashMap<String, String>>) getIntent()
				.getSerializableExtra("loanMapList");
		// The caller must put "loanMapList" in the Intent, because the loop calls size() on it
		// directly. An empty list gives an empty ListView.
		for (int i = 0; i < loanMapList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Each row copies the loan's fields (contractNo, contractAmt, startDate, endDate,
			// balance, interestRate, type, status) under the key names the adapter binds.
			map.put("loan_receipt", loanMapList.get(i).get("contractNo"));
			map.put("loan_amount", loanMapList.get(i).get("contractAmt"));
			map.put("loan_time", loanMapList.get(i).get("startDate"));
			map.put("end_time", loanMapList.get(i).get("endDate"));
			map.put("loan_remain", loanMapList.get(i).get("balance"));
			map.put("interest_rate", loanMapList.get(i).get("interestRate"));
			map.put("loan_type", loanMapList.get(i).get("type"));
			map.put("loan_state", loanMapList.get(i).get("status"));
			arrMap.add(map);
		}
		return arrMap;
	}

}
