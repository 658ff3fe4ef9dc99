/*
 * Result page after a scanned transfer, filled from the merged map passed by
 * ActivityScanTransferNext. Before showing anything, it requests contract data built by
 * Common.getRequestDraw from "003001" and the transfer sum. If a contract URL comes back, that URL
 * is fetched first; either way initView fills the receipt and ll_layout is made visible. Both the
 * back key and the back button return to CaptureActivity.
 */
package com.gallalin.ui.scan;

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

import zxing.view.CaptureActivity;

/**
 * 本行转账成功页面
 */
public class ActivityScanTransferNextComplete extends ActivityBase {
	/**
	 * Holds the previous page's values plus the transfer reply, e.g. orderFlowNo and chargeFee.
	 */
	HashMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transfer_account_internal_complete);
		setTitle("扫一扫转账");
		setBtnBackToPlace(CaptureActivity.class);
		setBtnTitleRight();

		map = (HashMap<String, String>)this.getIntent().getSerializableExtra("map");
		
		requestDraw();
	}
	/**
	 * 1-请求合同信息
	 * 2-有合同地址时再请求该地址
	 */
	private void requestDraw() {
		RequestBaseInfo rbi = Common.getRequestDraw("003001", map.get("transferSum"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Views are filled only when the reply has a map; otherwise loading and layout
				// stay as they are.
				if (responseBaseInfo.map != null) {
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					if (StringUtil.isNotBlank(drawURL)) {
						// The second reply itself is not read; its arrival only triggers filling
						// the views, and drawURL alone decides whether btn_draw is shown.
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
								initView(drawURL);
								Common.cancelLoading();
								findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
							}
						});
					} else {
						initView(drawURL);
						Common.cancelLoading();
						findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	/**
	 * 显示数据和布局，初始化
	 */
	private void initView(final String drawURL) {
		TextView tv_complete = (TextView)this.findViewById(R.id.tv_complete);//标题信息
		TextView tv_certificate_num = (TextView)this.findViewById(R.id.tv_certificate_num);//凭证流水号
		TextView tv_collection_name = (TextView)this.findViewById(R.id.tv_collection_name);//收款人名称
		TextView tv_collection_account = (TextView)this.findViewById(R.id.tv_collection_account);//收款账号
		TextView tv_money = (TextView)this.findViewById(R.id.tv_money);//金额
		TextView tv_commission = (TextView)this.findViewById(R.id.tv_commission);//手续费
		Button btn_draw = (Button)this.findViewById(R.id.btn_draw);//合同按钮

		if (StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}
		String transferType = map.get("transferType");
		String message;
		// The scan flow sets transferType "2", which falls to the plain 转账成功! message; "0" and "1"
		// use string resources.
		if ("0".equals(transferType)) {
			message=getString(R.string.CommomTransf_CommomSucces);
		}else if ("1".equals(transferType)) {
			message=getString(R.string.CommomTransf_TomorrowSucces);
		}else{
			message="转账成功!";
		}
		tv_complete.setText(message);
		tv_certificate_num.setText(map.get("orderFlowNo"));//凭证流水号
		tv_collection_name.setText(map.get("recAccountName"));//收款人名称
		tv_collection_account.setText(map.get("recAccount"));//收款账号
		tv_money.setText(Common.amountFormat(map.get("transferSum")));//金额
		// A missing chargeFee is shown as 0.00.
		tv_commission.setText(Common.amountFormat(map.get("chargeFee") == null ? "0.00" : map.get("chargeFee")));
		
		btn_draw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ActivityDraw is opened without extras.
				Intent intent = new Intent();
				intent.setClass(ActivityScanTransferNextComplete.this, ActivityDraw.class);
				startActivityForResult(intent, 11);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always returns to CaptureActivity, and every key event is reported as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.goback(CaptureActivity.class);
		}
		return true;
	}
}
