/*
 * Result screen for a transfer within the same bank: it shows the transfer data that the previous
 * screen passed in the "map" extra. First it sends a draw request with trx code "003001" and the
 * transfer amount. If the response yields a non-blank draw URL, it calls that URL and then shows
 * the result with a draw button; otherwise it shows the result right away. The ll_layout container
 * is made visible only after this flow ends. The back key returns to ActivityTransferAccount.
 */
package com.gallalin.ui.generalTransfer;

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
import com.gallalin.ui.transfer.ActivityTransferAccount;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

/**
 * 本行转账完成界面
 */
public class ActivityOwnBankTransferComplete extends ActivityBase {

	/**
	 * Holds the merged transfer data from the previous screen, such as transferSum, orderFlowNo
	 * and chargeFee.
	 */
	HashMap<String, String> map = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_internal_complete);
		setTitle("普通行内转账完成");
		setBtnBackToPlace(ActivityTransferAccount.class);
		setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		requestDraw();
	}
	
	private void requestDraw() {
		// Common.getRequestDraw builds the request from trx code "003001" and the transfer amount.
		RequestBaseInfo rbi = Common.getRequestDraw("003001", map.get("transferSum"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
						    final String drawURL = Common.getDrawURL(responseBaseInfo.map);
							if(StringUtil.isNotBlank(drawURL)){
							    // The third-party response is not inspected; the view is filled
							    // once the call returns.
							    RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
	                                @Override
	                                public void handleResponse(ResponseBaseInfo responseBaseInfo) {
	                                    initView(drawURL);
	                                    Common.cancelLoading();
	                                    findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
	                                }
	                            });
							}else{
							    // Runs with a blank URL, so initView leaves the draw button
							    // hidden.
							    initView(drawURL);
	                            Common.cancelLoading();
	                            findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	private void initView(final String drawURL) {
		TextView tv_complete=(TextView)findViewById(R.id.tv_complete);
		TextView tv_certificate_num=(TextView)findViewById(R.id.tv_certificate_num);
		TextView tv_collection_name=(TextView)findViewById(R.id.tv_collection_name);
		TextView tv_collection_account=(TextView)findViewById(R.id.tv_collection_account);
		TextView tv_money=(TextView)findViewById(R.id.tv_money);
		TextView tv_commission=(TextView)findViewById(R.id.tv_commission);
		Button btn_draw = (Button)findViewById(R.id.btn_draw);
		// The draw button becomes visible only when a non-blank draw URL exists.
		if(StringUtil.isNotBlank(drawURL)){
		    btn_draw.setVisibility(View.VISIBLE);
		}
		
		//提示语句
		String message;
		// A blank transferType gives "转账成功!", "0" gives the CommomSucces string and any other
		// value gives the TomorrowSucces string.
		String transferType = map.get("transferType");
		if (StringUtil.isNotBlank(transferType)) {
			if 	("0".equals(transferType)) {
				message = getString(R.string.CommomTransf_CommomSucces);
			} else {
				message = getString(R.string.CommomTransf_TomorrowSucces);
			}
		} else {
			message = "转账成功!";
		}
		tv_complete.setText(message);
		tv_certificate_num.setText(map.get("orderFlowNo"));
		tv_collection_name.setText(map.get("recAccountName"));
		tv_collection_account.setText(map.get("recAccount"));
		tv_money.setText(Common.amountFormat(map.get("transferSum")));
		// A missing chargeFee is shown as "0.00".
		tv_commission.setText(Common.amountFormat(map.get("chargeFee") == null ? "0.00" : map.get("chargeFee")));
		// The listener is attached even when the button stays hidden; a tap opens ActivityDraw
		// with request code 11.
		btn_draw.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        Intent intent = new Intent();
                intent.setClass(ActivityOwnBankTransferComplete.this, ActivityDraw.class);
                startActivityForResult(intent, 11);
		    }
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to ActivityTransferAccount. The method returns true for every key, so no
		// key event reaches the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			goback(ActivityTransferAccount.class);
		}
		return true;
	}

}
