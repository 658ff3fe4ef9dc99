/*
 * Runs a withdrawal form for sub-accounts held under a savings account, as a chain of asynchronous
 * requests. A business-open check starts it. The user's accounts then fill one spinner, and
 * picking an account fetches its usable balance. When that balance reply's ec is "0", the
 * sub-accounts under the account are fetched into a second spinner. Picking a sub-account wires
 * the next button, which checks the typed amount, requests interest for it and opens
 * ActivitySavingsPAndCElectronicOneNext with the entry map. The fields accountNo, saveType and
 * subAccSum are written by the spinner callbacks and read later in the button's click handler.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitySavingsPAndCElectronicOne extends ActivityBase{
	
	private String accountNo ;	//转出账户卡号
	/**
	 * Set from the selected sub-account's subAccSum; the entered amount is compared against it
	 * when next is clicked.
	 */
	private String subAccSum ;	//子户余额   
	LinearLayout ll_input;
	/**
	 * Usable balance taken from the balance reply and shown in tv_go_amount.
	 */
	private String remainStr ="";
	/**
	 * Raw bsnType of the selected sub-account, before any label mapping.
	 */
	private String saveType ;	//储种
	private Spinner sp_save_type = null;
	private TextView tv_save_type = null;
	private TextView tv_remain = null;
	private TextView tv_start_interest = null;
	private Button btn_next = null;
	EditText et_pc_amount = null;
	/**
	 * Hint put back every time the amount field is cleared.
	 */
	String amountHint= null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.savings_pandc_electronic_one);
 		
		sp_save_type = (Spinner)findViewById(R.id.sp_save_type);
		tv_save_type = (TextView)findViewById(R.id.tv_save_type);
		tv_remain = (TextView)findViewById(R.id.tv_remain);
		tv_start_interest = (TextView)findViewById(R.id.tv_start_interest);
		btn_next = (Button)findViewById(R.id.btn_next);
		et_pc_amount=(EditText) findViewById(R.id.et_pc_amount);
		ll_input = (LinearLayout) findViewById(R.id.ll_input);
		amountHint = getResources().getString(R.string.amountHint);
		setTitle(getResources().getString(R.string.SAVINGS_PC_ELECTRONIC_ONE));
		setBtnBack();
		setBtnTitleRight();
		// The form is built only from the response callback, and only when
		// Common.checkBusinessOpen returns true. A response with a null map leaves the account
		// form unbuilt.
		checkIsClose("011004");
 	}
	
	
	
	public void checkIsClose(String trxCode){
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivitySavinsStewardOfI.class;
				if(responseBaseInfo.map !=null){
					if(Common.checkBusinessOpen(responseBaseInfo, ActivitySavingsPAndCElectronicOne.this, clz)){
						initView();
					}
				}
			}
		});
	}
	
	private void initView(){
		//查询卡号列表(活期储蓄账户列表)
		final Spinner spOut = (Spinner)findViewById(R.id.sp_out_account);
		// When there are no accounts, goback leaves the screen and the return stops any spinner
		// from being set up.
		ArrayList<String> iSavingList = AccountInfo.getIGuanJiaAccountList(AccountInfo.AccountList);
		if(iSavingList==null || iSavingList.size() ==0){
			ViewUtil.goback(getResources().getString(R.string.NOCURRENT_ACCOUNT), this, ActivitySavinsStewardOfI.class);
			return;
		}		
		ArrayAdapter<String> outAdapter = new ArrayAdapter<String>(this, R.layout.spinner,iSavingList);
		outAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOut.setAdapter(outAdapter);	
		// Starts at the first account. The loop keeps the last account equal to the accountNo
		// extra, so for the list [A, B, C] and extra "B" the position is 1; with no match, or no
		// extra, it stays 0.
		int position = 0;
		if(StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))){
			int size = iSavingList.size();
			for(int i = 0;i<size;i++){
				String accountNo = iSavingList.get(i);
				if(accountNo.equals(getIntent().getStringExtra("accountNo"))){
					position = i;
				}
			}
		}
		spOut.setSelection(position);
		spOut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Every account change clears the typed amount and fetches that account's balance
				// again, so the sub-account list is rebuilt for the new account.
				accountNo = spOut.getItemAtPosition(position).toString();
				et_pc_amount.setText("");
				et_pc_amount.setHint(amountHint);
				requestAccountRemain(accountNo);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				accountNo = spOut.getItemAtPosition(0).toString();
				et_pc_amount.setText("");
				et_pc_amount.setHint(amountHint);
				requestAccountRemain(accountNo);
			}
		});
	} 
	
	
	/**
	 * 选择账户查询可用余额的请求
	 */
	private void requestAccountRemain(final String accountNo){
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Creates the parameter map only if RequestBaseInfo did not already create one.
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "011004";
		rbi.log_opType = "4";
		
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");
		Common.showLoading(ActivitySavingsPAndCElectronicOne.this);
		RequestManager  requestManager = RequestManager.getInstance();
		requestManager.requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The map is read only when the business check passes and the reply has a map.
				if(Common.checkBusinessOpen(responseBaseInfo, ActivitySavingsPAndCElectronicOne.this, ActivitySavinsStewardOfI.class)){
					if(responseBaseInfo.map!=null){
						remainStr=responseBaseInfo.map.get("usableBalance");
						TextView tv_available_remain=((TextView)findViewById(R.id.tv_go_amount));
						tv_available_remain.setText(remainStr);
						String ec = responseBaseInfo.map.get("ec"); 
						// ec "0" shows the amount input and chains to the sub-account query;
						// "EBMB0041" hides the input and shows the reply's em text. Any other ec
						// value changes neither.
						if("0".equals(ec)){
							ll_input.setVisibility(View.VISIBLE);
							// The loading shown before this request stays up; both branches of the
							// sub-account callback cancel it.
							requstGetInterestRate(accountNo);
						}else if("EBMB0041".equals(ec)){
							Common.cancelLoading();
							ll_input.setVisibility(View.GONE);
							Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
						}
					}
				}	
			}
		});
	}
	
	
	/**
	 * 查询账户下的电子一本通子户
	 */
	private void requstGetInterestRate(String accountNo){
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "pJbXuHyySCfvEqclShNj";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "011004";
		
		rbi.map.put("payAccount", accountNo);
		rbi.map.put("channelFlag", "IB");
		rbi.map.put("bsnType", "1800");
		
		RequestManager  requestManager = RequestManager.getInstance();
		requestManager.requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A null listInfo takes the else branch, which hides the spinner and the next
				// button and shows dashes.
				if(responseBaseInfo.listInfo != null){
					int position = 0;
					String subAccount = getIntent().getStringExtra("subAccount");
					if(StringUtil.isBlank(subAccount)){
						// A blank subAccount extra is replaced by this value before the entries
						// are compared, so no entry is picked by a blank value; with no match the
						// first entry is selected.
						subAccount = "0000000000";
					}
					final ArrayList<HashMap<String, String>> arrMap =  responseBaseInfo.listInfo;
					final ArrayList<String> arr = new ArrayList<String>();
					ArrayList<String> arrSubAcc = new ArrayList<String>();
					for(int i = 0;i<arrMap.size();i++){
						// arr and arrSubAcc are filled in the order of arrMap, so one spinner
						// position indexes all three.
						arr.add(arrMap.get(i).get("bsnType"));
						String bsnType = arrMap.get(i).get("bsnType");
						// 1818 is swapped for 181818 only to look up the label; arr keeps the raw
						// 1818 for saveType.
						if("1818".equals(bsnType)){
							bsnType = "181818";
						}
						// The label is the bsnType name looked up through Common.getBundle,
						// followed by the formatted subAccSum in parentheses.
						arrSubAcc.add(Common.getBundle("bsnType", bsnType)+" ("+Common.amountFormat(arrMap.get(i).get("subAccSum"))+")");
						// When several entries match, the last one wins.
						if(subAccount.equals(arrMap.get(i).get("subAccount"))){
							position = i;
						}
					}
					
					sp_save_type.setVisibility(View.VISIBLE);
					tv_save_type.setVisibility(View.GONE);
					ArrayAdapter<String>aa = new ArrayAdapter<String>(ActivitySavingsPAndCElectronicOne.this,R.layout.spinner,arrSubAcc);
					aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_save_type.setAdapter(aa);
					sp_save_type.setSelection(position);
					sp_save_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							et_pc_amount.setText("");
							et_pc_amount.setHint(amountHint);
							// showTextView reads arrMap at the same position whose bsnType goes
							// into saveType.
							showTextView(position,arrMap);
							saveType = arr.get(position);
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							et_pc_amount.setText("");
							et_pc_amount.setHint(amountHint);
							showTextView(0,arrMap);
							saveType = arr.get(0);
						}
					});
					Common.cancelLoading();
				}else{
					Common.cancelLoading();
					sp_save_type.setVisibility(View.GONE);
					tv_save_type.setVisibility(View.VISIBLE);
					tv_remain.setText("--");
					tv_start_interest.setText("--");
					btn_next.setVisibility(View.GONE);
					Common.showHintDialog(TLApplication.currentActivity, "该账户下没有电子一本通子户！");
				}
			}
		});
	}
	
	private void showTextView(int i,final ArrayList<HashMap<String, String>> arrMap){
		// The reply entry itself is used, not a copy, so the values put into it on click are added
		// to the object in arrMap.
		final HashMap<String, String> map = arrMap.get(i);
		
		TextView tv_remain = (TextView)findViewById(R.id.tv_remain);
		TextView tv_start_interest = (TextView)findViewById(R.id.tv_start_interest);
		
		// begRatDate is parsed and then formatted again before it is shown as the interest start
		// date.
		String beginRateDate = DateUtil.formatDate(DateUtil.parseDate(map.get("begRatDate")));
		subAccSum=map.get("subAccSum");
		tv_remain.setText(Common.amountFormat(subAccSum));
		tv_start_interest.setText(beginRateDate);
		
		ViewUtil.EditAmount(et_pc_amount);
		
		btn_next.setVisibility(View.VISIBLE);
		// Each sub-account selection replaces the listener, so the click works on the map of the
		// sub-account chosen last.
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = et_pc_amount.getText().toString();
				// The field is cleared before the checks, so after any rejection the user has to
				// type the amount again.
				et_pc_amount.setText("");
				et_pc_amount.setHint(amountHint);
				if(StringUtil.isBlank(amount)){
					Common.showHintDialog(ActivitySavingsPAndCElectronicOne.this, "请输入金额");
					return;
				}
				// CheckAmount gives null for a bad format; otherwise its result replaces the typed
				// text.
				amount = Common.CheckAmount(amount);
				if(amount == null){
					Common.showHintDialog(ActivitySavingsPAndCElectronicOne.this,"金额格式不正确");
					return;
				}else if(Common.compareAmount(amount, subAccSum) == 1){
					Common.showHintDialog(ActivitySavingsPAndCElectronicOne.this,Common.getDict("remainNotEnough"));
					return;
				}else if(Common.compareAmount(amount, "1000") ==-1){
					Common.showHintDialog(ActivitySavingsPAndCElectronicOne.this,"支取金额不能小于1000.00元");
					return;
				}
				// These keys ride along in the map passed to the next screen; the completion
				// screen reads accountNo and amount under the same names.
				map.put("amount",amount);
				map.put("accountNo",accountNo);
				map.put("saveType",saveType);
				ViewUtil.hideSysKeyboard(ActivitySavingsPAndCElectronicOne.this);
				requstGetInterest(map);
			}
		});
	}
	
	/**
	 * Asks for the interest on withdrawing map's amount from the chosen sub-account, then moves on
	 * to the confirmation screen.
	 */
	private void requstGetInterest(final HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "zdNZuTZFUfdcvcWtIcLC";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = "011004";
		
		rbi.map.put("payAccount", map.get("accountNo"));
		rbi.map.put("channelFlag", "IB");
		rbi.map.put("direction", "A");
		rbi.map.put("secondFlag", "0000");
		rbi.map.put("tranAmt", map.get("amount"));
		// subAccCode comes straight from the sub-account entry returned by the sub-account query.
		rbi.map.put("subAccCode", map.get("subAccCode"));
		rbi.map.put("password", "");

		Common.showLoading(this);
		RequestManager requestManager = RequestManager.getInstance();
		requestManager.requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Only a reply with a map cancels the loading and opens the next screen.
				if(responseBaseInfo.map!=null){
					Common.cancelLoading();	
					map.put("interest",responseBaseInfo.map.get("interest"));
					// The principal-plus-interest sum is stored under the key total, which the
					// completion screen displays.
					map.put("total",responseBaseInfo.map.get("prinInteSum"));
					
					Intent intent = new Intent();
					intent.putExtra("map",map);
					intent.setClass(ActivitySavingsPAndCElectronicOne.this, ActivitySavingsPAndCElectronicOneNext.class);
					ActivitySavingsPAndCElectronicOne.this.startActivityForResult(intent, 11);
				}
			}
		});
	}
}
