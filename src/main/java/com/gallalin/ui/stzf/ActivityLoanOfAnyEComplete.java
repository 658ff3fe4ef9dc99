/*
 * Completion screen with the same flow as the drawdown result screen, bound to a different layout.
 * It requests draw info for trxCode "007005" and the map's amount. A non-blank draw URL triggers
 * requestBaseInfo4Third before the view is built, and ll_layout appears once loading is cancelled.
 * Constants.LoanByMine chooses where the back button and the back key return.
 */
package com.gallalin.ui.stzf;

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
import com.gallalin.ui.personalload.ActivityLoanOfPersonal;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

/**
 * 动E放款完成
 */
public class ActivityLoanOfAnyEComplete extends ActivityBase {
	
	/**
	 * Forwarded contract map; initView reads loanNo, amount, interestForShow, endDate and
	 * accountNo from it.
	 */
	HashMap<String, String> map = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_any_e_complete);
		setTitle(getResources().getString(R.string.LOAN_OF_ANYE_COMPLETE));
		// "Y" leads to ActivityMore, "A" to ActivityBankAll, and any other value to
		// ActivityLoanOfPersonal, matching onKeyDown.
		if("Y".equals(Constants.LoanByMine)){
			setBtnBackToPlace(ActivityMore.class);
		}else if("A".equals(Constants.LoanByMine)){
			setBtnBackToPlace(ActivityBankAll.class);
		}else{
			setBtnBackToPlace(ActivityLoanOfPersonal.class);
		}
		setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		requestDraw();
	}
	
	private void requestDraw(){
		RequestBaseInfo rbi = Common.getRequestDraw("007005", map.get("amount"));
		//请求网络
		Common.showLoading(ActivityLoanOfAnyEComplete.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(final ResponseBaseInfo responseBaseInfo) {
				// When the reply map is null, nothing below runs, so loading is never cancelled
				// and the details are never filled.
				if(responseBaseInfo.map != null){
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					if(StringUtil.isNotBlank(drawURL)){
						// This reply's content is ignored; the view is built from the URL obtained
						// in the first reply.
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
							
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
								// The view is filled before loading is cancelled and before
								// ll_layout is shown, so the section appears already populated.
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
	
	private void initView(final String drawURL){
		TextView tv_confirm = (TextView)findViewById(R.id.tv_complete);
		TextView tv_loan_num = (TextView)findViewById(R.id.tv_loan_num);
		TextView tv_loan_amount = (TextView)findViewById(R.id.tv_loan_amount);
		TextView tv_loan_interest = (TextView)findViewById(R.id.tv_loan_interest);
		TextView tv_end_time = (TextView)findViewById(R.id.tv_end_time);
		TextView tv_get_account = (TextView)findViewById(R.id.tv_get_account);
		Button btn_draw = (Button)findViewById(R.id.btn_draw);
		// A blank URL leaves the draw button in its layout state, though its listener is still set
		// below.
		if(StringUtil.isNotBlank(drawURL)){
			btn_draw.setVisibility(View.VISIBLE);
		}
		
		tv_confirm.setText(" 放款成功");
		tv_loan_num.setText(map.get("loanNo"));
		tv_loan_amount.setText(Common.amountFormat(map.get("amount")));
		tv_loan_interest.setText(map.get("interestForShow"));
		tv_end_time.setText(map.get("endDate"));
		tv_get_account.setText(map.get("accountNo"));
		btn_draw.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityLoanOfAnyEComplete.this, ActivityDraw.class);
				// Launches ActivityDraw with no extras, using request code 11.
				startActivityForResult(intent, 11);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if("Y".equals(Constants.LoanByMine)){
				goback(ActivityMore.class);
			}else if("A".equals(Constants.LoanByMine)){
				goback(ActivityBankAll.class);
			}else{
				goback(ActivityLoanOfPersonal.class);
			}
		}
		// Every key event is consumed, not only the back key.
		return true;
	}
}
