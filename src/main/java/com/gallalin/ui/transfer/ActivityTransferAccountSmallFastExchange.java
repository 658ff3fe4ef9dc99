/*
 * Runs the first step of a small fast-remittance transfer: the user picks a signed payer account,
 * enters or picks a payee, bank and amount, and the form is checked before its values are handed
 * on in a map to ActivityTransferAccountSmallFastExchangeNext. onCreate only sets the layout and
 * starts the base-class business-hours check; the form itself is built by initView through the
 * initViewafterCheck hook. Each payer-account choice calls requestAccountRemain, whose response
 * fills remainStr for the balance check on the next button. Payee and bank picks come back through
 * onActivityResult, and a picked payee's bank is filled in only once requestCheckPayBookBank's
 * response reports ec "0".
 */
package com.gallalin.ui.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
 * 小额快汇转账
 * 
 */
public class ActivityTransferAccountSmallFastExchange extends
		ActivityBaseBussinessClode {

	/**
	 * Payer account number in use. It starts from the "accountNo" intent extra or the first signed
	 * account, is replaced on each pop-up pick, and is sent both in the balance request and as
	 * "account" in the map for the next screen.
	 */
	String account = "";
	/**
	 * Its checked state becomes addPayBook "1" or "0" in the map built by the next button.
	 */
	CheckBox cb_add;
	// 收款人别名
	String recAlias;
	// 收款人名称、收款人账号
	EditText et_collections_name, et_collections_account,
			// 开户行
			et_bank_of_deposit;
	//开户行联行号
	String et_bank_of_deposit_num = "";
	// 付款账户可用余额
	String remainStr = "";
	// 账号状态
	private String accountState = "";
	// 资金冻结标志
	private String accountFlag = "";
	// 支取控制标志
	private String pwdFlag = "";
	// 备注
	private EditText et_remark;

	/**
	 * Only the layout is set here and initView is not called directly, so every view field stays
	 * null until the initViewafterCheck hook runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_small_fast_exchange);
		// 判断停业时间
		requestCheckBussinessClosed("003015");
	}

	/**
	 * Overrides the base-class hook and builds the whole form by delegating to initView.
	 */
	@Override
	public void initViewafterCheck() {
		initView();
	}

	private void initView() {
		/* 标题栏 **/
		// 加载Title
		setTitle(getResources().getString(
				R.string.TRANSFER_ACCOUNT_SMALL_FAST_EXCHANGE));
		// 设置左侧按钮
		setBtnBack();
		// 设置右侧按钮
		setBtnTitleRight();

		/* 初始化控件 **/
		et_remark = (EditText) findViewById(R.id.et_remark);
		ViewUtil.EditHintGone(et_remark);
		// 限制备注的输入字符
		ViewUtil.EditControlChr(TLApplication.currentActivity, et_remark, 60,
				getResources().getString(R.string.TRANSFER_REMARK));

		// 已签约的付款账户列表
		final ArrayList<String> signAccounts = AccountInfo
				.getHaveSignAccountList(AccountInfo.AccountList);

		// Without any signed payer account the form can't work, so the loading indicator is
		// dismissed and a one-button dialog (dict key "commVersionTransfer") leaves the screen via
		// goback. Returning here skips all listener setup.
		if(signAccounts == null || signAccounts.size() == 0) {
			Common.cancelLoading();
			Common.showOneBtnDialog(ActivityTransferAccountSmallFastExchange.this,
					Common.getDict("commVersionTransfer"),
					new Common.onSubmitClickListener() {
						@Override
						public void onSubmitClick() {
							ActivityTransferAccountSmallFastExchange.this.goback();
						}
					});
			return;
		}

		final TextView spType = (TextView) findViewById(R.id.sp_pay_account);
		int position = 0;
		// 从账户管理带入付款账户
		if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
			// The position loop only moves the pop-up's preselection. For example, with signed
			// accounts [A, B, C] and extra "B", position becomes 1; with extra "D", account stays
			// "D" while position stays 0.
			account = getIntent().getStringExtra("accountNo");
			for (int i = 0; i < signAccounts.size(); i++) {
				if (account.equals(signAccounts.get(i))) {
					position = i;
					break;
				}
			}
		} else {
			account = signAccounts.get(0);
		}
		// The balance is fetched at once for the first account. Until its response arrives,
		// remainStr keeps its old value, which is "" at start.
		spType.setText(account);
		// 请求 账户-余额-通知接口003015
		requestAccountRemain(account);

		// The pop-up lives in the base class's mPopWindow and opens on the preselected position.
		// Each pick replaces account, updates the label and fetches that account's balance again.
		initPopWindow(ActivityTransferAccountSmallFastExchange.this,
				getString(R.string.PROMPT_CHANGE_PAY_ACCOUNT), position,
				signAccounts, new ActivityBase.onItemClick() {

					@Override
					public void onItemClickListener(String data, int position) {
						account = signAccounts.get(position);
						spType.setText(account);
						// 请求 账户-余额-通知接口003015
						requestAccountRemain(account);
					}
				});

		spType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});

		// 收款人信息
		// 收款人名称
		et_collections_name = (EditText) findViewById(R.id.et_collections_name);
		// 收款人账号
		et_collections_account = (EditText) findViewById(R.id.et_collections_account);
		// 开户行
		et_bank_of_deposit = (EditText) findViewById(R.id.et_bank_of_deposit);

		// 转账信息
		final EditText et_transfer_amount = (EditText) findViewById(R.id.et_transfer_amount);
		ViewUtil.EditAmount(et_transfer_amount);
		//将收款人加入常用账户
		cb_add = (CheckBox) findViewById(R.id.cb_add);

		// 选择收款人（线上收款人）
		LinearLayout lin_collections_account = (LinearLayout) findViewById(R.id.lin_collections_account);
		// Opens the payee list with flag "2" under request code 12. The amount field is cleared
		// first, so it has to be typed again after the pick.
		lin_collections_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 隐藏键盘
				ViewUtil.hideSysKeyboard(et_collections_account,
						et_collections_account, et_bank_of_deposit,
						et_transfer_amount,
						ActivityTransferAccountSmallFastExchange.this);
				// 清空金额
				et_transfer_amount.setText("");
				Intent intent = new Intent();
				intent.putExtra("flag", "2");
				intent.setClass(ActivityTransferAccountSmallFastExchange.this,
						ActivityTransferAccountPayeeList.class);
				startActivityForResult(intent, 12);
			}
		});

		// 选择开户行
		LinearLayout lin_bank_of_deposit = (LinearLayout) findViewById(R.id.lin_bank_of_deposit);
		// Uses the same request code 12 as the payee picker, so onActivityResult tells the two
		// apart by whether "payeeMap" or "bankMap" comes back.
		lin_bank_of_deposit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 隐藏键盘
				ViewUtil.hideSysKeyboard(et_collections_account,
						et_collections_account, et_bank_of_deposit,
						et_transfer_amount,
						ActivityTransferAccountSmallFastExchange.this);
				// 清空金额
				et_transfer_amount.setText("");
				Intent intent = new Intent();
				intent.setClass(ActivityTransferAccountSmallFastExchange.this,
						ActivityTransferSQBankOfDeposit.class);
				startActivityForResult(intent, 12);
			}
		});

		String[] ss = { "正常", "销户", "长期不动户", "不动转收益" };
		String[] ss1 = { "正常", "口挂", "书挂" };

		// 下一步
		Button btn_next = (Button) findViewById(R.id.btn_next);
		// A single builder is created here and reused by every tap of the next button through
		// requestRepeatWarn.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The checks run in a fixed order and stop at the first failure, each with a hint dialog:
		// blank name, all-digit name, blank account, blank bank, blank amount, then amount format,
		// the 50000 limit, the balance, the account status flags, and last the immediate-debit
		// toggle.
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 隐藏软键盘
				ViewUtil.hideSysKeyboard(ActivityTransferAccountSmallFastExchange.this);
				/* 获取值 **/
				// 收款人名称
				String et_collections_nameStr = et_collections_name.getText()
						.toString();
				// 收款人账号
				String et_collections_accountStr = et_collections_account
						.getText().toString();
				// 开户行
				String et_bank_of_depositStr = et_bank_of_deposit.getText()
						.toString();
				// 转账金额
				String et_transfer_amountStr = et_transfer_amount.getText()
						.toString();

				// All four inputs are read above, before the amount field is cleared below.
				// Validation therefore still sees the typed amount, but the user must type it
				// again after any failed check.
				String addPayBook = "";
				// 隐藏键盘
				ViewUtil.hideSysKeyboard(et_collections_account,
						et_collections_account, et_bank_of_deposit,
						et_transfer_amount,
						ActivityTransferAccountSmallFastExchange.this);
				// 清空金额
				et_transfer_amount.setText("");
				// 将收款人加入常用收款人清单标志
				if (cb_add.isChecked()) {
					addPayBook = "1";
				} else {
					addPayBook = "0";
				}

				/* 验证 **/
				if (StringUtil.isBlank(et_collections_nameStr)) {// 收款人名不能为空
					Common.showHintDialog(
							ActivityTransferAccountSmallFastExchange.this,
							"请输入收款户名");
				} else if(et_collections_nameStr.matches("[0-9]+")){
					// matches needs the whole string to be digits, so "12345" is rejected while a
					// name that mixes digits with other characters passes.
					Common.showHintDialog(
							ActivityTransferAccountSmallFastExchange.this,
							"收款户名不能为纯数字");
				}else if (StringUtil.isBlank(et_collections_accountStr)) {// 收款人账号不能为空
					Common.showHintDialog(
							ActivityTransferAccountSmallFastExchange.this,
							"请输入收款账号");
				} else if (StringUtil.isBlank(et_bank_of_depositStr)) {// 收款人开户行
					Common.showHintDialog(
							ActivityTransferAccountSmallFastExchange.this,
							"请输入开户行");
				} else if (StringUtil.isBlank(et_transfer_amountStr)) {// 金额
					Common.showHintDialog(
							ActivityTransferAccountSmallFastExchange.this,
							"请输入金额");
				} else {
					// 转账金额检查
					et_transfer_amountStr = Common
							.CheckAmount(et_transfer_amountStr);
					// Common.CheckAmount returns null for a rejected format. Otherwise its result
					// replaces the typed text, both for the comparisons below and in the map.
					if (et_transfer_amountStr == null) {// 不符合规则
						Common.showHintDialog(
								ActivityTransferAccountSmallFastExchange.this,
								"金额格式不正确");
					}
					// 小额快汇单笔转账上限50000
					else if (Common.compareAmount("50000", et_transfer_amountStr) == -1) {// 金额超过50000
						// Going by the branch's own comment, a result of -1 is taken to mean the
						// amount is above the first argument.
						Common.showHintDialog(
								ActivityTransferAccountSmallFastExchange.this,
								"小额快汇转账金额不能超过5万元");
					} else if (Common.compareAmount(remainStr,
							et_transfer_amountStr) == -1) { // 余额不足
						// remainStr comes from the latest balance response for the current
						// account. If that response has not arrived, the comparison runs against
						// whatever remainStr already holds.
						Common.showHintDialog(
								ActivityTransferAccountSmallFastExchange.this,
								Common.getDict("remainNotEnough"));
					} else if ("2".equals(accountState)
							|| "3".equals(accountState)
							|| "1".equals(accountFlag)
							|| "2".equals(accountFlag)
							|| "1".equals(pwdFlag)) {
						// Any of these values (accountState "2" or "3", accountFlag "1" or "2",
						// pwdFlag "1") sends the user to the counter instead of going on.
						Common.showHintDialog(
								ActivityTransferAccountSmallFastExchange.this,
								"该账号状态异常，请至柜面操作");
					} else {
						// 扣款时间
						ToggleButton cb_now = (ToggleButton) findViewById(R.id.cb_now);
						// Only immediate debit is accepted. Returning here leaves the click
						// handler before any map or intent is built.
						if(!cb_now.isChecked()){
							Common.showHintDialog(ActivityTransferAccountSmallFastExchange.this, getString(R.string.OnlySupportTransferNow));
							return;
						}
						// The complete screen later reads its own "map" extra under several of
						// these same keys (et_collections_name, et_collections_account,
						// et_bank_of_deposit, et_transfer_amount).
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("account", account);
						// recAlias is only set when a payee is picked in onActivityResult, so it
						// is null when the payee was typed in by hand.
						map.put("recAlias", recAlias);
						map.put("et_collections_name", et_collections_nameStr);
						map.put("et_collections_account",
								et_collections_accountStr);
						map.put("et_bank_of_deposit", et_bank_of_depositStr);
						// The bank number stays "" unless a bank was picked or a picked payee's
						// bank passed the check; typing a bank name by hand does not set it.
						map.put("et_bank_of_deposit_num", et_bank_of_deposit_num);
						map.put("et_transfer_amount", et_transfer_amountStr);
						map.put("addPayBook", addPayBook);
						map.put("remark", et_remark.getText().toString());
						Intent intent = new Intent();
						intent.putExtra("map", map);
						intent.setClass(
								ActivityTransferAccountSmallFastExchange.this,
								ActivityTransferAccountSmallFastExchangeNext.class);
						// The intent is not started here. Whether and when the next screen opens
						// is left to requestRepeatWarn, which also gets the map, the builder and
						// "003015".
						ViewUtil.requestRepeatWarn(map, intent, ActivityTransferAccountSmallFastExchange.this, builder, "003015");
					}
				}
			}
		});
	}

	/**
	 * 003015　账户－余额－通知
	 */
	private void requestAccountRemain(String accountNo) {
		// 请求对象参数
		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created only if the constructor left it null, so the puts below always have a
		// target.
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "003015";
		rbi.log_opType = "4";
		// 参数
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");

		// Only the handler's balance branch below dismisses this loading indicator.
		Common.showLoading(ActivityTransferAccountSmallFastExchange.this);

		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					// A response with a null map is ignored. If checkBusinessOpen returns false
					// (it is given ActivityTransferAccount.class), the handler stops before
					// storing the balance.
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// 成功
						if (responseBaseInfo.map != null) {
							// 判断停业时间
							if(!Common.checkBusinessOpen(responseBaseInfo,ActivityTransferAccountSmallFastExchange.this,ActivityTransferAccount.class)){
								return;
							};
							// 余额
							remainStr = responseBaseInfo.map.get("usableBalance");
							TextView tv_available = (TextView) findViewById(R.id.tv_available);
							tv_available.setText(remainStr);
							Common.cancelLoading();
							// 返回码为EBMB0041时提示返回信息
							if ("EBMB0041".equals(responseBaseInfo.map.get("ec"))) {
								// With ec "EBMB0041" the balance is still shown, and em is also
								// displayed in a dialog on TLApplication.currentActivity.
								Common.showHintDialog2(TLApplication.currentActivity,responseBaseInfo.map.get("em"),"确认");
							}
						}
					}
				});
	}

	/**
	 * Both pickers use request code 12, so neither requestCode nor resultCode is checked; the
	 * returned extras pick the branch, and payeeMap wins if both are present.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		// 收款人
		HashMap<String, String> payeeMap = (HashMap<String, String>) data
				.getSerializableExtra("payeeMap");
		@SuppressWarnings("unchecked")
		// 开户行
		HashMap<String, String> bankMap = (HashMap<String, String>) data
				.getSerializableExtra("bankMap");
		if (payeeMap != null) {// 收款人
			recAlias = payeeMap.get("recAlias");
			et_collections_account.setText(payeeMap.get("recAccount"));
			et_collections_name.setText(payeeMap.get("recAccountName"));
			// The payee's bank is not copied straight into the field. It goes through
			// requestCheckPayBookBank, which fills the name and bank number only on success.
			requestCheckPayBookBank(payeeMap.get("recBankName"), payeeMap.get("unionBankNo"));
		} else if (bankMap != null) {
			et_bank_of_deposit.setText(bankMap.get("bankName"));
			// A picked bank sets the name and bank number together, and these two fields are the
			// only ones changed.
			et_bank_of_deposit_num = bankMap.get("bankNo");

		}
	}

	/* 校验收款人的开户行，校验通过时填入开户行和联行号 */
	private void requestCheckPayBookBank(String bankName, String bankNo) {
		final String recBankName = bankName;
		final String recBankNo = bankNo;
		//将开户行清空，成功时填值
		et_bank_of_deposit.setText("");
		// The bank field is cleared before the request. After a failed check or a response without
		// a map it stays empty, so the next button asks for a bank again.
		et_bank_of_deposit_num = "";
		// 请求对象参数
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "eiucrfxlgzjFGClmVElR";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "003015";
		rbi.log_opType = "4";
		// 参数
		rbi.map.put("bankName", bankName);
		rbi.map.put("bankNo", bankNo);
		rbi.map.put("bankType", "2");
		Common.showLoading(ActivityTransferAccountSmallFastExchange.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// 成功
				if (responseBaseInfo.map != null) {
					String ec = responseBaseInfo.map.get("ec");
					// The name and number captured before the request are written back only when
					// ec is exactly "0".
					if("0".equals(ec)){
						et_bank_of_deposit.setText(recBankName);
						et_bank_of_deposit_num = recBankNo;
					}
				}
			}
		});
	}

	/**
	 * Returns true for every key, so back runs goback and every other key event is swallowed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}

}
