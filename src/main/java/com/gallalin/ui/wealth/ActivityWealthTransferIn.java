/*
 * Moves money into the wealth product from a linked bank card. Once the business-closed check for
 * code 012205 passes, setAccount picks the card, either passed in the Intent or chosen from the
 * linked-card list through a popup. Each chosen card triggers a 012201 query for the transferable
 * amount and branch. That response fills in the screen and wires the amount field, the
 * transfer-all switch and the confirm button. The button's checks must pass before
 * requestWealthTransferIn submits 012205, and on success the amount and income dates go to
 * ActivityWealthTransferInResult.
 */
package com.gallalin.ui.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.aa.initiate.EditTextChangListener;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 转入
 * 
 */
public class ActivityWealthTransferIn extends ActivityBaseBussinessClode {

	/**
	 * Set from CanTransferAmt in the 012201 response. It is used for display, for the transfer-all
	 * switch and for the upper-bound check, and stays null until that response arrives.
	 */
	String availableAmount; // 可用金额
	/**
	 * Set from the same response and sent back unchanged in the transfer request.
	 */
	String OpenBranch; // 所属分行
	/**
	 * Either the Intent's account extra or the card currently chosen in the popup; it is sent as
	 * BankAcc in both requests.
	 */
	String account; // 关联账户卡号
	/**
	 * After validation this holds the normalized value returned by Common.CheckAmount1. That value
	 * is what gets submitted and shown on the result page.
	 */
	String amount; // 金额
	String ClientGroup; // 客户类型组
	ArrayList<HashMap<String, String>> accountDetailList; // 银行卡账户列表

	/**
	 * True while the field content was put there by the transfer-all switch, so unticking then
	 * clears it. Typing any other value sets it false, so unticking keeps the typed amount.
	 */
	private boolean isClear = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_transfer_in);

		setTitle(getResources().getString(R.string.WEALTH_IN));
		setBtnBack();
		setBtnTitleRight();
		// Nothing else is set up here; initViewafterCheck, overridden below, continues the setup.
		requestCheckBussinessClosed("012205");
	}

	@Override
	public void initViewafterCheck() {
		Common.cancelLoading();
		setAccount();
	}

	private void setAccount() {
		account = getIntent().getStringExtra("account");

		if (StringUtil.isBlank(account)) { // 未传入账号时从银行卡列表中选择
			// Picker mode: show the selectable-card row and hide the fixed-account row.
			TableRow tr_bind_account = (TableRow) findViewById(R.id.tr_bind_account);
			tr_bind_account.setVisibility(View.VISIBLE);
			TableRow tr_account = (TableRow) findViewById(R.id.tr_account);
			tr_account.setVisibility(View.GONE);

			accountDetailList = AccountInfo.getFPAccountDetailList();
			// No linked cards: show the no-card hint, whose button leaves the screen.
			if (accountDetailList == null || accountDetailList.size() == 0) {
				gobackIndex();
			} else {
				final ArrayList<String> accountList = new ArrayList<String>();
				for (int i = 0; i < accountDetailList.size(); i++) {
					accountList.add(accountDetailList.get(i).get("accountNo"));
				}

				final TextView sp_account = (TextView) findViewById(R.id.sp_account);

				if (accountList == null || accountList.size() == 0) {
					Common.showOneBtnDialog(this, "没有关联账号",
							new Common.onSubmitClickListener() {
								@Override
								public void onSubmitClick() {
									goback();
								}
							});
				} else {
					// Preselects the first card and queries its limits at once, so the available
					// amount appears without a tap. Choosing another card in the popup repeats the
					// query for that card.
					account = accountList.get(0);
					sp_account.setText(account);
					requestLimitAmountAndClientGroup(account);

					initPopWindow(ActivityWealthTransferIn.this, "请选择关联账号",
							0, accountList, new ActivityBase.onItemClick() {

								@Override
								public void onItemClickListener(String data,
										int position) {
									account = accountList.get(position);
									sp_account.setText(account);
									requestLimitAmountAndClientGroup(account);
								}
							});

					sp_account.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopWindow.togglePopwindow(v);
						}
					});
				}
			}
		} else {
			// Fixed-account mode: show the passed account and query its limits directly.
			TextView tv_account = (TextView) findViewById(R.id.tv_account);
			tv_account.setText(account);
			requestLimitAmountAndClientGroup(account);
		}
	}

	private void gobackIndex() {
		Common.showOneBtnDialog(this, getResources().getString(
				R.string.WEALTH_NO_CARD_HINT),
				new Common.onSubmitClickListener() {

					@Override
					public void onSubmitClick() {
						goback();
					}
				});
	}

	/**
	 * 获取可用金额以及所属分行
	 * 
	 * @param BankAcc
	 * 
	 */
	private void requestLimitAmountAndClientGroup(String BankAcc) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();

		rbi.messageID = "odkmnaUxOOjKwiOWmXrs";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.trxCode = "012201";
		rbi.log_opType = "4";

		rbi.map.put("PrdCode", CommonInfo.PrdCode); // 产品代码
		rbi.map.put("TACode", CommonInfo.TACode); // TA代码
		rbi.map.put("BankAcc", BankAcc); // 银行卡号
		rbi.map.put("PMaxAccAmt", CommonInfo.PMaxAccAmt);
		// TotAmt and IncomeOnWay come straight from the launching Intent; a missing extra is sent
		// as null.
		rbi.map.put("TotAmt", getIntent().getStringExtra("TotAmt")); // 总资产
		rbi.map.put("IncomeOnWay", getIntent().getStringExtra("IncomeOnWay"));

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// Both fields are replaced on every response, so after switching cards the
						// checks use the latest card's figures. initData runs before the loading
						// indicator is dismissed.
						availableAmount = responseBaseInfo.map
								.get("CanTransferAmt");
						OpenBranch = responseBaseInfo.map.get("OpenBranch");
						initData();
						Common.cancelLoading();
					}
				});
	}

	/*
	 * 初始化页面
	 */
	private void initData() {
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_amount.setText(Common.amountFormat(availableAmount));

		final CheckBox ck_transfer_all = (CheckBox) findViewById(R.id.ck_transfer_all);

		final EditText et_amount = (EditText) findViewById(R.id.et_amount);

		ViewUtil.EditAmount(et_amount);
		et_amount.addTextChangedListener(new EditTextChangListener() {
			@Override
			public void callRestult(CharSequence changeStr) {
				// An edit counts as manual unless it equals the available amount as returned by
				// Common.amountReduction. A manual edit sets isClear to false and turns the switch
				// off, which keeps the typed text.
				if (!changeStr.toString().trim()
						.equals(String.valueOf(Common.amountReduction(availableAmount)).trim())) {
					isClear = false;
					ck_transfer_all.setChecked(false);
				}
			}

		});

		ck_transfer_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Ticking fills in the whole available amount and marks the field as
						// switch-filled. Unticking clears the field only if that mark is still
						// set.
						if (isChecked) {
							ck_transfer_all
									.setBackgroundResource(R.drawable.switch_on);
							et_amount.setText(availableAmount);
							isClear = true;
						} else {
							ck_transfer_all
									.setBackgroundResource(R.drawable.switch_off);
							if (isClear) {
								et_amount.setText("");
							}
						}
					}
				});

		final Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityWealthTransferIn.this);
				amount = et_amount.getText().toString();

				// Checks run in this order and stop at the first failure: blank, bad format
				// (CheckAmount1 returns null), zero (it returns "zero"), above the available
				// amount, then above the per-transfer maximum.
				if (StringUtil.isBlank(amount)) {
					Common.showHintDialog(ActivityWealthTransferIn.this,
							"请输入转入金额！");

				} else {
					amount = Common.CheckAmount1(amount);
					if (amount == null) {
						Common.showHintDialog(ActivityWealthTransferIn.this,
								"金额格式不正确");
					} else if ("zero".equals(amount)) {
						Common.showHintDialog(ActivityWealthTransferIn.this,
								"金额不能为0，请重新输入！");
					} else if (-1 == Common.compareAmount(availableAmount,
							amount)) { // 输入的不能大于可用金额
						Common.showHintDialog(ActivityWealthTransferIn.this,
								"转入金额大于可用金额，请重新输入");
					} else if (Common.checkAmountZero(CommonInfo.PMaxAmt)
							&& -1 == Common.compareAmount(CommonInfo.PMaxAmt,
									amount)) { // 输入的不能大于单笔最大限额
						Common.showHintDialog(ActivityWealthTransferIn.this,
								"单笔转入金额不得大于"
										+ Common.amountFormat(CommonInfo.PMaxAmt)
										+ "元!");
					} else {
						// The field is cleared before submission, while amount keeps the validated
						// value for the request and the result page.
						et_amount.setText("");
						requestWealthTransferIn();
					}
				}

			}
		});
	}

	/**
	 * 请求转入
	 */
	protected void requestWealthTransferIn() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();

		rbi.messageID = "tpdyTTrNNpmUThGwBKir";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.trxCode = "012205";
		rbi.log_opType = "11";

		rbi.map.put("BankAcc", account); // 银行卡号
		rbi.map.put("Amt", amount); // 转入金额
		rbi.map.put("OpenBranch", OpenBranch); // 归属分行
		rbi.map.put("PrdCode", CommonInfo.PrdCode); // 产品代码
		rbi.map.put("TACode", CommonInfo.TACode); // TA代码

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// Status "0" shows the server's StatusName and "1" opens the result page;
						// any other value only dismisses loading.
						String Status = responseBaseInfo.map.get("Status");
						Common.cancelLoading();
						if ("0".equals(Status)) {
							Common.showHintDialog(ActivityWealthTransferIn.this,
									responseBaseInfo.map.get("StatusName"));
						} else if ("1".equals(Status)) {
							// 转入成功，跳转到转入结果页
							Intent intent = new Intent();
							// These keys must match what ActivityWealthTransferInResult reads:
							// amount, IncomeDate, IncomeRecDate, IncomeWeek and IncomeRecWeek.
							HashMap<String, String> map = new HashMap<String, String>();

							map.put("amount", amount);
							map.put("IncomeDate",
									responseBaseInfo.map.get("IncomeDate"));
							map.put("IncomeRecDate",
									responseBaseInfo.map.get("IncomeRecDate"));
							map.put("IncomeWeek",
									responseBaseInfo.map.get("IncomeWeek"));
							map.put("IncomeRecWeek",
									responseBaseInfo.map.get("IncomeRecWeek"));
							intent.putExtra("map", map);
							intent.setClass(ActivityWealthTransferIn.this,
									ActivityWealthTransferInResult.class);
							startActivity(intent);
						}
					}
				});
	}
}
