/*
 * Shows the details of a pending order and asks for an account and password before the payment can
 * go on. The order number, date and amount are read from the shared CommonInfo.orderInfo map, not
 * from the intent. Each time the screen becomes visible, onStart asks the server for the merchant
 * name of the order's merchantNo. A login response whose ec is "0" fills the static UserInfo and
 * AccountInfo holders. The screen then either shows a signing hint or opens ActivityAccountChoose,
 * passing on the incoming "next" extra.
 */
package com.gallalin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleLoginResponse;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.response.ResponseLoginInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityPayLogin extends ActivityBase {
	
	
	/**
	 * Kept as a field so the login response handler can clear the password box again after the
	 * request returns.
	 */
	private EditText etPass;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_login);
		
		setTitle("支付登录");
		setBtnTitleRight();
		
		// The fields shown on screen come from CommonInfo.orderInfo, not from this extra, so that
		// map must be filled before this activity starts, as the web pages' JS bridge does.
		String orderInfo = getIntent().getStringExtra("orderInfo");
		
		showOderView(orderInfo);
		
		inPutLogin(orderInfo);
	}
	
	/**
	 * 输入账号密码登录
	 * orderInfo  订单信息
	 */
	private void inPutLogin(final String orderInfo){
		
		final EditText etAccount = (EditText) findViewById(R.id.etAccount);
		etPass = (EditText) findViewById(R.id.etPass);
		
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String account=etAccount.getText().toString();
				String pass = etPass.getText().toString();
				ViewUtil.hideSysKeyboard(etPass, ActivityPayLogin.this);
				// The password box is cleared on every click before validation, so any retry needs
				// the password typed again.
				etPass.setText("");
				// Trimming is used only for the emptiness test, so whitespace-only input counts as
				// empty while the untrimmed text is what gets sent. When both fields are empty,
				// one combined message is shown instead of two.
				if(account.trim().equals("") && pass.trim().equals(""))
				{
					Common.showHintDialog(ActivityPayLogin.this, "用户和密码不能为空");
				}else if (account.trim().equals("")) {
					Common.showHintDialog(ActivityPayLogin.this, "用户不能为空");
				} else if (pass.trim().equals("")) {
					Common.showHintDialog(ActivityPayLogin.this, "密码不能为空");
				} else {
					requestLogin(account, pass, orderInfo);
				}
				
				
			}
		});
		
		
	}
	
	/**
	 * 显示订单信息
	 * orderInfo 订单信息
	 */
	private void showOderView(String orderInfo){
		//订单号
		TextView tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
		//订单日期
		TextView tv_orderDate = (TextView) findViewById(R.id.tv_orderDate);
		//交易金额
		TextView tv_orderAmount = (TextView) findViewById(R.id.tv_orderAmount);
		
		
		// The raw "orderDate" value goes through DateUtil.parseDate and back through formatDate,
		// so it must be in a form parseDate accepts.
		String orderDate = DateUtil.formatDate(DateUtil.parseDate(CommonInfo.orderInfo.get("orderDate")));
		tv_orderNum.setText(CommonInfo.orderInfo.get("orderNo"));
		tv_orderDate.setText(orderDate);
		tv_orderAmount.setText(CommonInfo.orderInfo.get("orderAmt"));
		
	}
	
	
	/**
	 * 发起登录请求
	 */
	private void requestLogin(String userName,String password,String orderInfo){
		
		// The device IMEI is sent along with the credentials in the request map.
		String IMEI = Common.getIMEI(this);

		RequestBaseInfo requestLoginInfo = null;
		if (requestLoginInfo == null) 
		{
			requestLoginInfo = new RequestBaseInfo();
		}

		//request参数
		requestLoginInfo.messageID = "mwqPixMBHeSnlDqRyrpJ";	
		requestLoginInfo.log_opType = "13";
		requestLoginInfo.trxCode = "100001";							//交易代码
		requestLoginInfo.appKey = "";
		requestLoginInfo.map = new HashMap<String, String>();
		requestLoginInfo.map.put("userName", userName);
		// The password goes into the map only after passing through Common.charsChange; the typed
		// text itself is never put there.
		requestLoginInfo.map.put("password",Common.charsChange(password));
		requestLoginInfo.map.put("IMEI", IMEI);

		System.out.println("login==============================");
		// This loading dialog is cancelled inside the ec == "0" branch below.
		Common.showLoading(ActivityPayLogin.this);

		//发起请求
		RequestManager.getInstance().requestLoginInfo(requestLoginInfo,new IHandleLoginResponse() {			//注册响应监听器

			//请求返回
			public void handleResponse(ResponseLoginInfo responseLoginInfo) {

				// Only an ec of "0" counts as success. Because the literal comes first, a response
				// with no ec fails this test instead of throwing.
				if("0".equals(responseLoginInfo.loginMap.get("ec")))
				{
					// When loginAccount is null, arrMap stays an empty list, so AccountList is
					// never null after login and the signed-account check below sees size 0.
					ArrayList<HashMap<String,String>> arrMap=new ArrayList<HashMap<String,String>>();
					if(responseLoginInfo.loginAccount!=null){
						arrMap = responseLoginInfo.loginAccount;
					}
					UserInfo.isGoPayLogin=true;
					//保存登录信息
					UserInfo.SSID=responseLoginInfo.loginMap.get("customerId");
					UserInfo.appKey = responseLoginInfo.loginMap.get("appKey");
					UserInfo.caType = responseLoginInfo.loginMap.get("caType");
					UserInfo.defaultCaType = responseLoginInfo.loginMap.get("defaultCaType");
					// UpTokenNo keeps the raw token number, or "" when it is absent. tokenNo holds
					// display text: the "tokenNoNotice" dictionary entry when blank, otherwise the
					// prefixed label, e.g. "123" becomes "令牌编号：123".
					UserInfo.UpTokenNo = responseLoginInfo.loginMap.get("tokenNo")==null?"":responseLoginInfo.loginMap.get("tokenNo");
					UserInfo.tokenNo = StringUtil.isBlank(responseLoginInfo.loginMap.get("tokenNo"))?Common.getDict("tokenNoNotice"):"令牌编号："+responseLoginInfo.loginMap.get("tokenNo");
					UserInfo.tokenType = responseLoginInfo.loginMap.get("tokenType");
					UserInfo.IMEIFlag = responseLoginInfo.loginMap.get("IMEIFlag");
					UserInfo.customerMobile = responseLoginInfo.loginMap.get("customerMobile");
					UserInfo.clipType = responseLoginInfo.loginMap.get("clipType");
					UserInfo.KeyAlg = responseLoginInfo.loginMap.get("KeyAlg");
					UserInfo.keyNo = responseLoginInfo.loginMap.get("keyNo");
					
					
					//储存账户信息
					AccountInfo.AccountList = arrMap;
					Common.log("AccountInfo.AccountList "+AccountInfo.AccountList);
					// accountMap holds the same map object as the response's loginMap, not a copy.
					AccountInfo.accountMap = responseLoginInfo.loginMap;
					//执行其他动作,如页面跳转
					/*
					若获取的账户列表中没有任何签约的储蓄和信用卡账户，则提示签约；
					否则跳转到“账户选择页面”
					*/
					if(AccountInfo.getSignCurrentAndCreditAccountList(AccountInfo.AccountList).size()==0){
						Common.showHintDialog(ActivityPayLogin.this, "该功能需要签约用户才能使用，请通过我行柜台或者个人网银专业版办理开通！");
						Common.cancelLoading();
						etPass.setText("");
					}else{
						Common.cancelLoading();
						Intent intent =new Intent();
						// The "next" extra, such as the class name set by ActivityPhonePay, is
						// forwarded so ActivityAccountChoose receives the originating screen.
						intent.putExtra("next", getIntent().getStringExtra("next"));
						intent.setClass(ActivityPayLogin.this, ActivityAccountChoose.class);
						startActivityForResult(intent, 11);
						
					}
				}

			}
		});
		
	}
	
	
	/**
	 * 加载商户名称
	 */
	@Override
	protected void onStart() {
		// The merchant request runs before super.onStart on every start, including a return from
		// ActivityAccountChoose, so the name is fetched again each time.
		requestMerchantName(this);
		super.onStart();
	}
	
	
	
	/**
	 * 加载商户名称
	 */
	private void requestMerchantName(final Context context) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
				
		rbi.messageID = "orSMyMDHJEsCLbirTuLf";
		rbi.appKey = "1";
		// Before login, SSID is null and an empty customer id is sent.
		rbi.customerId = UserInfo.SSID == null ? "" : UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "100012";
		
		//商户号
		rbi.map.put("merchantNo", CommonInfo.orderInfo.get("merchantNo"));

		Common.showLoading(context);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// Only when the response carries a map is the name shown, stored in
						// CommonInfo.merchantName and the loading dialog cancelled.
						if (responseBaseInfo.map != null) {
							TextView tv_orderName = (TextView) findViewById(R.id.tv_orderName);
							tv_orderName.setText(responseBaseInfo.map.get("merchantName"));
							
							CommonInfo.merchantName = responseBaseInfo.map.get("merchantName");
							Common.log(CommonInfo.merchantName + "ActivityPayLogin商户名称");
							Common.cancelLoading();
						}
					}
				});
	}
	
	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back presses are consumed. Every other key returns false, reporting it unhandled,
		// without being passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		
		return false;
	}

}
