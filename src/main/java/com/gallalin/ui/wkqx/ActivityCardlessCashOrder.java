/*
 * Takes a cardless cash reservation in three rounds of requests. After the business check for
 * "014001", a parameter query with no account fetches singalLimit, and only then does initView
 * build the form. initView loads the balance and state flags of the first signed account, and
 * loads them again whenever the popup picks another account. The order button checks those flags
 * and the typed amount and code. It then stores the request in map and repeats the parameter query
 * for the chosen account. That query checks dayLimit and the count fields before
 * ActivityCardlessCashOrderConfirm opens with map as an extra.
 */
package com.gallalin.ui.wkqx;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 手机银行无卡取现订单界面
 */
public class ActivityCardlessCashOrder extends ActivityBaseBussinessClode {
	
	EditText et_order_money,et_code;
	TextView tv_available,tv_account,tv_explain;
	/**
	 * Limit on open reservations: when withdrawCount is "0" and cardCount is 3 or more, the order
	 * is refused.
	 */
	final static int ORDER_MAX_COUNT = 3;//最大预约的订单数
	/**
	 * singalLimit comes from the first parameter query. order_moneyStr holds the amount after
	 * normalisation, and later rounds and the day-limit check read it.
	 */
	String order_moneyStr,codeStr,singalLimit,remain;
	/**
	 * Built only after every input check passes, and sent as the "map" extra to the confirm
	 * screen.
	 */
	HashMap<String,String> map;
	String account = "";
	/**
	 * Counts popup picks; requestAccountRemain skips the loading indicator only while this equals
	 * 1.
	 */
	int selectTimes = 0;
	/**
	 * These three flags are filled by the balance response. Their initial empty values pass all
	 * three checks in the order button.
	 */
	private String accountState = "";
	private String accountFlag = "";
	private String pwdFlag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardless_cash_order);
        setTitle(getResources().getString(R.string.CARDLESS_CASH_ORDER));
        setBtnBack();
        setBtnTitleRight();
        // Uses the same business code as the trxCode of every request in this class.
        requestCheckBussinessClosed("014001");
    }
    
    @Override
    public void initViewafterCheck() {
    	// The parameter query must come before initView, because initView reads singalLimit for
    	// the hint text and the limit check.
    	noCardWithdrawParamQuery();
    }
	private void initView(){
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		//账户列表
		final ArrayList<String> signAccounts = AccountInfo.getHaveSignAccountListKK(AccountInfo.AccountList);		
		// With no signed account the form stays hidden, and confirming the dialog leaves the
		// screen.
		if(signAccounts==null || signAccounts.size()==0){
			Common.cancelLoading();
			linearLayout.setVisibility(View.GONE);
			Common.showOneBtnDialog(this, getResources().getString(R.string.CARDLESS_ERROR_002),new Common.onSubmitClickListener() {
				@Override
				public void onSubmitClick() {
					goback();
				}
			});			
		}else{
			linearLayout.setVisibility(View.VISIBLE);
			tv_available = (TextView) findViewById(R.id.tv_available);
			tv_account = (TextView) findViewById(R.id.tv_account);
			et_order_money = (EditText) findViewById(R.id.et_order_money);
			et_code = (EditText) findViewById(R.id.et_code);
			tv_explain = (TextView) findViewById(R.id.tv_explain);
			// The hint shows the minimum of 100.00 and the server's single limit, formatted by
			// amountFormat.
			tv_explain.setText("说明:预约金额必须是100的整数倍,最低100.00元,最高"+Common.amountFormat(singalLimit)+"元.");
			ViewUtil.EditAmount(et_order_money);
			ViewUtil.EditHintGone(et_code);
			// 预约码最多6位
			ViewUtil.EditControlChr(this, et_code, 6);
			final TextView spType = (TextView)findViewById(R.id.sp_account);
			
			// The first signed account is preselected and its balance is requested at once,
			// without touching selectTimes.
			account = signAccounts.get(0);
			spType.setText(account);
			requestAccountRemain(account);
			//账户proWindow（弹出的选项）		
			initPopWindow(this, "提示", 0, signAccounts, new ActivityBase.onItemClick() {
				@Override
				public void onItemClickListener(String data, int position) {
					// Incremented before requestAccountRemain, so the first pick from the popup
					// suppresses the loading indicator and later picks show it.
					selectTimes = selectTimes + 1;
					account = signAccounts.get(position);
					spType.setText(account);
					
					requestAccountRemain(account);
				}
			});
			spType.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPopWindow.togglePopwindow(v);
				}
			});
			
			// Only accountState "2"/"3" and accountFlag "1"/"2" reach these arrays, so parseInt
			// always gives an index in range. For example, accountState "3" gives index 3.
			final String[] state1 = {"正常", "销户", "长期不动户", "不动转收益"};
			final String[] state2 = {"正常", "口挂", "书挂"}; 
			
			Button btn_order = (Button) findViewById(R.id.btn_order);
			btn_order.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ViewUtil.hideSysKeyboard(ActivityCardlessCashOrder.this); 
					// Account checks run in this order before any input is read: dormant state,
					// then loss-report flag, then password loss.
					if("2".equals(accountState) || "3".equals(accountState)){//长期不动户或不动转收益
						Common.showHintDialog(ActivityCardlessCashOrder.this, "付款账户为"+state1[Integer.parseInt(accountState)]+"状态，不能无卡取现");
					}else if(StringUtil.isNotBlank(accountFlag) && ("1".equals(accountFlag) || "2".equals(accountFlag))){//口挂或书挂
						Common.showHintDialog(ActivityCardlessCashOrder.this, "付款账户为"+state2[Integer.parseInt(accountFlag)]+"状态，不能无卡取现");
					}else if("1".equals(pwdFlag)){//密码挂失
						Common.showHintDialog(ActivityCardlessCashOrder.this, "付款账户为密码挂失状态，不能取现");
					}else{
						order_moneyStr = et_order_money.getText().toString();
						codeStr = et_code.getText().toString();
						// Both fields are cleared before validation, so any rejected attempt needs
						// both values typed again.
						et_order_money.setText("");
						et_code.setText("");
						ViewUtil.hideSysKeyboard(et_order_money, et_code, null, null, ActivityCardlessCashOrder.this);
						if(StringUtil.isBlank(order_moneyStr)) {
							Common.showHintDialog(ActivityCardlessCashOrder.this, "请输入金额！");
						}else{
							// CheckAmount1 returns null for a bad format and "zero" for a zero
							// amount; otherwise the returned string replaces the typed text.
							order_moneyStr = Common.CheckAmount1(order_moneyStr);//检查金额数字是否合法
							if(order_moneyStr == null) {
								Common.showHintDialog(ActivityCardlessCashOrder.this, "金额格式不正确！");
							}else if("zero".equals(order_moneyStr)){
								Common.showHintDialog(ActivityCardlessCashOrder.this, "金额不能为0，请重新输入！");
							}else{
								// null means the amount is not a multiple of 100, for example 250;
								// 300 passes.
								order_moneyStr = Common.CheckAmountDivideHundred(order_moneyStr);//检查金额数字是否被100整除
								if(order_moneyStr == null) {
									Common.showHintDialog(ActivityCardlessCashOrder.this, "金额必须是100的整数倍，请重新输入！");
								}else{	
									// A result of -1 means singalLimit is below the amount. With a
									// limit of 5000, an amount of 6000 is rejected.
									if(Common.compareAmount(singalLimit,order_moneyStr)==-1){								
										Common.showHintDialog(ActivityCardlessCashOrder.this, "预约金额不能大于单笔预约限额，请重新输入！");
									}else{
										if(StringUtil.isBlank(codeStr)){
											Common.showHintDialog(ActivityCardlessCashOrder.this, "请输入预约码！");
										}else if(codeStr.length()<6){
											Common.showHintDialog(ActivityCardlessCashOrder.this, "预约码必须为6位数字！");
										}else{
											map = new HashMap<String, String>();
											map.put("accountNo", account);
											map.put("amount", order_moneyStr);
											map.put("no", codeStr);
											map.put("flag", "0");
							 				// The reservation itself is not sent here: this
							 				// per-account query checks dayLimit and the
							 				// reservation counts before the confirm screen opens.
							 				noCardWithdrawParamQuery(account);
										}
									}
								}
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 活期账户当前余额查询
	 */
	private void requestAccountRemain(final String accountNo){
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Makes sure the parameter map exists before the puts below.
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "014001";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");//凭证密码
		rbi.map.put("accountName", "");//账户名称
		// The indicator is shown for the initial load and for the second and later popup picks.
		if(selectTimes!=1)
			Common.showLoading(ActivityCardlessCashOrder.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map!=null){
					accountState = responseBaseInfo.map.get("accountState");
					// Only the third character of accountFlag is kept, and it is used as the
					// state2 index. A missing or shorter field leaves it empty.
					String flag = responseBaseInfo.map.get("accountFlag");
					// The substring index is checked first, so an accountFlag such as "0" becomes
					// "" instead of throwing.
					accountFlag = (flag != null && flag.length() >= 3) ? flag.substring(2, 3) : "";
					pwdFlag = responseBaseInfo.map.get("pwdFlag");
					remain = responseBaseInfo.map.get("usableBalance");
					// usableBalance is shown as received, with no amount formatting.
					tv_available.setText(remain);
					Common.cancelLoading();
					
					// Error code EBMB0041 keeps the fields stored above and only shows the server
					// message em.
					if("EBMB0041".equals(responseBaseInfo.map.get("ec"))){
						Common.showHintDialog2(TLApplication.currentActivity, responseBaseInfo.map.get("em"),"确认");
					}
				}
			}
		});
	}
	
	/**
	 * 无卡取现参数查询
	 */
	private void noCardWithdrawParamQuery(){
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "lQBolcfKUfJcRVKheaAW";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "014001";
		rbi.log_opType = "4";
		// A blank account makes this a customer-level query, used only to obtain singalLimit.
		rbi.map.put("accountNo", "");
		rbi.map.put("cstNo", UserInfo.SSID);
		rbi.map.put("channel", "2");
		Common.showLoading(ActivityCardlessCashOrder.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map!=null){
					// When checkBusinessOpen returns false, the method stops here without
					// cancelling the loading indicator.
					if(!Common.checkBusinessOpen(responseBaseInfo, ActivityCardlessCashOrder.this, ActivityCardlessCash.class)) return;
					if("0".equals(responseBaseInfo.map.get("ec"))){
						singalLimit = responseBaseInfo.map.get("singalLimit");
						// initView is reached only on success, so the form never shows without a
						// single limit.
						initView();
					}else{
						Common.cancelLoading();
						Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}
	

	/**
	 * 无卡取现参数查询
	 */
	private void noCardWithdrawParamQuery(final String accountNo){
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "lQBolcfKUfJcRVKheaAW";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "014001";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("cstNo", UserInfo.SSID);
		rbi.map.put("channel", "2");
		Common.showLoading(ActivityCardlessCashOrder.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map!=null){
					if("0".equals(responseBaseInfo.map.get("ec"))){
						Common.cancelLoading();
						// Here -1 means the day limit is below the amount, so the reservation is
						// refused with CARDLESS_MORE.
						if(Common.compareAmount(responseBaseInfo.map.get("dayLimit"), order_moneyStr)==-1){								
							Common.showHintDialog(TLApplication.currentActivity, getResources().getString(R.string.CARDLESS_MORE));
						}else{
							final Intent intent = new Intent();
							intent.putExtra("map", map);						
							// A withdrawCount of "1" asks for confirmation with the account number
							// first, and "0" checks cardCount. Any other value does nothing after
							// the loading indicator is cancelled.
							if("1".equals(responseBaseInfo.map.get("withdrawCount"))){
								Common.showDoubleBtnDialog(ActivityCardlessCashOrder.this, 
										"卡号" + account + getResources().getString(R.string.CARDLESS_NOTIC), new Common.mCustomDialogCallBack() {
									
									@Override
									public void onSubmit(Dialog dialog) {
										intent.setClass(ActivityCardlessCashOrder.this, ActivityCardlessCashOrderConfirm.class);
										startActivityForResult(intent, 11);
									}
									
									@Override
									public void onCancle() {}
								});								
							}else if("0".equals(responseBaseInfo.map.get("withdrawCount"))){
								// If cardCount is missing or not numeric, the exception is logged
								// and the flow goes on to the confirm screen.
								try {
									if(Integer.parseInt(responseBaseInfo.map.get("cardCount").trim())>=ORDER_MAX_COUNT){
										Common.showHintDialog(TLApplication.currentActivity, getResources().getString(R.string.CARDLESS_ERROR_001));
										return;
									}
								} catch (Exception e) {Common.log(""+e);}
								intent.setClass(ActivityCardlessCashOrder.this, ActivityCardlessCashOrderConfirm.class);
								startActivityForResult(intent, 11);
							}
						}
						
					}else{
						Common.cancelLoading();
						Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}
	
    /**
     * Every key is reported as handled; back calls goback.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback();
		}
		return true;
	}
}
