/*
 * Lets the user pick one of their payment accounts for a pending order and confirm payment with
 * it. initView reads the account list and the order from shared static info, shows login
 * statistics, preselects the first account and requests its balance. The balance response then
 * requests the merchant name, and choosing another account in the popup repeats both requests. The
 * confirm button checks the balance against the order amount and the user's certificate type, then
 * sends the order for confirmation; a successful response opens ActivityPayAccountConfirm. With no
 * eligible account, the list is hidden and a confirmation screen is started instead.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityAccountChoose extends ActivityBase {
	/**
	 * Returns true for every key, so back and all other keys are consumed and never close this
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	private TextView tv_available;
	private TextView tv_orderAmount;
	private TextView tv_orderName;
	String	accountNo;
String caType;
String	loginflag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_choose);
		loginflag =getIntent().getStringExtra("loginFlag");	 
		
		setBtnTitleRight();
		// Hides the static tab bar that AbsActivityGroup set, so the group must have been created
		// first.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		setTitle("支付账号选择");
		initView();
	}

	
	private void initView() {
		ArrayList<String> accountListThree = AccountInfo.getSignCurrentAndCreditAccountListThree(AccountInfo.AccountList);
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_account_choose);
		// On an empty or null list, clears the session id for a go-pay login, hands off to a
		// confirmation screen and skips all further setup.
		if(accountListThree == null || accountListThree.size() == 0) {
			linearLayout.setVisibility(View.GONE);
			
			if(UserInfo.isGoPayLogin){
				UserInfo.SSID="";
			}

			ViewUtil.startActivityByConfirm(Common.getDict("payAccountChoose"), this,ViewUtil.getIntent(this));
			return;
		}
		linearLayout.setVisibility(View.VISIBLE);
		/*记录次数*/
		String tv_countStr = "这是您第"+AccountInfo.accountMap.get("customerLogonCount").toString()+"次成功登录本系统";
        /* last_login_time 上次登录时间*/
		String time = AccountInfo.accountMap.get("customerLastLogon");
		String timer ;
		// A blank last-logon value leaves only the label. Otherwise the 14-digit compact timestamp
		// is rewritten with dashes and colons.
		if(StringUtil.isNotBlank(time)){
			timer = DateUtil.formatDate(DateUtil.parseDate(time,"yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");
		}else{
			timer = "";
		}
		
		String tv_timeStr = "上次登录时间："+timer;
		TextView tv_LoginNum = (TextView) findViewById(R.id.tv_LoginNum);
		TextView tv_LoginTime = (TextView) findViewById(R.id.tv_LoginTime);
		tv_available = (TextView) findViewById(R.id.tv_remain);
		tv_orderName = (TextView) findViewById(R.id.tv_orderName);
		
		SpannableStringBuilder ssb1 = new SpannableStringBuilder(tv_countStr);
		// Index 4 is just after "第", and the first "次" follows the count, so only the number is
		// coloured. For example, a count of 12 colours characters 4 to 5 of "这是您第12次...".
		ssb1.setSpan(new ForegroundColorSpan(getResources().getColor(R.drawable.orange)), 4, tv_countStr.indexOf("次"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		SpannableStringBuilder ssb2 = new SpannableStringBuilder(tv_timeStr);
		// The label "上次登录时间：" is seven characters long, so the span covers the time that follows
		// it.
		ssb2.setSpan(new ForegroundColorSpan(getResources().getColor(R.drawable.orange)), 7, tv_timeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_LoginNum.setText(ssb1);
		tv_LoginTime.setText(ssb2);

 		TextView tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
 		tv_orderAmount = (TextView) findViewById(R.id.tv_orderAmount);
		tv_orderNo.setText(CommonInfo.orderInfo.get("orderNo"));
		 String paymaney  = CommonInfo.orderInfo.get("orderAmt");
		 
		tv_orderAmount.setText(paymaney);
 
		final TextView spAccount = (TextView) findViewById(R.id.spAccount);		
		// The first account is shown and queried by default; its balance fills tv_available
		// asynchronously.
		accountNo = accountListThree.get(0);
		spAccount.setText(accountNo);
		requestAccountRemain(accountNo);
	
		initPopWindow(this, getString(R.string.PROMPT_CHANGE_PAY_ACCOUNT), 0, accountListThree, new ActivityBase.onItemClick() {
			public void onItemClickListener(String data, int position) {
				spAccount.setText(data);
				accountNo = data;
				
				requestAccountRemain(accountNo);
			}
		});		
		spAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);			
			}
		});

		Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The balance text stays empty until the first balance response arrives, so taps
				// before then are ignored.
				if(tv_available.getText().toString().trim().equals("")||tv_orderAmount.getText().toString().trim().equals("")){
					return;
				}
				String cardmaney  = tv_available.getText().toString();
				String paymaney  = tv_orderAmount.getText().toString();				
				// Commas are stripped and both values are rounded to two places, half-up, before
				// comparing. For example, a balance of "1,200.00" and an amount of "1500" give
				// 1200.0 < 1500.0, so the shortage dialog is shown.
				double cardmaney1= Double.parseDouble(cardmaney.replaceAll(",", ""));
				BigDecimal bd1=new BigDecimal(cardmaney1);
				double cardmaney2 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				double paymaney1= Double.parseDouble(paymaney.replaceAll(",", ""));
				BigDecimal bd2=new BigDecimal(paymaney1);
				double paymaney2 = bd2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				if(paymaney2>cardmaney2){
					Common.showHintDialog(ActivityAccountChoose.this, "可用余额不足！");
					return;
				}
				
				caType = UserInfo.caType;
				// A blank or "00" certificate type blocks payment, with a hint shown on the
				// application's current activity.
				if("00".equals(caType)||StringUtil.isBlank(caType)) {
					Common.showHintDialog(TLApplication.currentActivity, getResources().getString(R.string.USER_NO_SAFEATTESTATION));
					return;
				}
				requestConfirmMsg(CommonInfo.orderInfo);
			}
		});
	}
	
	/**
	 * Sends the seven order fields from map together with the user's session and certificate type.
	 * On a non-null response map, it stores the chosen account in the shared order info and opens
	 * the confirm screen with request code 11, forwarding "next" and any non-blank loginFlag. A
	 * null response map only dismisses the loading dialog.
	 */
	private void requestConfirmMsg(HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map==null){
			rbi.map =new HashMap<String, String>();
		}
		rbi.messageID = "KRFPRDXKtvRADnLpJvlw";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		// log日志需要的操作类型
		rbi.log_opType = "11";
		rbi.trxCode = "100006";
		rbi.defaultCaType=UserInfo.defaultCaType;
		rbi.map.put("merchantNo", map.get("merchantNo"));
		rbi.map.put("orderNo", map.get("orderNo"));
		rbi.map.put("orderAmt", map.get("orderAmt"));
		rbi.map.put("orderDate", map.get("orderDate"));
		rbi.map.put("orderTime", map.get("orderTime"));
		rbi.map.put("currencyType",map.get("currencyType"));
		rbi.map.put("merSignMsg", map.get("merSignMsg"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse(){
				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					Common.cancelLoading();
					if (responseBaseInfo.map != null) {
					Intent intent = new Intent();
					if(StringUtil.isNotBlank(loginflag)){
						intent.putExtra("loginFlag", loginflag);
					}
						intent.putExtra("next", getIntent().getStringExtra("next"));

						CommonInfo.orderInfo.put("accountNo", accountNo);
						intent.setClass(ActivityAccountChoose.this, ActivityPayAccountConfirm.class);
						startActivityForResult(intent, 11);
					}
				}
			});
	}

	/**
	 * Finds the account's type by scanning AccountList; on duplicates the last match wins, and ""
	 * is used when nothing matches. Type "C" gets one request layout, and every other type gets
	 * the other layout with currency, cash-flag and account-name fields.
	 */
	private void requestAccountRemain(String accountNo) {
		String accountType = "";
		int size = AccountInfo.AccountList.size();
		for(int i=0;i<size;i++) {
			if(accountNo.equals(AccountInfo.AccountList.get(i).get("accountNo"))) {
				accountType = AccountInfo.AccountList.get(i).get("accountType");
			}
		}
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map==null){
			rbi.map =new HashMap<String, String>();
		}
		
		if("C".equals(accountType)) {
			rbi.messageID = "TjYfmsqWZJCfnOUlqLOV";
			rbi.appKey = AccountInfo.accountMap.get("appKey");
			rbi.map.put("accountNo", accountNo);
			rbi.map.put("flag", "0");
			rbi.map.put("password", "");
		} else {
			rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
			rbi.map.put("accountNo", accountNo);
			rbi.map.put("currencyType", "01");
			rbi.map.put("cashFlag", "2");
			rbi.map.put("flag", "0");
			rbi.map.put("password", "");
			rbi.map.put("accountName", "");

		}

		rbi.customerId = UserInfo.SSID;
		// Sets appKey for both branches from accountMap, overriding the value set in the "C"
		// branch.
		rbi.appKey=AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "100012";
		rbi.log_opType = "4";
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse(){
				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					if (responseBaseInfo.map != null) {
						
						// Falls back to usableLimit when usableBalance is blank.
						String s =StringUtil.isBlank(responseBaseInfo.map.get("usableBalance"))?responseBaseInfo.map.get("usableLimit"):responseBaseInfo.map.get("usableBalance");
						tv_available.setText(s);//可用余额
						// The merchant name request is chained here, so it runs once per balance
						// response with a map.
						requestMerchantName();
					}
				}
			});
	}
	
	/**
	 * Closes the loading dialog opened by requestAccountRemain once a response map arrives, and
	 * also stores the merchant name in CommonInfo.
	 */
	private void requestMerchantName() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map==null){
			rbi.map =new HashMap<String, String>();
		}
		rbi.messageID = "orSMyMDHJEsCLbirTuLf";
		rbi.appKey = "1";
		rbi.customerId = UserInfo.SSID==null?"":UserInfo.SSID;
		// log日志需要的操作类型
		rbi.log_opType = "4";
		rbi.trxCode = "100012";
		rbi.map.put("merchantNo", CommonInfo.orderInfo.get("merchantNo"));

		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse(){
				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {

					if (responseBaseInfo.map != null) {
						tv_orderName.setText(responseBaseInfo.map.get("merchantName"));
						CommonInfo.merchantName=responseBaseInfo.map.get("merchantName");
						Common.log("商户名称"+CommonInfo.merchantName);
						Common.cancelLoading();
						
					}

				}
			});
}	
}
