/*
 * Shows the details of one card and offers buttons that depend on the card's state. onCreate takes
 * the card number, shows loading and sends a 012003 business check. If the business is open,
 * getCardDetail queries the card by number plus certificate type and number. The first returned
 * row goes to initView, which fills the fields. For the two closed-card statuses it shows only the
 * delete button; otherwise it calls getCreditDetail. iResponse then shows repay and transfer
 * buttons when AcctRelStat is "0", or the activate button otherwise. Each button opens its screen
 * with sdtkAccountNo attached.
 */
package com.gallalin.ui.sdtk.query;

import android.content.Intent;
import android.os.Bundle;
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
import com.gallalin.sdtk.response.ResponseCardDetailInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.acccountManager.ActivityAccountConfirmDelete;
import com.gallalin.ui.sdtk.admin.ActivitySdtkActivateConfirm;
import com.gallalin.ui.sdtk.paybank.ActivitySdtkPayBankInput;
import com.gallalin.ui.sdtk.transfer.ActivitySdtkTransferInput;
import com.gallalin.util.Common;

import java.util.HashMap;

public class ActivitySdtkCardInfoQuery extends ActivityBase implements View.OnClickListener {
	TextView tv_available_limit;
	TextView tv_per_account;
	TextView tv_back_date;
	TextView tv_available_date;
	TextView tv_balance;
	TextView tv_true_balance;
	TextView tv_credit_balance;
	TextView tv_pay_balance;
	TextView tv_bill_account;
	TextView tv_rate;
	Button btn_back_loan;
	Button btn_transfer;
	Button btn_active;
	Button btn_delete;
	TextView sp_sdtk_account = null;
	LinearLayout linear_view = null;
	/**
	 * This is an optional extra, used here only to pick the card number. initView's parameter of
	 * the same name shadows it with the server's row.
	 */
	private HashMap<String, String> sdtkAccountInfo;
	String sdtkAccountNo = null;
	/**
	 * The "number" extra, used as the card number when no sdtkAccountInfo map was passed.
	 */
	String account4Pass;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_card_info_query);
		sp_sdtk_account = (TextView) findViewById(R.id.sp_sdtk_account);
		linear_view = (LinearLayout) findViewById(R.id.linear_view);
		account4Pass = getIntent().getStringExtra("number");

		// The dialog opened here stays up through the business check and the card query; it is
		// cancelled on a card-query error or in iResponse.
		Common.showLoading(this);
		sdtkAccountInfo = (HashMap<String, String>) getIntent().getSerializableExtra("sdtkAccountInfo");
		// Its sdtkAccountNo (else the "number" extra of the account list) is the card number for
		// every later request and for every screen opened from here.
		sdtkAccountNo = sdtkAccountInfo != null ? sdtkAccountInfo.get("sdtkAccountNo") : account4Pass;
		RequestBaseInfo rbi = Common.getRequestBaseInfo("012003");
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					// If the business is closed, no card query is sent; the null argument is
					// passed where the credit screen passes a target class.
					boolean isOpen = Common.checkBusinessOpen(responseBaseInfo, TLApplication.currentActivity, null);
					if (isOpen) {
						getCardDetail();
					}
				}

			}
		});
		// This runs right after the request is sent, so the card number shows before any reply
		// arrives.
		sp_sdtk_account.setText(sdtkAccountNo);
	}

	/**
	 * 初始化TextVIew
	 */
	private final void initTextView() {
		tv_available_limit = (TextView) findViewById(R.id.tv_available_limit);
		tv_per_account = (TextView) findViewById(R.id.tv_per_account);
		tv_back_date = (TextView) findViewById(R.id.tv_back_date);
		tv_available_date = (TextView) findViewById(R.id.tv_available_date);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_true_balance = (TextView) findViewById(R.id.tv_true_balance);
		tv_credit_balance = (TextView) findViewById(R.id.tv_credit_balance);
		tv_pay_balance = (TextView) findViewById(R.id.tv_pay_balance);
		tv_bill_account = (TextView) findViewById(R.id.tv_bill_account);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		btn_back_loan = (Button) findViewById(R.id.btn_back_loan);
		btn_back_loan.setOnClickListener(this);
		btn_transfer = (Button) findViewById(R.id.btn_transfer);
		btn_transfer.setOnClickListener(this);
		btn_active = (Button) findViewById(R.id.btn_active);
		btn_active.setOnClickListener(this);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
	}

	/**
	 * 初始化View
	 * 
	 * @param sdtkAccountInfo
	 */
	private void initView(final HashMap<String, String> sdtkAccountInfo) {
		// Views and button listeners are bound here, after the first successful card reply, not in
		// onCreate.
		initTextView();
		setTitle(getResources().getString(R.string.SDTK_CARD_INFO_QUERY));
		setBtnBack();
		setBtnTitleRight();

		// The server's first row is parsed into fields. LoanIntRate goes through + "" because
		// setText is given a string built from it.
		ResponseCardDetailInfo info = ResponseCardDetailInfo.parseMap(sdtkAccountInfo);

		tv_available_limit.setText(info.VouchStatus);
		tv_per_account.setText(info.CustName);
		tv_back_date.setText(info.OpenCardDate);
		tv_available_date.setText(info.DateExpr);
		tv_balance.setText(info.usableBalance);
		tv_true_balance.setText(info.AcctRealBal);
		tv_credit_balance.setText(info.CreditBal);
		tv_pay_balance.setText(info.CustAmt);
		tv_bill_account.setText(info.UnpaySum);
		tv_rate.setText(info.LoanIntRate + "");
		// Both closed-card statuses show only the delete button and skip the credit query. Any
		// other status, for example an active card, goes on to getCreditDetail.
		if ("已销卡".equals(info.VouchStatus)) {
			linear_view.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.VISIBLE);
		} else if ("已换卡销卡".equals(info.VouchStatus)) {
			linear_view.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.VISIBLE);
		} else {
			getCreditDetail();
		}

	}

	/**
	 * This overload of startActivity gives every button the same Intent shape: the sdtkAccountNo
	 * extra and request code 11.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.putExtra("sdtkAccountNo", sdtkAccountNo);
		intent.setClass(this, cls);
		startActivityForResult(intent, 11);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			startActivity(ActivityAccountConfirmDelete.class);
			break;
		case R.id.btn_active:
			startActivity(ActivitySdtkActivateConfirm.class);
			break;
		case R.id.btn_back_loan:
			startActivity(ActivitySdtkPayBankInput.class);
			break;
		case R.id.btn_transfer:
			startActivity(ActivitySdtkTransferInput.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 随贷通卡信息查询
	 */
	private void getCreditDetail() {

		// The request uses the same trxCode as the business check and the card query, but builds
		// its map with getMapCredit and carries no certificate fields. It sends PinChkFlag "0"
		// with an empty password.
		RequestBaseInfo rbi = new RequestBaseInfo();
		rbi.messageID = "yNfhkewYdPErQWpPwWxt";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "012003";
		rbi.log_opType = "4";

		RequestCardDetailInfo info = new RequestCardDetailInfo();
		info.cardNo = sdtkAccountNo;
		info.PinChkFlag = "0";
		info.password = "";
		info.ToFlag = "1";
		rbi.map = info.getMapCredit();
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, iResponse);
	}

	/**
	 * One handler shared by every credit query. It reads only the first row's AcctRelStat; when
	 * listInfo is null it shows the server's "em" message from the map instead.
	 */
	IHandleResponse iResponse = new IHandleResponse() {

		@Override
		public void handleResponse(ResponseBaseInfo responseBaseInfo) {
			Common.cancelLoading();
			if (responseBaseInfo.listInfo != null) {
				if ("0".equals(responseBaseInfo.listInfo.get(0).get("AcctRelStat"))) {
					linear_view.setVisibility(View.VISIBLE);
					btn_back_loan.setVisibility(View.VISIBLE);
					btn_transfer.setVisibility(View.VISIBLE);
				} else {
					linear_view.setVisibility(View.VISIBLE);
					btn_active.setVisibility(View.VISIBLE);
				}
			} else {
				Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
			}
		}
	};

	/**
	 * 根据卡号查询
	 */
	private final void getCardDetail() {
		// Certificate type and number come from the static AccountInfo.accountMap, which must be
		// filled before this screen opens.
		String certType = AccountInfo.accountMap.get("certType");
		String certNo = AccountInfo.accountMap.get("certNo");
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "qunJewaPttozVTpTwoxy";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "012003";
		rbi.log_opType = "4";

		RequestCardDetailInfo info = new RequestCardDetailInfo();
		info.cardNo = sdtkAccountNo;
		info.certType = certType;
		info.certNo = certNo;
		info.PinChkFlag = "0";
		info.password = "";
		info.ToFlag = "1";
		rbi.map = info.getMap();
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// On success the loading dialog is left open, because initView may go on to the
				// credit query, whose handler cancels it.
				if (responseBaseInfo.listInfo != null) {
					initView(responseBaseInfo.listInfo.get(0));
				} else {
					Common.cancelLoading();
					Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
				}
			}
		});
	}

}
