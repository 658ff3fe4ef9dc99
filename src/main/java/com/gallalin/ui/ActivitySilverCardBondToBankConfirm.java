/*
 * Confirms a securities-to-bank transfer: it shows the details carried in the "map" extra, asks
 * for a password, and sends the transfer request with trade code "004002". On success the same
 * map, now holding the entered password, is passed to ActivitySilverCardBondToBankComplete. On a
 * failed ec the reply's em message is shown and the user stays here to retry.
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

//紫金卡 证券转银行确认页面
public class ActivitySilverCardBondToBankConfirm extends ActivityBase{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_card_bond_to_bank_confirm);
		initView();
	}
	//更新UI，储存交易数据
	private void initView() {
		setTitle(getResources().getString(R.string.SILVER_CARD_BUSINESS_BOND_TO_BANK));
		setBtnBack();
		setBtnTitleRight();
		@SuppressWarnings("unchecked")
		final HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		
		TextView tv_bond_name = (TextView) findViewById(R.id.tv_bond_name);
		TextView tv_bond_code = (TextView) findViewById(R.id.tv_bond_code);
		TextView tv_bond_account = (TextView) findViewById(R.id.tv_bond_account);
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_currency = (TextView) findViewById(R.id.tv_currency);
		TextView tv_turn_amount = (TextView) findViewById(R.id.tv_turn_amount);
		tv_bond_name.setText(map.get("securitiesSalesName").toString());
		tv_bond_code.setText(map.get("securitiesSalesCode").toString());
		tv_bond_account.setText(map.get("securitiesSalesAccount").toString());
		tv_account.setText(map.get("accountNo").toString());
		tv_currency.setText(map.get("currency").toString());
		tv_turn_amount.setText(Common.amountFormat((map.get("turnAmount").toString())));
		final EditText et_pass = (EditText) findViewById(R.id.et_login_password);
		ViewUtil.setRandomEdit(this, et_pass);
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String et_passStr = et_pass.getText().toString();
				// The password field is cleared right after it is read, so every attempt,
				// including one after a failed request, needs the password typed again.
				et_pass.setText("");
				if(StringUtil.isBlank(et_passStr)) {
					Common.showHintDialog(ActivitySilverCardBondToBankConfirm.this, "请输入密码");
				} else {
					// The raw password is stored in the map; only the copy placed in the request
					// passes through Common.charsChange.
					map.put("password", et_passStr);
					requstrBondToBankConfirmService(map);
				}
			}
		});
	}
	
	//银行证券转帐接口
	private void requstrBondToBankConfirmService(final HashMap<String, String> map) {
		// Builds the transfer request. Compared with the agreement query, it sends flag "1",
		// log_opType "11", a defaultCaType, operationType "2", and transferSum taken from
		// turnAmount, plus the three securities fields from the agreement reply.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null) {
			rbi.map =new HashMap<String, String>();
		}
		rbi.messageID = "RkzjYjGFzeSZJbdRgigv";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.trxCode= "004002";
		rbi.map.put("accountNo", map.get("accountNo"));
		rbi.map.put("flag", "1");
		rbi.map.put("password", Common.charsChange(map.get("password")));
		rbi.map.put("transferSum", map.get("turnAmount"));
		rbi.map.put("operationType", "2");
		rbi.map.put("securitiesSalesAccount", map.get("securitiesSalesAccount"));
		rbi.map.put("securitiesSalesName", map.get("securitiesSalesName"));
		rbi.map.put("securitiesSalesCode", map.get("securitiesSalesCode"));
		Common.showLoading(ActivitySilverCardBondToBankConfirm.this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// An ec of "0" dismisses loading and opens the completion screen; any other ec
				// dismisses it and shows em; a reply without a map does neither.
				if(responseBaseInfo.map != null && "0".equals(responseBaseInfo.map.get("ec"))){
					Common.cancelLoading();
					Intent intent = new Intent();
					intent.putExtra("map", map);
					intent.setClass(ActivitySilverCardBondToBankConfirm.this, ActivitySilverCardBondToBankComplete.class);
					startActivityForResult(intent,11);
				} else if (responseBaseInfo.map != null) {
					Common.cancelLoading();
					Common.showHintDialog(ActivitySilverCardBondToBankConfirm.this, responseBaseInfo.map.get("em"));
				}
			}
		});
	}
}
