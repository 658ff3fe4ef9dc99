/*
 * Shows one booked cardless withdrawal from the "map" extra and lets the user cancel it.
 * showTextView fills the fields and shows the cancel button only for state "0" or "3". Pressing
 * that button opens a confirmation dialog; its submit callback calls OrderRevoke, which sends a
 * cancel request with trade code 014002 and the row's flowNo and channel. When the reply's "ec" is
 * "0", ActivityCardlessCashRevoke is opened with the same map.
 */
package com.gallalin.ui.wkqx;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

/**
 * 预约交易详情
 * */
public class ActivityCardlessCashQueryOrderDetail extends ActivityBase {

	/**
	 * Kept as a field so showTextView, which runs after the listener is set, can make it visible.
	 */
	private Button btn_cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cardless_cash_query_order_detail);
		this.setTitle(this.getResources().getString(R.string.CARDLESS_CASH_QUERY));

		this.setBtnBack();
		this.setBtnTitleRight();
		
		initView();
	}
	
	private void initView(){
		// This is the row map from the list screen, with the display labels next to the codes.
		final HashMap<String, String> map = (HashMap<String, String>)getIntent().getSerializableExtra("map");
		
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog's cancel callback does nothing, so declining leaves the booking and
				// the screen unchanged.
				Common.showDoubleBtnDialog(ActivityCardlessCashQueryOrderDetail.this,
						"您确认撤销该笔预约吗？",
						new Common.mCustomDialogCallBack() {

							@Override
							public void onSubmit(Dialog dialog) {
								// Passes the same map captured in initView, so the cancel request
								// and the result screen use the row shown here.
								OrderRevoke(map);
							}

							@Override
							public void onCancle() {
							}
						});
			}
		});
		
		showTextView(map);
	}
	
	/**
	 * Description:预约交易撤销
	 */
	protected void OrderRevoke(final HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)		
			rbi.map = new HashMap<String, String>();
		rbi.messageID="NLWNjOSjSHatOlvbjrOO";
		// customerId and appKey come from AccountInfo.accountMap, unlike the booking request,
		// which takes them from UserInfo.
		rbi.customerId=AccountInfo.accountMap.get("customerId");
		rbi.log_opType="4";
		rbi.trxCode="014002";
  	 	rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.map.put("cstNo",UserInfo.session_customerId);
  	 	rbi.map.put("flowNo",map.get("flowNo"));
		// Sends the raw channel code from the row, not the display label channelName.
		rbi.map.put("channel", map.get("channel"));
	  	Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Loading is cancelled for every reply; only ec "0" moves on, and any other result
				// leaves the user on this screen with nothing shown here.
				Common.cancelLoading();
				if("0".equals(responseBaseInfo.map.get("ec"))){
					Intent intent = new Intent();
					intent.putExtra("map",map);
					intent.setClass(ActivityCardlessCashQueryOrderDetail.this, ActivityCardlessCashRevoke.class);
					startActivityForResult(intent, 11);
				}
			}
		});
  	 	
	}

	/**
	 * Description:显示预约交易详情
	 * **/
	private void showTextView(HashMap<String, String> map){
		TextView tv_accountNo = (TextView)findViewById(R.id.tv_accountNo);
		TextView tv_transferSum = (TextView)findViewById(R.id.tv_transferSum);
		TextView tv_succAmt = (TextView)findViewById(R.id.tv_succAmt);
		TextView tv_transferDate = (TextView)findViewById(R.id.tv_transferDate);
		TextView tv_transferTime = (TextView)findViewById(R.id.tv_transferTime);
		TextView tv_channel = (TextView)findViewById(R.id.tv_channel);
		TextView tv_state = (TextView)findViewById(R.id.tv_state);
		
		tv_accountNo.setText(map.get("accountNo"));
		tv_transferSum.setText(Common.amountFormat(map.get("transferSum")));
		tv_succAmt.setText(Common.amountFormat(map.get("succAmt")));
		// transferDate arrives as yyyyMMdd and is shown as yyyy-MM-dd.
		tv_transferDate.setText(DateUtil.formatTime(map.get("transferDate"),"yyyyMMdd","yyyy-MM-dd"));
		tv_transferTime.setText(DateUtil.formatTime2hms(map.get("transferTime")));
		tv_channel.setText(map.get("channelName"));
		// The state code is turned into display text through the "orderState" bundle.
		tv_state.setText(Common.getBundle("orderState",
				map.get("state")));
		
		// Only states "0" and "3" can be cancelled; for all others the button keeps the visibility
		// set by the layout.
		if("0".equals(map.get("state"))||"3".equals(map.get("state"))){
			
			btn_cancel.setVisibility(View.VISIBLE);
		}
	}
}
