/*
 * Shows the bank-card transaction history for one electronic account, whose number arrives as the
 * "accountNo" extra. onCreate binds the views and an adapter over mlistBankInfo, then requests
 * transaction 001008 for that account. On an "ec" of "0" the returned rows are appended and the
 * adapter refreshed; otherwise the "em" message is shown. initView has to run first because the
 * response handler uses the adapter.
 */
package com.gallalin.ui.eletronic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.BankInfoAdapter;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 银行卡流水查询
 */
public class ActivityEletronicBankCardStatus extends ActivityBase {
	
	private BankInfoAdapter adapter;
	/**
	 * Handed to the adapter in initView; the response handler appends into it and then notifies
	 * the adapter.
	 */
	private List<HashMap<String, String>> mlistBankInfo = new ArrayList<HashMap<String,String>>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.eletronic_bankinfo);
		initView();
		String accountNo = getIntent().getStringExtra("accountNo");
		requestBankCard(accountNo);
	}
	
	private void initView() {
		setBtnBackForBg(R.drawable.back_eletric);
		// The home button opens ActivityIndex directly instead of going back.
		setBtnRightForBg(R.drawable.home_eletronic,new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivityEletronicBankCardStatus.this, ActivityIndex.class);
				startActivity(intent);
			}
		});
		setTitle("银行卡流水");
		TextView tvEleAc = (TextView) findViewById(R.id.eletronic_ac);
		tvEleAc.setText(getIntent().getStringExtra("accountNo"));
		ListView lvBankInfo = (ListView) findViewById(R.id.lv_bankinfo);
		adapter = new BankInfoAdapter(mlistBankInfo, this);
		lvBankInfo.setAdapter(adapter);
	}
	
	public void requestBankCard(String accountNo) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "eQZeRaUzhnDEKyVcBAYj";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "001008";
		rbi.log_opType = "4";
		// The account number is the only request parameter; a missing extra sends null.
		rbi.map.put("accountNo", accountNo);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				if("0".equals(responseBaseInfo.map.get("ec"))) {
					// Rows are appended without clearing, so each call adds to what is already
					// listed.
					mlistBankInfo.addAll(responseBaseInfo.listInfo);
					adapter.notifyDataSetChanged();
				}else {
					Common.showHintDialog(ActivityEletronicBankCardStatus.this, responseBaseInfo.map.get("em"));
				}
			}
		});
	}
}
