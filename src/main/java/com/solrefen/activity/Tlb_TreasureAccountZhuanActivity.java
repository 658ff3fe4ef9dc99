/*
 * Screen where the user enters a payee phone number and an amount, picks a balance or bank-card
 * source, and moves on to a confirmation screen. onCreate starts a background query for the bound
 * cards and the default pay mode; the results set the fields defaultPayMode, acctBal, cardNo and
 * the shared AddBankCard list. The text watcher enables the next button, and attaches its click
 * listener, only when the amount, pay source and payee phone are all filled. A click on next looks
 * up the payee on a Timer thread, checks it, and passes the amount in cents to
 * Tlb_TreasureAccountZhuanDetailActivity. The payee-list screen and the card dialog feed the same
 * fields, which the watcher then re-checks.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.entity.AddBankCard;
import com.solrefen.entity.BankCardDetails;
import com.solrefen.invoke.BindingCardList;
import com.solrefen.invoke.CommonReceiptService;
import com.solrefen.invoke.GetUserInfoService;
import com.solrefen.invoke.QueryDefaultPayStyle;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账方法（消费）
 *
 */
public class Tlb_TreasureAccountZhuanActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher {
	private RelativeLayout headBack;
	private TextView topbar_title_tv;/* 标题 */
	private LinearLayout payaccountType, setproceedsMan, showBalance;/* 支付账号类型，收款方身份 */
	private ImageView proceedsMan;
	private TextView bankcardID;/* 银行卡号 */
	private TextView bankName;
	private TextView tvAmtDesc;
	private TextView tv_balance;
	private Button nextFoot;/* 下一步 */
	private EditText zhuanzhangMon;/* 转账金额，收款方手机号 */
	private EditText receiveAccountphone;
	/**
	 * Not read or sent anywhere in this class; each navigation builds its own Intent.
	 */
	private Intent intent = new Intent();
	private CheckBox addproceedsMan;
	private SharedPreferences enter;
	private String cardTp;
	private String isBankNm;
	private String cardNo;
	private AlertDialog dialog;
	private ListView lv_dialog;
	private BaseAdapter dialogAdapter;
	private String isLocalFlag;
	/**
	 * Amount in cents plus 0.01, set on each next click and sent as the txnAmt extra.
	 */
	private double zhuanzhang;
	private String recvPhone;
	/**
	 * "0" means pay from balance, "1" means pay by bank card; set by the default-pay query or by
	 * the card dialog.
	 */
	private String defaultPayMode;
	/**
	 * Balance used for the sufficiency check in balance mode; set to "0.00" when a card is picked
	 * in the dialog.
	 */
	private String acctBal = "0.00";
	/**
	 * Raw balance from the card-list reply, kept so that picking the balance row again can restore
	 * acctBal.
	 */
	private String savedAcctBal = "0.00";
	private String acctBalDouble;
	private String usrRole;
	/**
	 * Filled from the payee-list result or from custName in the lookup reply, and passed on as
	 * payeeNm.
	 */
	private String payeeNm = "";

	/**
	 * Request code for the payee-list screen, matched in onActivityResult.
	 */
	final static int ACTIVITY_RESULT_CODE_MOBLNO = 1001;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_treasure_account_zhuan);
		ExitApplication.getInstance().addActivity(this);
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		// A missing userStat reads as "007", which falls to the network-timeout toast below.
		String userStat = enter.getString("userStat", "007");
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		payaccountType = (LinearLayout) findViewById(R.id.set_Bank);
		proceedsMan = (ImageView) findViewById(R.id.proceeds_Man);
		showBalance = (LinearLayout) findViewById(R.id.show_Balance);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		bankName = (TextView) findViewById(R.id.bank_Name);
		tvAmtDesc = (TextView) findViewById(R.id.tv_amt_desc);
		bankcardID = (TextView) findViewById(R.id.bankcard_ID);
		zhuanzhangMon = (EditText) findViewById(R.id.zhuanzhang_Mon);
		receiveAccountphone = (EditText) findViewById(R.id.proceeds_phoneNum);
		setproceedsMan = (LinearLayout) findViewById(R.id.set_proceedsMan);
		addproceedsMan = (CheckBox) findViewById(R.id.add_proceedsMan);
		nextFoot = (Button) findViewById(R.id.next_Foot);
		// 按钮事件
		headBack.setOnClickListener(this);
		payaccountType.setOnClickListener(this);
		proceedsMan.setOnClickListener(this);
		setproceedsMan.setOnClickListener(this);
		// 文本框的监听事件
		tv_balance.addTextChangedListener(this);
		bankName.addTextChangedListener(this);
		bankcardID.addTextChangedListener(this);
		zhuanzhangMon.addTextChangedListener(this);
		receiveAccountphone.addTextChangedListener(this);
		usrRole = StoreUtil.get(this, "userRole");
		// Role "01" gets the transfer title and an amount label; every other role sees the
		// transfer (consumption) title and a transaction-amount label.
		if (usrRole.equals("01")) {
			topbar_title_tv.setText(R.string.title_treasure_trans);
			tvAmtDesc.setText("转账金额");
		} else {
			topbar_title_tv.setText("转账(消费)");
			tvAmtDesc.setText("交易金额");
		}
		/* 判断账号状态开始 */
		AddBankCard.clearBankCards();
		// Only status "00" loads pay sources; for every other status nothing is queried and a
		// toast is shown.
		if (userStat.equals("00")) {
			// Delay 0 runs both network requests at once on the Timer's own thread; any view
			// change is posted back with runOnUiThread.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					String selType = "2";
					String pageSize = "100";
					String pageNo = "1";
					QueryDefaultPayStyle defaultPay = new QueryDefaultPayStyle();
					String userId = StoreUtil.get(Tlb_TreasureAccountZhuanActivity.this, "userId");
					try {
						// Business code passed to the default-pay query as it stands.
						String queryBusCode = "610094";
						// 银行卡列表查询接口
						String result1 = new BindingCardList().bindingCardListReq(
								Tlb_TreasureAccountZhuanActivity.this, Constans.APP_SERVER_URL1,
								userId, selType, pageSize, pageNo);
						// 默认支付方式查询
						String result = defaultPay.defaultPay(Tlb_TreasureAccountZhuanActivity.this,
								Constans.APP_SERVER_URL1, userId, queryBusCode);
						// 返回报文不为空
						if (result != null && result1 != null) {
							final JSONObject res1 = new JSONObject(result1);
							final JSONObject res = new JSONObject(result);
							// 默认支付方式查询状态码为00000，报文序列号与请求序列号一致
							if (res.getString("respCode").equals("00000") &&
									res.getString("reqSsn").equals(Constans.reqSsn)) {
								/* 获取默认支付方式 */
								defaultPayMode = res.getString("defaultPayMode");
								/* 0为余额支付 --> 显示"余额" */
								if ("0".equals(defaultPayMode)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showBalance.setVisibility(View.VISIBLE);
											try {
												bankName.setText("余额");
												acctBal = res.getString("acctBal");
												acctBalDouble = NumberMode.fomatMoney(Double
														.valueOf(acctBal) * 100 / 10000);
												tv_balance.setText(acctBalDouble);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
									/* 1为银行卡卡号 ------> 显示银行卡，隐藏"余额" */
								} else if ("1".equals(defaultPayMode)) {
									cardNo = res.getString("defaultPayAcct");
									isBankNm = res.getString("isBankNm");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showBalance.setVisibility(View.GONE);
											bankName.setText(isBankNm);
											// Shows only the last four characters of the card
											// number, in parentheses.
											bankcardID.setText("(" + cardNo.substring(cardNo.length() - 4) + ")");
										}
									});
								}
							} else {
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(),
												errMsg, Toast.LENGTH_SHORT).show();
									}
								});
							}
							/* 银行卡列表查询成功时填充可选支付方式 */
							if (res1.getString("respCode").equals("00000")) {
								// The list reply's balance overwrites any acctBal from the
								// default-pay reply; both are divided by 100 for display.
								acctBal = res1.getString("acctBal");
								savedAcctBal = acctBal;
								final List<BankCardDetails> cards = new ArrayList<BankCardDetails>();
								acctBalDouble = NumberMode.fomatMoney(Double.valueOf(acctBal) / 100);
								// The first row is the balance, marked by the name "accBal" and
								// holding the formatted balance in the card-number slot; the
								// dialog and adapter look for that marker.
								cards.add(new BankCardDetails(null, R.drawable.tlb_banklogo_tailong,
										"accBal", acctBalDouble, null, null, null, null));
								JSONArray arr = res1.getJSONArray("bankCardList");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject bankCard = (JSONObject) arr.opt(i);
									String cardNo = bankCard.getString("cardNo");
									String isBankNm = bankCard.getString("isBankNm");
									String cardTp = bankCard.getString("cardTp");
									// "00" is labelled debit card, "01" credit card, and every
									// other code the third card type.
									String s = "00".equals(cardTp) ? "借记卡" :
											"01".equals(cardTp) ? "贷记卡" : "随代通卡";
									String isLocalFlag = bankCard.getString("isLocalFlag");
									cards.add(new BankCardDetails(null, R.drawable.tlb_banklogo_tailong,
											isBankNm, cardNo, s, isLocalFlag, null, null));
								}
								// The cards are added to the shared list on the UI thread; if the
								// dialog is already open, its adapter is told to redraw.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										for (BankCardDetails card : cards) {
											AddBankCard.setBankCards(card);
										}
										if (dialogAdapter != null) {
											dialogAdapter.notifyDataSetChanged();
										}
									}
								});
							}

						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "网络超时...",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0L);
		} else if (userStat.equals("01")) {
			Toast.makeText(getApplicationContext(), "用户已挂失，请解除挂失后再进行转账", Toast.LENGTH_LONG).show();
		} else if (userStat.equals("99")) {
			Toast.makeText(getApplicationContext(), "用户已注销...", Toast.LENGTH_LONG).show();
		} else if (userStat.equals("007")) {
			Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			this.finish();
			overridePendingTransition(0, R.anim.activityright);
		} else if (v.getId() == R.id.next_Foot) {
			recvPhone = receiveAccountphone.getText().toString();
			/* 判断转账金额是否大于100亿 */
			zhuanzhang = (Double.valueOf(zhuanzhangMon.getText().toString()) * 100) + 0.01;
			long acczhuan = new Double(zhuanzhang).longValue();
			// acctBal is in cents, so "5000" gives 5000. Against an input of 50 (5000 cents) the
			// transfer goes ahead; against 50.01 (5001) it is refused as insufficient balance.
			long acc = new Double(Double.valueOf(acctBal) + 0.01).longValue();
			/* 金额大于100亿 Error提示语 */
			if (zhuanzhang >= 1e12) {
				CharSequence html = Html.fromHtml("<font color='red'>输入金额不能超过百亿</font>");
				zhuanzhangMon.setError(html);
				/* 默认支付方式为余额 */
			} else if (defaultPayMode.equals("0")) {
				if (acc >= acczhuan) {
					// Disabled while the lookup runs so a second tap can't start another; each
					// failure path below enables it again.
					nextFoot.setEnabled(false);
					new Timer().schedule(new TimerTask() {
						private String otherUsrRole;
						private String relNameStat;
						private String authLevel;
						public void run() {
							GetUserInfoService userInfo = new GetUserInfoService();
							// The payee is looked up by recvPhone with an empty user id and
							// operation flag "1".
							String userId = "";
							String oprFlag = "1";
							try {
								String result = userInfo.getUserInfo(
										Tlb_TreasureAccountZhuanActivity.this, Constans.APP_SERVER_URL1,
										userId, recvPhone, oprFlag);
								if (!TextUtils.isEmpty(result)) {
									final JSONObject res = new JSONObject(result);
									final String returnCode = res.getString("respCode");
									if ("00000".equals(returnCode) &&
											res.getString("reqSsn").equals(Constans.reqSsn)) {
										relNameStat = res.getString("relNameStat");
										authLevel = res.getString("authLevel");
										otherUsrRole = res.getString("usrRole");
										// Checks run in order: a payee with relNameStat "99" is
										// refused first. A payee with role "00" is refused for
										// every sender, and the sender's role only picks which
										// message is shown.
										if (relNameStat.equals("99")) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													nextFoot.setEnabled(true);
													Toast.makeText(Tlb_TreasureAccountZhuanActivity.this, "对方账户未实名认证",
															Toast.LENGTH_SHORT).show();
												}
											});
										} else if (!usrRole.equals("01") && otherUsrRole.equals("00")) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													nextFoot.setEnabled(true);
													Toast.makeText(Tlb_TreasureAccountZhuanActivity.this, "普通用户间转账暂不支持",
															Toast.LENGTH_SHORT).show();
												}
											});
										} else if (otherUsrRole.equals("00")) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													nextFoot.setEnabled(true);
													Toast.makeText(Tlb_TreasureAccountZhuanActivity.this, "向普通用户转账暂不支持",
															Toast.LENGTH_SHORT).show();
												}
											});
										} else {
											// Every check passed: payee phone, save-payee flag,
											// pay mode, amount in cents, card number and payee
											// name go to the confirmation screen.
											payeeNm = res.getString("custName");
											Intent i = new Intent();
											i.putExtra("otherMoblNo", recvPhone);
											i.putExtra("isUsual", addproceedsMan.isChecked() ? "1" : "0");
											i.putExtra("payMode", defaultPayMode);
											i.putExtra("txnAmt", zhuanzhang);
											i.putExtra("cardNo", cardNo);
											i.putExtra("payeeNm", payeeNm);
											i.setClass(Tlb_TreasureAccountZhuanActivity.this,
													Tlb_TreasureAccountZhuanDetailActivity.class);
											startActivity(i);
											// This screen closes once the next one starts, so
											// going back skips it.
											finish();
											overridePendingTransition(R.anim.activityleft, R.anim.activityright);
										}
									} else if (returnCode.equals("50003")) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												nextFoot.setEnabled(true);
												Toast.makeText(Tlb_TreasureAccountZhuanActivity.this, "收款账户不存在",
														Toast.LENGTH_SHORT)
														.show();
											}
										});
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												nextFoot.setEnabled(true);
												try {
													String errMsg = res.getString("respMsg");
													Toast.makeText(Tlb_TreasureAccountZhuanActivity.this, errMsg,
															Toast.LENGTH_SHORT).show();
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
									}
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											nextFoot.setEnabled(true);
											Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										nextFoot.setEnabled(true);
										Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}, 0);
				} else if (acc < acczhuan) {
					nextFoot.setEnabled(true);
					Toast.makeText(getApplicationContext(), "电子账户余额不足", Toast.LENGTH_SHORT).show();
				}
			} else if (defaultPayMode.equals("1")) {
				// Card mode has no balance check, and this branch accepts "00000" without
				// comparing reqSsn, unlike the balance branch.
				nextFoot.setEnabled(false);
				new Timer().schedule(new TimerTask() {
					private String otherUsrRole;
					private String authLevel;
					private String relNameStat;
					public void run() {
						GetUserInfoService userInfo = new GetUserInfoService();
						String userId = "";
						String oprFlag = "1";
						try {
							String result = userInfo.getUserInfo(
									Tlb_TreasureAccountZhuanActivity.this, Constans.APP_SERVER_URL1, userId, recvPhone,
									oprFlag);
							if (!TextUtils.isEmpty(result)) {
								final JSONObject res = new JSONObject(result);
								final String returnCode = res.getString("respCode");
								if ("00000".equals(returnCode)) {
									relNameStat = res.getString("relNameStat");
									authLevel = res.getString("authLevel");
									otherUsrRole = res.getString("usrRole");
									if (relNameStat.equals("99")) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												nextFoot.setEnabled(true);
												Toast.makeText(Tlb_TreasureAccountZhuanActivity.this, "对方账户未实名认证",
														Toast.LENGTH_SHORT).show();
											}
										});
									} else if (!usrRole.equals("01") && otherUsrRole.equals("00")) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												nextFoot.setEnabled(true);
												Toast.makeText(Tlb_TreasureAccountZhuanActivity.this, "普通用户间转账暂不支持",
														Toast.LENGTH_SHORT).show();
											}
										});
									} else if (otherUsrRole.equals("00")) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												nextFoot.setEnabled(true);
												Toast.makeText(Tlb_TreasureAccountZhuanActivity.this, "向普通用户转账暂不支持",
														Toast.LENGTH_SHORT).show();
											}
										});
									} else {
										payeeNm = res.getString("custName");
										Intent i = new Intent();
										i.putExtra("otherMoblNo", recvPhone);
										i.putExtra("isUsual", addproceedsMan.isChecked() ? "1" : "0");
										i.putExtra("payMode", defaultPayMode);
										i.putExtra("txnAmt", zhuanzhang);
										i.putExtra("cardNo", cardNo);
										i.putExtra("payeeNm", payeeNm);
										i.setClass(Tlb_TreasureAccountZhuanActivity.this,
												Tlb_TreasureAccountZhuanDetailActivity.class);
										startActivity(i);
										// Closes this screen like the balance branch does, but
										// without the custom slide transition.
										finish();
									}
								} else if (returnCode.equals("50003")) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											nextFoot.setEnabled(true);
											Toast.makeText(Tlb_TreasureAccountZhuanActivity.this, "收款账户不存在", Toast.LENGTH_SHORT)
													.show();
										}
									});
								} else {
									final String errMsg = res.getString("respMsg");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											nextFoot.setEnabled(true);
											Toast.makeText(Tlb_TreasureAccountZhuanActivity.this, errMsg, Toast.LENGTH_SHORT).show();
										}
									});
								}
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										nextFoot.setEnabled(true);
										Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									nextFoot.setEnabled(true);
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}, 0);
			}
			// 选择常用收款人
		} else if (v.getId() == R.id.proceeds_Man) {
			// Loads up to 100 saved payees and hands the raw JSON reply to the list screen; an
			// empty reply opens nothing and shows no message.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					CommonReceiptService receiptForMan = new CommonReceiptService();
					String pageSize = "100";
					String pageNo = "1";
					try {
						String result = receiptForMan.payeeListReq(Tlb_TreasureAccountZhuanActivity.this,
								Constans.APP_SERVER_URL1, StoreUtil.get(Tlb_TreasureAccountZhuanActivity.this, "userId"),
								pageSize, pageNo);
						if (!TextUtils.isEmpty(result)) {
							Intent i = new Intent();
							i.setClass(Tlb_TreasureAccountZhuanActivity.this, Tlb_TreasureProceedsmanListActivity.class);
							i.putExtra("menListJSON", result);
							startActivityForResult(i, ACTIVITY_RESULT_CODE_MOBLNO);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
		} else if (v.getId() == R.id.set_Bank) {
			showMoneyDialog();
		} else if (v.getId() == R.id.set_proceedsMan) {
			// A tap on the whole row flips the checkbox, which decides the isUsual extra ("1" or
			// "0").
			if (addproceedsMan.isChecked()) {
				addproceedsMan.setChecked(false);
			} else if (!addproceedsMan.isChecked()) {
				addproceedsMan.setChecked(true);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Setting the phone text runs the watcher, so picking a payee can enable the next button.
		if (requestCode == ACTIVITY_RESULT_CODE_MOBLNO && data != null) {
			Bundle bundle = data.getExtras();
			receiveAccountphone.setText(bundle.getString("payeePhone", ""));
			payeeNm = bundle.getString("payeeNm", "");
		}
	}
	/*监听接口，监听zhuanzhangmon.getText().toString().isEmpty();*/
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {	
		// Each rule reads the text taken before any edit. "." is cleared, "05" becomes "5", and
		// "1.234" is cut to "1.23". Each setText runs this watcher again on the new text.
		String money = zhuanzhangMon.getText().toString();
		/* 金额的很多限制 */
		if ((money.length() == 1) && (money.indexOf(".") != -1)) {
			zhuanzhangMon.getText().clear();
		}

		if ((money.length() == 2) && (money.indexOf("0") == 0)
				&& (money.indexOf(".") == -1)) {
			zhuanzhangMon.setText(money.substring(1));
		}
		if (money.indexOf(".") != -1
				&& (money.length() - money.indexOf(".") > 3)) {
			zhuanzhangMon.setText(money.substring(0,
					(money.indexOf(".") + 3)));
		}
		Log.i("tag", "this.zhuanzhangMon.getText().toString()=========>"
				+ zhuanzhangMon.getText().toString());
		// bankName is empty until a default pay source or a dialog choice fills it. Only the
		// enabled path attaches the click listener, so next_Foot clicks reach onClick only after
		// all three fields have text.
		if (!bankName.getText().toString().isEmpty()
				&&!zhuanzhangMon.getText().toString().isEmpty()
				&&!receiveAccountphone.getText().toString().isEmpty()){
			nextFoot.setBackgroundResource(R.drawable.tlb_circularframelogin);
			nextFoot.setEnabled(true);
			nextFoot.setOnClickListener(this);
		}else if (zhuanzhangMon.getText().toString().isEmpty()
				||bankName.getText().toString().isEmpty()
				||receiveAccountphone.getText().toString().isEmpty()){			
			nextFoot.setEnabled(false);	
			nextFoot.setBackgroundResource(R.drawable.tlb_btn_sumibit);		
		}
	}

	@Override
	public void onBackPressed() {
		// Closes without the slide animation that the header back button uses.
		this.finish();
	}
	/*弹出 选择银行卡 对话框*/
	private void showMoneyDialog() {
		// The dialog is shown before its window gets the custom layout, so that layout replaces
		// the dialog's default content.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		/*window加载的XML控件*/
		window.setContentView(R.layout.tlb_chose_bank_card_dialog);
		/*设置停靠位置*/
		window.setGravity(Gravity.BOTTOM);
		/*设置显示界面大小*/
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		/* 设定弹出框的动画*/
		window.setWindowAnimations(R.style.popupAnimation);
		lv_dialog = (ListView) window.findViewById(R.id.lv_Bank);
		
		// A new adapter is built each time the dialog opens and is kept in a field, so the
		// card-list callback can refresh it if the list arrives while the dialog is open.
		dialogAdapter = new DialogAdapter(this, R.layout.tlb_bank_card_dialog_item,
				AddBankCard.getBankCards());
		lv_dialog.setAdapter(dialogAdapter);
		
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BankCardDetails bkDetails = (BankCardDetails) parent
						.getItemAtPosition(position);
				// For the balance row this is the formatted balance text, not a card number.
				cardNo = bkDetails.getCardId();
				// 余额
				if (bkDetails.getBankName().equals("accBal")) {
					defaultPayMode = "0";
					acctBal = savedAcctBal;
					bankcardID.setText("");
					bankName.setText("余额");
					showBalance.setVisibility(View.VISIBLE);
					tv_balance.setText(bkDetails.getCardId());
				} else {
					defaultPayMode = "1";
					acctBal = "0.00";
					bankName.setText(bkDetails.getBankName());
					String cardid = cardNo.substring(cardNo.length() - 4);
					bankcardID.setText("(" + cardid + ")");
					showBalance.setVisibility(View.GONE);
				}
				dialog.dismiss();
			}
		});
	}
	// 适配器
	class DialogAdapter extends BaseAdapter {
		private Context context;
		private int resource;
		private List<BankCardDetails> list;

		public DialogAdapter(Context context, int resource,
				List<BankCardDetails> list) {
			this.context = context;
			this.resource = resource;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView为空时，加载布局
			Log.i("TAG", "==getView==");
			// Rows are reused: a holder is made and tagged only when a row is inflated, then read
			// back from the tag for every position.
			if (convertView == null) {
				convertView = View.inflate(context, resource, null);
				ViewHolder holder = new ViewHolder();
				holder.bankCard = (TextView) convertView.findViewById(R.id.bank_Card);
				// 将ViewHolder对象放入convertView
				convertView.setTag(holder);
			}
			// 对ListView的item处理
			ViewHolder holder = (ViewHolder) convertView.getTag();
			BankCardDetails bankCard = list.get(position);
			String cdID = bankCard.getCardId();
			// The balance row shows the balance label and amount; card rows show the bank name and
			// the last four characters of the card number.
			if (bankCard.getBankName().equals("accBal")) {
				holder.bankCard.setText("余额:" + cdID);
			} else {
				holder.bankCard.setText(bankCard.getBankName()
						+ "(" + cdID.substring(cdID.length() - 4) + ")");
			}
			return convertView;

		}
	}
	// ViewHolder模式
	class ViewHolder {
		TextView bankCard;
	}
}
