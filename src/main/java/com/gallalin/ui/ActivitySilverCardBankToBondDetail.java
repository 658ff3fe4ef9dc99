/*
 * Shows the card's bank-securities transfer detail query screen. After the base class's business
 * check, it requests the transfer agreement, fills the account and securities fields from the
 * reply, and sets up a start and end date range. The check button validates the range and sends
 * the detail query, and the result list is handed to ActivitySilverCardBankToBondDetailResult. The
 * agreement reply's map is shared: the button handler writes the chosen dates into it, and the
 * detail query reads the account number and dates back out of it. Every request here shows a
 * loading indicator before it is sent.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

//紫金卡 银行证券转账明细
public class ActivitySilverCardBankToBondDetail extends ActivityBaseBussinessClode {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_card_bank_to_bond_detail);
		setTitle(getResources().getString(R.string.SILVER_CARD_DEAL_DETAIL));
		setBtnBack();
		setBtnTitleRight();
		// This trade code matches the trxCode set on both requests in this class.
		requestCheckBussinessClosed("004004");
	}
	
	@Override
	public void initViewafterCheck() {
		// Starts the agreement query; the screen's fields and the check button are filled and
		// wired only on that query's success path, so nothing on the screen is usable until it
		// succeeds.
		requstBankToBondTreatyQueryService();
	}

	//检测是否关闭了(签约)
	public void checkIsClose(String trxCode) {
		// Sends the check request built by Common.getRequestBaseInfo for the given trade code.
		// When the reply has a map and Common.checkBusinessOpen reports the business open, the
		// agreement query follows; a reply with a null map ends the flow here.
		Common.showLoading(ActivitySilverCardBankToBondDetail.this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			@Override
			public void handleResponse(final ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivitySilverCardBusiness.class;
				if(responseBaseInfo.map != null) {
					boolean isOpen = Common.checkBusinessOpen(responseBaseInfo, ActivitySilverCardBankToBondDetail.this, clz);
					if(isOpen) {
						requstBankToBondTreatyQueryService();
					}
				}
			}
		});
	}
	
	//更新UI,显示内容
	private void showTextView(ResponseBaseInfo responseBaseInfo) {
		// The agreement reply's map is kept and later changed by the click handler, so the detail
		// query sends whichever dates were picked last. Each of the four keys read below must be
		// present, since toString() is called on every value.
		final HashMap<String, String> map = responseBaseInfo.map;
		final TextView tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
		TextView tv_bond_name = (TextView) findViewById(R.id.tv_bond_name);
		TextView tv_bond_code = (TextView) findViewById(R.id.tv_bond_code);
		TextView tv_bond_amount_account = (TextView) findViewById(R.id.tv_bond_amount_account);
		tv_bank_account.setText(map.get("accountNo").toString());
		tv_bond_name.setText(map.get("securitiesSalesName").toString());
		tv_bond_code.setText(map.get("securitiesSalesCode").toString());
		tv_bond_amount_account.setText(map.get("securitiesSalesAccount").toString());
		
		//起止时间输入
		final TextView tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		final TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_start_date.setText(DateUtil.formatDate(DateUtil.getCurrentDate()));
		tv_end_date.setText(DateUtil.formatDate(DateUtil.getCurrentDate()));
		ViewUtil.setDatePickerButton(this, tv_start_date);
		ViewUtil.setDatePickerButton(this, tv_end_date);
		// Replaces the start date written above with DateUtil.addDate applied to the current date
		// and -1, after the pickers are attached; the end field keeps the current date.
		tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), -1)));
		Button btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivitySilverCardBankToBondDetail.this);
				// Dashes are stripped from the displayed dates before they are stored in the
				// shared map and compared.
				String startDate = tv_start_date.getText().toString().replaceAll("-", "");
				String endDate = tv_end_date.getText().toString().replaceAll("-", "");
				map.put("startDate", startDate);
				map.put("endDate", endDate);
				// A range whose DateUtil.getdays result is above 100 only shows a hint and sends
				// nothing; a result of exactly 100 is still sent.
				if(DateUtil.getdays(startDate, endDate) > 100) {
					Common.showHintDialog(ActivitySilverCardBankToBondDetail.this, "结束时间应在开始时间之后100天内！");
				} else {
					requestBondTransferDetailQueryService(map);
				}
			}
		});
	}
	
	//银行证券转帐协议信息开通查询
	private void requstBankToBondTreatyQueryService() {
		// Builds the agreement query; the null check covers a RequestBaseInfo that starts without
		// a map. It sends flag "0", an empty password, and the account that
		// AccountInfo.getSilverAccount picks from the stored account list.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null) {
			rbi.map =new HashMap<String, String>();
		    }
		rbi.messageID = "rTmVdYvnwrtqQIbbrKPg";
		rbi.goSecurity = false;
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.log_opType = "4";
		rbi.trxCode= "004004";
		rbi.map.put("accountNo",AccountInfo.getSilverAccount(AccountInfo.AccountList));
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		Common.showLoading(ActivitySilverCardBankToBondDetail.this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map!=null){
					// An ec of "0" counts as success, and the fields are filled before loading is
					// dismissed. Any other ec dismisses loading and leaves through ViewUtil.goback
					// with the reply's em message, targeting ActivitySilverCardBusiness.
					if("0".equals(responseBaseInfo.map.get("ec"))){
						showTextView(responseBaseInfo);
						Common.cancelLoading();
					}else {
						Common.cancelLoading();
						ViewUtil.goback(responseBaseInfo.map.get("em"), ActivitySilverCardBankToBondDetail.this, ActivitySilverCardBusiness.class);
					}
				}
			}
		});
	}
	//债券单笔转账明细查询
	private void requestBondTransferDetailQueryService(final HashMap<String, String> map) {
		// Builds the detail query from the shared map: accountNo comes from the agreement reply,
		// and beginDate and endDate come from the entries the click handler wrote. The page values
		// turnPageBeginPos "1" and turnPageShowNum "1000" are fixed, so every query asks for the
		// same page.
		RequestBaseInfo rbi = new RequestBaseInfo();
		  if(rbi.map == null) {
	        	rbi.map =new HashMap<String, String>();
	    }
		rbi.messageID = "doabDrRueZdgiphxBGUh";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode= "004004";
		rbi.map.put("accountNo", map.get("accountNo"));
		rbi.map.put("beginDate", map.get("startDate").replaceAll("-", ""));
		rbi.map.put("endDate", map.get("endDate").replaceAll("-", ""));
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("turnPageBeginPos","1");
		rbi.map.put("turnPageShowNum", "1000");
		Common.showLoading(ActivitySilverCardBankToBondDetail.this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Loading is dismissed for every reply. The result screen opens, with listInfo
				// under the "responseList" extra, only when both map and listInfo are non-null;
				// otherwise the user stays here with no message.
				Common.cancelLoading();
				if(responseBaseInfo.map != null && responseBaseInfo.listInfo != null){
					Intent intent = new Intent();
					intent.putExtra("responseList", responseBaseInfo.listInfo);
					intent.setClass(ActivitySilverCardBankToBondDetail.this, ActivitySilverCardBankToBondDetailResult.class);
					startActivityForResult(intent,11);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key code, so all key events are consumed here; only the back key
		// triggers goback().
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback();
		}
		return true;
	}
}
