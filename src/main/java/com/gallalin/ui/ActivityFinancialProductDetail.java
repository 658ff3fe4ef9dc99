/*
 * Runs the purchase-amount screen for a financial product through a chain of server requests, each
 * started from the previous reply. With at least one linked payment account, it fetches the
 * customer's financial info, then the risk match, then the product limit, and only then fills and
 * shows the form; a client risk level below the product's stops the chain at a dialog. Choosing an
 * account fetches that account's usable balance. The next button checks the amount against
 * balance, limit and product amounts, writes amount, manager and account into the shared product
 * map, then checks product status and the fund account before opening the confirm screen.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

/**
 * 理财产品-购买金额界面
 */
public class ActivityFinancialProductDetail extends ActivityBase {
	/**
	 * Bound in onCreate; tv_available shows the balance from requestAccountRemain and tvCheckBox
	 * holds the agreement text with its clickable part.
	 */
	private TextView tv_product_code, tv_product_name, 
		tv_product_value, tv_risk_rating, tv_start_date,
		tv_end_date, tv_arrival_date, tv_expected_yield,
		tv_product_state, tv_start_amount, tv_add_amount,
		tv_subunit, tv_remain_amount, tv_available, tvCheckBox;
	
	private Spinner sp_account;
	private EditText et_customer_manager;
	/**
	 * Hidden until showTextView makes it visible, which happens only after the limit reply
	 * succeeds.
	 */
	private LinearLayout linearLayout;
	
	/**
	 * Both are read from CommonInfo.productMap in onCreate; templateCode is passed back to the buy
	 * screen on the failure paths.
	 */
	private String codeProduct, templateCode;
	/**
	 * map is the same object as CommonInfo.productMap once showTextView runs, so the amount,
	 * clientManager and BankAcc entries put into it change the shared map; clientInfoMap is a copy
	 * of the customer info reply and must exist before showTextView reads ClientManager.
	 */
	private HashMap<String, String> map, clientInfoMap;
	private String trxCode = UserInfo.financialproduct;
	/**
	 * Linked payment accounts; when null or empty the user is sent back before any request is
	 * made.
	 */
	private ArrayList<String> fpAccounts = null;
	/**
	 * Replaced on every balance reply, whatever its error code, and checked against the typed
	 * amount when next is pressed.
	 */
	private String usableBalance; // 账户可用余额
	/**
	 * Sum of PersonUseLimit and AdjustUseLimit set by requestFundLimit; the exact string "0.00" is
	 * treated as sold out.
	 */
	private String totUseLimit; // 产品额度
	/**
	 * Counts only onItemSelected calls; when it equals 1 the balance request shows no new loading
	 * dialog, because the one opened by requestCstPFInfo is still up and that reply dismisses it.
	 */
	private int selectTimes = 0;
	/**
	 * Last account picked in the spinner; sent as BankAcc to the fund account check and stored in
	 * the map.
	 */
	private String account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_product_detail);
		
		tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_value = (TextView) findViewById(R.id.tv_product_value);
		tv_risk_rating = (TextView) findViewById(R.id.tv_risk_rating);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_arrival_date = (TextView) findViewById(R.id.tv_arrival_date);
		tv_expected_yield = (TextView) findViewById(R.id.tv_expected_yield);
		tv_product_state = (TextView) findViewById(R.id.tv_product_state);
		tv_start_amount = (TextView) findViewById(R.id.tv_start_amount);
		tv_add_amount = (TextView) findViewById(R.id.tv_add_amount);
		tv_subunit = (TextView) findViewById(R.id.tv_subunit);
		tv_remain_amount = (TextView) findViewById(R.id.tv_remain_amount);
		sp_account = (Spinner) findViewById(R.id.sp_account);
		tv_available = (TextView) findViewById(R.id.tv_available);
		tvCheckBox = (TextView) findViewById(R.id.tvCheckBox);
		et_customer_manager = (EditText) findViewById(R.id.et_customer_manager);
		
		codeProduct = CommonInfo.productMap.get("PrdCode");
		fpAccounts = AccountInfo.getFPAccountList();
		templateCode = CommonInfo.productMap.get("templateCodeAll");
		
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		
		initView();
	}
	
	private void initView() {
		setTitle(getResources().getString(R.string.FINANCIAL_PRODUCT_BUY));
		
		// A non-blank flagLogin extra makes the back button open ActivityFinancialProductBuy with
		// the same flag instead of the default back action; onKeyDown follows the same rule.
		if(StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin")))
		{
			setBtnBack(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					ViewUtil.hideSysKeyboard(ActivityFinancialProductDetail.this);
					String flagLogin=getIntent().getStringExtra("flagLogin");
					Intent intent =new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivityFinancialProductDetail.this, ActivityFinancialProductBuy.class);
					startActivity(intent);		
				}
			});
		}else
			setBtnBack();
		setBtnTitleRight();
		
		// Without a linked payment account the user gets a message and is returned; otherwise the
		// request chain starts here.
		if (fpAccounts == null || fpAccounts.size() == 0) {
			String msg = "请先下挂支付账户！";
			ViewUtil.goback(msg, this ,ActivityFinancialProductBuy.class);
		} else {
			requestCstPFInfo();
		}
	}
	
	private void showTextView() {
		// 账户选择
		linearLayout.setVisibility(View.VISIBLE);
		ArrayAdapter<String> spTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner, fpAccounts);
		spTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_account.setAdapter(spTypeAdapter);
		// Android fires onItemSelected for the initial selection once the adapter is set, so the
		// first account's balance is fetched without user action.
		sp_account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				account = sp_account.getItemAtPosition(position).toString();
				selectTimes++;
				requestAccountRemain(account);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				// Falls back to the first item and does not count toward selectTimes.
				account = sp_account.getItemAtPosition(0).toString();
				requestAccountRemain(account);
			}
		});
		map = CommonInfo.productMap;
		tv_product_code.setText(codeProduct);
		tv_product_name.setText(map.get("PrdName"));
		tv_product_value.setText(map.get("NAV"));
		tv_risk_rating.setText(map.get("RiskName"));
		
		String IpoStartDate = DateUtil.formatDate(DateUtil.parseDate(map.get("IpoStartDate")));
		String IpoEndDate = DateUtil.formatDate(DateUtil.parseDate(map.get("IpoEndDate")));
		tv_start_date.setText(IpoStartDate);
		tv_end_date.setText(IpoEndDate);
		
		@SuppressWarnings("unused")
		String EndDate = DateUtil.formatDate(DateUtil.parseDate(map.get("EndDate")));
		tv_arrival_date.setText(map.get("EndDate")); // 存续期
		tv_expected_yield.setText(CommonInfo.productMap.get("ModelComment")); // 预期收益率
		tv_product_state.setText(Common.getBundle("financialStatus", map.get("Status"))); // 产品状态
		tv_start_amount.setText(CommonInfo.productMap.get("PfirstAmt")); // 起购金额
		tv_add_amount.setText(Common.amountFormat(map.get("PappAmt"))); // 追加金额
		tv_subunit.setText(Common.amountFormat(map.get("SubUnit"))); // 基本份额
		// Reads totUseLimit, so this method has to run after requestFundLimit has stored it.
		tv_remain_amount.setText(Common.amountFormat(totUseLimit)); // 剩余额度
		
		et_customer_manager.setText(clientInfoMap.get("ClientManager")); // 客户经理号
		ViewUtil.EditFinacial(et_customer_manager, clientInfoMap.get("ClientManager"));
		
		final CheckBox cb_read = (CheckBox) findViewById(R.id.cb_read);
		tvCheckBox.setText(getClickableSpan());
		// LinkMovementMethod is needed for the ClickableSpan in the text to receive taps.
		tvCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
		
		final EditText et_amount = (EditText) findViewById(R.id.et_amount);
		ViewUtil.EditAmount(et_amount);

		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and the first failing one shows its dialog and
				// stops.
				if (!cb_read.isChecked()) {
					Common.showHintDialog(ActivityFinancialProductDetail.this, "请阅读并同意产品说明！");
				} else {
					String editStr = et_amount.getText().toString();
					ViewUtil.hideSysKeyboard(ActivityFinancialProductDetail.this);
					// The amount field is cleared before any check, so each rejection requires
					// typing the amount again.
					et_amount.setText("");
					if (StringUtil.isBlank(editStr)) {
						Common.showHintDialog(ActivityFinancialProductDetail.this, "请输入购买金额！");
					} else {
						String customer_manager = et_customer_manager.getText().toString();
						if(StringUtil.isBlank(customer_manager)){
							Common.showHintDialog(ActivityFinancialProductDetail.this, "请输入客户经理号！");
						} else if ("0.00".equals(totUseLimit)){
							Common.showHintDialog(ActivityFinancialProductDetail.this, "该理财产品已经售完！");
						} 
						else {
							// CheckAmount returns null for a rejected format; its returned string
							// replaces editStr for every later step, including the value stored in
							// the map.
							editStr=Common.CheckAmount(editStr);
							if(editStr==null){
								Common.showHintDialog(ActivityFinancialProductDetail.this, "金额格式不正确！");
							}
							else if (Common.compareAmount(usableBalance, editStr) == -1) {
								Common.showHintDialog(ActivityFinancialProductDetail.this, "购买金额不能大于您的账户可用余额！");
							} else if (Common.compareAmount(totUseLimit, editStr) == -1) {
								Common.showHintDialog(ActivityFinancialProductDetail.this, "购买金额不能大于剩余额度！");
							} else {
								// 起购金额 - 追加金额 - 基本份额
								BigDecimal amount = new BigDecimal(editStr);
								// Commas are stripped before parsing because BigDecimal's string
								// constructor throws on grouping separators.
								BigDecimal pfirstAmt = new BigDecimal(CommonInfo.productMap.get("PfirstAmt").replaceAll(",", "").trim());
								BigDecimal subUnit = new BigDecimal(CommonInfo.productMap.get("SubUnit").replaceAll(",", "").trim()); 
								BigDecimal pappAmt = new BigDecimal(CommonInfo.productMap.get("PappAmt").replaceAll(",", "").trim());
								
								// The rule tying the amount to the sub unit, first purchase amount
								// and additional amount is left to Common.checkAmount.
								if (!Common.checkAmount(amount, subUnit, pfirstAmt, pappAmt)) {
									Common.showHintDialog(TLApplication.currentActivity, getResources().getString(R.string.FINANCIAL_CANNOT_BUY_BY_AMOUNT));
								} else {
									// 购买后的剩余额度须为0或不小于起购金额
									BigDecimal totUseLimitBD = new BigDecimal(totUseLimit);
									BigDecimal remain = totUseLimitBD.subtract(amount);
									// Example: limit 50000 and first purchase 10000; buying 45000
									// leaves 5000, nonzero and below 10000, so it is refused;
									// 40000 leaves exactly 10000 and 50000 leaves 0, both
									// accepted.
									if (remain.compareTo(new BigDecimal(0)) != 0 && remain.compareTo(pfirstAmt) == -1) {
										Common.showHintDialog(ActivityFinancialProductDetail.this, "购买后的剩余额度不能小于起购金额["+pfirstAmt.toString()+"]！");
									}
									else {
										// Stores the checked values in the shared product map,
										// which the confirm screen later receives as the map
										// extra.
										map.put("amount", editStr);
										map.put("clientManager", customer_manager);
										map.put("BankAcc", account);
										FundTranSttQuery();
									}
								}
							}
						}
					}
				}
			}
		});
	}
	
	private SpannableString getClickableSpan() {
		final Intent intent = new Intent();
		View.OnClickListener listenter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The product code is handed over through a static field on the explain screen
				// before it starts.
				ActivityFinancialProductExplain.codeProduct = codeProduct;
				intent.setClass(ActivityFinancialProductDetail.this, ActivityFinancialProductExplain.class);
				startActivityForResult(intent, 11);
			}
		};

		String info = "本人已经阅读该理财产品说明，愿意承担投资风险。";
		SpannableString spanableInfo = new SpannableString(info);
		// Indexes 9 to 13 (end exclusive) cover the four characters 产品说明 in the sentence above, so
		// only those respond to taps.
		int start = 9;
		int end = 13;
		spanableInfo.setSpan(new Clickable(listenter), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
	
	/**
	 * Adapts a View.OnClickListener into a ClickableSpan by forwarding the span's onClick to the
	 * wrapped listener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		
		View.OnClickListener mListener;
		public Clickable(View.OnClickListener listenter) {
			mListener = listenter;
		}

		@Override
		public void onClick(View v) {
			
			mListener.onClick(v);
		}
	}
	
	/**
	 * 查询客户理财信息
	 */
	private void requestCstPFInfo() {
		// The loading dialog opened here stays up through the risk and limit requests; failure
		// branches cancel it, and on success the first balance reply does.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
		{
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "jaBWbXuGDQBmclwzPuHD";
		UserInfo.currMsgId = "jaBWbXuGDQBmclwzPuHD";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		
		rbi.map.put("AccType", "1");
		rbi.map.put("Account", "");	
		rbi.map.put("CstNo", UserInfo.SSID);
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CardNo", "");
		rbi.map.put("ClientType", "1");
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				if (responseBaseInfo.map != null) {
					
					// 交易成功
					if ("0".equals(responseBaseInfo.map.get("ec")))
					{
						// The reply is copied so showTextView can later read ClientManager from
						// it.
						clientInfoMap = new HashMap<String, String>();
						clientInfoMap.putAll(responseBaseInfo.map);
							requestRiskMacth();
					} else if("1107".equals(responseBaseInfo.map.get("ec"))){
						Common.cancelLoading();
					    Intent intent =new Intent();
					    intent.putExtra("templateCode", templateCode);
					    String msg = Common.getBundleByFilename("dictionary", "financialUnsigned");
						ViewUtil.goback(msg,intent,ActivityFinancialProductDetail.this ,ActivityFinancialProductBuy.class);	
					} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
						
						RequestManager.alertLogin(responseBaseInfo);
					} else if("1203".equals(responseBaseInfo.map.get("ec"))){
						Intent intent =new Intent();
					    intent.putExtra("templateCode", templateCode);
						String msg = Common.getBundleByFilename("dictionary", "financialSysClear");
						ViewUtil.goback(msg,intent,ActivityFinancialProductDetail.this ,ActivityFinancialProductBuy.class);	
					} else {
						Common.cancelLoading();
						 Intent intent =new Intent();
						    intent.putExtra("templateCode", templateCode);
						ViewUtil.goback(responseBaseInfo.map.get("em"),intent,ActivityFinancialProductDetail.this ,ActivityFinancialProductBuy.class);
					}
				}		
			}
		});
	}
	
	/**
	 * 风险匹配
	 */
	private void requestRiskMacth() {
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ecFYHtgvpyYRtVynRxcj";
		UserInfo.currMsgId = "ecFYHtgvpyYRtVynRxcj";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;

		rbi.map.put("BankAcc", "");
		
		rbi.map.put("PrdCode", CommonInfo.productMap.get("PrdCode"));
		
		
		rbi.map.put("ClientType", "1");
		rbi.map.put("AccType", "1");
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CstNo", UserInfo.SSID);
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				
				if (responseBaseInfo.map != null) {
					
					if ("0".equals(responseBaseInfo.map.get("ec"))) {
						
						String riskEndDate = responseBaseInfo.map.get("RiskEndDate");// 风险评定有效期至
						String productRisk = responseBaseInfo.map.get("ProductRisk");// 产品风险等级
						String clientRisk = responseBaseInfo.map.get("ClientRisk");// 客户风险等级
						
						// Both levels must be numeric strings or parseInt throws; for example
						// client 2 against product 3 stops with the dialog, while 3 against 3 goes
						// on to the limit query.
						if (Integer.parseInt(clientRisk) < Integer.parseInt(productRisk)) {
							Common.cancelLoading();
							gotoDataModification(getResources().getString(R.string.FINANCIAL_MODIFICATION), ActivityFinancialProductDetail.this, templateCode);
						} else {
							requestFundLimit(codeProduct);
						}
					} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
						
						RequestManager.alertLogin(responseBaseInfo);
					} else {
						Common.cancelLoading();
						Intent intent =new Intent();
						intent.putExtra("templateCode", templateCode);
						ViewUtil.goback(responseBaseInfo.map.get("em"),intent,ActivityFinancialProductDetail.this ,ActivityFinancialProductBuy.class);
					}
				}
				
			}
		});
	}
	
	
	
	/**
	 * 查询客户理财额度
	 */
	private void requestFundLimit(String prdCode) {
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "FHIboWNKXMEFZAvLKxHO";
		UserInfo.currMsgId = "FHIboWNKXMEFZAvLKxHO";
		rbi.customerId = UserInfo.SSID;
		// The app key here comes from AccountInfo.accountMap, not UserInfo.appKey as in the
		// earlier requests.
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";
		
		rbi.map.put("PrdCode", prdCode);
		rbi.map.put("opType", "1");
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				
				if (responseBaseInfo.map != null) {
					
					// 交易成功
					if ("0".equals(responseBaseInfo.map.get("ec"))) {
						
						// The remaining limit is the personal limit plus the adjustment, as
						// computed by Common.addAmount.
						totUseLimit = Common.addAmount(responseBaseInfo.map.get("PersonUseLimit"),
								responseBaseInfo.map.get("AdjustUseLimit"));	// 客户剩余额度
						// Only a successful limit reply shows the form, so the form never appears
						// without a limit value.
						showTextView();
					} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
						
						RequestManager.alertLogin(responseBaseInfo);
					} else {
						Common.cancelLoading();
						Intent intent =new Intent();
						intent.putExtra("templateCode", templateCode);
						ViewUtil.goback(responseBaseInfo.map.get("em"),intent,ActivityFinancialProductDetail.this ,ActivityFinancialProductBuy.class);
					}
				}
				
			}
		});
	}
	
	/**
	 * 查询账户可用余额
	 * @param accountNo 账号
	 */
	private void requestAccountRemain(String accountNo) {
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";
		
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");
		
		// For later selections a loading dialog is shown, and the reply cancels it.
		if (selectTimes != 1) {
			Common.showLoading(this);
		}
		/** 帐户余额查询 */
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				
				if (responseBaseInfo.map != null) {
					Common.cancelLoading();
					// Balance and its label are updated before the error code is looked at, so an
					// EBMB0041 reply still overwrites them.
					usableBalance = responseBaseInfo.map.get("usableBalance");
					
					tv_available.setText(usableBalance); // 账户可用余额
					
					// EBMB0041 shows the server message in a dialog on top of the current
					// activity.
					if ("EBMB0041".equals(responseBaseInfo.map.get("ec"))) {
						
						Common.showHintDialog2(TLApplication.currentActivity, responseBaseInfo.map.get("em"), "确认");
					}
				}
			}
		});
	}
	
	/**
	 * 产品信息查询
	 */
	private void FundTranSttQuery() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "QpMyKNIxQnpSUxvCLAQD";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.log_opType = "4";
		rbi.trxCode = UserInfo.financialproduct;
		
		// Product code and TA code come from the shared map, which showTextView assigned before
		// the button could call this.
		rbi.map.put("TACode", map.get("TACode"));
		rbi.map.put("PrdCode", map.get("PrdCode"));
		rbi.map.put("TransCode", "100200");
		rbi.map.put("OffSet", "1");
		rbi.map.put("QueryNum", "10");
		rbi.map.put("TemplateCode", CommonInfo.productMap.get("TemplateCode"));
		rbi.map.put("PrdStatus",CommonInfo.productMap.get("Status"));
		// This loading dialog is cancelled on a refused status or by the reply of CheckFundAccStt.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				
				if (responseBaseInfo.map != null) {
					// 状态为1时可购买
					if (responseBaseInfo.listInfo != null && !responseBaseInfo.listInfo.isEmpty()
							&& "1".equals(responseBaseInfo.listInfo.get(0).get("Status"))) {
						CheckFundAccStt();
					} else {
						Common.cancelLoading();
						Common.showHintDialog(TLApplication.currentActivity, getResources().getString(R.string.FIN_CONNOT_BUY));
					}
				}
			}
		});
	}
	
	/**
	 * 查询资金账户的信息
	 */
	private void CheckFundAccStt() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "TazInXnggdaMGUkojiBO";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.log_opType = "4";
		rbi.trxCode = UserInfo.financialproduct;
		
		rbi.map.put("AccType", "0");
		rbi.map.put("Account", "");
		rbi.map.put("CstNo", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CardNo", "");
		rbi.map.put("IdType", "");
		rbi.map.put("ClientType", "");
		// Checks the fund account of the account chosen in the spinner.
		rbi.map.put("BankAcc", account);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A successful reply opens the confirm screen with the filled product map.
				if (responseBaseInfo.map != null) {
					Common.cancelLoading();
					if ("0".equals(responseBaseInfo.map.get("ec"))) {
						Intent intent = new Intent();
						intent.putExtra("map", map);
						intent.setClass(ActivityFinancialProductDetail.this, ActivityFinancialProductBuyConfirm.class);
						startActivityForResult(intent, 11);
					} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
						RequestManager.alertLogin(responseBaseInfo);
					} else {
						Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}
	/**
	 * 客户风险等级低于产品风险等级时弹出提示
	 * @param msg
	 * @param context
	 * @param templateCode
	 */
	private void gotoDataModification(String msg, final Activity context, final String templateCode)
	{
		
		final Intent intent = new Intent();
		// Both buttons reuse one intent with flagLogin "0"; confirm opens the data modification
		// screen, back returns to the buy screen with the template code, both with request code
		// 11.
		Common.showDoubleBtnDialog(this, msg, "确定", "返回", new Common.mCustomDialogCallBack()
		{
			@Override
			public void onSubmit(Dialog dlg)
			{
				intent.putExtra("flagLogin", "0");
				intent.setClass(context, ActivityFinancialDataModification.class);
				context.startActivityForResult(intent, 11);
			}

			@Override
			public void onCancle()
			{
				intent.putExtra("flagLogin", "0");
				intent.putExtra("templateCode", templateCode);
				intent.setClass(context, ActivityFinancialProductBuy.class);
				context.startActivityForResult(intent, 11);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a non-blank flagLogin extra the back key opens the buy screen with the flag;
		// otherwise it calls goback().
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			if(StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))){
				String flagLogin=getIntent().getStringExtra("flagLogin");
				Intent intent =new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(this, ActivityFinancialProductBuy.class);
				startActivity(intent);
			}else{
				goback();
			}
		}
		// Returns true for every key, so the default key handling, including back, never runs
		// here.
		return true;
	}
}
