/*
 * Lists bank branches for a transfer payee. It reads bankCode, cityCode and openBank from the
 * "map" extra, queries matching branches, and shows each entry's bankName. Tapping a row opens
 * ActivityTransferAccountInteraBank for result with request code 11, passing that row's map as
 * "bankMap" and flagLogin "0".
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 转账开户行列表
 */
public class ActivityTransferAccountBankList extends ActivityBase { 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bank_list);
		setBtnBack();
		setTitle("开户行");
		setBtnTitleRight();
		requestGetCity();
	}

	private void showListView(ResponseBaseInfo responseBaseInfo){
		// Declared final because the click listener captures it. The clicked position indexes the
		// same list the adapter displays.
		final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		ListView lv_open_bank = (ListView) findViewById(R.id.lv_open_bank);
		
		// Only the bankName key of each entry is bound to the row's text view.
		SimpleAdapter sa = new SimpleAdapter(this, arrMap, R.layout.lv_open_bank_item, new String[]{"bankName"}, new int[]{R.id.tv_openbankname});
		lv_open_bank.setAdapter(sa);
		lv_open_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				HashMap<String, String> bankMap = arrMap.get(position);
				
				Intent intent = new Intent();
				intent.putExtra("flagLogin", "0");
				intent.putExtra("bankMap", bankMap);
				intent.setClass(ActivityTransferAccountBankList.this, ActivityTransferAccountInteraBank.class);
				startActivityForResult(intent,11);
			}
		});
	}
	
	private void requestGetCity() {
		// Unchecked cast; a missing extra makes the map lookups below throw a
		// NullPointerException.
		HashMap<String,String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "PIPLlbmyIJrqBQYXTbSD";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "003002";
		// The server's bankType parameter takes the caller's bankCode value, and bankName takes
		// openBank.
		rbi.map.put("bankType", map.get("bankCode"));
		rbi.map.put("cityCode", map.get("cityCode"));
		rbi.map.put("bankName", map.get("openBank"));
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The loading dialog is dismissed and the list shown only when the reply has
				// listInfo; otherwise the dialog stays open.
				if (responseBaseInfo.listInfo != null) {
					Common.cancelLoading();
					showListView(responseBaseInfo);
				}
			}
		});
	}
}
