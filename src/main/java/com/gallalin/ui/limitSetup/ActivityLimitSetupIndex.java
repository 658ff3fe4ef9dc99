/*
 * Lets the customer set a custom single-transaction limit and a daily cumulative limit. onCreate
 * only inflates the layout and asks whether business code 009014 is open; when it is, initView
 * wires the widgets and getLimitData fetches the counter-agreed maxima and the current custom
 * limits. Fields with no custom limit show the placeholder "一一", which the focus, image and next
 * handlers treat as no value. The next handler checks both fields against each other and against
 * the maxima, then passes the raw field text to ActivityLimitSetupSubmit.
 */
package com.gallalin.ui.limitSetup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityUserSetup;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 交易限额设置
 *
 */
public class ActivityLimitSetupIndex extends ActivityBase implements
		View.OnClickListener {
	private InputMethodManager imm;
	private EditText et_simple_amount, et_day_amount;
	private ImageView img_simple, img_day;
	private Button btn_next;
	private LinearLayout ll_parent;
	private ScrollView parent;
	/**
	 * simpleLimit and dayLimit hold the counter-agreed maxima from the server; cusSimpleLimit and
	 * cusDayLimit first hold the server's custom limits and are overwritten with the field text
	 * when next is pressed.
	 */
	private String simpleLimit, dayLimit, cusSimpleLimit, cusDayLimit;
	private TextView tv_high_danbi, tv_high_rileiji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limitsetup_index);
		// The screen is set up only when checkBusinessOpen returns true. Until then no listeners
		// are attached and the scroll view is not made visible.
		checkBussinessClosed("009014");
	}

	/**
	 * 检查业务
	 * 
	 * @param trxCode
	 */
	private void checkBussinessClosed(String trxCode) {
		// Builds the request from the code through Common.getRequestBaseInfo and shows the loading
		// indicator before sending.
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		Common.showLoading(ActivityLimitSetupIndex.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// With no response map nothing happens and the screen stays without
						// listeners.
						if (responseBaseInfo.map != null) {
							if (Common.checkBusinessOpen(responseBaseInfo,
									ActivityLimitSetupIndex.this,
									ActivityUserSetup.class)) {
								initView();
							}
						}
					}
				});
	}

	private void initView() {
		setTitle(getResources().getString(R.string.LimitSetupIndex));
		setBtnBack();
		setBtnTitleRight();
		parent = (ScrollView) findViewById(R.id.parent);
		// The scroll view is revealed here, so it appears only once the business is confirmed
		// open.
		parent.setVisibility(View.VISIBLE);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		tv_high_danbi = (TextView) findViewById(R.id.tv_high_danbi);
		tv_high_rileiji = (TextView) findViewById(R.id.tv_high_rileiji);
		et_simple_amount = (EditText) findViewById(R.id.et_simple_amount);
		et_day_amount = (EditText) findViewById(R.id.et_day_amount);
		img_simple = (ImageView) findViewById(R.id.img_simple);
		img_day = (ImageView) findViewById(R.id.img_day);
		img_simple.setOnClickListener(this);
		img_day.setOnClickListener(this);
		ViewUtil.EditAmount(et_simple_amount);
		ViewUtil.EditAmount(et_day_amount);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs on both gaining and losing focus: a placeholder is cleared, and any other text is
		// replaced with Common.amountReduction's result, so a formatted value from the server
		// becomes editable; the next button is then shown.
		et_simple_amount
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (et_simple_amount.getText().toString().equals("一一")) {
							et_simple_amount.setText("");
						} else {
							et_simple_amount.setText(Common
									.amountReduction(et_simple_amount.getText()
											.toString()));
						}
						btn_next.setVisibility(View.VISIBLE);
					}
				});
		et_day_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (et_day_amount.getText().toString().equals("一一")) {
					et_day_amount.setText("");
				} else {
					et_day_amount.setText(Common.amountReduction(et_day_amount
							.getText().toString()));
				}
				btn_next.setVisibility(View.VISIBLE);
			}
		});
		// setText in the response below does not fire these focus listeners, so server values stay
		// formatted until the user focuses a field.
		getLimitData();
	}

	private void getLimitData() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		// The request is filled by hand rather than through Common.getRequestBaseInfo, with the
		// same code 009014 used by the business check.
		rbi.messageID = "zdmaskOrValjXccOXcPM";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "009014";// 业务代码
		rbi.log_opType = "4";
		Common.showLoading(ActivityLimitSetupIndex.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// The limits area is shown even when the response has no map; its labels
						// and fields then keep their layout values.
						ll_parent.setVisibility(View.VISIBLE);
						if (responseBaseInfo.map != null) {
							simpleLimit = responseBaseInfo.map
									.get("LimitSingleMax");
							dayLimit = responseBaseInfo.map.get("LimitDayMax");
							// The maxima are shown through Common.amountFormat while the raw
							// strings are kept for the comparisons in onClick.
							tv_high_danbi.setText(Common
									.amountFormat(simpleLimit));
							tv_high_rileiji.setText(Common
									.amountFormat(dayLimit));
							cusSimpleLimit = responseBaseInfo.map
									.get("cusSingleLimit");
							cusDayLimit = responseBaseInfo.map
									.get("cusDayLimit");
							// A blank custom limit shows the placeholder instead of an amount.
							if (!StringUtil.isBlank(cusSimpleLimit)) {
								et_simple_amount.setText(Common
										.amountFormat(cusSimpleLimit));
							} else {
								et_simple_amount.setText("一一");
							}
							if (!StringUtil.isBlank(cusDayLimit)) {
								et_day_amount.setText(Common
										.amountFormat(cusDayLimit));
							} else {
								et_day_amount.setText("一一");
							}

						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returns true for every key; only the back key does anything, through goback.
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_next:
			cusSimpleLimit = et_simple_amount.getText().toString();
			cusDayLimit = et_day_amount.getText().toString();
			// Only empty or blank text fails here; the placeholder counts as a value and passes.
			if (StringUtil.isBlank(cusSimpleLimit)) {
				Common.showHintDialog(this, "请输入单笔限额");
				return;
			}
			if (StringUtil.isBlank(cusDayLimit)) {
				Common.showHintDialog(this, "请输入日累计限额");
				return;
			}
			// Format is checked only for text with no comma that is not the placeholder; text
			// containing a comma is taken as output of Common.amountFormat and skips
			// Common.CheckAmount1, which returns null on rejection.
			if (et_simple_amount.getText().toString().indexOf(",") == -1
					&& !"一一".equals(et_simple_amount.getText().toString())) {
				if (Common.CheckAmount1(et_simple_amount.getText().toString()) == null) {
					Common.showHintDialog(this, "单笔限额金额格式不正确");
					return;
				}
			}
			if (et_day_amount.getText().toString().indexOf(",") == -1
					&& !"一一".equals(et_day_amount.getText().toString())) {
				if (Common.CheckAmount1(et_day_amount.getText().toString()) == null) {
					Common.showHintDialog(this, "日累计限额金额格式不正确");
					return;
				}
			}

			// Both values are reduced before being compared as doubles; the placeholder is
			// compared by its text, so a field left as "一一" skips every numeric check that
			// involves it.
			String getSimpleAmount = Common.amountReduction(et_simple_amount
					.getText().toString());
			String getDayAmount = Common
					.amountReduction(et_day_amount.getText().toString());
			// Single must not exceed daily: with 500 and 200 the test 500 > 200 holds and the
			// dialog is shown; equal values pass.
			if (!getSimpleAmount.equals("一一") && !getDayAmount.equals("一一")) {
				if (Double.parseDouble(getSimpleAmount) > Double
						.parseDouble(getDayAmount)) {
					Common.showHintDialog(this, "自定义单笔限额不能高于自定义日累计限额");
					return;
				}
			}
			// Each custom limit must not exceed its counter-agreed maximum, compared as double
			// values, when that maximum was returned.
			if (!getSimpleAmount.equals("一一") && !StringUtil.isBlank(simpleLimit)) {
				if (Double.parseDouble(getSimpleAmount) > Double
						.parseDouble(simpleLimit)) {
					Common.showHintDialog(this, "自定义单笔限额不能高于柜面约定的单笔限额");
					return;
				}
			}
			if (!getDayAmount.equals("一一") && !StringUtil.isBlank(dayLimit)) {
				if (Double.parseDouble(getDayAmount) > Double
						.parseDouble(dayLimit)) {
					Common.showHintDialog(this, "自定义日累计限额不能高于柜面约定的日累计限额");
					return;
				}
			}
			intent = new Intent(ActivityLimitSetupIndex.this,
					ActivityLimitSetupSubmit.class);
			// The unreduced field text is sent, which may be formatted or the placeholder; the
			// submit screen maps the placeholder itself.
			intent.putExtra("CusDayLimit", cusDayLimit);
			intent.putExtra("CusSimpleLimit", cusSimpleLimit);
			startActivity(intent);
			break;
		// Tapping the edit icon clears a placeholder, focuses the field with the cursor at the
		// end, opens the soft keyboard and shows the next button.
		case R.id.img_simple:
			if (et_simple_amount.getText().toString().equals("一一")) {
				et_simple_amount.setText("");
			}
			et_simple_amount.setFocusableInTouchMode(true);
			et_simple_amount.setFocusable(true);
			et_simple_amount.requestFocus();
			et_simple_amount
					.setSelection(et_simple_amount.getText().toString()
							.length());
			imm.showSoftInput(et_simple_amount, 0);
			btn_next.setVisibility(View.VISIBLE);
			break;
		case R.id.img_day:
			if (et_day_amount.getText().toString().equals("一一")) {
				et_day_amount.setText("");
			}
			et_day_amount.setFocusableInTouchMode(true);
			et_day_amount.setFocusable(true);
			et_day_amount.requestFocus();
			et_day_amount.setSelection(et_day_amount.getText().toString()
					.length());
			imm.showSoftInput(et_day_amount, 0);
			btn_next.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
