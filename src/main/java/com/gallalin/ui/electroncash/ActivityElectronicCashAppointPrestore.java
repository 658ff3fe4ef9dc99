/*
 * Collects a designated-account pre-load into electronic cash. onCreate only calls checkIsClose;
 * the form is built by initView once that service-status reply passes. initView lists the user's
 * signed accounts and preselects the first one. Each selection triggers requestAccountRemain,
 * whose reply stores the usable balance in remain. The confirm button validates the amount against
 * a 1000 cap and remain, then passes account, amount and flag "0" to the confirm screen, both as
 * separate extras and inside a "map" extra.
 */
package com.gallalin.ui.electroncash;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 金融IC卡 指定账户预圈存
 */
public class ActivityElectronicCashAppointPrestore extends ActivityBase {

	/**
	 * Written by every balance reply that has a map, including error replies, and read by the
	 * confirm check; it is null until the first reply arrives.
	 */
	String remain; // 可用余额
	/**
	 * The account currently shown in sp_account; it is replaced on each pick from the popup and
	 * sent on to the confirm screen.
	 */
	String accountNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_cash_appoit_prestore);
		setTitle(getResources().getString(R.string.ELECTRONIC_CASH_APPOINT_PRESTORE));
		setBtnBack();
		setBtnTitleRight();

		// The form is not built here, because initView runs only from the checkIsClose reply.
		checkIsClose("002071");
	}
	private void initView() {
		ArrayList<String> signAccounts = AccountInfo.getHaveSignBINAccountList(AccountInfo.AccountList);
		// A null or empty account list shows a single-button dialog instead of the form.
		if (signAccounts == null || signAccounts.size() == 0) {
			Intent intent = new Intent();
			String returnToAccountManager = getIntent().getStringExtra("returnToAccountManager");
			if (StringUtil.isNotBlank(returnToAccountManager))
				intent.putExtra("returnToAccountManager",returnToAccountManager);
			intent.setClass(this, ActivityElectronicCash.class);
			Common.showOneBtnDialog(this, "未找到您可用的金融IC卡！",new Common.onSubmitClickListener() {

				@Override
				public void onSubmitClick() {
					Common.cancelLoading();
					// goback is called from the dialog's button, after the loading indicator is
					// cancelled.
					goback();
				}
			});
		} else {
			final EditText et_money = (EditText) findViewById(R.id.et_money);

			ViewUtil.EditAmount(et_money);

			// 账号
			final TextView spType = (TextView) findViewById(R.id.sp_account);
			
			// This branch runs only after a non-empty result, so the first account is preselected
			// and its balance is requested immediately.
			final ArrayList<String> list = AccountInfo.getHaveSignBINAccountList(AccountInfo.AccountList);
			accountNo = list.get(0);
			spType.setText(accountNo);

			requestAccountRemain(accountNo);

			// position indexes the same list, so the popup entries and the list must stay in the
			// same order.
			initPopWindow(this, "提示", 0, list, new onItemClick() {
				@Override
				public void onItemClickListener(String data, int position) {
					// Picking another entry shows it and fetches its balance; the confirm button sends it.
					accountNo = list.get(position);
					spType.setText(accountNo);
					requestAccountRemain(accountNo);
					
				}
			});
			spType.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// mPopWindow is the popup that initPopWindow set up above, so that call has to
					// come before this listener can fire.
					mPopWindow.togglePopwindow(v);				
				}
			});
			
			Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityElectronicCashAppointPrestore.this);					
					String amount = et_money.getText().toString();
					if(StringUtil.isBlank(amount)) {
						Common.showHintDialog(ActivityElectronicCashAppointPrestore.this, "请输入金额！");
						return;
					} else {
						// Common.CheckAmount returns null for a badly formatted input; otherwise
						// its result replaces the raw text for all later checks and extras.
						amount = Common.CheckAmount(amount);
			
						// The checks run in order: format, then the 1000 cap, then the balance.
						// compareAmount(a, b) == -1 is treated as a < b. For example, "1200" fails
						// the cap, while "500" against a remain of "300" fails the balance check.
						if (amount == null)
							Common.showHintDialog(ActivityElectronicCashAppointPrestore.this,"金额格式不正确");
						else if (Common.compareAmount("1000", amount) == -1)
							Common.showHintDialog(ActivityElectronicCashAppointPrestore.this,"预圈存金额最大值为1000元！");
						else if (Common.compareAmount(remain, amount) == -1)
							Common.showHintDialog(ActivityElectronicCashAppointPrestore.this, Common.getDict("remainNotEnough"));							
						else
						{
							// The same three values go out twice: the confirm page reads the
							// separate extras to build its request and the "map" copy for display,
							// and it carries that map on to the completion page.
							HashMap<String, String> map = new HashMap<String, String>();
							Intent intent = new Intent();
							intent.putExtra("accountNo", accountNo);
							intent.putExtra("amount", amount);
							intent.putExtra("flag", "0");
							map.put("accountNo", accountNo);
							map.put("amount", amount);
							map.put("flag", "0");
							intent.putExtra("map", map);
							intent.setClass(ActivityElectronicCashAppointPrestore.this,ActivityElectronicCashAppointPrestoreConfirm.class);
							startActivityForResult(intent, 11);
						}
					}
				}
			});
		}

	}

	// 请求可用余额数据
	private void requestAccountRemain(String accountNo) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created only if RequestBaseInfo did not already provide one, so it can be
		// filled below.
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;		
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "002071";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);
		// A balance query for the selected account; password and accountName are sent empty.
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// An "ec" of "0" is success. Any other code still updates remain and the
						// shown balance, then shows the "em" text in a dialog on the current
						// activity.
						if (responseBaseInfo.map != null
								&& ("0").equals(responseBaseInfo.map.get("ec"))) {
							remain = responseBaseInfo.map.get("usableBalance");
							// 设置余额
							TextView tv_available = (TextView) findViewById(R.id.tv_available);
							tv_available.setText(remain);
							Common.cancelLoading();
						}else if(responseBaseInfo.map != null){
							Common.cancelLoading();							
							remain = responseBaseInfo.map.get("usableBalance");
							// 设置余额
							TextView tv_available = (TextView) findViewById(R.id.tv_available);
							tv_available.setText(remain);
							Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
						}
					}
				});
	}

	/**
	 * 判断业务是否暂停
	 */
	public void checkIsClose(String trxCode) {
		// The loading indicator shown here is not cancelled in this reply handler.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode),new IHandleResponse() {
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
								// initView runs only when the response has a map and
								// checkBusinessOpen returns true.
								if (responseBaseInfo.map != null	&& Common.checkBusinessOpen(responseBaseInfo, ActivityElectronicCashAppointPrestore.this, ActivityElectronicCash.class))
									initView();
							}
						});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goback, and returning true consumes all other keys.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			goback();
		}
		return true;
	}
}
