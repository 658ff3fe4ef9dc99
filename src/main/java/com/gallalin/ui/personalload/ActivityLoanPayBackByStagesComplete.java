/*
 * Shows the result screen after an installment repayment, using the "map" extra passed by
 * ActivityLoanPayBackByStagesConfirm. onCreate picks the back target and starts a chain of
 * requests. requestAccountRemain fetches the usable balance of payAccount. Only a reply with a map
 * moves on to requestDraw, which asks for a voucher link and, when one comes back, waits for a
 * third-party request on it. The views are filled, loading is cancelled and ll_layout is shown
 * only at the end of that chain, so the layout stays hidden until then.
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
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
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

/**
 * 分期还款完成
 *
 */
public class ActivityLoanPayBackByStagesComplete extends ActivityBase{
	
	private TextView tv_debit_balance;
	/**
	 * Extras from the confirm screen; the keys read here are payAccount, contractNo, balance,
	 * payAmt and smallWrite.
	 */
	private HashMap<String, String> map;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_pay_back_by_stages_complete);
		// The back button target follows Constants.LoanByMine: "Y" goes to ActivityMore, "A" to
		// ActivityBankAll, and any other value, null included, to ActivityLoanOfPersonal.
		// onKeyDown repeats the same choice for the hardware back key.
		setTitle(getResources().getString(R.string.LOAN_PAY_BACK_COMPLETE));
			//如果是我的logo跳转些页面，则按我的跳转方式处理
				if("Y".equals(Constants.LoanByMine)){
					setBtnBackToPlace(ActivityMore.class);
				} else if("A".equals(Constants.LoanByMine) ) {
					setBtnBackToPlace(ActivityBankAll.class);
				} else {
					setBtnBackToPlace(ActivityLoanOfPersonal.class);
				}
		setBtnTitleRight();
		tv_debit_balance = (TextView) findViewById(R.id.tv_debit_balance);
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		// A missing "map" extra makes map null, and this line then throws a NullPointerException.
		requestAccountRemain(map.get("payAccount"));
	}
	private void initView(final String drawURL){
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		TextView tv_loan_num = (TextView) findViewById(R.id.tv_loan_num);
		TextView tv_loan_remain = (TextView) findViewById(R.id.tv_loan_remain);
		TextView tv_need_back = (TextView) findViewById(R.id.tv_need_back);
		TextView tv_account_remain = (TextView) findViewById(R.id.tv_account_remain);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);
		// A blank drawURL leaves btn_draw at its layout default visibility; only a nonblank link
		// shows it.
		if(StringUtil.isNotBlank(drawURL)){
			btn_draw.setVisibility(View.VISIBLE);
		}
		tv_complete.setText("还款成功");
		tv_loan_num.setText(map.get("contractNo"));
		tv_loan_remain.setText(Common.amountFormat(map.get("balance")));
		tv_need_back.setText(Common.amountFormat(map.get("payAmt")));
		// smallWrite is shown as it arrives, while balance and payAmt go through
		// Common.amountFormat.
		tv_account_remain.setText(map.get("smallWrite"));
		btn_draw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityLoanPayBackByStagesComplete.this, ActivityDraw.class);
				startActivityForResult(intent, 11);
			}
		});
	}
	
	/*****************************************************************************
	 * 查询出账户总得可用余额
	 */
	private void requestAccountRemain(String accountNo){
		final RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "007002";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);			//账号
		rbi.map.put("currencyType", "01");				//币种
		rbi.map.put("cashFlag", "2");					//钞汇标志
		rbi.map.put("flag","0");						//默认查询类型
		rbi.map.put("password","");						//账号密码
		rbi.map.put("accountName", "");					//账号名称
		// This loading indicator is cancelled only at the end of requestDraw's chain.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The balance is written before the voucher request starts, so the two requests
				// run one after the other and never overlap.
				if(responseBaseInfo.map != null){
					tv_debit_balance.setText(responseBaseInfo.map.get("usableBalance"));
					requestDraw();
				}
			}
		});
	}

	/**
	 * 领用电子抵金券
	 */
	private void requestDraw(){
		// The voucher request carries smallWrite as its amount and the same trxCode as the balance
		// query.
		final RequestBaseInfo rbi = Common.getRequestDraw("007002", map.get("smallWrite"));
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null){
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					if(StringUtil.isNotBlank(drawURL)){
						// The third-party reply's content is not read; any reply handed back
						// finishes the screen.
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
								initView(drawURL);
						        Common.cancelLoading();
						        findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
							}
						});
					} else {
						// With a blank link the screen finishes the same way, without the
						// third-party call.
						initView(drawURL);
				        Common.cancelLoading();
				        findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
					//如果是我的logo跳转些页面，则按我的跳转方式处理
						if("Y".equals(Constants.LoanByMine)){
							goback(ActivityMore.class);
						} else if("A".equals(Constants.LoanByMine)) {
							goback(ActivityBankAll.class);	
						} else {
							goback(ActivityLoanOfPersonal.class);
						}
		}
		// Returning true for every key means no key reaches the default handling.
		return true;
	}
}
