/*
 * Shows a confirmation screen for an electronic account transfer, built from a "map" extra passed
 * in the starting Intent, and turns it into a same-bank or cross-bank transfer request. onCreate
 * runs initView, which reads the map, fills the payer, payee and amount views, and hands SMS
 * parameters and signature data to the inherited security setup from ActivitySafety; when bankFlag
 * is "1" it then asks the server for the fee. The btnCheck, requestWithSMSAndRing and
 * resetHandleResponse overrides validate the phone option, pick the request by bankFlag, and open
 * ActivityTransferResult when the reply's "ec" is "0". The fee reply fills nextWorkDay and
 * bookingFlag, which the cross-bank request later sends.
 */
package com.gallalin.ui.eletronic.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;

import java.util.HashMap;

public class ActivityEletronicAcTransferConfirm extends ActivitySafety {
	private boolean isCommflag = false;
	private EditText meditNoticePhone;
	private boolean isPayPassFlag = true;

	private TextView mtvPayAccount;
	private TextView mtvAcceptAccount;
	private TextView mtvTransferAmout;
	/**
	 * "0" selects the same-bank request and "1" the cross-bank one; it is read from the map in
	 * initView.
	 */
	private String bankFlag;
	/**
	 * Transfer details from the Intent extra "map"; the request builders read the raw amount,
	 * addPayBook, bank name and number, and discount from it.
	 */
	HashMap<String, String> map;
	/**
	 * Mirrors the phone-notice checkbox; it makes a phone number required and sets sendMessageFlag
	 * to "1".
	 */
	private boolean misCheck = false;
	/**
	 * Set only by btnCheck; the cross-bank request reads this field, so it holds the phone text
	 * captured at the last check.
	 */
	private String inputPhoneNum;
	/**
	 * Both start empty, so a cross-bank request sent before a successful fee reply carries "" for
	 * them.
	 */
	private String nextWorkDay = "";
	private String bookingFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_transferconfirm);
		setTitleWithId(R.string.ELETRONIC_TRANSFER_TITLE);
		setBtnRightForBg(R.drawable.home_eletronic);
		setBtnBack();
		initView();
		// Must follow initView, since bankFlag is assigned there; any value other than "1" hides
		// the fee row and skips the fee query.
		if ("1".equals(bankFlag)) {
			requestGetFeeForOtherBank();
		} else {
			((LinearLayout) findViewById(R.id.ll_fee)).setVisibility(View.GONE);
		}
	}

	private void initView() {
		// Unchecked cast; if the extra is missing, map is null and the map.get calls below throw
		// NullPointerException.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		mtvPayAccount = (TextView) findViewById(R.id.tv_pay_account);
		mtvAcceptAccount = (TextView) findViewById(R.id.tv_accept_account);
		mtvTransferAmout = (TextView) findViewById(R.id.tv_transfer_amout);
		CheckBox cbNoticePhone = (CheckBox) findViewById(R.id.cb_internal);
		meditNoticePhone = (EditText) findViewById(R.id.et_input_phone_num);
		// The phone field stays hidden until the checkbox is ticked.
		meditNoticePhone.setVisibility(View.GONE);

		bankFlag = map.get("bankFlag");
		mtvPayAccount.setText(map.get("payAccount"));
		mtvAcceptAccount.setText(map.get("acceptAccount"));
		mtvTransferAmout.setText(Common.amountFormat(map.get("transferAmout")));
		// The SMS parameters take the on-screen text, so transferSum here is the formatted amount,
		// while the transfer requests send the raw map amount.
		HashMap<String, String> smsParams = new HashMap<String, String>();
		smsParams.put("payAccount", mtvPayAccount.getText().toString().trim());
		smsParams.put("transferSum", mtvTransferAmout.getText().toString()
				.trim());
		smsParams.put("recAccount", mtvAcceptAccount.getText().toString()
				.trim());
		smsParams.put("recAccountName", map.get("recAccountName"));
		/**************** 实例化UKEY内容 *******************************/
		String randomNo = UkeyManager.getRandomNo();
		// The signature uses the raw payer account and amount; the same randomNo is passed to
		// initElecSafetyView so the signature and random number match.
		String mSignData = UkeyManager.getDZZHTXSignData(
				map.get("payAccount"), map.get("transferAmout"),
				AccountInfo.accountMap.get("customerId"), "001009", randomNo);
		initElecSafetyView(ActivityEletronicAcTransferConfirm.this,
				UserInfo.caType, true, true, "001009", mSignData, randomNo,
				smsParams);
		/**************** 实例化UKEY内容 *******************************/
		cbNoticePhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking shows the field with a hint; unticking hides it but keeps any typed
				// text, which misCheck then ignores.
				if (isChecked) {
					misCheck = true;
					meditNoticePhone.setVisibility(View.VISIBLE);
					meditNoticePhone.setHint("请输入手机号");
				} else {
					meditNoticePhone.setVisibility(View.GONE);
					misCheck = false;
				}
			}
		});

	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Loading is cancelled before the reply is checked, so it closes on both success and
		// failure.
		Common.cancelLoading();
		// This local map shadows the transfer-details field; only the reply values are read
		// through it.
		HashMap<String, String> map = responseBaseInfo.map;
		// "ec" of "0" means success; any other value shows the reply's "em" text in a hint dialog.
		if ("0".equals(responseBaseInfo.map.get("ec"))) {
			Intent intent = new Intent(ActivityEletronicAcTransferConfirm.this,
					ActivityTransferResult.class);
			Bundle bundle = new Bundle();
			// Besides the server's order flow number, the result screen gets the displayed texts,
			// so the amount is the formatted one.
			bundle.putString("orderFlowNo", map.get("orderFlowNo"));
			bundle.putString("payAccount", mtvPayAccount.getText().toString()
					.trim());
			bundle.putString("acceptAccount", mtvAcceptAccount.getText()
					.toString().trim());
			bundle.putString("transferAmout", mtvTransferAmout.getText()
					.toString().trim());
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Common.showHintDialog(ActivityEletronicAcTransferConfirm.this,
					responseBaseInfo.map.get("em"));
		}
	}
	
	@Override
	protected boolean btnCheck() {
		inputPhoneNum = meditNoticePhone.getText().toString().trim();
		// A blank phone is rejected only when the checkbox is ticked; for example, unticked with
		// an empty field passes.
		if (misCheck && StringUtil.isBlank(inputPhoneNum)) {
			Common.showHintDialog(ActivityEletronicAcTransferConfirm.this,
					"请输入手机号码");
			return false;
		}
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = null;
		// Any bankFlag other than "0" or "1" returns null.
		if ("0".equals(bankFlag)) {
			// 同行交易
			rbi = requestOwnBankTransfer();
		} else if ("1".equals(bankFlag)) {
			// 跨行交易
			rbi = requestOtherBankTransfer();
		}
		return rbi;
	}

	/**
	 * 同行账号间转账
	 */
	public RequestBaseInfo requestOwnBankTransfer() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		String payAccount = mtvPayAccount.getText().toString().trim();
		String recAccount = mtvAcceptAccount.getText().toString().trim();
		String transferAmout = map.get("transferAmout");
		String addPayBook = map.get("addPayBook");
		// This local re-reads the field instead of using the copy btnCheck stored.
		String inputPhoneNum = meditNoticePhone.getText().toString().trim();
		// Guards the puts below in case RequestBaseInfo starts with a null map.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "IfacRkDRBBsdCAJGiNOj";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.trxCode = "001009";
		rbi.map.put("payAccount", payAccount); // 付款账号
		rbi.map.put("payAccountName",
				AccountInfo.accountMap.get("customerNameCN"));
		// mSelected is inherited; "12" sends flag "1" with the et_pay_pass text, while any other
		// value sends flag "0" and an empty password.
		if ("12".equals(mSelected)) {
			rbi.map.put("flag", "1");
			rbi.map.put("password", et_pay_pass.getText().toString().trim());
		} else {
			rbi.map.put("flag", "0");
			rbi.map.put("password", "");
		}
		rbi.map.put("payCurrencyType", "01");
		rbi.map.put("recAccount", recAccount);
		rbi.map.put("payCashFlag", "2");
		rbi.map.put("recAccountName",
				AccountInfo.accountMap.get("customerNameCN"));
		rbi.map.put("remark", "");
		rbi.map.put("transferSum", transferAmout);
		if (misCheck) {
			rbi.map.put("sendMessageFlag", "1");
			rbi.map.put("mobilePhone", inputPhoneNum);
		} else {
			rbi.map.put("sendMessageFlag", "0");
			rbi.map.put("mobilePhone", "");
		}
		rbi.map.put("recCurrencyType", "01");
		rbi.map.put("recCashFlag", "2");
		rbi.map.put("addPayBook", addPayBook);
		rbi.map.put("recBankType", "0");
		rbi.map.put("currencyType", "01");
		// The receiving bank name and union number are fixed values for same-bank transfers.
		rbi.map.put("recBankName", "Example Bank");
		rbi.map.put("unionBankNo", "313345010019");
		return rbi;
	}

	/**
	 * 异行账号间转账
	 */
	public RequestBaseInfo requestOtherBankTransfer() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		String payAccount = mtvPayAccount.getText().toString().trim();
		String recAccount = mtvAcceptAccount.getText().toString().trim();
		String transferAmout = map.get("transferAmout");
		String addPayBook = map.get("addPayBook");
		String acceptBankName = map.get("acceptBankName"); // 收款行名称
		String acceptBankNo = map.get("acceptBankNo"); // 收款行联行号

		rbi.messageID = "KVxWoPDsfldSHlYKMKdc";
		// Also records this message ID in UserInfo.currMsgId; no other request built here does
		// that.
		UserInfo.currMsgId = "KVxWoPDsfldSHlYKMKdc";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = "001009";
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.map.put("payAccount", payAccount);
		rbi.map.put("payCashFlag", "2");
		// Only flag depends on mSelected here; the password below is always taken from
		// et_pay_pass.
		if ("12".equals(mSelected)) {
			rbi.map.put("flag", "1"); // 认证方式
		} else {
			rbi.map.put("flag", "0"); // 认证方式
		}
		rbi.map.put("payAccountName",
				AccountInfo.accountMap.get("customerNameCN"));
		rbi.map.put("password", et_pay_pass.getText().toString().trim());
		rbi.map.put("recAccount", recAccount);
		rbi.map.put("recBankName", acceptBankName);
		rbi.map.put("unionBankNo", acceptBankNo);
		rbi.map.put("recAccountName",
				AccountInfo.accountMap.get("customerNameCN"));
		rbi.map.put("payCurrencyType", "01");
		rbi.map.put("recCashFlag", "2");
		rbi.map.put("remark", "");
		rbi.map.put("transferSum", transferAmout);
		rbi.map.put("transferType", "0");
		rbi.map.put("usage", "0");
		rbi.map.put("businessType", "00100");
		rbi.map.put("channelType", "11");
		rbi.map.put("allChargeFee", "");
		if (misCheck) {
			rbi.map.put("sendMessageFlag", "1");
			// Uses the field captured by btnCheck, not a fresh read of the input.
			rbi.map.put("mobilePhone", inputPhoneNum);
		} else {
			rbi.map.put("sendMessageFlag", "0");
			rbi.map.put("mobilePhone", "");
		}
		// tranType is derived from the raw amount by Common.getTranType.
		rbi.map.put("tranType", Common.getTranType(transferAmout));
		rbi.map.put("recCurrencyType", "01");
		rbi.map.put("addPayBook", addPayBook);
		rbi.map.put("currencyType", "01");
		rbi.map.put("recAlias", "");
		rbi.map.put("recBankType", "1");
		// These come from the last successful fee reply; they stay empty if that reply failed or
		// has not yet arrived.
		rbi.map.put("bookingFlag", bookingFlag);
		rbi.map.put("nextWorkDay", nextWorkDay);
		String checFeeDiscount = map.get("checFeeDiscount");
		// A missing or blank discount entry is sent as "" rather than null.
		if (StringUtil.isBlank(checFeeDiscount)) {
			checFeeDiscount = "";
		}
		rbi.map.put("checFeeDiscount", checFeeDiscount);
		rbi.map.put("chargeFeeType", "");
		rbi.map.put("fixChargeFee", "");
		return rbi;
	}

	private void requestGetFeeForOtherBank() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "OemgsauzORuelkpLApeo";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "001009";
		rbi.map.put("transferType", "2"); // 转账类型
		rbi.map.put("transferSum", map.get("transferAmout")); // 转账金额
		rbi.map.put("recAccount", map.get("acceptAccount")); // 收款方帐号
		rbi.map.put("payAccount", map.get("payAccount")); // 付款方帐号
		// The loading indicator shown here is cancelled at the start of the callback.
		Common.showLoading(ActivityEletronicAcTransferConfirm.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// A reply with a null map leaves the fee text and booking fields
						// unchanged.
						if (responseBaseInfo.map != null) {
							HashMap<String, String> handFeeMap = responseBaseInfo.map;
							// A non-zero "ec" shows "em" and returns before nextWorkDay and
							// bookingFlag are updated, so they keep their earlier values.
							if (!"0".equals(handFeeMap.get("ec"))) {
								Common.showHintDialog(ActivityEletronicAcTransferConfirm.this,
										handFeeMap.get("em"));
								return;
							}
							nextWorkDay = handFeeMap.get("nextWorkDay");
							bookingFlag = handFeeMap.get("bookingFlag");
							String message = "尊敬的客户，您好！该笔交易已经受理，并将在下一个大额工作日"
									+ nextWorkDay
									+ "处理，到账时间顺延，请关注交易状态。如需删除请至查询服务交易菜单操作预约指令删除。";
							// bookingFlag "1" warns that processing moves to nextWorkDay; the
							// confirm button leaves the screen open, while the back button calls
							// goback.
							if ("1".equals(bookingFlag)) {
								Common.showDoubleBtnDialog(
										ActivityEletronicAcTransferConfirm.this,
										message, "确定", "返回",
										new Common.mCustomDialogCallBack() {
											@Override
											public void onSubmit(Dialog dialog) {
											}

											@Override
											public void onCancle() {
												goback();
											}
										});

							}
							TextView tv_fee = (TextView) findViewById(R.id.tv_fee);// 手续费
							tv_fee.setVisibility(View.VISIBLE);
							tv_fee.setText(Common.amountFormat(responseBaseInfo.map.get("chargeFee").toString()));
							Common.cancelLoading();
						}
					}
				});
	}
	
	/**
	 * Same-bank fee query: it uses transferType "0" and a different trade code, and writes the fee
	 * without changing tv_fee's visibility; loading is cancelled only when the reply map is
	 * non-null.
	 */
	private void requestGetFeeForOwnBank(){
		String transferSum = map.get("transferAmout"); // 转账金额
		String recAccount = map.get("acceptAccount"); // 收款方帐号
		String payAccount = map.get("payAccount"); // 付款方帐号
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "zpEFXQPyosHMBlvgMORC";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "003001";
		rbi.log_opType = "4";
		rbi.map.put("transferType", "0"); // 转账类型
		rbi.map.put("transferSum", transferSum); // 转账金额
		rbi.map.put("recAccount", recAccount); // 收款方帐号
		rbi.map.put("payAccount", payAccount); // 付款方帐号
		Common.showLoading(ActivityEletronicAcTransferConfirm.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							String handFee = responseBaseInfo.map.get(
									"chargeFee").toString();
							TextView tv_fee = (TextView) findViewById(R.id.tv_fee);// 手续费
							tv_fee.setText(Common.amountFormat(handFee));
							Common.cancelLoading();
						}
					}
				});
	}
	
	/**
	 * The back key calls goback; false is returned for every key, the back key included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return false;
	}

}
