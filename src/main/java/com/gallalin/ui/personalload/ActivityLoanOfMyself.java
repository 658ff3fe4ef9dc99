/*
 * Shows the signed-in customer's loans as a list and opens a detail screen for the tapped loan.
 * onCreate sets up the screen and, through initView, starts the base class's business-closed check
 * with code 007001; the initViewafterCheck override then calls requestMyLoan("0"). The raw
 * listInfo rows from the response are kept for click handling, while getArrMap builds formatted
 * copies for the SimpleAdapter, so both lists share the same order and row positions.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的贷款
 */
public class ActivityLoanOfMyself extends ActivityBaseBussinessClode{

	ListView lv_commen_loan;
	int size = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_myself);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.LOAN_OF_MINE));
		setBtnBack();
		setBtnTitleRight();
		lv_commen_loan = (ListView) findViewById(R.id.lv_commen_loan);
		requestCheckBussinessClosed("007001");
	}
	
	@Override
	public void initViewafterCheck() {
		// Requests the loan list with type "0"; the argument becomes the request map's "type"
		// field.
		requestMyLoan("0");
	}
	
	
	/**
	 * Loads the list only when the response has a map and Common.checkBusinessOpen returns true
	 * for it.
	 */
	public void checkIsClose(String trxCode) {
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(
				Common.getRequestBaseInfo(trxCode),
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Class<?> clz = ActivityLoanOfPersonal.class;
						if (responseBaseInfo.map != null 
								&& Common.checkBusinessOpen(responseBaseInfo, ActivityLoanOfMyself.this, clz)) {
							// 正常的业务逻辑处理，没有关闭
							requestMyLoan("0");
						}
					}
					
				});
	}
		
	/**
	 * Binds the list and its click handler. arrMap must be the raw response rows: the adapter
	 * shows formatted copies, but the click handler indexes arrMap by position, which works
	 * because getArrMap emits exactly one copy per row in the same order.
	 */
	private void getListView(final ArrayList<HashMap<String, String>> arrMap){
		SimpleAdapter sa = new SimpleAdapter(
				this, 
				getArrMap(arrMap), 
				R.layout.lv_loan_item, 
				new String[] { "contractNo", "contractAmt", "type" }, 
				new int[] { R.id.tv_loan_receipt, R.id.tv_loan_amount, R.id.tv_loan_type });
		
		lv_commen_loan.setAdapter(sa);
		lv_commen_loan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Intent intent = new Intent();
								HashMap<String, String> loanMap =  arrMap.get(position);
								// Parses the raw type code, not the label that getArrMap shows. A
								// row with type "2" opens ActivityLoanByStagesResult, types "1",
								// "3" and "4" open ActivityLoanOfMyselfResult, and any other
								// integer opens nothing. A non-integer type makes parseInt throw.
								int type = Integer.parseInt(loanMap.get("type"));
								intent.putExtra("loanMap", loanMap);
								switch (type) {
								case 2://分期
									intent.setClass(ActivityLoanOfMyself.this, ActivityLoanByStagesResult.class);
									ActivityLoanOfMyself.this.startActivityForResult(intent, 11);
									break;
								case 1://贷款
									intent.setClass(ActivityLoanOfMyself.this, ActivityLoanOfMyselfResult.class);
									ActivityLoanOfMyself.this.startActivityForResult(intent, 11);
									break;
								case 3://商易融
									intent.setClass(ActivityLoanOfMyself.this, ActivityLoanOfMyselfResult.class);
									ActivityLoanOfMyself.this.startActivityForResult(intent, 11);
									break;
								case 4://元贷宝
									intent.setClass(ActivityLoanOfMyself.this, ActivityLoanOfMyselfResult.class);
									ActivityLoanOfMyself.this.startActivityForResult(intent, 11);
									break;
								default://其他
									break;
								}
							}
						});
	}
	
	/**
	 * Copies only contractNo, a formatted contractAmt and the type label from
	 * Common.getBundle("loanType", ...) into new maps, leaving the input rows unchanged for the
	 * click handler.
	 */
	private ArrayList<HashMap<String,String>> getArrMap(final ArrayList<HashMap<String,String>> arrMap){
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < arrMap.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("contractNo", arrMap.get(i).get("contractNo"));
			map.put("contractAmt", Common.amountFormat(arrMap.get(i).get("contractAmt")));
			map.put("type", Common.getBundle("loanType", arrMap.get(i).get("type")));
			list.add(map);
		}
		return list;
	}
	
	private void requestMyLoan(String type) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "PycXLpKfkaNWnmwdOBzw";// 报文编号
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;// 电子令牌标识
		rbi.customerId = UserInfo.SSID;// 证件号
		rbi.log_opType = "4";
		rbi.trxCode = "007001";
		rbi.map.put("cstNo", UserInfo.SSID);
		rbi.map.put("type", type);
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// Nothing more happens on this screen when map is null or
						// checkBusinessOpen returns false; the list is built only after both
						// checks pass.
						if (responseBaseInfo.map != null
								&&Common.checkBusinessOpen(responseBaseInfo, ActivityLoanOfMyself.this, ActivityLoanOfPersonal.class)) {
							Common.cancelLoading();
							// Only a null listInfo leads to the no-loan dialog; an empty non-null
							// list goes to getListView and shows zero rows.
							if (responseBaseInfo.listInfo != null) {
								lv_commen_loan.setVisibility(View.VISIBLE);
								getListView(responseBaseInfo.listInfo);
							} else {
								lv_commen_loan.setVisibility(View.GONE);
								Common.cancelLoading();
								Common.showOneBtnDialog(ActivityLoanOfMyself.this, 
										"您当前无贷款信息！", 
										new Common.onSubmitClickListener() {
											@Override
											public void onSubmitClick() {
												// Confirming the dialog leaves for
												// ActivityLoanOfPersonal through
												// IntentBackNoToLogin.
												IntentBackNoToLogin(ActivityLoanOfMyself.this, ActivityLoanOfPersonal.class);
											}
										});
							}
						}
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true, so no key event reaches the superclass; Back runs goback() and
		// all other keys are consumed with no action.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goback();
			break;
		default:
			break;
		}
		return true;
	}
}
