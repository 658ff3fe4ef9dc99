/*
 * Shows the result after interest is repaid, and works out what interest is still owed.
 * Constants.LoanByMine picks where both back paths lead: "Y" leads to ActivityMore, "A" to
 * ActivityBankAll, and any other value to ActivityLoanOfPersonal. requestDraw asks for a draw URL.
 * When one comes back, that URL is requested first, and only then does initView fill the labels
 * and make ll_layout visible. initView shows the draw button only for a non-blank URL, and chooses
 * between two buttons by whether any interest remains; both buttons return to ActivityLoanPayBack.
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

import java.math.BigDecimal;
import java.util.HashMap;

public class ActivityLoanAlsoOfInterestComplete extends ActivityBase{
	
	private String backAmount;
	private String totalAmount;
	HashMap<String, String> map = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_also_of_interest_complete);
		
		setTitle(getResources().getString(R.string.LOAN_PAY_BACK_INTEREST_COMPLETE));
		if ("Y".equals(Constants.LoanByMine)) {
			setBtnBackToPlace(ActivityMore.class);
		} else if ("A".equals(Constants.LoanByMine)) {
			setBtnBackToPlace(ActivityBankAll.class);
		} else {
			setBtnBackToPlace(ActivityLoanOfPersonal.class);
		}
		setBtnTitleRight();
		
		// totalAmount and backAmount are read once here and used by both requestDraw and initView.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("loanMap");
		totalAmount = map.get("totalAmount");
		backAmount = map.get("backAmount");
		
		requestDraw();
	}
	
	/**
	 * 查询drawURL，有则先请求该地址，再显示结果页面
	 */
	private void requestDraw() {
		// Builds the draw query for transaction code 007002, using the repaid amount.
		RequestBaseInfo rbi = Common.getRequestDraw("007002",backAmount);
		Common.showLoading(ActivityLoanAlsoOfInterestComplete.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				// Without a map, nothing is bound and the loading indicator is not cancelled.
				if (responseBaseInfo.map != null) {

					final String drawURL = Common.getDrawURL(responseBaseInfo.map);

					if (StringUtil.isNotBlank(drawURL)) {

						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
								// The response from the draw URL is not read; the result view is
								// built whenever the reply arrives.
								initView(drawURL);
								Common.cancelLoading();
								findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
							}
						});
					} else {
						initView(drawURL);
						Common.cancelLoading();
						findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	private void initView(String drawURL) {
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		TextView tv_loan_receipt = (TextView) findViewById(R.id.tv_loan_receipt);
		TextView tv_loan_balance = (TextView) findViewById(R.id.tv_loan_balance);
		TextView tv_debit_all = (TextView) findViewById(R.id.tv_debit_all);
		TextView tv_also_amount = (TextView) findViewById(R.id.tv_also_amount);
		TextView tv_loan_type = (TextView) findViewById(R.id.tv_loan_type);
		
		Button btn_draw = (Button) findViewById(R.id.btn_draw);
		// The draw button becomes visible only for a non-blank URL; otherwise its layout
		// visibility is left unchanged.
		if (StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}

		tv_complete.setText(" 还息成功");
		tv_loan_receipt.setText(map.get("contractNo"));
		tv_loan_type.setText(Common.getBundle("loanType", map.get("type")));
		tv_loan_balance.setText(Common.amountFormat(map.get("balance")));
		tv_debit_all.setText(Common.amountFormat(totalAmount));
		tv_also_amount.setText(Common.amountFormat(backAmount));
		btn_draw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityLoanAlsoOfInterestComplete.this, ActivityDraw.class);
				// Opens ActivityDraw with request code 11.
				startActivityForResult(intent, 11);
			}
		});

		Button btn_back_debit = (Button) findViewById(R.id.btn_back_debit);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		// When the total owed is above the repaid amount, the difference is written back into map
		// as totalAmount. BigDecimal keeps the scale, so "500.00" minus "200.00" gives "300.00".
		// In that case the back-to-debit button is shown; otherwise Next is shown.
		if (Common.compareAmount(totalAmount,backAmount) == 1) {
			BigDecimal amount = new BigDecimal(totalAmount);
			BigDecimal amountRemin = amount.subtract(new BigDecimal(backAmount));
			map.put("totalAmount", amountRemin.toString());
			btn_next.setVisibility(View.GONE);
			btn_back_debit.setVisibility(View.VISIBLE);
		} else {
			btn_next.setVisibility(View.VISIBLE);
			btn_back_debit.setVisibility(View.GONE);
		}

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goback(ActivityLoanPayBack.class);
			}
		});

		btn_back_debit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goback(ActivityLoanPayBack.class);
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Uses the same LoanByMine mapping as the title-bar back button, and returns true for
			// every key.
			if ("Y".equals(Constants.LoanByMine)) {
				goback(ActivityMore.class);
			} else if ("A".equals(Constants.LoanByMine)) {
				goback(ActivityBankAll.class);
			} else {
				goback(ActivityLoanOfPersonal.class);
			}
		}
		return true;
	}

}
