/*
 * Shows the branches held in CommonInfo.branchList in a ListView. Before binding, it adds to each
 * branch map a "queue" text built from that branch's regular and VIP waiting counts. Tapping a row
 * stores that branch's map in the shared CommonInfo.branchDetailMap field and opens
 * ActivityBranchOrderInput.
 */
package com.gallalin.ui.branch.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.CommonInfo;
import com.gallalin.ui.ActivityBase;

import java.util.HashMap;

public class ActivityBranchQueryList extends ActivityBase{
	private ListView lvNetPoint_List = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.branch_page_list);
		super.setTitle(getResources().getString(R.string.BRANCHORDER));
		
		super.setBtnBack();
		super.setBtnTitleRight();

		lvNetPoint_List = (ListView) super.findViewById(R.id.lvNetPoint_List);
		
		initView();
	}

	private void initView() {
		
		// Changes the shared maps in place, so the "queue" key stays in CommonInfo.branchList
		// afterwards. For example, commonWait "3" and vipWait "1" give "普通3人  VIP1人", and running
		// this again overwrites the same key.
		for(int i=0; i<CommonInfo.branchList.size();i++){
			CommonInfo.branchList.get(i).put("queue", "普通"+CommonInfo.branchList.get(i).get("commonWait")+"人  VIP"+CommonInfo.branchList.get(i).get("vipWait")+"人");
		}
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(TLApplication.currentActivity, CommonInfo.branchList, R.layout.lv_branchorder_list_item, new String[] { "branchName","address","queue" },
				new int[] { R.id.tv_query_item, R.id.tv_query_address , R.id.tv_query_queue});
		lvNetPoint_List.setAdapter(simpleAdapter);

		// when watching one branch list
		lvNetPoint_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The row position indexes branchList directly because the adapter is backed by
				// that same list, so positions match one to one.
				HashMap<String, String> chosenBranch = CommonInfo.branchList.get(arg2);

				
				CommonInfo.branchDetailMap = chosenBranch;
				
				Intent intent = new Intent();
				intent.setClass(TLApplication.currentActivity, ActivityBranchOrderInput.class);
				startActivity(intent);
				
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return false;
	}
}
