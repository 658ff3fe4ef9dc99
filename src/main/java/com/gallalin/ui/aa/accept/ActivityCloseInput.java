/*
 * Runs the screen where the payer enters a reason for refusing an AA payment. initData looks up
 * the views and reads the "map" extra from the intent. initView wires the confirm button, which
 * checks that the reason is not blank before calling AADetialQueryRequest. That request sends the
 * item's AAFlowNo, the typed reason and the customer's mobile number. When the response map is
 * non-null, it opens ActivityCloseResult.
 */
package com.gallalin.ui.aa.accept;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityCloseInput extends ActivityBase implements BusinessService {

	private Button btn_confirm;
	private EditText et_aa_close_reason;
	private HashMap<String,String> map;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_close_input);
		setTitle(getResources().getString(R.string.AA_ACCEPT));
		// initData must run first, because initView attaches the click listener to btn_confirm and
		// applies the limit to et_aa_close_reason, and both fields are only assigned in initData.
		initData();
		initView();
	}

	/** 
	 * @描述:事件监听
	 */ 

	@Override
	public void initView() {
		setBtnBack();
		setBtnTitleRight();
		// Passes 60 as the input limit for the reason field.
		ViewUtil.EditControlChr(this, et_aa_close_reason, 60);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//隐藏系统输入键盘
				ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
				String failReason=et_aa_close_reason.getText().toString();
				// A reason made only of whitespace counts as blank here, so no request is sent and
				// only the hint dialog appears.
				if(StringUtil.isBlank(failReason)){
					Common.showHintDialog(TLApplication.currentActivity, "请输入原因！");	
				}else {
					AADetialQueryRequest();		
				}						
			}
		});

	}

	/**
	 * @描述:初始化数据
	 */

	@Override
	public void initData() {
		btn_confirm=(Button)findViewById(R.id.btn_confirm);
		et_aa_close_reason=(EditText)findViewById(R.id.et_aa_close_reason);
		// The caller must put a map with an "AAFlowNo" entry in the intent, because
		// AADetialQueryRequest copies that value into the request.
		map=(HashMap<String, String>)this.getIntent().getSerializableExtra("map");
	}


	/**
	 * @描述:提交拒绝付款原因
	 */
	private void AADetialQueryRequest() {
		// rbi 为 RequestBaseInfo
		RequestBaseInfo rbi = new RequestBaseInfo();
		// This guard makes the puts below work whether or not RequestBaseInfo creates its own map.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XovDviLhrwhfxQyiwbZR";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		// trxCode 交易码
		rbi.trxCode = "017003";
		rbi.log_opType = "4";
		// map 发送的参数都放这个map中
		rbi.map.put("AAFlowNo", map.get("AAFlowNo"));
		// The reason is read from the field again at send time instead of reusing the value that
		// was checked in the click handler.
		rbi.map.put("failReason", (et_aa_close_reason.getText().toString()));
		rbi.map.put("mobileNo", AccountInfo.accountMap.get("customerMobile"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// responseBaseInfo返回的数据
						Common.cancelLoading();
						// 判断返回是否为空
						if (responseBaseInfo.map != null) {
							// 跳转
							Intent intent = new Intent();
							intent.setClass(TLApplication.currentActivity,ActivityCloseResult.class);
							ActivityCloseInput.this.startActivityForResult(intent, 11);
						}
					}
				});

	}





}
