/*
 * onCreate runs initView, which reads the "map" extra, starts the fee request and fills the
 * confirm views. It also builds mparams and the signed data for initSafetyView. The fee reply
 * stores handFee, which the transfer request and the result screen read later. inputPhoneNum is
 * set only by btnCheck, so requestWithSMSAndRing sends a phone number only if btnCheck ran before
 * it. resetHandleResponse decides between showing the result and showing a dialog. showResult
 * swaps the layout in place and sets showingResult, and onKeyDown reads that flag to choose where
 * the back key goes.
 */
package com.gallalin.ui.transfer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.TransferDayLimite;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 银联卡卡转账-确认信息页
 *
 * Confirm step of the UnionPay card-to-card transfer, like the other transfer confirm steps: it
 * shows the "map" extra of ActivityTransferAccountUnionPayCard (payAccount, recAccount, amount,
 * remark) with the fee, signs the transfer and lets TransferDayLimite / ActivitySafety run the
 * day-limit check, the security check and the submit. A card-to-card transfer is a real-time
 * transfer to another bank's card, so it is sent as one (fee and transfer requests of the
 * other-bank transfer, transferType "2") under this row's trxCode 003003; the card number names
 * the payee, so no payee name or bank is sent. The result is shown on this screen with the
 * transfer_account_union_pay_card_complete layout.
 */
public class ActivityTransferAccountUnionPayCardNext extends TransferDayLimite {

	/**
	 * Used both as every request's trxCode and in the signed data, so all three must agree.
	 */
	public static String trxCode = "003003";

	/**
	 * Transfer details from the previous screen, with the keys payAccount, recAccount, amount and
	 * remark; read throughout, never changed.
	 */
	private HashMap<String, String> map;
	/**
	 * Parameters handed to the safety view together with the signature.
	 */
	private HashMap<String, String> mparams = new HashMap<String, String>();
	private CheckBox cb;
	private EditText et_input_phone_num;
	/**
	 * Reset and refilled on each btnCheck; it stays null when the SMS checkbox is off.
	 */
	private String inputPhoneNum;
	/**
	 * Null until the fee reply arrives.
	 */
	private String handFee;
	/**
	 * Switches the back key from a plain goback to returning to ActivityTransferAccount once the
	 * result layout is on screen.
	 */
	private boolean showingResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_union_pay_card_next);
		initView();
	}

	@Override
	public String getTrxCode() {
		return trxCode;
	}

	private void initView() {
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_UNIONPAY_CARD));
		setBtnBack();
		setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		// Started before the views are filled; the reply comes back asynchronously and writes
		// tv_fee itself.
		requestGetFee();

		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_collection_number = (TextView) findViewById(R.id.tv_collection_number);
		TextView tv_order_money = (TextView) findViewById(R.id.tv_order_money);
		tv_account.setText(map.get("payAccount"));
		tv_collection_number.setText(map.get("recAccount"));
		tv_order_money.setText(Common.amountFormat(map.get("amount")));
		et_input_phone_num = (EditText) findViewById(R.id.et_input_phone_num);
		cb = (CheckBox) findViewById(R.id.cb_internal);
		ViewUtil.setPhoneNum(cb, et_input_phone_num);

		mparams.put("payAccount", map.get("payAccount"));
		mparams.put("transferSum", map.get("amount"));
		mparams.put("recAccount", map.get("recAccount"));
		// The payee name is sent empty.
		mparams.put("recAccountName", "");
		// The same randomNo goes into the signed data and the safety view.
		String randomNo = UkeyManager.getRandomNo();
		// The signature covers payee card, amount, an empty name, customer id, trxCode and
		// randomNo. The same values are what the request carries.
		String mSignData = UkeyManager.getSignData(map.get("recAccount"), map.get("amount"), "",
				AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		initSafetyView(this, UserInfo.caType, true, false, trxCode, mSignData, randomNo, mparams);
	}

	/**
	 * 获取手续费
	 */
	private void requestGetFee() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		rbi.map = new HashMap<String, String>();
		rbi.messageID = "OemgsauzORuelkpLApeo";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		rbi.map.put("transferType", "2");
		rbi.map.put("transferSum", map.get("amount"));
		rbi.map.put("recAccount", map.get("recAccount"));
		rbi.map.put("payAccount", map.get("payAccount"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A reply without a map leaves handFee null and the fee view unchanged.
				if (responseBaseInfo.map != null) {
					handFee = responseBaseInfo.map.get("chargeFee");
					TextView tv_fee = (TextView) findViewById(R.id.tv_fee);
					tv_fee.setText(Common.amountFormat(handFee));
					Common.cancelLoading();
				}
			}
		});
	}

	@Override
	protected boolean btnCheck() {
		// Cleared first so an earlier entry is not sent after the checkbox has been turned off.
		inputPhoneNum = null;
		if (cb.isChecked()) {
			inputPhoneNum = et_input_phone_num.getText().toString();
			if (StringUtil.isBlank(inputPhoneNum)) {
				Common.showHintDialog(this, "请输入手机号");
				return false;
			} else if (inputPhoneNum.length() != 11 || !"1".equals(inputPhoneNum.substring(0, 1))) {
				Common.showHintDialog(this, Common.getDict("mobileStyleError"));
				return false;
			}
		}
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		String payAccount = map.get("payAccount");
		String payAccountName = "";
		// Looks up the paying account's name in the cached account list. If several entries match,
		// the last match wins; if none matches, the name is sent empty.
		for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
			if (payAccount.equals(AccountInfo.AccountList.get(i).get("accountNo"))) {
				payAccountName = AccountInfo.AccountList.get(i).get("accountName");
			}
		}
		RequestBaseInfo rbi = new RequestBaseInfo();
		rbi.map = new HashMap<String, String>();
		rbi.messageID = "KVxWoPDsfldSHlYKMKdc";
		UserInfo.currMsgId = "KVxWoPDsfldSHlYKMKdc";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.map.put("payAccount", payAccount);
		rbi.map.put("payCashFlag", "2");
		rbi.map.put("payAccountName", payAccountName);
		rbi.map.put("payCurrencyType", "01");
		rbi.map.put("recAccount", map.get("recAccount"));
		rbi.map.put("recAccountName", "");
		rbi.map.put("recBankName", "");
		rbi.map.put("unionBankNo", "");
		rbi.map.put("recBankType", "1");
		rbi.map.put("recCashFlag", "2");
		rbi.map.put("recCurrencyType", "01");
		rbi.map.put("currencyType", "01");
		rbi.map.put("remark", map.get("remark"));
		rbi.map.put("transferSum", map.get("amount"));
		rbi.map.put("transferType", "2");
		// The transfer type code is derived from the amount by Common.getTranType.
		rbi.map.put("tranType", Common.getTranType(map.get("amount")));
		// handFee is sent as empty when the fee reply has not yet arrived.
		rbi.map.put("allChargeFee", StringUtil.nullToEmpty(handFee));
		// sendMessageFlag "1" goes together with the phone number; otherwise it is "0" with an
		// empty number.
		if (StringUtil.isNotBlank(inputPhoneNum)) {
			rbi.map.put("sendMessageFlag", "1");
			rbi.map.put("mobilePhone", inputPhoneNum);
		} else {
			rbi.map.put("sendMessageFlag", "0");
			rbi.map.put("mobilePhone", "");
		}
		rbi.map.put("addPayBook", "0");
		rbi.map.put("recAlias", "");
		Common.showLoading(this);
		return rbi;
	}

	@Override
	protected void resetHandleResponse(final ResponseBaseInfo responseBaseInfo) {
		// A reply without a map is ignored.
		if (responseBaseInfo.map == null) {
			return;
		}
		Common.cancelLoading();
		String ec = responseBaseInfo.map.get("ec");
		if ("0".equals(ec)) {
			showResult(responseBaseInfo.map);
		} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
			RequestManager.alertLogin(responseBaseInfo);
		} else if ("EBLN0052".equals(ec)) {
			// For this code the message is shown first, and only after the user confirms does the
			// result screen appear, marked as still in progress.
			Common.showOneBtnDialog(this, responseBaseInfo.map.get("em"), new Common.onSubmitClickListener() {
				@Override
				public void onSubmitClick() {
					showResult(responseBaseInfo.map);
				}
			});
		} else {
			Common.showHintDialog(this, responseBaseInfo.map.get("em"));
		}
	}

	/**
	 * 转账结果：成功（ec "0"）或处理中（EBLN0052），流水号、收款卡号、金额和手续费
	 */
	private void showResult(HashMap<String, String> result) {
		// Set before the layout swap so a back key pressed from here on goes to
		// ActivityTransferAccount.
		showingResult = true;
		setContentView(R.layout.transfer_account_union_pay_card_complete);
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_UNIONPAY_CARD));
		// The result screen's back button skips the earlier transfer steps.
		setBtnBackToPlace(ActivityTransferAccount.class);
		setBtnTitleRight();
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		if ("0".equals(result.get("ec"))) {
			tv_complete.setText("转账成功！");
		} else {
			((ImageView) findViewById(R.id.complete_pic)).setBackgroundResource(R.drawable.pic_clz);
			tv_complete.setText("您的交易正在处理中！");
		}
		((TextView) findViewById(R.id.tv_certificate_num)).setText(result.get("orderFlowNo"));
		((TextView) findViewById(R.id.tv_collection_account)).setText(map.get("recAccount"));
		((TextView) findViewById(R.id.tv_money)).setText(Common.amountFormat(map.get("amount")));
		// Prefers the fee from the reply and falls back to the fee quoted earlier. For example, a
		// blank chargeFee with handFee "2.00" shows the formatted "2.00".
		String fee = StringUtil.isNotBlank(result.get("chargeFee")) ? result.get("chargeFee") : handFee;
		((TextView) findViewById(R.id.tv_fee)).setText(Common.amountFormat(fee));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hides any open soft keyboard of the current activity before leaving.
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			if (showingResult) {
				goback(ActivityTransferAccount.class);
			} else {
				goback();
			}
		}
		// Returns true for every key, so the default back handling never runs here.
		return true;
	}
}
