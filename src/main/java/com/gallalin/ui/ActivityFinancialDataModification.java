/*
 * Shows the customer's current risk level and leads into the questionnaire. onCreate sets the back
 * behaviour and then starts a chain of requests: checkIsClose confirms the business is open,
 * requestRiskLevel loads the customer's details and initView shows them. The evaluate button calls
 * requestQuestion, which passes the question rows to ActivityFinancialDagerLevel. When a
 * "flagLogin" extra is present, both the title back button and the hardware back key go to
 * ActivityFinancialProduct carrying that flag.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityFinancialDataModification extends ActivityBase {
	private Button btn_evaluating;
	private LinearLayout ll_financial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_data_modification);
		setTitle(getResources().getString(R.string.FINANCIAL_DAGER));
		btn_evaluating = (Button) findViewById(R.id.btn_evaluating);
		ll_financial =(LinearLayout) findViewById(R.id.ll_financial);
		// A non-blank flagLogin makes the back button open ActivityFinancialProduct with the same
		// flag instead of the default back action.
		String flagLogin = getIntent().getStringExtra("flagLogin");
		if(StringUtil.isNotBlank(flagLogin)){
			setBtnBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityFinancialDataModification.this);
					String flagLogin = getIntent().getStringExtra("flagLogin");
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivityFinancialDataModification.this, ActivityFinancialProduct.class);
					startActivity(intent);
				}
			});
		}else{
			setBtnBack();	
		}
		setBtnTitleRight();
		// Starts the request chain; the risk-level section stays unfilled until requestRiskLevel
		// succeeds.
		checkIsClose("010007");
	}
	
	/**
	 * Common.checkBusinessOpen receives ActivityFinancialProduct as the target class, and only a
	 * true result moves on to requestRiskLevel.
	 */
	public void checkIsClose(String trxCode){
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode),new IHandleResponse(){
			@Override
			public void handleResponse(
					final ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivityFinancialProduct.class;
				// A response without a map ends the chain here, so no risk-level request is made.
				if(responseBaseInfo.map ==null){
					return;
				}
				boolean isOk = Common.checkBusinessOpen(responseBaseInfo, ActivityFinancialDataModification.this, clz);
				
				if (isOk) {
					//获取风险等级信息
					requestRiskLevel();
				}
			}
		});
	}
	/**
	 * Fills the panel from the risk-level response and makes it visible; the evaluate button keeps
	 * a reference to this response's map.
	 */
	private void initView(ResponseBaseInfo responseBaseInfo) {
		ll_financial.setVisibility(View.VISIBLE);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_certificate_type = (TextView) findViewById(R.id.tv_certificate_type);
		TextView tv_certificate_num = (TextView) findViewById(R.id.tv_certificate_num);
		TextView tv_contract_date = (TextView) findViewById(R.id.tv_contract_date);
		TextView tv_dager_level = (TextView) findViewById(R.id.tv_dager_level);

		String IdType =responseBaseInfo.map.get("IdType");
		String IdCode=responseBaseInfo.map.get("IdCode");
		// OpenDate is parsed and reformatted through DateUtil before it is shown.
		String OpenDate = DateUtil.formatDate(DateUtil.parseDate(responseBaseInfo.map.get("OpenDate")));

		tv_name.setText(responseBaseInfo.map.get("ClientName"));
		tv_certificate_type.setText(Common.getBundle("financialCertType", IdType));
		// IdType "0" is shown masked through Common.IDSafeHide; other types show IdCode as
		// returned.
		if("0".equals(IdType)){
			tv_certificate_num.setText(Common.IDSafeHide(IdCode));
		}else{
			tv_certificate_num.setText(IdCode);
		}
		tv_contract_date.setText(OpenDate);
		// The RiskLevel code is turned into display text through the "level" bundle.
		tv_dager_level.setText(Common.getBundle("level",responseBaseInfo.map.get("RiskLevel")));
		btn_evaluating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String,String> map =responseBaseInfo.map;
				requestQuestion(map);
			}
		});
	}
	private void requestRiskLevel() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "jaBWbXuGDQBmclwzPuHD";
		// The same message id is also stored in UserInfo.currMsgId.
		UserInfo.currMsgId = "jaBWbXuGDQBmclwzPuHD";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType="4";
		rbi.trxCode = "010007";
		rbi.map.put("AccType", "1");
		rbi.map.put("Account","" );
		rbi.map.put("CstNo", UserInfo.SSID);
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CardNo", "");
		rbi.map.put("ClientType", "1");

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse( 
					final ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map == null) return;

				Class<?> clz = ActivityFinancialProduct.class;
				boolean isOk = Common.checkBusinessOpen(responseBaseInfo,ActivityFinancialDataModification.this, clz);
				if(isOk){
					// ec "0" shows the details. "1107" and "1203" go back with dictionary
					// messages. A login timeout goes to the login alert. Any other code goes back
					// showing the server's "em" text.
					if("0".equals(responseBaseInfo.map.get("ec"))){
						Common.cancelLoading();
						initView(responseBaseInfo);
					}else if("1107".equals(responseBaseInfo.map.get("ec"))){//未签约
						Common.cancelLoading();
						ViewUtil.goback(Common.getBundleByFilename("dictionary","financialUnsigned"), ActivityFinancialDataModification.this,ActivityFinancialProduct.class);
					}else if(RequestManager.isLoginTimeOut(responseBaseInfo)){
						RequestManager.alertLogin(responseBaseInfo);
					}else if("1203".equals(responseBaseInfo.map.get("ec"))){
						ViewUtil.goback(Common.getBundleByFilename("dictionary","financialSysClear"),TLApplication.currentActivity,ActivityFinancialProduct.class);
					}else {
						Common.cancelLoading();
						ViewUtil.goback(responseBaseInfo.map.get("em"), ActivityFinancialDataModification.this,ActivityFinancialProduct.class);
					}
				}
			}
		});
	}
	/**
	 * The response's listInfo rows become the "list" extra that ActivityFinancialDagerLevel groups
	 * into questions.
	 */
	private void requestQuestion(HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		} 
		rbi.messageID = "jSOoDDefrWhDXuFfigvT";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType="4";
		rbi.trxCode = "010007";
		rbi.map.put("ClientType", "1");
		// OffSet starts at 1, and QueryNum and PaperNo are left empty in this query.
		rbi.map.put("OffSet","1" );
		rbi.map.put("QueryNum", "");
		rbi.map.put("ClientGroup", "C");//C
		rbi.map.put("PaperType", "0");//0
		rbi.map.put("EnableFlag", "1");//1
		rbi.map.put("PaperNo", "");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(
					ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				Intent intent = new Intent();
				intent.putExtra("list", responseBaseInfo.listInfo);
				intent.setClass(ActivityFinancialDataModification.this, ActivityFinancialDagerLevel.class);
				startActivityForResult(intent, 11);
			}
		});
	}
	/**
	 * Returns true for every key, so no key reaches the default handling. Back follows the same
	 * flagLogin rule as the title back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String flagLogin = getIntent().getStringExtra("flagLogin");
			if(StringUtil.isNotBlank(flagLogin)){
				String flagLogin2= getIntent().getStringExtra("flagLogin");
				Intent intent2 = new Intent();
				intent2.putExtra("flagLogin", flagLogin2);
				intent2.setClass(ActivityFinancialDataModification.this, ActivityFinancialProduct.class);
				startActivity(intent2);
			}else{
				goback();
			}
		}
		return true;
	}
}
