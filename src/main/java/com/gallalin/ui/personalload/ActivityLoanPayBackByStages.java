/*
 * Shows the installment details of one loan and collects a repayment amount and a paying account
 * before moving to the confirmation screen. loanByStageDetail sends the contract number from the
 * "loanMap" extra with trade code "007001". showTextView then fills the labels and picks the first
 * allowed paying account. requestAccountRemain fetches that account's balance into remainStr, and
 * it runs again whenever another account is picked from the popup. The Next button checks the
 * entered amount against remainStr. It then writes the account, the balance and the amount into
 * the detail map and starts ActivityLoanPayBackByStagesConfirm with request code 11. remainStr and
 * accountNo are shared between the network callbacks and the button handler.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ActivityLoanPayBackByStages extends ActivityBase {
	/**
	 * accountNo is set in showTextView and by the popup. remainStr is set only by the balance
	 * callback, so it stays null until the first balance response arrives.
	 */
	String remainStr, accountNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_pay_back_by_stages);
		setTitle(getResources().getString(R.string.LOAN_PAY_BACK));
		setBtnBack();
		setBtnTitleRight();
		loanByStageDetail();
	}

	
	private void loanByStageDetail() {
		// "loanMap" is the raw loan row that ActivityLoanPayBack attaches. Only contractNo is used
		// here.
		HashMap<String, String> tempMap = (HashMap<String, String>) getIntent().getSerializableExtra("loanMap");
		final String contractNo = tempMap.get("contractNo");
		 RequestBaseInfo rbi = new RequestBaseInfo();
		 if (rbi.map == null) {
		 rbi.map = new HashMap<String, String>();
		 }
		 rbi.messageID = "cGSFhcAMIVosyzzTDefl";
		 rbi.appKey = UserInfo.appKey;
		 rbi.customerId=UserInfo.SSID;
		 rbi.log_opType="4";
		 rbi.trxCode = "007001";
		 rbi.map.put("contractNo", contractNo);//合同编号
		 // This callback never dismisses the indicator. It stays up until showTextView's
		 // empty-account branch or the balance callback cancels it.
		 Common.showLoading(this);
		 RequestManager.getInstance().requestBaseInfo(rbi,
		 new IHandleResponse() {
		 	@Override
		 	public void handleResponse(ResponseBaseInfo responseBaseInfo) {
		 		if (responseBaseInfo.map!=null||responseBaseInfo.listInfo != null) {
					showTextView(responseBaseInfo);
		 		}
			 }
		 });
	}


	private void showTextView(final ResponseBaseInfo responseBaseInfo) {
		final HashMap<String, String> map=responseBaseInfo.map;
		String payAccount = map.get("payAccount");
		// The paying-account choices come from AccountInfo.getStagesAccountList, given the global
		// account list and this loan's payAccount. If the result is empty, the screen stops here
		// with a dialog whose button calls goback.
		final ArrayList<String> stagesAccountList = AccountInfo.getStagesAccountList(AccountInfo.AccountList, payAccount);
		if(stagesAccountList.size() == 0) {
			Common.cancelLoading();
			Common.showOneBtnDialog(this, "没有可选的付款账号", new Common.onSubmitClickListener() {
				
				@Override
				public void onSubmitClick() {
					goback();
				}
			});
			return;
		}
		
		TextView tv_loan_num, tv_withhold_date, tv_back_total, tv_add_up_num, tv_continue_num,
			tv_withhold_remain, tv_withhold_account;
		
		tv_loan_num=(TextView) findViewById(R.id.tv_loan_num);
		tv_withhold_date=(TextView) findViewById(R.id.tv_withhold_date);
		tv_back_total=(TextView) findViewById(R.id.tv_back_total);
		tv_add_up_num=(TextView) findViewById(R.id.tv_add_up_num);
		tv_continue_num=(TextView) findViewById(R.id.tv_continue_num);
		tv_withhold_remain=(TextView) findViewById(R.id.tv_withhold_remain);
		tv_withhold_account=(TextView) findViewById(R.id.tv_withhold_account);
		
		tv_loan_num.setText(map.get("contractNo"));
		// dutDate is parsed and formatted again through DateUtil before display, whereas the
		// overdue counts below are shown exactly as received.
		final String withholdDate = DateUtil.formatDate(DateUtil.parseDate(map.get("dutDate")));
		tv_withhold_date.setText(withholdDate);
		tv_back_total.setText(Common.amountFormat(map.get("payAmt")));
		tv_add_up_num.setText(map.get("totalOverdue"));
		tv_continue_num.setText(map.get("conseOverdue"));
		// This usableBalance comes from the loan detail. The balance checked on Next is a separate
		// value fetched for the selected account.
		tv_withhold_remain.setText(Common.amountFormat(map.get("usableBalance")));
		tv_withhold_account.setText(payAccount);
		
		final TextView spPayAccount = (TextView) findViewById(R.id.sp_payAccount);
		// The first choice is selected by default, and its balance is requested at once, so
		// remainStr matches the account shown.
		accountNo = stagesAccountList.get(0);
		spPayAccount.setText(accountNo);
		requestAccountRemain(accountNo);
		
		// position indexes stagesAccountList. Each choice updates accountNo and the label, then
		// asks for the balance again, replacing remainStr when the reply arrives.
		initPopWindow(ActivityLoanPayBackByStages.this, "提示", 0, stagesAccountList, new onItemClick() {
			
			@Override
			public void onItemClickListener(String data, int position) {
				accountNo = stagesAccountList.get(position);
				spPayAccount.setText(accountNo);
				requestAccountRemain(accountNo);
			}
		});
		
		spPayAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mPopWindow is inherited from ActivityBase, and togglePopwindow is given the
				// tapped label as its view.
				mPopWindow.togglePopwindow(v);
				
			}
		});
		
		final EditText et_loan_back_amount = (EditText) findViewById(R.id.et_loan_back_amount);
		ViewUtil.EditAmount(et_loan_back_amount);
		
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String smallWrite = et_loan_back_amount.getText().toString();
				ViewUtil.hideSysKeyboard(et_loan_back_amount, ActivityLoanPayBackByStages.this);
				if(StringUtil.isBlank(smallWrite)) {
					Common.showHintDialog(ActivityLoanPayBackByStages.this, "请输入金额");
				} else {
					// Common.CheckAmount returns null for a rejected format. Otherwise its result
					// replaces the typed text from here on.
					smallWrite = Common.CheckAmount(smallWrite);
					if(smallWrite == null) {
						Common.showHintDialog(ActivityLoanPayBackByStages.this, "金额格式不正确");
					} else {
						// A result of -1 shows the "remainNotEnough" message. Any other result
						// goes on to the confirmation screen.
						if(Common.compareAmount(remainStr, smallWrite) == -1) {
							Common.showHintDialog(ActivityLoanPayBackByStages.this,Common.getDict("remainNotEnough"));
						}else{
							// The three choices are written into the detail response map itself,
							// so the confirmation screen gets the loan fields and the choices in
							// one "map" extra. Repeated taps overwrite the same keys.
							map.put("accountNo", accountNo);// 付款账户
							map.put("remain", remainStr);// 余额
							map.put("smallWrite", smallWrite);// 金额
							Intent intent=new Intent();
							intent.putExtra("map", map);
							intent.setClass(ActivityLoanPayBackByStages.this,ActivityLoanPayBackByStagesConfirm.class);
							startActivityForResult(intent, 11);
						}
					}
				}
			}
		});

		
	}
	
	private void requestAccountRemain(String accountNo) {
		RequestBaseInfo requestBaseInfo = new RequestBaseInfo();
		if (requestBaseInfo.map == null) {
			requestBaseInfo.map = new HashMap<String, String>();
		}
		requestBaseInfo.messageID = "XwHSNzpXsqGCBzHsukVQ";
		requestBaseInfo.customerId = UserInfo.SSID;
		// This request takes appKey from AccountInfo.accountMap, while the loan detail request
		// uses UserInfo.appKey.
		requestBaseInfo.appKey = AccountInfo.accountMap.get("appKey");
		requestBaseInfo.trxCode = "003001";
		requestBaseInfo.log_opType = "4";
		requestBaseInfo.map.put("accountNo", accountNo);// 要查询的账号
		requestBaseInfo.map.put("currencyType", "01");
		requestBaseInfo.map.put("cashFlag", "2");// 钞汇标识
		requestBaseInfo.map.put("flag", "0");
		requestBaseInfo.map.put("password", "");
		requestBaseInfo.map.put("accountName", "");
		Common.showLoading(ActivityLoanPayBackByStages.this);
		RequestManager.getInstance().requestBaseInfo(requestBaseInfo, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// A response without a map leaves remainStr at its earlier value, which is null
				// before the first successful reply.
				if (responseBaseInfo.map == null) {
					return;
				}
				// This is the balance that the Next button compares against, and it is shown in
				// tv_check_remain exactly as received.
				remainStr = responseBaseInfo.map.get("usableBalance");
				TextView tv_check_remain = (TextView) findViewById(R.id.tv_check_remain);
				tv_check_remain.setText(remainStr);
		
				Common.cancelLoading();
			}
		});
	}
}
