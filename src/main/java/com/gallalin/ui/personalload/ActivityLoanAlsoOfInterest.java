/*
 * Collects an interest-repayment amount for one loan and validates it before opening the confirm
 * screen. The "loanMap" extra supplies the receipt, type, total interest owed and account number.
 * The account balance arrives by request and is kept in remain. On Next, the input is checked in
 * this order: blank, format, balance, then total owed. Only a passing amount goes to
 * ActivityLoanAlsoOfInterestConfirm, together with the map and the balance.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 个人贷款 还息
 * 
 * 
 */

public class ActivityLoanAlsoOfInterest extends ActivityBase {

	/**
	 * Stays null until the balance response arrives; the Next check compares against it.
	 */
	String remain;
	/**
	 * Taken from loanMap; it is the upper bound for the amount entered.
	 */
	String totalAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_also_of_interest);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.LOAN_PAY_BACK_INTEREST));
		setBtnBack();
		setBtnTitleRight();
		showTextView();
		final EditText et_back_interest_amount = (EditText) findViewById(R.id.et_back_interest_amount);
		ViewUtil.EditAmount(et_back_interest_amount);

		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> loanMap = (HashMap<String, String>) getIntent().getSerializableExtra("loanMap");
				Intent intent = new Intent();
				String srtAmount = et_back_interest_amount.getText().toString();
				// The field is cleared and the keyboard hidden before validation, so the entry is
				// wiped even when a hint dialog follows.
				et_back_interest_amount.setText("");
				ViewUtil.hideSysKeyboard(et_back_interest_amount, ActivityLoanAlsoOfInterest.this);
				if (StringUtil.isBlank(srtAmount)) {
					Common.showHintDialog(ActivityLoanAlsoOfInterest.this, "请输入金额");
				} else {
					// CheckAmount returns a normalised amount string, or null when the input is
					// rejected.
					srtAmount = Common.CheckAmount(srtAmount);
					if (srtAmount == null) {
						Common.showHintDialog(ActivityLoanAlsoOfInterest.this, "金额格式不正确");
					} else if (Common.compareAmount(remain, srtAmount) == -1) {
						Common.showHintDialog(ActivityLoanAlsoOfInterest.this, Common.getDict("remainNotEnough"));
					} else if (Common.compareAmount(srtAmount, totalAmount) == 1) {
						Common.showHintDialog(ActivityLoanAlsoOfInterest.this, "还息金额不能大于欠息总额！");
					} else {
						// loanMap is read again from the intent on each click, and the balance is
						// added to it for the confirm screen, which is started with request code
						// 11.
						loanMap.put("remain", remain);
						intent.putExtra("srtAmount", srtAmount);
						intent.putExtra("loanMap", loanMap);
						intent.setClass(ActivityLoanAlsoOfInterest.this, ActivityLoanAlsoOfInterestConfirm.class);
						startActivityForResult(intent, 11);
					}
				}
			}
		});

	}

	private void showTextView() {
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("loanMap");

		TextView tv_loan_receipt = (TextView) findViewById(R.id.tv_loan_receipt);
		TextView tv_loan_type = (TextView) findViewById(R.id.tv_loan_type);
		TextView tv_loan_own_total = (TextView) findViewById(R.id.tv_loan_own_total);
		TextView tv_back_account = (TextView) findViewById(R.id.tv_back_account);
		// Kept in the field so the Next check can compare against it.
		totalAmount = map.get("totalAmount");

		tv_loan_receipt.setText(map.get("contractNo"));
		tv_loan_type.setText(Common.getBundle("loanType", map.get("type")));
		tv_loan_own_total.setText(Common.amountFormat(totalAmount));
		tv_back_account.setText(map.get("accountNo"));
		// Runs last, after the labels are bound, and fills remain once the reply arrives.
		requestAccountRemain(map.get("accountNo"));
	}

	// 查询 账户余额
		private void requestAccountRemain(String accountNo) {
			RequestBaseInfo rbi = new RequestBaseInfo();
			if (rbi.map == null) {
				rbi.map = new HashMap<String, String>();
			}
			// 报文ID
			rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
			// 客户标识(SSID)
			rbi.customerId = UserInfo.SSID;
			// 设备标识(appKey)
			rbi.appKey = AccountInfo.accountMap.get("appKey");
			// 交易编码
			rbi.trxCode = "007002";
			// 请求标识
			rbi.log_opType = "4";
			rbi.map.put("accountNo", accountNo);
			// Currency "01", cash flag "2", flag "0" and an empty password and account name are
			// sent for every balance query.
			rbi.map.put("currencyType", "01");
			// 钞汇标志
			rbi.map.put("cashFlag", "2");
			// flag
			rbi.map.put("flag", "0");
			// password
			rbi.map.put("password", "");
			// accountName
			rbi.map.put("accountName", "");

			Common.showLoading(ActivityLoanAlsoOfInterest.this);
			RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					// The balance label is set and loading is cancelled only when the response
					// carries a map.
					if (responseBaseInfo.map != null) {
						// 用户可用余额
							remain = responseBaseInfo.map.get("usableBalance");
						TextView tv_loan_remain = (TextView) findViewById(R.id.tv_loan_remain);
						tv_loan_remain.setText(remain);
						Common.cancelLoading();
					}
				}
			});
		}

}
