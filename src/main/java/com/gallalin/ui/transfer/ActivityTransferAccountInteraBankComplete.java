/*
 * Shows the result of a cross-bank transfer from the map passed in the intent. onCreate reads the
 * map, then requestDraw sends a draw request for the transfer amount. If the response gives a draw
 * URL, that URL is called first and the screen is built in its callback; otherwise the screen is
 * built at once. In both cases ll_layout becomes visible only after initView has filled it.
 * initView picks the message from transferType and orderState, shows the payee and amount fields,
 * and shows the draw button only when a URL exists.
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

/**
 * 转账 - 跨行转账 - 完成
 */
public class ActivityTransferAccountInteraBankComplete extends ActivityBase {
	/**
	 * Keys such as orderState, orderFlowNo, chargeFee and nextWorkDay are not put by the entry
	 * form. They have to be added to the map before this screen starts.
	 */
	HashMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_inter_bank_complete);

		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_INTER_BANK_COMPLETE));
		setBtnBackToPlace(ActivityTransferAccount.class);
		setBtnTitleRight();
		
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		requestDraw();
	}

	private void requestDraw() {
		// The draw request is built from the transaction code and the entered amount.
		RequestBaseInfo rbi = Common.getRequestDraw("003002", map.get("et_transfer_amount"));

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					// With a non-blank URL, the third-party call must finish before the view is
					// built. Its response content is not used.
					if (StringUtil.isNotBlank(drawURL)) {
						//访问第三方链接地址
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse(){

							@Override
							public void handleResponse(
									ResponseBaseInfo responseBaseInfo) {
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
		
		String message= "";
		String orderState = map.get("orderState");
		String transferType = map.get("transferType");
		
		ImageView mComplete = (ImageView)findViewById(R.id.complete_pic);
		
		// For type "2", orderState decides the message: "20" success, "10" processing, "11" a
		// booked large payment. Any other state leaves the message empty. Type "0" gets the
		// common-success string, and every other type, including "1", gets the next-day string.
		if ("2".equals(transferType)) {
			if ("20".equals(orderState)) {//交易成功
				message = "转账成功！";
			} else if ("10".equals(orderState)) {//处理中
				// Only the processing case changes the picture. Every other case keeps the
				// layout's default image.
				mComplete.setBackgroundResource(R.drawable.pic_clz);
				message = "您的交易正在处理中！";
			} else if ("11".equals(orderState)) {//大额支付预约成功
				//格式化日期
				message = "大额支付预约成功，该笔交易将会在" + DateUtil.parseDateStr(map.get("nextWorkDay")) + "发起！";
			}
		} else if ("0".equals(transferType)) {
			message = getString(R.string.CommomTransf_CommomSucces);
		} else {
			message = getString(R.string.CommomTransf_TomorrowSucces);
		}
		
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		TextView tv_certificate_num = (TextView)findViewById(R.id.tv_certificate_num);
		TextView tv_collection_name = (TextView)findViewById(R.id.tv_collection_name);
		TextView tv_collection_account = (TextView)findViewById(R.id.tv_collection_account);
		TextView tv_collections_open = (TextView)findViewById(R.id.tv_collections_open);
		TextView tv_money = (TextView)findViewById(R.id.tv_money);
		TextView tv_fee = (TextView)findViewById(R.id.tv_fee);

		Button btn_draw = (Button) findViewById(R.id.btn_draw);
		// The button starts in its layout state and is shown only when a draw URL came back.
		if (StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}

		tv_complete.setText(message);
		
		tv_certificate_num.setText(map.get("orderFlowNo"));
		tv_collection_name.setText(map.get("et_collections_name"));
		tv_collection_account.setText(map.get("et_collections_account"));
		tv_collections_open.setText(map.get("et_bank_of_deposit"));
		tv_money.setText(Common.amountFormat(map.get("et_transfer_amount")));
		tv_fee.setText(Common.amountFormat(map.get("chargeFee")));
		btn_draw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityTransferAccountInteraBankComplete.this, ActivityDraw.class);
				// Opens the draw screen with request code 11. This screen has no result handler
				// for it.
				startActivityForResult(intent, 11);
			}
		});
	}

	/**
	 * Back returns to ActivityTransferAccount instead of the previous step. Every key is consumed
	 * by returning true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityTransferAccount.class);
		}
		return true;
	}
}
