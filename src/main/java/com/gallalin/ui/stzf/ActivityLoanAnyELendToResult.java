/*
 * Result screen after a successful drawdown. It shows the loan number, amount, rate, end date and
 * account from the forwarded map. First it requests draw info for trxCode "007005" and the loan
 * amount. If that reply yields a non-blank draw URL, it also calls requestBaseInfo4Third with the
 * URL before building the view. The page is filled and ll_layout made visible only after those
 * calls return. Constants.LoanByMine selects where both the title back button and the hardware
 * back key lead.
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
 * 动E放款结果
 */
public class ActivityLoanAnyELendToResult extends ActivityBase {

	/**
	 * Must hold loanNo, amount, interestForShow, endDate and accountNo; initView reads each one.
	 */
	HashMap<String, String> map = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_any_e_lend_to_result);
		setTitle(getResources().getString(R.string.LOAN_OF_ANYE_COMPLETE));
		// "Y" goes to ActivityMore, "A" to ActivityBankAll, and anything else, including null, to
		// ActivityLoanOfPersonal. onKeyDown repeats the same mapping.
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
		Common.showLoading(ActivityLoanAnyELendToResult.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(final ResponseBaseInfo responseBaseInfo) {
				// With a null reply map, neither initView nor cancelLoading runs, so the loading
				// indicator stays up.
				if(responseBaseInfo.map != null){
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					if(StringUtil.isNotBlank(drawURL)){
						// The second reply is not examined; the view is built whatever it
						// contains, using the URL from the first reply.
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
	
	private void initView(final String drawURL){
		TextView load_result_Serial = (TextView)findViewById(R.id.load_result_Serial);
		TextView load_result_money = (TextView)findViewById(R.id.load_result_money);
		TextView load_result_rate = (TextView)findViewById(R.id.load_result_rate);
		TextView load_result_date = (TextView)findViewById(R.id.load_result_date);
		TextView load_result_account = (TextView)findViewById(R.id.load_result_account);
		TextView tv_confirm = (TextView)findViewById(R.id.tv_complete);
		Button btn_draw = (Button)findViewById(R.id.btn_draw);
		// Only the button's visibility depends on the URL. Its click listener is attached in every
		// case.
		if(StringUtil.isNotBlank(drawURL)){
			btn_draw.setVisibility(View.VISIBLE);
		}
		
		tv_confirm.setText(" 放款成功");
		load_result_Serial.setText(map.get("loanNo"));
		load_result_money.setText(Common.amountFormat(map.get("amount")));
		load_result_rate.setText(map.get("interestForShow"));
		load_result_date.setText(map.get("endDate"));
		load_result_account.setText(map.get("accountNo"));
		btn_draw.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityLoanAnyELendToResult.this, ActivityDraw.class);
				// Opens ActivityDraw with no extras and request code 11.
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
		// Returns true for every key, so non-back keys are consumed as well.
		return true;	
	}
	
	
}
