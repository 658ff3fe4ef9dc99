/*
 * Shows the transfer-in screen for the product identified in CommonInfo and hands a validated
 * order to ActivityLqbTransferInConfirm. After the business-closed check, setAccount picks one of
 * two layouts: with no "account" extra it is a first purchase (isFirst "0") and the user chooses
 * one of the AccountInfo accounts, sees the agreement links and can edit a six-character
 * client-manager number; with an extra that account is fixed and a collapsible rule panel is
 * shown. Each account choice sends a limit request whose reply fills availableAmount, OpenBranch,
 * ClientManager and OpenNode and then runs initData, which binds the amount field, the "transfer
 * all" switch and the confirm button. A new manager number sends a second request that refreshes
 * only the available amount and OpenNode.
 */
package com.gallalin.ui.lqb;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.config.Config;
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

public class ActivityLqbTransferIn extends ActivityBaseBussinessClode {

	/**
	 * Account maps from AccountInfo; only the "accountNo" value of each is read, to build the
	 * picker list.
	 */
	ArrayList<HashMap<String, String>> accountDetailList;
	/**
	 * Values from the last limit reply, shared by initData, the confirm handler and the manager
	 * request; isFirst is assigned only in setAccount, so it is either "0" or still null when an
	 * account extra was given.
	 */
	String availableAmount, OpenBranch, ClientManager, OpenNode, amount,
			isFirst, account, ClientGroup;
	/**
	 * Assigned in initData, so it stays null until the first limit reply has arrived.
	 */
	CheckBox ck_transfer_all;
	private EditText et_amount, et_customer_manager;
	private LinearLayout parent, lin_collapse, lin_rule, ll_xy;
	private RelativeLayout rl_guize;
	private TextView tv_amount, tv_glxy, tv_wts, tv_fxts, tv_ljsfwxy;
	private TableRow tr_cm;
	private View vl_cm, v_guize;

	/**
	 * Arrow icon of the rule panel, swapped between the collapse and expanded drawables on each
	 * tap.
	 */
	private ImageView imageView = null;
	// 输入完客户经理号的次数
	int time = 0;
	// 首次购买时确认接受协议条款
	private CheckBox cb_confirm;

	/**
	 * Only views that do not depend on the account are bound here; the account layout is chosen
	 * later, in setAccount via initViewafterCheck.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_transfer_in);
		setTitle(getResources().getString(R.string.LQB_IN));
		setBtnBack();
		setBtnTitleRight();

		parent = (LinearLayout) findViewById(R.id.parent);
		et_customer_manager = (EditText) findViewById(R.id.et_customer_manager);
		vl_cm = findViewById(R.id.vl_cm);
		tr_cm = (TableRow) findViewById(R.id.tr_cm);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_glxy = (TextView) findViewById(R.id.tv_glxy);
		tv_wts = (TextView) findViewById(R.id.tv_wts);
		tv_fxts = (TextView) findViewById(R.id.tv_fxts);
		tv_ljsfwxy = (TextView) findViewById(R.id.tv_ljsfwxy);
		ll_xy = (LinearLayout) findViewById(R.id.ll_xy);
		lin_rule = (LinearLayout) findViewById(R.id.lin_rule);// 规则说明
		v_guize = (View) findViewById(R.id.v_guize);
		rl_guize = (RelativeLayout) findViewById(R.id.rl_guize);
		lin_collapse = (LinearLayout) findViewById(R.id.lin_collapse);
		imageView = (ImageView) findViewById(R.id.image);
		cb_confirm = (CheckBox) findViewById(R.id.cb_confirm);

		// Each agreement line is a SpannableString with a Clickable span; LinkMovementMethod is
		// what routes taps on a TextView to its ClickableSpans, so without it the links would not
		// respond.
		tv_glxy.setText(getClickableSpan(R.id.tv_glxy));
		tv_glxy.setMovementMethod(LinkMovementMethod.getInstance());
		tv_wts.setText(getClickableSpan(R.id.tv_wts));
		tv_wts.setMovementMethod(LinkMovementMethod.getInstance());
		tv_fxts.setText(getClickableSpan(R.id.tv_fxts));
		tv_fxts.setMovementMethod(LinkMovementMethod.getInstance());
		tv_ljsfwxy.setText(getClickableSpan(R.id.tv_ljsfwxy));
		tv_ljsfwxy.setMovementMethod(LinkMovementMethod.getInstance());

		// Uses the same transaction code that both limit requests later send.
		requestCheckBussinessClosed("012401");
	}

	@Override
	public void initViewafterCheck() {
		setAccount();
	}

	private void setAccount() {
		account = getIntent().getStringExtra("account");
		// No account passed in means the first-purchase layout: rule panel hidden, agreement
		// checkbox and manager row shown.
		if (StringUtil.isBlank(account)) {
			isFirst = "0";
			lin_rule.setVisibility(View.GONE);
			v_guize.setVisibility(View.GONE);
			rl_guize.setVisibility(View.GONE);
			ll_xy.setVisibility(View.VISIBLE);
			vl_cm.setVisibility(View.VISIBLE);
			tr_cm.setVisibility(View.VISIBLE);

			TableRow tr_bind_account = (TableRow) findViewById(R.id.tr_bind_account);
			tr_bind_account.setVisibility(View.VISIBLE);
			TableRow tr_account = (TableRow) findViewById(R.id.tr_account);
			tr_account.setVisibility(View.GONE);

			accountDetailList = AccountInfo.getFPAccountDetailList();
			// With no account to buy from, the user gets a one-button dialog that leaves the
			// screen.
			if (accountDetailList == null || accountDetailList.size() == 0) {
				gobackIndex();
			} else {
				final ArrayList<String> accountList = new ArrayList<String>();
				for (int i = 0; i < accountDetailList.size(); i++) {
					accountList.add(accountDetailList.get(i)
							.get("accountNo"));
				}
				final TextView sp_account = (TextView) findViewById(R.id.sp_account);
				// The first account is selected and queried at once, so the screen has limits
				// before the user opens the picker.
				account = accountList.get(0);
				sp_account.setText(account);
				requestLimitAmountAndClientGroup(account);

				initPopWindow(ActivityLqbTransferIn.this, "提示", 0, accountList,
						new ActivityBase.onItemClick() {

							@Override
							public void onItemClickListener(String data,
									int position) {
								account = accountList.get(position);
								// Resetting the counter makes the manager number filled in by the
								// new account's reply count as the first fill, so it does not
								// trigger a manager lookup by itself.
								time = 0;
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
			// The watcher is added after the limit request is sent, so the reply's setText in
			// initData reaches it. The first time the field holds six characters (usually that
			// programmatic fill, if six long) only raises time from 0 to 1; from then on, every
			// edit clears the shown amount and each edit that brings the field to six characters
			// sends requestLimitAmountByClientManager.
			et_customer_manager.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (time > 0) {
						tv_amount.setText("");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (et_customer_manager.getText().toString().length() == 6) {
						if (time > 0) {
							ClientManager = et_customer_manager.getText()
									.toString();
							requestLimitAmountByClientManager();
						}
						time++;
					}
				}
			});
		} else {
			// With a fixed account no manager row or agreements are shown; instead the rule panel
			// header toggles the rule list.
			v_guize.setVisibility(View.VISIBLE);
			rl_guize.setVisibility(View.VISIBLE);
			ll_xy.setVisibility(View.GONE);
			vl_cm.setVisibility(View.GONE);
			tr_cm.setVisibility(View.GONE);

			rl_guize.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isExpanded starts true, so the first tap shows the rule list with the
					// collapse icon, then the flag flips and the next tap hides it again.
					if (isExpanded) {
						lin_rule.setVisibility(View.VISIBLE);
						imageView.setImageResource(R.drawable.collapse);
					} else {
						lin_rule.setVisibility(View.GONE);
						imageView.setImageResource(R.drawable.expanded);
					}
					isExpanded = !isExpanded;
				}
			});

			TextView tv_account = (TextView) findViewById(R.id.tv_account);
			tv_account.setText(account);
			requestLimitAmountAndClientGroup(account);
		}
		parent.setVisibility(View.VISIBLE);
	}

	private void gobackIndex() {
		Common.showOneBtnDialog(ActivityLqbTransferIn.this, getResources()
				.getString(R.string.WEALTH_NO_CARD_HINT),
				new Common.onSubmitClickListener() {

					@Override
					public void onSubmitClick() {
						goback();
					}
				});
	}

	/**
	 * The reply handler stores the four server values and only then calls initData, which reads
	 * them; the loading indicator is dismissed only in this handler.
	 */
	private void requestLimitAmountAndClientGroup(String BankAcc) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "HYXbentdNPAzkTfyzvGJ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.trxCode = "012401";
		rbi.log_opType = "4";
		rbi.map.put("PrdCode", CommonInfo.PrdCode);
		rbi.map.put("TACode", CommonInfo.TACode);
		rbi.map.put("BankAcc", BankAcc);
		rbi.map.put("PMaxAccAmt", CommonInfo.PMaxAccAmt);
		// TotAmt and IncomeOnWay are passed through from the launching intent; getStringExtra
		// yields null if the caller did not supply them.
		rbi.map.put("TotAmt", getIntent().getStringExtra("TotAmt"));
		rbi.map.put("IncomeOnWay", getIntent().getStringExtra("IncomeOnWay"));
		// Null on the fixed-account path, since isFirst is set only for first purchases.
		rbi.map.put("isFirst", isFirst);

		Common.showLoading(ActivityLqbTransferIn.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						availableAmount = responseBaseInfo.map
								.get("CanTransferAmt");
						OpenBranch = responseBaseInfo.map.get("OpenBranch");
						ClientManager = responseBaseInfo.map
								.get("ClientManager");
						OpenNode = responseBaseInfo.map.get("OpenNode");

						initData();
						Common.cancelLoading();
					}
				});
	}

	private void initData() {
		tv_amount.setText(Common.amountFormat(availableAmount));
		// A blank manager number from the server is shown as "000000", six characters, which
		// counts as the watcher's first fill.
		if (StringUtil.isBlank(ClientManager)) {
			et_customer_manager.setText("000000");
		} else {
			et_customer_manager.setText(ClientManager);
		}
		ViewUtil.EditFinacial(et_customer_manager, ClientManager);
		et_amount = (EditText) findViewById(R.id.et_amount);
		ViewUtil.EditAmount(et_amount);
		// Typing anything that differs from the formatted available amount turns the "transfer
		// all" switch off; isClear is set false first so that switching off keeps the typed text
		// instead of wiping it.
		et_amount.addTextChangedListener(new EditTextChangListener() {

			@Override
			public void callRestult(CharSequence changeStr) {
				if (!changeStr
						.toString()
						.trim()
						.equals(String.valueOf(
								Common.amountFormat(availableAmount)).trim())) {
					isClear = false;
					ck_transfer_all.setChecked(false);
				}
			}
		});

		ck_transfer_all = (CheckBox) findViewById(R.id.ck_transfer_all);
		ck_transfer_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Switching on copies the shown available amount into the field; that text
						// equals the formatted amount, so the amount watcher leaves the switch on,
						// and isClear true means a later manual switch-off empties the field
						// again.
						if (isChecked) {
							ck_transfer_all
									.setBackgroundResource(R.drawable.switch_on);
							et_amount.setText(tv_amount.getText().toString());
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
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityLqbTransferIn.this);
				amount = et_amount.getText().toString();
				// Checks run in order and stop at the first failure: empty input, unparseable
				// amount (CheckAmount1 returns null), zero ("zero"), above the available amount,
				// above a non-zero CommonInfo.PMaxAmt, below 100 on a first purchase or below 1
				// otherwise, then an empty manager number and, for first purchases only, the
				// unticked agreement box.
				if (StringUtil.isBlank(amount)) {
					Common.showHintDialog(ActivityLqbTransferIn.this,
							"请输入转入金额！");
				} else {
					// Grouping commas are stripped before parsing, so "1,250.00" is checked as
					// "1250.00".
					amount = Common.CheckAmount1(amount.replaceAll(",", "")
							.trim());

					if (amount == null) {
						Common.showHintDialog(ActivityLqbTransferIn.this,
								"金额格式不正确");
					} else {
						if ("zero".equals(amount)) {
							Common.showHintDialog(ActivityLqbTransferIn.this,
									"您输入的投资金额为0元，请重新输入！");
						} else {
							if (-1 == Common.compareAmount(availableAmount,
									amount)) {
								Common.showHintDialog(
										ActivityLqbTransferIn.this, "投资金额超过可投资金额，请重新输入");
							} else if (Common.checkAmountZero(CommonInfo.PMaxAmt)
									&& -1 == Common.compareAmount(
											CommonInfo.PMaxAmt, amount)) {
								Common.showHintDialog(
										ActivityLqbTransferIn.this, "单笔转入金额不得大于"
												+ Common.amountFormat(CommonInfo.PMaxAmt)
												+ "元!");
							} else if ("0".equals(isFirst)
									&& -1 == Common.compareAmount(amount, "100")) {
								Common.showHintDialog(
										ActivityLqbTransferIn.this,
										"首次购买金额不得小于100.00元");
							} else if (!"0".equals(isFirst)
									&& -1 == Common.compareAmount(amount, "1")) {
								Common.showHintDialog(
										ActivityLqbTransferIn.this,
										"购买金额不得小于1.00元");
							} else {
								String clientManagerStr = et_customer_manager
										.getText().toString();
								if (StringUtil.isBlank(clientManagerStr)) {
									Common.showHintDialog(
											TLApplication.currentActivity,
											"客户经理号不能为空！");
								} else if ("0".equals(isFirst)
										&& !cb_confirm.isChecked()) {
									Common.showHintDialog(
											TLApplication.currentActivity,
											"您未接受以上条款！");
								} else {
									// The amount field is emptied before moving on, so returning
									// from the confirm screen shows an empty field.
									et_amount.setText("");
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("account", account);
									map.put("amount", amount);
									map.put("OpenBranch", OpenBranch);
									map.put("OpenNode", OpenNode);
									map.put("ClientManager", clientManagerStr);
									map.put("isFirst", isFirst);
									Intent intent = new Intent();
									// The confirm screen gets everything in one serialised HashMap
									// under "map"; ClientManager comes from the edited field, not
									// from the server value.
									intent.putExtra("map", map);
									intent.setClass(ActivityLqbTransferIn.this,
											ActivityLqbTransferInConfirm.class);
									startActivity(intent);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Unlike the first request this one also sends ClientManager and OpenBranch, omits isFirst and
	 * records its message id in UserInfo.currMsgId.
	 */
	private void requestLimitAmountByClientManager() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		UserInfo.currMsgId = "oyUqOdMmMsUlovThBfoD";
		rbi.messageID = "oyUqOdMmMsUlovThBfoD";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.trxCode = "012401";
		rbi.log_opType = "4";
		rbi.map.put("PrdCode", CommonInfo.PrdCode);
		rbi.map.put("TACode", CommonInfo.TACode);
		rbi.map.put("BankAcc", account);
		rbi.map.put("PMaxAccAmt", CommonInfo.PMaxAccAmt);
		rbi.map.put("TotAmt", getIntent().getStringExtra("TotAmt"));
		rbi.map.put("IncomeOnWay", getIntent().getStringExtra("IncomeOnWay"));
		rbi.map.put("ClientManager", ClientManager);
		rbi.map.put("OpenBranch", OpenBranch);

		Common.showLoading(ActivityLqbTransferIn.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// On "ec" "0" only the available amount and OpenNode are replaced;
						// otherwise the server's "em" text is shown and both the amount label and
						// the manager field are cleared, and that clear runs the watcher, which
						// does not send a request since the field is no longer six characters.
						if ("0".equals(responseBaseInfo.map.get("ec"))) {
							availableAmount = responseBaseInfo.map
									.get("CanTransferAmt");
							OpenNode = responseBaseInfo.map.get("OpenNode");
							tv_amount.setText(Common
									.amountFormat(availableAmount));
						} else {
							Common.showHintDialog(
									TLApplication.currentActivity,
									responseBaseInfo.map.get("em"));
							tv_amount.setText("");
							et_customer_manager.setText("");
						}
					}
				});
	}

	/**
	 * Builds one of the four agreement lines; each tap opens ActivityLqbRelevantInformation with
	 * request code 11 and a page under Config.wealthUrl, and an id outside the four returns null.
	 */
	private SpannableString getClickableSpan(int id) {
		final Intent intent = new Intent();
		SpannableString spanableInfo = null;
		if (id == R.id.tv_glxy) {
			spanableInfo = new SpannableString("1、《定向委托投资管理协议》 ");
			View.OnClickListener listenter = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					intent.putExtra("url", Config.wealthUrl + "contract_glxy.htm");
					intent.setClass(TLApplication.currentActivity,
							ActivityLqbRelevantInformation.class);
					startActivityForResult(intent, 11);
				}
			};
			// Offsets 2 to 14 cover the bracketed title: index 2 is the opening bracket and 13 the
			// closing one, while the leading number, separator and trailing space stay plain text.
			spanableInfo.setSpan(new Clickable(listenter), 2, 14,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		} else if (id == R.id.tv_wts) {
			spanableInfo = new SpannableString("2、《代扣代发授权委托书》 ");
			View.OnClickListener listenter = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Account", account);
					map.put("Amt", et_amount.getText().toString()
							.replaceAll(",", ""));
					// This page alone receives the selected account and the current amount, with
					// commas stripped, as extras.
					intent.putExtra("Account", account);
					intent.putExtra("Amt", et_amount.getText().toString()
							.replaceAll(",", ""));
					intent.putExtra("url", Config.wealthUrl + "contract_wts.htm");
					intent.setClass(TLApplication.currentActivity,
							ActivityLqbRelevantInformation.class);
					startActivityForResult(intent, 11);
				}
			};
			// The shorter title ends at index 12, so the span ends at 13.
			spanableInfo.setSpan(new Clickable(listenter), 2, 13,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (id == R.id.tv_fxts) {
			spanableInfo = new SpannableString("3、《风险提示》 ");
			View.OnClickListener listenter = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					HashMap<String, String> map = new HashMap<String, String>();

					intent.putExtra("url", Config.wealthUrl + "LQB_FXTS.htm");
					intent.setClass(TLApplication.currentActivity,
							ActivityLqbRelevantInformation.class);
					startActivityForResult(intent, 11);
				}
			};
			// Indices 2 to 7 hold the bracketed four-character title, hence end 8.
			spanableInfo.setSpan(new Clickable(listenter), 2, 8,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (id == R.id.tv_ljsfwxy) {
			spanableInfo = new SpannableString("4、《陆金所服务协议》 ");
			View.OnClickListener listenter = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					HashMap<String, String> map = new HashMap<String, String>();

					intent.putExtra("url", Config.wealthUrl + "LQB_LJSFWXY.htm");
					intent.setClass(TLApplication.currentActivity,
							ActivityLqbRelevantInformation.class);
					startActivityForResult(intent, 11);
				}
			};
			// A seven-character title ends at index 10, hence end 11.
			spanableInfo.setSpan(new Clickable(listenter), 2, 11,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spanableInfo;
	}

	/**
	 * True means the next tap on the rule header expands the list.
	 */
	private boolean isExpanded = true;
	/**
	 * Whether switching "transfer all" off should empty the amount field; false after the user has
	 * typed an amount of their own.
	 */
	private boolean isClear = true;

	/**
	 * ClickableSpan's onClick(View) and View.OnClickListener's have the same signature, so this
	 * one method forwards span taps to the wrapped listener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener listenter) {
			mListener = listenter;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

}
