/*
 * Loads and lists the disbursement records of one contract. onCreate reads contractNo from the
 * intent's map and sends one request with transaction code 007001. The callback closes the loading
 * dialog, rewrites each record's recState, tranDate and transferSum into display form in place,
 * and hands the list to showInfo. showInfo binds seven fields per row through a SimpleAdapter.
 * Back either reopens ActivityLoanOfMyselfResult, carrying the flagLogin extra, or calls goback.
 */
package com.gallalin.ui.stzf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.personalload.ActivityLoanOfMyselfResult;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityLoanToInfoQuery extends ActivityBase {

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_to_info_query);
		setTitle(getResources().getString(R.string.LOAN_OF_MINE));
		setBtnBack();
		setBtnTitleRight();

		// The intent must carry the map extra; ResquestLoanToInfo calls map.get on it directly.
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

		ResquestLoanToInfo(map);
	}

	/**
	 * 查询放款明细
	 */
	protected void ResquestLoanToInfo( HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();

		rbi.messageID = "BZoyOczYchzQkeIKtPJi";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode ="007001";

		rbi.map.put("contractNo", map.get("contractNo"));

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Loading closes before the list check, so it is dismissed even when no records
				// come back.
				Common.cancelLoading();

				// When listInfo is null, showInfo is never called and no adapter is attached.
				if (responseBaseInfo.listInfo != null) {

					ArrayList<HashMap<String, String>> list = responseBaseInfo.listInfo;

					for (int i = 0; i < list.size(); i++) {
						// Each record is overwritten under its own keys, so the adapter's key list
						// in showInfo picks up the display values; recState becomes the value
						// Common.getBundle returns for the "stzfState" group.
						String recState = Common.getBundle("stzfState", list.get(i).get("recState"));
						String tranDate = DateUtil.parseDateStr(list.get(i).get("tranDate"));
						String transferSum = Common.amountFormat(list.get(i).get("transferSum"));

						list.get(i).put("recState", recState);
						list.get(i).put("tranDate", tranDate);
						list.get(i).put("transferSum", transferSum);

					}
					showInfo(list);
				}

			}
		});
	}

	protected void showInfo(ArrayList<HashMap<String, String>> listInfo) {

		// listView is looked up here, so the field stays null until the first reply that carries a
		// list.
		listView = (ListView) this.findViewById(R.id.lv_loan_to);

		// SimpleAdapter pairs keys with view ids by position, so both arrays must keep the same
		// order and length.
		SimpleAdapter sa = new SimpleAdapter(this, listInfo, R.layout.loan_to_info_query_item,
                new String[] {
                        "serialNo",
                        "recAccount",
                        "recAccountName",
                        "recState",
                        "recBankName",
                        "transferSum",
                        "tranDate" },
                        new int[] {
                        R.id.tv_serialNo,
                        R.id.tv_recAccount,
                        R.id.tv_recAccountName,
                        R.id.tv_recState,
                        R.id.tv_recBankName,
                        R.id.tv_transferSum,
                        R.id.tv_tranDate });

		   listView.setAdapter(sa);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a non-blank flagLogin extra, Back opens ActivityLoanOfMyselfResult with the
            // flag; otherwise it calls goback. Every key is consumed.
            if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			String flagLogin = getIntent().getStringExtra("flagLogin");

			Intent intent = new Intent();
			intent.putExtra("flagLogin",flagLogin);

			intent.setClass(ActivityLoanToInfoQuery.this, ActivityLoanOfMyselfResult.class);
			startActivity(intent);
		} else {
			goback();
		}}
		return true;
	}

}
