/*
 * Confirmation screen for an inter-bank transfer: it reads the "map" extra from the starting
 * intent, shows the payer, payee and amount, and queries the server for the fee. If the fee
 * response marks the transfer as booked, it warns that processing moves to the next working day.
 * The inherited security view is set up with signed transfer data. When submitted, btnCheck
 * validates the optional phone number and merges the fee fields into map. requestWithSMSAndRing
 * builds the transfer request from map, and resetHandleResponse forwards the result to the
 * completion screen.
 */
package com.gallalin.ui.generalTransfer;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
 * 他行转账确定界面
 */
public class ActivityOtherBankTransferNext extends TransferDayLimite {

	/**
	 * Returned by getTrxCode and sent with both the fee query and the transfer request, and also
	 * fed into the signed data.
	 */
	public static String trxCode = "003006";
	/**
	 * inputPhoneNum is assigned only in btnCheck, and only when the checkbox is ticked;
	 * requestWithSMSAndRing uses it to decide whether a message is sent.
	 */
	String inputPhoneNum,handFee;
	EditText et_input_phone_num;
	CheckBox cb;
	/**
	 * Response map of the fee query; btnCheck copies it into map so chargeFee and related keys
	 * reach the transfer request.
	 */
	HashMap<String, String> handFeeMap;
	
	/**
	 * Both are captured from the fee response and written back into map before the completion
	 * screen opens.
	 */
	String nextWorkDay = "";
	String bookingFlag = "";
	/**
	 * The intent's "map" extra, used as shared mutable state: it collects fee and response fields
	 * and is passed on to the next screen.
	 */
	private HashMap<String,String> map;
	/**
	 * Kept separately because map.putAll of a response may replace the key; it is restored before
	 * forwarding and sent as TransWay.
	 */
	private String transferType = "";
	HashMap<String,String> mparams = new HashMap<String,String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_inter_bank_next);
		initView();
	}

	@Override
	public String getTrxCode() {
		return trxCode;
	}

	private void initView(){
	    setTitle("普通跨行转账");
		setBtnBack();
		setBtnTitleRight();
		requestGetFee();
		
		// The previous screen must supply a serializable "map" extra with the account, amount,
		// payee and bank keys read below.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map"); 
		transferType = map.get("transferType");
		
		TextView tv_account=(TextView)findViewById(R.id.tv_account);
		TextView tv_collection_number=(TextView)findViewById(R.id.tv_collection_number);
		TextView tv_collection_name=(TextView)findViewById(R.id.tv_collection_name);
		TextView tv_bank_of_deposit=(TextView)findViewById(R.id.tv_bank_of_deposit);
		TextView tv_order_money=(TextView)findViewById(R.id.tv_order_money);
		tv_account.setText(map.get("account"));
		tv_collection_number.setText(map.get("et_collections_account"));
		tv_collection_name.setText(map.get("et_collections_name"));
		tv_bank_of_deposit.setText(map.get("et_bank_of_deposit"));
		tv_order_money.setText(Common.amountFormat(map.get("et_transfer_amount")));
		
		et_input_phone_num = (EditText) findViewById(R.id.et_input_phone_num);
        cb = (CheckBox) findViewById(R.id.cb_internal);
		ViewUtil.setPhoneNum(cb, et_input_phone_num);
        
        //安全认证控件初始化
        mparams.put("payAccount",map.get("account"));//付款账号
        mparams.put("transferSum",map.get("et_transfer_amount"));//交易金额
        mparams.put("recAccount", map.get("et_collections_account")); //账号
        mparams.put("recAccountName",map.get("et_collections_name")); //账户姓名
        
        // The same random number goes into the signature and into initSafetyView, so the signed
        // data and the verification view match.
        String randomNo=UkeyManager.getRandomNo();//获取随机数
		String mSignData=UkeyManager.getSignData( map.get("et_collections_account"),
												  map.get("et_transfer_amount"), 
												  map.get("et_collections_name")  ,
												  AccountInfo.accountMap.get("customerId") ,
												  trxCode ,
												  randomNo);
	    initSafetyView(this, UserInfo.caType, true, false, trxCode, mSignData, randomNo, mparams);
	}
	
	/**
	 * 跨行转账手续费请求
	 */
	private void requestGetFee() {
		// Reads the intent extra itself, so it does not depend on initView having set the map
		// field first.
		HashMap<String,String>map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "OemgsauzORuelkpLApeo";//获取交易手续费
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		
		// The fee query uses transferType "2", while the transfer request itself sends "0".
		rbi.map.put("transferType", "2");//交易方式
		rbi.map.put("transferSum", map.get("et_transfer_amount"));//交易金额
		rbi.map.put("recAccount", map.get("et_collections_account"));//账号
		rbi.map.put("payAccount", map.get("account"));//付款账号
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Fields, the booking dialog and the fee label are updated only when the response
				// carries a map.
				if (responseBaseInfo.map != null) {
					handFeeMap = responseBaseInfo.map;
					nextWorkDay = handFeeMap.get("nextWorkDay");
					bookingFlag = handFeeMap.get("bookingFlag");
					String message = "尊敬的客户，您好！该笔交易已经受理，并将在下一个大额工作日"+
									 nextWorkDay+"处理，到账时间顺延，请关注交易状态。如需删除请至查询服务交易菜单操作预约指令删除。";
					// A bookingFlag of "1" means the transfer is deferred to nextWorkDay; "返回"
					// leaves the screen and "确定" only closes the dialog.
					if ("1".equals(bookingFlag)) {
						new AlertDialog.Builder(ActivityOtherBankTransferNext.this)
								.setTitle("友情提示")
								.setMessage(message)
								.setNegativeButton("返回",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												goback();
												dialog.cancel();
											}
										})
										.setPositiveButton("确定",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {  
												 dialog.cancel();
										}
							}).show();
						
					}
					TextView tv_fee = (TextView) findViewById(R.id.tv_fee);
					tv_fee.setText(Common.amountFormat(responseBaseInfo.map.get("chargeFee").toString()));
					// The loading indicator started before the request is dismissed here.
					Common.cancelLoading();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key hides the soft keyboard and navigates back, then the event is still passed
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);	
			goback();
		}	
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// An ec of "0" opens the completion screen, a login timeout prompts for login, and
		// "EBLN0052" asks the user with the em text first. Any other code shows em as a hint.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			String ec = responseBaseInfo.map.get("ec");
			if ("0" .equals(ec)) {
				//转账确认
				Intent intent = new Intent();

				// The response is merged first and the three local values are written after it, so
				// they win over any response keys with the same names.
				map.putAll(responseBaseInfo.map);
				map.put("nextWorkDay", nextWorkDay);    //下一工作日
				map.put("bookingFlag", bookingFlag); //预约转账标志
				map.put("transferType", transferType);
				intent.putExtra("map", map);
				intent.setClass(this, ActivityOtherBankTransferComplete.class);
				startActivityForResult(intent, 11);
				
			} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
				RequestManager.alertLogin(responseBaseInfo);
			} else if ("EBLN0052" .equals(ec)) {
				Intent intent = new Intent();
				
				// This path forwards map without re-writing nextWorkDay, bookingFlag or
				// transferType, and ViewUtil.startActivityByConfirm receives the em text along
				// with the intent.
				map.putAll(responseBaseInfo.map);
				intent.putExtra("map", map);
				intent.setClass(this, ActivityOtherBankTransferComplete.class);
				ViewUtil.startActivityByConfirm(responseBaseInfo.map.get("em"),this, intent);
			} else {
				Common.showHintDialog(this, responseBaseInfo.map.get("em"));
			}
		}
	}
	/**
	 * Returning false stops the submission. The phone check requires length 11 and a leading "1",
	 * so "12345678901" passes while "1234567890" fails the length test.
	 */
	@Override
	protected boolean btnCheck() {
		// 预留手机号开关
		map.put("inputPhoneNum", inputPhoneNum);
		// Copies the fee response, including chargeFee, bookingFlag and nextWorkDay, into map for
		// requestWithSMSAndRing.
		map.putAll(handFeeMap);//手续费
        if (cb.isChecked()){
        	inputPhoneNum = et_input_phone_num.getText().toString();
        	if (StringUtil.isBlank(inputPhoneNum)) {
    			Common.showHintDialog(ActivityOtherBankTransferNext.this,"请输入手机号");
    			return false;
    		} else if (inputPhoneNum.length() != 11 || !"1".equals(inputPhoneNum.substring(0, 1))) {
    			Common.showHintDialog(ActivityOtherBankTransferNext.this,Common.getDict("mobileStyleError"));
    			return false;
    		}
        }
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		String payAccountName = "";
		// Finds the payer name by matching the account number against every entry. The last match
		// wins, and the name stays "" when nothing matches.
		for (int i=0;i<AccountInfo.AccountList.size();i++) {
			if (map.get("account").equals(AccountInfo.AccountList.get(i).get("accountNo"))) {
				payAccountName = AccountInfo.AccountList.get(i).get("accountName");
			}
		}
        // 跨行转账请求
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "LleXAZjPIhgYxsLdGwOZ";
		// The same message ID is also recorded in UserInfo.currMsgId.
		UserInfo.currMsgId = "LleXAZjPIhgYxsLdGwOZ";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.map.put("payAccount", map.get("account")); 
		rbi.map.put("payCashFlag", "2"); 
		rbi.map.put("payAccountName", payAccountName); 
		rbi.map.put("recAccount", map.get("et_collections_account")); 
		rbi.map.put("recBankName", map.get("et_bank_of_deposit")); 
		rbi.map.put("unionBankNo", map.get("et_bank_of_deposit_num")); 
		rbi.map.put("recAccountName", map.get("et_collections_name")); 
		rbi.map.put("payCurrencyType", "01"); 
		rbi.map.put("recCashFlag", "2"); 
		rbi.map.put("remark", map.get("remark")); 
		rbi.map.put("transferSum", map.get("et_transfer_amount")); 
		rbi.map.put("transferType", "0"); 
		rbi.map.put("usage", "0");
		rbi.map.put("businessType", "00100"); 
		rbi.map.put("channelType", "11"); 
		// chargeFee is present in map only after btnCheck has merged handFeeMap.
		rbi.map.put("allChargeFee",map.get("chargeFee"));
		// A text message is requested only when a phone number was entered; otherwise the flag is
		// "0" and the phone is empty.
		if (StringUtil.isNotBlank(inputPhoneNum)){
			rbi.map.put("sendMessageFlag", "1"); 
			rbi.map.put("mobilePhone",inputPhoneNum); 
		} else {
			rbi.map.put("sendMessageFlag", "0"); 
			rbi.map.put("mobilePhone", ""); 
		}    
		// The tranType value is derived from the amount by Common.getTranType.
		rbi.map.put("tranType",Common.getTranType(map.get("et_transfer_amount")));
		rbi.map.put("recCurrencyType", "01"); 
		rbi.map.put("addPayBook", map.get("checkBox")); 
		rbi.map.put("currencyType", "01"); 
		// Optional keys missing from map are sent as "" rather than null.
		rbi.map.put("recAlias",map.get("recAlias") == null ? "":map.get("recAlias")); 
		rbi.map.put("recBankType", "1"); 
		rbi.map.put("bookingFlag", map.get("bookingFlag") == null ? "":map.get("bookingFlag")); 
		rbi.map.put("nextWorkDay",map.get("nextWorkDay")); 
		
		String checFeeDiscount = map.get("checFeeDiscount");
		
		//是否免手续费 
		if (StringUtil.isBlank(checFeeDiscount)) {
			checFeeDiscount = "";
		}
		rbi.map.put("checFeeDiscount",checFeeDiscount); 
		rbi.map.put("chargeFeeType", map.get("chargeFeeType") == null ? "":map.get("chargeFeeType")); 
		rbi.map.put("fixChargeFee", map.get("fixChargeFee") == null ? "":map.get("fixChargeFee")); 
		// Sends the transfer type that came with the intent, separately from the fixed
		// "transferType" of "0" above.
		rbi.map.put("TransWay",transferType);
		
		return rbi;
	}
	
	
}
