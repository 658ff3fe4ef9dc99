/*
 * Shows the details of an electronic savings withdrawal passed in the "map" extra and, once a
 * non-blank password is typed, sends the withdrawal request. onCreate sets the layout, and
 * initView sets up the title bar and calls showTextView, which fills the read-only fields and
 * wires the confirm button. The confirm handler adds the password to the same map and passes it to
 * requestConfirmDueWithdraw, which copies selected keys into the request. On server code "0" that
 * map, now holding the password as well, is forwarded to the completion screen.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.HashMap;

/**
 * Confirmation screen for an electronic savings withdrawal. It shows the details passed in the
 * "map" extra and, once a non-blank password is entered, sends the request and opens the
 * completion screen when the server accepts it.
 */
public class ActivitySavingsPAndCElectronicOneNext extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.savings_pandc_electronic_one_next);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.SAVINGS_PC_ELECTRONIC_ONE));
		setBtnBack();
		setBtnTitleRight();
		showTextView();
		
	}

	private void showTextView() {
		
		// The extra is cast to a HashMap of strings with keys accountNo, begRatDate, amount,
		// interest, total, subAccCode and subAccount. Without the extra, newMap is null and the
		// first get below throws. It is final so the click listener can read and update it.
		@SuppressWarnings("unchecked")
		final 
		HashMap<String, String> newMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		
		TextView tv_out_account = (TextView) findViewById(R.id.tv_out_account);
		TextView tv_save_type = (TextView) findViewById(R.id.tv_save_type);
		TextView tv_pc_amount = (TextView) findViewById(R.id.tv_pc_amount);
		TextView tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		TextView tv_interest = (TextView) findViewById(R.id.tv_interest);
		TextView tv_total = (TextView) findViewById(R.id.tv_total);
		
		// The raw begRatDate string is parsed and then reformatted through DateUtil, so the field
		// shows the app's display format rather than the server value.
		String begRatDate = DateUtil.formatDate(DateUtil.parseDate(newMap.get("begRatDate")));
		tv_out_account.setText(newMap.get("accountNo"));
		String bsnType = newMap.get("bsnType");
		tv_save_type.setText(Common.getBundle("bsnType","181818"));
		// Amounts are formatted only for display. The map keeps the raw strings, and those raw
		// strings are what the request sends.
		tv_pc_amount.setText(Common.amountFormat(newMap.get("amount")));
		tv_start_date.setText(begRatDate);
		tv_interest.setText(Common.amountFormat(newMap.get("interest")));
		tv_total.setText(Common.amountFormat(newMap.get("total")));
		
		final EditText et_login_password = (EditText) findViewById(R.id.et_login_password);
		ViewUtil.EditHintGone(et_login_password);
		
		
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = et_login_password.getText().toString();
				if (StringUtil.isBlank(password)) {
					Common.showHintDialog(ActivitySavingsPAndCElectronicOneNext.this,"请输入密码");
				} else {
					// Storing the password in the shared map lets requestConfirmDueWithdraw read
					// it together with the other fields.
					newMap.put("password", password);
					
					requestConfirmDueWithdraw(newMap,et_login_password);
				}
			}
		});
	}

	/**
	 * Builds the withdrawal request from the screen's map and sends it. When the server accepts it
	 * (ec "0"), the handler starts the completion screen with the same map; else it shows "em".
	 */
	private void requestConfirmDueWithdraw(final HashMap<String, String> map,final EditText et) {
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		// This guard gives the request a map to fill if RequestBaseInfo did not create one.
		if (rbi.map==null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ZpRtNMHEgSpavuIrJfDi";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = "011004";
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.map.put("payAccount", map.get("accountNo"));
		rbi.map.put("channelFlag", "IB");
		rbi.map.put("direction", "A");
		rbi.map.put("secondFlag", "****");
		rbi.map.put("tranAmt", map.get("amount"));
		rbi.map.put("subAccCode", map.get("subAccCode"));
		// The password goes through Common.charsChange before it is added to the request, while
		// the caller's map keeps the typed value.
		rbi.map.put("password", Common.charsChange(map.get("password")));
		rbi.map.put("subAccount", map.get("subAccount"));
		Common.showLoading(this);
		// The field is cleared as soon as the request is sent, so after a rejected attempt the
		// user has to type the password again.
		et.setText("");
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The loading indicator is dismissed before either branch runs.
				Common.cancelLoading();
				if ("0".equals(responseBaseInfo.map.get("ec"))) {
					Intent intent = new Intent();
					intent.putExtra("map", map);
					intent.setClass(ActivitySavingsPAndCElectronicOneNext.this, ActivitySavingsPAndCElectronicOneComplete.class);
					// Request code 0x0b matches the code the savings menu uses when it starts each
					// step.
					startActivityForResult(intent, 0x0b);
				} else {
					Common.showHintDialog(ActivitySavingsPAndCElectronicOneNext.this, responseBaseInfo.map.get("em"));
				}
			}
		});
		
	}
}
