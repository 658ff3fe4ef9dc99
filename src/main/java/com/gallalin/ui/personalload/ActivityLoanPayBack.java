/*
 * Lists the logged-in customer's loans and opens a repayment screen for the tapped loan. initView
 * first calls checkIsClose with trade code "007002". Only if the response has a map and
 * Common.checkBusinessOpen returns true does requestMyLoan("0") ask for the loan list. A non-null
 * listInfo is then formatted by getArrMap and shown by getListView. A null listInfo hides the list
 * and shows a dialog that leads back to the loan menu. Each request shows the loading indicator,
 * and its callback dismisses it. The lv_loan_back field is set in initView and later filled or
 * hidden from the network callbacks.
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
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityLoanPayBack extends ActivityBase {

	/**
	 * Assigned in initView before checkIsClose runs, so the response callbacks can always reach
	 * it.
	 */
	ListView lv_loan_back;
	int size=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_pay_back);
		initView();
		
	}

	private void initView() {
		setTitle(getResources().getString(R.string.LOAN_PAY_BACK));
		setBtnBack();
		setBtnTitleRight();
		lv_loan_back =(ListView) findViewById(R.id.lv_loan_back);
		checkIsClose("007002");
	}
	
	/**
	 * 检查营业时间，营业中则请求贷款清单
	 */
	public void checkIsClose(String trxCode){
		Common.showLoading(this);
		// The check request is built by Common.getRequestBaseInfo from the trade code alone.
		// requestMyLoan fills its own RequestBaseInfo by hand instead.
		RequestBaseInfo requestBaseInfo = Common.getRequestBaseInfo(trxCode);
		RequestManager.getInstance().requestBaseInfo(requestBaseInfo, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The indicator is dismissed before the open check, so it goes away even when no
				// list request follows. requestMyLoan shows its own.
				Common.cancelLoading();
				Class<?> clz = ActivityLoanOfPersonal.class;
				// The loan list is requested only when the check returned a map and
				// checkBusinessOpen returned true. Otherwise nothing more is requested here.
				if(responseBaseInfo.map!=null&&Common.checkBusinessOpen(responseBaseInfo, ActivityLoanPayBack.this, clz)){
					requestMyLoan("0");
				}
			}
		});
	}
	
	private  void getListView(final ArrayList<HashMap<String, String>> arrMap){
		
		// The adapter shows the formatted copy from getArrMap. The keys contractNo, contractAmt
		// and type fill tv_loan_receipt, tv_loan_amount and tv_loan_type, in that order.
		SimpleAdapter sa = new SimpleAdapter(this, getArrMap(arrMap),
				R.layout.lv_loan_item, new String[]{"contractNo","contractAmt","type"},
				new int[]{R.id.tv_loan_receipt,R.id.tv_loan_amount,R.id.tv_loan_type});
		lv_loan_back.setAdapter(sa);
		lv_loan_back.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				// The click reads the raw arrMap, not the formatted copy, so "type" is still the
				// numeric code that parseInt needs. A missing or non-numeric type makes parseInt
				// throw NumberFormatException.
				HashMap<String, String> loanMap=arrMap.get(position);
				int type=Integer.parseInt(loanMap.get("type"));
				intent.putExtra("loanMap", loanMap);
				intent.putExtra("loanPayFlag", "0");//0代表还款
				// Both extras are added before the switch, so every target receives the raw loan
				// row and "loanPayFlag" "0". Types 1, 3 and 4 open ActivityLoanOfMyselfResult,
				// type 2 opens the installment screen, and any other value does nothing.
				switch (type) {
				case 1:
					intent.setClass(ActivityLoanPayBack.this, ActivityLoanOfMyselfResult.class);
					startActivityForResult(intent, 11);
					break;
				case 2:
					intent.setClass(ActivityLoanPayBack.this, ActivityLoanPayBackByStages.class);
					startActivityForResult(intent, 11);
					break;
				case 3:
					intent.setClass(ActivityLoanPayBack.this, ActivityLoanOfMyselfResult.class);
					startActivityForResult(intent, 11);
					break;
				case 4:
					intent.setClass(ActivityLoanPayBack.this, ActivityLoanOfMyselfResult.class);
					startActivityForResult(intent, 11);
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * 处理显示的字段格式
	 */
	private ArrayList<HashMap<String, String>> getArrMap(ArrayList<HashMap<String, String>> arrMap) {
		// Builds new maps rather than editing the received ones, so the click handler still sees
		// the unformatted amount and type code. For example, a row with type code "2" shows the
		// text Common.getBundle returns for ("loanType", "2"), while arrMap keeps "2".
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for(int i=0; i<arrMap.size(); i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("contractNo", arrMap.get(i).get("contractNo"));
			map.put("contractAmt", Common.amountFormat(arrMap.get(i).get("contractAmt")));
			map.put("type", Common.getBundle("loanType", arrMap.get(i).get("type")));
			list.add(map);
		}
		return list;
	}
	// 我的贷款清单
		private void requestMyLoan(String type) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Ensures map exists before the puts below, whether or not RequestBaseInfo creates one
		// itself.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "PycXLpKfkaNWnmwdOBzw";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "007002";
		rbi.map.put("cstNo", UserInfo.SSID);
		// The only caller passes "0". It is sent as the "type" field next to the customer number.
		rbi.map.put("type", type);
		Common.showLoading(ActivityLoanPayBack.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				Class<?> clz = ActivityLoanOfPersonal.class;
				// checkBusinessOpen runs first and decides alone whether to continue. A response
				// that passes but has a null map is also dropped, with the list left as it was.
				if (!Common.checkBusinessOpen(responseBaseInfo, ActivityLoanPayBack.this, clz) ||
						responseBaseInfo.map == null) {
					return;
				}
				
				// An empty list is decided by listInfo, not map. A response with a map but no
				// listInfo ends in the "no loan information" dialog.
				if(responseBaseInfo.listInfo!=null){
					lv_loan_back.setVisibility(View.VISIBLE);
					ArrayList<HashMap<String, String>>  arrMap=responseBaseInfo.listInfo;
					getListView(arrMap);
				}else{
					lv_loan_back.setVisibility(View.GONE);
					Common.cancelLoading();
					Common.showOneBtnDialog(ActivityLoanPayBack.this, "您当前无贷款信息！"
							, new Common.onSubmitClickListener() {
								@Override
								public void onSubmitClick() {
									// Confirming the dialog passes this activity and the loan menu
									// class to IntentBackNoToLogin.
									IntentBackNoToLogin(ActivityLoanPayBack.this,ActivityLoanOfPersonal.class);
								}
							});
					
				}
			}
		});
	}

	@Override//手机返回键返回
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the loan menu, every key press is consumed, and only back triggers goback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
	
}
