/*
 * Converts an entered foreign-currency amount using an exchange rate fetched from the server.
 * onCreate calls checkIsClose, which sends trxCode 100010 to check whether the business is open.
 * Only after that check does getSysDate make sure UserInfo.sysDate is loaded, and only then does
 * initView build the screen. Picking a currency or a rate type sends
 * requestGetConvertForeignCurrency with the matching code, and its response goes to
 * showExchangeRate, which writes the rate into tv_exchange_rate. The count button multiplies the
 * entered amount by whatever number that text view holds.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 外币兑换计算器
 * 
 */
public class ActivityCalculatorConvertForeignCurrency extends ActivityBase {

	/**
	 * Set by the rate-type picker; the count button refuses to compute while it is blank.
	 */
	String currencyTypeStr = "";
	/**
	 * Display name of the chosen currency. The type picker re-requests a rate only when this
	 * matches one of the five names.
	 */
	String currencyStr = "";
	String transferCurrencyStr = "";
	String outCurrencyStr = "";
	/**
	 * Holds the rate text written by showExchangeRate. The count button parses it back into a
	 * double, so it must contain only a number.
	 */
	private TextView tv_exchange_rate;
	/**
	 * 0 selects "buyPrice" (现汇) and 1 selects "cashBuyPrice" (现钞). The type picker sets it and
	 * showExchangeRate reads it.
	 */
	int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_convert_foreign_currency);

		setTitle(getResources().getString(R.string.CALCULATOR_OUT_CURRENCY));
		setBtnBack();
		setBtnTitleRight();
		// Screen setup is chained through callbacks: nothing in initView runs until this check and
		// the system-date lookup have both succeeded.
		checkIsClose("100010");
	}

	public void checkIsClose(String trxCode) {

		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		// getSysDate closes the loading indicator opened here.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A response without a map ends the chain here, so initView is not called.
				if (responseBaseInfo.map == null) {
					return;
				}

				// 检测是否维护中
				if (!Common.checkBusinessOpen(responseBaseInfo, ActivityCalculatorConvertForeignCurrency.this, ActivityCalculatorFinancial.class)) {
					return;
				}

				getSysDate();

			}
		});
	}

	private void getSysDate() {

		// The cached date is refetched when it is empty or not exactly 14 characters long;
		// otherwise the view is built at once.
		if (TextUtils.isEmpty(UserInfo.sysDate)
				|| UserInfo.sysDate.length() != 14) {

			RequestBaseInfo rbi = Common.getRequestSysDate();
			RequestManager.getInstance().requestBaseInfo(rbi,
					new IHandleResponse() {

						@Override
						public void handleResponse(
								ResponseBaseInfo responseBaseInfo) {
							Common.cancelLoading();
							Common.log("ec:+++++++++++++++++"
									+ responseBaseInfo.map.get("ec"));
							// Only a response that checkSysTimeResponse accepts lets initView run.
							// Otherwise ViewUtil.goback receives a failure message and
							// ActivityCalculatorFinancial.
							if (Common.checkSysTimeResponse(responseBaseInfo)) {
								initView();
							} else {
								Common.log("获取系统时间失败");
								ViewUtil.goback("获取系统时间失败", new Intent(),
										ActivityCalculatorConvertForeignCurrency.this, ActivityCalculatorFinancial.class);
								return;
							}
						}

					});
		} else {
			Common.cancelLoading();
			initView();
		}
	}

	private void initView() {

		// The order of these names fixes the popup positions. Each name must equal one of the
		// branches below to trigger a rate request.
		final String[] currency = new String[] { "港币", "欧元", "美元", "日元",
				"英镑" };
		final TextView sp_before_currency = (TextView) findViewById(R.id.sp_before_currency);
		initPopWindow(this, "请选择币种类型", 0, Arrays.asList(currency),
				new onItemClick() {

					@Override
					public void onItemClickListener(String data, int position) {
						sp_before_currency.setText(data);
						currencyStr = data;
						// Maps the display name to the "currencyType" code that showExchangeRate looks
						// for.
						if (currencyStr.equals("港币")) {
							System.out.println("1");
							// Every selection sends a fresh request; no earlier rate is reused.
							requestGetConvertForeignCurrency("HKD");
						} else if (currencyStr.equals("欧元")) {
							System.out.println("2");
							requestGetConvertForeignCurrency("EUR");
						} else if (currencyStr.equals("美元")) {
							System.out.println("3");
							requestGetConvertForeignCurrency("USD");
						} else if (currencyStr.equals("日元")) {
							System.out.println("4");
							requestGetConvertForeignCurrency("JPY");
						} else if (currencyStr.equals("英镑")) {
							System.out.println("5");
							requestGetConvertForeignCurrency("GBP");
						}
					}
				});
		sp_before_currency.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mPopWindow is the popup built by initPopWindow above; the second picker toggles
				// mPopWindow2 from initPopWindow2.
				mPopWindow.togglePopwindow(v);
			}
		});
		// 钞汇类型
		final String[] currencyType = new String[] { "现汇", "现钞" };
		final TextView sp_currency_type = (TextView) findViewById(R.id.sp_currency_type);
		initPopWindow2(this, "请选择钞汇类型", 0, Arrays.asList(currencyType),
				new onItemClick() {

					@Override
					public void onItemClickListener(String data, int position) {
						sp_currency_type.setText(data);
						currencyTypeStr = data;
						// 0为现汇
						// 1为现钞
						switch (position) {
						case 0:
							flag = 0;
							// While no currency has been chosen, currencyStr is empty, no branch
							// matches, and only flag changes.
							if (currencyStr.equals("港币")) {
								System.out.println("1");
								requestGetConvertForeignCurrency("HKD");
							} else if (currencyStr.equals("欧元")) {
								System.out.println("2");
								requestGetConvertForeignCurrency("EUR");
							} else if (currencyStr.equals("美元")) {
								System.out.println("3");
								requestGetConvertForeignCurrency("USD");
							} else if (currencyStr.equals("日元")) {
								System.out.println("4");
								requestGetConvertForeignCurrency("JPY");
							} else if (currencyStr.equals("英镑")) {
								System.out.println("5");
								requestGetConvertForeignCurrency("GBP");
							}
							break;
						case 1:
							flag = 1;
							if (currencyStr.equals("港币")) {
								System.out.println("1");
								requestGetConvertForeignCurrency("HKD");
							} else if (currencyStr.equals("欧元")) {
								System.out.println("2");
								requestGetConvertForeignCurrency("EUR");
							} else if (currencyStr.equals("美元")) {
								System.out.println("3");
								requestGetConvertForeignCurrency("USD");
							} else if (currencyStr.equals("日元")) {
								System.out.println("4");
								requestGetConvertForeignCurrency("JPY");
							} else if (currencyStr.equals("英镑")) {
								System.out.println("5");
								requestGetConvertForeignCurrency("GBP");
							}
						}
					}
				});
		sp_currency_type.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPopWindow2.togglePopwindow(v);
			}
		});

		tv_exchange_rate = (TextView) findViewById(R.id.tv_exchange_rate);
		final EditText et_forgin_currency_amount = (EditText) findViewById(R.id.et_forgin_currency_amount);
		ViewUtil.EditAmount(et_forgin_currency_amount);
		final TextView tv_exchange_value = (TextView) findViewById(R.id.tv_exchange_value);
		Button btn_count = (Button) findViewById(R.id.btn_count);

		btn_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order: rate type, amount, rate text, then currency. The first
				// check that fails shows a hint, and nothing is computed.
				if (StringUtil.isBlank(currencyTypeStr)) {
					Common.showHintDialog(
							ActivityCalculatorConvertForeignCurrency.this,
							"请选择汇钞类型！");
				} else {
					String forgin_currency_amountStr = et_forgin_currency_amount
							.getText().toString();
					Double exchange_value = 0.0;
					if (StringUtil.isBlank(forgin_currency_amountStr)) {
						Common.showHintDialog(
								ActivityCalculatorConvertForeignCurrency.this,
								"请输入本金！");
					} else {
						Double forgin_currency_amount = Double
								.parseDouble(forgin_currency_amountStr);
						String exchange_rateStr = tv_exchange_rate.getText()
								.toString();
						Double exchange_rate = 0.0;
						if (StringUtil.isBlank(exchange_rateStr)) {
							Common.showHintDialog(
									ActivityCalculatorConvertForeignCurrency.this,
									"请选择原币种！");
						} else {
							// This text was produced by showExchangeRate as a float price divided
							// by 100.
							exchange_rate = Double.parseDouble(exchange_rateStr);

							if (StringUtil.isBlank(currencyStr)) {
								Common.showHintDialog(
										ActivityCalculatorConvertForeignCurrency.this,
										"请选择原币种！");
							} else {

								// For example, an amount of 200 at a rate of 0.85 gives 170.0,
								// which is then passed through Common.amountFormat twice before
								// display.
								exchange_value = forgin_currency_amount
										* exchange_rate;
								tv_exchange_value.setText(Common
										.amountFormat(Common
												.amountFormat(exchange_value)));

							}
						}

					}
				}
			}
		});

		// 查看牌价
		Button btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(ActivityCalculatorConvertForeignCurrency.this,
						ActivityCalculatorForeignRate.class);
				// Opens ActivityCalculatorForeignRate with request code 11; it passes none of this
				// screen's selections.
				startActivityForResult(intent, 11);
			}
		});
	}

	/**
	 * 根据返回的牌价列表设置所选币种的汇率
	 */
	private void showExchangeRate(ResponseBaseInfo responseBaseInfo,
			String targetCurrency) {

		// 遍历所有返回数据
		for (int i = 0; i < responseBaseInfo.listInfo.size(); i++) {
			// Every row of listInfo is scanned and matched on its "currencyType" field; if several
			// rows match, the last one written wins.
			String currency = responseBaseInfo.listInfo.get(i).get("currencyType");
			if (targetCurrency.equals(currency)) {
				if (flag == 0) {
					// Prices arrive as strings scaled by 100. For example, a buyPrice of "85.5"
					// becomes 0.855 after Float.valueOf and the division. flag 1 reads
					// cashBuyPrice instead.
					tv_exchange_rate.setText(""
							+ Float.valueOf(responseBaseInfo.listInfo.get(i)
									.get("buyPrice")) / 100);
				} else if (flag == 1) {
					tv_exchange_rate.setText(""
							+ Float.valueOf(responseBaseInfo.listInfo.get(i)
									.get("cashBuyPrice")) / 100);
				}
			}
		}
	}

	/**
	 * 请求接口查询
	 * */
	private void requestGetConvertForeignCurrency(final String currencyCode) {

		// The date and the current minute are joined and stripped of "-", ":" and the space,
		// leaving a twelve-digit yyyyMMddHHmm string for the "time" field.
		String sysDate = DateUtil.formatDate(DateUtil.getCurrentDate(),
				"yyyy-MM-dd");
		String sysTime = DateUtil.formatDate(DateUtil.getCurrentTime(),
				"HH:mm");

		String dateStr = sysDate + " " + sysTime;
		dateStr = dateStr.replaceAll("-", "");
		dateStr = dateStr.replaceAll(":", "");
		dateStr = dateStr.replace(" ", "");

		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created here only when the new RequestBaseInfo has none, so the put below
		// always has a map to write into.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "yyoPMPKFDNECRqiPtTvb";
		rbi.goSecurity = false;
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.log_opType = "4";
		// This is the same transaction code 100010 that checkIsClose uses for the business-open
		// check.
		rbi.trxCode = "100010";
		System.out.println("time" + dateStr);
		rbi.map.put("time", dateStr);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// A response with no list closes the loading indicator and leaves the rate
						// text unchanged.
						if (responseBaseInfo.listInfo == null) {
							Common.cancelLoading();
							return;
						}

						// 检测是否维护中
						if (!Common
								.checkBusinessOpen(
										responseBaseInfo,
										ActivityCalculatorConvertForeignCurrency.this,
										ActivityCalculatorFinancial.class)) {
							Common.cancelLoading();
							return;
						}

						// currencyCode is captured from the call, so a late response still looks
						// up the currency it was requested for, even if the user has since picked
						// another.
						showExchangeRate(responseBaseInfo, currencyCode);

						Common.cancelLoading();
					}
				});
	}
}
