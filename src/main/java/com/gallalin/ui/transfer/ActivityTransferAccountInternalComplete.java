/*
 * Shows the result of a finished in-bank transfer from the map passed in the intent, and can offer
 * a draw screen. onCreate reads the map, then requestDraw asks the server for draw data using the
 * transfer sum. If that yields a non-blank URL, a second request to that URL runs before initView.
 * Otherwise initView runs at once. Either way the loading is cleared and ll_layout is made visible
 * only after initView.
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityDraw;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivityTransferAccountInternalComplete extends ActivityBase {

	/**
	 * Filled from the "map" extra in onCreate, before requestDraw and initView read it.
	 */
	HashMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_internal_complete);
		setTitle(getResources().getString(
				R.string.TRANSFER_ACCOUNT_INTERNAL_COMPLETE));
		setBtnBackToPlace(ActivityTransferAccount.class);
		setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		requestDraw();
	}
	
	private void requestDraw(){
		// The draw request uses business code 003001 and the transfer sum taken from the map.
		RequestBaseInfo rbi= Common.getRequestDraw("003001", map.get("transferSum"));
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// With a null response map, initView never runs and the loading is not
						// cleared here.
						if (responseBaseInfo.map != null) {
							final String drawURL=Common.getDrawURL(responseBaseInfo.map);
							
							if (StringUtil.isNotBlank(drawURL)) {
								RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
									
									@Override
									public void handleResponse(ResponseBaseInfo responseBaseInfo) {
										initView(drawURL);
										Common.cancelLoading();
										findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
									}
								});
								
							}else{
								initView(drawURL);
								Common.cancelLoading();
								findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}
	
	private void initView(String drawURL) {
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		TextView tv_certificate_num = (TextView) findViewById(R.id.tv_certificate_num);
		TextView tv_collection_name = (TextView) findViewById(R.id.tv_collection_name);
		TextView tv_collection_account = (TextView) findViewById(R.id.tv_collection_account);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		TextView tv_commission = (TextView) findViewById(R.id.tv_commission);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);
		// The draw button is shown only when a URL was obtained.
		if (StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}
		String message = "转账成功!";
		// "0" and "1" pick their own success texts; "2" and any other value keep the default
		// message.
		String transferType = map.get("transferType");//转账类型:0普通转账、1次日转账、2实时转账
		if ("0".equals(transferType)) {
			message = getString(R.string.CommomTransf_CommomSucces);
		} else if ("1".equals(transferType)) {
			message = getString(R.string.CommomTransf_TomorrowSucces);
		}
		tv_complete.setText(message);
		tv_certificate_num.setText(map.get("orderFlowNo"));
		tv_collection_name.setText(map.get("recAccountName"));
		tv_collection_account.setText(map.get("recAccount"));
		tv_money.setText(Common.amountFormat(map.get("transferSum")));
		// A missing chargeFee is shown as a zero fee.
		tv_commission.setText(Common.amountFormat(map.get("chargeFee") == null ? "0.00"
				: map.get("chargeFee")));
		btn_draw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();			
				intent.setClass(ActivityTransferAccountInternalComplete.this, ActivityDraw.class);
				startActivityForResult(intent, 11);
			}
		});
	}

	/**
	 * Back returns to ActivityTransferAccount. Every key is reported as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityTransferAccount.class);
		}
		return true;
	}
}
