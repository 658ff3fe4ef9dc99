/*
 * Lets the user withdraw a certificate of deposit whose fields arrive as the HashMap extra "map",
 * filling a read-only summary from it. onCreate then gives the ActivitySafety superclass the
 * transaction code 011007, a Ukey signature over the account, customer id and a fresh random
 * number, and the SMS parameters. The overrides btnCheck, requestWithSMSAndRing and
 * resetHandleResponse supply the superclass with validation, the outgoing request and the handling
 * of the reply. A reply that carries a map opens ActivityCDsCancelResult with the same CD map.
 */
package com.gallalin.ui.cds.mycds;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 支取
 */
public class ActivityCDsCancel extends ActivitySafety {

	HashMap<String,String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycds_cancel);
		setTitle(getResources().getString(R.string.MY_CDS));
		// A non-blank "successFalg" extra makes the back button jump to ActivityCDsIndex instead
		// of the previous screen; onKeyDown makes the same choice.
		if(StringUtil.isBlank(getIntent().getStringExtra("successFalg"))){
			setBtnBack();
		}else{
			setBtnBackToPlace(ActivityCDsIndex.class);
		}
		setBtnTitleRight();
		// initData, the SMS parameters and the request builder all read this map, so it must be
		// set first; if the extra is missing, the next map.get throws.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		initData();
		
		//获取短信干扰参数
		HashMap<String,String> msmsParams = new HashMap<String,String>();
		// The recipient fields are set to empty strings, since this transaction names only the
		// paying account and uses the deposit balance as the amount.
		msmsParams.put("payAccount", map.get("Account"));
		msmsParams.put("transferSum", map.get("DepoBalance"));
		msmsParams.put("recAccount", "");
		msmsParams.put("recAccountName", "");
		//支取
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getCDSHSignData(map.get("Account"), AccountInfo.accountMap.get("customerId"), "011007", randomNo);
		initSafetyView(this, UserInfo.caType, false,false, "011007", mSignData, randomNo, msmsParams);
	}

	private void initData(){
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_prd_account = (TextView) findViewById(R.id.tv_prd_account);
		TextView tv_prd_code = (TextView) findViewById(R.id.tv_prd_code);
		TextView tv_prd_name = (TextView) findViewById(R.id.tv_prd_name);
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);		
		TextView tv_netpayintr = (TextView) findViewById(R.id.tv_netpayintr);
		
		tv_account.setText(map.get("Account"));
		tv_prd_account.setText(map.get("PrdAccount"));
		tv_prd_code.setText(map.get("PrdCode"));
		tv_prd_name.setText(map.get("PrdName"));
		tv_amount.setText(Common.amountFormat(map.get("DepoBalance")));
		tv_netpayintr.setText(Common.amountFormat(map.get("NetpayIntr")));
		
		this.findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the system keyboard and navigates according to "successFalg"; the event is
		// still passed to the superclass, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			if(StringUtil.isBlank(getIntent().getStringExtra("successFalg"))){
				goback();
			}else{
				goback(ActivityCDsIndex.class);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		Common.cancelLoading();
		// Loading is dismissed for any reply, but only a reply with a non-null map opens the
		// result screen; that screen gets the original CD map, not the reply.
		if(responseBaseInfo.map!=null){
			//跳转至结果页面
			Intent intent = new Intent();
			intent.putExtra("map", map);
			intent.setClass(TLApplication.currentActivity, ActivityCDsCancelResult.class);
			startActivityForResult(intent, 11);
		}
	}

	@Override
	protected boolean btnCheck() {
		// This screen has no input fields to validate, so the check always passes.
		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		// Every CD field read from the incoming map is copied into the request, so the server gets
		// the same values the detail reply supplied.
		RequestBaseInfo rbi=new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "RkMVvyOQGiLcsuWbTnYz";		// 报文ID
		rbi.appKey = UserInfo.appKey;								// 移动客户端标识
		rbi.customerId = UserInfo.SSID;						// 客户编号
		rbi.log_opType = "11";										// 动作种类
		rbi.trxCode = "011007";
		rbi.defaultCaType  = UserInfo.defaultCaType;
		rbi.map.put("Account", map.get("Account"));									//账户号码
		rbi.map.put("PrdAccIndex", map.get("PrdAccIndex"));									//期次
		rbi.map.put("PrdAccount", map.get("PrdAccount"));									//存单编号
		rbi.map.put("PrdCode", map.get("PrdCode"));									//产品编号
		rbi.map.put("PrdName", map.get("PrdName"));									//产品名称
		rbi.map.put("PrdTerm", map.get("PrdTerm"));									//产品期限
		rbi.map.put("InterestType", map.get("InterestType"));									//利率类型
		rbi.map.put("WithdInterest", map.get("WithdInterest"));									//提前支取利率
		rbi.map.put("DepoStatus", map.get("DepoStatus"));									//存单状态
		rbi.map.put("BuyDate", map.get("BuyDate"));									//认购日
		rbi.map.put("MatureDate", map.get("MatureDate"));									//到期日
		rbi.map.put("SettleIntr", map.get("SettleIntr"));									//结息利息
		rbi.map.put("PayableIntr", map.get("PayableIntr"));									//应付利息
		rbi.map.put("NetpayIntr", map.get("NetpayIntr"));									//实付利息
		rbi.map.put("NetpayPrinAndIntr", map.get("NetpayPrinAndIntr"));									//本息合计
		rbi.map.put("DepoBalance", map.get("DepoBalance"));									//存单金额
		// The loading indicator shown here is dismissed in resetHandleResponse.
		Common.showLoading(this);
		return rbi;
	}

}
