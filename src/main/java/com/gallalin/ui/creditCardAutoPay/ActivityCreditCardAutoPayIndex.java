/*
 * Entry screen for credit card auto-repayment. onCreate starts a business check for "005012", and
 * the screen is built only in initViewafterCheck. It lists the user's credit cards and lets the
 * user query or set up auto-repayment for the chosen one. Both buttons call initData, which asks
 * the server about that card and routes on the isQuery flag and the openedAutoPay field: to the
 * detail screen, to the settings screen with type "3", or to a hint dialog. accountNum holds the
 * shared selection. It stays empty when the user has no credit card, and a dialog then offers to
 * add an account.
 */
package com.gallalin.ui.creditCardAutoPay;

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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自动还款首页
 *
 */
public class ActivityCreditCardAutoPayIndex extends ActivityBaseBussinessClode implements View.OnClickListener {

	private TextView mSpinner;
	private Button mQuery, mSetting;
	/**
	 * Starts empty and stays empty when no credit card exists; onClick uses "" to block requests.
	 */
	private String accountNum="";
	private ArrayList<String> accountList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_autopay_index);
		setTitle(getResources().getString(R.string.CREDITCARD_AUDOPAY));
		setBtnBack();
		setBtnTitleRight();
		requestCheckBussinessClosed("005012");
	}
	
	/**
	 * Hook that builds the screen. It closes the loading indicator first.
	 */
	@Override
	public void initViewafterCheck() {
		Common.cancelLoading();
		initView();
	}

	private void initView() {
		mSpinner = (TextView) findViewById(R.id.sp_credit_account);
		mQuery = (Button) findViewById(R.id.btn_next);
		mSetting = (Button) findViewById(R.id.btn_setting);
		mQuery.setOnClickListener(this);
		mSetting.setOnClickListener(this);
		//获取信用卡列表
		 accountList = AccountInfo.getCreditAccountList(
				 AccountInfo.AccountList);	
		 // The first card is preselected, so a request can be sent without opening the popup.
		 if(accountList != null && accountList.size() != 0) {
			accountNum = accountList.get(0);
			mSpinner.setText(accountNum);
			initPopWindow(this, "提示", 0, accountList, new ActivityBase.onItemClick() {
				@Override
				public void onItemClickListener(String data, int position) {
					// position indexes accountList directly, because no placeholder entry is added
					// to this list.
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
		} else {
			// With no credit card, a dictionary message is shown with options to add an account or
			// go back.
			String message = Common.getDict("creditCardNoticeMessage");
			showNoticeDailog(message);
		 }
		
	}
	
	/**
	 * isQuery is true when called from the query button and false when called from the setting
	 * button.
	 */
	private void initData(final boolean isQuery) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<>();
		}
		rbi.messageID = "cTyjMvpCJAeOrSdzgvBq";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "005012";
		rbi.log_opType = "4";
		// Only the selected card number is sent.
		rbi.map.put("accountNo", accountNum);
	
		
		Common.showLoading(this);

		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// When ec is "0" and openedAutoPay is "0", a query opens the detail screen
						// with the server's accountNo, autoPayAcc and autoPayType, while a setting
						// request only says auto-repayment is already enabled. For any other
						// openedAutoPay value, a query says none is set, and a setting request
						// opens the settings screen with the local card number and type "3". A
						// nonzero ec shows em.
						if ("0".equals(responseBaseInfo.map.get("ec"))) {
							if("0".equals(responseBaseInfo.map.get("openedAutoPay"))){
								if(isQuery){
									Intent intent = new Intent();
									intent.putExtra("accountNum", responseBaseInfo.map.get("accountNo"));
									intent.putExtra("autoPayAcc", responseBaseInfo.map.get("autoPayAcc"));
									intent.putExtra("autoPayType", responseBaseInfo.map.get("autoPayType"));
									intent.setClass(ActivityCreditCardAutoPayIndex.this, ActivityCreditCardAutoPayDetail.class);
									startActivity(intent);
								}else{
									Common.showHintDialog(ActivityCreditCardAutoPayIndex.this, "您已开通信用卡自动还款");
								}
							}else{
								if(isQuery){
									Common.showHintDialog(ActivityCreditCardAutoPayIndex.this, "该信用卡未设置自动还款");
								}else{
									Intent intent = new Intent();
									intent.putExtra("accountNum", accountNum);
									intent.putExtra("type", "3");
									intent.setClass(ActivityCreditCardAutoPayIndex.this, ActivityCreditCardAutoPaySetting.class);
									startActivity(intent);
								}
								
							}
						} else {
							Common.showHintDialog(ActivityCreditCardAutoPayIndex.this, responseBaseInfo.map.get("em"));
						}
						
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next://查询
			// This guard works because accountNum stays "" when the card list was empty.
			if(accountNum.equals("")) {
				Common.showHintDialog(this, "您还没有信用卡");
			} else {				
				initData(true);
			}
			break;
		case R.id.btn_setting://设置
			if(accountNum.equals("")) {
				Common.showHintDialog(this, "您还没有信用卡");
			} else {	
				initData(false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * @param message
	 * 弹出提示框 
	 */
	private void showNoticeDailog(String message) {
		// Confirm (labelled 下挂) opens ActivityAccountAdd with flag "0"; cancel leaves this screen
		// via goback.
		Common.showDoubleBtnDialog(this, message,
				"下挂", "返回", new Common.mCustomDialogCallBack() {
 					@Override
					public void onSubmit(Dialog dialog) {						
						 Intent intent = new Intent();
						 intent.putExtra("flag", "0");
						 intent.setClass(ActivityCreditCardAutoPayIndex.this, ActivityAccountAdd.class);
						 startActivity(intent);
					}
					
					@Override
					public void onCancle() {
						goback();
					}
				});
	}
}
