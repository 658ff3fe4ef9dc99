/*
 * Confirms a booking at the branch chosen earlier, using the branch number, date and time held in
 * the shared CommonInfo.branchDetailMap. onCreate finds the views and calls businessRequest, whose
 * callback fills two parallel lists of business names and codes and only then calls initView, so
 * the spinner and confirm button are wired only once a list arrives. The spinner keeps
 * businessCode and businessName in step through a shared index. A successful bookRequest writes
 * actCode and businessName back into branchDetailMap before opening ActivityBranchOrderResult,
 * which reads them from there.
 */
package com.gallalin.ui.branch.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityBranchOrderConfirm extends ActivityBase{
	private TextView tv_branch_name;
	private TextView tv_order_date;
	private TextView tv_order_time;
	private Spinner sp_business;
	private EditText et_mobilephone;
	private TextView tv_branch_address;
	private Button btnConfirm;
	private String bookTime;
	private String bookDate;
	private String mobilePhone;
	/**
	 * Starts as the code stored in branchDetailMap and is replaced by whichever spinner entry gets
	 * selected.
	 */
	private String businessCode;
	private String businessName;
	private String flagLogin;
	
	/**
	 * Parallel to businessCodeList: index i in one matches index i in the other, because
	 * businessRequest appends to both in the same loop.
	 */
	private ArrayList<String> businessNameList;
	private ArrayList<String> businessCodeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch_order_confirm);
		setTitle(getResources().getString(R.string.BRANCHORDER));
		
		initVariable();
		
		setBtnBack();
		
		setBtnTitleRight();
		
		UserInfo.jumplogo = 0;
		
		initVariable();
		
		businessRequest();
	}
	
	/**
	 * Each call creates new empty lists, so any names loaded earlier are discarded.
	 */
	private void initVariable(){
		businessNameList = new ArrayList<String>();
		businessCodeList = new ArrayList<String>();
		flagLogin = getIntent().getStringExtra("flagLogin");
		tv_branch_name = (TextView)findViewById(R.id.tv_branch_name);
		tv_order_date = (TextView)findViewById(R.id.tv_order_date);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		sp_business = (Spinner)findViewById(R.id.sp_business);
		et_mobilephone = (EditText)findViewById(R.id.et_mobilephone);
		ViewUtil.EditHintGone(et_mobilephone);
		tv_branch_address = (TextView) findViewById(R.id.tv_branch_address);
		btnConfirm = (Button)findViewById(R.id.btnConfirm);
		
		// These are the values ActivityBranchOrderInput.startActivity2Confirm stored just before
		// opening this screen.
		bookDate = CommonInfo.branchDetailMap.get("bookDate");
		bookTime = CommonInfo.branchDetailMap.get("bookTime");
		
		businessCode = CommonInfo.branchDetailMap.get("businessCode");
		
	}
	
	private void initView(){
		// The adapter wraps businessNameList itself, so spinner positions line up with
		// businessCodeList.
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.spinner, businessNameList);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_business.setAdapter(aa);
		sp_business.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			
				// One position indexes both lists; for example position 2 picks the third name and
				// the third code.
				businessCode = businessCodeList.get(position);
				businessName = businessNameList.get(position);
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				businessCode = businessCodeList.get(0);
				businessName = businessNameList.get(0);
			}
		});
		
		tv_branch_name.setText(CommonInfo.branchDetailMap.get("branchName"));
		
		// The date is parsed and reformatted as yyyy-MM-dd; a blank date leaves the view's text as
		// it is.
		if(StringUtil.isNotBlank(bookDate)){
			tv_order_date.setText(DateUtil.formatDate(DateUtil.parseDate(bookDate), "yyyy-MM-dd"));
		}
		tv_order_time.setText(bookTime);
		
		tv_branch_address.setText(CommonInfo.branchDetailMap.get("address"));
		
		
		
		btnConfirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mobilePhone = et_mobilephone.getText().toString();
				// Blank input shows one hint and any length other than 11 shows another; only an
				// 11-character entry reaches bookRequest.
				if(StringUtil.isBlank(mobilePhone)){
					Common.showHintDialog(TLApplication.currentActivity, "请输入手机号码！");
				}else if(mobilePhone.length()!=11){
					Common.showHintDialog(TLApplication.currentActivity, "请输入11位手机号码！");
				}else{
					
					bookRequest();
				}
			}
		});
		
	}
	
	
	private void businessRequest(){
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created only if the new RequestBaseInfo has none, so the puts below have a
		// map to write to.
		if(rbi.map == null){ 
			rbi.map = new HashMap<String,String>();
		}
		
		rbi.messageID 		= "hshWfZYmDjhIOcTtbsqz";
		rbi.log_opType 		= "4";
		rbi.trxCode   		= "016001";
		
		rbi.map.put("branchNo", CommonInfo.branchDetailMap.get("branchNo"));
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse()
		{
			@Override
			public void handleResponse(com.gallalin.response.ResponseBaseInfo responseBaseInfo)
			{
				Common.cancelLoading();
				// With no list, the no-records hint is shown and initView never runs, so the
				// spinner and confirm button stay unwired.
				if (responseBaseInfo.listInfo != null)
				{
					// Both lists are filled row by row, which keeps their indexes matched.
					for(int i = 0;i<responseBaseInfo.listInfo.size();i++){
						businessNameList.add(responseBaseInfo.listInfo.get(i).get("businessName"));
						businessCodeList.add(responseBaseInfo.listInfo.get(i).get("businessCode"));
					}
					
					initView();
					
				} else
				{
					Common.showHintDialog(TLApplication.currentActivity, "查询无记录！");
				}
			}

		});
		
	}
	
	
	private void bookRequest(){
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){ 
			rbi.map = new HashMap<String,String>();
		}
		
		rbi.messageID 		= "LWBuRLCxwRYuaKnowfsH";
		// UserInfo.SSID is sent both as customerId and as cstNo; the input screen opens this one
		// directly only when SSID is not blank.
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.log_opType 		= "11";
		rbi.trxCode   		= "016001";
		
		// The booking combines the branch, the spinner's selection, the slot picked on the input
		// screen and the typed phone number.
		rbi.map.put("branchNo", CommonInfo.branchDetailMap.get("branchNo"));
		rbi.map.put("businessCode", businessCode);
		rbi.map.put("businessName", businessName);
		rbi.map.put("bookTime", bookTime);
		rbi.map.put("bookDate", bookDate);
		rbi.map.put("cstNo", UserInfo.SSID);
		rbi.map.put("mobileNo", mobilePhone);
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse()
		{
			@Override
			public void handleResponse(com.gallalin.response.ResponseBaseInfo responseBaseInfo)
			{
				Common.cancelLoading();
				// Only an ec of "0" counts as success; any other response just closes the loading
				// indicator and leaves the user here.
				if (responseBaseInfo.map != null && "0".equals(responseBaseInfo.map.get("ec")))
				{
					Intent intent = new Intent();
					
					// Saved in the shared map because ActivityBranchOrderResult reads actCode and
					// businessName from it rather than from the intent.
					CommonInfo.branchDetailMap.put("actCode", responseBaseInfo.map.get("actCode"));
					CommonInfo.branchDetailMap.put("businessName", businessName);
					
					intent.setClass(TLApplication.currentActivity, ActivityBranchOrderResult.class);
					startActivity(intent);
				} 
			}

		});
		
	}
	
	
	
	/**
	 * 监听Back键按下事件[重写基类方法]
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK){
			goback();
		}
		return false;
	}
}
