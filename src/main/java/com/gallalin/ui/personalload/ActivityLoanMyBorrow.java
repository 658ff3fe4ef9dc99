/*
 * Shows the user's loan contracts and lets them pick one to start a borrowing request. onCreate
 * asks the base class to check business code "007004", and initViewafterCheck then calls
 * requestLoanOfE to fetch the contract list. A successful reply with rows goes to initView, which
 * fills a picker with contract numbers and shows the first contract through showTextView.
 * showTextView also rebinds the confirm button so that it opens one of three input screens, chosen
 * by the shown contract's CycleFlag. Error replies and empty lists show a one-button dialog whose
 * confirm leaves the screen.
 */
package com.gallalin.ui.personalload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.stzf.ActivityLoanOfAnyEInput;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityLoanMyBorrow extends ActivityBaseBussinessClode {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_my_borrow);
		setTitle(getResources().getString(R.string.LOAN_MY_BORROW));
		setBtnBack();
		setBtnTitleRight();
		
		// The contract list is not requested here; it is loaded from initViewafterCheck.
		requestCheckBussinessClosed("007004");
	}
	
	@Override
	public void initViewafterCheck() {
		requestLoanOfE();
	}
	
	/**
	 * This path shows its own loading. It passes ActivityLoanOfPersonal to
	 * Common.checkBusinessOpen and loads contracts only when that returns true.
	 */
	public void checkIsClose(String trxCode){
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode),new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivityLoanOfPersonal.class;
				// On the open path requestLoanOfE cancels the loading dialog itself when its reply
				// arrives.
				if(responseBaseInfo.map != null &&  Common.checkBusinessOpen(responseBaseInfo, ActivityLoanMyBorrow.this, clz)){
					requestLoanOfE();
				}
			}
		});
	}
	
	private void initView(ResponseBaseInfo responseBaseInfo) {		
		final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		final ArrayList<String> arr =new ArrayList<String>();
		// A blank artificialNo becomes a single space rather than being skipped, so each position
		// in arr stays equal to its index in arrMap and a picker position can index both lists.
		for (int i = 0; i < arrMap.size(); i++) {
			if(StringUtil.isBlank(arrMap.get(i).get("artificialNo"))){
				arr.add(" ");
			}else {
				arr.add(arrMap.get(i).get("artificialNo"));
			}
		}
		final TextView sp_hetong = (TextView) findViewById(R.id.sp_hetong);
		// The first contract is shown by default; requestLoanOfE only calls initView with a
		// non-empty list, so index 0 exists.
		sp_hetong.setText(arr.get(0));
		showTextView(0,arrMap);
		
		// Choosing a row updates the contract text and redraws every detail field for that same
		// index.
		initPopWindow(this, "请选择合同号", 0, arr, new ActivityBase.onItemClick() {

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
		//展示数据
		TextView tv_warrant_way = (TextView) findViewById(R.id.tv_warrant_way);
		TextView tv_load_type = (TextView) findViewById(R.id.tv_load_type);
		TextView tv_contract_amount = (TextView) findViewById(R.id.tv_contract_amount);
		TextView tv_available_remain = (TextView) findViewById(R.id.tv_available_remain);
		TextView tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		TextView tv_settle_account = (TextView) findViewById(R.id.tv_settle_account);
		TextView tv_date_account = (TextView) findViewById(R.id.tv_date_account);
		// Both dates are parsed and then re-formatted through DateUtil for display.
		final String startDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(i).get("startDate")));
		String endDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(i).get("endDate")));
		
		tv_warrant_way.setText(arrMap.get(i).get("guarantType"));//担保方式
		tv_contract_amount.setText(Common.amountFormat(arrMap.get(i).get("contractAmt")));//金额
		tv_available_remain.setText(Common.amountFormat(arrMap.get(i).get("contractBalance")));//贷款余额
		tv_start_date.setText(startDate);
		tv_end_date.setText(endDate);
		tv_settle_account.setText(arrMap.get(i).get("accountNo"));//存款账号
		tv_date_account.setText(arrMap.get(i).get("usage"));//用途
		
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		// CycleFlag "1" or "2" selects the type label and the target input screen; any other
		// value, including a missing one, leaves the type text empty and opens
		// ActivityLoanMyBorrowInput.
		final String cycleFlag = arrMap.get(i).get("CycleFlag");
		String load_type = "";
		if("1".equals(cycleFlag)) {
			load_type = "融e贷";
		}else if("2".equals(cycleFlag)) {
			load_type= "随e贷";
		}
		tv_load_type.setText(load_type);//贷款种类
		
		// The listener is replaced on each call, so the button always acts on the contract index i
		// that was shown last.
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The whole contract row is passed as the "map" extra, which the input screens
				// read as a HashMap.
				intent.putExtra("map",  arrMap.get(i));
				if("1".equals(cycleFlag)) {
					intent.setClass(ActivityLoanMyBorrow.this, ActivityLoanOfEInput.class);
				}else if("2".equals(cycleFlag)) {
					intent.setClass(ActivityLoanMyBorrow.this, ActivityLoanOfAnyEInput.class);
				}else {
					intent.setClass(ActivityLoanMyBorrow.this, ActivityLoanMyBorrowInput.class);
				}
				startActivityForResult(intent,11);
			}
		});
	}

	private void requestLoanOfE() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map==null){
			rbi.map=new HashMap<String, String>();
		}
		// The same message id is set both on the shared UserInfo and on this request.
		UserInfo.currMsgId = "IQVLWdjAwsqAMZJcmFIe";
		rbi.messageID = "IQVLWdjAwsqAMZJcmFIe";
		rbi.goSecurity=false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "007004";
		rbi.log_opType="4";
		rbi.map.put("cstNo", UserInfo.SSID);
		// The list request sends the customer number and CycleFlag "0".
		rbi.map.put("CycleFlag", "0");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// Any "ec" other than "0" is treated as a failure: "em" is shown, and confirming
				// leaves the screen.
				if(!("0".equals(responseBaseInfo.map.get("ec")))) {
					Common.showOneBtnDialog(ActivityLoanMyBorrow.this, responseBaseInfo.map.get("em"),new Common.onSubmitClickListener() {
						@Override
						public void onSubmitClick() {
							goback();
						}
					});
				}else {
					// The list is examined only when Common.checkBusinessOpen, given
					// ActivityLoanOfPersonal, returns true.
					if(responseBaseInfo.map != null &&  Common.checkBusinessOpen(responseBaseInfo, ActivityLoanMyBorrow.this, ActivityLoanOfPersonal.class)){
						// A success with no list or an empty list is handled like an error: "em" is
						// shown, then the screen is left.
						if(responseBaseInfo.listInfo == null || responseBaseInfo.listInfo.isEmpty()) {
							Common.cancelLoading();
							Common.showOneBtnDialog(ActivityLoanMyBorrow.this, responseBaseInfo.map.get("em"),new Common.onSubmitClickListener() {
								@Override
								public void onSubmitClick() {
									goback();
								}
							});
						}else {
							initView(responseBaseInfo);
							Common.cancelLoading();
						}
					}
				}
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void showNoticeDailog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);//创建
		builder.setTitle("提示");//dialog标题  
		builder.setMessage(message);//提示内容  
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goback();
			}
		});  

		Dialog dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);//点击外部区域不消失
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves through goback, and true is returned for every key, so no key event
        // reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	goback();
        }
		return true;
    }
}
