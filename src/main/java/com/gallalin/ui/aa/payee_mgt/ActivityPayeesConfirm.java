/*
 * Lists payees in a ListView and opens ActivityAcceptConfirm when any row is tapped. The rows come
 * from getList, which builds them in this class without a network call. AAPayeeAdapter binds them
 * with the lv_aa_payee_item layout. initData must run first so that initView has the ListView to
 * attach the adapter and click listener to.
 */
package com.gallalin.ui.aa.payee_mgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.AAPayeeAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.ui.aa.accept.ActivityAcceptConfirm;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: ActivityPayeesConfirm
 * @Description: 付款人管理界面1-payees list
 */
public class ActivityPayeesConfirm extends ActivityBase implements
		BusinessService {
	private ListView lv_aa_payee_mgt_query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_payee_mgt_query);
		setTitle(getResources().getString(R.string.AA_SKRWH));
		setBtnBack();
		setBtnTitleRight();
		initData();
		initView();
	}

	@Override
	public void initView() {
		AAPayeeAdapter aaPayeeAdapter = new AAPayeeAdapter(getList(),
				ActivityPayeesConfirm.this, R.layout.lv_aa_payee_item);
		lv_aa_payee_mgt_query.setAdapter(aaPayeeAdapter);

		lv_aa_payee_mgt_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(TLApplication.currentActivity,
						ActivityAcceptConfirm.class);
				// The tapped position is not passed on, so every row opens the same confirm
				// screen, and this class does not read the result for code 11.
				startActivityForResult(intent, 11);
			}
		});
	}

	@Override
	public void initData() {
		lv_aa_payee_mgt_query = (ListView) findViewById(R.id.lv_aa_payee_mgt_query);
	}

	/**
	 * Builds five maps keyed customerNameCN and mobileNo; for example i = 3 gives "张三3" and
	 * "13800000003".
	 */
	private ArrayList<HashMap<String, String>> getList() {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < 5; i++) {
			HashMap<String, String> personMap = new HashMap<String, String>();
			personMap.put("customerNameCN", "张三" + i);
			personMap.put("mobileNo", "1380000000"+i);
			list.add(personMap);
		}

		return list;
	}
}
