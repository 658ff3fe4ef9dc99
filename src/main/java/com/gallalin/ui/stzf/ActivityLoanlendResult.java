/*
 * Shows the loan-disbursement success screen. Constants.LoanByMine picks where both the title back
 * button and hardware Back lead: "Y" goes to ActivityMore, "A" to ActivityBankAll, anything else
 * to ActivityLoanOfPersonal. onCreate sends a draw query built by Common.getRequestDraw with code
 * 007003 and the loan amount. If the reply yields a non-blank draw URL, that URL is requested
 * first, and the result fields are filled and ll_layout revealed only in its callback. Otherwise
 * both happen at once.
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
 * 放款结果界面
 *
 *
 */
public class ActivityLoanlendResult extends ActivityBase {

	/**
	 * Set from the intent in onCreate and read by requestDraw and initView; it must hold amount,
	 * loanNo, interestForShow, endDate and accountNo.
	 */
	HashMap<String,String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_to_result);
		setTitle(getResources().getString(R.string.LOAN_OF_E_COMPLETE));

		// The title back target is chosen by the same three-way LoanByMine test that onKeyDown
		// repeats, so both paths lead to the same screen.
		if ("Y".equals(Constants.LoanByMine)){
			setBtnBackToPlace(ActivityMore.class);
		}else if ("A".equals(Constants.LoanByMine)){
			setBtnBackToPlace(ActivityBankAll.class);
		}else {
			setBtnBackToPlace(ActivityLoanOfPersonal.class);
		}
		setBtnTitleRight();

		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

		requestDraw();
	}


	/**
	 * 查询扩展地址,有地址时先请求该地址再显示结果
	 *
	 */
	private void requestDraw(){
		RequestBaseInfo rbi = Common.getRequestDraw("007003", map.get("amount"));
		Common.showLoading(this);

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				// With a null reply map nothing more happens, so ll_layout stays hidden and the
				// loading dialog stays open.
				if (responseBaseInfo.map != null) {
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);

					if (StringUtil.isNotBlank(drawURL)) {
						// The reply to the draw URL is not read; its arrival only triggers the
						// fill and reveal.
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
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

	private void initView(final String drawURL){
		TextView load_result_Serial = (TextView) findViewById(R.id.load_result_Serial);
		TextView load_result_money = (TextView) findViewById(R.id.load_result_money);
		TextView load_result_rate = (TextView) findViewById(R.id.load_result_rate);
		TextView load_result_date = (TextView) findViewById(R.id.load_result_date);
		TextView load_result_account = (TextView) findViewById(R.id.load_result_account);

		TextView tv_confirm = (TextView) findViewById(R.id.tv_complete);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);

		// The draw button appears only when a URL was found; otherwise it keeps its layout
		// visibility.
		if (StringUtil.isNotBlank(drawURL)){
			btn_draw.setVisibility(View.VISIBLE);
		}

		tv_confirm.setText("  放款成功");

		// Every value shown comes from the intent map; only the amount is reformatted.
		load_result_Serial.setText(map.get("loanNo"));
		load_result_money.setText(Common.amountFormat(map.get("amount")));
		load_result_rate.setText(map.get("interestForShow"));
		load_result_date.setText(map.get("endDate"));

		load_result_account.setText(map.get("accountNo"));

		btn_draw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityLoanlendResult.this, ActivityDraw.class);
				// ActivityDraw is opened for a result with request code 11.
				startActivityForResult(intent, 11);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key is consumed; only Back navigates, to the same target as the title button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("Y".equals(Constants.LoanByMine)){
				goback(ActivityMore.class);
			}else if ("A".equals(Constants.LoanByMine)){
				goback(ActivityBankAll.class);
			}else {
				goback(ActivityLoanOfPersonal.class);
			}
		}
		return true;
	}

}
