/*
 * Confirms a completed credit card repayment and shows its details from the launching Intent,
 * after first asking the server for draw information for the amount. requestDraw sends that
 * request. When the reply has a map, it reads a draw URL, calls that URL if it is present, and
 * only then fills the views and reveals ll_layout. The draw button appears only when a URL exists
 * and opens ActivityDraw. Back, from the title bar or the device key, returns to ActivityBankAll
 * or ActivityCreditCardBusiness depending on Constants.returnBankAll.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

/**
 * 信用卡还款成功
 */

public class ActivityCreditCardOtherBackLoanComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_other_back_loan_complete);
		setTitle(getResources().getString(R.string.CREDIT_CARD_BACK));
		// The back target is chosen here and again in onKeyDown from the same flag, so both exits
		// lead to the same screen.
		if (Constants.returnBankAll) {
			setBtnBackToPlace(ActivityBankAll.class);
		} else {
			setBtnBackToPlace(ActivityCreditCardBusiness.class);
		}
		setBtnTitleRight();
		((TextView)findViewById(R.id.tv_complete)).setText("信用卡还款成功!");
		requestDraw();
	}

	private void requestDraw() {
		RequestBaseInfo rbi = Common.getRequestDraw("005001",getIntent().getStringExtra("amount"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							final ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							final String drawURL = Common
									.getDrawURL(responseBaseInfo.map);
							// A blank URL shows the page at once. Otherwise the URL is requested
							// first, and the page is filled in that callback whatever the reply
							// contains.
							if (!StringUtil.isNotBlank(drawURL)) {
								initView(drawURL);
								Common.cancelLoading();
								findViewById(R.id.ll_layout).setVisibility(
										View.VISIBLE);
							} else {
								RequestManager.getInstance()
										.requestBaseInfo4Third(drawURL,
												new IHandleResponse() {

													@Override
													public void handleResponse(
															ResponseBaseInfo responseBaseInfo) {
														initView(drawURL);
														Common.cancelLoading();
														findViewById(
																R.id.ll_layout)
																.setVisibility(
																		View.VISIBLE);
													}
												});
							}
						}

					}
				});
	}

	private void initView(final String drawURL) {
		String account = getIntent().getStringExtra("account");
		String creditAccount = getIntent().getStringExtra("creditAccount");
		String etAmount = getIntent().getStringExtra("amount");
		String creditName = getIntent().getStringExtra("creditName");
		TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
		TextView tv_credit_card_num = (TextView) findViewById(R.id.tv_credit_card_num);
		TextView tv_credit_card_name = (TextView) findViewById(R.id.tv_credit_card_name);
		TextView tv_back_amount = (TextView) findViewById(R.id.tv_back_amount);
		Button btn_draw = (Button)findViewById(R.id.btn_draw);
		// drawURL is non-blank only on the second path of requestDraw, so only that path shows the
		// button.
		if(StringUtil.isNotBlank(drawURL)){
			btn_draw.setVisibility(View.VISIBLE);
		}
		tv_pay_account.setText(account);
		tv_credit_card_num.setText(creditAccount);
		tv_credit_card_name.setText(creditName);
		// The amount arrives from the Intent as a string and is formatted by Common.amountFormat
		// before display.
		tv_back_amount.setText(Common.amountFormat(etAmount));
		btn_draw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityCreditCardOtherBackLoanComplete.this,ActivityDraw.class);
				startActivityForResult(intent, 11);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constants.returnBankAll) {
				goback(ActivityBankAll.class);
			} else {
				goback(ActivityCreditCardBusiness.class);
			}

		}
		// Returns true for every key, so all key events end here; only Back triggers navigation.
		return true;
	}

}
