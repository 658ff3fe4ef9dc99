/*
 * Last page of the opening flow: it takes the "map" extra built by the confirm step, which holds
 * the account, the amount and the reply fields. It asks for draw data with code 011003 and the
 * amount. If Common.getDrawURL yields a URL, that address is requested as well, and only its reply
 * leads to display; otherwise the page is shown at once. In both cases initView fills the result
 * texts, and ll_layout is made visible. The back key always leads to ActivityCDsIndex.
 */
package com.gallalin.ui;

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
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

/**
 * 开立一本通成功页面
 *
 */
public class ActivitySavingsCreateElectronicOneComplete extends ActivityBase {
	
	// 上一页传来的结果数据
	HashMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.savings_create_electronic_one_complete);
		// 设置标题
		setTitle(getResources().getString(R.string.SAVINGS_OPEN_ONE_COMPLETE));
		// 返回按钮
		setBtnBackToPlace(ActivityCDsIndex.class);
		// 右边按钮
		setBtnTitleRight();
		
		// The page needs the "map" extra: requestDraw and initView read from it directly.
		map = (HashMap<String, String>)getIntent().getSerializableExtra("map");
		// 请求draw
		requestDraw();
	}

	/**
	 * 请求draw接口
	 */
	private void requestDraw(){
		// 请求draw接口
		RequestBaseInfo rbi = Common.getRequestDraw("011003", map.get("transferAmount"));
		//loading
		Common.showLoading(this);
		// 网络请求
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// map不为空
				if(null != responseBaseInfo.map) {
					// 获取draw地址
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					// Display waits for the reply from the draw address; initView receives only
					// the URL, and that reply's content is not read here.
					if(StringUtil.isNotBlank(drawURL)){
						// 请求draw地址
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
							
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
								// 加载展示内容
								initView(drawURL);
								// 取消loading
								Common.cancelLoading();
								// 页面展示
								findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
							}
						});
						
					}else{
						// 加载展示内容
						initView(drawURL);
						// 取消loading
						Common.cancelLoading();
						// 页面展示
						findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
					}
					
				}
			}
		});
		
	}
	
	/**
	 * 处理返回结果并展示
	 */
	private void initView(String drawURL){
		// 成功状态文字
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		// 签约账号
		TextView tv_out_account = (TextView)findViewById(R.id.tv_out_account);
		// 开户金额
		TextView tv_transfer_amount = (TextView)findViewById(R.id.tv_transfer_amount);
		// 流水号
		TextView tv_water_account = (TextView)findViewById(R.id.tv_water_account);
		
		// draw按钮
		Button btn_draw = (Button)findViewById(R.id.btn_draw);
		// 有draw地址时显示draw按钮
		if(StringUtil.isNotBlank(drawURL)){
			// The draw button is only ever made visible; without a URL it keeps the visibility set
			// by the layout.
			btn_draw.setVisibility(View.VISIBLE);
		}
		
		// 展示状态文字
		tv_complete.setText("  开立电子一本通成功");
		// 展示签约账号
		tv_out_account.setText(map.get("outTransferAccount"));
		// 展示金额
		tv_transfer_amount.setText(Common.amountFormat(map.get("transferAmount")));
		// 展示流水号
		tv_water_account.setText(map.get("orderFlowNo"));
		// draw点击按钮
		btn_draw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivitySavingsCreateElectronicOneComplete.this, ActivityDraw.class);
				// ActivityDraw gets no extras from this intent, so the draw URL is not passed to
				// it.
				startActivityForResult(intent, 11);
				
			}
		});
		
	}
	
	// 返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback(ActivityCDsIndex.class);
		}
		// True is returned for every key, so back only runs goback and no key reaches the default
		// handling.
		return true;
	}

}
