/*
 * Shows the signed bank-securities account and asks for the fund password before querying the
 * securities fund balance. After the business check for transaction code 004003, a first request
 * (flag "0", empty password) fetches the signing details, fills the text views and wires the
 * submit button. Submitting sends a second request (flag "1") with the account number from the
 * first response and the typed password. On ec "0" the signing fields and the balance fields are
 * merged into one map and passed to the result screen; on any other ec the first request returns
 * to the business menu, while the second only shows the "em" message.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

import java.util.HashMap;

public class ActivitySilverCardQueryBondRemain extends ActivityBaseBussinessClode {
	
	/**
	 * Assigned in showTextView, so it exists only after a successful signing lookup; the submit
	 * listener reads and clears it.
	 */
	EditText et_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_card_query_bond_remain);
		setTitle(getResources().getString(R.string.SILVER_CARD_QUERY_BOND_REMAIN));
		setBtnBack();
		setBtnTitleRight();
		
		// The same transaction code is sent by both requests below; initViewafterCheck, overridden
		// next, is where the signing lookup starts.
		requestCheckBussinessClosed("004003");
	}

	@Override
	public void initViewafterCheck(){
		requstBankToBondTreatyQueryService();
	}

	
	// 检查业务是否关闭
	public void checkIsClose(String trxCode) {
		// 请求网络
		Common.showLoading(this);
		// Unlike the two requests further down, this request is built by Common from the
		// transaction code alone.
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// The business menu class is handed to checkBusinessOpen together with
						// this activity.
						Class<?> clz = ActivitySilverCardBusiness.class;
						// A null response map ends handling with no further request. The lookup
						// starts only when checkBusinessOpen returns true.
						if(null == responseBaseInfo.map){
							return ;
						}
						boolean isOpen=Common.checkBusinessOpen(responseBaseInfo, ActivitySilverCardQueryBondRemain.this, clz);
						if(isOpen){
							requstBankToBondTreatyQueryService();
						}
					}
				});

	}

	// 显示账户信息
	private void showTextView(ResponseBaseInfo responseBaseInfo) {

		// The map is final so the click listener can add the password to it; the same object later
		// receives the balance response, so it carries signing and balance fields to the result
		// screen.
		final HashMap<String, String> map = responseBaseInfo.map;
		// 签约信息
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_bond_name = (TextView) findViewById(R.id.tv_bond_name);
		TextView tv_bond_code = (TextView) findViewById(R.id.tv_bond_code);
		TextView tv_bond_account = (TextView) findViewById(R.id.tv_bond_account);
		// The response map must hold all four keys: get returns null for a missing one, and
		// calling toString on null throws NullPointerException.
		tv_account.setText(map.get("accountNo").toString());
		tv_bond_name.setText(map.get("securitiesSalesName").toString());
		tv_bond_code.setText(map.get("securitiesSalesCode").toString());
		tv_bond_account.setText(map.get("securitiesSalesAccount").toString());
		
		
		et_pass = (EditText)findViewById(R.id.et_pass);
		ViewUtil.EditHintGone(et_pass);
		
		// 提交查询按钮
		Button btn_confirm = (Button) findViewById(R.id.btn_submit);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivitySilverCardQueryBondRemain.this);
				// The password is read and the box is emptied before validation, so the field is
				// cleared whether or not the entry was blank.
				String password = et_pass.getText().toString();
				// 清空密码框
				et_pass.setText("");
				// 验证密码是否为空
				if (StringUtil.isBlank(password)) {
					Common.showHintDialog(ActivitySilverCardQueryBondRemain.this, "请输入资金账户查询密码！");
				} else { // 请求查询
					// 保存密码
					map.put("password", password);
					requestBondBalanceQueryService(map);
				}
			}
		});
	}

	// 查询资金账户余额
	private void requestBondBalanceQueryService(final HashMap<String, String> map) {

		// The request is filled in by hand; the null check ensures the body map exists before the
		// puts below.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "QSMVWAkfTHlmdyuqhGXL";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType="4";
		rbi.trxCode = "004003";
		// The request body differs from the signing lookup in flag ("1" here, "0" there) and in
		// carrying the typed password; appKey also comes from UserInfo here rather than
		// AccountInfo.
		rbi.map.put("accountNo", map.get("accountNo"));
		rbi.map.put("flag", "1");
		rbi.map.put("password", map.get("password"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {

						// Ec "0" opens the result screen. Any other result shows the "em"
						// message here.
						if ((null != responseBaseInfo.map)
								&& ("0".equals(responseBaseInfo.map.get("ec")))) {
							// 关闭加载数据画面
							Common.cancelLoading();
							// 账户信息
							map.putAll(responseBaseInfo.map);
							// After putAll, any key present in both maps holds the balance
							// response value; the whole HashMap, which is Serializable, goes out
							// as the "map" extra that the result screen reads.
							Intent intent = new Intent();
							intent.putExtra("map", map);
							intent.setClass(
									ActivitySilverCardQueryBondRemain.this,
									ActivitySilverCardQueryBondRemainResult.class);
							startActivityForResult(intent, 11);
						} else if (null != responseBaseInfo.map) {
							// 关闭加载数据画面
							Common.cancelLoading();
							// The input screen stays open after the hint, so the user can enter
							// the password again and resubmit.
							Common.showHintDialog(ActivitySilverCardQueryBondRemain.this, responseBaseInfo.map.get("em"));
						}

					}
				});
	}
	
	
	// 查询银证签约信息
	private void requstBankToBondTreatyQueryService() {
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "rTmVdYvnwrtqQIbbrKPg";
		// Only this request sets goSecurity; the balance request never touches the field.
		rbi.goSecurity = false;
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.log_opType="4";
		rbi.trxCode = "004003";
		// The account number comes from AccountInfo.getSilverAccount over the stored account list;
		// flag "0" with an empty password asks for the signing details only.
		rbi.map.put("accountNo", AccountInfo.getSilverAccount(AccountInfo.AccountList));
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {

						if (null == responseBaseInfo.map) {
							return;
						}
						
						if ("0".equals(responseBaseInfo.map.get("ec"))) {
							// The views and the submit listener exist only after this call, so the
							// balance query cannot be sent until this lookup has returned ec "0".
							showTextView(responseBaseInfo);
							// 关闭加载数据画面
							Common.cancelLoading();
						} else {
							// 关闭加载数据画面
							Common.cancelLoading();
							String msg = responseBaseInfo.map.get("em");
							// Any error code sends the user back to the business menu with the
							// server's "em" text.
							ViewUtil.goback(msg, ActivitySilverCardQueryBondRemain.this,
									ActivitySilverCardBusiness.class);
						}
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Every key is consumed, as on the menu screen.
		return true;
	}

}
