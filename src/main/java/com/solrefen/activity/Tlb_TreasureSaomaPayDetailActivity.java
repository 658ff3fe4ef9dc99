/*
 * Shows a transfer-to-payee screen for a scanned payment and sends the payment. The payee's name,
 * phone number and usual-payee flag come from the starting Intent. If the stored user status
 * allows it, a background task loads the default pay method and the list of bound cards. The
 * fields payMode, cardNo, acctBal, txnAmt, payPwd and isUsual are shared across those tasks, the
 * UI listeners and the pay request. A tap on the pay button flows through onClick, then
 * pettysumCheck, then either requestPay directly or the PayDialog password callback GetPassword,
 * which calls requestPay.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.entity.AddBankCard;
import com.solrefen.entity.BankCardDetails;
import com.solrefen.invoke.BindingCardList;
import com.solrefen.invoke.PayWithPasswordInterface;
import com.solrefen.invoke.PaymentRequireService;
import com.solrefen.invoke.QueryDefaultPayStyle;
import com.solrefen.service.PettySumSetService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;
import com.melririo.android.widget.PayDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_TreasureSaomaPayDetailActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher {
	private RelativeLayout headBack;
	private TextView topbar_title_tv, payName, payPhoneNum, bankName, bankcardID, tv_balance;
	private EditText zhuanzhangMon;
	private LinearLayout setBank, showBalance;
	private Button paySure;
	private AlertDialog dialog;
	private ListView lv_dialog;
	private DialogAdapter dialogAdapter;
	private Intent intent = new Intent();
	private SharedPreferences enter;
	private PayDialog paydialog;
	/**
	 * Written by the background query task, by the card picker and by the pay-button flow, and
	 * read by requestPay when it builds the request; payMode "0" selects the account balance and
	 * "1" selects a bank card, and any other value leaves the pay button unmanaged.
	 */
	private String defaultPayAcct, cardNo, otherName, otherMoblNo, cardTp, isUsual, txnAmt, isLocalFlag, isBankNm;
	private String payMode, acctBal;
	/**
	 * Passed unchanged to each PayDialog this screen creates.
	 */
	private String start = "saomazhuanzhangOk";
	/**
	 * Holds the password from GetPassword, or an empty string when the small-amount check says no
	 * password is needed; requestPay sends it as is.
	 */
	private String payPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_treasure_saoma_pay_detail);
		ExitApplication.getInstance().addActivity(this);

		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_pay_detail);
		payName = (TextView) findViewById(R.id.pay_Name);
		payPhoneNum = (TextView) findViewById(R.id.pay_PhoneNum);
		showBalance = (LinearLayout) findViewById(R.id.show_Balance);
		bankName = (TextView) findViewById(R.id.bank_Name);
		bankcardID = (TextView) findViewById(R.id.bankcard_ID);
		setBank = (LinearLayout) findViewById(R.id.set_Bank);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		zhuanzhangMon = (EditText) findViewById(R.id.zhuanzhang_Mon);
		paySure = (Button) findViewById(R.id.pay_Sure);

		enter = getSharedPreferences("SolreFen", Constans.MODE);
		// A missing userStat preference reads as "007", which falls into the network-timeout toast
		// below.
		String userStat = enter.getString("userStat", "007");

		Intent intent = getIntent();
		otherName = intent.getStringExtra("otherName");
		otherMoblNo = intent.getStringExtra("otherMoblNo");
		isUsual = intent.getStringExtra("isUsual");
		// When the payee is not yet a usual payee, the user is asked whether to save them;
		// confirming only changes isUsual to "1", and the value is sent later with the pay
		// request.
		if (isUsual.equals("0")) {
			AlertDialog.Builder bd = new AlertDialog.Builder(this);
			bd.setTitle("提示");
			bd.setMessage("是否设置为常用收款人?");
			bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isUsual = "1";
					dialog.dismiss();
				}
			});

			bd.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog dialog = bd.create();
			dialog.show();
		}

		payName.setText(otherName);
		payPhoneNum.setText(otherMoblNo);

		// Only status "00" loads pay methods and cards; the other known statuses show a toast and
		// leave payMode null, so the pay button is never enabled by afterTextChanged.
		if (userStat.equals("00")) {
			final Timer timer = new Timer();
			// A one-shot task with zero delay runs the network calls off the UI thread; every view
			// change inside it is posted back through runOnUiThread.
			timer.schedule(new TimerTask() {
				private String acctBalDouble;

				@Override
				public void run() {
					final List<BankCardDetails> cards = new ArrayList<BankCardDetails>();
					// Empties the shared card list on the UI thread before the queries, so
					// reopening the picker never shows entries from an earlier load.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AddBankCard.clearBankCards();
							if (dialogAdapter != null) {
								dialogAdapter.notifyDataSetChanged();
							}
						}
					});
					String selType = "2";
					String pageSize = "100";
					String pageNo = "1";
					QueryDefaultPayStyle defaultPay = new QueryDefaultPayStyle();
					String userId = StoreUtil.get(
							Tlb_TreasureSaomaPayDetailActivity.this, "userId");
					try {
						String queryBusCode = "620043";
						String result = defaultPay.defaultPay(
								Tlb_TreasureSaomaPayDetailActivity.this,
								Constans.APP_SERVER_URL1, userId, queryBusCode);
						Log.i("tag",
								"Tlb_TreasureAccountZhuanActivity================>"
										+ result);
						BindingCardList req = new BindingCardList();
						String result1 = req
								.bindingCardListReq(
										Tlb_TreasureSaomaPayDetailActivity.this,
										Constans.APP_SERVER_URL1, userId,
										selType, pageSize, pageNo);

						// Both the default-pay reply and the card-list reply must be present; if
						// either is null, neither is parsed and only a timeout toast is shown.
						if (result != null && result1 != null) {
							Log.i("tag", "result1============>" + result1);
							final JSONObject res1 = new JSONObject(result1);
							final JSONObject res = new JSONObject(result);
							// "00000" is the response code these branches treat as success; any
							// other code shows the server's respMsg.
							if (res.getString("respCode").equals("00000")) {
								payMode = res.getString("defaultPayMode");
								if ("0".equals(payMode)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												acctBal = res.getString("acctBal");
												// acctBal is taken as hundredths, and *100/10000 is
												// the same as /100; for example "5000" gives 50.0
												// before formatting.
												String yuE = NumberMode
														.fomatMoney((Double.valueOf(acctBal)) * 100 / 10000);
												bankName.setText("余额");
												showBalance
														.setVisibility(View.VISIBLE);
												tv_balance.setText(yuE);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								} else if ("1".equals(payMode)) {
									// The card fields are read on the background thread before
									// posting, so the UI runnable only reads values that are
									// already set.
									cardNo = res.getString("defaultPayAcct");
									cardTp = res.getString("cardTp");
									isLocalFlag = res.getString("isLocalFlag");
									isBankNm = res.getString("isBankNm");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showBalance.setVisibility(View.GONE);
											bankName.setText(isBankNm);
											// Shows only the last four characters of the card
											// number, for example "(1234)".
											bankcardID
													.setText("("
															+ cardNo.substring(cardNo.length() - 4)
															+ ")");
										}
									});
								}
							} else {
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												getApplicationContext(),
												errMsg, Toast.LENGTH_SHORT)
												.show();
									}
								});
							}
							
							// The card list reply is parsed on its own, so a failed default-pay
							// reply still allows the picker to be filled.
							if (res1.getString("respCode").equals("00000")) {
								acctBal = res1.getString("acctBal");
								// Overwrites acctBal from the card-list reply; onClick later
								// compares this hundredths value against the amount.
								acctBalDouble = NumberMode.fomatMoney(Double
										.valueOf(acctBal) / 100);
								// The first entry stands for the account balance; the name
								// "accBal" is the marker the picker and the adapter test for, and
								// the card-id slot carries the formatted balance text.
								cards.add(new BankCardDetails(
										null, R.drawable.tlb_banklogo_tailong,
										"accBal", acctBalDouble, null, null,
										null, null));
								JSONArray arr = res1.getJSONArray("bankCardList");
								// These locals shadow the same-named fields, so building the list
								// never changes the currently selected card.
								for (int i = 0; i < arr.length(); i++) {
									JSONObject bankCard = (JSONObject) arr.opt(i);
									String cardNo = bankCard.getString("cardNo");
									String isBankNm = bankCard.getString("isBankNm");
									String cardTp = bankCard.getString("cardTp");
									// Maps cardTp "00" and "01" to two card-type labels; any other
									// value, including an unknown one, gets the third label.
									String s = "00".equals(cardTp) ? "借记卡" : "01".equals(cardTp) ? "贷记卡" : "随代通卡";
									String isLocalFlag = bankCard.getString("isLocalFlag");
									cards.add(new BankCardDetails(null,
													R.drawable.tlb_banklogo_tailong,
													isBankNm, cardNo, s, isLocalFlag,
													null, null));
								}
								// The entries are copied into the shared list on the UI thread,
								// and the adapter is refreshed only if the picker has already been
								// opened.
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
									Toast.makeText(
											getApplicationContext(),
											"网络超时...", Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}, 0);
		} else if (userStat.equals("01")) {
			Toast.makeText(getApplicationContext(), "用户已挂失，请解除挂失后进行转账",
					Toast.LENGTH_LONG).show();
		} else if (userStat.equals("99")) {
			Toast.makeText(getApplicationContext(), "用户已注销...",
					Toast.LENGTH_LONG).show();
		} else if (userStat.equals("007")) {
			Toast.makeText(getApplicationContext(), "网络超时...",
					Toast.LENGTH_LONG).show();
		}

		// The text listeners are attached after the labels are first filled, so the button state
		// is worked out again each time any watched field changes, including updates posted later
		// by the background task.
		headBack.setOnClickListener(this);
		setBank.setOnClickListener(this);
		paySure.setOnClickListener(this);
		payName.addTextChangedListener(this);
		payPhoneNum.addTextChangedListener(this);
		bankName.addTextChangedListener(this);
		bankcardID.addTextChangedListener(this);
		tv_balance.addTextChangedListener(this);
		zhuanzhangMon.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			finish();
			overridePendingTransition(0, R.anim.activityright);
		} else if (v.getId() == R.id.set_Bank) {
			showMoneyDialog();
		} else if (v.getId() == R.id.pay_Sure) {
			// The amount is turned into hundredths. Adding 0.01 before truncating avoids
			// floating-point shortfalls; for example "12.34" gives 1233.9999…+0.01, which
			// truncates to 1234.
			Double doubleAmt = Double.valueOf((zhuanzhangMon.getText()
					.toString())) * 100 + 0.01;
			// 10^12 hundredths is ten billion whole units, the limit named in the error message.
			if (doubleAmt >= 1000000000000L) {
				CharSequence html = Html
						.fromHtml("<font color='red'>输入金额不能超过百亿</font>");
				zhuanzhangMon.setError(html);
			} else {
				long acczhuan = doubleAmt.longValue();
				// The balance gets the same +0.01 nudge before truncation; for example acctBal
				// "5000" gives 5000, so an amount of "50" (5000) passes.
				long acc = acctBal == null ? 0 : (new Double(Double.valueOf(acctBal) + 0.01))
						.longValue();
				txnAmt = String.valueOf(acczhuan);
				// Only the balance mode checks funds on the device; in card mode the amount goes
				// straight to the small-amount check.
				if ("0".equals(payMode)) {
					if (acc >= acczhuan) {
						pettysumCheck();
					} else if (acc < acczhuan) {
						Toast.makeText(getApplicationContext(), "电子账户余额不足",
								Toast.LENGTH_SHORT).show();
					}
				} else if ("1".equals(payMode)) {
					pettysumCheck();
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Cleans the amount as it is typed, then enables the pay button only when every field needed
	 * by the current payMode has text. Each setText here fires this method again; the nested call
	 * stops once the text no longer matches a rule.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String money = (zhuanzhangMon.getText()).toString();
		// A lone "." is cleared.
		if (money.length() == 1 && money.indexOf(".") != -1) {
			zhuanzhangMon.getText().clear();
		}
		// A two-character entry with a leading zero and no point loses the zero; for example "05"
		// becomes "5".
		if (money.length() == 2 && money.indexOf("0") == 0
				&& money.indexOf(".") == -1) {
			zhuanzhangMon.setText(money.substring(1));
		}
		// More than two digits after the point are cut; for example "1.234" becomes "1.23".
		if (money.indexOf(".") != -1 && money.length() - money.indexOf(".") > 3) {
			zhuanzhangMon.setText(money.substring(0, money.indexOf(".") + 3));
		}
		Log.i("TAG", "payMode=================>" + payMode);
		// Balance mode needs the balance text, and card mode needs the card suffix instead; the
		// else branch repeats the opposite of the empty test, so it always runs.
		if ("0".equals(payMode)) {
			if (TextUtils.isEmpty(payName.getText().toString())
					|| TextUtils.isEmpty(payPhoneNum.getText().toString())
					|| TextUtils.isEmpty(bankName.getText().toString())
					|| TextUtils.isEmpty(tv_balance.getText().toString())
					|| TextUtils.isEmpty(zhuanzhangMon.getText().toString())) {
				paySure.setEnabled(false);
				paySure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
			} else {
				if (!(TextUtils.isEmpty(payName.getText().toString()))
						&& !(TextUtils
								.isEmpty(payPhoneNum.getText().toString()))
						&& !(TextUtils.isEmpty(bankName.getText().toString()))
						&& !(TextUtils
								.isEmpty(tv_balance.getText().toString()))
						&& !(TextUtils.isEmpty(zhuanzhangMon.getText()
								.toString()))) {
					paySure.setEnabled(true);
					paySure.setBackgroundResource(R.drawable.tlb_circularframelogin);
					paySure.setOnClickListener(this);
				}
			}
		} else if ("1".equals(payMode)) {
			if (TextUtils.isEmpty(payName.getText().toString())
					|| TextUtils.isEmpty(payPhoneNum.getText().toString())
					|| TextUtils.isEmpty(bankName.getText().toString())
					|| TextUtils.isEmpty(bankcardID.getText().toString())
					|| TextUtils.isEmpty(zhuanzhangMon.getText().toString())) {
				paySure.setEnabled(false);
				paySure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
			} else {
				if (!(TextUtils.isEmpty(payName.getText().toString()))
						&& !(TextUtils
								.isEmpty(payPhoneNum.getText().toString()))
						&& !(TextUtils.isEmpty(bankName.getText().toString()))
						&& !(TextUtils.isEmpty(bankcardID.getText().toString()))
						&& !(TextUtils.isEmpty(zhuanzhangMon.getText()
								.toString()))) {
					paySure.setEnabled(true);
					paySure.setBackgroundResource(R.drawable.tlb_circularframelogin);
					paySure.setOnClickListener(this);
				}
			}
		}

	}

	/**
	 * Opens a bottom-anchored picker over the shared card list. Choosing an entry sets payMode,
	 * cardNo and the labels, which fires afterTextChanged and so updates the pay button.
	 */
	private void showMoneyDialog() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.tlb_chose_bank_card_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popupAnimation);
		lv_dialog = (ListView) window.findViewById(R.id.lv_Bank);
		int res = R.layout.tlb_bank_card_dialog_item;
		// The adapter is kept in a field so the background query can refresh it when the list is
		// reloaded.
		dialogAdapter = new DialogAdapter(this, res,
				AddBankCard.getBankCards());
		lv_dialog.setAdapter(dialogAdapter);

		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BankCardDetails bkDetails = (BankCardDetails) parent
						.getItemAtPosition(position);
				cardNo = bkDetails.getCardId();
				// On the balance entry, cardNo takes the formatted balance text, because that is
				// what the entry's card-id slot holds.
				if (bkDetails.getBankName().equals("accBal")) {
					payMode = "0";
					// The card suffix is cleared so that balance mode's button check does not
					// depend on it.
					bankcardID.setText("");
					bankName.setText("余额");
					showBalance.setVisibility(View.VISIBLE);
					tv_balance.setText(cardNo);
				} else {
					payMode = "1";
					bankName.setText(bkDetails.getBankName());
					String cardid = cardNo.substring(cardNo.length() - 4);
					bankcardID.setText("(" + cardid + ")");
					showBalance.setVisibility(View.GONE);
				}
				dialog.dismiss();
			}
		});
	}

	// 请求支付接口
	public void requestPay() {
		// Sends the scan-pay request on a one-shot background task using the shared fields. On
		// success it opens PaySuccessfulActivity with txnAmt and closes this screen; on every
		// failure path it re-enables the pay button so the user can try again.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				PaymentRequireService service = new PaymentRequireService();
				String userId = StoreUtil.get(
						Tlb_TreasureSaomaPayDetailActivity.this, "userId");
				try {
					// The literal "1" and the null argument are passed unchanged to the service;
					// isUsual carries the user's choice from the dialog shown in onCreate.
					String result = service.scanPayRequire(
							Tlb_TreasureSaomaPayDetailActivity.this,
							Constans.APP_SERVER_URL1, userId, cardNo, null,
							otherMoblNo, txnAmt, payPwd, payMode, "1",
							isUsual);
					Log.i("tag", "result====================>" + result);
					if (result != null) {
						final JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")) {
							Intent intent = new Intent();
							intent.setClass(
									Tlb_TreasureSaomaPayDetailActivity.this,
									PaySuccessfulActivity.class);
							intent.putExtra("txnAmt", txnAmt);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.activityleft,
									R.anim.activityright);
						} else {
							// The Toast must be shown on the UI thread; if respMsg is missing, a
							// generic network-error message is shown instead.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									paySure.setEnabled(true);
									try {
										Toast.makeText(
												Tlb_TreasureSaomaPayDetailActivity.this,
												res.getString("respMsg"),
												Toast.LENGTH_LONG).show();
									} catch (JSONException e) {
										Toast.makeText(
												Tlb_TreasureSaomaPayDetailActivity.this,
												"网络异常", Toast.LENGTH_LONG)
												.show();
										e.printStackTrace();
									}
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								paySure.setEnabled(true);
								Toast.makeText(getApplicationContext(),
										"网络超时...", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a JSON parse failure, also restores the button.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							paySure.setEnabled(true);
							Toast.makeText(getApplicationContext(),
									"网络异常", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}, 0);
	}

	/**
	 * 小额免密设置校验
	 */
	private void pettysumCheck() {
		// The button is disabled first so repeated taps cannot start a second check while this one
		// is in flight.
		paySure.setEnabled(false);
		final PettySumSetService pettysumSetService = new PettySumSetService();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					// txnAmt already holds a whole number of hundredths, so the round trip keeps
					// the value; for example "1234" stays "1234".
					String transAmt = String.valueOf((new Double(txnAmt))
							.longValue());
					String result = pettysumSetService.pettysumcheck(
							Tlb_TreasureSaomaPayDetailActivity.this,
							Constans.APP_SERVER_URL1,
							StoreUtil.get(
									Tlb_TreasureSaomaPayDetailActivity.this,
									"userId"), transAmt);
					if (result != null) {
						Log.i("tag", "result====================>" + result);
						final JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")) {
							// 判断是否需要校验
							if (res.getString("isPwdAuth").equals("1")) {
								// When isPwdAuth is "1", the payment is sent at once with an empty
								// password, still on this background thread.
								payPwd = "";
								requestPay();
							} else {
								// Otherwise the password dialog is opened on the UI thread; its
								// GetPassword callback continues the payment.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										paySure.setEnabled(true);
										paydialog = new PayDialog(
												Tlb_TreasureSaomaPayDetailActivity.this,
												start, new GetPassword());
										paydialog.show();

									}
								});
							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									paySure.setEnabled(true);
									try {
										Toast.makeText(
												Tlb_TreasureSaomaPayDetailActivity.this,
												res.getString("respMsg"),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										Toast.makeText(
												Tlb_TreasureSaomaPayDetailActivity.this,
												"网络异常", Toast.LENGTH_SHORT)
												.show();
										e.printStackTrace();
									}
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								paySure.setEnabled(true);
								Toast.makeText(
										Tlb_TreasureSaomaPayDetailActivity.this,
										"网络异常", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					// On an exception only the button is restored, and no message is shown.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							paySure.setEnabled(true);
						}
					});
				}
			}
		}, 0);
	}

	/**
	 * Binds each BankCardDetails entry to a single text row, reusing recycled rows through
	 * ViewHolder. The balance entry, marked by the "accBal" name, shows its balance text; every
	 * other entry shows its bank name and the last four characters of its card number.
	 */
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
			Log.i("TAG", "==getView==");
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its TextView is cached in
			// the tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, resource, null);
				holder = new ViewHolder();
				holder.bankCard = (TextView) convertView
						.findViewById(R.id.bank_Card);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BankCardDetails bankCard = list.get(position);
			String cdID = bankCard.getCardId();
			if (bankCard.getBankName().equals("accBal")) {
				holder.bankCard.setText("余额:" + cdID);
			} else {
				holder.bankCard.setText(bankCard.getBankName() + "("
						+ cdID.substring(cdID.length() - 4) + ")");
			}
			return convertView;
		}
	}

	/**
	 * Receives the password entered in PayDialog, stores it for the request, and locks the pay
	 * button before sending.
	 */
	public class GetPassword implements PayWithPasswordInterface {
		@Override
		public void onClickOK(String psw) {
			payPwd = psw;
			paySure.setEnabled(false);
			requestPay();
		}
	}

	/**
	 * Caches the row's TextView between getView calls.
	 */
	class ViewHolder {
		TextView bankCard;
	}
}
