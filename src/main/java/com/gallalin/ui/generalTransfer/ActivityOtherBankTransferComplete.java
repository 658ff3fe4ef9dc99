/*
 * Shows the outcome of a transfer to another bank, using a HashMap that the previous screen passes
 * as the "map" extra. onCreate reads that map and then calls requestDraw, which shows a loading
 * indicator and sends a request built from code "003002" and the transfer amount. If the response
 * carries a map, a print URL is taken from it. When that URL is non-blank, a second request to it
 * must finish before the view is filled; otherwise the view is filled at once. Only then is
 * ll_layout made visible and the loading indicator cancelled. The back key returns to
 * ActivityTransferAccount.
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
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

/**
 * Activity--普通跨行转账完成
 * */
public class ActivityOtherBankTransferComplete extends ActivityBase {
		/**
		 * Stays null until onCreate reads the extra; requestDraw and initView both read from it,
		 * so they depend on that order.
		 */
		HashMap<String, String> map = null;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.transfer_account_inter_bank_complete);
			//标题栏
			setTitle("普通跨行转账完成");
			setBtnBackToPlace(ActivityTransferAccount.class);
			setBtnTitleRight();
			//获取中间页数据
			map=(HashMap<String, String>)this.getIntent().getSerializableExtra("map");
			requestDraw();
		}
		/**
		 * 获取打印信息
		 */
		private void requestDraw(){
			RequestBaseInfo rbi = Common.getRequestDraw("003002", map.get("et_transfer_amount"));
			Common.showLoading(this);
			RequestManager.getInstance().requestBaseInfo(
					rbi, new IHandleResponse() {
						@Override
						public void handleResponse(
								ResponseBaseInfo responseBaseInfo) {
							// Only a non-null response map leads on to initView; when it is null,
							// nothing further happens in this callback.
							if (responseBaseInfo.map!=null) {
								final String drawURL= Common.getDrawURL(responseBaseInfo.map);
								if(StringUtil.isNotBlank(drawURL)){
									//second request
									RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
										
										@Override
										public void handleResponse(ResponseBaseInfo responseBaseInfo) {
											// The second response's content is not read; initView
											// uses the drawURL taken from the first response.
											initView(drawURL);
											Common.cancelLoading();
											findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
										}
									}
									);
								}else{
									//显示界面
									initView(drawURL);
									Common.cancelLoading();
									findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
								}
							}
						}
					});
		}
		private void initView(String drawURL){
			String message="";
			String orderState= map.get("orderState");
			//转账类型
			String transferType=map.get("transferType");
	    	// A non-blank transferType takes priority over orderState: "0" gives the normal
	    	// success text, and any other value gives the next-day success text.
	    	if(StringUtil.isNotBlank(transferType)){
	    		if("0".equals(transferType)){
	    			message=ActivityOtherBankTransferComplete.this.getString(R.string.CommomTransf_CommomSucces);
	    		}else{
	    			message=ActivityOtherBankTransferComplete.this.getString(R.string.CommomTransf_TomorrowSucces);
	    		}
	    	}else {
	    		// Without a transferType, orderState chooses the message: "20" success, "10"
	    		// processing, "11" scheduled for the formatted nextWorkDay. Any other state leaves
	    		// the message as "".
	    		if("20".equals(orderState)){
					message="转账成功！";
				}else if("10".equals(orderState)){
					message="您的交易正在处理中！";
				}else if("11".equals(orderState)){
					message="大额支付预约成功，该笔交易将会在"+DateUtil.parseDateStr(map.get("nextWorkDay"))+"发起！";
				}
			}
			//初始化控件
			TextView tv_complete=(TextView)findViewById(R.id.tv_complete);
			TextView tv_certificate_num=(TextView)findViewById(R.id.tv_certificate_num);
			TextView tv_collection_name=(TextView)findViewById(R.id.tv_collection_name);
			TextView tv_collection_account=(TextView)findViewById(R.id.tv_collection_account);
			TextView tv_collections_open=(TextView)findViewById(R.id.tv_collections_open);
			TextView tv_money=(TextView)findViewById(R.id.tv_money);
			TextView tv_fee=(TextView)findViewById(R.id.tv_fee);
			Button btn_draw=(Button)findViewById(R.id.btn_draw);
			// The print button is made visible only when a print URL was obtained; this code never
			// hides it.
			if(StringUtil.isNotBlank(drawURL)){
				btn_draw.setVisibility(View.VISIBLE);
			}
			//给控件赋值
			tv_complete.setText(message);
			tv_certificate_num.setText(map.get("orderFlowNo"));
			tv_collection_name.setText(map.get("et_collections_name"));
			tv_collection_account.setText(map.get("et_collections_account"));
			tv_collections_open.setText(map.get("et_bank_of_deposit"));
			// Amount and fee both go through Common.amountFormat before display.
			tv_money.setText(Common.amountFormat(map.get("et_transfer_amount")));
			tv_fee.setText(Common.amountFormat(map.get("chargeFee")));
			btn_draw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转到打印活动
					Intent intent = new Intent();
					intent.setClass(ActivityOtherBankTransferComplete.this, ActivityDraw.class);
					// Starts the print screen with request code 11 and passes no extras.
					startActivityForResult(intent, 11);
				}
			});
		}
		@Override
		/**
		 * 监听返回键
		 * 返回转账首页
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The back key always returns to ActivityTransferAccount, not to the previous
				// input screen.
				goback(ActivityTransferAccount.class);
			} 
			// Returns true for every key code, so all key events are consumed here.
			return true;
		}
}
