/*
 * Shows the result of a completed loan drawdown, using the map passed in as the "map" extra. It
 * also makes an extra "007003" request that may return a draw URL. The back target comes from
 * Constants.LoanByMine: "Y" goes to ActivityMore, "A" goes to ActivityBankAll, and anything else
 * goes to ActivityLoanOfPersonal. onCreate uses this for the title-bar button and onKeyDown for
 * the back key. requestDraw sends the amount, and when Common.getDrawURL yields a non-blank URL,
 * it calls requestBaseInfo4Third on it first. In either case, initView then fills the fields and
 * ll_layout is made visible.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.constants.Constants;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBankAll;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityDraw;
import com.gallalin.ui.ActivityMore;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivityLoanOfEComplete extends ActivityBase {
	/**
	 * Set once in onCreate; both requestDraw and initView read from it.
	 */
	HashMap<String, String> map = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_e_complete);
		setTitle(getResources().getString(R.string.LOAN_OF_E_COMPLETE));
		if ("Y".equals(Constants.LoanByMine))
			setBtnBackToPlace(ActivityMore.class);//从我的信贷过来
		else if ("A".equals(Constants.LoanByMine)) {
			setBtnBackToPlace(ActivityBankAll.class);//从首页信贷过来
		} else {
			setBtnBackToPlace(ActivityLoanOfPersonal.class);//从贷款过来
		}
		setBtnTitleRight();
		Intent fromIntent = getIntent();
		// Must be read before requestDraw, which takes the amount from it.
		map = (HashMap<String, String>) fromIntent	.getSerializableExtra("map");
		requestDraw();
	}
		private void requestDraw() {
			RequestBaseInfo rbi = Common.getRequestDraw("007003", map.get("amount"));
			Common.showLoading(this);
			RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
						@Override
						public void handleResponse(ResponseBaseInfo responseBaseInfo) {
							// Nothing further happens when the reply has no map.
							if (responseBaseInfo.map!=null) {
								final String drawURL = Common.getDrawURL(responseBaseInfo.map);
								if(StringUtil.isNotBlank(drawURL)){
									RequestManager.getInstance().requestBaseInfo4Third(drawURL,
											new IHandleResponse() {
												@Override
												public void handleResponse(
														ResponseBaseInfo responseBaseInfo) {
													// The reply to the third-party call is not
													// inspected; the screen is filled and shown whatever
													// it returns.
													initView(drawURL);
													Common.cancelLoading();
													// ll_layout is made visible only after initView has
													// filled the fields, on both branches.
													findViewById(R.id.ll_layout)
															.setVisibility(
																	View.VISIBLE);
												}
											});
								}else{
									initView(drawURL);
									Common.cancelLoading();
									findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
								}
							}
						}
					});
		}
		private void initView(final String drawURL) {
			TextView tv_confirm = (TextView) findViewById(R.id.tv_complete);
			TextView tv_loan_num = (TextView) findViewById(R.id.tv_loan_num);
			TextView tv_loan_amount = (TextView) findViewById(R.id.tv_loan_amount);
			TextView tv_loan_interest = (TextView) findViewById(R.id.tv_loan_interest);
			TextView tv_end_time = (TextView) findViewById(R.id.tv_end_time);
			TextView tv_get_account = (TextView) findViewById(R.id.tv_get_account);
			Button btn_draw = (Button) findViewById(R.id.btn_draw);
			// btn_draw is made visible only when a draw URL was found; otherwise it keeps the
			// visibility the layout gives it.
			if(StringUtil.isNotBlank(drawURL)){
				btn_draw.setVisibility(View.VISIBLE);
			}
			tv_confirm.setText(" 放款成功");
			// loanNo, amount, interestForShow, endDate and accountNo are all read from the map
			// this screen was started with.
			tv_loan_num.setText(map.get("loanNo"));
			tv_loan_amount.setText(Common.amountFormat(map.get("amount")));
			tv_loan_interest.setText(map.get("interestForShow"));
			tv_end_time.setText(map.get("endDate"));
			tv_get_account.setText(map.get("accountNo"));
			btn_draw.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ActivityLoanOfEComplete.this,ActivityDraw.class);
					startActivityForResult(intent, 11);
				}
			});
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Uses the same three-way LoanByMine choice as the title-bar back button in
				// onCreate, so both back paths lead to the same screen.
				if ("Y".equals(Constants.LoanByMine))
					goback(ActivityMore.class);
				else if ("A".equals(Constants.LoanByMine)) {
					goback(ActivityBankAll.class);
					} else {
					goback(ActivityLoanOfPersonal.class);
				}
			}
			// Returns true for every key, so all key presses are consumed.
			return true;
		}
	}
