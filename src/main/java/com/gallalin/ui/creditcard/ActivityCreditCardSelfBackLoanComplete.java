/*
 * Shows the completion screen for a credit card repayment: the paying account, the card and the
 * amount, all read from the intent. The screen first asks the server for a draw for transaction
 * "005001" and that amount. When Common.getDrawURL returns a non-blank URL, a call to that URL
 * must finish before the content is shown, and only then is the draw button made visible. Back,
 * both from the title bar and from the key, goes to ActivityBankAll or ActivityCreditCardBusiness,
 * depending on Constants.returnBankAll.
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
 * 信用卡本行跨行还款完成
 * 
 */
public class ActivityCreditCardSelfBackLoanComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_self_card_back_loan_complete);
		setTitle(getResources().getString(R.string.CREDIT_CARD_BACK));
		// The title-bar back target follows the same Constants.returnBankAll rule as onKeyDown.
		if(Constants.returnBankAll)setBtnBackToPlace(ActivityBankAll.class);
		else setBtnBackToPlace(ActivityCreditCardBusiness.class);
		
		setBtnTitleRight();
		// The views are filled and ll_layout made visible only inside the draw response callback.
		requestDraw();
	}
	
	private void requestDraw(){
		RequestBaseInfo rbi = Common.getRequestDraw("005001", getIntent().getStringExtra("etAmount"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null){
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					// With a URL, the call to it must return first, and its response content is
					// not read. Without a URL, the same three steps run at once.
					if(StringUtil.isNotBlank(drawURL))
					RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse(){
						@Override
						public void handleResponse(ResponseBaseInfo responseBaseInfo) {
							initView(drawURL);
							Common.cancelLoading();
							findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
						}
					});
					else{
						initView(drawURL);
						Common.cancelLoading();
						findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	private void initView(final String drawURL) {
		String account = getIntent().getStringExtra("account");
		String creditAccount = getIntent().getStringExtra("creditAccount");
		String etAmount = getIntent().getStringExtra("etAmount");

		TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
		TextView tv_credit_card_num = (TextView) findViewById(R.id.tv_credit_card_num);
		TextView tv_back_amount = (TextView) findViewById(R.id.tv_back_amount);
		Button btn_draw = (Button)findViewById(R.id.btn_draw);
		// The draw button appears only when a draw URL exists; otherwise it keeps the layout's
		// visibility.
		if(StringUtil.isNotBlank(drawURL))
			btn_draw.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_complete)).setText("信用卡还款成功！");
		tv_pay_account.setText(account);
		tv_credit_card_num.setText(creditAccount);
		tv_back_amount.setText(Common.amountFormat(etAmount) );
		
		btn_draw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent();
				intent.setClass(ActivityCreditCardSelfBackLoanComplete.this, ActivityDraw.class);
				// The draw screen is opened with request code 11.
				startActivityForResult(intent, 11);
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves for the screen chosen by Constants.returnBankAll. Returning true consumes
		// every key event.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(Constants.returnBankAll)goback(ActivityBankAll.class);
			else goback(ActivityCreditCardBusiness.class);
		}
		return true;
	}

}
