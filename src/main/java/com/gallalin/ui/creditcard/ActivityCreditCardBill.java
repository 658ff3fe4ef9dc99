/*
 * Shows one credit card's current bill. onCreate first picks the screen class to hand back on a
 * closed business check, then queries the account named by the intent's "account" extra. The
 * response handler fills the summary views. It also wires three rows that open the unbilled,
 * history and account detail screens. fromClz is set before the request and read in the handler;
 * notReturnAmt is written by initView and read by the detail row's click listener.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivityCreditCardBill extends ActivityBase {
	
	private String notReturnAmt; //未还金额
	/**
	 * Passed to Common.checkBusinessOpen with each response; resolved from intent extras in
	 * getFromActivity, with ActivityCreditCardBusiness as the fallback when the named class cannot
	 * be loaded.
	 */
	private Class<?> fromClz;
	
	/* (non-Javadoc)
	 * @see com.gallalin.ui.ActivityBase#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.credit_card_bill);
		this.setTitle(getResources().getString(R.string.CREDIT_CARD));
		this.setBtnBack();
		// Runs before the request is sent so that fromClz is already set when the response handler
		// reads it.
		getFromActivity();
		
		String account = this.getIntent().getStringExtra("account");
		requestCreditCardQuery(account);
	}
	
    // 获取上一个activity
    private void getFromActivity() {
        try {
            // When "fromSubActivity" names the login screen, the class in "fromActivity" is used
            // instead. For example, fromSubActivity "com.gallalin.ui.ActivityLogin" resolves to
            // the "fromActivity" class, and any other name resolves to itself.
            if (getIntent().getStringExtra("fromSubActivity").equals("com.gallalin.ui.ActivityLogin")) {
                fromClz = Class.forName(getIntent().getStringExtra("fromActivity"));
            } else {
                fromClz = Class.forName(getIntent().getStringExtra("fromSubActivity"));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            fromClz = ActivityCreditCardBusiness.class;
        }
    }
    
	/*
	 * 信用卡交易查询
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
		
		// The transaction code 005003 and these three fields are built the same way in
		// ActivityCreditCardBusiness and ActivityCreditCardDetial.
		rbi.map.put("accountNo", accountNum);
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		
    	requestBankBase(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (null != responseBaseInfo && null != responseBaseInfo.map) {//验证系统维护时间,判断是否拦截
				    // The result code is read only when checkBusinessOpen returns true. A
				    // non-"0" ec shows em in a hint dialog instead of filling the view.
				    if (Common.checkBusinessOpen(responseBaseInfo, ActivityCreditCardBill.this, fromClz)) {
				        if ("0".equals(responseBaseInfo.map.get("ec"))) {
	                        initView(responseBaseInfo.map);
	                        Common.cancelLoading();
				        } else {
							Common.cancelLoading();
							Common.showHintDialog(TLApplication.currentActivity,
								responseBaseInfo.map.get("em"));
						}
				    }
				}
			}
		});
	}

	
	/*
	 * 初始化界面View
	 * @param map
	 */
	private void initView(HashMap<String, String> map) {
		LinearLayout lin_credit_detial = (LinearLayout) findViewById(R.id.lin_credit_detial);
		TextView tv_bill_date = (TextView) findViewById(R.id.tv_bill_date);
		TextView tv_back_date = (TextView) findViewById(R.id.tv_back_date);
		TextView tv_not_back = (TextView) findViewById(R.id.tv_not_back);
		TextView tv_bill_sumAmt = (TextView) findViewById(R.id.tv_bill_sumAmt);
		TextView tv_min_back = (TextView) findViewById(R.id.tv_min_back);
		
		tv_bill_date.setText(map.get("cycleNo"));
		// dutDate is first parsed by DateUtil.parseDateStr, and the result then goes through
		// StringUtil.changeStr before display.
		tv_back_date.setText(StringUtil.changeStr(DateUtil.parseDateStr(map.get("dutDate"))));
		// notReturnAmt keeps the formatted amount still owed on the bill. The account detail screen
		// receives it as "not_back" for its progress ring title and percentage.
		notReturnAmt = StringUtil.changeStr(Common.amountFormat(Common.addAmount(map.get("billAmtSign") + map.get("billAmt"), map.get("payAmtSign") + map.get("payAmt"))));
		// The yuan sign is added only for display; the stored field stays without it, and the
		// detail screen adds its own prefix to its ring title.
		tv_not_back.setText("￥" + notReturnAmt);
		// The bill total shows billAmt without billAmtSign, unlike the owed amount above.
		tv_bill_sumAmt.setText(Common.amountFormat(map.get("billAmt")));
		tv_min_back.setText(Common.amountFormat(map.get("leastPayAmt")));
		// 本期未出账单
		RelativeLayout rl_not_bill = (RelativeLayout) findViewById(R.id.rl_not_bill);
		RelativeLayout rl_history_bill = (RelativeLayout) findViewById(R.id.rl_history_bill);
		
		// The listeners are attached only after a response with ec "0", so the rows do nothing
		// until the bill has loaded.
		rl_not_bill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityCreditCardBill.this, ActivityCreditCardNotBill.class);
				intent.putExtra("account", getIntent().getStringExtra("account"));
				// All three row launches use request code 11 and forward this screen's own
				// "account" extra.
				startActivityForResult(intent, 11);
			}
		});
		// 历史账单
		rl_history_bill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityCreditCardBill.this, ActivityCreditCardHistoryBill.class);
				intent.putExtra("account", getIntent().getStringExtra("account"));
				startActivityForResult(intent, 11);			}
		});
		// 信用卡账户详情
		lin_credit_detial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// notReturnAmt is assigned earlier in this method, so the click sends the figure
				// from the latest successful response.
				intent.putExtra("not_back", notReturnAmt);
				intent.putExtra("account", getIntent().getStringExtra("account"));
				intent.setClass(ActivityCreditCardBill.this, ActivityCreditCardDetial.class);
				startActivityForResult(intent, 11);
			}
		});
		
	}
}
