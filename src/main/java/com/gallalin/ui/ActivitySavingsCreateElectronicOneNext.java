/*
 * Confirmation step: it shows the chosen account and the formatted amount from the "map" extra. A
 * confirm tap sends the opening transaction (code 011003, bsnType 1818) with that account as
 * payAccount and the amount as tranAmt. A reply carrying a map is merged into the same HashMap,
 * which is then forwarded to ActivitySavingsCreateElectronicOneComplete. If the reply has no map,
 * loading is not cancelled here and no navigation happens.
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

import java.util.HashMap;

/**
 * 电子一本通开立第二步
 *
 */
public class ActivitySavingsCreateElectronicOneNext extends ActivityBase{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.savings_create_electronic_one_next);
		// 展示内容
		initView();
	}
	
	/**
	 * 展示确认内容
	 */
	private void initView(){
		// 设置标题
		setTitle(getResources().getString(R.string.SAVINGS_OPEN_ONE));
		// 设置左边按钮
		setBtnBack();
		//设置右边按钮
		setBtnTitleRight();
		
		// 界面数据
		final HashMap<String, String> map = (HashMap<String, String>)getIntent().getSerializableExtra("map");
		// 显示数据
		showTextView(map);
		// 确定按钮
		Button btn_confirm = (Button)findViewById(R.id.btn_confirm);
		// Each tap sends a new request built from the map captured above.
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 请求开立一本通
				requestOpenOneConfirm(map);
			}
		});
		
	}
	
	/**
	 * 调转的确认信息页面,展示传参数据
	 * @param map
	 */
	private void showTextView(HashMap<String, String> map){
		// 账户
		TextView tv_account = (TextView)findViewById(R.id.tv_account);
		// 转账金额
		TextView tv_available_amount = (TextView)findViewById(R.id.tv_available_amount);
		// 展示账号和金额
		tv_account.setText(map.get("outTransferAccount"));
		// The amount is formatted only for display; tranAmt sends the unformatted string.
		tv_available_amount.setText(Common.amountFormat(map.get("transferAmount")));
	}
	
	/**
	 * 发送交易请求
	 * @param map
	 */
	private void requestOpenOneConfirm(final HashMap<String, String> map){
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		
		// This guard makes sure the parameter map exists before the fields are put in.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "BrhRmRAFtvxpYWEgxTes";
		rbi.goSecurity = false;
		// The appKey here comes from UserInfo, unlike the balance query in step one.
		rbi.appKey     = UserInfo.appKey;
		// ssid
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		// 交易码
		rbi.trxCode = "011003";
		rbi.defaultCaType = UserInfo.defaultCaType;
		// 业务类型
		rbi.map.put("bsnType", "1818");
		// 转出人的账号
		rbi.map.put("payAccount", map.get("outTransferAccount"));
		// 交易金额
		rbi.map.put("tranAmt", map.get("transferAmount"));
		// 交易渠道
		rbi.map.put("channelFlag", "IB");
		// 子渠道号
		rbi.map.put("subChannel", "0");
		// 方向
		rbi.map.put("direction", "A");
		rbi.map.put("isAutoBack", "0");
		//loading
		Common.showLoading(this);
		// 发送请求
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			// 结果处理
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo){
				// map不为空
				if(null != responseBaseInfo.map){
					// 请求完结果将map返回显示结果
					Intent intent = new Intent();
					// 取消loading框
					Common.cancelLoading();
					// 将返回结果加入map
					map.putAll(responseBaseInfo.map);
					// putAll overwrites keys that collide, so a reply field named transferAmount
					// would replace the entered amount. The Complete page reads orderFlowNo from
					// this merged map.
					intent.putExtra("map", map);
					
					intent.setClass(ActivitySavingsCreateElectronicOneNext.this, ActivitySavingsCreateElectronicOneComplete.class);
					// 准备跳转下一页
					startActivityForResult(intent, 11);
				
				}
				
			}
		});
		
	}

}
