/*
 * Shows the product interest-rate list that the calling screen puts into the intent under
 * "interstList", one map per row, through CdsInterestListAdapter.
 */
package com.gallalin.ui.cds.buy;

import android.os.Bundle;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CdsInterestListAdapter;
import com.gallalin.ui.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 利率详情
 */
public class ActivityCdsInterstList extends ActivityBase {
	private ListView lv_cds_interest_listinfo;
	private ArrayList<HashMap<String, String>> arrMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cds_interest_listinfo);
		setTitle("产品利率详情");
		setBtnBack();
		setBtnTitleRight();
		initView();
	}
	private void initView(){
		lv_cds_interest_listinfo = (ListView) findViewById(R.id.lv_cds_interest_listinfo);
		//获取利率列表
		arrMap = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("interstList");
		CdsInterestListAdapter adapter = new CdsInterestListAdapter(this, arrMap);
		lv_cds_interest_listinfo.setAdapter(adapter);
	}
}
