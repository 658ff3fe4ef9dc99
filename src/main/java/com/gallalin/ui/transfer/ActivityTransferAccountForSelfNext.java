/*
 * Confirmation step of a transfer between the user's own accounts, built on TransferDayLimite.
 * initView reads the transfer map from the Intent and shows the payer, payee and amount. It then
 * builds signing data with a fresh random number and passes it, with mparams, to initSafetyView.
 * The overridden hooks supply the rest: btnCheck accepts unconditionally, and
 * requestWithSMSAndRing builds the transfer request. resetHandleResponse merges the server reply
 * into the map and opens ActivityTransferAccountForSelfComplete. Account names are looked up in
 * the shared AccountInfo data.
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.TransferDayLimite;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 自主转账下一步
 */
public class ActivityTransferAccountForSelfNext extends TransferDayLimite
{
	private HashMap<String, String> map;
	private String recAccount;
	/**
	 * Returned by getTrxCode and also used in the signing source. Every channel branch of
	 * requestWithSMSAndRing copies it into the request.
	 */
	private String trxCode = "003013";
	/**
	 * Stays empty when reAccount matches no entry in AccountInfo.AccountList. It then goes empty
	 * into the signing data and the channel "0" request.
	 */
	private String recAccountName = "";//收款户名
	String handFee;
	
	/**
	 * Parameters passed to the security view together with the signing data and random number.
	 */
	HashMap<String, String> mparams = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_for_self_next);
		initView();//刷新安全工具
	}

	@Override
	public String getTrxCode() {
		return trxCode;
	}
	
	private void initView()
	{
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_PHONE_FOR_SELF));
		setBtnBack();
		setBtnTitleRight();
		map = (HashMap<String, String>)getIntent().getSerializableExtra("map");
		// reAccount must be present in the map, since equals is called on it in the loop below.
		recAccount =  map.get("reAccount");
		//通过AccountInfo,查询持卡人姓名
		for (int i = 0; i < AccountInfo.AccountList.size(); i++)
		{
			// The loop does not break, so if two entries share the same accountNo, the last one
			// wins.
			if(recAccount.equals(AccountInfo.AccountList.get(i).get("accountNo"))){
				recAccountName = AccountInfo.AccountList.get(i).get("accountName");
			}
		}
		
		TextView tv_choose_account = (TextView)findViewById(R.id.tv_choose_account);
		TextView tv_collection_account = (TextView)findViewById(R.id.tv_collection_account);
		TextView tv_transfer_amount = (TextView)findViewById(R.id.tv_transfer_amount);
		
		tv_choose_account.setText(map.get("payAccount"));
		tv_collection_account.setText(map.get("reAccount"));
		tv_transfer_amount.setText(Common.amountFormat(map.get("amount")));

		// *******安全工具**************
		mparams.put("payAccount", map.get("payAccount")); // 转出账户
		mparams.put("transferSum", map.get("amount")); // 金额
		mparams.put("recAccount", map.get("reAccount")); // 收款卡号
		// This takes the customer's name from accountMap, not the recAccountName found by the
		// lookup above.
		mparams.put("recAccountName", AccountInfo.accountMap.get("customerNameCN")); //账户名称
		
		// The same randomNo has to go into both getSignData and initSafetyView, so it is generated
		// once and reused.
		String randomNo = UkeyManager.getRandomNo();
		// 签名原文
		String mSignData = UkeyManager.getSignData(map.get("reAccount"), map.get("amount"), recAccountName,
				AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
		
		// 动态口令界面
		initSafetyView(ActivityTransferAccountForSelfNext.this, UserInfo.caType, true, false, trxCode, mSignData,
				randomNo, mparams);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		// After handling back, the event is still passed on to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo)
	{
		if(responseBaseInfo.map!=null)
		{
			Common.cancelLoading();
			Intent intent = new Intent();
			// putAll lets reply keys overwrite same-named input keys. It is also how keys that
			// only the completion screen reads, such as orderFlowNo, can enter the map passed on
			// below.
			map.putAll(responseBaseInfo.map);
			intent.putExtra("map", map);
			intent.setClass(ActivityTransferAccountForSelfNext.this, ActivityTransferAccountForSelfComplete.class);
			startActivityForResult(intent, 11);
		}
	}

	@Override
	protected boolean btnCheck()
	{

		// No extra checks are made on this screen before submitting.
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing()
	{
		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created only if the constructor left it null, so the put calls below always
		// have a map to write to.
		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}
		String payAccountName = "";
		// The channel value picks the message ID and field layout. For an unknown or missing
		// channel, no branch runs and the request is returned with only an empty map.
		if ("0".equals(map.get("channel")))
		{
			rbi.messageID = "IfacRkDRBBsdCAJGiNOj";
			rbi.appKey = UserInfo.appKey;
			rbi.customerId = UserInfo.SSID;
			rbi.log_opType = "11"; // 日志操作类型
			rbi.trxCode = trxCode; // 交易代码
			rbi.defaultCaType = UserInfo.defaultCaType;
			
			//转出账号名称
			String payAccount = map.get("payAccount");
			for (int i = 0; i < AccountInfo.AccountList.size(); i++)
			{
				if(payAccount.equals(AccountInfo.AccountList.get(i).get("accountNo"))){
					payAccountName = AccountInfo.AccountList.get(i).get("accountName");
				}
			}

			String amount = map.get("amount");
			String recAlias = map.get("recAlias");
			
			rbi.map.put("payAccount", payAccount);
			rbi.map.put("payAccountName", payAccountName);
			rbi.map.put("payCurrencyType", "01");
			rbi.map.put("recAccount",recAccount);
			rbi.map.put("payCashFlag", "2");
			rbi.map.put("recAccountName", recAccountName);
			rbi.map.put("remark", map.get("remark"));
			rbi.map.put("transferSum", amount);
			rbi.map.put("sendMessageFlag", "0");
			rbi.map.put("mobilePhone","");
			rbi.map.put("recCurrencyType", "01");
			rbi.map.put("recCashFlag", "2");
			rbi.map.put("addPayBook", "0");
			rbi.map.put("recBankType", "0");
			rbi.map.put("currencyType", "01");//币种
			rbi.map.put("recAlias",recAlias);
			rbi.map.put("recBankName", "浙江泰隆商业银行");
			rbi.map.put("unionBankNo", "313345010019");
			
		}
		else if("1".equals(map.get("channel")))
		{
			// Channel "1" takes the payee name from the map's sdtkAccountName instead of a lookup,
			// and it sends an empty chargeFee.
			rbi.messageID = "ypZpnuSFEPGnQZSHtPtB";
			rbi.defaultCaType = UserInfo.defaultCaType;
			rbi.appKey = UserInfo.appKey;
			rbi.customerId = UserInfo.SSID;
			rbi.log_opType = "11";// 日志操作类型
			rbi.trxCode = trxCode;// 交易代码
			rbi.map.put("payAccount",map.get("payAccount"));//转出账号
			rbi.map.put("payAccountName",Common.getAccountNameByNo(map.get("payAccount")));//转出账号名称
			rbi.map.put("payCurrencyType", "01");//转出账号币种
			rbi.map.put("payCashFlag", "2");// 账号钞汇标志:1-钞 2-汇
			rbi.map.put("recAccount",map.get("reAccount"));//转入账号
			rbi.map.put("recAccountName",map.get("sdtkAccountName"));//转入账户名称
			rbi.map.put("recCurrencyType", "01");//收款账号币种
			rbi.map.put("recCashFlag", "2");// 转入账号钞汇标志:1-钞 2-汇
			rbi.map.put("transferSum",map.get("amount"));//金额
			rbi.map.put("remark",map.get("remark"));//摘要
			rbi.map.put("chargeFee", "");// 客户手续费
		}
		else if("2".equals(map.get("channel")))
		{
			// Channel "2" sends a different set of keys: the payer goes under
			// accountNo/accountName, and a single flag replaces the separate pay and receive cash
			// flags.
			rbi.messageID = "sEGPyYOrWPuJVVbGzvcQ";
			rbi.appKey = UserInfo.appKey;
			rbi.customerId = UserInfo.SSID;
			rbi.log_opType = "11";// 日志操作类型
			rbi.trxCode = trxCode;// 交易代码
			rbi.defaultCaType = UserInfo.defaultCaType;
			String payAccount = map.get("payAccount");
			String in_account = map.get("reAccount");
			String account_name = Common.getAccountNameByNo(map.get("reAccount"));
			String back_amount = map.get("amount");
			String recOpenBank = "浙江泰隆商业银行";
			
			//转出账号名称
			for (int i = 0; i < AccountInfo.AccountList.size(); i++)
			{
				if(payAccount.equals(AccountInfo.AccountList.get(i).get("accountNo"))){
					payAccountName = AccountInfo.AccountList.get(i).get("accountName");
				}
			}
			
			rbi.map.put("accountNo", payAccount);
			rbi.map.put("accountName", payAccountName);
			rbi.map.put("recAccount", in_account);
			rbi.map.put("recAccountName",account_name);
			rbi.map.put("recOpenBank", recOpenBank);
			rbi.map.put("transferSum", back_amount);
			rbi.map.put("flag", "2");// 汇钞标志
			rbi.map.put("currencyType", "01");//币种
		}
		else if("3".equals(map.get("channel")))
		{
			// Channel "3" uses the same message ID as channel "1", but it resolves the payee name
			// with getAccountNameByNo, sends an empty remark, and adds several empty booking and
			// fee fields.
			rbi.messageID = "ypZpnuSFEPGnQZSHtPtB";
			rbi.trxCode = trxCode; // 交易代码
			rbi.map.put("chargeFee", "");//客户手续费
			rbi.defaultCaType = UserInfo.defaultCaType;
			rbi.appKey = UserInfo.appKey;
			rbi.customerId = UserInfo.SSID;
			rbi.log_opType = "11";// 日志操作类型
			rbi.map.put("payAccount",map.get("payAccount"));//转出账号
			rbi.map.put("payAccountName",Common.getAccountNameByNo(map.get("payAccount")));//转出账号名称
			rbi.map.put("payCurrencyType", "01");//转出账号币种
			rbi.map.put("payCashFlag", "2");// 账号钞汇标志:1-钞 2-汇
			rbi.map.put("recAccount",map.get("reAccount"));//转入账号
			rbi.map.put("recAccountName",Common.getAccountNameByNo(map.get("reAccount")));//转入账户名称
			rbi.map.put("recCurrencyType", "01");//收款账号币种
			rbi.map.put("recCashFlag", "2");// 转入账号钞汇标志:1-钞 2-汇
			rbi.map.put("transferSum",map.get("amount"));//金额
			rbi.map.put("remark","");//摘要
			rbi.map.put("bookingFlag","");
			rbi.map.put("nextWorkDay", "");
			rbi.map.put("checFeeDiscount","");
			rbi.map.put("chargeFeeType", "");
			rbi.map.put("fixChargeFee", "");
		}
		// The loading indicator is shown whatever the channel. resetHandleResponse cancels it only
		// when the reply has a map.
		Common.showLoading(ActivityTransferAccountForSelfNext.this);
		return rbi;
	}

}
