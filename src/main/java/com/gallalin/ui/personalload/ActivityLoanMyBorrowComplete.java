/*
 * Shows the result of a completed drawdown from the "map" extra, and offers a button to a draw
 * screen when the server gives a draw URL. onCreate picks the back target from
 * Constants.LoanByMine, reads the map and calls requestDraw. requestDraw asks for draw data with
 * the loan amount. If Common.getDrawURL yields a non-blank URL, a second request to that URL runs
 * first. Either way, initView then fills in the loan fields and ll_layout is made visible. The
 * back key uses the same three-way LoanByMine choice as the title back button.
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

public class ActivityLoanMyBorrowComplete extends ActivityBase {
	/**
	 * Besides the contract fields, this map carries loanNo and interestForShow, which
	 * ActivityLoanMyBorrowConfirm adds before opening this screen.
	 */
	HashMap<String, String> map = null;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_e_complete);
		setTitle(getResources().getString(R.string.LOAN_MY_BORROW_COMPLETE));
		// "Y" returns to ActivityMore, "A" returns to ActivityBankAll, and any other value returns
		// to ActivityLoanOfPersonal.
		if("Y".equals(Constants.LoanByMine)) {			
			setBtnBackToPlace(ActivityMore.class);
		}else if("A".equals(Constants.LoanByMine)) {
			setBtnBackToPlace(ActivityBankAll.class);
		}else {
			setBtnBackToPlace(ActivityLoanOfPersonal.class);
		}
		setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		
		requestDraw();
	}
	
	private void requestDraw() {
		RequestBaseInfo rbi = Common.getRequestDraw("007004", map.get("amount"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The loading dialog is cancelled and the layout revealed only when the reply
				// carries a map.
				if(responseBaseInfo.map!=null){
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					if(StringUtil.isNotBlank(drawURL)){
						// The reply from the draw URL is not read; its callback only triggers the
						// view setup.
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
								initView(drawURL);
								Common.cancelLoading();
								findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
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
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		TextView tv_loan_num = (TextView) findViewById(R.id.tv_loan_num);
		TextView tv_loan_amount = (TextView) findViewById(R.id.tv_loan_amount);
		TextView tv_loan_interest = (TextView) findViewById(R.id.tv_loan_interest);
		TextView tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		TextView tv_get_account = (TextView) findViewById(R.id.tv_get_account);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);
		// btn_draw is made visible only for a non-blank URL; otherwise it keeps the visibility set
		// in the layout.
		if(StringUtil.isNotBlank(drawURL)){
			btn_draw.setVisibility(View.VISIBLE);
		}
		
		tv_complete.setText(" 借款成功");
		tv_loan_num.setText(map.get("loanNo"));
		// The amount is the value entered on the input screen, formatted by Common.amountFormat.
		tv_loan_amount.setText(Common.amountFormat(map.get("amount")));
		tv_loan_interest.setText(map.get("interestForShow"));
		tv_end_time.setText(map.get("endDate"));
		tv_get_account.setText(map.get("accountNo"));
		
		btn_draw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
			    intent.setClass(ActivityLoanMyBorrowComplete.this, ActivityDraw.class);
			    startActivityForResult(intent,11);
			}
		});
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
			if("Y".equals(Constants.LoanByMine)) {						
				goback(ActivityMore.class);
			}else if("A".equals(Constants.LoanByMine)) {
				goback(ActivityBankAll.class);
			}else {
				goback(ActivityLoanOfPersonal.class);
			}	
		}
		// True is returned for every key, so the back key only ever goes to the chosen target.
		return true;
    }
}
