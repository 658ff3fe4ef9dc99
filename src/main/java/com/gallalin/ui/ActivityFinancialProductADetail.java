/*
 * Purchase-detail screen for a financial product, driven by a chain of server requests before any
 * input is shown. onCreate binds the views and reads the product code and the linked payment
 * accounts. initView starts the chain: client info, then a risk check, then the purchase limit,
 * and only then showTextView fills the form. The Next button validates the dates, the agreement
 * box and the amount, then checks the account status before opening the confirm screen. State
 * passes between steps through fields: clientInfoMap, totUseLimit, account and map.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity sends several requests in turn, and each one's callback starts the next, so the
 * fields below are filled in the order the responses arrive.
 */
public class ActivityFinancialProductADetail extends ActivityBase {

	String codeProduct, ClientManager;

	String RiskLevel, PrdRiskLevel, RiskDate;

	/**
	 * Every request on this screen is tagged with this transaction code.
	 */
	String trxCode = UserInfo.financialproduct;
	/**
	 * Set only when the client-info response succeeds; showTextView reads it, so that method must
	 * run after requestCstPFInfo succeeds.
	 */
	HashMap<String, String> clientInfoMap;

	private TextView tv_product_code;
	private TextView tv_product_name;
	private TextView tv_product_value;
	private TextView tv_risk_rating;
	private TextView tv_start_date;
	private TextView tv_end_date;
	private TextView tv_asso_date;
	private TextView tv_expected_yield;
	private TextView tv_product_state;
	private TextView tv_start_amount;
	private TextView tv_add_amount;
	private TextView tv_subunit;
	private TextView tv_remain_amount;
	private Spinner sp_account;
	private TextView tv_available;
	private TextView tvCheckBox;
	private EditText et_customer_manager;
	/**
	 * The account chosen in the spinner; it is sent as BankAcc in the account-status check and
	 * stored in the purchase map.
	 */
	private String account;
	private ArrayList<String> fpAccounts = null;
	private LinearLayout linearLayout;
	/**
	 * The buyable limit, set by requestFundLimit as PersonUseLimit plus AdjustUseLimit; the
	 * purchase checks compare amounts against it.
	 */
	private String totUseLimit;
	private String usableBalance;
	/**
	 * Holds the same object as CommonInfo.productMap, so the purchase entries put here also appear
	 * in the shared product map.
	 */
	private HashMap<String, String> map;

	/**
	 * Counts spinner selections so that only the first, automatic one skips showing a new loading
	 * dialog.
	 */
	private int selectTimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_product_a_detail);
		tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_value = (TextView) findViewById(R.id.tv_product_value);
		tv_risk_rating = (TextView) findViewById(R.id.tv_risk_rating);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_asso_date = (TextView) findViewById(R.id.tv_asso_date);
		tv_expected_yield = (TextView) findViewById(R.id.tv_expected_yield);
		tv_product_state = (TextView) findViewById(R.id.tv_product_state);
		tv_start_amount = (TextView) findViewById(R.id.tv_start_amount);
		tv_add_amount = (TextView) findViewById(R.id.tv_add_amount);
		tv_subunit = (TextView) findViewById(R.id.tv_subunit);
		tv_remain_amount = (TextView) findViewById(R.id.tv_remain_amount);
		sp_account = (Spinner) findViewById(R.id.sp_account);
		tv_available = (TextView) findViewById(R.id.tv_available);
		tvCheckBox = (TextView) findViewById(R.id.tvCheckBox);
		et_customer_manager = (EditText) findViewById(R.id.et_customer_manager);

		// The product code comes from the shared product map, which the product list screen fills
		// before this one opens.
		codeProduct = CommonInfo.productMap.get("PrdCode");
		fpAccounts = AccountInfo.getFPAccountList();

		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		// The view references above must already be bound, because the request chain started here
		// ends by writing into them.
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.FINANCIAL_PRODUCT_A_BUY));
		// A non-blank flagLogin extra makes Back open the purchase list again, passing the same
		// flag, instead of doing the default back action.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			setBtnBack(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityFinancialProductADetail.this);
					String flagLogin = getIntent().getStringExtra("flagLogin");
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivityFinancialProductADetail.this, ActivityFinancialProductABuy.class);
					startActivity(intent);
				}
			});
		} else {
			setBtnBack();
		}
		setBtnTitleRight();

		// With no linked payment account, no request is sent and the user is sent back to the
		// purchase list with a hint.
		if (fpAccounts == null || fpAccounts.size() == 0) {
			String msg = "请先下挂支付账户！";
			ViewUtil.goback(msg, ActivityFinancialProductADetail.this, ActivityFinancialProductABuy.class);
		} else {
			requestCstPFInfo();
		}

	}

	/**
	 * Runs only from the successful limit response, when clientInfoMap and totUseLimit are both
	 * set; it shows the hidden layout and fills it.
	 */
	private void showTextView() {
		linearLayout.setVisibility(View.VISIBLE);
		ArrayAdapter<String> spTypeAdapter = new ArrayAdapter<String>(ActivityFinancialProductADetail.this, R.layout.spinner, fpAccounts);
		spTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_account.setAdapter(spTypeAdapter);

		// Android fires a selection for position 0 once the adapter is set, so the balance of the
		// first account loads without user action.
		sp_account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// On the first selection selectTimes is 1, so requestAccountRemain shows no new
				// loading dialog, and its response closes the dialog still open since
				// requestCstPFInfo.
				selectTimes++;

				account = sp_account.getItemAtPosition(position).toString();
				requestAccountRemain(account);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				account = sp_account.getItemAtPosition(0).toString();
				requestAccountRemain(account);
			}
		});

		// Product fields are read from the shared map; amounts go through Common.amountFormat for
		// display, while PfirstAmt is shown as stored.
		map = CommonInfo.productMap;
		tv_product_code.setText(codeProduct);
		tv_product_name.setText(map.get("PrdName"));
		tv_product_value.setText(map.get("NAV"));
		tv_risk_rating.setText(map.get("RiskName"));

		// Both dates are reformatted so the Next handler can parse them back with the pattern
		// yyyy-MM-dd.
		String IpoStartDate = DateUtil.formatDate(DateUtil.parseDate(map.get("IpoStartDate")));
		String IpoEndDate = DateUtil.formatDate(DateUtil.parseDate(map.get("IpoEndDate")));
		tv_start_date.setText(IpoStartDate);
		tv_end_date.setText(IpoEndDate);

		DateUtil.formatDate(DateUtil.parseDate(map.get("EndDate")));

		ImageView iv_asso_date = (ImageView) findViewById(R.id.iv_asso_date);
		// The booking date gets a picker and starts at the subscription start date, so its default
		// always passes the range check below.
		ViewUtil.setDatePickerButton(this, tv_asso_date, iv_asso_date);
		tv_asso_date.setText(IpoStartDate);
		tv_expected_yield.setText(CommonInfo.productMap.get("ModelComment"));
		tv_product_state.setText(Common.getBundle("financialStatus", map.get("Status")));

		tv_start_amount.setText(CommonInfo.productMap.get("PfirstAmt"));
		tv_add_amount.setText(Common.amountFormat(map.get("PappAmt")));
		tv_subunit.setText(Common.amountFormat(map.get("SubUnit")));
		// Shows the limit built from the two parts in requestFundLimit.
		tv_remain_amount.setText(Common.amountFormat(totUseLimit));

		// set manager
		et_customer_manager.setText(clientInfoMap.get("ClientManager"));
		// The manager field is prefilled from the client-info response.
		ViewUtil.EditFinacial(et_customer_manager, clientInfoMap.get("ClientManager"));
		final CheckBox cb_read = (CheckBox) findViewById(R.id.cb_read);

		// Only part of the agreement text is clickable, and LinkMovementMethod is needed for that
		// span to get taps.
		tvCheckBox.setText(getClickableSpan());
		tvCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

		final EditText et_amount = (EditText) findViewById(R.id.et_amount);
		ViewUtil.EditAmount(et_amount);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The booking date must fall within the start and end dates inclusive; equal dates
				// pass because before and after are both false.
				Date startDate = DateUtil.parseDate(tv_start_date.getText().toString(), "yyyy-MM-dd");
				Date endDate = DateUtil.parseDate(tv_end_date.getText().toString(), "yyyy-MM-dd");
				Date assoDate = DateUtil.parseDate(tv_asso_date.getText().toString(), "yyyy-MM-dd");
				if (assoDate.before(startDate)) {
					Common.showHintDialog(ActivityFinancialProductADetail.this, "预约认购日期须大于等于募集开始日期！");
				} else if (assoDate.after(endDate)) {
					Common.showHintDialog(ActivityFinancialProductADetail.this, "预约认购日期须小于等于募集结束日期！");
				} else if (!cb_read.isChecked()) {
					Common.showHintDialog(ActivityFinancialProductADetail.this, "请阅读并同意产品说明！");
				} else {

					String editStr = et_amount.getText().toString();
					ViewUtil.hideSysKeyboard(ActivityFinancialProductADetail.this);
					// The amount field is emptied before the checks below, so after any hint the
					// user has to type the amount again.
					et_amount.setText("");
					if (StringUtil.isBlank(editStr)) {
						Common.showHintDialog(ActivityFinancialProductADetail.this, "请输入购买金额！");
					} else {
						String customer_manager = et_customer_manager.getText().toString();
						if (StringUtil.isBlank(customer_manager)) {
							Common.showHintDialog(ActivityFinancialProductADetail.this, "请输入客户经理号！");
						} else {

							// This matches only the exact text "0.00", so it depends on the format
							// that Common.addAmount returns.
							if ("0.00".equals(totUseLimit)) {

								Common.showHintDialog(ActivityFinancialProductADetail.this, "该理财产品已经售完！");

							} else {
								// CheckAmount returns null for a badly formatted amount; otherwise
								// its result is what the later checks and BigDecimal use.
								editStr = Common.CheckAmount(editStr);

								if (editStr == null) {
									Common.showHintDialog(ActivityFinancialProductADetail.this, "金额格式不正确！");
								} else if (Common.compareAmount(totUseLimit, editStr) == -1) {
									Common.showHintDialog(ActivityFinancialProductADetail.this, "购买金额不能大于剩余额度！");
								} else {
									BigDecimal amount = new BigDecimal(editStr);
									// The stored amounts may carry thousands separators, so commas
									// are stripped before BigDecimal parses them, as in "1,000.00"
									// to "1000.00".
									BigDecimal pfirstAmt = new BigDecimal(CommonInfo.productMap.get("PfirstAmt").replaceAll(",", "").trim());
									BigDecimal subUnit = new BigDecimal(CommonInfo.productMap.get("SubUnit").replaceAll(",", "").trim());
									BigDecimal pappAmt = new BigDecimal(CommonInfo.productMap.get("PappAmt").replaceAll(",", "").trim());

									if (!Common.checkAmount(amount, subUnit, pfirstAmt, pappAmt)) {
										Common.showHintDialog(TLApplication.currentActivity, getResources().getString(R.string.FINANCIAL_CANNOT_BUY_BY_AMOUNT));
									} else {

										// The rest left after this purchase must be zero or at
										// least the minimum first amount. With limit 50000 and
										// minimum 10000, buying 45000 leaves 5000 and is refused,
										// while 40000 (leaving 10000) and 50000 (leaving 0) pass.
										BigDecimal totUseLimitBD = new BigDecimal(totUseLimit);
										BigDecimal remain = totUseLimitBD.subtract(amount);
										if (remain.compareTo(new BigDecimal(0)) != 0 && remain.compareTo(pfirstAmt) == -1) {
											Common.showHintDialog(ActivityFinancialProductADetail.this, "购买后的剩余额度不能小于起购金额[" + pfirstAmt.toString() + "]！");
										} else {
											// The purchase details go into the shared product map,
											// which is sent whole to the confirm screen.
											map.put("amount", editStr);
											map.put("clientManager", customer_manager);
											map.put("BankAcc", account);

											map.put("assoDate", tv_asso_date.getText().toString());

											// The next step requires a success code in the
											// account-status response before the confirm screen
											// opens.
											CheckFundAccStt();

										}
									}

								}
							}

						}

					}

				}
			}
		});

	}

	/**
	 * Builds the agreement sentence; tapping its link opens the product explanation for
	 * codeProduct, passed through a static field on that activity.
	 */
	private SpannableString getClickableSpan() {
		final Intent intent = new Intent();
		View.OnClickListener listenter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityFinancialProductExplain.codeProduct = codeProduct;
				intent.setClass(ActivityFinancialProductADetail.this, ActivityFinancialProductExplain.class);
				startActivityForResult(intent, 11);
			}
		};
		SpannableString spanableInfo = new SpannableString("本人已经阅读该理财产品说明，愿意承担投资风险。");
		// Characters 9 to 12 (end index 13 is exclusive) are the four characters naming the
		// product description, and only they respond to taps.
		spanableInfo.setSpan(new Clickable(listenter), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * First step of the chain; it shows the loading dialog that stays up until a later step or
	 * failure closes it.
	 */
	private void requestCstPFInfo() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		// A new map is made only if RequestBaseInfo has none, so the puts below always have a map
		// to write into.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "jaBWbXuGDQBmclwzPuHD";
		UserInfo.currMsgId = "jaBWbXuGDQBmclwzPuHD";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		rbi.map.put("AccType", "1");
		rbi.map.put("Account", "");
		rbi.map.put("CstNo", UserInfo.SSID);
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CardNo", "");
		rbi.map.put("ClientType", "1");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				if (responseBaseInfo.map != null) {

					// Success copies the whole response into clientInfoMap and moves on to the
					// risk check; other codes send the user back to the list with a message.
					if ("0".equals(responseBaseInfo.map.get("ec"))) {

						clientInfoMap = new HashMap<String, String>();
						clientInfoMap.putAll(responseBaseInfo.map);
						requestRiskMacth();

					} else if ("1107".equals(responseBaseInfo.map.get("ec"))) {
						// Code 1107 and code 1203 each send the user back to the list with a
						// message from the dictionary bundle; other codes show the server text
						// "em".
						Common.cancelLoading();
						Intent intent = new Intent();
						ViewUtil.goback(Common.getBundleByFilename("dictionary", "financialUnsigned"), intent, ActivityFinancialProductADetail.this, ActivityFinancialProductABuy.class);
					} else {
						if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
							RequestManager.alertLogin(responseBaseInfo);
						} else if ("1203".equals(responseBaseInfo.map.get("ec"))) {
							Intent intent = new Intent();
							ViewUtil.goback(Common.getBundleByFilename("dictionary", "financialSysClear"), intent, ActivityFinancialProductADetail.this, ActivityFinancialProductABuy.class);
						} else {
							Common.cancelLoading();

							Intent intent = new Intent();
							ViewUtil.goback(responseBaseInfo.map.get("em"), intent, ActivityFinancialProductADetail.this, ActivityFinancialProductABuy.class);
						}
					}

				}

			}

		});

	}

	/**
	 * Second step: compares the client's risk level with the product's and checks that the
	 * assessment has not run out before asking for the purchase limit.
	 */
	private void requestRiskMacth() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ecFYHtgvpyYRtVynRxcj";
		UserInfo.currMsgId = "ecFYHtgvpyYRtVynRxcj";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;

		rbi.map.put("BankAcc", "");
		rbi.map.put("PrdCode", CommonInfo.productMap.get("PrdCode"));
		rbi.map.put("ClientType", "1");
		rbi.map.put("AccType", "1");
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CstNo", UserInfo.SSID);

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				if (responseBaseInfo.map != null) {

					if ("0".equals(responseBaseInfo.map.get("ec"))) {

						// 假如評估已过期
						String riskEndDate = responseBaseInfo.map.get("RiskEndDate");
						// 產品風險
						String productRisk = responseBaseInfo.map.get("ProductRisk");
						// 客戶風險
						String clientRisk = responseBaseInfo.map.get("ClientRisk");

						// Both risk values are parsed as integers; a client level below the
						// product level opens the risk-update dialog. Otherwise the dashes are
						// stripped from the current date so it compares as an integer with
						// RiskEndDate, and an earlier end date means the assessment has run out.
						if (Integer.parseInt(clientRisk) < Integer.parseInt(productRisk)) {
							gotoDataModification(getResources().getString(R.string.FINANCIAL_MODIFICATION), ActivityFinancialProductADetail.this);
						} else if (Integer.parseInt(riskEndDate) < Integer.parseInt(DateUtil.getCurrentDateFormat().replaceAll("-", ""))) {

							gotoDataModification("您的风险评估已过期,请重新评测！", ActivityFinancialProductADetail.this);

						} else {
							requestFundLimit(codeProduct);

						}
					} else {
						if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
							RequestManager.alertLogin(responseBaseInfo);
						} else {
							Common.cancelLoading();

							Intent intent = new Intent();
							ViewUtil.goback(responseBaseInfo.map.get("em"), intent, ActivityFinancialProductADetail.this, ActivityFinancialProductABuy.class);
						}
					}

				}

			}

		});
	}

	/**
	 * Third step: gets the client's usable limit for the product, then builds the form.
	 */
	private void requestFundLimit(String prdCode) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "FHIboWNKXMEFZAvLKxHO";
		UserInfo.currMsgId = "FHIboWNKXMEFZAvLKxHO";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";
		rbi.map.put("PrdCode", prdCode);
		rbi.map.put("opType", "1");
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					if ("0".equals(responseBaseInfo.map.get("ec"))) {
						// The limit is the sum of the two parts; for example 30000 and 20000 give
						// 50000 through Common.addAmount.
						totUseLimit = Common.addAmount(responseBaseInfo.map.get("PersonUseLimit"), responseBaseInfo.map.get("AdjustUseLimit"));

						showTextView();
					} else {

						if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
							RequestManager.alertLogin(responseBaseInfo);
						} else {
							Common.cancelLoading();
							Intent intent = new Intent();
							ViewUtil.goback(responseBaseInfo.map.get("em"), intent, ActivityFinancialProductADetail.this, ActivityFinancialProductABuy.class);
						}
					}

				}
			}

		});

	}

	/**
	 * Gets the balance of one account and shows usableBalance; it runs on every spinner selection.
	 */
	private void requestAccountRemain(final String accountNo) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");
		// The first selection comes while the chain's loading dialog is still open, so a second
		// one is not shown.
		if (selectTimes != 1) {
			Common.showLoading(this);
		}
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					// The response always closes the loading dialog, including the one left from
					// the chain.
					Common.cancelLoading();

					usableBalance = responseBaseInfo.map.get("usableBalance");
					tv_available.setText(usableBalance);

					// For code EBMB0041 the server message is shown over whatever activity is
					// current, with a single confirm button.
					if ("EBMB0041".equals(responseBaseInfo.map.get("ec"))) {

						Common.showHintDialog2(TLApplication.currentActivity, responseBaseInfo.map.get("em"), "确认");
					}
				}

			}

		});
	}

	/**
	 * Last check before confirming: asks about the status of the chosen account, and only code "0"
	 * opens the confirm screen with the filled map.
	 */
	private void CheckFundAccStt() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "TazInXnggdaMGUkojiBO";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.log_opType = "4";
		rbi.trxCode = UserInfo.financialproduct;
		rbi.map.put("AccType", "0");
		rbi.map.put("Account", "");
		rbi.map.put("CstNo", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CardNo", "");
		rbi.map.put("IdType", "");
		rbi.map.put("ClientType", "");
		// Only the chosen account is sent; the other keys go out empty.
		rbi.map.put("BankAcc", account);

		Common.showLoading(this);

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				if (responseBaseInfo.map != null) {
					Common.cancelLoading();

					// The confirm screen gets the whole product map, including the amount,
					// manager, account and booking date stored by the Next handler.
					if ("0".equals(responseBaseInfo.map.get("ec"))) {
						Intent intent = new Intent();
						intent.putExtra("map", map);
						intent.setClass(ActivityFinancialProductADetail.this, ActivityFinancialProductABuyConfirm.class);
						startActivityForResult(intent, 11);
					} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
						RequestManager.alertLogin(responseBaseInfo);
					} else {
						Common.showHintDialog(ActivityFinancialProductADetail.this, responseBaseInfo.map.get("em"));
					}

				}

			}

		});
	}

	// 高风险提示框 gotoDataModification

	private void gotoDataModification(String msg, final Activity context) {

		// Closes the loading dialog left from the chain before showing a dialog with two buttons.
		Common.cancelLoading();
		final Intent intent = new Intent();

		// Either button passes flagLogin "0"; confirming opens the data-update screen and going
		// back opens the purchase list, both started from the given context.
		Common.showDoubleBtnDialog(this, msg, "确定", "返回", new Common.mCustomDialogCallBack() {

			@Override
			public void onSubmit(Dialog dialog) {

				intent.putExtra("flagLogin", "0");
				intent.setClass(context, ActivityFinancialDataModification.class);
				context.startActivityForResult(intent, 11);

			}

			@Override
			public void onCancle() {
				intent.putExtra("flagLogin", "0");
				intent.setClass(context, ActivityFinancialProductABuy.class);
				context.startActivityForResult(intent, 11);

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same rule as the title back button: with a flagLogin extra it reopens
		// the list with that flag, otherwise goback runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
				String flagLogin = getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(this, ActivityFinancialProductABuy.class);
				startActivity(intent);
			} else {
				goback();
			}
		}
		// Returns true for every key, so no key event reaches the default handling.
		return true;
	}

	/**
	 * Wraps a click listener so it can serve as a text span; ClickableSpan and
	 * View.OnClickListener share the onClick(View) signature.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		View.OnClickListener mListener;

		public Clickable(View.OnClickListener listenter) {
			mListener = listenter;
		}

		/**
		 * 重写父类点击事件
		 */
		@Override
		public void onClick(View v) {
			// Hands the tap to the listener given at construction.
			mListener.onClick(v);
		}
	}

}
