/*
 * Lists the branches passed in the "branchList" extra by name and address, and opens
 * ActivityNetCheckDetail for the tapped row with that row's map and the unchanged "netPointFlag"
 * extra.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @功能描述：网点列表
 * ================================================
 */
public class ActivityNetCheckList extends ActivityBase {
	private ArrayList<HashMap<String,String>> branchList;	
	private ListView lvNetPoint;
	private String netPointFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_check_page_list);
		setTitle("网点列表");
		setBtnBack();
		setBtnTitleRight();
		initView();
	}
	private void initView() {
		lvNetPoint = (ListView) findViewById(R.id.lvNetPoint);
		branchList = (ArrayList<HashMap<String,String>>)getIntent().getSerializableExtra("branchList");
		netPointFlag = getIntent().getStringExtra("netPointFlag");
		//listiterm查询列表
		SimpleAdapter adapter = new SimpleAdapter(this, branchList, R.layout.lv_commen_list_item1, 
				new String[] {"branchName","address"}, new int[] {R.id.tv_query_item,R.id.tv_query_address});
	
		lvNetPoint.setAdapter(adapter);
		lvNetPoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The adapter is backed by this same branchList, so the click position indexes it
				// directly.
				HashMap<String,String> map =  branchList.get(position);
				Intent intent=new Intent();
				intent.putExtra("map", map);
				// The flag is passed on as received, so the detail screen picks the bank or ATM
				// table from it.
				intent.putExtra("netPointFlag", netPointFlag);// 0银行 1 ATM
				intent.setClass(ActivityNetCheckList.this, ActivityNetCheckDetail.class);
				startActivity(intent);
			}
		});
	}
	
}
