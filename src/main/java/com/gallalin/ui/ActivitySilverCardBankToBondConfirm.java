/*
 * Second step of the bank-to-securities transfer. It displays the map built by the first screen,
 * asks for the login password, and sends the transfer request for trade code 004001. When the
 * reply has a map, it forwards the same map to ActivitySilverCardBankToBondComplete. The map is
 * the only state shared across the three screens, so its keys must match at each step.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivitySilverCardBankToBondConfirm extends ActivityBase
{

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_card_bank_to_bond_confirm);
		initView();
	}
	/**
	 * 页面初始化
	 */
	private void initView()
	{
		setTitle(getResources().getString(R.string.SILVER_CARD_BUSINESS_BANK_TO_BOND));
		setBtnBack();
		setBtnTitleRight();
				
		// 获取上个页面传的值
		final HashMap<String,String> map =(HashMap<String,String>)getIntent().getSerializableExtra("map");
		
		// 资金账号
		TextView tv_account= (TextView) findViewById(R.id.tv_account);
		// 证券公司名称
		TextView tv_bond_name= (TextView) findViewById(R.id.tv_bond_name);
		// 证券交易代码
		TextView tv_bond_code= (TextView) findViewById(R.id.tv_bond_code);
		// 证券账号
		TextView tv_bond_account= (TextView) findViewById(R.id.tv_bond_account);
		// 可用余额
		TextView tv_remain= (TextView) findViewById(R.id.tv_remain);
		// 币种
		TextView tv_currency= (TextView) findViewById(R.id.tv_currency);
				  // 转入金额
		TextView tv_turn_amount = (TextView) findViewById(R.id.tv_turn_amount);
		
		// toString is called on each value, so the map must hold the agreement fields plus
		// accountRemain, currency and turnAmount added by the first screen.
		tv_account.setText(map.get("accountNo").toString());
		tv_bond_name.setText(map.get("securitiesSalesName").toString());
		tv_bond_code.setText(map.get("securitiesSalesCode").toString());
		tv_bond_account.setText(map.get("securitiesSalesAccount").toString());
		tv_remain.setText(map.get("accountRemain").toString());
		tv_currency.setText(map.get("currency").toString());
		tv_turn_amount.setText(Common.amountFormat(map.get("turnAmount").toString()));
		//登录密码
		final EditText et_login_password = (EditText) findViewById(R.id.et_login_password);
		ViewUtil.EditHintGone(et_login_password);
		//提交按钮
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
			btn_confirm.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View arg0)
				{
					// The password field is cleared as soon as it is read, so a blank entry or a
					// second attempt needs retyping.
					String et_pass = et_login_password.getText().toString();
					et_login_password.setText("");
					//隐藏系统键盘
					ViewUtil.hideSysKeyboard(et_login_password, ActivitySilverCardBankToBondConfirm.this);
					// 登录密码判断
					if(StringUtil.isBlank(et_pass))
					{
						Common.showHintDialog(ActivitySilverCardBankToBondConfirm.this,"请输入密码");
					}else
					{
						// The password is stored in the map under "et_pass" so the request method
						// can read it.
						map.put("et_pass", et_pass);
						requstrBankToBondConfirmService(map);
					}
				}
			});
	}
	
	
	/**
	 * 银转证提交完成接口
	 */
	private void requstrBankToBondConfirmService(final HashMap<String,String> map)
	{
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "RkzjYjGFzeSZJbdRgigv";
		// This request takes its app key and CA type from UserInfo, unlike the query on the first
		// screen.
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.log_opType = "11";
		rbi.trxCode = "004001";

		rbi.map.put("accountNo", map.get("accountNo"));
		// Flag "1" and operationType "1" mark this as the submitting call, whereas the first
		// screen's queries use flag "0".
		rbi.map.put("flag", "1");
		// The typed password goes through Common.charsChange before it is sent.
		rbi.map.put("password", Common.charsChange(map.get("et_pass")));
		// The amount entered on the first screen is sent as transferSum.
		rbi.map.put("transferSum", map.get("turnAmount"));
		rbi.map.put("operationType", "1");
		rbi.map.put("securitiesSalesAccount", map.get("securitiesSalesAccount"));
		rbi.map.put("securitiesSalesName", map.get("securitiesSalesName"));
		rbi.map.put("securitiesSalesCode", map.get("securitiesSalesCode"));
				
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse()
		{
			public void handleResponse(ResponseBaseInfo responseBaseInfo)
			{
				// Any reply whose map is non-null dismisses the indicator and opens the completion
				// screen with the same map.
				if (responseBaseInfo.map != null)
				{
						Common.cancelLoading();
						//向下一个页面传递map
						Intent intent = new Intent();
						intent.putExtra("map", map);
						intent.setClass(ActivitySilverCardBankToBondConfirm.this, ActivitySilverCardBankToBondComplete.class);
						startActivityForResult(intent, 11);
					}
				}
		});
	}
}
