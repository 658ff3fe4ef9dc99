/*
 * Entry screen for the drawdown. It first asks the server whether trxCode "007005" is open. Only
 * if that passes and the user has at least one signed account does it request the contract list.
 * Contracts fill a spinner keyed by artificialNo. Selecting one shows its details and rebinds the
 * next button, which passes that contract's map to ActivityLoanOfAnyEInput.
 */
package com.gallalin.ui.stzf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.personalload.ActivityLoanOfPersonal;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动E放款
 */
public class ActivityLoanOfAnyE extends ActivityBase 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_any_e);
		setTitle(getResources().getString(R.string.LOAN_OF_ANYE));
		setBtnBack();
		setBtnTitleRight();

		// Starts the request chain: the open check, then the signed-account check, then the
		// contract list.
		checkIsClose("007005");
	}
	
	/**
	 * Continues only when the reply has a map and checkBusinessOpen returns true. With no signed
	 * account, it returns to the personal loan screen instead of loading contracts.
	 */
	public void checkIsClose(String trxCode) {

		Common.showLoading(ActivityLoanOfAnyE.this);
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
					
			@Override
			public void handleResponse(final ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// checkBusinessOpen receives this target class; when it returns false, nothing
				// further happens in this callback.
				Class<?> clz = ActivityLoanOfPersonal.class;

				if(responseBaseInfo.map != null && 
					Common.checkBusinessOpen(responseBaseInfo, ActivityLoanOfAnyE.this, clz)){
					LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
					TextView view = (TextView)findViewById(R.id.tvNotice);
					// Only the signed accounts that getHaveSignAccountList selects from the cached
					// AccountInfo.AccountList are counted; no request is made.
					ArrayList<String> signAccounts = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);
					if (signAccounts.size() == 0) {
						// The form is removed from layout before leaving.
						linearLayout.setVisibility(View.GONE);
						ViewUtil.goback(null ,ActivityLoanOfAnyE.this, ActivityLoanOfPersonal.class);
					}else{
						requestLoanOfAnyE();
					}
				}
			}
		});
	}
	/*
	 * 更新界面
	 */
	private void initView(ResponseBaseInfo responseBaseInfo){
		// Spinner positions map one-to-one to indexes in this list, which both the listener and
		// showTextView rely on.
		final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		ArrayList<String> arr = new ArrayList<String>();
		for(int i = 0; i< arrMap.size(); i++)
		{
			// A blank artificialNo becomes a single space instead of being skipped, so arr stays
			// the same length and order as arrMap. For example, with three contracts where the
			// second has no number, the spinner shows three rows and position 1 still means
			// arrMap.get(1).
			if(StringUtil.isBlank(arrMap.get(i).get("artificialNo"))){
				arr.add(" ");
			}else{
				arr.add(arrMap.get(i).get("artificialNo"));
			}
		}
		
		final Spinner sp_hetong = (Spinner) this.findViewById(R.id.sp_hetong);
		ArrayAdapter<String> heTongAdapter = new ArrayAdapter<String>(this, R.layout.spinner, arr);
		heTongAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_hetong.setAdapter(heTongAdapter);
		
		// Android Spinners report their initial selection too, so the first contract's details and
		// the next button are normally set up without a tap.
		sp_hetong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				showTextView(position , arrMap);	
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Each call replaces the next button's listener with one bound to this position, so the button
	 * always forwards the latest selected contract.
	 */
	private void showTextView(final int position,final ArrayList<HashMap<String, String>> arrMap)
	{
		TextView tv_warrant_way = (TextView)findViewById(R.id.tv_warrant_way);
		TextView tv_contract_amount = (TextView)findViewById(R.id.tv_contract_amount);
		TextView tv_available_remain = (TextView)findViewById(R.id.tv_available_remain);
		TextView tv_start_date = (TextView)findViewById(R.id.tv_start_date);
		TextView tv_end_date = (TextView)findViewById(R.id.tv_end_date);
		TextView tv_settle_account = (TextView)findViewById(R.id.tv_settle_account);
		TextView tv_date_account = (TextView)findViewById(R.id.tv_date_account);
		// Both dates pass through DateUtil.parseDate and then formatDate, so the display format
		// comes from DateUtil, not from the server text.
		String startDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(position).get("startDate"))); 	//开始日期
		String endDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(position).get("endDate")));   	// 结束日期
		tv_warrant_way.setText(arrMap.get(position).get("guarantType")); 		// 担保方式
		tv_contract_amount.setText(Common.amountFormat(arrMap.get(position).get("contractAmt")));	// 合同金额
		tv_available_remain.setText(Common.amountFormat(arrMap.get(position).get("contractBalance")));//可用余额
		tv_start_date.setText(startDate); 		// 起息日期
		tv_end_date.setText(endDate); 			// 到期日期
		tv_settle_account.setText(arrMap.get(position).get("accountNo")); 	// 结算账号
		tv_date_account.setText(arrMap.get(position).get("usage")); 		// 用途
		
		Button btn_confirm = (Button)findViewById(R.id.btn_confirm);	//下一步
		btn_confirm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// HashMap is Serializable, so the selected contract travels whole as the "map"
				// extra.
				intent.putExtra("map", (Serializable) arrMap.get(position));
				intent.setClass(ActivityLoanOfAnyE.this, ActivityLoanOfAnyEInput.class);
				startActivityForResult(intent, 11);
			}
		});
	}
	
	/**
	 * 获取可用动E放款合同列表
	 */
	private void requestLoanOfAnyE(){
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null)
			rbi.map = new HashMap<String, String>();

		rbi.messageID = "IQVLWdjAwsqAMZJcmFIe";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "007005";
		rbi.log_opType = "4";
		rbi.map.put("cstNo", UserInfo.SSID);
		// Sent together with cstNo to select which contracts are returned.
		rbi.map.put("CycleFlag", "2");

		//请求网络
		Common.showLoading(ActivityLoanOfAnyE.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Loading shown for this request is cancelled here, once the contract list reply
				// arrives.
				Common.cancelLoading();
				if(responseBaseInfo.map != null && 
					Common.checkBusinessOpen(responseBaseInfo, ActivityLoanOfAnyE.this, ActivityLoanOfPersonal.class)){
					// A reply without listInfo shows the server's em message, and confirming it
					// leaves for the personal loan screen, so the spinner is never set up.
					if(responseBaseInfo.listInfo == null)
						Common.showOneBtnDialog(ActivityLoanOfAnyE.this, responseBaseInfo.map.get("em"),new Common.onSubmitClickListener(){
		 					
							@Override
							public void onSubmitClick() {
								IntentBackNoToLogin(ActivityLoanOfAnyE.this, ActivityLoanOfPersonal.class);
							}
						});
					else
						initView(responseBaseInfo);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key uses the default goback(); returns true for every key, so all key
			// events are consumed.
			goback();
		}
		return true;
	}
}
