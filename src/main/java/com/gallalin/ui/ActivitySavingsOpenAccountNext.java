/*
 * Shows a confirmation screen for opening a savings deposit from the transfer details in the
 * launching intent's "map" extra. It asks the server for the interest that deposit would earn,
 * then sends the open-account request when the user confirms. One HashMap is shared by the
 * display, both requests and the next screen. The interest callback writes "interest" into that
 * map, so the map forwarded to ActivitySavingsOpenAccountComplete carries it only if that reply
 * arrived before the confirm tap.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

public class ActivitySavingsOpenAccountNext extends ActivityBase {

	/**
	 * Kept as a field because the interest callback, outside showTextView, writes the formatted
	 * interest into it.
	 */
	private TextView tv_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_open_account_next);

		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.SAVINGS_OPEN_ACCOUNT));
		setBtnBack();
		setBtnTitleRight();

		// Keys read later are interestMode, outTransferAccount, transferType, transferAmount and
		// beginDate; a missing key reaches the views and requests as null.
		final HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("map");
		
		// Runs before the interest request so that tv_count is assigned before the response
		// callback can write to it.
		showTextView(map);
		
		//请求利率
		requestinterestRate(map);

	}

	private void showTextView(final HashMap<String, String> map) {
		
		TextView tv_out_account = (TextView) findViewById(R.id.tv_out_account);
		TextView tv_save_type = (TextView) findViewById(R.id.tv_save_type);
		TextView tv_out_amount = (TextView) findViewById(R.id.tv_out_amount);
		TextView tv_payType = (TextView) findViewById(R.id.tv_payType);
		
		// The raw codes from the map are passed with a category key to Common.getBundle to get
		// display text; the amount goes through Common.amountFormat instead.
		tv_payType.setText(Common.getBundle("InterestMode", map.get("interestMode")));
		tv_out_account.setText(map.get("outTransferAccount"));
		tv_save_type.setText(Common.getBundle("bsnType", map.get("transferType")));	
		tv_out_amount.setText(Common.amountFormat(map.get("transferAmount")));
		
		tv_count = (TextView) findViewById(R.id.tv_count);
		
		
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes the same map the interest callback fills, so the open request
						// sees whatever interest has arrived by the time of the tap.
						requestOpenAccount(map);
					}
				});	
		
	}

	// 请求利率
	private void requestinterestRate(final HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		String beginDate = map.get("beginDate");
		String bsnType = map.get("transferType");
		// Creates the parameter map if the new request has none, so the puts below cannot hit a
		// null map.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "JxBZNTSkHbFVRrMfRihL";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "011001";
        rbi.map.put("opType", "2");
        rbi.map.put("custType", "1");
        rbi.map.put("currencyType", "01");
        rbi.map.put("bsnType", bsnType);
        rbi.map.put("tranAmt", map.get("transferAmount"));
        rbi.map.put("rateMode", "1");
        rbi.map.put("beginDate", beginDate);
        // The end date is derived from the start date and the deposit type, not read from the
        // intent.
        rbi.map.put("endDate", DateUtil.getEndDate(beginDate, bsnType));
        rbi.map.put("payAccount", map.get("outTransferAccount"));
        rbi.map.put("interestMode", map.get("interestMode"));
        // The opening branch is derived from the paying account number.
        rbi.map.put("openNode", Common.getOpenBranch(map.get("outTransferAccount")));
		
        // The loading indicator shown here is dismissed inside the callback once a reply with a
        // map arrives.
        Common.showLoading(ActivitySavingsOpenAccountNext.this);
		
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							tv_count.setText(Common
									.amountFormat(responseBaseInfo.map
											.get("interest")));
							// Stores the interest back into the shared map so the confirm step and
							// the next screen receive it along with the original entries.
							map.put("interest", responseBaseInfo.map.get("interest"));
							Common.cancelLoading();
						}
					}
				});
	}
	
	// 请求开户
		private void requestOpenAccount(final HashMap<String, String> map) {
			RequestBaseInfo rbi = new RequestBaseInfo();
			if (rbi.map == null) {
				rbi.map = new HashMap<String, String>();
			}
			rbi.messageID = "ugXbxTlylBksMLgPludf";
			rbi.goSecurity = false;
			
			rbi.appKey = UserInfo.appKey;
			rbi.customerId = UserInfo.SSID;
			rbi.log_opType = "11";
			rbi.trxCode = "011001";
			rbi.defaultCaType = UserInfo.defaultCaType;
			rbi.map.put("bsnType", map.get("transferType"));
			rbi.map.put("payAccount", map.get("outTransferAccount"));
			rbi.map.put("tranAmt", map.get("transferAmount"));
			rbi.map.put("channelFlag","IB");
			rbi.map.put("subChannel", "0");
			rbi.map.put("direction", "A");
			rbi.map.put("isAutoBack", "0");
			rbi.map.put("interestMode", map.get("interestMode"));
			

	        Common.showLoading(ActivitySavingsOpenAccountNext.this);
			
			RequestManager.getInstance().requestBaseInfo(rbi,
					new IHandleResponse() {
						@Override
						public void handleResponse(ResponseBaseInfo responseBaseInfo) {
							// On a reply with a map, forwards the whole map and also
							// transferAmount as its own extra, starting the completion screen with
							// request code 11.
							if (responseBaseInfo.map != null) {
								Common.cancelLoading();
								Intent intent = new Intent();
								intent.putExtra("map", map);
								intent.putExtra("transferAmount", map.get("transferAmount"));
								intent.setClass(ActivitySavingsOpenAccountNext.this,
										ActivitySavingsOpenAccountComplete.class);
								startActivityForResult(intent, 11);
							}
						}
					});
		}

}
