/*
 * Shows the result screen for a finished transfer, built from the payee map passed under the
 * intent extra "map". onCreate reads that map and requests a draw address for trx code 003014 and
 * the map's amount. A non-blank address is first fetched through requestBaseInfo4Third, and
 * initView runs only after that reply; a blank address goes straight to initView. Both paths then
 * dismiss loading and make ll_layout visible.
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityDraw;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivityTransferAccountAppoitmentCollectiontorComplete extends ActivityBase{
	/**
	 * Filled once in onCreate and read by every later step. The keys it uses are amount,
	 * orderState, nextWorkDay, orderFlowNo, accountNo, accountName, recOpenBank and chargeFee.
	 */
	HashMap<String, String>map=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_appointment_collectiontor_complete);
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_APPOITMENT_COLLECTIONTOR_COMPLETE));//设置标题
		setBtnBackToPlace(ActivityTransferAccount.class);//设置返回按钮
		setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		requestDraw();
	}
	//请求draw地址，再显示结果
	private void requestDraw(){
		RequestBaseInfo rbi = Common.getRequestDraw("003014", map.get("amount"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A null reply map stops here, so initView never runs and ll_layout stays as the
				// layout defines it.
				if(responseBaseInfo.map==null){return;}
				final String drawURL = Common.getDrawURL(responseBaseInfo.map);
				if (StringUtil.isNotBlank(drawURL)) {
					// The third-party reply's content is not read. The request only sets when the
					// result is shown.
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
		});
	}
	private void initView(final String drawURL){
		String message = "";
		String orderState = map.get("orderState");
		ImageView mComplete = (ImageView)findViewById(R.id.complete_pic);
    	// A blank orderState or "20" gives the success text. "10" sets the processing picture and
    	// text. "11" gives the scheduled text with nextWorkDay formatted by DateUtil.parseDateStr.
    	// Any other value, for example "30", leaves the message empty.
    	if (!StringUtil.isBlank(orderState) && !"20".equals(orderState)) {
    		if("10".equals(orderState)){
				mComplete.setBackgroundResource(R.drawable.pic_clz);
				message = "您的交易正在处理中！";
			}
			else if("11".equals(orderState)){
				message = "大额支付预约成功，该笔交易将会在"+DateUtil.parseDateStr(map.get("nextWorkDay"))+"发起！";
			}
    	}else{
    		message = "转账成功！";
    	}	
    	TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		TextView tv_certificate_num = (TextView)findViewById(R.id.tv_certificate_num);
		TextView tv_collection_account = (TextView)findViewById(R.id.tv_collection_account);
		TextView tv_collection_name = (TextView)findViewById(R.id.tv_collection_name);
		TextView tv_open_bank = (TextView)findViewById(R.id.tv_open_bank);
		TextView tv_transfer_amount = (TextView)findViewById(R.id.tv_transfer_amount);
		TextView tv_fee = (TextView)findViewById(R.id.tv_fee);
		Button btn_draw = (Button)findViewById(R.id.btn_draw);
		// The draw button starts hidden and is shown only when a draw address came back.
		if (StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}
		tv_complete.setText(message);
		tv_certificate_num.setText(map.get("orderFlowNo"));
		tv_collection_account.setText(map.get("accountNo"));
		tv_collection_name.setText(map.get("accountName"));
		tv_open_bank.setText(map.get("recOpenBank"));
		// The amount and fee are passed through Common.amountFormat before display.
		tv_transfer_amount.setText(Common.amountFormat(map.get("amount")));
		tv_fee.setText(Common.amountFormat(map.get("chargeFee")));
		btn_draw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityTransferAccountAppoitmentCollectiontorComplete.this, ActivityDraw.class);
				// Opens ActivityDraw with an empty intent, so drawURL is not handed over in the
				// intent.
				startActivityForResult(intent, 11);
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key returns to ActivityTransferAccount. Returning true consumes every key
			// event.
			goback(ActivityTransferAccount.class);
		}

		return true;
	}
}
