/*
 * Collects a credit card number, a receiving account and an amount, then looks up the receiving
 * account before moving to the confirm page. onCreate starts a business-open check for "005002",
 * and initViewafterCheck builds the form through initView once it runs. The form has two tabs
 * chosen by flag. Tab 0 takes the receiving account from the customer's current accounts in a
 * popup. Tab 1 takes typed fields that the payee list can also fill through onActivityResult. The
 * next button checks the inputs and the amount and calls requestRecAccountName. From the reply,
 * that method builds a map and passes it with an intent for ActivityCreditCardTransferConfirm to
 * ViewUtil.requestRepeatWarn.
 */
package com.gallalin.ui.creditcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.ui.transfer.ActivityTransferAccountPayeeList;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCreditCardTransfer extends ActivityBaseBussinessClode {

	/**
	 * Card numbers from getCreditSignAccountList; they are the choices of the first popup, and the
	 * selected index is looked up in them.
	 */
	ArrayList<String> accountList;

	/**
	 * 0 means the own-account tab (tableSelf), 1 the other-account tab (tableOther); the next
	 * button reads it to decide where the receiving account comes from.
	 */
	int flag = 0;
	TableLayout tableSelf, tableOther;
	EditText et_in_account, et_back_amount, et_account_name1;
	/**
	 * creditAccount is the selected card, updated by the first popup; inAccount is the own account
	 * picked on tab 0.
	 */
	String creditAccount = "", inAccount;
	String accountName;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_transfer);
		setTitle(getResources().getString(R.string.CREDIT_CARD_TRANSFER));
		setBtnBack();
		setBtnTitleRight();

		requestCheckBussinessClosed("005002");
	}

	@Override
	public void initViewafterCheck() {
		// Closes the loading indicator left by the business check before the form is built.
		Common.cancelLoading();
		initView();
	}

	private void initView() {
		accountList = AccountInfo.getCreditSignAccountList(AccountInfo.AccountList);
		// With no signed card the dialog leads back and the method returns, so no listener is
		// attached and the input fields stay null.
		if (accountList.size() == 0) {
			Common.showOneBtnDialog(this,
					"该功能需要签约信用卡账户才能使用，请通过我行柜台或个人网银专业版办理开通！",
					new Common.onSubmitClickListener() {

						@Override
						public void onSubmitClick() {
							goback();
						}
					});
			return;
		}
		tableSelf = (TableLayout) findViewById(R.id.tableSelf);
		tableOther = (TableLayout) findViewById(R.id.tableOther);

		final TextView sp_account = (TextView) findViewById(R.id.sp_account);

		/*
		 * 由信用卡账户跳转到信用卡还款产品
		 */
		int selectedIndex = 0;
		// Starts as "" rather than null so the equals call in the loop below is always safe to
		// make.
		String accountNum = "";
		if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNum"))) {
			accountNum = getIntent().getStringExtra("accountNum");
			System.out.print("accountNum=============" + accountNum);
		}

		// Preselects the card passed as accountNum; when none is passed or it is not in the list,
		// selectedIndex stays 0 and the first card is shown.
		for (int i = 0; i < accountList.size(); i++) {
			if (accountNum.equals(accountList.get(i)))
				selectedIndex = i;
		}

		creditAccount = accountList.get(selectedIndex);
		sp_account.setText(creditAccount);
		// A pick updates both the field used by the request and the label, keeping them in step.
		initPopWindow(this, "请选择信用卡卡号", 0, accountList, new ActivityBase.onItemClick() {
			@Override
			public void onItemClickListener(String data, int position) {
				creditAccount = accountList.get(position);
				sp_account.setText(creditAccount);
			}
		});
		sp_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});

		// Final because the popup and the next-button listeners capture it; it shows the name of
		// the tab-0 account.
		final EditText et_account_name = (EditText) findViewById(R.id.et_account_name);

		et_in_account = (EditText) findViewById(R.id.et_in_account);
		ViewUtil.EditHintGone(et_in_account);
		et_account_name1 = (EditText) findViewById(R.id.et_account_name1);
		ViewUtil.EditHintGone(et_account_name1);
		et_back_amount = (EditText) findViewById(R.id.et_back_amount);
		ViewUtil.EditAmount(et_back_amount);

		final Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setText("本人下挂账户");
		final Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("本行其他账户");

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to tab 0 clears the tab-1 fields and the amount, while switching to
				// tab 1 clears nothing.
				flag = 0;
				ViewUtil.changeTabButton(ActivityCreditCardTransfer.this, btn_left, btn_right,
						ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);

				tableSelf.setVisibility(View.VISIBLE);
				tableOther.setVisibility(View.GONE);
				et_in_account.setText("");
				et_account_name1.setText("");
				et_back_amount.setText("");

			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;
				ViewUtil.changeTabButton(ActivityCreditCardTransfer.this, btn_left, btn_right,
						ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
				tableSelf.setVisibility(View.GONE);
				tableOther.setVisibility(View.VISIBLE);
			}
		});

		ImageView iv_collection = (ImageView) findViewById(R.id.iv_collection_list);
		iv_collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The amount is cleared before the payee list opens; onActivityResult fills the
				// tab-1 account and name from the returned payeeMap.
				et_back_amount.setText("");
				Intent intent = new Intent();
				intent.putExtra("flag", "0");
				intent.setClass(ActivityCreditCardTransfer.this, ActivityTransferAccountPayeeList.class);
				startActivityForResult(intent, 11);

			}
		});

		/**
		 * 点击下一步
		 */
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityCreditCardTransfer.this);
				String in_account = "";
				String account_name = "";

				// On tab 0 the account and name come from the popup and are not blank-checked; on
				// tab 1 both typed fields must be non-blank.
				if (flag == 0) {
					in_account = inAccount;
					account_name = et_account_name.getText().toString();
				} else if (flag == 1) {
					in_account = et_in_account.getText().toString();
					account_name = et_account_name1.getText().toString();
					ViewUtil.hideSysKeyboard(et_in_account, et_account_name1, null, null,
							ActivityCreditCardTransfer.this);
					if (StringUtil.isBlank(in_account)) {
						Common.showHintDialog(ActivityCreditCardTransfer.this, "请选择收款账号！");
						return;
					} else if (StringUtil.isBlank(account_name)) {
						Common.showHintDialog(ActivityCreditCardTransfer.this, "请输入收款户名！");
						return;
					}
				}

				String back_amount = et_back_amount.getText().toString();
				if (StringUtil.isBlank(back_amount)) {
					Common.showHintDialog(ActivityCreditCardTransfer.this, "请输入金额");
					return;
				} else {
					// CheckAmount1 returns null for a bad format and "zero" for a zero amount; any
					// other result replaces the typed text and is what gets sent.
					back_amount = Common.CheckAmount1(back_amount);
					if (back_amount == null) {
						Common.showHintDialog(ActivityCreditCardTransfer.this, "金额格式不正确");
						return;
					} else if ("zero".equals(back_amount)) {
						Common.showHintDialog(ActivityCreditCardTransfer.this, "金额不能为0，请重新输入！");
						return;
					} else {
						ToggleButton cb_now = (ToggleButton) findViewById(R.id.cb_now);
						// Only immediate transfer is accepted: with the toggle off, a hint is
						// shown and the request is not made.
						if (!cb_now.isChecked()) {
							Common.showHintDialog(ActivityCreditCardTransfer.this,
									getString(R.string.OnlySupportTransferNow));
							return;
						}
					}
				}
				// The amount field is cleared before the request, so returning to this page shows
				// it empty.
				et_back_amount.setText("");
				requestRecAccountName(in_account, account_name, back_amount);

			}
		});

		final TextView spAccount = (TextView) findViewById(R.id.spAccount);
		final ArrayList<String> list = AccountInfo.getcurrentAccountList(AccountInfo.AccountList);
		// The first current account is preselected, and its name field is filled from the first
		// AccountList entry.
		if (list.size() > 0) {
			inAccount = list.get(0);
			spAccount.setText(inAccount);
			et_account_name.setText(AccountInfo.AccountList.get(0).get("accountName"));
			initPopWindow2(this, "提示", 0, list, new ActivityBase.onItemClick() {

				@Override
				public void onItemClickListener(String data, int position) {
					et_back_amount.setText("");
					inAccount = list.get(position);
					spAccount.setText(inAccount);

					// Finds the picked number in AccountList and shows its name; on more than one
					// match the last one wins.
					int size = AccountInfo.getcurrentAccountList(AccountInfo.AccountList).size();
					for (int i = 0; i < size; i++) {
						String accountNo = AccountInfo.AccountList.get(i).get("accountNo");
						if (accountNo.equals(inAccount)) {
							accountName = AccountInfo.AccountList.get(i).get("accountName");
							et_account_name.setText(accountName);

						}

					}

				}
			});
			spAccount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopWindow2.togglePopwindow(v);
				}
			});

		} else {
			Common.showOneBtnDialog(this, "该功能需要签约活期账户才能使用，请通过我行柜台或个人网银专业版办理开通！",
					new Common.onSubmitClickListener() {

						@Override
						public void onSubmitClick() {
							goback();
						}
					});
		}
	}

	/**
	 * "下挂" opens ActivityAccountAdd with flag "0", and "返回" goes back to the card business page;
	 * outside touches do not dismiss the dialog.
	 */
	private void showNoticeDailog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("下挂", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("flag", "0");
				intent.setClass(ActivityCreditCardTransfer.this, ActivityAccountAdd.class);
				startActivity(intent);
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				IntentBackNoToLogin(ActivityCreditCardTransfer.this, ActivityCreditCardBusiness.class);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * recAccount is sent both as recAccount and as accountNoConfirm under trxCode "005002"; the
	 * amount is not sent and only travels on in the map.
	 */
	private void requestRecAccountName(final String recAccount, final String recAccountName, final String back_amount) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "HMClZZCHIbLkxanRPkVO";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.log_opType = "4";
		rbi.trxCode = "005002";

		rbi.map.put("recAccount", recAccount);
		rbi.map.put("recAccountName", recAccountName);
		rbi.map.put("accountNoConfirm", recAccount);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Nothing happens on a reply without a map; this callback does not cancel the
				// loading indicator itself.
				if (responseBaseInfo.map != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					Intent intent = new Intent();
					// These keys, with recOpenBank taken from the reply, are what the confirm page
					// receives under "map".
					map.put("creditAccount", creditAccount);
					map.put("in_account", recAccount);
					map.put("account_name", recAccountName);
					map.put("back_amount", back_amount);
					map.put("recOpenBank", responseBaseInfo.map.get("recOpenBank"));
					intent.putExtra("map", map);
					intent.setClass(ActivityCreditCardTransfer.this,
							ActivityCreditCardTransferConfirm.class);

					// The et_* and account keys are added to the same map object after putExtra
					// and are given to requestRepeatWarn together with the intent.
					map.put("et_collections_account", recAccount);
					map.put("et_collections_name", recAccountName);
					map.put("et_transfer_amount", back_amount);
					map.put("account", creditAccount);
					ViewUtil.requestRepeatWarn(map, intent, ActivityCreditCardTransfer.this,
							builder, "005002");
				}
			}
		});
	}

	/**
	 * Same flow as the check started in onCreate: the view is built only when checkBusinessOpen
	 * returns true.
	 */
	public void checkIsClose(String trxCode) {
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode),
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// Both a non-null reply map and checkBusinessOpen returning true are
						// needed; otherwise loading is left to the checkBusinessOpen handling.
						if (responseBaseInfo.map != null
								&& Common.checkBusinessOpen(responseBaseInfo,
								ActivityCreditCardTransfer.this, ActivityCreditCardBusiness.class)) {
							Common.cancelLoading();
							initView();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Every key event is consumed here, so super never handles back or any other key.
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The requestCode is not checked, so any returned result is read as a payee and fills the
		// tab-1 account and name.
		super.onActivityResult(requestCode, resultCode, data);
		HashMap<String, String> payeeMap = (HashMap<String, String>) data
				.getSerializableExtra("payeeMap");

		et_in_account.setText(payeeMap.get("recAccount"));
		et_account_name1.setText(payeeMap.get("recAccountName"));


	}

}
