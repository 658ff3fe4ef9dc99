/*
 * Displays the contract number, balance, requested amount and end date from the "map" extra,
 * offers the rates of the "interestList" extra in a popup, then takes one of two paths chosen by
 * payMentFlag. With flag "1" the button reads next, the SMS block is hidden and a rules notice is
 * shown; a click queries the trustee list and forwards the map, with the chosen rate added, to
 * ActivityLoanLendTo. Any other flag shows the SMS block; a click submits the application with the
 * entered code and opens ActivityLoanOfEComplete with the returned loanNo. The fields interest,
 * proportion and interestForShow hold the rate choice shared by the popup handler and both
 * requests.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseSms;
import com.gallalin.ui.stzf.ActivityLoanLendTo;
import com.gallalin.ui.stzf.ActivityLoanOfEWays;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信E贷--申请确认页面
 *
 */
public class ActivityLoanOfEConfirm extends ActivityBaseSms {
	/**
	 * Same transaction code as the input screen; passed to initData and set as trxCode on both
	 * requests below.
	 */
	public static String trxCode = "007003";
	Button btn_confirm;
	TextView tv_spanableInfo;

	/**
	 * Current rate choice: interest is the chosen entry's interest without "‰", proportion its raw
	 * server value, interestForShow the label in sp_interest. All three stay empty if interestList
	 * is empty.
	 */
	String interest = "";
	String proportion = "";
	String interestForShow = "";// 弹出框中显示的数据

	TextView sp_interest = null;
	private ArrayList<HashMap<String, String>> interestList = null;
	/**
	 * The map extra, changed in place: rate fields and loanNo are added before it is passed to the
	 * next screen.
	 */
	private HashMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_e_confirm);
		init();
	}

	private void init() {
		setTitle(getResources().getString(R.string.LOAN_OF_E));
		setBtnBack();
		setBtnTitleRight();
		initData(trxCode, false);

		// Both extras come from ActivityLoanOfEInput. The map must hold accountNo, amount,
		// contractNo, endDate and payMentFlag. spinnerValue preselects index 0 of interestList
		// when it has an entry.
		map = (HashMap) getIntent().getSerializableExtra("map");
		interestList = (ArrayList<HashMap<String, String>>) getIntent()
				.getExtras().get("interestList");
		params.put("payAccount", map.get("accountNo"));
		params.put("transferSum", map.get("amount"));
		params.put("recAccount", "");// 收款账号
		params.put("recAccountName", "");// 收款人姓名

		TextView tv_appointment_num = (TextView) findViewById(R.id.tv_appointment_num);
		TextView tv_appointment_remain = (TextView) findViewById(R.id.tv_appointment_remain);
		TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		TextView tv_appointment_amount = (TextView) findViewById(R.id.tv_appointment_amount);
		tv_appointment_num.setText(map.get("artificialNo"));
		tv_appointment_remain.setText(Common.amountFormat(map
				.get("contractBalance")));
		tv_appointment_amount.setText(Common.amountFormat(map.get("amount")));

		tv_end_date.setText(map.get("endDate"));

		tv_spanableInfo = (TextView) findViewById(R.id.tv_spanableInfo);
		tv_spanableInfo.setText(getClickableSpan());
		tv_spanableInfo.setMovementMethod(LinkMovementMethod.getInstance());

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		// Must run before any click, since it sets the default rate at index 0 that both requests
		// read.
		spinnerValue();

		LinearLayout ll_sms = (LinearLayout) findViewById(R.id.ll_sms);
		// Only the exact string "1" selects the entrusted-payment path; any other value, null
		// included, shows the SMS code field.
		if ("1".equals(map.get("payMentFlag"))) {
			btn_confirm.setText(getResources().getString(R.string.next));
			ll_sms.setVisibility(View.GONE);
			tv_spanableInfo.setVisibility(View.VISIBLE);
		} else {
			btn_confirm.setText(getResources().getString(R.string.confirm));
			ll_sms.setVisibility(View.VISIBLE);
			tv_spanableInfo.setVisibility(View.GONE);
		}

		// -- 确认按钮
		final Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		final EditText et_pass_comm = (EditText) findViewById(R.id.et_pass_comm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(map.get("payMentFlag"))) {
					// -- 受托支付：查询受托列表
					requsettrusteeList();
				} else {
					// -- 非受托支付申请提交
					if (StringUtil.isBlank(et_pass_comm.getText().toString())) {
						Common.showOneBtnDialog(ActivityLoanOfEConfirm.this,
								"短信动态验证码不能为空！");
					} else {

						requestSubmit(et_pass_comm.getText().toString());
					}
				}
			}
		});
	}

	private SpannableString getClickableSpan() {
		final Intent intent = new Intent();
		// One Intent is built here and reused on every click of the link; request code 11 is the
		// one used for every screen this activity starts.
		View.OnClickListener listenter = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(ActivityLoanOfEConfirm.this,
						ActivityLoanOfEWays.class);
				startActivityForResult(intent, 11);
			}
		};

		SpannableString spanableInfo = new SpannableString(
				"本贷款须受托支付，点击查看《受托支付交易规则》");
		// Index 13 is the opening 《, so the span covers the bracketed rules title to the end of
		// the text; rewording the text means updating this offset.
		int start = 13;
		int end = spanableInfo.length();
		// 设置部分文字点击事件
		spanableInfo.setSpan(new Clickable(listenter), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanableInfo;
	}

	/**
	 * Builds the rate labels. The proportion is HTML-escaped from the server: "&lt;1:5" is shown
	 * as "<1:5", and otherwise each "&" becomes "<1:10". A proportion of "-" shows the interest
	 * alone.
	 */
	private void spinnerValue() {

		ArrayList<String> arr = new ArrayList<String>();
		for (int i = 0; i < interestList.size(); i++) {

			String proportionStr = interestList.get(i).get("proportion");
			if (proportionStr.indexOf("&lt;") != -1) {
				proportionStr = proportionStr.replaceAll("&lt;", "<");
			} else {
				// For example, a raw "&" becomes "<1:10" and is shown as CutStr("<1:10"), four
				// spaces, then the interest.
				proportionStr = proportionStr.replaceAll("&", "<1:10");
			}
			if ("-".equals(proportionStr)) {
				arr.add(interestList.get(i).get("interest"));
			} else {
				arr.add(Common.CutStr(proportionStr) + "    "
						+ interestList.get(i).get("interest"));
			}
		}
		sp_interest = (TextView) findViewById(R.id.sp_interest);
		if (!arr.isEmpty()) {
			interestForShow = arr.get(0);
			// Only the stored value drops "‰"; the label keeps it, so "3.5‰" is shown but "3.5" is
			// sent.
			interest = interestList.get(0).get("interest").replaceAll("‰", "");
			// Kept in raw server form, not in the display form built above.
			proportion = interestList.get(0).get("proportion");
			sp_interest.setText(interestForShow);
		}
		// arr holds one label per interestList entry in the same order, so the popup position
		// indexes both lists alike.
		initPopWindow(this, "提示", 0, arr,
				new ActivityBase.onItemClick() {

					@Override
					public void onItemClickListener(String data, int position) {
						interestForShow = arr.get(position);
						interest = interestList.get(position)
								.get("interest").replaceAll("‰", "");
						proportion = interestList.get(position).get("proportion");
						sp_interest.setText(interestForShow);
					}
				});
		sp_interest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);

			}
		});
	}

//	-- 受托支付：查询受托列表
	private void requsettrusteeList() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "vGWoWbFkeZLUTFFWaWOu";
		rbi.appKey = UserInfo.appKey;
		rbi.goSecurity = false;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.map.put("contractNo", map.get("contractNo"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// Success needs a non-null listInfo and an ec other than "1111"; "1111"
						// marks a server error whose em message is shown.
						if (responseBaseInfo.listInfo != null
								&& !"1111".equals(responseBaseInfo.map
										.get("ec"))) {
							Common.cancelLoading();
							ArrayList<HashMap<String, String>> requestList = responseBaseInfo.listInfo;
							Intent intent = new Intent();
							// The rate choice is copied into the map so the next screen gets it
							// along with the trustee list.
							map.put("interest", interest);
							map.put("proportion", proportion);
							map.put("interestForShow", interestForShow);
							intent.putExtra("map", map);
							intent.putExtra("requestList", requestList);
							intent.setClass(ActivityLoanOfEConfirm.this,
									ActivityLoanLendTo.class);
							startActivityForResult(intent, 11);
						} else if ("1111".equals(responseBaseInfo.map.get("ec"))) {
							Common.cancelLoading();
							Common.showHintDialog(
									TLApplication.currentActivity,
									responseBaseInfo.map.get("em"));
						}
					}
				});
	}

//	-- 提交申请	
	private void requestSubmit(String dynamiCode) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "YxpUXMdBAGwxlMAvyxOF";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		// Unlike the other requests, defaultCaType is fixed at "12" here instead of being taken
		// from UserInfo.
		rbi.defaultCaType = "12";
		rbi.map.put("contractNo", map.get("contractNo"));
		rbi.map.put("cstNo", UserInfo.SSID);
		rbi.map.put("loanAmt", map.get("amount"));
		rbi.map.put("endDate", map.get("endDate").replaceAll("-", ""));

		// This converts the proportion back to server form and assumes "<" is the first character,
		// e.g. "<1:5" becomes "&lt;1:5". An already-encoded "&lt;..." contains no "<" and stays
		// unchanged, so repeated submits do not encode it twice.
		if (proportion.indexOf("<") != -1) {
			// This rewrites the proportion field itself; a later popup choice sets it back to a
			// raw server value.
			proportion = "&lt;"
					+ proportion.substring(1, proportion.length());
		}
		// A bare "&" is sent as "&lt;1:10", matching the label shown for it.
		if ("&".equals(proportion)) {
			proportion = "&lt;1:10";
		}
		rbi.map.put("proportion", proportion);
		rbi.map.put("interest", interest);
		rbi.map.put("accountNo", map.get("accountNo"));
		rbi.map.put("TermType", "00");
		rbi.map.put("dynamiCode", dynamiCode);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// Here success depends on map instead of listInfo; the returned loanNo
						// goes into the map for the completion screen.
						if (responseBaseInfo.map != null
								&& !"1111".equals(responseBaseInfo.map
										.get("ec"))) {
							Common.cancelLoading();
							Intent intent = new Intent();
							// Only the rate label is stored; interest and proportion go into the
							// request but not into the map.
							map.put("interestForShow", interestForShow);
							map.put("loanNo",
									responseBaseInfo.map.get("loanNo"));
							intent.putExtra("map", map);
							intent.setClass(ActivityLoanOfEConfirm.this,
									ActivityLoanOfEComplete.class);
							startActivityForResult(intent, 11);
						} else if ("1111".equals(responseBaseInfo.map.get("ec"))) {
							Common.cancelLoading();
							Common.showHintDialog(
									TLApplication.currentActivity,
									responseBaseInfo.map.get("em"));
						}
					}
				});
	}

	/**
	 * Adapts a View.OnClickListener into a ClickableSpan, which by default draws the span
	 * underlined; onClick passes the view on to the wrapped listener. Clicks fire only because
	 * tv_spanableInfo uses LinkMovementMethod.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		View.OnClickListener mListener;

		public Clickable(View.OnClickListener listenter) {
			mListener = listenter;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hides the keyboard and calls goback, then still passes the event to the superclass
			// and returns its result, unlike the input screen, which consumes every key.
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return super.onKeyDown(keyCode, event);
	}
}
