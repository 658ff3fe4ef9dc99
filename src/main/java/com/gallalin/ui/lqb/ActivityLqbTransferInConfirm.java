/*
 * Runs the confirm step of an LQB transfer-in. It reads the "map" extra from the previous screen
 * and shows its account and amount. The customer manager row appears only when isFirst is "0".
 * initData must run before initView, because it binds the views and fills map and isFirst, which
 * initView then reads. The ActivitySafety overrides check the six-character SMS code, build the
 * request, and send the reply's income dates with the amount on to ActivityLqbTransferInResult.
 */
package com.gallalin.ui.lqb;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityLqbTransferInConfirm extends ActivitySafety{
	/**
	 * Holds the previous screen's values under the keys account, amount, isFirst, OpenBranch,
	 * OpenNode and ClientManager, and every later method reads from it.
	 */
	HashMap<String, String> map;//存放数据容器
	private TextView tv_account, tv_customer_manager,tv_amount;
	private View vl_cm;
	/**
	 * Only the exact string "0" shows the customer manager row, while null or any other value
	 * hides it.
	 */
	private String isFirst;
	private TableRow tr_cm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_transfer_in_confirm);
		setTitle(getResources().getString(R.string.LQB_IN));
		setBtnBack();
		setBtnTitleRight();
		initData();
		initView();
	}

	//初始化数据
	private void initData(){
		tv_account=(TextView)findViewById(R.id.tv_account);
		tv_customer_manager = (TextView) findViewById(R.id.tv_customer_manager);
		tv_amount=(TextView)findViewById(R.id.tv_amount);
		vl_cm = (View) findViewById(R.id.vl_cm);
		tr_cm = (TableRow) findViewById(R.id.tr_cm);
		
		// The previous screen must put a HashMap under "map"; if it is missing, map is null and
		// the next line throws.
		map=(HashMap<String, String>) getIntent().getSerializableExtra("map");	
		isFirst = map.get("isFirst");


		// The receiving account fields are sent blank, while the pay account and sum are copied
		// from map for initSafetyView.
		HashMap<String,String> msmsParams= new HashMap<String,String>();
		msmsParams.put("recAccount","");
		msmsParams.put("recAccountName","");

		msmsParams.put("payAccount",map.get("account"));
		msmsParams.put("transferSum",map.get("amount"));
		// The signing data and random number are passed as empty strings here, whereas the
		// transfer-out confirm screen signs before this call.
		initSafetyView(this,"12",false,false,"012401","","",msmsParams);
		//调用父类方法，接收输入的短信或响铃指令

	}

	private void initView(){
		tv_account.setText(map.get("account"));
		tv_amount.setText(map.get("amount"));

		
		// The constant comes first in equals, so a null isFirst falls into the hiding branch
		// instead of throwing.
		if("0".equals(isFirst)){
			vl_cm.setVisibility(View.VISIBLE);
			tr_cm.setVisibility(View.VISIBLE);
			tv_customer_manager.setText(map.get("ClientManager"));
		}else{
			vl_cm.setVisibility(View.GONE);
			tr_cm.setVisibility(View.GONE);
		}
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		Common.cancelLoading();
		Intent intent=new Intent();
		
		HashMap<String, String> mapResult=new HashMap<String, String>();
		mapResult.put("amount", map.get("amount"));
		// Reply values are copied as they are, and a missing key puts null into mapResult for the
		// result screen to format.
		mapResult.put("IncomeDate", responseBaseInfo.map.get("IncomeDate"));
		mapResult.put("IncomeRecDate", responseBaseInfo.map.get("IncomeRecDate"));
		mapResult.put("IncomeWeek", responseBaseInfo.map.get("IncomeWeek"));
		mapResult.put("IncomeRecWeek", responseBaseInfo.map.get("IncomeRecWeek"));
		intent.putExtra("mapResult",mapResult);
		intent.setClass(this, ActivityLqbTransferInResult.class);
		startActivity(intent);
	}

	@Override
	protected boolean btnCheck() {
		boolean checked=false;
		// The checks run in order: a blank code gets one hint, any length other than 6 characters
		// gets another, and only input that passes both returns true.
		if(StringUtil.isBlank(et_pass.getText().toString())){
			Common.showHintDialog(ActivityLqbTransferInConfirm.this, "请输入短信密码");
		}
		else if(et_pass.getText().length()!=6){
			Common.showHintDialog(ActivityLqbTransferInConfirm.this, "验证码长度不正确，请输入长度为6位的数字串！");
		}
		else{
			checked=true;
		}
		return checked;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// This keeps a map the constructor may already have created and only allocates one when it
		// is null.
		if (rbi.map==null) {
			rbi.map=new HashMap<String, String>();
		}
		rbi.messageID = "ILBsvCAUFnuyuqSvdYgK";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey=UserInfo.appKey;
		rbi.trxCode = "012401";
		rbi.log_opType = "11";
		
		rbi.map.put("BankAcc", map.get("account"));
		rbi.map.put("Amt", map.get("amount"));
		rbi.map.put("OpenBranch",map.get("OpenBranch"));
		rbi.map.put("OpenNode",map.get("OpenNode"));
		rbi.map.put("PrdCode",CommonInfo.PrdCode);
		rbi.map.put("TACode",CommonInfo.TACode);
		// ClientManager is sent even when its row is hidden, in which case it may be null.
		rbi.map.put("ClientManager",map.get("ClientManager"));
		
		return rbi;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The keyboard of TLApplication.currentActivity is hidden before goback, and
			// super.onKeyDown still runs afterwards.
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
