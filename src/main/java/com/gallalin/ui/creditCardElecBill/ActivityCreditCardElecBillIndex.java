/*
 * Lets the user pick one of their credit card accounts, requests that account's electronic bill
 * settings, and opens a detail screen with the reply. onCreate sets up the layout and asks the
 * base class to check business code 005015; the views are built only when initViewafterCheck is
 * called back. The chosen account lives in accountNum, which the popup callback, the Next button
 * and the query all share. With no credit accounts, a two-button dialog offers to add an account
 * or leave.
 */
package com.gallalin.ui.creditCardElecBill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCreditCardElecBillIndex extends ActivityBaseBussinessClode{
	
	/**
	 * Starts as the first listed account and is changed by the popup; if it is blank, Next shows a
	 * hint instead of sending a query.
	 */
	private String accountNum = "";
	private TextView mSpinner;
	private Button mNext;
	private ArrayList<String> accountList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.creditcard_elecbill_index);
		
		setTitle(this.getResources().getString(R.string.CREDITCARD_ELECBILL_BILL));
		setBtnBack();
		setBtnTitleRight();
		// The same code is sent as trxCode in mQueryBill.
		requestCheckBussinessClosed("005015");
	}
	@Override
	public void initViewafterCheck() {
		Common.cancelLoading();
		initView();
	}
	private void initView(){
		mSpinner = (TextView) findViewById(R.id.sp_credit_account);
		mNext = (Button) findViewById(R.id.btn_next);
		// A null or empty list skips all wiring and shows the notice dialog instead.
		accountList = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
		if (accountList != null && accountList.size()!= 0) {
			accountNum = accountList.get(0);
			mSpinner.setText(accountNum);
			initPopWindow(this, "提示", 0,accountList, new ActivityBase.onItemClick() {
				@Override
				public void onItemClickListener(String data, int position) {
					// The position indexes accountList, which is the same list the popup was built
					// from.
					accountNum = accountList.get(position);
					mSpinner.setText(accountNum);
				}
			});
			mSpinner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopWindow.togglePopwindow(v);
				}
			});
			
			mNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(StringUtil.isNotBlank(accountNum)){
						mQueryBill(accountNum);
					}else{
						Common.showHintDialog(ActivityCreditCardElecBillIndex.this, "您还未选择信用卡");
					}
				}
			});
		}else{
			String message = Common.getDict("creditCardNoticeMessage");
			showNoticeDailog(message);
		}
	}
	
	//账单详情查询
	private void mQueryBill(final String accountNum){
		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created when unset so that accountNo can be put into it.
		if (rbi.map == null) {
			rbi.map = new HashMap<String,String>();
		}
		rbi.messageID = "uQQwtDVDfXuUxzPNXwtf";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "005015";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNum);
		Common.showLoading(ActivityCreditCardElecBillIndex.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				HashMap<String,String> resultData = responseBaseInfo.map;
				// An ec of "0" leads to the detail screen; any other value shows the em text.
				if("0".equals(resultData.get("ec"))){
					ArrayList<HashMap<String, String>> mList = responseBaseInfo.listInfo;
					String address = "";
					// Joins the non-blank billAddrArea1 values of every row in order with no
					// separator, so rows "A" and "B" give "AB".
					for (int i = 0; i < mList.size(); i++) {
						if(StringUtil.isNotBlank(mList.get(i).get("billAddrArea1")))
							address = address + mList.get(i).get("billAddrArea1");
					}
					Intent intent = new Intent(ActivityCreditCardElecBillIndex.this, ActivityCreditCardElecBillDetail.class);
					// The account number passed on comes from the reply, not from the local
					// accountNum.
					intent.putExtra("accountNo", resultData.get("accountNo"));
					intent.putExtra("billAddressFlag", resultData.get("billAddressFlag"));
					intent.putExtra("address", address);
					intent.putExtra("SendMode", resultData.get("SendMode"));
					intent.putExtra("Email", resultData.get("Email"));
					intent.putExtra("PostCode", resultData.get("PostCode"));
					startActivity(intent);
				}else{
					Common.showHintDialog(ActivityCreditCardElecBillIndex.this, resultData.get("em"));
				}
			}
		});
	}
	

	private void showNoticeDailog(String message){
		Common.showDoubleBtnDialog(this, message, "下挂", "返回",
				new Common.mCustomDialogCallBack() {
					@Override
					public void onSubmit(Dialog dialog) {
						// 添加账户
						Intent intent = new Intent();
						// Opens the add-account screen with flag "0".
						intent.putExtra("flag", "0");
						intent.setClass(ActivityCreditCardElecBillIndex.this, ActivityAccountAdd.class);
						startActivity(intent);
					}

					@Override
					public void onCancle() {
						// Cancelling leaves this screen, because it cannot work without an
						// account.
						goback();
					}
				});
	}
}
