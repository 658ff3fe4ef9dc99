/*
 * Confirmation page for an interbank transfer: it reads the transfer details passed in the intent
 * extra "map", shows them, and asks the server for the fee and booking information. It also signs
 * the transfer data for the security view. The overridden hooks each do one step: btnCheck
 * validates the optional SMS phone number, requestWithSMSAndRing builds the transfer request, and
 * resetHandleResponse routes the result. The field map is the shared state: fee data and the
 * server result are merged into it before it is forwarded to the completion page.
 */
package com.gallalin.ui.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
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
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.TransferDayLimite;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 功能：转账汇款_填写确认信息页
 */
public class ActivityTransferAccountInteraBankNext extends TransferDayLimite {

	/**
	 * Static and rewritten by getTrxCode and initView: transferType "2" selects "003002", any
	 * other value selects "003006".
	 */
	public static String trxCode = "003002";

	CheckBox cb;//短信通知
	
	EditText et_input_phone_num;
	
	String inputPhoneNum;//手机号码
	
	String handFee;
	
	/**
	 * Holds the fee and booking response; btnCheck merges it into map, which is where
	 * requestWithSMSAndRing reads chargeFee, chargeFeeType, fixChargeFee, checFeeDiscount,
	 * bookingFlag and nextWorkDay.
	 */
	HashMap<String, String> handFeeMap;
	
	private HashMap<String, String> map;
	
	String nextWorkDay = "";
	
	String bookingFlag = "";
	
	/**
	 * Transfer fields handed to initSafetyView with the signature.
	 */
	HashMap<String,String> mparams = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_inter_bank_next);
		initView();
	}
	@Override
	public String getTrxCode() {
		// Also updates the static field, so later readers of trxCode see the same code; a null
		// transferType gives "003006".
		trxCode = "2".equals(map.get("transferType"))?"003002":"003006";
		return  trxCode;       
	}

	/**
	 * 功能：初始化视图
	 */
	private void initView() {
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_INTER_BANK));
		setBtnBack();
		setBtnTitleRight();
		// requestGetFee reads the intent extra into its own local map, so it does not depend on
		// the field assigned on the next line.
		requestGetFee();
		map = (HashMap<String, String>) this.getIntent().getSerializableExtra("map");
		
		TextView tv_account = (TextView) this.findViewById(R.id.tv_account);
		TextView tv_collection_number = (TextView) this.findViewById(R.id.tv_collection_number);
		TextView tv_collection_name = (TextView) this.findViewById(R.id.tv_collection_name);
		TextView tv_bank_of_deposit = (TextView) this.findViewById(R.id.tv_bank_of_deposit);
		TextView tv_order_money = (TextView) this.findViewById(R.id.tv_order_money);
		tv_account.setText(map.get("account"));
		tv_collection_number.setText(map.get("et_collections_account"));
		tv_collection_name.setText(map.get("et_collections_name"));
		tv_bank_of_deposit.setText(map.get("et_bank_of_deposit"));
		tv_order_money.setText(Common.amountFormat(map.get("et_transfer_amount")));
		et_input_phone_num=(EditText) this.findViewById(R.id.et_input_phone_num);
		cb=(CheckBox) this.findViewById(R.id.cb_internal);
		
		ViewUtil.setPhoneNum(this, cb, et_input_phone_num);
		
		// These four entries mirror the values that are signed below.
		mparams.put("payAccount", map.get("account"));
		mparams.put("transferSum", map.get("et_transfer_amount"));
		mparams.put("recAccount", map.get("et_collections_account"));
		mparams.put("recAccountName", map.get("et_collections_name"));
		
		// The same random number goes both into the signature and to initSafetyView, so the two
		// must come from this one call.
		String randomNo = UkeyManager.getRandomNo();
		// trxCode is recomputed before signing because it is part of the signed data.
		trxCode = "2".equals(map.get("transferType"))?"003002":"003006";
		Common.log("--------------------transferType--333-------------------"+map.get("transferType"));
		Common.log("--------------------trxCode---------------------"+trxCode);
		String mSignData = UkeyManager.getSignData(map.get("et_collections_account"),
				map.get("et_transfer_amount"), map.get("et_collections_name"),
				AccountInfo.accountMap.get("customerId"), trxCode,
				randomNo);
		
		initSafetyView(ActivityTransferAccountInteraBankNext.this,
				 UserInfo.caType, true, false, trxCode, mSignData, randomNo, mparams);

	}
	
	/**
	 * 功能 ：获取手续费及预约信息
	 */
	private void requestGetFee() {
		HashMap<String, String> map = (HashMap<String, String>) this
				.getIntent().getSerializableExtra("map");
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "OemgsauzORuelkpLApeo";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;

		rbi.log_opType = "4";
		rbi.trxCode = trxCode;

		rbi.map.put("transferType", map.get("transferType"));
		rbi.map.put("transferSum", map.get("et_transfer_amount"));
		rbi.map.put("recAccount", map.get("et_collections_account"));
		rbi.map.put("payAccount", map.get("account"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
				
						// Fee, booking state and the loading cancel all happen only when the
						// response carries a map.
						if (responseBaseInfo.map != null) {
							handFeeMap=responseBaseInfo.map;
							nextWorkDay=handFeeMap.get("nextWorkDay");
							Common.log("-------------"+nextWorkDay);
							bookingFlag=handFeeMap.get("bookingFlag");
							String message="尊敬的客户，您好！该笔交易已经受理，并将在下一个大额工作日"+nextWorkDay+"处理，到账时间顺延，请关注交易状态。如需删除请至查询服务交易菜单操作预约指令删除。";
							// A bookingFlag of "1" means the transfer will run on the next
							// large-amount working day; confirming dismisses the dialog and keeps
							// the page, while cancelling leaves it via goback.
							if("1".equals(bookingFlag)){
								Common.showDoubleBtnDialog(ActivityTransferAccountInteraBankNext.this,
										message, new Common.mCustomDialogCallBack() {
											
											@Override
											public void onSubmit(Dialog dialog) {
												dialog.dismiss();
												
											}
											@Override
											public void onCancle() {
												goback();
											}
										});
								
							}
							
							TextView tv_fee = (TextView) ActivityTransferAccountInteraBankNext.this.findViewById(R.id.tv_fee);
							// The fee is shown only when chargeFee is present in the response.
							if (responseBaseInfo.map.get("chargeFee") != null) {
								tv_fee.setText(Common.amountFormat(responseBaseInfo.map.get("chargeFee").toString()));
							}
		
							Common.cancelLoading();
						}
					}

				});

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key hides the keyboard and calls goback, then still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 功能：返回结果
	 */
	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// This also clears the loading indicator that requestWithSMSAndRing shows before the
		// request is sent.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			
			String ec = responseBaseInfo.map.get("ec");
			// On success the server fields plus nextWorkDay and bookingFlag are merged into map,
			// so the completion page, started with request code 11, gets both the input and the
			// result.
			if ("0".equals(ec)) {
					Intent intent = new Intent();
					map.putAll(responseBaseInfo.map);
					map.put("nextWorkDay", nextWorkDay);
					map.put("bookingFlag", bookingFlag);
					map.put("transferType", map.get("transferType"));
					intent.putExtra("map", map);
				intent.setClass(this, ActivityTransferAccountInteraBankComplete.class);
				 startActivityForResult(intent, 11);
			} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
				RequestManager.alertLogin(responseBaseInfo);
			}else if("EBLN0052".equals(ec)){
				Intent intent = new Intent();
				map.putAll(responseBaseInfo.map);
				map.put("transferType", map.get("transferType"));
					intent.putExtra("map", map);
			intent.setClass(this, ActivityTransferAccountInteraBankComplete.class);
			ViewUtil.startActivityByConfirm(responseBaseInfo.map.get("em"), this, intent);
			}else{
				Common.showHintDialog(this, responseBaseInfo.map.get("em"));
			}

		}
			
		}

		
	/**
	 * 功能：输入框校验
	 */
	@Override
	protected boolean btnCheck() {
		// Merging handFeeMap here is what makes the fee and booking fields available to
		// requestWithSMSAndRing.
		map.put("inputPhoneNum", inputPhoneNum);
		map.putAll(handFeeMap);
		// The phone number is checked only when SMS notification is ticked.
		if(cb.isChecked()){
			inputPhoneNum=et_input_phone_num.getText().toString();
			if (StringUtil.isBlank(inputPhoneNum)) {
				Common.showHintDialog(this, "请输入手机号");
				return false;
			}
			// A valid number has exactly 11 characters and starts with "1": a 10-character entry
			// fails, and so does an 11-character one starting with "2".
			if (inputPhoneNum.length()!=11 || !"1".equals(inputPhoneNum.substring(0, 1))) {
				Common.showHintDialog(this, Common.getDict("mobileStyleError"));
				return false;
				
		}
			
		}
		return true;
	}

	/**
	 * 功能：组装转账请求
	 */
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		// Finds the payer's name by matching the account number against the account list; if
		// several entries match the last one wins, and if none match the name stays empty.
		String payAccountName = "";
		for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
			if (map.get("account").equals(
					AccountInfo.AccountList.get(i).get("accountNo"))) {
				payAccountName = AccountInfo.AccountList.get(i).get(
						"accountName");
			}
		}
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		// The two branches fill almost the same fields and differ in message ID, in the
		// transferType value sent and in the extra TransWay field.
		if("2".equals(map.get("transferType"))){
			rbi.messageID = "KVxWoPDsfldSHlYKMKdc";
			// Records the message ID of the request being built in the shared user state.
			UserInfo.currMsgId="KVxWoPDsfldSHlYKMKdc";
			rbi.appKey = UserInfo.appKey;
			rbi.customerId = UserInfo.SSID;
			rbi.log_opType = "11";
			rbi.trxCode = trxCode;
			rbi.defaultCaType = UserInfo.defaultCaType;
			
			rbi.map.put("payAccount", map.get("account"));
			rbi.map.put("payCashFlag", "2");
			rbi.map.put("payAccountName", payAccountName);
			rbi.map.put("recAccount", map.get("et_collections_account")); // 收款账户
			rbi.map.put("recBankName", map.get("et_bank_of_deposit"));
			rbi.map.put("unionBankNo", map.get("et_bank_of_deposit_num"));
			rbi.map.put("recAccountName", map.get("et_collections_name"));

			rbi.map.put("payCurrencyType", "01");
			rbi.map.put("recCashFlag", "2");
			rbi.map.put("remark", map.get("remark"));
			rbi.map.put("transferSum", map.get("et_transfer_amount"));
			rbi.map.put("transferType", map.get("transferType"));
			rbi.map.put("usage", "0");
			rbi.map.put("businessType", "00100");
			rbi.map.put("channelType", "11");
			// chargeFee reaches map through the fee response merged in btnCheck.
			rbi.map.put("allChargeFee", map.get("chargeFee"));  //手续费

			// A non-blank number turns the SMS flag on; otherwise the flag is "0" and an empty
			// phone is sent.
			if(StringUtil.isNotBlank(inputPhoneNum)){
				
				rbi.map.put("sendMessageFlag", "1");
				rbi.map.put("mobilePhone", inputPhoneNum);  //手机号
			}else{
				
				rbi.map.put("sendMessageFlag", "0");
				rbi.map.put("mobilePhone", "");  //手机号
			}
			// The transaction type is derived from the transfer amount by Common.getTranType.
			rbi.map.put("tranType", Common.getTranType(map.get("et_transfer_amount")));
			rbi.map.put("recCurrencyType", "01");
			rbi.map.put("addPayBook", map.get("checkBox"));
			rbi.map.put("currencyType", "01");
			rbi.map.put("recAlias", map.get("recAlias")==null?"":map.get("recAlias"));
			rbi.map.put("recBankType", "1");	
			// Missing booking, alias and fee-type values are sent as empty strings rather than
			// null.
			rbi.map.put("bookingFlag", map.get("bookingFlag")==null?"":map.get("bookingFlag"));
			rbi.map.put("nextWorkDay", map.get("nextWorkDay"));
			
			String checFeeDiscount = map.get("checFeeDiscount");
			// A blank discount is normalised to an empty string.
			if(StringUtil.isBlank(checFeeDiscount)){
				checFeeDiscount="";
			}
			rbi.map.put("checFeeDiscount", checFeeDiscount);  //手续费优惠折扣 
			rbi.map.put("chargeFeeType", map.get("chargeFeeType")==null?"":map.get("chargeFeeType"));//手续费收费方式
			rbi.map.put("fixChargeFee", map.get("fixChargeFee")==null?"":map.get("fixChargeFee"));
		}else{
		
			rbi.messageID = "LleXAZjPIhgYxsLdGwOZ";
			UserInfo.currMsgId="LleXAZjPIhgYxsLdGwOZ";
			rbi.appKey = UserInfo.appKey;
			rbi.customerId = UserInfo.SSID;
			rbi.log_opType = "11";
			rbi.trxCode = trxCode;
			rbi.defaultCaType = UserInfo.defaultCaType;
			
			rbi.map.put("payAccount", map.get("account"));
			rbi.map.put("payCashFlag", "2");
			rbi.map.put("payAccountName", payAccountName);
			rbi.map.put("recAccount", map.get("et_collections_account")); // 收款账户
			rbi.map.put("recBankName", map.get("et_bank_of_deposit"));
			rbi.map.put("unionBankNo", map.get("et_bank_of_deposit_num"));
			rbi.map.put("recAccountName", map.get("et_collections_name"));

			rbi.map.put("payCurrencyType", "01");
			rbi.map.put("recCashFlag", "2");
			rbi.map.put("remark", map.get("remark"));
			rbi.map.put("transferSum", map.get("et_transfer_amount"));
			// In this branch transferType is always sent as "0", and the caller's original value
			// travels in TransWay at the end of the branch.
			rbi.map.put("transferType", "0");
			rbi.map.put("usage", "0");
			rbi.map.put("businessType", "00100");
			rbi.map.put("channelType", "11");
			rbi.map.put("allChargeFee", map.get("chargeFee"));  //手续费

			if(StringUtil.isNotBlank(inputPhoneNum)){
				
				rbi.map.put("sendMessageFlag", "1");
				rbi.map.put("mobilePhone", inputPhoneNum);  //手机号
			}else{
				
				rbi.map.put("sendMessageFlag", "0");
				rbi.map.put("mobilePhone", "");  //手机号
			}
			rbi.map.put("tranType", Common.getTranType(map.get("et_transfer_amount")));
			rbi.map.put("recCurrencyType", "01");
			rbi.map.put("addPayBook", map.get("checkBox"));
			rbi.map.put("currencyType", "01");
			rbi.map.put("recAlias", map.get("recAlias")==null?"":map.get("recAlias"));
			rbi.map.put("recBankType", "1");	
			rbi.map.put("bookingFlag", map.get("bookingFlag")==null?"":map.get("bookingFlag"));
			rbi.map.put("nextWorkDay", map.get("nextWorkDay"));
			
			String checFeeDiscount = map.get("checFeeDiscount");
			if(StringUtil.isBlank(checFeeDiscount)){
				checFeeDiscount="";
			}
			rbi.map.put("checFeeDiscount", checFeeDiscount);  //手续费优惠折扣 
			rbi.map.put("chargeFeeType", map.get("chargeFeeType")==null?"":map.get("chargeFeeType"));//手续费收费方式
			rbi.map.put("fixChargeFee", map.get("fixChargeFee")==null?"":map.get("fixChargeFee"));
			
			// Carries the original transferType, since the transferType field above is fixed to
			// "0".
			rbi.map.put("TransWay", map.get("transferType"));
			
		}
		// The loading indicator shown here is cleared in resetHandleResponse once a response map
		// arrives.
		Common.showLoading(this);
		return rbi;
	}

}
