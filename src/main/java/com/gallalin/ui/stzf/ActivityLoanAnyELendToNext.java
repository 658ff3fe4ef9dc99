/*
 * Confirmation step of the loan drawdown. It reads the chosen contract ("map") and the payment
 * details ("selectedList") from the intent, shows both, and waits for an SMS code. It then sends
 * one request built from the contract fields and a '#'-joined payment string. When the reply's ec
 * is "0", it adds the returned loanNo to the same map and forwards that map to
 * ActivityLoanAnyELendToResult.
 */
package com.gallalin.ui.stzf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动E放款确认
 */
public class ActivityLoanAnyELendToNext extends ActivityBaseSms {
	/**
	 * Contract fields from the previous screen. InitView reads them, requestSubmit copies them
	 * into the request, and the success callback adds "loanNo" before passing the map on.
	 */
	private HashMap<String, String> map = null;
    private ListView listView = null;
    private LoanLendToNextAdapter adapter = null;
    String loanAmt = "";

	/** 交易类别 */
	public static String trxCode = "007005";
	Button btn_sms;
	TableRow trPayPass;
	EditText et_pay_pass;
	EditText et_ring_pass;
	EditText et_trends_pass;
	EditText et_pass;
	TextView tvRingNum;
	TextView tv_ring_type;
	/**
	 * Each entry fills one adapter row and becomes one '#'-terminated segment of PayMentStrng.
	 */
	private ArrayList<HashMap<String, String>> selectedList = null;// 支付明细数据源
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_any_e_to_next);
		setTitle(getResources().getString(R.string.LOAN_OF_ANYE));
		setBtnBack();
		setBtnTitleRight();
		InitView();
	}

	public void InitView() {
		// Both extras must be present, because every later map.get and selectedList.size call
		// dereferences them without a check.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		initData(trxCode, false);
        selectedList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("selectedList");
        listView = (ListView) findViewById(R.id.list_view);
        // 办理贷款信息
        TextView loantonext_SerialNum = (TextView) findViewById(R.id.loantonext_SerialNum);
        TextView loantonext_balance = (TextView) findViewById(R.id.loantonext_balance);
        TextView loantonext_loanmoney = (TextView) findViewById(R.id.loantonext_loanmoney);
        TextView loantonext_end_date = (TextView) findViewById(R.id.loantonext_end_date);
        TextView loantonext_Irate = (TextView) findViewById(R.id.loantonext_Irate);

        loantonext_SerialNum.setText(map.get("artificialNo"));
        loantonext_balance.setText(Common.amountFormat(map.get("contractBalance")));
        loantonext_loanmoney.setText(Common.amountFormat(map.get("amount")));
        loantonext_end_date.setText(map.get("endDate"));
        loantonext_Irate.setText(map.get("interestForShow"));
        adapter = new LoanLendToNextAdapter(ActivityLoanAnyELendToNext.this, selectedList);
        listView.setAdapter(adapter);
		
		// The payer account and amount come from the contract; the receiver fields are set as
		// empty strings.
		params.put("payAccount", map.get("accountNo"));
		params.put("transferSum", map.get("amount"));
		params.put("recAccount", "");
		params.put("recAccountName", "");
		
		final Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		final EditText et_pass_comm = (EditText)findViewById(R.id.et_pass_comm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only blankness is checked; a non-blank code is passed on exactly as typed.
				if(StringUtil.isBlank(et_pass_comm.getText().toString())){
					Common.showOneBtnDialog(ActivityLoanAnyELendToNext.this, "短信动态验证码不能为空！");
				}else{
					requestSubmit(et_pass_comm.getText().toString());
				}
			}
		});
	}
	
	private void requestSubmit(String dynamiCode){
		String proportion = map.get("proportion");
		// The map must carry "proportion". A leading "<" is sent as the entity text, so "<1:10"
		// goes out as "&lt;1:10".
		if(proportion.indexOf("<") != -1){
			proportion = "&lt;"+proportion.substring(1,proportion.length());
		}
		// After the "<" rewrite above, a value that is exactly "&" is replaced by the fixed
		// "&lt;1:10".
		if("&".equals(proportion)){
			proportion="&lt;1:10";
		}
		RequestBaseInfo rbi = new RequestBaseInfo();
		// A request map is made here if none exists, so the puts below always have a target.
		if(rbi.map == null)
			rbi.map = new HashMap<String, String>();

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
		// Dashes are stripped, so a YYYY-MM-DD value goes out as YYYYMMDD; a missing endDate
		// throws here.
		rbi.map.put("endDate", map.get("endDate").replaceAll("-", ""));
		rbi.map.put("proportion", proportion);
		rbi.map.put("interest", map.get("interest"));
		rbi.map.put("accountNo", map.get("accountNo"));
		rbi.map.put("TermType", map.get("TermType"));
		rbi.map.put("payMentFlag", map.get("payMentFlag"));
		rbi.map.put("totalNumber", map.get("totalNumber"));
		rbi.map.put("totalSum", map.get("totalSum"));
		rbi.map.put("dynamiCode", dynamiCode);
		
        // Each entry adds nine '|'-separated fields and a closing '#': piSerialNo, its 1-based
        // position, accountFlag, recAccount, recAccountName, unionBankNo, recBankName, transferSum
        // and tranDate without dashes. Two entries give "s1|1|…#s2|2|…#", and an empty list gives
        // "". A missing key is written as the text null by string concatenation, except tranDate,
        // which throws.
        String PayMentStrng = "";
        for (int i = 0; i < selectedList.size(); i++) {
            PayMentStrng += selectedList.get(i).get("piSerialNo") + "|"
                    + (i + 1) + "|" + selectedList.get(i).get("accountFlag")
                    + "|" + selectedList.get(i).get("recAccount") + "|"
                    + selectedList.get(i).get("recAccountName") + "|"
                    + selectedList.get(i).get("unionBankNo") + "|"
                    + selectedList.get(i).get("recBankName") + "|"
                    + selectedList.get(i).get("transferSum") + "|"
                    + selectedList.get(i).get("tranDate").replaceAll("-", "") + "#";
        }
        rbi.map.put("PayMentStrng", PayMentStrng);
		

		
		//请求网络
		Common.showLoading(ActivityLoanAnyELendToNext.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Loading is dismissed before the reply is inspected, so it closes on every reply,
				// including one with no map.
				Common.cancelLoading();
				if(responseBaseInfo.map != null){
					HashMap<String,String> resultMap = responseBaseInfo.map;
					// Only ec "0" advances. Ec "1111" shows the server's em text. Any other ec
					// gives no feedback here.
					if("0".equals(resultMap.get("ec"))){
						Intent intent = new Intent();
						// The map that is forwarded is this activity's own map, now carrying the
						// new loanNo that the result screen displays.
						map.put("loanNo", resultMap.get("loanNo"));
						intent.putExtra("map", map);
						intent.setClass(ActivityLoanAnyELendToNext.this, ActivityLoanAnyELendToResult.class);
						startActivityForResult(intent, 11);
					}else if("1111".equals(responseBaseInfo.map.get("ec"))){
						// The dialog is attached to TLApplication.currentActivity, not to this
						// activity.
						Common.showHintDialog(TLApplication.currentActivity,responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}
}
