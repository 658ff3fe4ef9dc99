/*
 * Builds a credit-card repayment screen with two tabs. One tab repays one of the user's own cards
 * from a signed account; the other repays another card of the bank, entered by number and holder
 * name. After the business check, initView wires the account pickers, tab buttons and next button.
 * Picking a payment account calls requestAccountRemain, whose reply stores the usable balance in
 * remainStr. The next button checks the input against that balance, then opens a confirm screen,
 * directly for own cards or after requestOtherCreditCardCheck replies for other cards. The field
 * flag marks the active tab and is read by both the next button and the balance reply.
 */
package com.gallalin.ui.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gallalin.R;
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
 * 信用卡本行还款（包括本人信用卡和他人信用卡的切换）
 * 
 */
public class ActivityCreditCardBackLoan extends ActivityBaseBussinessClode {

	/**
	 * Containers for the own-card and other-card tabs; the tab buttons keep exactly one of them
	 * visible.
	 */
	LinearLayout linear_self_credit_back_loan, linear_other_credit_back_loan;
	EditText et_back_amount;
	EditText et_other_back_amount;
	Button btn_next;
	TableLayout tableCreditAccount, tableNotice;
	int flag = 0; // 标志位，判断选择了哪种形式
	/**
	 * Payment account for the own-card tab; initView sets it to the first signed account, and the
	 * first picker changes it.
	 */
	String account = "";
	/**
	 * Payment account for the other-card tab; it is set only by the right tab button or the third
	 * picker, so it stays empty until one of those runs.
	 */
	String signAccount="";
	/**
	 * Own card to repay, chosen by the second picker; it stays empty when the user has no credit
	 * cards.
	 */
	String creditAccount ="";
	String remainStr;//当前账户余额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_back_loan);
		// Only the business check for this transaction code starts here; widgets and listeners are
		// wired in initViewafterCheck.
		requestCheckBussinessClosed("005001");
		// When the caller marks itself as the account manager, the block with id lin is hidden.
		if ("ActivityAccountManager".equals(getIntent().getStringExtra("receActivity"))) {
			findViewById(R.id.lin).setVisibility(View.GONE);
		}

	}

	/**
	 * Dismisses the loading indicator, then builds the screen.
	 */
	@Override
	public void initViewafterCheck() {
		Common.cancelLoading();
		initView();
	};

	/**
	 * Builds the screen from the cached account list. With no signed payment account it hides the
	 * form and shows a one-button dialog whose button leaves the screen. Otherwise it sets up both
	 * tabs, the three pickers and the next button, and requests the balance of the default payment
	 * account.
	 */
	private void initView() {
		setTitle(getResources().getString(R.string.CREDIT_CARD_BACK));
		setBtnBack();
		setBtnTitleRight();
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		ArrayList<String> signAccounts = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);
		if (signAccounts == null || signAccounts.size() == 0) {
			linearLayout.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setClass(this, ActivityCreditCardBusiness.class);
			Common.showOneBtnDialog(this, Common.getDict("commVersionTransfer"), new Common.onSubmitClickListener() {
				@Override
				public void onSubmitClick() {
					Common.cancelLoading();
					goback();
				}
			});
		}else{
			// Card number passed by the caller, used below to preselect the matching credit card.
			String accountNum=getIntent().getExtras().getString("accountNum");
			Button btn_tab_left = (Button) findViewById(R.id.btn_left);
			final Button btn_tab_right = (Button) findViewById(R.id.btn_right);
			btn_tab_left.setText("本人信用卡");
			btn_tab_right.setText("本行其他信用卡");
			linear_self_credit_back_loan = (LinearLayout) findViewById(R.id.linear_self_credit_back_loan);
			linear_other_credit_back_loan = (LinearLayout) findViewById(R.id.linear_other_credit_back_loan);
			tableCreditAccount = (TableLayout) findViewById(R.id.tableCreditAccount);
			tableNotice = (TableLayout) findViewById(R.id.tableNotice);
			btn_next = (Button) findViewById(R.id.btn_next);
			final ArrayList<String> creditAccountList = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
			// flag is still 0 on the first build, so the own-card tab shows. With no credit cards
			// a notice replaces the card table and the next button is hidden.
			if (flag == 0) {
				linear_self_credit_back_loan.setVisibility(View.VISIBLE);
				linear_other_credit_back_loan.setVisibility(View.GONE);
				if (creditAccountList == null || creditAccountList.size() == 0) {
					tableCreditAccount.setVisibility(View.GONE);
					tableNotice.setVisibility(View.VISIBLE);
					btn_next.setVisibility(View.GONE);
				} else {
					tableNotice.setVisibility(View.GONE);
					btn_next.setVisibility(View.VISIBLE);
				}
			} else if (flag == 1) {
				linear_self_credit_back_loan.setVisibility(View.GONE);
				linear_other_credit_back_loan.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.VISIBLE);
			}
			btn_tab_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.changeTabButton(ActivityCreditCardBackLoan.this, btn_tab_left, btn_tab_right, ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
					linear_self_credit_back_loan.setVisibility(View.VISIBLE);
					linear_other_credit_back_loan.setVisibility(View.GONE);
					flag = 0;
					// Reloads the balance of the own-card payment account, because remainStr may
					// still hold the other tab's balance.
					requestAccountRemain(account);
					if (creditAccountList == null || creditAccountList.size() == 0) {
						tableCreditAccount.setVisibility(View.GONE);
						tableNotice.setVisibility(View.VISIBLE);
						btn_next.setVisibility(View.GONE);
					} else {
						tableNotice.setVisibility(View.GONE);
						btn_next.setVisibility(View.VISIBLE);
					}
				}
			});
			final TextView sp_account = (TextView) findViewById(R.id.sp_account);
			final ArrayList<String> list = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);
			// The first signed account is the default; the list is not empty here because the
			// empty case was handled above.
			account = list.get(0);
			sp_account.setText(account);
			requestAccountRemain(account);
			initPopWindow(this, "请选择付款账号", 0, list, new ActivityBase.onItemClick() {

				@Override
				public void onItemClickListener(String data, int position) {
					account = list.get(position);
					sp_account.setText(account);					
					requestAccountRemain(account);
				}
			});
			sp_account.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopWindow.togglePopwindow(v);
				}
			});
			final TextView sp_back_account = (TextView) findViewById(R.id.sp_back_account);
			et_back_amount = (EditText) findViewById(R.id.et_back_amount);
			ViewUtil.EditAmount(et_back_amount);
			// Preselection example: with cards [A, B, C] and accountNum B, selectedIndex becomes
			// 1. With no match it stays 0, and if a number appears twice the last match wins.
			int selectedIndex=0;
			if(StringUtil.isBlank(accountNum)&&creditAccountList.size()>0)
			  accountNum=creditAccountList.get(0);
				// 默认选中与传入卡号一致的信用卡
				for(int i=0;i<creditAccountList.size();i++){
					if(accountNum.equals(creditAccountList.get(i))){
						selectedIndex=i;
					}
				}
			if (creditAccountList != null && creditAccountList.size() > 0) {
				creditAccount = creditAccountList.get(selectedIndex);
			}
			sp_back_account.setText(creditAccount);
			// The picker gets the same starting index as the card shown in sp_back_account.
			initPopWindow2(this, "请选择信用卡卡号", selectedIndex, creditAccountList, new ActivityBase.onItemClick() {
				@Override
				public void onItemClickListener(String data, int position) {
					creditAccount = creditAccountList.get(position);
					sp_back_account.setText(creditAccount);
				}
			});
			sp_back_account.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopWindow2.togglePopwindow(v);
				}
			});
			// Picker for the other-card tab's payment account; each choice also refreshes the
			// balance.
			final TextView sp_pay_account = (TextView) findViewById(R.id.ap_pay_account);
			final ArrayList<String> pay_aa_list = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);
			initPopWindow3(this, "提示", 0, pay_aa_list, new ActivityBase.onItemClick() {

				@Override
				public void onItemClickListener(String data, int position) {
					signAccount = pay_aa_list.get(position);
					sp_pay_account.setText(signAccount);
					requestAccountRemain(signAccount);
				}
			});
			sp_pay_account.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopWindow3.togglePopwindow(v);
				}
			});
			btn_tab_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.changeTabButton(ActivityCreditCardBackLoan.this, btn_tab_left, btn_tab_right, ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
					linear_self_credit_back_loan.setVisibility(View.GONE);
					linear_other_credit_back_loan.setVisibility(View.VISIBLE);
					flag = 1;
					btn_next.setVisibility(View.VISIBLE);
					// Each switch to this tab resets its payment account to the first signed
					// account and fetches that balance, discarding an earlier pick.
					signAccount=pay_aa_list.get(0);
					flag = 1;
					requestAccountRemain(signAccount);
					sp_pay_account.setText(signAccount);
				}
			});
			et_other_back_amount = (EditText) findViewById(R.id.et_other_back_amount);
			ViewUtil.EditAmount(et_other_back_amount);
			EditText et_account_num = (EditText) findViewById(R.id.et_account_num);
			ViewUtil.EditHintGone(et_account_num);
			final EditText et_credit_card_name = (EditText) findViewById(R.id.et_credit_card_name);
			ViewUtil.EditHintGone(et_credit_card_name);
			btn_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// flag decides which tab's fields are validated and which confirm path is
					// taken.
					if (flag == 0) {
						String etAmount = et_back_amount.getText().toString();
						ViewUtil.hideSysKeyboard(et_back_amount, ActivityCreditCardBackLoan.this);
						HashMap<String, String> map = new HashMap<String, String>();
						if (StringUtil.isBlank(etAmount)) {
							Common.showHintDialog(ActivityCreditCardBackLoan.this, "请输入还款金额！");
						} else {
							// CheckAmount1 returns null for a malformed amount and the string zero
							// for a zero amount; any other result is used as the amount.
							etAmount = Common.CheckAmount1(etAmount);
							if (etAmount == null) {
								Common.showHintDialog(ActivityCreditCardBackLoan.this, "金额格式不正确!");
							} else if("zero".equals(etAmount)){
								Common.showHintDialog(ActivityCreditCardBackLoan.this, "金额不能为0，请重新输入！");
							}else{
							// remainStr comes from the latest balance reply; a result of -1 from
							// compareAmount is reported as insufficient balance.
							if (Common.compareAmount(remainStr, etAmount)==-1) {
								Common.showHintDialog(ActivityCreditCardBackLoan.this, Common.getDict("remainNotEnough"));
							
							}else{
							// The immediate-transfer toggle must be on; otherwise only a hint is
							// shown and nothing is sent.
							ToggleButton cb_now = (ToggleButton)findViewById(R.id.cb_now);
							if(!cb_now.isChecked()){
								Common.showHintDialog(ActivityCreditCardBackLoan.this, getString(R.string.OnlySupportTransferNow2));
							}else{
								// The amount field is cleared before the confirm screen is started
								// with request code 11.
								et_back_amount.setText("");
								map.put("account", account);
								map.put("creditAccount", creditAccount);
								map.put("etAmount", etAmount);
								intent.putExtra("map", map);
								intent.setClass(ActivityCreditCardBackLoan.this, ActivityCreditCardSelfBackLoanConfirm.class);
								startActivityForResult(intent, 11);
							}
							}
							}
						}
					} else if (flag == 1) {
						// Checks run in this order: card number, holder name, amount, amount
						// format, balance, then the toggle. The first failure shows its hint and
						// stops.
						String etAmount = et_other_back_amount.getText().toString();
						String otherCreditNum = et_account_num.getText().toString();
						String creditName = et_credit_card_name.getText().toString();
						ViewUtil.hideSysKeyboard(ActivityCreditCardBackLoan.this);
						if (StringUtil.isBlank(otherCreditNum)) {
							Common.showHintDialog(ActivityCreditCardBackLoan.this, "请输入信用卡卡号！");
						} else if (StringUtil.isBlank(creditName)) {
							Common.showHintDialog(ActivityCreditCardBackLoan.this, "请输入信用卡户名！");
						} else if (StringUtil.isBlank(etAmount)) {
							Common.showHintDialog(ActivityCreditCardBackLoan.this, "请输入还款金额！");
						} else {
							// This tab uses CheckAmount, so only a null result is treated as an
							// error here.
							etAmount = Common.CheckAmount(etAmount);
							if (etAmount == null) {
								Common.showHintDialog(ActivityCreditCardBackLoan.this, "金额格式不正确!");
							} else {
							if(Common.compareAmount(remainStr, etAmount)==-1){
								Common.showHintDialog(ActivityCreditCardBackLoan.this, Common.getDict("remainNotEnough"));
							}else{
								ToggleButton cb_now2 = (ToggleButton)findViewById(R.id.cb_now2);
								if(!cb_now2.isChecked()){
									Common.showHintDialog(ActivityCreditCardBackLoan.this, getString(R.string.OnlySupportTransferNow2));
								}else{
									et_other_back_amount.setText("");
									// The typed card number is sent both as the account and as its
									// confirmation value.
									requestOtherCreditCardCheck(otherCreditNum, creditName, otherCreditNum, etAmount);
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
	 * 其他信用卡还款查询
	 */
	private void requestOtherCreditCardCheck(String accountNo, String accountName, String accountNoConfirm, final String otherAmount) {
		// Builds the lookup for the typed card, with goSecurity off and an empty password.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "tuaIWVDJNclWVeWBIETC";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "005001";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("accountName", accountName);
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountNoConfirm", accountNoConfirm);
		Common.showLoading(ActivityCreditCardBackLoan.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Only a reply carrying a map dismisses the loading indicator and opens the
				// other-card confirm screen, passing the payment account, card number, holder name
				// and amount.
				if (responseBaseInfo.map != null) {
					Common.cancelLoading();
					HashMap<String, String> map = new HashMap<String, String>();
					Intent intent = new Intent();
					map.put("signAccount", signAccount);
					map.put("otherCreditNum", accountNo);
					map.put("creditName", accountName);
					map.put("otherAmount", otherAmount);
					intent.putExtra("map", map);
					intent.setClass(ActivityCreditCardBackLoan.this, ActivityCreditCardOtherBackLoanConfirm.class);
					startActivityForResult(intent, 11);
				}
			}
		});
	}

	/** 查询付款账户可用余额 */
	private void requestAccountRemain(String accountNo) {
		// Requests the usable balance of accountNo. Unlike the card check, it reads appKey from
		// AccountInfo.accountMap.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "005001";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);// 账户
		rbi.map.put("currencyType", "01");// 币种代码
		rbi.map.put("cashFlag", "2");// 钞汇标志
		rbi.map.put("flag", "0");// 标志
		rbi.map.put("password", "");// 密码
		rbi.map.put("accountName", "");// 账户名称
		Common.showLoading(ActivityCreditCardBackLoan.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map !=null&&Common.checkBusinessOpen(responseBaseInfo,
						ActivityCreditCardBackLoan.this, ActivityCreditCardBusiness.class)) {
					// The balance goes to the label of whichever tab flag names when the reply
					// arrives, so if the tab was switched while the request was pending, the new
					// tab gets the value.
					remainStr = responseBaseInfo.map.get("usableBalance");
					if (flag == 0) {
						TextView tv_available_remain = (TextView) findViewById(R.id.tv_available_remain);
						tv_available_remain.setText(remainStr);
					} else if (flag == 1) {
						TextView tv_available_remain = (TextView) findViewById(R.id.tv_available_remain1);
						tv_available_remain.setText(remainStr);
					}
					// The loading indicator is dismissed only on this path.
					Common.cancelLoading();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves through goback. Every key event returns true, so other keys are
		// consumed without default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
