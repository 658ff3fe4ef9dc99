/*
 * Repayment entry screen for one loan. It shows the loan passed as the "loanMap" extra, fetches
 * the usable balance of the repayment account, can ask the server for an interest estimate on an
 * entered amount, and sends a checked amount on to ActivityLoanPayBackConfirm. initView stores the
 * loan in the field map and fills the labels through showTextView, which also starts the balance
 * request. It then wires a text watcher and two buttons. The balance reply sets the field remain,
 * which the next button compares against, and the interest reply fills tv_loan_interest, which the
 * watcher clears on each edit.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityLoanPayBackfNextIn extends ActivityBase {
	private EditText et_loan_back_amount;
	private TextView tv_loan_interest;
	/**
	 * Loan details from the "loanMap" extra. showTextView reads them for display, and both buttons
	 * read "balance" to cap the repayment.
	 */
	HashMap<String, String> map;
	/**
	 * Usable balance of the repayment account. It is set only when the reply from
	 * requestAccountRemain arrives, so it stays null until then.
	 */
	private String remain;

	/**
	 * 上个页面传过来的数值
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_pay_back_nextin);

		initView();
	}

	/**
	 * 初始化界面
	 */
	@SuppressWarnings("unchecked")
	private void initView() {
		// 设置标题名称
		setTitle(getResources().getString(R.string.LOAN_PAY_BACK));

		// 返回按钮
		setBtnBack();

		// 退出按钮
		setBtnTitleRight();

		// 获取上个页面传过来的参数

		map = (HashMap<String, String>) getIntent().getSerializableExtra(
				"loanMap");

		// 将获取值显示到textview中
		showTextView();

		// 还款金额输入控制
		et_loan_back_amount = (EditText) findViewById(R.id.et_loan_back_amount);
		ViewUtil.EditAmount(et_loan_back_amount);

		// 预测利息金额
		tv_loan_interest = (TextView) findViewById(R.id.tv_loan_interest);

		// 输入框文字改变时的监听
		et_loan_back_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit removes the shown estimate, so an interest figure is not left next to
				// an amount it was not calculated for.
				tv_loan_interest.setText("");//利息置空
			}
		});
		// 预测利息按钮点击事件
		Button btn_loan_interest = (Button) findViewById(R.id.btn_loan_interest);
		btn_loan_interest.setOnClickListener(new View.OnClickListener() {
			private String amount;

			@Override
			public void onClick(View v) {
				tv_loan_interest.setText("");//利息置空
				// 获取输入的还款金额
				amount = ((EditText) findViewById(R.id.et_loan_back_amount))
				.getText().toString();
				// A null result from Common.CheckAmount selects the format-error branch. The
				// request itself is still sent with the raw text, not the checked value.
				String checkedAmount = Common.CheckAmount(amount);//转换金额格式
		
				// The blank test comes first, so an empty field gets the enter-an-amount prompt
				// instead of the format message. The loan-balance comparison is made only after
				// both tests pass.
				if (StringUtil.isBlank(amount)) {
					//判断是否为空
					Common.showHintDialog(ActivityLoanPayBackfNextIn.this,
							"请输入金额");
				} else if(checkedAmount == null){
					Common.showHintDialog(ActivityLoanPayBackfNextIn.this,
					"金额格式不正确！");
				}else if (Common.compareAmount(amount, map.get("balance")) == 1) {
					//判断还款金额与贷款余额大小，还款金额不能大于贷款余额
					Common.showHintDialog(TLApplication.currentActivity,
							"输入的还款金额不能大于贷款余额！");
				} else {
					//请求利息
					requsetTryCount(amount);
				}

			}
		});
		//下一页按钮点击事件
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				@SuppressWarnings("unchecked")
				HashMap<String, String> loanMap = (HashMap<String, String>) getIntent()
				.getSerializableExtra("loanMap");
				// The amount and the shown interest are captured before both fields are cleared.
				// The fields end up empty whether validation then passes or fails.
				String loan_back_amount = et_loan_back_amount.getText()
						.toString();
				String loan_interest = tv_loan_interest.getText().toString();
				
				et_loan_back_amount.setText("");
				tv_loan_interest.setText("");
				// Checks run in this order: blank input, then the raw text against the account
				// balance remain, then formatting through CheckAmount, then the loan balance. The
				// last comparison has its arguments swapped, so -1 means the loan balance is
				// smaller. For example, a balance of 500.00 and an amount of 600 take that branch
				// and are rejected.
				if (StringUtil.isBlank(loan_back_amount)) {
					Common.showHintDialog(ActivityLoanPayBackfNextIn.this,
							"请输入金额！");
				} else if (loan_back_amount == null)
				{
					Common.showHintDialog(ActivityLoanPayBackfNextIn.this,
					"金额格式不正确！");

				} else if (Common.compareAmount(loan_back_amount, remain) == 1)
				{
					Common.showHintDialog(TLApplication.currentActivity,
							"输入的还款金额不能大于账户可用余额！");

				}else {
					// From here on the CheckAmount form replaces the typed text, so the
					// loan-balance check, the "amount" entry and the "loan_back_amount" extra all
					// use it.
					loan_back_amount = Common.CheckAmount(loan_back_amount);
					if (loan_back_amount == null)
			        {
						Common.showHintDialog(ActivityLoanPayBackfNextIn.this,
						"金额格式不正确！");
			        }else if (Common.compareAmount(map.get("balance"),
							loan_back_amount) == -1){
						Common.showHintDialog(ActivityLoanPayBackfNextIn.this,
						"输入的还款金额不能大于贷款余额！");
					}else {
					Intent intent = new Intent();
					// The loan map gains "amount" and "remain" before it is sent. "loan_interest"
					// carries the interest text read before the clear, while "tv_loan_interest"
					// reads the view at this point, after the clear.
					loanMap.put("amount", loan_back_amount);
					loanMap.put("remain", remain);
					intent.putExtra("loanMap", loanMap);
					intent.putExtra("tv_loan_interest", tv_loan_interest
							.getText().toString());
					System.out.println("第一个"
							+ tv_loan_interest.getText().toString());
					intent.putExtra("loan_back_amount",
							loan_back_amount);
					intent.putExtra("loan_interest", loan_interest);
					intent.setClass(ActivityLoanPayBackfNextIn.this,
							ActivityLoanPayBackConfirm.class);
					startActivityForResult(intent, 11);
					}
				}
			}
		});
	}

	/**
	 * 通过textview来显示数据
	 */
	private void showTextView() {
		TextView tv_loan_receipt = (TextView) findViewById(R.id.tv_loan_receipt);
		TextView tv_loan_amount = (TextView) findViewById(R.id.tv_loan_amount);
		TextView tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		TextView tv_loan_remain = (TextView) findViewById(R.id.tv_loan_remain);
		TextView tv_interest_rate = (TextView) findViewById(R.id.tv_interest_rate);
		TextView tv_loan_state = (TextView) findViewById(R.id.tv_loan_state);
		TextView tv_loan_back_account = (TextView) findViewById(R.id.tv_loan_back_account);
		TextView tv_loan_type = (TextView) findViewById(R.id.tv_loan_type);

		// The end date is parsed and reformatted through DateUtil. The contract and balance
		// amounts go through Common.amountFormat, and the status and type codes are turned into
		// display text by Common.getBundle with separate keys.
		String endDate = DateUtil.formatDate(DateUtil.parseDate(map
				.get("endDate")));
		tv_loan_receipt.setText(map.get("contractNo"));
		tv_loan_amount.setText(Common.amountFormat(map.get("contractAmt")));
		tv_end_time.setText(endDate);
		tv_loan_remain.setText(Common.amountFormat(map.get("balance")));
		tv_interest_rate.setText(map.get("interest"));
		tv_loan_state.setText(Common.getBundle("status", map.get("status")));
		tv_loan_back_account.setText(map.get("accountNo"));
		// The balance request is sent from here, so it goes out each time the screen is created.
		// remain is filled later by the reply handler.
		requestAccountRemain(map.get("accountNo"));//请求还款账户余额
		tv_loan_type.setText(Common.getBundle("loanType", map.get("type")));

	}

	/**
	 * 获取利息请求
	 */
	@SuppressWarnings("unchecked")
	private void requsetTryCount(String transferSum) {
		// This local map hides the field of the same name but is read from the same "loanMap"
		// extra. It supplies the contract number and personFlag for the request.
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("loanMap");

		// 调用请求的拼装类,并为相关的属性变量赋值
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Creates the parameter map when RequestBaseInfo leaves it null, so the puts below always
		// have a map to write into.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		// 设置应用号
		rbi.messageID = "QmJLwBOzggAJoakgEqlX";
		// 设置不加密
		rbi.goSecurity = false;
		// 设置APPkey的值
		rbi.appKey = UserInfo.appKey;
		// 设置SSID值
		rbi.customerId = UserInfo.SSID;
		// 设置事务码
		rbi.log_opType = "4";
		// 设置交易码
		rbi.trxCode = "011005";
		// The estimate request carries the loan's contract number, the entered amount as
		// transferSum, and the loan's personFlag.
		rbi.map.put("contractNo", map.get("contractNo"));
		rbi.map.put("transferSum", transferSum);
		rbi.map.put("personFlag", map.get("personFlag"));
		Common.showLoading(this);
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// 将返回的利息填写到textview当中。
				if (responseBaseInfo.map != null) {
					// The reply's "interest" value is formatted with Common.amountFormat. The
					// loading indicator shown before the request is dismissed in this same
					// non-null branch.
					tv_loan_interest.setText(Common.amountFormat(responseBaseInfo.map
							.get("interest")));
					
					Common.cancelLoading();

				}
			}
		});
	}

	/**
	 * 获取账户可用余额，并在页面上展示
	 * 
	 * @param accountNo
	 *            帐户号
	 */
	private void requestAccountRemain(String accountNo) {

		// 调用请求的拼装类,并为相关的属性变量赋值
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Same guard as in requsetTryCount: a map is created only if RequestBaseInfo starts
		// without one.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		// 设置应用号
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		// 设置SSID值
		rbi.customerId = UserInfo.SSID;
		// 设置APPkey的值
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		// 设置交易码
		rbi.trxCode = "007002";
		// 设置事务码
		rbi.log_opType = "4";
		// 设置请求参数
		rbi.map.put("accountNo", accountNo);
		// Apart from accountNo, the request parameters are constants sent unchanged on every call.
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");
		Common.showLoading(this);
		// 发送请求
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							// 将可用余额写到页面上去
							remain = responseBaseInfo.map
									.get("usableBalance");
							TextView tv_amount_remain = (TextView) findViewById(R.id.tv_amount_remain);
							tv_amount_remain.setText(remain);
							Common.cancelLoading();

						}
					}
				});

	}

}
