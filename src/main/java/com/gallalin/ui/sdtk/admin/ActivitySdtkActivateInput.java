/*
 * Starts card activation. After a business check for trxCode "012008" succeeds, the user picks one
 * of the wallet accounts and taps next. getCreditDetail queries that card's status, and iResponse
 * either reports that the card is already active or opens ActivitySdtkActivateConfirm with the
 * card number. When the screen is launched with a "flagLogin" extra, both the back button and the
 * back key open ActivitySdtkAdminIndex and pass the flag on, instead of calling goback.
 */
package com.gallalin.ui.sdtk.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.request.RequestCardDetailInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;

/***
 * 激活  输入
 * 
 */

public class ActivitySdtkActivateInput extends ActivityBase {
	private TextView sp_card_no; // 账号
	private LinearLayout linear_view;
	private Button btn_next; // 下一步

	/**
	 * The selected account number. initView sets it to the first account, the popup changes it,
	 * and getCreditDetail and showResult read it.
	 */
	String cardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_activate_input);
		setTitle(getResources().getString(R.string.SDTK_ACTIVATE));
		// Same back behaviour as onKeyDown, so both paths return to the admin screen with the
		// flag.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			setBtnBack(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivitySdtkActivateInput.this);
					String flagLogin = getIntent().getStringExtra("flagLogin");
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivitySdtkActivateInput.this, ActivitySdtkAdminIndex.class);
					startActivity(intent);
				}
			});
		} else {
			setBtnBack();
		}

		setBtnTitleRight();
		btn_next = (Button) findViewById(R.id.btn_next);
		sp_card_no = (TextView) findViewById(R.id.sp_account);
		linear_view = (LinearLayout) findViewById(R.id.linear_view);
		checkIsClose("012008");
	}
	
	/**
	 * cancelLoading and initView run only when checkBusinessOpen returns true.
	 */
	public void checkIsClose(String trxCode){
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse(){
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map !=null){
					if(Common.checkBusinessOpen(responseBaseInfo,TLApplication.currentActivity,
							ActivitySdtkAdminIndex.class)){
						Common.cancelLoading();
						initView();
					}
				}
			}
		});
	}

	private void initView() {
		ArrayList<String> accounts = AccountInfo.getSdtkAccountList(AccountInfo.AccountList);
		// With no wallet accounts a notice leading to ActivitySdtkAdminIndex is shown, and the
		// picker and next button are never wired up.
		if (accounts == null || accounts.size() == 0) {
			ViewUtil.showNotice4sdtk(this, ActivitySdtkAdminIndex.class);
		} else {
			linear_view.setVisibility(View.VISIBLE);
			cardNo = accounts.get(0);
			sp_card_no.setText(cardNo);
			// The popup lists the same accounts; picking one updates both cardNo and the label.
			initPopWindow(this, "请选择账号", 0, accounts, new ActivityBase.onItemClick() {

				@Override
				public void onItemClickListener(String data, int position) {
					cardNo = data;
					sp_card_no.setText(data);
				}
			});
			sp_card_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopWindow.togglePopwindow(v);
				}
			});

			btn_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getCreditDetail();
				}
			});
		}
	}

	private final void getCreditDetail() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Unlike the confirm screen, this request sets only the card number and no certificate
		// fields, and its map comes entirely from getMapCredit.
		rbi.messageID = "yNfhkewYdPErQWpPwWxt";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "012008";
		rbi.log_opType = "4";
		RequestCardDetailInfo info = new RequestCardDetailInfo();
		info.cardNo = cardNo;
		info.PinChkFlag = "0";
		info.password = "";
		info.ToFlag = "1";
		rbi.map = info.getMapCredit();
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, iResponse);
	}

	// http请求响应
	IHandleResponse iResponse = new IHandleResponse() {

		@Override
		public void handleResponse(ResponseBaseInfo responseBaseInfo) {
			Common.cancelLoading();
			if (responseBaseInfo.listInfo != null) {
				// AcctRelStat "0" on the first entry means the card is already active, so the user
				// stays here; any other value moves on to the confirm screen.
				if ("0".equals(responseBaseInfo.listInfo.get(0).get("AcctRelStat"))) { // 激活状态
					Common.showHintDialog(TLApplication.currentActivity, "已激活！");
				} else
					showResult();
			} else {
				// A reply with no list shows the server's em message.
				Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
			}
		}
	};

	private final void showResult() {
		Intent intent = new Intent();
		// ActivitySdtkActivateConfirm reads this extra as the card to activate.
		intent.putExtra("sdtkAccountNo", cardNo);
		intent.setClass(ActivitySdtkActivateInput.this, ActivitySdtkActivateConfirm.class);
		startActivityForResult(intent, 11);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
				String flagLogin = getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(ActivitySdtkActivateInput.this, ActivitySdtkAdminIndex.class);
				startActivity(intent);
			} else {
				goback();
			}
		}
		// All keys are consumed, including back when it starts a new admin screen.
		return true;
	}
}
