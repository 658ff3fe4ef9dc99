/*
 * Runs the first screen of a withdrawal from a term sub-account. A server check in checkIsClose
 * gates initView, which fills the account spinner. Choosing an account requests its usable
 * balance; an "ec" of "0" then loads that account's sub-accounts into the second spinner. Choosing
 * a sub-account shows its details and rewires the Next button. Next checks the amount against that
 * sub-account's balance, asks for confirmation if the term has not ended, requests the interest,
 * and passes the merged map to ActivitySavingsPAndCAccountNext. The fields accountNo and subAccSum
 * carry the current selections between these listeners.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitySavingsPAndCAccount extends ActivityBase{

	/**
	 * Set by the account spinner listener and read by requestSaveType and the Next handler; empty
	 * until the first selection arrives.
	 */
	String accountNo = "";
	/**
	 * Usable balance text from the latest balance response, also shown in tv_go_amount.
	 */
	String remainStr = "";
	/**
	 * Balance of the selected sub-account, set in showTextView; the Next handler compares the
	 * entered amount against it.
	 */
	String subAccSum = "";
	
	TextView mtvInterstModeName;
	// 初始化控件
	Spinner sp_save_type = null;// 存款类型
	TextView tv_remain = null;// 可用余额
	TextView tv_start_date = null;// 起存日期
	TextView tv_end_date = null;// 到期日期
	TextView tv_year_interest = null;// 存款利率
	TextView tv_save_type = null;// 存款类型标题
	Button btn_next = null;// 下一步

	// 输入框
	EditText et_pc_amount = null;// 输入存款金额
	/**
	 * Loaded once in onCreate and put back every time the amount box is cleared.
	 */
	String amountHint = null;//输入框提示文字
	
	/**
	 * Shown when the balance response has ec "0" and hidden on "EBMB0041".
	 */
	LinearLayout ll_input = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_pandc_account);
		
		// 存款类型
		sp_save_type = (Spinner) findViewById(R.id.sp_save_type);
		// 可用余额
		tv_remain = (TextView) findViewById(R.id.tv_remain);
		// 起存日期
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		// 到期日期
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);

		// 存款利率
		tv_year_interest = (TextView) findViewById(R.id.tv_year_interest);
		// 存款类型
		tv_save_type = (TextView) findViewById(R.id.tv_save_type);

		// 下一步
		btn_next = (Button) findViewById(R.id.btn_next);

		// 存款金额
		et_pc_amount = (EditText) findViewById(R.id.et_pc_amount);
		//输入框提示文字
		amountHint = getResources().getString(R.string.amountHint);
		
		//输入界面
		ll_input = (LinearLayout) findViewById(R.id.ll_input);
		//存款方式
		mtvInterstModeName = (TextView)findViewById(R.id.tv_interestModeName);
		
		setTitle(getResources().getString(R.string.SAVINGS_PC_ACCOUNT));
		setBtnBack();
		setBtnTitleRight();
		// Called last so that every view field is bound before initView can attach listeners that
		// use them.
		checkIsClose("011002");
	}
	
	
	// 检查业务是否关闭，未关闭时初始化控件
	public void checkIsClose(String trxCode)
	{
		Common.showLoading(this);
		RequestBaseInfo requestBaseInfo = Common.getRequestBaseInfo(trxCode);
		RequestManager.getInstance().requestBaseInfo(requestBaseInfo, new IHandleResponse() {
				
				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					Class<?> clz = ActivitySavinsStewardOfI.class;
					// initView runs only when the response map is present and checkBusinessOpen
					// returns true.
					if (responseBaseInfo.map != null
							&& Common.checkBusinessOpen(responseBaseInfo,ActivitySavingsPAndCAccount.this,clz)) {
						
							initView();
						}
					}
				});
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		// Final so the selection listener below can read items from it.
		final Spinner spOut = (Spinner) findViewById(R.id.sp_out_account);
		ArrayList<String> iSavingList = AccountInfo
				.getIGuanJiaAccountList(AccountInfo.AccountList);
		// With no eligible accounts the screen goes back to ActivitySavinsStewardOfI with the
		// NOCURRENT_ACCOUNT message instead of showing an empty spinner.
		if (iSavingList == null || iSavingList.size() == 0) {

			ViewUtil.goback(
					getResources().getString(R.string.NOCURRENT_ACCOUNT), this,
					ActivitySavinsStewardOfI.class);

		} else {
			// 定义一个ArrayAdapter适配器
			ArrayAdapter<String> outAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner, iSavingList);
			outAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spOut.setAdapter(outAdapter);

			// 选中与传入账号相同的列表位置
			int position = 0;
			// The loop keeps the last index equal to the "accountNo" extra, so for the list [A, B,
			// A] with extra A the position is 2; with no extra or no match it stays 0.
			if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
				int size = iSavingList.size();
				for (int i = 0; i < size; i++) {
					String accountNo = iSavingList.get(i);
					if (accountNo.equals(getIntent()
							.getStringExtra("accountNo"))) {
						position = i;
					}
				}
			}
			// The listener is attached after this call, but the spinner still reports its
			// selection to it on layout, and that first callback starts the balance request.
			spOut.setSelection(position);

			// 添加选择监听
			spOut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Every account change clears the amount and re-requests the balance, which in
					// turn reloads the sub-account list for the new account.
					accountNo = spOut.getItemAtPosition(position).toString();
					et_pc_amount.setText("");
					et_pc_amount.setHint(amountHint);

					// 请求帐户下存款金额
					requestAccountRemain(accountNo);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					// With nothing selected, the first account is used so the dependent requests
					// still run.
					accountNo = spOut.getItemAtPosition(0).toString();
					et_pc_amount.setText("");
					et_pc_amount.setHint(amountHint);

					// 请求帐户下存款金额
					requestAccountRemain(accountNo);
				}
			});
		}
	}

	/**
	 * 请求帐户下存款金额
	 * @param accountNo
	 *            付款账号
	 */
	private void requestAccountRemain(String accountNo) {
		// The map is created here if the constructor left it null, because the parameters are put
		// into it below.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "011002";
		rbi.log_opType = "4";

		// 创建参数集合
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				// Read before the business check so it is null rather than failing when the
				// response has no map.
				String ec = responseBaseInfo.map != null ? responseBaseInfo.map.get("ec") : null;

				// Only an open business with a response map updates the balance label; ec values
				// other than "0" and "EBMB0041" change nothing else.
				if (Common.checkBusinessOpen(responseBaseInfo, ActivitySavingsPAndCAccount.this, ActivitySavinsStewardOfI.class)
						&& responseBaseInfo.map != null) {
					remainStr = responseBaseInfo.map.get("usableBalance");
					
					TextView tv_available_remain = (TextView) findViewById(R.id.tv_go_amount);
					tv_available_remain.setText(remainStr);

					// The loading indicator shown above stays up; requestSaveType cancels it in
					// both of its response branches.
					if ("0".equals(ec)) {

						ll_input.setVisibility(View.VISIBLE);
						// 请求存款类型
						requestSaveType();
						
					}else if ("EBMB0041".equals(ec)) {
						// Cancelled here because no further request follows on this path; the
						// server's "em" message is shown.
						Common.cancelLoading();
						ll_input.setVisibility(View.GONE);
						Common.showHintDialog2(TLApplication.currentActivity,
								responseBaseInfo.map.get("em"), "确认");
								
					}
				}
			}
		});
	}

	/**
	 * 请求存款类型
	 */
	private void requestSaveType() {
		// Reads the accountNo field, so it must run after the account listener has set it.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "pJbXuHyySCfvEqclShNj";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "011002";

		// 创建参数集合
		rbi.map.put("payAccount", accountNo);
		rbi.map.put("channelFlag", "IB");
		rbi.map.put("bsnType", "0100");

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

		@Override
		public void handleResponse(ResponseBaseInfo responseBaseInfo) {
			// A null listInfo means the account has no term sub-accounts, handled by the reset
			// branch below.
			if (responseBaseInfo.listInfo != null) {
				int position = 0;
				// The "subAccount" extra preselects a sub-account; a blank extra is replaced by a
				// fixed string before comparison, and without a match the position stays 0.
				String subAccount = getIntent().getStringExtra("subAccount");
				if (StringUtil.isBlank(subAccount)) {
					subAccount = "0000000000";
				}

				// The three lists are index-aligned with arrMap; the adapter shows arrSubAcc,
				// where each label is the bsnType display name followed by the formatted subAccSum
				// in brackets.
				ArrayList<String> arr = new ArrayList<String>();
				ArrayList<String> arrSubAcc = new ArrayList<String>();
				ArrayList<String> arrInterest = new ArrayList<String>();

				final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
				int size = arrMap.size();
				for (int i = 0; i < size; i++) {
					arrSubAcc.add(
					Common.getBundle("bsnType",
							arrMap.get(i).get("bsnType"))
							+ " ("
							+ Common.amountFormat(arrMap.get(i).get(
									"subAccSum")) + ")");
					arr.add(arrMap.get(i).get("bsnType"));
					arrInterest.add(arrMap.get(i).get("interestRate"));
					if (subAccount.equals(arrMap.get(i).get("subAccount"))) {
						position = i;
					}
				}
				
				// The spinner takes the place of the static type label while sub-accounts exist;
				// the else branch reverses this.
				sp_save_type.setVisibility(View.VISIBLE);
				tv_save_type.setVisibility(View.GONE);
				
			// 定义一个ArrayAdapter适配器
				ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(
					ActivitySavingsPAndCAccount.this,R.layout.spinner, arrSubAcc);
						stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_save_type.setAdapter(stAdapter);
						sp_save_type.setSelection(position);
						// 添加选择监听
						sp_save_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						
							@Override
							public void onItemSelected(AdapterView<?> arg0,View arg1, int position, long arg3) {
								et_pc_amount.setText("");
								et_pc_amount.setHint(amountHint);
								// Each choice refreshes the details and replaces the Next
								// listener, so Next always acts on the latest sub-account.
								showTextView(position, arrMap);
							}
							
							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
								et_pc_amount.setText("");
								et_pc_amount.setHint(amountHint);
								showTextView(0, arrMap);
							}
						});
					// Closes the indicator left open by requestAccountRemain.
					Common.cancelLoading();
			}else {
				// With no sub-accounts, every detail is reset to "--" and Next is hidden so that a
				// stale selection cannot be submitted.
				Common.cancelLoading();
				et_pc_amount.setText("");
				et_pc_amount.setHint(amountHint);
				
				//存款方式
				mtvInterstModeName.setText("--");
				//可用余额
				tv_remain.setText("--");
				//起存日期
				tv_start_date.setText("--");
				//到期日期
				tv_end_date.setText("--");
				//存款利率
				tv_year_interest.setText("--");
				//下一步按键隐藏
				btn_next.setVisibility(View.GONE);
				//spinner隐藏
				sp_save_type.setVisibility(View.GONE);
				tv_save_type.setVisibility(View.VISIBLE);
				
				Common.showHintDialog(TLApplication.currentActivity,"该账户下没有电子定期子户！");
			}
		}
	});
	}

	/**
	 * 根据存款类型，显示控件
	 * @param i
	 *            更新位置
	 * @param arrMap
	 *            更新列表信息
	 */
	private void showTextView(final int i, final ArrayList<HashMap<String, String>> arrMap) {
		String startDate = "";
		// Dates are parsed and reformatted only when present; otherwise the label is set to an
		// empty string.
		if (StringUtil.isNotBlank(arrMap.get(i).get("begRatDate"))) {
			startDate = DateUtil.formatDate(DateUtil.parseDate(arrMap
					.get(i).get("begRatDate")));
		}

		String endDate = "";
		if (StringUtil.isNotBlank(arrMap.get(i).get("endRatDate"))) {
			endDate = DateUtil.formatDate(DateUtil.parseDate(arrMap
					.get(i).get("endRatDate")));
		}
		//存款方式
		mtvInterstModeName.setText(StringUtil.changeStr(arrMap.get(i).get("interestModeName")));
		//可用余额
		subAccSum = arrMap.get(i).get("subAccSum");
		// Stored in the field for the balance check in the Next handler.
		tv_remain.setText(Common.amountFormat(subAccSum));
		//起存日期
		tv_start_date.setText(startDate);
		//到期日期
		tv_end_date.setText(endDate);
		//存款利率
		tv_year_interest.setText(arrMap.get(i).get("interestRate").replaceAll("%", ""));

		// 金额输入框的处理
		ViewUtil.EditAmount(et_pc_amount);

		btn_next.setVisibility(View.VISIBLE);
		// Each call installs a new listener that captures this i and arrMap, replacing the
		// previous one.
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Read before the box is cleared; the box is emptied whatever the validation
				// outcome.
				String amount = et_pc_amount.getText().toString();
				// 跳转前操作
				et_pc_amount.setText("");
				et_pc_amount.setHint(amountHint);

				// new一个HashMap，将数据传入下个界面
				String currentDateStr = DateUtil.formatDate(
						DateUtil.getCurrentDate(), "yyyyMMdd");

				String endDateStr = arrMap.get(i).get("endRatDate");
				// Defaults to 1 so a sub-account without endRatDate skips the early-withdrawal
				// prompt; otherwise the value comes from getDateNum on the end date and today, and
				// a value below 1 triggers the prompt.
				int dateNum = 1;
				if (!StringUtil.isBlank(endDateStr)) {
					dateNum = DateUtil.getDateNum(DateUtil
							.parseDate(endDateStr), DateUtil.getCurrentDate());
				}

				// 判断金额是否输入
				if (StringUtil.isBlank(amount)) {
					Common.showHintDialog(ActivitySavingsPAndCAccount.this, "请输入金额");
				} else {
					// 格式金额
					amount = Common.CheckAmount(amount);
					// CheckAmount returns a blank value for input it rejects, which is reported as
					// a bad amount format.
					if (StringUtil.isBlank(amount)) {
						Common.showHintDialog(ActivitySavingsPAndCAccount.this,
								"金额格式不正确");
					} else {
						// A result of -1 is treated as the sub-account balance being smaller than
						// the amount, for example a balance of 100.00 against an amount of 150.00.
						if (Common.compareAmount(subAccSum, amount) == -1) {
							Common.showHintDialog(
									ActivitySavingsPAndCAccount.this, Common
											.getDict("remainNotEnough"));
						} else {
							// Copies the whole sub-account record, then adds today's date as
							// yyyyMMdd, the amount and the parent account for the next screens.
							final HashMap<String, String> map = new HashMap<String, String>();
							map.putAll(arrMap.get(i));
							map.put("currentDateStr", currentDateStr);
							map.put("amount", amount);
							map.put("accountNo", accountNo);

							// 起存日期
							map.put("begRatDate", arrMap.get(i).get(
									"begRatDate"));

							if (dateNum < 1) {
								// Confirming continues to the interest request; cancelling leaves
								// the user on this screen with the amount cleared.
								Common.showDoubleBtnDialog(
										ActivitySavingsPAndCAccount.this,
										"存期未到，按活期计息，是否要支取？",
										new Common.mCustomDialogCallBack() {

											@Override
											public void onSubmit(Dialog dialog) {
												requstInterest(map);
											}

											@Override
											public void onCancle() {
											}
										});
							} else {
								// 根据金额查询出生成的利息
								requstInterest(map);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * @param map
	 *            所有信息的Map集合
	 */
	private void requstInterest(final HashMap<String, String> map) {
		// Sends the account, amount and subAccCode. When the reply has a map, it adds the interest
		// and prinInteSum to the same map and opens the confirmation screen with request code 11.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "zdNZuTZFUfdcvcWtIcLC";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = "011002";

		// 创建参数集合
		rbi.map.put("payAccount", map.get("accountNo"));
		rbi.map.put("channelFlag", "IB");
		rbi.map.put("direction", "A");
		rbi.map.put("secondFlag", "0000");
		rbi.map.put("tranAmt", map.get("amount"));
		rbi.map.put("subAccCode", map.get("subAccCode"));
		rbi.map.put("password", map.get(""));

		Common.showLoading(ActivitySavingsPAndCAccount.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {

					Common.cancelLoading();

					// 跳转
					Intent intent = new Intent();

					map.put("interest", responseBaseInfo.map.get("interest"));
					map
							.put("prinInteSum", responseBaseInfo.map
									.get("prinInteSum"));

					intent.putExtra("map", map);
					// The keyboard is hidden before leaving so it does not stay open over the next
					// screen.
					ViewUtil.hideSysKeyboard(ActivitySavingsPAndCAccount.this);
					intent
							.setClass(ActivitySavingsPAndCAccount.this,
									ActivitySavingsPAndCAccountNext.class);
					ActivitySavingsPAndCAccount.this.startActivityForResult(
							intent, 11);
				}
			}
		});
	}
}
