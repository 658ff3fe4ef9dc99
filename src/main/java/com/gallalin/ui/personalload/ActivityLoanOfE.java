/*
 * Lists the customer's single loan contracts (CycleFlag "1") and lets the user pick one to borrow
 * against. On every resume, checkIsClose sends a "007003" request. If Common.checkBusinessOpen
 * passes and at least one signed account exists, requestLoanOfE fetches the contracts. initView
 * builds a picker of contract numbers. showTextView fills the detail fields for the chosen index
 * and rebinds the confirm button, which opens ActivityLoanOfEInput with that contract's map. With
 * no signed accounts the screen goes back to ActivityLoanOfPersonal.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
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

public class ActivityLoanOfE extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_e);
		setTitle(getResources().getString(R.string.LOAN_OF_E));
		setBtnBack();
		setBtnTitleRight();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the input screen redoes the check and reloads
		// the contract list.
		checkIsClose("007003");
	}
	public void checkIsClose(String trxCode){
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivityLoanOfPersonal.class;
				// Continues only when checkBusinessOpen returns true; otherwise this handler
				// does nothing more.
				if(responseBaseInfo.map!=null&&Common.checkBusinessOpen(responseBaseInfo,ActivityLoanOfE.this,clz)){
					LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
					// The signed-account list is built from AccountInfo.AccountList. An empty
					// result hides the layout and leaves for ActivityLoanOfPersonal instead of
					// querying contracts.
					ArrayList<String> signAccounts = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);
					if(signAccounts.size()==0){	
						linearLayout.setVisibility(View.GONE);
						ViewUtil.goback(null, ActivityLoanOfE.this, ActivityLoanOfPersonal.class);
					}else{
						requestLoanOfE();
					}
				}
			}
		});
	}
	private void initView(ResponseBaseInfo responseBaseInfo) {
		// requestLoanOfE calls this only when listInfo is non-null and non-empty, so arr.get(0)
		// below always exists.
		final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		final ArrayList<String> arr = new ArrayList<String>();
		// A blank artificialNo becomes " " instead of being skipped. This keeps arr and arrMap the
		// same length, so a picker position indexes both lists.
		for (int i = 0; i < arrMap.size(); i++) {
			if(StringUtil.isBlank(arrMap.get(i).get("artificialNo"))){
				arr.add(" ");
			}else{
				arr.add(arrMap.get(i).get("artificialNo"));
			}
		}
		final TextView sp_hetong = (TextView) findViewById(R.id.sp_hetong);//合同号
		// The first contract is shown by default before the user opens the picker.
		sp_hetong.setText(arr.get(0));
		// 1.显示并选择合同号    2.动态显示合同信息
		showTextView(0, arrMap);
		initPopWindow(this, "请选择合同号", 0, arr, new onItemClick() {
			@Override
			public void onItemClickListener(String data, int position) {
				sp_hetong.setText(arr.get(position));
				showTextView(position, arrMap);
			}
		});
		sp_hetong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});	
	}
	private void showTextView(final int i, final ArrayList<HashMap<String, String>> arrMap) {
			//担保方式
			TextView tv_warrant_way = (TextView) findViewById(R.id.tv_warrant_way);
			//合同金额 
			TextView tv_contract_amount = (TextView) findViewById(R.id.tv_contract_amount);
			//可用余额
			TextView tv_available_remain = (TextView) findViewById(R.id.tv_available_remain);
			//合同开始日期
			TextView tv_start_date = (TextView) findViewById(R.id.tv_start_date);
			//合同结束日期
			TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
			//结算账户
			TextView tv_settle_account = (TextView) findViewById(R.id.tv_settle_account);
			//用途
			TextView tv_date_account = (TextView) findViewById(R.id.tv_date_account);
			
			// Both dates are parsed and reformatted with DateUtil for display.
			String startDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(i).get("startDate")));
			String endDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(i).get("endDate")));
			
			tv_warrant_way.setText(arrMap.get(i).get("guarantType"));
			tv_contract_amount.setText(Common.amountFormat(arrMap.get(i).get("contractAmt")));
			tv_available_remain.setText(Common.amountFormat(arrMap.get(i).get("contractBalance")));
			tv_start_date.setText(startDate);
			tv_end_date.setText(endDate);
			tv_settle_account.setText(arrMap.get(i).get("accountNo"));
			tv_date_account.setText(arrMap.get(i).get("usage"));
			
			final Button btn_confirm = (Button) findViewById(R.id.btn_confirm);//确定
			// The listener is replaced on each call and captures i. Confirm therefore always sends
			// the contract currently shown, passing its whole map as the "map" extra.
			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("map", arrMap.get(i));
					intent.setClass(ActivityLoanOfE.this, ActivityLoanOfEInput.class);
					startActivityForResult(intent, 11);  //进行输入金额状态界面
				}
			});
	}
	
	// 单一贷款合同查询
	private void requestLoanOfE() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "IQVLWdjAwsqAMZJcmFIe";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "007003";
		rbi.log_opType = "4";
		rbi.map.put("cstNo", UserInfo.SSID);
		rbi.map.put("CycleFlag", "1");//1：单一贷款合同 2：循环贷款合同
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				// Loading is dismissed before any check, so no branch of this handler leaves the
				// dialog showing.
				Common.cancelLoading();
				if (responseBaseInfo.map != null&&Common.checkBusinessOpen(responseBaseInfo,ActivityLoanOfE.this,ActivityLoanOfPersonal.class)) {
					// A null or empty contract list shows the server's "em" message; confirming it
					// leaves for ActivityLoanOfPersonal.
					if (responseBaseInfo.listInfo==null || responseBaseInfo.listInfo.isEmpty()) {	
						Common.cancelLoading();
						Common.showOneBtnDialog(ActivityLoanOfE.this,
								responseBaseInfo.map.get("em"),
								new Common.onSubmitClickListener() {
									@Override
									public void onSubmitClick() {
										IntentBackNoToLogin(ActivityLoanOfE.this,ActivityLoanOfPersonal.class);
									}
								});
					}else{
						initView(responseBaseInfo);
					}
				}
			}
		});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returns true for every key, so all key presses are consumed, not only back.
		return true;
	}
}
