/*
 * Shows one booking, passed in as the "orderDetailMap" extra, and lets the user cancel it.
 * initVariable must run before initView because it binds the views and loads the map that initView
 * reads. The button opens a two-button confirmation, and only onSubmit sends the cancel request. A
 * response whose "ec" is "0" opens ActivityBranchOrderRevocationResult with the booking's actCode.
 */
package com.gallalin.ui.branch.query;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

import java.util.HashMap;

public class ActivityBranchOrderRevocation extends ActivityBase {
	
	private TextView tv_bank_name,tv_id,tv_time,tv_date,tv_business;
	private Button btn_what;
	HashMap<String, String> orderDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.query_order_detail);
		super.setTitle(getResources().getString(R.string.MYORDER));
		
		
		super.setBtnBack();
		super.setBtnTitleRight();
	
		initVariable();
		
		initView();
	}

	private void initVariable() {
		
		tv_id = (TextView) findViewById(R.id.tv_id_order);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name_order);
		tv_time = (TextView) findViewById(R.id.tv_time_order);
		tv_date = (TextView) findViewById(R.id.tv_date_order);
		tv_business = (TextView) findViewById(R.id.tv_business_order);
		
		btn_what=(Button)findViewById(R.id.btn_what_order);
		
		// The screen needs this extra: it is the HashMap put in by ActivityBranchOrderQuery, and
		// every field below is read from it.
		orderDetail = (HashMap<String, String>) getIntent().getSerializableExtra("orderDetailMap");
	}

	private void initView() {
		tv_id.setText(orderDetail.get("actCode"));
		tv_bank_name.setText(orderDetail.get("branchName"));
		tv_time.setText(orderDetail.get("bookTime"));
		// "bookDateFormat" is present only because ActivityBranchOrderQuery added it before
		// passing the map on.
		tv_date.setText(orderDetail.get("bookDateFormat"));
		tv_business.setText(orderDetail.get("businessName"));
		
		btn_what.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Common.showDoubleBtnDialog(ActivityBranchOrderRevocation.this, getResources().getString(R.string.ORDERCANCEL_NOTICE) , new Common.mCustomDialogCallBack() {
					
					@Override
					public void onSubmit(Dialog dialog) {
						requestOrderCancel();

					}
					
					// Choosing cancel in the confirmation dialog closes it without sending
					// anything.
					@Override
					public void onCancle() {
						
					}
				});
			}
		});
	}

	private void requestOrderCancel() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "laqyvDGbMWRZSIraVeuc";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey=AccountInfo.accountMap.get("appKey");
		rbi.log_opType = "4";
		rbi.trxCode = "016002";
		
		// The booking is identified by branchNo, the raw unformatted bookDate and actCode, all
		// copied from the passed map.
		rbi.map.put("branchNo", orderDetail.get("branchNo"));
		rbi.map.put("bookDate", orderDetail.get("bookDate"));
		rbi.map.put("actCode", orderDetail.get("actCode"));
		Common.showLoading(ActivityBranchOrderRevocation.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						if (responseBaseInfo.map == null)
							return;
						// For a null map or any other "ec", the only effect is that the loading
						// indicator is removed.
						if ("0".equals(responseBaseInfo.map.get("ec"))) {
							Intent intent=new Intent();
							intent.putExtra("actCode", orderDetail.get("actCode"));
							intent.setClass(TLApplication.currentActivity, ActivityBranchOrderRevocationResult.class);
							// Started from TLApplication.currentActivity, using the same request
							// code 11 that opened this screen.
							TLApplication.currentActivity.startActivityForResult(intent,
									11);
						}

					}

				});
	}
}
