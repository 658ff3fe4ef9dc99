/*
 * Confirmation step of a scanned transfer. It reads the map built by ActivityScanTransfer, shows
 * payer, receiver and amount, requests the fee, and sets up verification through initSafetyView
 * with a signature over the transfer data. Submission goes through three overrides of
 * TransferDayLimite: btnCheck validates the optional SMS phone number, requestWithSMSAndRing
 * builds the transfer request, and resetHandleResponse merges the reply into the map and opens
 * ActivityScanTransferNextComplete. The map field is shared by all of them and grows from the
 * previous page's values into the final result.
 */
package com.gallalin.ui.scan;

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
 * 扫一扫-本行转账-确认页面
 */
public class ActivityScanTransferNext extends TransferDayLimite {
	/**
	 * Values from the previous page; it also receives inputPhoneNum, handFee and the server reply
	 * before being forwarded.
	 */
	HashMap<String, String> map;
	/**
	 * Static code used by getTrxCode, every request here, and the signature data.
	 */
	public static String trxCode = "003018";
	EditText et_input_phone_num;
	CheckBox cb;
	String inputPhoneNum ;
	/**
	 * Set from chargeFee in the fee reply; it stays null until that reply arrives.
	 */
	String handFee;
	String payAccount = null;
	String amount = null;
	HashMap<String, String> mparams = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_internal_next);
		intView();
	}
	@Override
	public String getTrxCode(){
		return trxCode;
	}

	private void intView() {
		setTitle("扫一扫转账");
		setBtnBack();
		setBtnTitleRight();
		// Without the "map" extra the field stays null, and every step below reads it, so this
		// page must be opened with that extra.
		if ((HashMap<String, String>)this.getIntent().getSerializableExtra("map") != null) {
			map = (HashMap<String, String>) this.getIntent().getSerializableExtra("map");
		}
		// "account" is the paying account copied by the previous page; "transferSum" is the amount
		// as typed there.
		payAccount = map.get("account");
		amount = map.get("transferSum");
		// The fee request starts before the views are filled; its callback writes tv_fee later.
		requestGetFee(map);

		TextView tv_pay_number = (TextView) findViewById(R.id.tv_pay_number);//付款账号
		TextView tv_collection_number = (TextView) findViewById(R.id.tv_collection_number);//收款账号
		TextView tv_collection_name = (TextView) findViewById(R.id.tv_collection_name);//收款账号名称
		TextView tv_order_money = (TextView) findViewById(R.id.tv_order_money);//订单金额

		tv_pay_number.setText(map.get("account"));
		tv_collection_number.setText(map.get("recAccount"));
		tv_collection_name.setText(map.get("recAccountName"));
		tv_order_money.setText(Common.amountFormat(map.get("transferSum")));

		cb = (CheckBox) findViewById(R.id.cb_internal);
		et_input_phone_num = (EditText) findViewById(R.id.et_input_phone_num);
		ViewUtil.setPhoneNum(this,cb,et_input_phone_num);

		HashMap<String, String> smsMap = new HashMap<String, String>();
		smsMap.put("payAccount", map.get("account"));
		smsMap.put("transferSum", map.get("transferSum"));
		smsMap.put("recAccount", map.get("recAccount"));
		smsMap.put("recAccountName", map.get("recAccountName"));

		// The same random number feeds both the signature and initSafetyView, so the two refer to
		// one value.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getSignData(map.get("recAccount"), map.get("transferSum"), map.get("recAccountName"),AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		initSafetyView(this, "12", true, false, trxCode, mSignData, randomNo, smsMap);

	}
	/**
	 * 请求手续费
	 */
	private void requestGetFee(HashMap<String, String> map) {
		String transferSum = map.get("transferSum");
		String recAccount = map.get("recAccount");
		String payAccount = map.get("account");

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) rbi.map = new HashMap<String, String>();
		rbi.messageID = "zpEFXQPyosHMBlvgMORC";//当前交易requestID
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";
		// The fee query always sends transferType "0", whatever the map's transferType holds.
		rbi.map.put("transferType", "0");
		rbi.map.put("transferSum", transferSum);
		rbi.map.put("recAccount", recAccount);
		rbi.map.put("payAccount", payAccount);
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map!=null){
					// A reply without chargeFee leaves handFee null and tv_fee unchanged.
					if (responseBaseInfo.map.get("chargeFee") != null) {
						handFee = responseBaseInfo.map.get("chargeFee").toString();
						TextView tv_fee = (TextView) findViewById(R.id.tv_fee);//手续费
						tv_fee.setText(Common.amountFormat(handFee));
					}
					Common.cancelLoading();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			this.goback();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 处理转账提交返回
	 */
	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Reply keys overwrite existing keys of the same name; the completion page reads
		// orderFlowNo and chargeFee from the merged map.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			Intent intent = new Intent();
			map.putAll(responseBaseInfo.map);
			intent.putExtra("map", map);
			intent.setClass(this, ActivityScanTransferNextComplete.class);
			startActivityForResult(intent, 11);
		}
	}
	
	@Override
	protected boolean btnCheck() {
		// The map receives the current inputPhoneNum and handFee before validation runs.
		map.put("inputPhoneNum", inputPhoneNum);
		map.put("handFee", handFee);
		// A phone number is needed only when the box is checked: it must be 11 characters starting
		// with "1", so "1" followed by ten digits passes and an 11-digit number starting with "2"
		// fails.
		if(cb.isChecked()){
			inputPhoneNum = et_input_phone_num.getText().toString();
			if(StringUtil.isBlank(inputPhoneNum)){
				Common.showHintDialog(this, "请输入手机号");
				return false;
			}else if(inputPhoneNum.length()!=11||!"1".equals(inputPhoneNum.substring(0, 1))){
				Common.showHintDialog(this, Common.getDict("mobileStyleError"));
				return false;
			}
		}
		return true;
	}
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		ViewUtil.hideSysKeyboard(this);
		String payAccountName = "";
		// The paying account name is looked up in AccountList by accountNo. No match leaves it
		// empty; with several matches, the last one wins.
		for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
			if (payAccount.equals(AccountInfo.AccountList.get(i).get("accountNo"))) {
				payAccountName = AccountInfo.AccountList.get(i).get("accountName");
			}
		}
		String recAccount = map.get("recAccount");
		String recAccountName = map.get("recAccountName");
		String recAlias = map.get("recAlias");
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) rbi.map = new HashMap<String, String>();
		rbi.messageID = "IfacRkDRBBsdCAJGiNOj";//当前交易requestID
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.map.put("payAccount", payAccount);
		rbi.map.put("payAccountName", payAccountName);
		rbi.map.put("payCurrencyType", "01");
		rbi.map.put("recAccount", recAccount);
		rbi.map.put("payCashFlag", "2");
		rbi.map.put("recAccountName", recAccountName);
		rbi.map.put("remark", map.get("remark"));
		rbi.map.put("transferSum", amount);
		// The SMS flag follows inputPhoneNum: "1" with the number when it is non-blank, otherwise
		// "0" with an empty string.
		if (StringUtil.isNotBlank(inputPhoneNum)) {
			rbi.map.put("sendMessageFlag", "1");
			rbi.map.put("mobilePhone", inputPhoneNum);
		}else {
			rbi.map.put("sendMessageFlag", "0");
			rbi.map.put("mobilePhone", "");
		}
		rbi.map.put("recCurrencyType", "01");
		rbi.map.put("recCashFlag", "2");
		rbi.map.put("addPayBook", map.get("checkBox"));
		rbi.map.put("recBankType", "0");
		rbi.map.put("currencyType", "01");
		rbi.map.put("recAlias", recAlias);
		// The receiving bank fields are fixed constants, since this flow pays only into accounts
		// of the same bank.
		rbi.map.put("recBankName","浙江泰隆商业银行");
		rbi.map.put("unionBankNo","313345010019");

		// TransWay is sent only when transferType is not "2"; maps from ActivityScanTransfer carry
		// "2", so it is left out.
		if(!map.get("transferType").equals("2")){
			rbi.map.put("TransWay", map.get("transferType"));
		}

		// Loading is shown here and cancelled in resetHandleResponse when the reply has a map.
		Common.showLoading(this);
		return rbi;
	}
}
