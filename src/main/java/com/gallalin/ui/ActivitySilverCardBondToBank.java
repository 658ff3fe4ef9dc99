/*
 * Runs the first step of moving money from the securities account to the bank account. After the
 * business check, it requests the transfer agreement, shows the securities and account details
 * from the reply, and collects an amount. A valid amount and the displayed currency are added to
 * the agreement reply's map, which is passed whole to ActivitySilverCardBondToBankConfirm as the
 * "map" extra. The agreement query is the same request as on the detail screen except for trade
 * code "004002".
 */
package com.gallalin.ui;

import android.content.Intent;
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

//紫金卡 证券转银行主界面
public class ActivitySilverCardBondToBank  extends ActivityBaseBussinessClode {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_card_bond_to_bank);
		setTitle(getResources().getString(R.string.SILVER_CARD_BUSINESS_BOND_TO_BANK));
		setBtnBack();
		setBtnTitleRight();	
		// Matches the trxCode set on the agreement request below.
		requestCheckBussinessClosed("004002");
	}
	
	@Override
	public void initViewafterCheck() {
		requstBankToBondTreatyQueryService();
	}

	//检测是否关闭了(签约)
	public void checkIsClose(String trxCode) {
		// Shows loading and sends the check request built by Common.getRequestBaseInfo for the
		// given trade code; a reply whose map is null ends the flow without further requests.
		Common.showLoading(ActivitySilverCardBondToBank.this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			@Override
			public void handleResponse(final ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivitySilverCardBusiness.class;
				if(responseBaseInfo.map != null) {
					// The agreement query runs only when checkBusinessOpen returns true.
					boolean isOpen = Common.checkBusinessOpen(responseBaseInfo, ActivitySilverCardBondToBank.this, clz);
					if(isOpen) {
						requstBankToBondTreatyQueryService();
					}
				}
			}
		});
	}
	//填充数据，显示UI
	private void initView(ResponseBaseInfo responseBaseInfo) {
		// This reply map later becomes the confirm screen's payload, so the four keys read here
		// travel on with it; each must be present, because toString() is called on them.
		final HashMap<String, String> map = responseBaseInfo.map;
		TextView tv_bond_name = (TextView) findViewById(R.id.tv_bond_name);
		TextView tv_bond_code = (TextView) findViewById(R.id.tv_bond_code);
		TextView tv_bond_account = (TextView) findViewById(R.id.tv_bond_account);
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		final TextView tv_currency = (TextView) findViewById(R.id.tv_currency);
		tv_bond_name.setText(map.get("securitiesSalesName").toString());
		tv_bond_code.setText(map.get("securitiesSalesCode").toString());
		tv_bond_account.setText(map.get("securitiesSalesAccount").toString());
		tv_account.setText(map.get("accountNo").toString());
		final EditText et_turn_amount = (EditText) findViewById(R.id.et_turn_amount);
	    ViewUtil.EditAmount(et_turn_amount);
	    //对温馨提示加入颜色变换功能
	    TextView tv_explain = (TextView) findViewById(R.id.tv_explain);
	    SpannableStringBuilder builder = new SpannableStringBuilder(tv_explain.getText().toString());
	    ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff0000);
	    // Colours the text red from 11 characters before the end up to, but not including, the
	    // last character; for a 30-character hint that is indices 19 to 28. The hint must be at
	    // least 11 characters long, or the start index turns negative and setSpan throws.
	    builder.setSpan(redSpan, tv_explain.getText().toString().length()-11, 
	    		tv_explain.getText().toString().length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    tv_explain.setText(builder);
		Button btn_confirm = (Button) findViewById(R.id.btn_submit);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String turnAmount = et_turn_amount.getText().toString();
				String currency = tv_currency.getText().toString();
				// The amount field is cleared before validation, so after any hint the user must
				// type the amount again.
				et_turn_amount.setText("");
				ViewUtil.hideSysKeyboard(et_turn_amount,ActivitySilverCardBondToBank.this);;
				if(StringUtil.isBlank(turnAmount)) {
					Common.showHintDialog(ActivitySilverCardBondToBank.this, "请输入金额");
				} else {
					// A null from Common.CheckAmount marks an unusable format; otherwise its
					// returned value, not the raw input, is what goes into the map.
					turnAmount = Common.CheckAmount (turnAmount);
					if(turnAmount == null) {
						Common.showHintDialog(ActivitySilverCardBondToBank.this, "金额格式不正确");
					} else {
						// currency and turnAmount are added beside the agreement fields, and this
						// map is the only extra the confirm screen receives.
						map.put("currency", currency);
						map.put("turnAmount", turnAmount);
						Intent intent = new Intent();
						intent.putExtra("map", map);
						intent.setClass(ActivitySilverCardBondToBank.this, ActivitySilverCardBondToBankConfirm.class);
						startActivityForResult(intent, 11);
					}
				}
			}
		});
	}
	
	//银行证券转帐协议信息开通查询
	private void requstBankToBondTreatyQueryService() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null) {
			rbi.map =new HashMap<String, String>();
		    }
		rbi.messageID = "rTmVdYvnwrtqQIbbrKPg";
		rbi.goSecurity = false;
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.log_opType = "4";
		rbi.trxCode= "004002";
		rbi.map.put("accountNo",AccountInfo.getSilverAccount(AccountInfo.AccountList));
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		Common.showLoading(ActivitySilverCardBondToBank.this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map!=null){
					// An ec of "0" fills the screen before loading is dismissed; any other ec
					// dismisses it and returns through ViewUtil.goback with the em message.
					if("0".equals(responseBaseInfo.map.get("ec"))){
						initView(responseBaseInfo);
						Common.cancelLoading();
					}else {
						Common.cancelLoading();
						ViewUtil.goback(responseBaseInfo.map.get("em"), ActivitySilverCardBondToBank.this, ActivitySilverCardBusiness.class);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key event is consumed; only back triggers goback().
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback();
		}
		return true;
	}
}
