/*
 * Shows one loan's details and a list of chosen payee rows, then submits the loan with an SMS code
 * the user types. init reads the "map" and "selectedList" intent extras, fills the inherited
 * params, the text views and a LoanLendToNextAdapter, and wires the confirm button to
 * requestSubmit. requestSubmit builds a RequestBaseInfo from map, the code and a PayMentStrng
 * built from every selected row, and sends it through RequestManager. On ec "0" the returned
 * loanNo is put into map, which opens ActivityLoanlendResult with request code 11. On ec "1111"
 * the em message is shown.
 */
package com.gallalin.ui.stzf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseSms;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 企贷
 * 
 */
public class ActivityLoanlendtoNext extends ActivityBaseSms {
	/**
	 * The same code is passed to initData in init and set as the request's trxCode in
	 * requestSubmit, so both calls use one value.
	 */
	public static String trxCode = "007003";
	private HashMap<String, String> map = null;
	private ListView listView = null;
	private LoanLendToNextAdapter adapter = null;
	 String loanAmt = "";
	/**
	 * Payee rows chosen earlier: the adapter displays them and requestSubmit serializes them into
	 * PayMentStrng, in the same order.
	 */
	private ArrayList<HashMap<String, String>> selectedList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadto_next);
		setTitle(getResources().getString(R.string.LOAN_OF_E));
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		setBtnBack();
		setBtnTitleRight();
		initData(trxCode, false);
		// Both extras must be present. map is read right below, and selectedList is handed to the
		// adapter, which calls size on it.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		selectedList = (ArrayList<HashMap<String, String>>) getIntent()
				.getSerializableExtra("selectedList");

		// params belongs to the base class; only the paying account and the sum come from the loan
		// map, and the receiving account fields are set empty.
		params.put("payAccount", map.get("accountNo"));
		params.put("transferSum", map.get("amount"));
		params.put("recAccount", "");
		params.put("recAccountName", "");

		listView = (ListView) findViewById(R.id.list_view);

		final TextView loantonext_SerialNum = (TextView) findViewById(R.id.loantonext_SerialNum);
		final TextView loantonext_balance = (TextView) findViewById(R.id.loantonext_balance);
		final TextView loantonext_loanmoney = (TextView) findViewById(R.id.loantonext_loanmoney);
		final TextView loantonext_end_date = (TextView) findViewById(R.id.loantonext_end_date);
		final TextView loantonext_Irate = (TextView) findViewById(R.id.loantonext_Irate);

		loantonext_SerialNum.setText(map.get("artificialNo"));
		// Balance and loan amount go through Common.amountFormat, while the serial number, end
		// date and rate are shown as received.
		loantonext_balance.setText(Common.amountFormat(map.get("contractBalance")));
		loantonext_loanmoney.setText(Common.amountFormat(map.get("amount")));
		loantonext_end_date.setText(map.get("endDate"));
		loantonext_Irate.setText(map.get("interestForShow"));
		adapter = new LoanLendToNextAdapter(this, selectedList);
		listView.setAdapter(adapter);

		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		final EditText et_pass_comm = (EditText) findViewById(R.id.et_pass_comm);

		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 短信动态验证码检查
				if (StringUtil.isBlank(et_pass_comm.getText().toString())) {
					Common.showOneBtnDialog(ActivityLoanlendtoNext.this, "短信动态验证码不能为空！");
				} else {
					// Only blankness is checked; the text is passed on as typed.
					requestSubmit(et_pass_comm.getText().toString());
				}
			}
		});
	}

	/**
	 * 提交,包括参数
	 * 
	 * @param dynamiCode
	 */
	private void requestSubmit(String dynamiCode) {
		ViewUtil.hideSysKeyboard(this);

		// proportion must be present in map, since indexOf is called on it directly.
		String proportion = map.get("proportion");
		// If the ratio holds a "<", its first character is replaced by the escaped "&lt;", so
		// "<1:10" is sent as "&lt;1:10". The "<" is expected to be that first character.
		if (proportion.indexOf("<") != -1) {
			proportion = "&lt;" + proportion.substring(1, proportion.length());
		}
		// A bare "&" is sent as the full escaped value "&lt;1:10".
		if ("&".equals(proportion)) {
			proportion = "&lt;1:10";
		}
		// 参数
		RequestBaseInfo rbi = new RequestBaseInfo();
		// This keeps the puts below working whether or not RequestBaseInfo creates its own map.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "YxpUXMdBAGwxlMAvyxOF";
		rbi.appKey = UserInfo.appKey;
		rbi.goSecurity = false;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = "12";
		rbi.map.put("safeType", "12");
		rbi.map.put("tokenNo", UserInfo.UpTokenNo);

		rbi.map.put("cstNo", UserInfo.SSID);

		rbi.map.put("contractNo", map.get("contractNo"));
		rbi.map.put("loanAmt", map.get("amount"));
		// Every "-" is removed, so a dash-separated end date is sent as digits only; endDate must
		// not be null.
		rbi.map.put("endDate", map.get("endDate").replaceAll("-", ""));
		rbi.map.put("proportion", proportion);
		rbi.map.put("interest", map.get("interest"));
		rbi.map.put("accountNo", map.get("accountNo"));
		rbi.map.put("TermType", "00");
		rbi.map.put("payMentFlag", map.get("payMentFlag"));
		rbi.map.put("totalNumber", map.get("totalNumber"));
		rbi.map.put("totalSum", map.get("totalSum"));
		rbi.map.put("dynamiCode", dynamiCode);

		// Each row gives nine "|"-separated fields ended by "#": serial number, 1-based index,
		// account flag, account, name, bank number, bank name, sum, and tranDate without dashes.
		// Two rows give "row1#row2#", and an empty list sends "". A missing key is concatenated as
		// the text null, but a missing tranDate throws on replaceAll.
		String PayMentStrng = "";
		for (int i = 0; i < selectedList.size(); i++) {
			PayMentStrng += (selectedList.get(i).get("piSerialNo") + "|" + (i + 1) + "|"
					+ selectedList.get(i).get("accountFlag") + "|")
					+ selectedList.get(i).get("recAccount") + "|"
					+ selectedList.get(i).get("recAccountName") + "|"
					+ selectedList.get(i).get("unionBankNo") + "|"
					+ selectedList.get(i).get("recBankName") + "|"
					+ selectedList.get(i).get("transferSum") + "|"
					+ (selectedList.get(i).get("tranDate").replaceAll("-", "")) + "#";
		}
		rbi.map.put("PayMentStrng", PayMentStrng);
		// The loading indicator shown here is cancelled first thing in the callback, whatever the
		// response holds.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();

				if (responseBaseInfo.map != null) {
					HashMap<String, String> resultMap = responseBaseInfo.map;
					// ec "0" means success. The response's loanNo is added to the same map that
					// came in, and the whole map goes to the result screen with request code 11. A
					// null response map, or any ec other than "0" and "1111", leaves the screen
					// unchanged with no message.
					if ("0".equals(resultMap.get("ec"))) {
						Intent intent = new Intent();
						map.put("loanNo", resultMap.get("loanNo"));
						intent.putExtra("map", map);
						intent.setClass(ActivityLoanlendtoNext.this,
								ActivityLoanlendResult.class);
						startActivityForResult(intent, 11);
					} else if ("1111".equals(responseBaseInfo.map.get("ec"))) {
						// The em text is shown on TLApplication.currentActivity rather than on
						// this activity.
						Common.showHintDialog(TLApplication.currentActivity,
								responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}
}
