/*
 * Shows one credit card account's details. onCreate sets up the layout and calls
 * requestCheckBussinessClosed("005003"); the account query is sent when initViewafterCheck is
 * invoked. The response fills the text fields from the returned map. A background thread then
 * animates the round progress bar from the progress field up to the share of the credit limit
 * still owed. The ring's title and owed figure come from the caller's "not_back" extra, not from
 * this response.
 */
package com.gallalin.ui.creditcard;

import android.os.Bundle;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.view.RoundProgressBar;

import java.util.HashMap;

/**
 *
 * 信用卡账户详情
 */
public class ActivityCreditCardDetial extends ActivityBaseBussinessClode{
	/**
	 * Step counter shared with the animation thread. It starts at 0 and is never reset, so a
	 * second initView on the same instance continues from its last value.
	 */
	private int progress = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.credit_card_detial);
        this.setBtnBack();
		this.setTitle("信用卡");
		this.setBtnTitleRight();
		
		requestCheckBussinessClosed("005003");
	}
	
	@Override
    public void initViewafterCheck() {
        // 请求账户信息
        String account = this.getIntent().getStringExtra("account");
		requestCreditCardQuery(account);
    }

	/*
	 * 请求账户信息
	 */
	private void requestCreditCardQuery(String accountNum) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (null == rbi.map) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "TjYfmsqWZJCfnOUlqLOV";
		rbi.goSecurity = false;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "005003"; // 信用卡交易查询
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		
		rbi.map.put("accountNo", accountNum);
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, 
			new IHandleResponse() {

				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					// Any response with a map fills the views; ec is not checked here.
					Common.cancelLoading();
					if (null != responseBaseInfo.map) {
						initView(responseBaseInfo.map);
					}
				}
			});
	}
	
	/*
	 * 初始化界面
	 * @param map
	 */
	private void initView(final HashMap<String, String> map) {
		TextView tv_credit_no = (TextView) findViewById(R.id.tv_credit_no);
		TextView tv_money_type = (TextView) findViewById(R.id.tv_money_type);
		TextView tv_current_remain = (TextView) findViewById(R.id.tv_current_remain);
		TextView tv_credit_limit = (TextView) findViewById(R.id.tv_credit_limit);
		TextView tv_available_limit = (TextView) findViewById(R.id.tv_available_limit);
		TextView tv_cash_limit = (TextView) findViewById(R.id.tv_cash_limit);
		TextView tv_per_account = (TextView) findViewById(R.id.tv_per_account);
		TextView tv_new_back_already = (TextView) findViewById(R.id.tv_new_back_already);
		TextView tv_new_back = (TextView) findViewById(R.id.tv_new_back);
		TextView tv_back_date = (TextView) findViewById(R.id.tv_back_date);

		tv_credit_no.setText(getIntent().getStringExtra("account"));
		tv_money_type.setText("人民币");
		String balanceSign = map.get("balanceSign");
		String balance = StringUtil.changeStr(Common.amountFormat(map.get("balance")));
		// The sign is prepended only when the formatted balance is not "--", so "--" is displayed
		// bare.
		if (!"--".equals(balance)) {
			balance = balanceSign + balance;
		}
		tv_current_remain.setText(balance);
		tv_credit_limit.setText(StringUtil.changeStr(Common.amountFormat(map.get("creditLimit"))));
		tv_available_limit.setText(StringUtil.changeStr(Common.amountFormat(map.get("usableLimit"))));
		tv_cash_limit.setText(StringUtil.changeStr(Common.amountFormat(map.get("cashCreditLimit"))));
		tv_per_account.setText(StringUtil.changeStr(map.get("cycleNo")));
		// The paid amount is formatted with payAmtSign concatenated in front of payAmt.
		tv_new_back_already.setText(StringUtil.changeStr(Common.amountFormat(map.get("payAmtSign") + map.get("payAmt"))));
		tv_new_back.setText(StringUtil.changeStr(Common.amountFormat(Common.addAmount(map.get("billAmtSign") + map.get("billAmt"),map.get("payAmtSign") + map.get("payAmt")))));
		tv_back_date.setText(StringUtil.changeStr(DateUtil.parseDateStr(map.get("dutDate"))));
		
		final RoundProgressBar mRoundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar2);

		Common.log("not_back：" + getIntent().getStringExtra("not_back"));
		// The title reuses the caller's "not_back" value, which ActivityCreditCardBill sends
		// without the yuan sign.
		mRoundProgressBar1.setTitle("￥" + getIntent().getStringExtra("not_back"));
		
		// 按未还金额占信用额度的比例逐步推进进度条
		new Thread(new Runnable() {
			 
			@Override
			public void run() {
				int sum_progress = 100;
				try {
				double not_back = Double.parseDouble(Common.amountReduction(getIntent().getStringExtra("not_back")));
				double creditLimit = Double.parseDouble(map.get("creditLimit"));
				// For example, not_back 1500 against creditLimit 10000 gives (int)(100*0.15) = 15.
				// A zero or negative owed amount, or one at or above the limit, gives 100, as does
				// any parse failure caught below.
				if(not_back <=0 || not_back >= creditLimit){
					sum_progress = 100;
				}else {
					sum_progress = (int) (100*(not_back/creditLimit));
				}
				} catch (RuntimeException e) {
					sum_progress = 100;
				}
				// The bar is set for each value from progress through sum_progress inclusive, 10
				// ms apart. For example, 15 takes 16 steps, about 160 ms.
				while (true) {
					if (progress > sum_progress) {
						break;
					}
					mRoundProgressBar1.setProgress(progress);
					progress++;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
