/*
 * Collects the loan amount and end date for the contract passed in the "map" extra, validates them
 * in order, then chains two requests. The first fetches payMentFlag for the contract and amount
 * and stores it in the map. Its success handler starts the second, which fetches the rate list and
 * opens ActivityLoanOfEConfirm with the map and the list. The loading indicator shown before the
 * first request stays up across both, and is cancelled only in the second request's handler or on
 * a "1111" error.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 信E贷申请贷款输入页面
 * 
 * 
 */
public class ActivityLoanOfEInput extends ActivityBase {
	public static String trxCode = "007003";

	Button nextButton;
	TextView tv_appointment_num;
	TextView tv_appointment_remain;

	String contractEndDate = "";// 合同到期日

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_e_input);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.LOAN_OF_E));
		setBtnBack();
		setBtnTitleRight();

		Intent intent = getIntent();
		// Captured by the click listener and changed in place: amount and endDate are added after
		// validation, payMentFlag after the first request.
		final HashMap<String, String> map = (HashMap<String, String>) intent
				.getSerializableExtra("map");

		tv_appointment_num = (TextView) findViewById(R.id.tv_appointment_num);
		tv_appointment_remain = (TextView) findViewById(R.id.tv_appointment_remain);

		tv_appointment_num.setText(map.get("artificialNo"));
		// The raw balance string is the limit the entered amount is compared with.
		final String remain = map.get("contractBalance");
		tv_appointment_remain.setText(Common.amountFormat(map
				.get("contractBalance")));

		final EditText et_loan_amount = (EditText) findViewById(R.id.et_loan_amount);

		ViewUtil.EditAmount(et_loan_amount);
		final TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		ViewUtil.setDatePickerButton(this, tv_end_date);
		contractEndDate = map.get("endDate");
		// The field starts empty so the blank check below catches a missing date; the picker set
		// up above fills it.
		tv_end_date.setText("");
		tv_end_date.setHint("请选择贷款到期日");

		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String amount = et_loan_amount.getText().toString();
				String endDate = tv_end_date.getText().toString();

				// -- 验证输入内容
				ViewUtil.hideSysKeyboard(et_loan_amount,
						ActivityLoanOfEInput.this);

				// Checks run in this order: blank amount, bad format, over balance, blank date,
				// today, past date, month end. The first failure shows a dialog and stops.
				if (StringUtil.isBlank(amount)) {
					Common.showHintDialog(ActivityLoanOfEInput.this, "请输入贷款金额!");
				} else {
					// CheckAmount returns null for a malformed amount; otherwise its result
					// replaces the typed text and is what gets stored.
					amount = Common.CheckAmount(amount);
					if (amount == null) {
						Common.showHintDialog(ActivityLoanOfEInput.this,
								"金额格式不正确！");
					} else {
						// Only a -1 result from compareAmount is rejected.
						if (Common.compareAmount(remain, amount) == -1) {
							Common.showHintDialog(ActivityLoanOfEInput.this,
									"借款金额不能大于合同可用余额");
						} else {
							if (StringUtil.isBlank(endDate)) {
								Common.showHintDialog(ActivityLoanOfEInput.this,
										"请选择到期日");
							} else {
								// -- 验证到期时间
								String currDate = DateUtil
										.getCurrentDateFormat();
								// A plain string comparison, so today is caught only when the
								// picker text has the same format as getCurrentDateFormat.
								if (currDate.equals(endDate)) {
									Common.showHintDialog(
											ActivityLoanOfEInput.this,
											"到期时间不能为当天，请重新选择到期日");
								} else {
									String endDate2 = endDate.replaceAll("-", "");
									Date cd = DateUtil.parseDate(currDate
											.replaceAll("-", ""));
									Date ed = DateUtil.parseDate(endDate2);
									// Both dates are parsed without dashes; with today already
									// excluded, only later dates pass.
									if (ed.before(cd)) {
										Common.showHintDialog(
												ActivityLoanOfEInput.this,
												"到期时间不正确，请重新选择到期日");
									} else {
										if (DateUtil.checkDateIsME(endDate2)) {
											Common.showHintDialog(
													ActivityLoanOfEInput.this,
													"到期时间不能为月末的最后一天，请重新选择到期日!");
										} else {
											// endDate is stored with its dashes; the requests
											// strip them when sending.
											map.put("amount", amount);
											map.put("endDate", endDate);

											requestGetPayMentFlag(map);
										}
									}
								}
							}
						}
					}
				}
			}

		});
	}

	// -- 验证是否需要受托支付
	protected void requestGetPayMentFlag(final HashMap<String, String> map) {
		final RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "DYekHlFMbmxmduvzzBow";
		rbi.goSecurity = false;
		rbi.trxCode = trxCode;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.log_opType = "4";
		rbi.map.put("contractNo", map.get("contractNo"));
		rbi.map.put("loanAmt", map.get("amount"));
		// On success this handler does not cancel the loading; it stays up until the callback of
		// requestGetInterestList.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo != null
								&& !"1111".equals(responseBaseInfo.map
										.get("ec"))) {
							// The confirm screen reads this flag, and only "1" selects entrusted
							// payment there.
							map.put("payMentFlag",
									responseBaseInfo.map.get("payMentFlag"));
							requestGetInterestList(map);
						} else if ("1111".equals(responseBaseInfo.map.get("ec"))) {
							Common.cancelLoading();
							Common.showHintDialog(
									TLApplication.currentActivity,
									responseBaseInfo.map.get("em"));
						}
					}
				});
	}

	// -- 利率列表
	@SuppressWarnings("unchecked")
	private void requestGetInterestList(final HashMap<String, String> map) {
		final RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "FtSOYmQcoHgNdJrbhwna";
		rbi.goSecurity = false;
		rbi.trxCode = trxCode;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.log_opType = "4";
		rbi.map.put("contractNo", map.get("contractNo"));
		rbi.map.put("cstNo", UserInfo.SSID);
		rbi.map.put("loanAmt", map.get("amount"));
		rbi.map.put("endDate", map.get("endDate").replaceAll("-", ""));
		rbi.map.put("TermType", "00");
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// Any failure cancels the loading, but a dialog appears only for "1111".
						if (responseBaseInfo.listInfo != null
								&& !"1111".equals(responseBaseInfo.map
										.get("ec"))) {
							Common.cancelLoading();
							ArrayList<HashMap<String, String>> interestList = responseBaseInfo.listInfo;
							Intent intent = new Intent();
							intent.putExtra("map", map);
							// The confirm screen preselects the first entry of this list.
							intent.putExtra("interestList", interestList);
							intent.setClass(ActivityLoanOfEInput.this,
									ActivityLoanOfEConfirm.class);
							startActivityForResult(intent, 11);
						} else {
							Common.cancelLoading();
							if ("1111".equals(responseBaseInfo.map.get("ec"))) {
								Common.showHintDialog(
										TLApplication.currentActivity,
										responseBaseInfo.map.get("em"));
							}
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returns true for every key, so no key event reaches the superclass.
		return true;
	}

}
