/*
 * Second step of a quick collection: shows the protocol details and limits passed in the "map"
 * extra, takes an amount, validates it and forwards the same map, with payAmount and payFeeAccount
 * added, to the confirm screen. initView fills the labels through showTextView before the button
 * listener is attached, and the listener later reads the single limit back from its label, so
 * tv_single_limit must be set first.
 */
package com.gallalin.ui.interbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityTransferAccountQuickCollectionsNext extends ActivityBase {
	/**
	 * Holds the single-transaction limit as displayed; the confirm handler reads its text back, so
	 * "***" here turns off the single-limit check.
	 */
	TextView tv_single_limit = null;
	String payFeeAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_quick_collections_next);
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_INTER_COLLECTIONS));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}

	private void initView() {
		// The same map instance is captured by the click listener and changed on each confirm
		// before being sent on.
		final HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		tv_single_limit = (TextView) findViewById(R.id.tv_single_limit);
		showTextView(map);
		final EditText et_pay_amount = (EditText) findViewById(R.id.et_pay_amount);
		ViewUtil.EditAmount(et_pay_amount);
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityTransferAccountQuickCollectionsNext.this);
				String payAmount = et_pay_amount.getText().toString();
				// The field is cleared before any check, so after any rejection the user must type
				// the amount again.
				et_pay_amount.setText("");
				if(StringUtil.isBlank(payAmount)){
					Common.showHintDialog(ActivityTransferAccountQuickCollectionsNext.this, "请输入金额！");
					return;
				}
				// Common.CheckAmount returns null for input it rejects; otherwise its return value
				// replaces the typed text for all later checks and for the map.
				payAmount = Common.CheckAmount(payAmount);
				if(payAmount==null){
					Common.showHintDialog(ActivityTransferAccountQuickCollectionsNext.this, "金额格式不正确！");
					return;
				}
				String remain = tv_single_limit.getText().toString();
				// "***" means the limit came as "0.00" (see showTextView), so only the fixed 50000
				// cap below applies; e.g. singleAmtLimit "0.00" shows "***" and an amount of 60000
				// is stopped by the 50000 check, not this one.
				if(!"***".equals(remain)){
					if(Common.compareAmount(remain,payAmount)==-1){
						Common.showHintDialog(ActivityTransferAccountQuickCollectionsNext.this, "收款金额不能超过单笔限额,请重新输入！");
						return;
					}
				}
				
				
				// Applies whatever the protocol limit is, so a single limit above 50000 still
				// cannot be used beyond 50000.
				if(Common.compareAmount("50000",payAmount)==-1){
					Common.showHintDialog(ActivityTransferAccountQuickCollectionsNext.this, "交易金额不超过50000元,请重新输入！");
					return;
				}
				map.put("payFeeAccount", payFeeAccount);
				map.put("payAmount", payAmount);
				Intent intent = new Intent();
				intent.putExtra("map", map);
				intent.setClass(ActivityTransferAccountQuickCollectionsNext.this, ActivityTransferAccountQuickCollectionsConfirm.class);
				// Request code 11 tags the result coming back from the confirm screen.
				startActivityForResult(intent, 11);
			}
		});
	}
	//我行账户
		private void showTextView(HashMap<String, String> map) {
			TextView tv_myBank_account = (TextView)findViewById(R.id.tv_myBank_account);
			TextView tv_pay_account = (TextView)findViewById(R.id.tv_pay_account);
			TextView tv_pay_name = (TextView)findViewById(R.id.tv_pay_name);
			TextView tv_pay_bank = (TextView)findViewById(R.id.tv_pay_bank);
			TextView tv_day_limit = (TextView)findViewById(R.id.tv_day_limit);
			TextView tv_moutch_limit = (TextView)findViewById(R.id.tv_moutch_limit);
			TextView tv_agree_state = (TextView)findViewById(R.id.tv_agree_state);
			TextView tvProtocolId = (TextView) findViewById(R.id.tvProtocolId);
			String singleAmtLimit = map.get("singleAmtLimit");
			String dayAddAmtLimit = map.get("dayAddAmtLimit");
			String monthAddAmtLimit = map.get("monthAddAmtLimit");
			// A limit of "0.00" is shown as "***"; only the single limit's label feeds back into
			// validation, the day and month labels are for display.
			if("0.00".equals(singleAmtLimit))singleAmtLimit = "***";
			if("0.00".equals(dayAddAmtLimit))dayAddAmtLimit = "***";
			if("0.00".equals(monthAddAmtLimit))monthAddAmtLimit = "***";
			tvProtocolId.setText(map.get("protocolId"));
			tv_myBank_account.setText(map.get("recAccount"));
			tv_pay_account.setText(map.get("payAccount"));
			tv_pay_name.setText(map.get("payAccountName"));
			tv_pay_bank.setText(map.get("payAccountOpenBank"));
			tv_single_limit.setText(singleAmtLimit);
			tv_day_limit.setText(dayAddAmtLimit);
			tv_moutch_limit.setText(monthAddAmtLimit);
			// The status code is turned into display text through Common.getBundle under the
			// "protocolStatus" key.
			tv_agree_state.setText(Common.getBundle("protocolStatus", map.get("protocolStatus")));
	}
}
