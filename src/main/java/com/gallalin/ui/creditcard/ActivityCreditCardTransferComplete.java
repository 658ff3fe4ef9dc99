/*
 * Shows the result of a successful credit card transfer, filling its fields from extras that
 * ActivityCreditCardTransferConfirm put on the launching intent. On create it picks the back
 * target from Constants.returnBankAll, then asks the server for draw information, passing the
 * transferred amount. When a non-blank draw URL comes back, that URL is fetched through
 * requestBaseInfo4Third before the details are filled and the draw button shown. Otherwise the
 * details are filled at once. Both paths end by closing the loading dialog and making ll_layout
 * visible.
 */
package com.gallalin.ui.creditcard;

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
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

/**
 * 信用卡转账完成页面
 */
public class ActivityCreditCardTransferComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_transfer_complete);
		setTitle(getResources().getString(R.string.CREDIT_CARD_TRANSFER));
		// Constants.returnBankAll is read here and again in onKeyDown, so the title back button
		// and the hardware back key lead to the same page.
		if (Constants.returnBankAll) {
			setBtnBackToPlace(ActivityBankAll.class);
		} else {
			setBtnBackToPlace(ActivityCreditCardBusiness.class);
		}
		setBtnTitleRight();
		requestDraw();
	}

	private void requestDraw() {
		// The code matches ActivityCreditCardTransferConfirm.trxCode, and the amount is the
		// back_amount extra that page forwarded.
		RequestBaseInfo rbi = Common.getRequestDraw("005002",
				getIntent().getStringExtra("back_amount"));

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							final String drawURL = Common
									.getDrawURL(responseBaseInfo.map);
							if (StringUtil.isNotBlank(drawURL)) {
								// The reply to this fetch is never read; it only delays filling
								// the view and closing the loading dialog until the fetch returns.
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
							} else {
								initView(drawURL);
								Common.cancelLoading();
								findViewById(R.id.ll_layout).setVisibility(
										View.VISIBLE);
							}
						}
					}
				});
	}

	private void initView(final String drawURL) {
		String creditAccount = getIntent().getStringExtra("creditAccount");
		String in_account = getIntent().getStringExtra("in_account");
		String account_name = getIntent().getStringExtra("account_name");
		String back_amount = getIntent().getStringExtra("back_amount");
		String accountName = getIntent().getStringExtra("accountName");

		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		TextView tv_credit_card_num = (TextView) findViewById(R.id.tv_credit_card_num);
		TextView tv_credit_card_name = (TextView) findViewById(R.id.tv_credit_card_name);
		TextView tv_collection_account = (TextView) findViewById(R.id.tv_collection_account);
		TextView tv_collection_name = (TextView) findViewById(R.id.tv_collection_name);
		TextView tv_out_amount = (TextView) findViewById(R.id.tv_out_amount);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);
		// The draw button is made visible only for a non-blank URL, but its click listener below
		// is attached either way.
		if (StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}

		tv_complete.setText("信用卡转账成功");
		tv_credit_card_num.setText(creditAccount);
		// accountName is the card holder name the confirm page looked up in
		// AccountInfo.AccountList while building its request, so it can be null when no account
		// matched.
		tv_credit_card_name.setText(accountName);
		tv_collection_account.setText(in_account);
		tv_collection_name.setText(account_name);
		tv_out_amount.setText(Common.amountFormat(back_amount));

		btn_draw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityCreditCardTransferComplete.this,
						ActivityDraw.class);
				ActivityCreditCardTransferComplete.this
						.startActivityForResult(intent, 11);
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
		// True is returned for every key code, not only back, so no key event reaches the default
		// Activity handling.
		return true;
	}

}
