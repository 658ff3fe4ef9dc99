/*
 * Collects a loan amount and an end date for one contract, checks them, then runs two server
 * requests in a row before opening a confirmation screen. The contract comes in as a HashMap under
 * the "map" extra. initView shows its number and available balance and wires the next button.
 * Valid input is written back into that same map, and requestGetPayMentFlag is called. That
 * request stores payMentFlag in the map and chains into requestGetInterestList with flag "1" or
 * "0". The flag picks the confirmation activity, which receives the map and the returned list. The
 * one map object is mutated and passed through all three steps.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ActivityLoanMyBorrowInput extends ActivityBase{
	TextView tv_appointment_num,tv_appointment_remain;
	Button nextButton;
	String contractEndDate="";
	/**
	 * Shared by both requests this screen sends, so they always go out under the same transaction
	 * code.
	 */
	public static String trxCode = "007004";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_my_borrow_input);
		initView();
	}
	private void initView(){
		setTitle(getResources().getString(R.string.LOAN_MY_BORROW));
		setBtnBack();
		setBtnTitleRight();
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		final HashMap<String, String> map= (HashMap<String, String>) intent.getSerializableExtra("map");
		tv_appointment_num=(TextView) findViewById(R.id.tv_appointment_num);//合同编号
		tv_appointment_remain=(TextView) findViewById(R.id.tv_appointment_remain);//可用余额
		tv_appointment_num.setText(map.get("artificialNo"));
		// Kept unformatted because it is compared with the entered amount; only the displayed copy
		// goes through amountFormat.
		final String remain =map.get("contractBalance");
		tv_appointment_remain.setText(Common.amountFormat(remain));
		//借款金额
		final EditText et_loan_amount = (EditText) findViewById(R.id.et_loan_amount);
		ViewUtil.EditAmount(et_loan_amount);
		//到期日
		final TextView tv_end_date=(TextView) findViewById(R.id.tv_end_date);
		ViewUtil.setDatePickerButton(ActivityLoanMyBorrowInput.this,tv_end_date);
		contractEndDate = map.get("endDate");
		// Starting empty makes the blank check in the click handler reject a press made before a
		// date is picked.
		tv_end_date.setText("");
		tv_end_date.setHint("请选择贷款到期日");
		nextButton=(Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both values are read before the amount field is cleared. Every press empties the
				// field, so after any failed check the user must type the amount again.
				String amount = et_loan_amount.getText().toString();
				String endDate = tv_end_date.getText().toString();
				ViewUtil.hideSysKeyboard(et_loan_amount,ActivityLoanMyBorrowInput.this);
				et_loan_amount.setText("");
				if(StringUtil.isBlank(amount)){
					Common.showHintDialog(ActivityLoanMyBorrowInput.this, "请输入金额!");
				}else{
					// CheckAmount returns null for input it rejects. Otherwise its returned string
					// replaces the typed text for the balance check and the request.
					amount = Common.CheckAmount(amount);
					if (amount == null) {
						Common.showHintDialog(ActivityLoanMyBorrowInput.this, "请输入正确的金额！");
					} else if (Common.compareAmount(remain, amount) == -1) {
						Common.showHintDialog(ActivityLoanMyBorrowInput.this, "借款金额不能大于合同可用余额!");
					} else if (StringUtil.isBlank(endDate)) {
						Common.showHintDialog(ActivityLoanMyBorrowInput.this, "请选择到期日！");
					} else {
						//到期日大于当前时间
						String currDate = DateUtil.getCurrentDateFormat();
						// A same-day pick is caught by comparing strings. This relies on the
						// picker text having the same format as getCurrentDateFormat.
						if(currDate.equals(endDate)){
							Common.showHintDialog(ActivityLoanMyBorrowInput.this, "到期时间必须大于当前日期，请重新选择到期日！");
						}else{
							String endDate2 = endDate.replaceAll("-", "");
							contractEndDate.replaceAll("-", "");
							currDate = currDate.replaceAll("-", "");
							SimpleDateFormat sdf =    new SimpleDateFormat ("yyyyMMdd", Locale.CHINA);
							Date cd = DateUtil.parseDate(currDate);
							Date ed = DateUtil.parseDate(endDate2);
							// Dashes are stripped before parsing, and any date before today is
							// rejected. Together with the equality check, only dates after today
							// get through.
							if(ed.before(cd)){
								Common.showHintDialog(ActivityLoanMyBorrowInput.this, "到期时间必须大于当前日期，请重新选择到期日!");
							}else{
								if(DateUtil.checkDateIsME(endDate2)){
									Common.showHintDialog(ActivityLoanMyBorrowInput.this, "到期时间不能为月末的最后一天，请重新选择到期日!");
								}else{
									// endDate is stored with its dashes; requestGetInterestList
									// strips them when it builds its own request.
									map.put("amount", amount);
									map.put("endDate", endDate);
									requestGetPayMentFlag(map);
								}
							}
						}
					}
				}
			}
		});
	}
	/**
	 * Sends contractNo and loanAmt from the shared map and shows the loading dialog that the
	 * chained request later dismisses.
	 */
	protected void requestGetPayMentFlag(final HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "DYekHlFMbmxmduvzzBow";
		rbi.goSecurity = false;
		rbi.trxCode = trxCode;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.defaultCaType=UserInfo.defaultCaType;//数字证书
		rbi.log_opType = "4";
		rbi.map.put("contractNo", map.get("contractNo"));
		rbi.map.put("loanAmt", map.get("amount"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Any "ec" other than "1111" counts as success here. The returned payMentFlag is
				// copied into the map that moves on to the next screen.
				if ( responseBaseInfo!=null && !"1111".equals(responseBaseInfo.map.get("ec"))) {
					map.put("payMentFlag", responseBaseInfo.map.get("payMentFlag"));
					
					// With flag "1" the loading dialog is dismissed before the interest request.
					// With "0" it stays up until that request's handler dismisses it.
					if ("1".equals(map.get("payMentFlag"))) {
						Common.cancelLoading();
						requestGetInterestList(map,"1");
					}else{
						requestGetInterestList(map,"0");
					}
				}else if ("1111".equals(responseBaseInfo.map.get("ec"))) {
					Common.cancelLoading();	
					Common.showHintDialog(TLApplication.currentActivity,responseBaseInfo.map.get("em"));
				}
	
			}
		});

	}
	/**
	 * flag decides the next screen: "0" opens ActivityLoanMyBorrowConfirm, and any other value
	 * opens ActivityLoanOfEConfirm.
	 */
	private void requestGetInterestList(final HashMap<String, String> map,final String flag) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "FtSOYmQcoHgNdJrbhwna";
		rbi.goSecurity = false;
		rbi.trxCode = trxCode;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.defaultCaType=UserInfo.defaultCaType;//数字证书
		rbi.log_opType = "4";
		rbi.map.put("cstNo", UserInfo.SSID);
		rbi.map.put("contractNo", map.get("contractNo"));
		rbi.map.put("loanAmt", map.get("amount"));
		rbi.map.put("endDate", map.get("endDate").replaceAll("-", ""));
		// TermType is always sent as "00".
		rbi.map.put("TermType", "00");
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The next screen opens only when listInfo is present and "ec" is not "1111". That
				// list is passed on as the interestList extra.
				if ( responseBaseInfo.listInfo!=null && !"1111".equals(responseBaseInfo.map.get("ec"))) {
					Common.cancelLoading();	
					ArrayList<HashMap<String, String>> interestList = responseBaseInfo.listInfo;
					Intent intent = new Intent();
					intent.putExtra("map", map);
					intent.putExtra("interestList", interestList);
					if ("0".equals(flag)) {
							intent.setClass(ActivityLoanMyBorrowInput.this, ActivityLoanMyBorrowConfirm.class);
							startActivityForResult(intent, 11);
					}else{	
														// 二次确认页面	
							intent.setClass(ActivityLoanMyBorrowInput.this,ActivityLoanOfEConfirm.class);
							startActivityForResult(intent, 11);
					}
				}else if ("1111".equals(responseBaseInfo.map.get("ec"))) {
					Common.cancelLoading();	
					Common.showHintDialog(TLApplication.currentActivity,
							responseBaseInfo.map.get("em"));
				}else {
					Common.cancelLoading();
				}

			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returns true for every key, not just back, so all key presses are consumed here.
		return true;
	}

}
