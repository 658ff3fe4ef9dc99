/*
 * Fetches the current customer's branch bookings and lists them. onCreate calls requestMyOrders,
 * whose callback replaces orderList with the response's listInfo and calls initView only when the
 * "ec" value is "0". initView either shows a one-button "no records" dialog that goes back, or
 * adds a formatted date to each order and binds the list. Tapping an order passes its map as a
 * Serializable extra to ActivityBranchOrderRevocation, started with request code 11.
 */
package com.gallalin.ui.branch.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityBranchOrderQuery extends ActivityBase{
	private ArrayList<HashMap<String, String>> orderList;
	private ListView lv_branch_order;
	private String flagLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.query_branch_order);
		super.setTitle(getResources().getString(R.string.MYORDER));
		super.setBtnTitleRight();
		
		flagLogin=getIntent().getStringExtra("flagLogin");
			super.setBtnBack();
		lv_branch_order=(ListView)findViewById(R.id.lv_branch_order);
		// Starts empty because initView runs only from the response callback, so the list has no
		// adapter until a successful reply arrives.
		orderList=new ArrayList<HashMap<String,String>>();
		
		UserInfo.jumplogo = 0;
		requestMyOrders();
	}
	
	private void initView()
	{
		if(orderList == null || orderList.size() == 0){
			Common.showOneBtnDialog(ActivityBranchOrderQuery.this, "查询无记录！",  new Common.onSubmitClickListener() {
				
				@Override
				public void onSubmitClick() {
					goback();
				}
			});
			return;
		}
		for(int i = 0, length = orderList.size(); i < length; i++)
		{
			// Adds "bookDateFormat" by parsing "bookDate" with DateUtil and formatting it again.
			// Both the list adapter and the revocation screen read this key for the date.
			orderList.get(i).put("bookDateFormat", DateUtil.formatDate(DateUtil.parseDate(orderList.get(i).get("bookDate"))));
		}
		SimpleAdapter sa=new SimpleAdapter(this, orderList, R.layout.lv_query_order_item, new String[]{"actCode","branchName","bookTime","bookDateFormat","businessName"}, 
				new int[]{R.id.tv_id,R.id.tv_bank_name,R.id.tv_time,R.id.tv_date,R.id.tv_business});
		lv_branch_order.setAdapter(sa);
		
		lv_branch_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent();
				// HashMap is Serializable, so the map travels whole, and the receiving screen
				// casts the extra back to HashMap<String, String>.
				intent.putExtra("orderDetailMap", (Serializable)orderList.get(arg2));
				intent.setClass(TLApplication.currentActivity, ActivityBranchOrderRevocation.class);
				
				startActivityForResult(intent, 11);
			}
		});
	}
	
	private void requestMyOrders() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "FSKAkXoXCfLBudgDFiFA";
		rbi.log_opType = "4";
		rbi.trxCode = "016002";
		// The customer id and the "cstNo" parameter both carry UserInfo.SSID.
		rbi.customerId = UserInfo.SSID;
		rbi.appKey=AccountInfo.accountMap.get("appKey");
		rbi.map.put("cstNo", UserInfo.SSID);

		Common.showLoading(ActivityBranchOrderQuery.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						if (responseBaseInfo.map != null) {
							// For a null map or any other "ec", only the loading indicator is
							// dismissed and the list stays empty.
							if ("0".equals(responseBaseInfo.map.get("ec"))) {
								orderList = responseBaseInfo.listInfo;
								Common.cancelLoading();
								initView();
								return;
							}
						} 						
						
					}
				});

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
			// Returning true reports every key as handled, so no default key processing follows;
			// the back key also runs goback().
			return true;
	}
}
