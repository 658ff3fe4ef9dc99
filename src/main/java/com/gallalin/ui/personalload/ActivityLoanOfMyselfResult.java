/*
 * Shows the details of one loan passed as the "loanMap" extra and lets the user go on to
 * repayment. showTextView fills the text fields, wires the append button and calls
 * requestBackInterestLoan, whose response decides between two paths. When interest rows come back,
 * showSpinnerView totals them and fills a date picker. Its repay button then sends the loan map,
 * with the selected row merged in, to ActivityLoanAlsoOfInterest. Otherwise the continue button
 * opens ActivityLoanPayBackfNextIn unless the loan started today. Both paths share and change the
 * map field before passing it on.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.stzf.ActivityLoanToInfoQuery;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的贷款信息查询结果页面
 */
public class ActivityLoanOfMyselfResult extends ActivityBase {
	Button btn_back_debit;//还款
	Button btn_back_loan;//继续
	TableLayout tableInterest;//欠息列表
	Button btn_loan_to;//商融易借据追加按钮
	
	/**
	 * Set in showSpinnerView as the BigDecimal sum of every interest row's payAmt, and copied into
	 * the map on the repay-interest click.
	 */
	String totalAmount;//欠款总额
	String payDate = "";//欠款日期
	String payAmt = "";//欠款金额
	/**
	 * payType and paySerial come from the interest response's map and stay empty unless interest
	 * rows exist.
	 */
	String payType = "";//缴款类型
	String paySerial = "";
	/**
	 * Formatted start date, compared as a string with today's date to block same-day repayment.
	 */
	String startDate;//借款日期
	HashMap<String,String> map; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A loanPayFlag of "0" selects the repayment title; any other value, or a missing key,
		// keeps the my-loan title.
		String loanPayFlag = getIntent().getExtras().getString("loanPayFlag");
		setContentView(R.layout.loan_of_myself_back);
		if("0".equals(loanPayFlag)){
			setTitle(getResources().getString(R.string.LOAN_PAY_BACK));						
		}else{
			setTitle(getResources().getString(R.string.LOAN_OF_MINE));			
		}
		setBtnBack();
		setBtnTitleRight();
		showTextView();
	}
	
	private void showTextView(){
		// The same map object is shown here, passed to requestBackInterestLoan and later changed,
		// so intents sent from this screen carry any fields added to it.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("loanMap");

		TextView tv_loan_receipt = (TextView) findViewById(R.id.tv_loan_receipt);
		TextView tv_loan_amount = (TextView) findViewById(R.id.tv_loan_amount);
		TextView tv_loan_time = (TextView) findViewById(R.id.tv_loan_time);
		TextView tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		TextView tv_loan_remain = (TextView) findViewById(R.id.tv_loan_remain);
		TextView tv_interest_rate = (TextView) findViewById(R.id.tv_interest_rate);
		TextView tv_loan_type = (TextView) findViewById(R.id.tv_loan_type);
		TextView tv_loan_state = (TextView) findViewById(R.id.tv_loan_state);
		
		startDate = DateUtil.formatDate(DateUtil.parseDate(map.get("startDate")));
		String endDate = DateUtil.formatDate(DateUtil.parseDate(map.get("endDate")));
		String type = Common.getBundle("loanType", map.get("type"));
		
		tv_loan_receipt.setText(map.get("contractNo"));
		tv_loan_amount.setText(Common.amountFormat(map.get("contractAmt")));
		tv_loan_time.setText(startDate);
		tv_end_time.setText(endDate);
		tv_loan_remain.setText(Common.amountFormat(map.get("balance")));
		tv_interest_rate.setText(map.get("interest"));
		tv_loan_type.setText(type);
		// Status and type are shown through Common.getBundle lookups, while the interest field is
		// shown as received.
		tv_loan_state.setText(Common.getBundle("status", map.get("status")));
		
		tableInterest = (TableLayout) findViewById(R.id.tableInterest);
		btn_back_debit = (Button) findViewById(R.id.btn_back_debit);
		btn_back_loan = (Button) findViewById(R.id.btn_back_loan);
		btn_loan_to = (Button) findViewById(R.id.btn_loan_to);
		btn_loan_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sends the loan map under the key "map", not "loanMap" as the other screens do.
				intent.putExtra("map", map);
				intent.setClass(ActivityLoanOfMyselfResult.this, ActivityLoanToInfoQuery.class);
				startActivityForResult(intent, 11);
			}
		});
		requestBackInterestLoan(map);
	}
	
	/**
	 * 设置pop弹窗以及跳转功能
	 * @param responseBaseInfo
	 * @param map
	 */
	private void showSpinnerView(final ResponseBaseInfo responseBaseInfo,final HashMap<String,String> map){
		// Called only when listInfo has at least one row, so get(0) below has an element to
		// return.
		int size = responseBaseInfo.listInfo.size();
		final ArrayList<String> arrDate = new ArrayList<String>();
		final ArrayList<String> arrAmount = new ArrayList<String>();
		BigDecimal amount = new BigDecimal("0");
		for (int i = 0; i < size; i++) {
			String tempDate = responseBaseInfo.listInfo.get(i).get("payDate");
			String payDate = DateUtil.formatDate(DateUtil.parseDate(tempDate));
			arrDate.add(payDate);
			String payAmt = responseBaseInfo.listInfo.get(i).get("payAmt");
			arrAmount.add(payAmt);
			// BigDecimal keeps the sum exact: rows with payAmt "10.50" and "2.25" give totalAmount
			// "12.75". A non-numeric payAmt makes the BigDecimal constructor throw.
			amount = amount.add(new BigDecimal(payAmt));
		}
		totalAmount = amount.toString();
		
		final TextView sp_debit_date = (TextView) findViewById(R.id.sp_debit_date); 
		final TextView tv_debit_amount = (TextView) findViewById(R.id.tv_debit_amount);
				
		payDate = arrDate.get(0);
		sp_debit_date.setText(payDate);
		tv_debit_amount.setText(arrAmount.get(0).toString());
		// Merges the first interest row's fields into the loan map, overwriting the keys they
		// share. Picking another date merges that row on top, so keys that only the earlier row
		// had remain.
		map.putAll(responseBaseInfo.listInfo.get(0));
		initPopWindow(ActivityLoanOfMyselfResult.this, "请选择欠息日期", 0, arrDate, new onItemClick() {
			@Override
			public void onItemClickListener(String data, int position) {
				payDate = arrDate.get(position);
				payAmt = arrAmount.get(position).toString();
				tv_debit_amount.setText(payAmt);
				map.putAll(responseBaseInfo.listInfo.get(position));
				sp_debit_date.setText(payDate);
			}
		});
		sp_debit_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The date text acts as the picker trigger, toggling mPopWindow on each tap.
					mPopWindow.togglePopwindow(v);
			}
		});
		
		//欠息提示界面
		btn_back_debit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// totalAmount, payType and paySerial are read at click time, after the response
				// has set them.
				map.put("totalAmount", totalAmount);
				map.put("payType", payType);
				map.put("paySerial", paySerial);
				Intent intent = new Intent();
				intent.putExtra("loanMap", map);
				intent.setClass(ActivityLoanOfMyselfResult.this, ActivityLoanAlsoOfInterest.class);
				startActivityForResult(intent, 11);
			}
		});
	}
	
	private void requestBackInterestLoan(final HashMap<String,String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "FIKBBEXhVwiQyDjbdxUu";// 报文编号
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;// 电子令牌标识
		rbi.customerId = UserInfo.SSID;// 证件号
		rbi.log_opType = "4";
		rbi.trxCode = "007001";
		rbi.map.put("contractNo", map.get("contractNo"));
		rbi.map.put("personFlag", "2");
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// A non-empty listInfo means there is overdue interest, so the table and
						// the repay-interest button are shown. A null or empty listInfo shows the
						// continue button instead.
						if(responseBaseInfo.map!=null){
							if(responseBaseInfo.listInfo!=null && responseBaseInfo.listInfo.size()>0){
								payType = responseBaseInfo.map.get("payType");
								paySerial = responseBaseInfo.map.get("paySerial");
							
								tableInterest.setVisibility(View.VISIBLE);
								btn_back_loan.setVisibility(View.GONE);
								btn_back_debit.setVisibility(View.VISIBLE);
								Common.cancelLoading();
								showSpinnerView(responseBaseInfo, map);
							}else{
								tableInterest.setVisibility(View.GONE);
								btn_back_loan.setVisibility(View.VISIBLE);
								btn_back_debit.setVisibility(View.GONE);
								Common.cancelLoading();
								//继续还款各界面
								btn_back_loan.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String currDate = DateUtil.getCurrentDateFormat();
										// The check compares strings, so a same-day loan is caught
										// only when getCurrentDateFormat and formatDate produce
										// the same format. In that case a hint dialog replaces
										// navigation.
										if(currDate.equals(startDate)){
											Common.showHintDialog(ActivityLoanOfMyselfResult.this, "对不起，该功能不提供当天借款的还款服务，如有需要，请至我行柜台办理！");
										}else{
											Intent intent = new Intent();
											intent.putExtra("loanMap", map);
											intent.setClass(ActivityLoanOfMyselfResult.this, ActivityLoanPayBackfNextIn.class);
											startActivityForResult(intent, 11);
										}
									}
								});
							}
						}
						/**
						 * 控制商融易借据追加功能按钮显示
						 * payMentFlag=1可以继续借款业务
						 * type=3表示商融易贷款
						 * type=4表示元贷宝
						 */
						if("1".equals(map.get("payMentFlag"))&&("3".equals(map.get("type")) || "4".equals(map.get("type")))){
							// This check runs even when responseBaseInfo.map is null. payMentFlag
							// and type are read from the loan map, which may already hold fields
							// merged from the first interest row; payMentFlag "1" with type "3" or
							// "4" shows the button.
							btn_loan_to.setVisibility(View.VISIBLE);
						}else{
							btn_loan_to.setVisibility(View.GONE);
						}	
					}
				});
	}
}
