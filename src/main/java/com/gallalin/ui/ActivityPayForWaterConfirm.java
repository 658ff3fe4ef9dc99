/*
 * Confirm step of the water payment: shows the bill from the "map" extra, lets the user pick a
 * paying account and enter a password, then submits under trade code 006002. Choosing an account,
 * initially the first in the list, fetches its usable balance (trade 001002) into cardmaney.
 * showTextView stores the amount due in paymaney. The confirm button sends the payment only once
 * both values are non-blank. On success the same map, now carrying accountNo and password, goes to
 * ActivityPayForWaterComplete.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName ActivityPayForWaterConfirm
 * @Description 缴水费确认页ui
 */
public class ActivityPayForWaterConfirm extends ActivityBase {
	
	private TextView tv_show_pay_amount;
	private TextView tv_remain;
	/**
	 * Account currently chosen in the popup; the confirm click reads it when building the request.
	 */
	private String accountNo = "";
	/**
	 * Amount due (transferSum) from the incoming map, set in showTextView.
	 */
	private String paymaney;
	/**
	 * Usable balance of the chosen account, set only when a balance response arrives; until then
	 * the confirm button submits nothing.
	 */
	private String cardmaney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_for_water_confirm);

		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.PAY_FOR_WATER));
		setBtnBack();
		setBtnTitleRight();
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		// showTextView runs before the balance request, so paymaney is set from the bill first.
		showTextView(map);
		
		final EditText et_password = (EditText)findViewById(R.id.et_password);
		final TextView sp_account = (TextView)findViewById(R.id.sp_pay_account);
		final ArrayList<String> list = AccountInfo.getQueryHisAccountList(AccountInfo.AccountList);
		// The first account in the list is selected by default, and its balance is requested at
		// once.
		accountNo = list.get(0);
		sp_account.setText(accountNo);
		requestAccountRemain(accountNo);
		// Selecting an entry replaces accountNo and its label, then requests that account's
		// balance again.
		initPopWindow(this, "提示", 0, list, new onItemClick() {

			@Override
			public void onItemClickListener(String data, int position) {
				accountNo = list.get(position);
				sp_account.setText(accountNo);
				requestAccountRemain(accountNo);
			}
		});
		sp_account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
		
		Button btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityPayForWaterConfirm.this);
				String password = et_password.getText().toString();
				// The password field is cleared on every click, whether or not the input is
				// accepted.
				et_password.setText("");
				if(StringUtil.isBlank(password)){
					Common.showHintDialog(ActivityPayForWaterConfirm.this, "请输入密码");
				}else if(StringUtil.isNotBlank(cardmaney) && StringUtil.isNotBlank(paymaney)){
					// These entries are written into the incoming map itself, so the same object
					// later reaches the complete screen with them included.
					map.put("accountNo", accountNo);
					map.put("password", password);
					requsetPayForWaterComplete(map);
				}
			}
		});
		
	}
	/**
	 * 缴水费完成
	 */
	private void requsetPayForWaterComplete(final HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "qUCYiNhglESTmNjBhrdP";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = "006002";
		//map 添加缴水费完成必须字段
		rbi.map.put("waterNo", map.get("waterNo"));
		rbi.map.put("waterName", map.get("waterName"));
		rbi.map.put("balance", map.get("balance"));
		rbi.map.put("lastPayDate", map.get("lastPayDate"));
		rbi.map.put("feeStartDate", map.get("feeStartDate"));
		rbi.map.put("feeEndDate", map.get("feeEndDate"));
		rbi.map.put("waterSum", map.get("waterSum"));
		rbi.map.put("waterFee", map.get("waterFee"));
		rbi.map.put("lastWater", "lastWater");
		rbi.map.put("todayWater", "todayWater");
		rbi.map.put("transferBeginDate", map.get("transferBeginDate"));
		rbi.map.put("transferEndDate", map.get("transferEndDate"));
		rbi.map.put("delayFee", map.get("delayFee"));
		rbi.map.put("transferSum", map.get("transferSum"));
		rbi.map.put("accountNo", map.get("accountNo"));
		// The password is sent only after passing through Common.charsChange, not as typed.
		rbi.map.put("password", Common.charsChange(map.get("password")));
		rbi.map.put("flag", "0");
		rbi.map.put("logonPassword", "");
		rbi.map.put("accountName", "");
		
		Common.showLoading(ActivityPayForWaterConfirm.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null ){
					
					Common.cancelLoading();
					// A non-zero "ec" shows "em" and stays on this screen so the user can try
					// again.
					if(!"0".equals(responseBaseInfo.map.get("ec"))){
						Common.showHintDialog(ActivityPayForWaterConfirm.this, responseBaseInfo.map.get("em"));
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("map", map);
					intent.setClass(ActivityPayForWaterConfirm.this, ActivityPayForWaterComplete.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 查询当前账号账户余额
	 */
	private void requestAccountRemain(final String accountNo) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		// Unlike the other requests, this one takes its appKey from AccountInfo.accountMap.
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "001002";
		rbi.log_opType = "4";
		
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");
		
		Common.showLoading(ActivityPayForWaterConfirm.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				
				if (responseBaseInfo.map == null) {
					
				}else{
					String remainStr = responseBaseInfo.map.get("usableBalance");
					
					tv_remain = (TextView) findViewById(R.id.tv_remain);
					
					// Storing the balance here is what unlocks the submit branch of the confirm
					// button.
					cardmaney = remainStr;
					tv_remain.setText(Common.amountFormatAddMeasure(remainStr, null));
					
					Common.cancelLoading();
				}
			}
		});

	}

	private void showTextView(HashMap<String, String> map) {
		TextView tv_water_num = (TextView)findViewById(R.id.tv_water_num);
		TextView tv_own_amount = (TextView)findViewById(R.id.tv_own_amount);
		TextView tv_late_fee = (TextView)findViewById(R.id.tv_late_fee);
		tv_show_pay_amount = (TextView)findViewById(R.id.tv_show_pay_amount);
		
		paymaney = map.get("transferSum");
		tv_water_num.setText(map.get("waterNo"));
		tv_own_amount.setText(Common.amountFormatAddMeasure(map.get("waterFee"), null));
		tv_late_fee.setText(Common.amountFormatAddMeasure(map.get("delayFee"), null));
		tv_show_pay_amount.setText(Common.amountFormatAddMeasure(paymaney, null));
	}
}
