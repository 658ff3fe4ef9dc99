/*
 * Runs the first step of a bank-to-securities transfer from the silver-card account. Once the
 * business check for trade code 004001 allows it, an agreement query fills the form from its
 * reply, and a second request then fetches the usable balance. The loading indicator stays up from
 * the agreement query until the balance reply arrives. On submit, the entered amount, the balance
 * and the currency are added to the reply's map. That map then goes to
 * ActivitySilverCardBankToBondConfirm.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivitySilverCardBankToBond extends ActivityBaseBussinessClode
{
	/**
	 * Usable balance from the balance reply, shown on screen and copied into the map on submit; it
	 * stays "" until that reply arrives.
	 */
	String accountRemain = "";
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_card_bank_to_bond);
		setTitle(getResources().getString(R.string.SILVER_CARD_BUSINESS_BANK_TO_BOND));
		setBtnBack();
		setBtnTitleRight();
		// Per its own comment, initViewafterCheck below holds the step to run after this check for
		// trade code 004001.
		requestCheckBussinessClosed("004001");
	}

	/**
	 *  判断业务是否关闭之后的操作
	 */
	@Override
	public void initViewafterCheck() 
	{
		// Starts the agreement query, which in turn builds the form and requests the balance.
		requstBankToBondTreatyQueryService();
	}
	
	/**
	 * Makes its own status request for trxCode after showing the loading indicator; a reply whose
	 * map is null leads to no further step.
	 */
	@SuppressWarnings("unused")
	public void checkIsClose(final String trxCode)    
	{
		Common.showLoading(this);
		RequestBaseInfo requestBaseInfo = Common.getRequestBaseInfo(trxCode);
		RequestManager.getInstance().requestBaseInfo(requestBaseInfo, new IHandleResponse()
		{			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) 
			{
				// The screen handed to checkBusinessOpen; the agreement query runs only when
				// that call returns true.
				Class<?> clz = ActivitySilverCardBusiness.class;
				if (responseBaseInfo.map != null)
				{			
					if(Common.checkBusinessOpen(responseBaseInfo, ActivitySilverCardBankToBond.this, clz))	
					{
					   requstBankToBondTreatyQueryService();
					}
				}
			};
		});
	}

	/**
	 * 页面初始化
	 */
	private void initView(ResponseBaseInfo responseBaseInfo)
	{
		// The reply's own map is kept and later extended with the amount, balance and currency, so
		// every key read here also travels to the confirm screen.
		final HashMap<String,String> map = responseBaseInfo.map;
	
		// 资金账号
		TextView tv_account= (TextView) findViewById(R.id.tv_account);
		// 证券公司名称
		TextView tv_bond_name= (TextView) findViewById(R.id.tv_bond_name);
		// 证券交易代码
		TextView tv_bond_code= (TextView) findViewById(R.id.tv_bond_code);
		// 证券账号
		TextView tv_bond_account= (TextView) findViewById(R.id.tv_bond_account);
		// 币种
		TextView tv_currency= (TextView) findViewById(R.id.tv_currency);
		
		// toString is called on each value, so the reply must carry accountNo,
		// securitiesSalesName, securitiesSalesCode and securitiesSalesAccount.
		tv_account.setText(map.get("accountNo").toString());
		tv_bond_name.setText(map.get("securitiesSalesName").toString());
		tv_bond_code.setText(map.get("securitiesSalesCode").toString());
		tv_bond_account.setText(map.get("securitiesSalesAccount").toString());
		// The currency is fixed to RMB here and stored under the same text on submit.
		tv_currency.setText("人民币");
		// 转入金额
		final EditText et_turn_amount = (EditText) findViewById(R.id.et_turn_amount);
		ViewUtil.EditAmount(et_turn_amount);
		// 进行友情提示时设置提醒的字体颜色
		TextView tv_explain = (TextView) findViewById(R.id.tv_explain);
		SpannableStringBuilder builder = new SpannableStringBuilder(tv_explain.getText().toString());
		// The span runs from length-11 up to, but not including, length-1. For a 30-character hint
		// that is indices 19 to 28, so the last character stays uncoloured. The hint text must be
		// at least 11 characters long for the range to be valid.
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		//改变指定内容的字体颜色
		builder.setSpan(redSpan, tv_explain.getText().toString().length() - 11, tv_explain.getText().toString().length()-1, 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_explain.setText(builder);
		//提交按钮
		Button btn_confirm = (Button) findViewById(R.id.btn_submit);
			btn_confirm.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View arg0)
				{		
					// The field is cleared as soon as it is read, so an amount that fails
					// validation must be typed again.
					String turnAmount = et_turn_amount.getText().toString();
					et_turn_amount.setText("");
					//隐藏系统键盘
					ViewUtil.hideSysKeyboard(et_turn_amount, ActivitySilverCardBankToBond.this);
					// 转入金额判断
					if(StringUtil.isBlank(turnAmount))
					{
						Common.showHintDialog(ActivitySilverCardBankToBond.this,"请输入金额");
					}else
					{
						// CheckAmount returns the amount to use, or null when the format is
						// rejected.
						turnAmount = Common.CheckAmount(turnAmount);
						if (turnAmount == null)
						{
							Common.showHintDialog(ActivitySilverCardBankToBond.this, "金额格式不正确");
						} else
						{
							map.put("turnAmount", turnAmount);
							// If the balance reply has not come back yet, "" is stored here.
							map.put("accountRemain", accountRemain);
							map.put("currency", "人民币");
							
							Intent intent = new Intent();
							intent.putExtra("map", map);
							intent.setClass(ActivitySilverCardBankToBond.this, ActivitySilverCardBankToBondConfirm.class);
							// Opens the confirm screen with the extended map, using request code
							// 11.
							startActivityForResult(intent, 11);
						}
					}
				}
			});
	}

	/**
	 * 银转证协议查询
	 */
	private void requstBankToBondTreatyQueryService()
	{
		// Makes sure the request has a parameter map before the puts below.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}
		//设置接口名称、交易类型、服务代码等
		rbi.messageID = "rTmVdYvnwrtqQIbbrKPg";
		rbi.goSecurity = false;
		rbi.customerId = UserInfo.SSID;
		// The app key comes from AccountInfo.accountMap here, while the confirm request takes
		// UserInfo.appKey.
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.log_opType = "4";
		rbi.trxCode = "004001";
		
		// Queries the silver account with flag "0" and an empty password.
		rbi.map.put("accountNo", AccountInfo.getSilverAccount(AccountInfo.AccountList));
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		//请求服务器端
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse()
		{
			public void handleResponse(ResponseBaseInfo responseBaseInfo)
			{
				//错误码为0，请求成功；否则，显示从服务器端获取的错误信息
				if(responseBaseInfo.map != null)
				{
					// An ec of "0" means success; any other value shows the server message from
					// "em".
					if ("0".equals(responseBaseInfo.map.get("ec")))
					{
						   // The form is filled first and the loading indicator is left showing.
						   // The balance request, made with the account number from the reply,
						   // dismisses it.
						   initView(responseBaseInfo);
						   requestAccountRemain(responseBaseInfo.map.get("accountNo"));
					} else 
					{
						// The indicator is dismissed before the dialog, and confirming the dialog
						// leaves the screen.
						Common.cancelLoading();
						Common.showOneBtnDialog(ActivitySilverCardBankToBond.this, responseBaseInfo.map.get("em"), new Common.onSubmitClickListener() 
						{
							public void onSubmitClick() 
							{
								goback();
							}
						});
					}
				} 
			};
		});

	}
	/**
	 * 查询账户可用余额
	 */
	private void requestAccountRemain(String accountNo)
	{
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}
		// Balance query for the given account, with currency type "01" and cash flag "2".
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "004001";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse()
		{
			public void handleResponse(ResponseBaseInfo responseBaseInfo)
			{
				if (responseBaseInfo.map != null)
				{
					//显示可用余额
					accountRemain = responseBaseInfo.map.get("usableBalance");
					// The balance is stored for the submit step and shown. The loading indicator
					// started by the agreement query is dismissed only here.
					TextView tv_remain = (TextView) findViewById(R.id.tv_remain); 
					tv_remain.setText(accountRemain);
					Common.cancelLoading();
				}
			}
		});
	}

	/**
	 * Back goes through goback. Every key returns true, so no key falls through to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goback();
		}

		return true;
	}
}
