/*
 * Runs the screen where a customer opens a deposit account from one of their own accounts.
 * onCreate dims the window and asks the server, through checkIsClose, whether the business is
 * open; only then does initView wire the account, deposit-type and interest-mode spinners.
 * Choosing a source account starts a chain of requests: requestAccountRemain loads the usable
 * balance, then requestSaveType fills the deposit types, and each type choice calls
 * requestInterest for its interest modes. Listener callbacks store their choices in shared fields.
 * The next button checks the amount against those fields and passes them to the confirmation
 * screen.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivitySavingsOpenAccount extends ActivityBase {
	
	int position;	
	String amountHint;
	Spinner spPayType;
	List<String> minterestModeListCN;//利息支付方式中文
	List<String> minterstModeList;//利息支付方式传输用
	List<String> minterest;//利息

	EditText et_transfer_amount;
	/**
	 * Each of these is written by a spinner listener or a server response and read later when the
	 * next button builds its map, so they reflect the most recent selection.
	 */
	String outTransferAccount = "";
	String transferType = "";
	String interestRate = "";
	String beginDate = "";
	/**
	 * Usable balance of the selected source account; the amount checks compare against it.
	 */
	String remainStr = "";//可用余额
	String interestModeStr;//利息支付方式
	TextView tv_count;
	ArrayAdapter<String> spPayAdapter;
	LinearLayout ll_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_open_account);
		setTitle(getResources().getString(R.string.SAVINGS_OPEN_ACCOUNT));
		setBtnBack();
		setBtnTitleRight();
		
		// 弹框
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// With alpha at 0.4 the whole window is drawn at 40% opacity.
		lp.alpha = 0.4f;
		window.setAttributes(lp);
		// Everything else on the screen hangs off this call; if the business check fails, no
		// listener is ever set.
		checkIsClose("011001");
	};
	
	/**
	 *检验营业时间
	 */
	public void checkIsClose(String trxCode){
		// The loading indicator shown here is not dismissed in this handler; a later request in
		// the chain cancels it.
		Common.showLoading(this);
		
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivitySavinsStewardOfI.class;

				if(responseBaseInfo.map != null){
					// initView runs only when the response has a map and checkBusinessOpen
					// returns true. Otherwise no view is wired.
					if(Common.checkBusinessOpen(responseBaseInfo, ActivitySavingsOpenAccount.this, clz)){
						initView();
					}
				}
				

			}
		});

	}
	
	private void initView(){
		ll_input = (LinearLayout) findViewById(R.id.ll_input);
		tv_count = (TextView) findViewById(R.id.tv_interestRate);
		et_transfer_amount = (EditText) findViewById(R.id.et_transfer_amount);
		amountHint = getResources().getString(R.string.amountHint);
		ViewUtil.EditAmount(et_transfer_amount);
		final Spinner spOut = (Spinner) findViewById(R.id.sp_out_account);
		// With no eligible account, goback leaves the screen and the early return stops any other
		// view from being wired.
		ArrayList<String> iSavingList = AccountInfo.getIGuanJiaAccountList(AccountInfo.AccountList);
		if (iSavingList == null || iSavingList.size() == 0) {
			ViewUtil.goback(getResources().getString(R.string.NOCURRENT_ACCOUNT), ActivitySavingsOpenAccount.this, ActivitySavinsStewardOfI.class);
			return;
		}
		
		ArrayAdapter<String> outAdapter = new ArrayAdapter<String>(this, R.layout.spinner, iSavingList); 
		outAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        spOut.setAdapter(outAdapter); 
        
        int position = 0;

		// If the caller passed an account number, the loop keeps the index of the last matching
		// entry; with no match the selection stays at 0.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
			int size = iSavingList.size();
			for (int i = 0; i < size; i++) {
				String accountNo = iSavingList.get(i);
				if (accountNo.equals(getIntent().getStringExtra("accountNo"))) {
					position = i;
				}
			}
		}
		// The selection is set before the listener. Once the spinner lays out, it reports its
		// initial selection, which starts the first balance request.
		spOut.setSelection(position);
        spOut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){ 
    	    @Override 
    	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
    	    	et_transfer_amount.setText("");
    	    	et_transfer_amount.setHint(amountHint);
    	    	// The amount field is cleared because the balance it was entered against no longer
    	    	// applies.
    	    	outTransferAccount = spOut.getItemAtPosition(position).toString();
    	    	requestAccountRemain(outTransferAccount);
    	    } 
    	    public void onNothingSelected(AdapterView<?> parent) { 
    	    	et_transfer_amount.setText("");
    	    	et_transfer_amount.setHint(amountHint);
    	    	// With nothing selected, the first account is used as the source.
    	    	outTransferAccount = spOut.getItemAtPosition(0).toString();
    	    	requestAccountRemain(outTransferAccount);
    	    } 
    	    
    	});
        minterestModeListCN = new ArrayList<String>();
        minterstModeList = new ArrayList<String>();
        minterest = new ArrayList<String>();
        spPayType = (Spinner) findViewById(R.id.sp_pay_type);
        // The adapter is backed directly by minterestModeListCN, so requestInterest must refill
        // that same list in place rather than replace it.
        spPayAdapter = new ArrayAdapter<String>(this, R.layout.spinner, minterestModeListCN);
		spPayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPayType.setAdapter(spPayAdapter);
        spPayType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){ 
    	    @Override 
    	    public void onItemSelected(AdapterView<?> parent, View view, int position2, long id) {
    	    	// The three interest lists are parallel, so one spinner index picks the rate shown
    	    	// and the mode code sent.
    	    	tv_count.setText(minterest.get(position2));
    	    	interestModeStr = minterstModeList.get(position2);

    	    } 
    	    @Override
    	    public void onNothingSelected(AdapterView<?> parent) { 
    	    	
    	    } 
    	    
    	});
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//键盘消失
				ViewUtil.hideSysKeyboard(et_transfer_amount, ActivitySavingsOpenAccount.this);
		    	// The amount is read before the field is cleared, so the user has to type it again
		    	// after any failed check.
		    	String transferAmount = et_transfer_amount.getText().toString();
		    	et_transfer_amount.setText("");
		    	et_transfer_amount.setHint(amountHint);
				//验证
		    	if(transferAmount != null && remainStr != null){
		    		if (StringUtil.isBlank(transferAmount)) {
						Common.showHintDialog(ActivitySavingsOpenAccount.this, "请输入金额");
						return;
					}
					
					transferAmount = Common.CheckAmount(transferAmount);
		    		if (StringUtil.isBlank(transferAmount)) {
					Common.showHintDialog(ActivitySavingsOpenAccount.this, "金额格式不正确");
					return;
		    		}
		    		if(Common.compareAmount(remainStr, transferAmount) == -1){
		    			Common.showHintDialog(ActivitySavingsOpenAccount.this, Common.getDict("remainNotEnough"));
		    			return;
		    		}
		    		// The amount has passed CheckAmount at this point, so parseDouble receives the
		    		// normalised string.
		    		if(Double.parseDouble(transferAmount) < 50){
		    			Common.showHintDialog(ActivitySavingsOpenAccount.this, "起存金额不能小于50元");
		    			return;
		    		}
		    	}
				
				//跳转到下一页
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("outTransferAccount", outTransferAccount);
				map.put("transferType", transferType);
				map.put("transferAmount", transferAmount);
				map.put("beginDate", beginDate);
				map.put("interestMode", interestModeStr);
				Intent intent = new Intent();
				intent.putExtra("map", map);
				ViewUtil.hideSysKeyboard(ActivitySavingsOpenAccount.this);
				intent.setClass(ActivitySavingsOpenAccount.this, ActivitySavingsOpenAccountNext.class);
				// Request code 11 tags the result that the next screen returns.
				startActivityForResult(intent, 11);
			}
		});
	}
	
	private void requestAccountRemain(String accountNo) {
		
		// The request is built by hand here, unlike checkIsClose. Its appKey comes from
		// AccountInfo.accountMap rather than UserInfo.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null) rbi.map = new HashMap<String, String>();
		
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";

		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "011001";
		rbi.log_opType = "4";
		
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");	// 转出账户币种
		rbi.map.put("cashFlag", "2");	// 标识
		rbi.map.put("flag", "0");	// 标识
		rbi.map.put("password", "");	//密码
		rbi.map.put("accountName", "");
		
		// The indicator stays up through requestSaveType. It is cancelled in the EBMB0041 branch
		// or in requestInterest's handler.
		Common.showLoading(this);
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				//验证是否关闭
				Class<?> clz = ActivitySavinsStewardOfI.class;
				// If the business check fails, it handles the response and nothing further is
				// loaded.
				if(!Common.checkBusinessOpen(responseBaseInfo,ActivitySavingsOpenAccount.this, clz)){
					return;
				}
				if(responseBaseInfo.map != null){
					// The balance is stored and shown before the error code is examined, so it is
					// displayed even when input is then hidden.
					remainStr = responseBaseInfo.map.get("usableBalance");
					TextView tv_available_remain = (TextView) findViewById(R.id.tv_go_amount);
					tv_available_remain.setText(remainStr);
					// For this code, the input area is hidden and the server's em message is
					// shown. The deposit-type request is not made.
					if("EBMB0041".equals(responseBaseInfo.map.get("ec"))){
						Common.cancelLoading();
						ll_input.setVisibility(View.GONE);
						Common.showHintDialog2(TLApplication.currentActivity, responseBaseInfo.map.get("em"), "确认");

					}else{
						ll_input.setVisibility(View.VISIBLE);
						// 请求
						requestSaveType();					
					}
				}
			}
		});
	}
	
	private void requestSaveType() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null) rbi.map = new HashMap<String, String>();
		
		rbi.messageID = "sKkpJsphmOUxnqvaWncM";

		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "011001";
		
		rbi.map.put("opType", "1");	
		rbi.map.put("custType", "1");	
		rbi.map.put("currencyType", "01");	
		rbi.map.put("bsnType", "0100");	
		rbi.map.put("tranAmt", "");	
		rbi.map.put("rateMode", "");	
		rbi.map.put("interestRate", "");	
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(final ResponseBaseInfo responseBaseInfo) {
				// Without a list, the deposit-type spinner keeps its previous contents.
				if(responseBaseInfo.listInfo == null){
					return;
				}
				final ArrayList<String> arr = new ArrayList<String>();
				ArrayList<String> arrCN = new ArrayList<String>();
				final ArrayList<String> arrInterest = new ArrayList<String>();
				ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
				// Three parallel lists are built from each row: the code to send, its display
				// label from getBundle, and its rate.
				for(int i = 0; i < arrMap.size(); i++){
					arr.add(arrMap.get(i).get("bsnType"));
					arrCN.add(Common.getBundle("bsnType", arrMap.get(i).get("bsnType")));
					arrInterest.add(arrMap.get(i).get("interestRate"));
				}
				Spinner spSaveType = (Spinner) findViewById(R.id.sp_save_type);
				ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(ActivitySavingsOpenAccount.this, R.layout.spinner, arrCN); 
		        stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		        // Installing the adapter makes the spinner report position 0, which loads interest
		        // modes for the first deposit type.
		        spSaveType.setSelection(0);
		        spSaveType.setAdapter(stAdapter);
		        
		        // 生效日期  也根据选择更改
		        spSaveType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		             public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
		            	 et_transfer_amount.setText("");
			    	    et_transfer_amount.setHint(amountHint);
		                 // transferType, interestRate and beginDate all come from the same row
		                 // index. interestRate must be set before requestInterest, because that
		                 // method reads the field.
		                 transferType = arr.get(arg2);
		                 interestRate = arrInterest.get(arg2);
		                 beginDate = responseBaseInfo.listInfo.get(arg2).get("beginDate");
		                 requestInterest(arr.get(arg2));
		             }  
		             public void onNothingSelected(AdapterView<?> arg0) {  
		            	 et_transfer_amount.setText("");
			    	    et_transfer_amount.setHint(amountHint);
		             }  
		        });  
				
			}
		});

	}
	public void requestInterest(String bsnType) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null) rbi.map = new HashMap<String, String>();

		rbi.messageID = "fnvYdEkSfSagivgqPBod";

		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "011001";
		
		rbi.map.put("bsnType", bsnType);	
		rbi.map.put("interestRate", interestRate);	
		// The opening branch is derived from the currently selected source account, so it changes
		// whenever that spinner changes.
		rbi.map.put("openNode", Common.getOpenBranch(outTransferAccount));
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// This dismisses the loading indicator shown by requestAccountRemain, whether the
				// response succeeds or fails.
				Common.cancelLoading();
	    		//成功返回
	    		if("0".equals(responseBaseInfo.map.get("ec"))){
	    			// 清空数组
	    			minterestModeListCN.clear();
					minterstModeList.clear();
					minterest.clear();
	    			for(int i = 0; i < responseBaseInfo.listInfo.size(); i++){
	    				String interstMode = responseBaseInfo.listInfo.get(i).get("interestMode");
	    				// Each label is the mode's display text followed by its rate in brackets.
	    				// For example, rate "1.75" gives "<mode label>(1.75)".
	    				minterestModeListCN.add(Common.getBundle("InterestMode", interstMode) + "(" + responseBaseInfo.listInfo.get(i).get("interestRate") + ")");
	    				minterstModeList.add(interstMode);
	    				minterest.add(responseBaseInfo.listInfo.get(i).get("interestRate"));
	    			}
	    			spPayType.setSelection(0);
	    			spPayAdapter.notifyDataSetChanged();
	    			// The first mode is applied directly because the spinner may already be at
	    			// position 0 and then reports no new selection. The empty check avoids an
	    			// index error when the server returns no modes.
	    			if(!minterest.isEmpty()){
	    				tv_count.setText(minterest.get(0));
	    				interestModeStr = minterstModeList.get(0);
	    			}
	    		}else{
	    			Common.showHintDialog(ActivitySavingsOpenAccount.this, responseBaseInfo.map.get("em"));
	    		}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			// goback runs first, and the key event is then still passed to the base class.
 			goback();
		}
		return super.onKeyDown(keyCode, event);
	}

}
