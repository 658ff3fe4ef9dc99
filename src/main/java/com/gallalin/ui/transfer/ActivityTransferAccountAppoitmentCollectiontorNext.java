/*
 * Shows the confirmation step for a scheduled transfer and submits it. The transfer details arrive
 * in the "map" extra and fill read-only fields. For accountType "1" a fee query runs; its reply
 * fills the fee label and can show a notice naming the next working day. Submitting goes through
 * the inherited hooks: btnCheck validates the optional notification phone and merges fee data into
 * map, and requestWithSMSAndRing builds the in-bank or other-bank request. resetHandleResponse
 * then merges the reply into map and opens the completion screen. The fields map, handFeeMap,
 * nextWorkDay, bookingFlag and inputPhoneNum carry state between these steps.
 */
package com.gallalin.ui.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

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
 * 转账预约收款,短信二次确定
 */
public class ActivityTransferAccountAppoitmentCollectiontorNext extends TransferDayLimite{
	/**
	 * Transfer details from the previous screen under the "map" extra. Fee-query and submit-reply
	 * fields are added to it later, and the whole map is forwarded to the completion screen.
	 */
	private HashMap<String,String> map;
	/**
	 * Fee-query reply map. It stays null until that reply arrives, and the query is only sent for
	 * accountType "1".
	 */
	HashMap<String,String> handFeeMap;
	/**
	 * Notification phone number, read from the input field in btnCheck only while the toggle is
	 * checked. A blank value makes the submit request send sendMessageFlag "0" and an empty
	 * mobilePhone.
	 */
	String inputPhoneNum;
	EditText et_input_phone_num;
	ToggleButton cb;
	/**
	 * Both values are copied from the fee reply and stay null for accountType "0".
	 * requestWithSMSAndRing reads them through map and sends "" when they are null.
	 */
	String nextWorkDay;
	String handFee;
	String bookingFlag;
	/**
	 * Transfer summary handed to initSafetyView for the SMS confirmation step; it is filled in
	 * initView before that call.
	 */
	HashMap<String,String> msmsParams = new HashMap<String, String>();

	/**
	 * Returned by getTrxCode and also used in the signing data and the submit request.
	 */
	public static String trxCode = "003014";// 转账预约请求预约
	public static String messageID_IN = "EUIQitgCBckXOqCsHRnq";//行内
	public static String messageID_OUT = "OemgsauzORuelkpLApeo";//行外


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_appointment_collectiontor_next);

		initView();
	}

	@Override
	public String getTrxCode() {
		return trxCode;
	}

	private void initView() {
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_APPOITMENT_COLLECTIONTOR));
		setBtnBack();
		setBtnTitleRight();

		// Unchecked cast of the serialized extra; if the extra is absent, the next line throws a
		// NullPointerException.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		String accountType = map.get("accountType");
		// "0" sets a fixed zero fee without a request, and "1" queries the fee. Any other value
		// leaves the fee label untouched and sends no fee request.
		if("0".equals(accountType)){
			TextView tv_fee = (TextView) findViewById(R.id.tv_fee);
			tv_fee.setText("0.00");

		}else if("1".equals(accountType)){
			requestGetFee(messageID_OUT,map);
		}
		TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);

		TextView tv_collection_account = (TextView) findViewById(R.id.tv_collection_account);
		TextView tv_collection_name = (TextView) findViewById(R.id.tv_collection_name);
		TextView tv_open_bank = (TextView) findViewById(R.id.tv_open_bank);
		TextView tv_transfer_amount = (TextView) findViewById(R.id.tv_transfer_amount);
		tv_pay_account.setText(map.get("account"));
		tv_collection_account.setText(map.get("accountNo"));
		tv_collection_name.setText(map.get("accountName"));
		tv_open_bank.setText(map.get("recOpenBank"));
		tv_transfer_amount.setText(Common.amountFormat(map.get("amount")));

		et_input_phone_num = (EditText) findViewById(R.id.et_input_phone_num);
		cb = (ToggleButton) findViewById(R.id.cb_internal);
		// ViewUtil ties the notification toggle to the phone input field.
		ViewUtil.setPhoneNum(cb,et_input_phone_num);

		msmsParams.put("payAccount", map.get("account"));
		msmsParams.put("transferSum", map.get("amount"));
		msmsParams.put("recAccount", map.get("accountNo"));
		msmsParams.put("recAccountName", map.get("accountName"));

		// The same random number goes into getSignData and initSafetyView, so the signature and
		// the safety view share it.
		String randomNo = UkeyManager.getRandomNo();
		// The signed data covers payee account, amount, payee name, customer id, this screen's
		// trxCode and the random number.
		String mSignData = UkeyManager.getSignData(map.get("accountNo"), map.get("amount"),map.get("accountName"),AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		initSafetyView(this,UserInfo.caType, true, false, trxCode, mSignData, randomNo, msmsParams);
	}
	
	// 获取手续费
	private void requestGetFee(String messageID,HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = messageID;
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		// The fee query uses trxCode "003002" rather than this screen's "003014".
		rbi.trxCode = "003002";
		rbi.map.put("transferType", "2");
		rbi.map.put("transferSum", map.get("amount"));
		rbi.map.put("recAccount", map.get("accountNo"));
		rbi.map.put("payAccount", map.get("account"));
		
		// This loading dialog is dismissed in the callback only when the reply carries a map.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							handFeeMap = responseBaseInfo.map;
							// Kept in fields so resetHandleResponse can copy them into map after a
							// successful submit.
							nextWorkDay = responseBaseInfo.map.get("nextWorkDay");
							bookingFlag = responseBaseInfo.map.get("bookingFlag");
							String message = "尊敬的客户，您好！该笔交易已经受理，并将在下一个大额工作日"+nextWorkDay+"处理，到账时间顺延，请关注交易状态。如需删除请至查询服务交易菜单操作预约指令删除。";
							// A bookingFlag of "1" shows the deferred-processing notice. Confirm
							// does nothing in this callback, while return calls goback to leave
							// the screen.
							if("1".equals(handFeeMap.get("bookingFlag"))){
								Common.showDoubleBtnDialog(ActivityTransferAccountAppoitmentCollectiontorNext.this, message, "确定", "返回", new Common.mCustomDialogCallBack() {
									@Override
									public void onSubmit(Dialog dialog) {
									}

									@Override
									public void onCancle() {
										goback();
									}
								});
							}
							// The fee label is set whether or not the notice dialog was shown.
							TextView tv_fee = (TextView) findViewById(R.id.tv_fee);
							tv_fee.setText(Common.amountFormat(handFeeMap.get("chargeFee")));
							Common.cancelLoading();
						}
					}
				});
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key hides the keyboard and calls goback, then still passes the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// A reply without a map is ignored entirely, including the loading dialog.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			String ec = responseBaseInfo.map.get("ec");
			// On success the reply fields overwrite matching keys in map. nextWorkDay and
			// bookingFlag are then set from the fee reply, so they win over any reply values.
			if ("0".equals(ec)) {
				Intent intent = new Intent();		
				map.putAll(responseBaseInfo.map);
				map.put("nextWorkDay", nextWorkDay);
				map.put("bookingFlag", bookingFlag);
				
				intent.putExtra("map",map);
				intent.setClass(this,ActivityTransferAccountAppoitmentCollectiontorComplete.class);
				startActivityForResult(intent, 11);
			} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
				RequestManager.alertLogin(responseBaseInfo);
			} else if ("EBLN0052".equals(ec)){
				Intent intent = new Intent();		
				map.putAll(responseBaseInfo.map);
				intent.putExtra("map",map);
				intent.setClass(this,ActivityTransferAccountAppoitmentCollectiontorComplete.class);
				ViewUtil.startActivityByConfirm(responseBaseInfo.map.get("em"), this, intent);
			} else {
				Common.showHintDialog(this, responseBaseInfo.map.get("em"));
			}
		}
	}

	@Override
	protected boolean btnCheck() {
		map.put("inputPhoneNum", inputPhoneNum);
		// Merging the fee reply lets requestWithSMSAndRing read allChargeFee, chargeFeeType,
		// fixChargeFee and checFeeDiscount from map.
		if(handFeeMap != null){
			map.putAll(handFeeMap);
		}
		// The phone is checked only while the toggle is on. It must be 11 characters starting with
		// "1": "13800000000" passes, while "23800000000" or a 10-digit number shows the
		// mobileStyleError text.
		if (cb.isChecked()) {
			inputPhoneNum = et_input_phone_num.getText().toString();

			if (StringUtil.isBlank(inputPhoneNum)) {
				Common.showHintDialog(this, "请输入手机号");
				return false;
			}

			if (inputPhoneNum.length() != 11
					|| !("1".equals(inputPhoneNum.substring(0, 1)))) {
				Common.showHintDialog(this,
						Common.getDict("mobileStyleError"));
				return false;
			}
		}
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.goSecurity = false;
		rbi.trxCode = trxCode;
		rbi.log_opType = "11";// 交易类型
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.defaultCaType = UserInfo.defaultCaType;// 默认安全认证方式

		// "0" builds an in-bank transfer and "1" an other-bank transfer. Any other value leaves
		// messageID unset and sends only the header fields.
		String accountType = map.get("accountType");
		
		if("0".equals(accountType)){
			String payAccount = map.get("account");
			String payAccountName = "";
			// Looks up the payer name in AccountInfo.AccountList. There is no break, so the last
			// matching entry wins, and "" is kept when none matches.
			for(int i = 0;i < AccountInfo.AccountList.size();i++){
				if(payAccount.equals(AccountInfo.AccountList.get(i).get("accountNo"))){
					payAccountName = AccountInfo.AccountList.get(i).get("accountName");
				}
			}
			String recAccount = map.get("accountNo");
			String recAccountName = map.get("accountName");
			String amount = map.get("amount");

			// In-bank requests use a fixed message ID, and the bank name and bank number fields
			// below are constants.
			rbi.messageID = "IfacRkDRBBsdCAJGiNOj";// 行内转账

			rbi.map.put("payAccount", payAccount);// 付款账户
			rbi.map.put("payAccountName", payAccountName);// 付款账户名
			rbi.map.put("payCurrencyType", "01");//付款币种,人民币传01
			rbi.map.put("recAccount", recAccount);// 收款账户
			rbi.map.put("payCashFlag", "2");//付款钞汇
			rbi.map.put("recAccountName", recAccountName);// 收款户名
			rbi.map.put("remark", map.get("remark"));//转账用途
			rbi.map.put("transferSum", amount);//转账金额
			// The SMS flag follows inputPhoneNum, which btnCheck set on this submit only when the
			// toggle was checked.
			if (StringUtil.isNotBlank(inputPhoneNum)) {
				rbi.map.put("sendMessageFlag", "1");// 是否发送短信标志
				rbi.map.put("mobilePhone", inputPhoneNum);// 转入通知手机号
			}else{
				rbi.map.put("sendMessageFlag", "0");// 是否发送短信标志
				rbi.map.put("mobilePhone","");// 转入通知手机号
			}
			rbi.map.put("recCurrencyType", "01");//收款币种
			rbi.map.put("recCashFlag", "2");//收款钞汇
			rbi.map.put("addPayBook", "0");//是否添加常用账号
			rbi.map.put("recBankType", "0");
			rbi.map.put("currencyType", "01");//币种
			rbi.map.put("recAlias", "");//收款账户别名
			rbi.map.put("recBankName", "示例储蓄社");
			rbi.map.put("unionBankNo", "313345010019");
		}else if("1".equals(accountType)){
			String payAccountName = "";
			for(int i = 0;i < AccountInfo.AccountList.size();i++){
				if(map.get("account").equals(AccountInfo.AccountList.get(i).get("accountNo"))){
					payAccountName = AccountInfo.AccountList.get(i).get("accountName");
				}
			}
			
			rbi.messageID = "KVxWoPDsfldSHlYKMKdc";// 转账提交
			// The message ID is also recorded in UserInfo.currMsgId, which the in-bank branch does
			// not do.
			UserInfo.currMsgId = "KVxWoPDsfldSHlYKMKdc";// 设置当前的messageID
			rbi.map.put("payAccount", map.get("account"));// 付款账户
			rbi.map.put("payCashFlag", "2");//付款钞汇
			rbi.map.put("payAccountName", payAccountName);// 付款账户名
			rbi.map.put("recAccount", map.get("accountNo"));// 收款账户
			rbi.map.put("recBankName", map.get("recOpenBank"));// 收款银行
			rbi.map.put("unionBankNo", map.get("unionBankNo"));// 收款联行号
			rbi.map.put("recAccountName", map.get("accountName"));// 收款户名
			rbi.map.put("payCurrencyType", "01");
			rbi.map.put("recCashFlag", "2");
			rbi.map.put("remark", map.get("remark"));
			rbi.map.put("transferSum", map.get("amount"));
			rbi.map.put("transferType", "0");
			rbi.map.put("usage", "0");
			rbi.map.put("businessType", "00100");
			rbi.map.put("channelType", "11");
			// Optional fee fields come from the fee reply merged in btnCheck; a missing key is
			// sent as "" rather than null.
			rbi.map.put("allChargeFee", map.get("allChargeFee") == null ? "" : map.get("allChargeFee"));
			if(StringUtil.isNotBlank(inputPhoneNum)){
				rbi.map.put("sendMessageFlag","1");
				rbi.map.put("mobilePhone",inputPhoneNum);
			}else{
				rbi.map.put("sendMessageFlag","0");
				rbi.map.put("mobilePhone","");
			}
			// tranType is derived from the amount by Common.getTranType.
			rbi.map.put("tranType", Common.getTranType(map.get("amount")));
			rbi.map.put("recCurrencyType", "01");
			rbi.map.put("addPayBook", "0");
			rbi.map.put("currencyType", "01");
			rbi.map.put("recAlias", "");
			rbi.map.put("recBankType", "1");
			// bookingFlag and nextWorkDay reach map only through the fee reply merged in btnCheck,
			// so both are "" if that reply never arrived.
			rbi.map.put("bookingFlag", map.get("bookingFlag") == null ? "" : map.get("bookingFlag"));// 预约标志
			rbi.map.put("nextWorkDay", map.get("nextWorkDay") == null ? "" : map.get("nextWorkDay"));
			rbi.map.put("checFeeDiscount", map.get("checFeeDiscount") == null ? "" : map.get("checFeeDiscount"));
			rbi.map.put("chargeFeeType", map.get("chargeFeeType") == null ? "" : map.get("chargeFeeType"));
			rbi.map.put("fixChargeFee", map.get("fixChargeFee") == null ? "" : map.get("fixChargeFee"));
		}
		
		// The loading dialog opened here is dismissed in resetHandleResponse when the reply
		// carries a map.
		Common.showLoading(this);
		return rbi;
	}
}
