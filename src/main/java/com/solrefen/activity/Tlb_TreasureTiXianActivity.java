/*
 * Lets the user move wallet balance to a bound bank card and shows the current balance as the
 * amount hint. When the stored user status is "00", a background timer task loads the bound card
 * list into the shared AddBankCard store, reads the default pay card, and fills the card and
 * branch views on the UI thread. The text watcher tidies the amount and turns the confirm button
 * on or off from the card, bank name, amount and, for isLocalFlag "1", branch values. Confirm
 * converts yuan to fen, checks the balance, and opens a PayDialog whose GetPassword callback calls
 * requestPay to post the withdrawal off the main thread.
 */
package com.solrefen.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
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
import com.solrefen.invoke.BusinessData;
import com.solrefen.invoke.PayWithPasswordInterface;
import com.solrefen.invoke.QueryDefaultPayStyle;
import com.solrefen.service.TiXianOkService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;
import com.melririo.android.widget.PayDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * 钱包转付到银行卡以及展示当前账户余额
 * 
 */

public class Tlb_TreasureTiXianActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher {
	private LinearLayout setbranchBank, setBank, setBankCard;
	private TextView bankName, bankCard, bank, treasure_qb, topbar_title_tv; // 银行名称、银行卡号、支行银行
	/**
	 * Request code for the branch picker started from the set_Bank row.
	 */
	public static final int BRANCH_BANK = 1100;
	private RelativeLayout headBack;
	private EditText tiXianMon; // 提现金额
	private Button sureTiXian;
	private SharedPreferences enter;
	/**
	 * Reused for every launch of the branch picker, so only its target class is set each time.
	 */
	private Intent intent = new Intent();
	private PayDialog paydialog;
	/**
	 * Passed as the second argument to PayDialog.
	 */
	private String start = "tixianOk";
	/**
	 * cardNo, isLocalFlag and the branch fields are filled either from the default pay response or
	 * from a card picked in the dialog, and requestPay sends whatever they hold at that moment.
	 */
	private String cardNo = null;
	private String isLocalFlag = null; // 是否主流银行
	private String isBankNm = null; // 银行
	private String isSubBankCd = null; // 支行银行编码
	/**
	 * The text "null", not a null reference, marks that no branch is chosen; afterTextChanged
	 * keeps the button disabled for isLocalFlag "1" while it holds this value.
	 */
	private String isSubBankNm = "null"; // 支行银行名称
	/**
	 * payPwd is set by GetPassword, custName by treasuretx, and txnAmt holds the amount in fen as
	 * a string, for example "1234" for 12.34 yuan.
	 */
	private String payPwd, custName, txnAmt;
	/**
	 * Balance in fen, as divided by 100 for display; it can be null, and every use checks for that
	 * first.
	 */
	private String acctBal; // 账户余额
	private AlertDialog dialog;
	private ListView lv_dialog;
	private BaseAdapter dialogAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_treasure_ti_xian);
		ExitApplication.getInstance().addActivity(this);
		setBankCard = (LinearLayout) this.findViewById(R.id.set_BankCard);
		bankName = (TextView) this.findViewById(R.id.bank_Name); // 设置是银行名称显示
		bankCard = (TextView) this.findViewById(R.id.bankcard_ID); // 设置银行卡号显示框
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		setbranchBank = (LinearLayout) this.findViewById(R.id.set_BranchBank); // 设置支行银行选择
		tiXianMon = (EditText) this.findViewById(R.id.tixian_Money); // 提现金额输入框
		headBack = (RelativeLayout) this.findViewById(R.id.head_Back); // 返回上一层
		topbar_title_tv = (TextView) this.findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_treasure_tixian);
		sureTiXian = (Button) this.findViewById(R.id.sure_tixian); // 确认提现按钮
		setBank = (LinearLayout) this.findViewById(R.id.set_Bank);
		treasure_qb = (TextView) this.findViewById(R.id.treasure_qb); // 钱包
		acctBal = BusinessData.getInstance().getAcctBal();
		// With no stored status the default "007" falls through to the timeout toast below.
		String userStat = enter.getString("userStat", "007");
		// Empties the shared card list so the background load below rebuilds it rather than
		// appending to earlier entries.
		AddBankCard.clearBankCards();
		// 定义页面规则
		if (acctBal != null) {
			// Fen to yuan, for example "123456" becomes 1234.56 before NumberMode formats it.
			tiXianMon.setHint("账户余额" + NumberMode.fomatMoney(Double.valueOf(acctBal) / 100) + "元");
			// 分 转 元
		} else {
			Toast.makeText(getApplicationContext(), "个人信息未查询", Toast.LENGTH_SHORT).show();
		}

		bank = (TextView) this.findViewById(R.id.bank);
		// The same watcher sits on four views, so a programmatic setText from a background result
		// also re-evaluates the button.
		bank.addTextChangedListener(this);
		treasure_qb.setOnClickListener(this);
		bankName.addTextChangedListener(this);
		bankCard.addTextChangedListener(this);
		tiXianMon.addTextChangedListener(this);
		headBack.setOnClickListener(this);
		setBank.setOnClickListener(this);
		setBankCard.setOnClickListener(this);
		// Only status "00" loads cards; the other statuses show a toast and load none, so the card
		// dialog reports an empty list.
		if (userStat.equals("00")) { // 正常
			// Delay 0 runs the network calls on the Timer's thread; every view change is posted
			// back with runOnUiThread.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {

					String userId = StoreUtil.get(Tlb_TreasureTiXianActivity.this, "userId");
					QueryDefaultPayStyle defaultPay = new QueryDefaultPayStyle();
					String queryBusCode = "620009";
					String selType = "0";
					String pageSize = "100";
					String pageNo = "1";

					String result1 = null;
					String result = null;
					try {
						// Both requests run one after the other; if either returns null, neither
						// is parsed and the timeout toast is shown.
						result1 = new BindingCardList().bindingCardListReq(Tlb_TreasureTiXianActivity.this,
								Constans.APP_SERVER_URL1, userId, selType, pageSize, pageNo);
						result = defaultPay.defaultPay(Tlb_TreasureTiXianActivity.this, Constans.APP_SERVER_URL1,
								userId, queryBusCode);
						if (result1 != null && result != null) {
							JSONObject res1 = new JSONObject(result1);
							JSONObject res = new JSONObject(result);
							if (res1.getString("respCode").equals("00000")) {
								JSONArray arr = res1.getJSONArray("bankCardList");
								// Each card becomes a BankCardDetails appended to AddBankCard, in
								// response order, which the card dialog later lists.
								for (int i = 0; i < arr.length(); i++) {
									JSONObject bankCard = (JSONObject) arr.opt(i);
									String card = bankCard.getString("cardNo");
									String BankNm = bankCard.getString("isBankNm");
									String isLocalFlag = bankCard.getString("isLocalFlag");
									String subBankCd = null;
									String subBankNm = "null";
									if (isLocalFlag.equals("1")) {
										String strCard = bankCard.toString();
										// The branch code and name are read only for isLocalFlag
										// "1" and only if the card's JSON text contains that key;
										// otherwise the name stays "null".
										if (strCard.contains("isSubBankNm")) {
											subBankCd = bankCard.getString("isSubBankCd");
											subBankNm = bankCard.getString("isSubBankNm");
										}
									}
									// "00" and "01" map to the first two labels, and any other
									// cardTp gets the third.
									String cardTp = bankCard.getString("cardTp");
									String s = null;
									if ("00".equals(cardTp)) {
										s = "借记卡";
									} else if ("01".equals(cardTp)) {
										s = "贷记卡";
									} else {
										s = "随代通卡";
									}
									AddBankCard.setBankCards(new BankCardDetails(null, R.drawable.tlb_banklogo_tailong,
											BankNm, card, s, isLocalFlag, subBankNm, subBankCd));
								}
							}

							// A failed card list response is ignored silently, while a failed
							// default-card response shows its respMsg.
							if (res.getString("respCode").equals("00000")) {
								// 说明默认银行卡有
								System.out.println("默认付款接口：" + res.toString());
								// These fields are written on the timer thread before the runnable
								// that reads them is posted.
								isLocalFlag = res.getString("isLocalFlag");
								isBankNm = res.getString("isBankNm");
								cardNo = res.getString("defaultPayAcct");
								Tlb_TreasureTiXianActivity.this.runOnUiThread(new Runnable() { // 开启主线程用于更新界面
									@Override
									public void run() {
										bankName.setText(isBankNm);
										// Shows only the last four digits, for example a number
										// ending 1234 becomes "(1234)".
										bankCard.setText("(" + cardNo.substring(cardNo.length() - 4) + ")");
										// If the default response lacks the branch keys, the catch
										// leaves isSubBankNm as it was, so for "1" the button
										// stays disabled until a branch comes back from the
										// picker.
										if (isLocalFlag.equals("1")) {
											setbranchBank.setVisibility(View.VISIBLE);
											try {
												isSubBankCd = res.getString("isSubBankCd");
												isSubBankNm = res.getString("isSubBankNm");
												bank.setText(isSubBankNm);
											} catch (JSONException e) {
												e.printStackTrace();
												setbranchBank.setVisibility(View.VISIBLE);
											}
										} else if (isLocalFlag.equals("0")) {
											setbranchBank.setVisibility(View.GONE);
										}
									}
								});
							} else {
								String errMsg = res.getString("respMsg");
								Tlb_TreasureTiXianActivity.this.runOnUiThread(new Runnable() { // 开启主线程用于更新界面
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
									}
								});
							}

						} else {
							// 两个接口任意一个超时
							Tlb_TreasureTiXianActivity.this.runOnUiThread(new Runnable() { // 开启主线程用于更新界面
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e1) {
						// Network or parsing exceptions are only printed; no toast is shown for
						// them.
						e1.printStackTrace();
					}

				}
			}, 0);
		} else if (userStat.equals("01")) {
			Toast.makeText(getApplicationContext(), "用户已挂失，请解除挂失后再进行提现", Toast.LENGTH_LONG).show();
		} else if (userStat.equals("99")) {
			Toast.makeText(getApplicationContext(), "用户已注销...", Toast.LENGTH_LONG).show();
		} else if (userStat.equals("007")) {
			Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.activityright);
	}

	// 添加监听事件
	// 金额输入框合法性
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs after any watched view changes, but always reads the amount field, then recomputes the
	 * button state.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String money = tiXianMon.getText().toString();
		// A lone "." is cleared.
		if (money.length() == 1 && money.indexOf(".") != -1) {
			System.out.println("金额A");
			tiXianMon.getText().clear();
		}

		// A two-character entry with a leading zero drops it, for example "05" becomes "5"; "0."
		// and "0.5" are kept because they contain a dot.
		if (money.length() == 2 && money.indexOf("0") == 0 && money.indexOf(".") == -1) {
			// 第一个输入为0 情况
			tiXianMon.setText(money.substring(1));
		}

		// Cuts to two decimals, for example "12.345": dot at 2, length 6, 6 - 2 = 4 > 3, so the
		// text becomes "12.34"; each setText re-enters this watcher with the shortened text.
		if (money.indexOf(".") != -1) {
			if (money.length() - money.indexOf(".") > 3) {
				// 设置为2位小数
				tiXianMon.setText(money.substring(0, money.indexOf(".") + 3));
				// Places the cursor by adding the kept length to the current selection start.
				int index = tiXianMon.getSelectionStart();
				tiXianMon.setSelection(index + money.substring(0, money.indexOf(".") + 3).length());
			}
		}

		// 判断银行是否主流银行
		if (isLocalFlag != null) {
			// Flag "0" needs card number, bank name and amount.
			if (isLocalFlag.equals("0")) { // 非主流银行
				if (!bankCard.getText().toString().isEmpty() && !bankName.getText().toString().isEmpty()
						&& !tiXianMon.getText().toString().isEmpty()) {
					// 字符不为空，按钮可以点击
					sureTiXian.setBackgroundResource(R.drawable.tlb_circularframelogin);
					sureTiXian.setEnabled(true);
					// The click listener is attached only once the button is enabled.
					sureTiXian.setOnClickListener(this);
				} else if (bankCard.getText().toString().isEmpty() || bankName.getText().toString().isEmpty()
						|| tiXianMon.getText().toString().isEmpty()) {
					// 字符为空，按钮不可以点击
					sureTiXian.setEnabled(false);
					sureTiXian.setBackgroundResource(R.drawable.tlb_btn_sumibit);
				}
			} else if (isLocalFlag.equals("1")) { // 主流银行
				// Flag "1" also needs a branch name other than "null"; any other flag value leaves
				// the button unchanged.
				if (!bankCard.getText().toString().isEmpty() && !bankName.getText().toString().isEmpty()
						&& !tiXianMon.getText().toString().isEmpty() && !isSubBankNm.equals("null")) {
					sureTiXian.setBackgroundResource(R.drawable.tlb_circularframelogin);
					sureTiXian.setEnabled(true);
					sureTiXian.setOnClickListener(this);
				} else if (bankCard.getText().toString().isEmpty() || tiXianMon.getText().toString().isEmpty()
						|| bankName.getText().toString().isEmpty() || isSubBankNm.equals("null")) {
					sureTiXian.setEnabled(false);
					sureTiXian.setBackgroundResource(R.drawable.tlb_btn_sumibit);
				}
			}
		}
	}

	/**
	 * Dispatches by view id: back, confirm, branch picker, card dialog, or fill in the whole
	 * balance.
	 */
	@SuppressLint("UseValueOf")
	@Override
	public void onClick(View v) { // 处理布局文件中定义的onClick事件，参数v是当前的控件View
		if (v.getId() == R.id.head_Back) { // 获取控件的id作比较，判断v是不是头部返回按钮

			finish(); // 返回前一个Activty
			overridePendingTransition(0, R.anim.activityright);
		} else if (v.getId() == R.id.sure_tixian) {
			treasuretx(tiXianMon.getText().toString());

		} else if (v.getId() == R.id.set_Bank) { // 如果不是返回按钮，再判断是不是支行银行选择控件
			intent.setClass(this, Tlb_TreasureTiXianBranchBankActivity.class);
			startActivityForResult(intent, BRANCH_BANK);
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		} else if (v.getId() == R.id.set_BankCard) { // 如果不是支行银行选择控件，再判断是不是银行卡选择控件
			// The list is empty when the user status was not "00", when the card query failed, or
			// before the background load finishes.
			if (AddBankCard.getBankCards().size() == 0) {
				Toast.makeText(getApplicationContext(), "读取银行卡列表为空", Toast.LENGTH_SHORT).show();
			} else if (AddBankCard.getBankCards().size() != 0) {
				showMoneyDialog();
			}
		} else if (v.getId() == R.id.treasure_qb) {
			if (acctBal == null) {
				Toast.makeText(getApplicationContext(), "个人信息未查询", Toast.LENGTH_SHORT).show();
				return;
			}
			// 去逗号
			String many = acctBal.replace(",", "");
			// Commas are removed first, then fen become yuan, for example "123450" gives "1234.5",
			// which is padded to "1234.50".
			Double d = Double.valueOf(many);
			String a = String.valueOf((d / 100));
			if (a.indexOf(".") != -1 && a.substring(a.indexOf(".")).length() == 2) {
				// 两位
				tiXianMon.setText(a + "0");
			} else if (a.indexOf(".") != -1 && a.substring(a.indexOf(".")).length() == 1) {
				tiXianMon.setText(a + "00");
			} else {
				tiXianMon.setText(a);
			}

		}
	}

	// 提现操作
	public void treasuretx(String str) {
		// Falls back to the text "null" when no customer name is stored.
		custName = enter.getString("custName", "null");
		// Rounding absorbs float error, for example 0.29 * 100 is 28.999999999999996, which rounds
		// to 29 fen.
		Double doublemon = (Double.valueOf(str)) * 100;// 元转分
		long longmon = Math.round(doublemon);
		// Limits are checked on the unrounded fen value: 1e12 fen or more is rejected, and so is
		// anything below 0.01 fen, which includes zero.
		if (doublemon >= 1000000000000.0) {
			Toast.makeText(getApplicationContext(), "输入金额不能超过百亿", Toast.LENGTH_LONG).show();

		} else if (doublemon < 0.01) {
			Toast.makeText(getApplicationContext(), "输入金额不能小于1分", Toast.LENGTH_LONG).show();
		} else {
			// 防止用户输入 .44这种形式金额
			String many = String.valueOf(Double.valueOf(tiXianMon.getText().toString()));
			if (many.indexOf(".") != -1 && many.substring(many.indexOf(".")).length() == 2) {
				// 两位
				tiXianMon.setText(many + "0");
			} else if (many.indexOf(".") != -1 && many.substring(many.indexOf(".")).length() == 1) {
				tiXianMon.setText(many + "00");
			} else {
				tiXianMon.setText(many);
			}

			String money = tiXianMon.getText().toString();
			int index = tiXianMon.getSelectionStart();
			tiXianMon.setSelection(index + money.substring(0, money.indexOf(".") + 3).length());
			if (acctBal == null) {
				Toast.makeText(getApplicationContext(), "个人信息未查询", Toast.LENGTH_SHORT).show();
				return;
			}
			// Balance and amount are compared in whole fen, for example balance "5000" against
			// "50.01" (5001) gives the insufficient balance toast.
			long longacc = Double.valueOf(acctBal).longValue();
			// Set before the dialog opens, because requestPay reads it later from another thread.
			txnAmt = String.valueOf(longmon);
			if (longacc >= longmon) { // 当前提现账户余额是否足够
				// 密码框处理
				paydialog = new PayDialog(this, start, new GetPassword());
				paydialog.show(); // 密码框

			} else {
				Toast.makeText(getApplicationContext(), "余额不足", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Loads the bound card list into AddBankCard after a 5 ms delay, with the same parsing as
	 * onCreate, but does not clear the list first, read the default card or touch any view; errors
	 * are only printed.
	 */
	private void querybankCard() {

		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {

				String userId = StoreUtil.get(Tlb_TreasureTiXianActivity.this, "userId");
				try {
					BindingCardList cardlist = new BindingCardList();
					String selType = "0";
					String pageSize = "100";
					String pageNo = "1";
					String result1 = cardlist.bindingCardListReq(Tlb_TreasureTiXianActivity.this,
							Constans.APP_SERVER_URL1, userId, selType, pageSize, pageNo);
					Log.i("tag", "result============>" + result1);
					JSONObject res1 = new JSONObject(result1);
					if (res1.getString("respCode").equals("00000")) {
						JSONArray arr = res1.getJSONArray("bankCardList");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject bankCard = (JSONObject) arr.opt(i);
							String card = bankCard.getString("cardNo");
							String BankNm = bankCard.getString("isBankNm");
							String isLocalFlag = bankCard.getString("isLocalFlag");
							String subBankCd = null;
							String subBankNm = "null";
							if (isLocalFlag.equals("1")) {
								String strCard = bankCard.toString();
								if (strCard.contains("isSubBankNm")) {
									subBankCd = bankCard.getString("isSubBankCd");
									subBankNm = bankCard.getString("isSubBankNm");
								}
							}
							String cardTp = bankCard.getString("cardTp");
							String s = null;
							if ("00".equals(cardTp)) {
								s = "借记卡";
							} else if ("01".equals(cardTp)) {
								s = "贷记卡";
							} else {
								s = "随代通卡";
							}
							AddBankCard.setBankCards(new BankCardDetails(null, R.drawable.tlb_banklogo_tailong, BankNm,
									card, s, isLocalFlag, subBankNm, subBankCd));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 5);
	}

	private void showMoneyDialog() {// 显示dialog的方法

		dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, so the custom card list
		// layout is what appears.
		dialog.show();
		Window window = dialog.getWindow();
		// 设置布局
		window.setContentView(R.layout.tlb_chose_bank_card_dialog);
		window.setGravity(Gravity.BOTTOM); // dialog显示在底部
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置显示动画
		window.setWindowAnimations(R.style.popupAnimation);
		lv_dialog = (ListView) window.findViewById(R.id.lv_Bank);
		int res = R.layout.tlb_bank_card_dialog_item;
		dialogAdapter = new DialogAdapter(this, res, AddBankCard.getBankCards());
		lv_dialog.setAdapter(dialogAdapter);
		// Copies the picked card into the fields that requestPay sends and updates the views, and
		// each setText re-runs the button check.
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BankCardDetails bkDetails = (BankCardDetails) parent.getItemAtPosition(position);
				cardNo = bkDetails.getCardId();
				isLocalFlag = bkDetails.getIsLocalFlag();
				if (isLocalFlag.equals("1")) {
					setbranchBank.setVisibility(View.VISIBLE);
					// For "1" the branch is cleared first, so a card with no stored branch leaves
					// the button disabled until one is picked.
					bank.setText("");
					bank.setHint("请选择开户支行");
					isSubBankNm = bkDetails.getIsSubBankNm();
					isSubBankCd = bkDetails.getIsSubBankCd();
					if (!isSubBankNm.equals("null")) {
						setbranchBank.setVisibility(View.VISIBLE);
						bank.setText(isSubBankNm);
					}
				} else if (isLocalFlag.equals("0")) {
					setbranchBank.setVisibility(View.GONE);
				}
				// The bank name is set after the flag and branch fields, so the watcher sees the
				// new flag when it fires.
				bankName.setText(bkDetails.getBankName());
				String cardid = cardNo.substring(cardNo.length() - 4);
				bankCard.setText("(" + cardid + ")");
				dialog.dismiss();

			}
		});

	}

	/**
	 * Lists the shared AddBankCard list as given, showing each row as the bank name followed by
	 * the last four card digits.
	 */
	class DialogAdapter extends BaseAdapter {

		private Context context;
		private List<BankCardDetails> list;
		private int resource;

		public DialogAdapter(Context context, int resource, List<BankCardDetails> list) {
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
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("TAG", "==getView==");
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = View.inflate(context, resource, null);
				holder = new ViewHolder();
				holder.bankCard = (TextView) convertView.findViewById(R.id.bank_Card);
				convertView.setTag(holder);
			}
			// Inflates a row only when no recycled view is supplied, and reads the TextView from
			// the holder stored in its tag.
			holder = (ViewHolder) convertView.getTag();
			BankCardDetails bankCard = list.get(position);

			String cdID = bankCard.getCardId();
			holder.bankCard.setText(bankCard.getBankName() + "(" + cdID.substring(cdID.length() - 4) + ")");
			return convertView;
		}

	}

	class ViewHolder {
		TextView bankCard;
	}

	/** 支行选择页面返回的支行信息 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any OK result is read as a branch choice; BRANCH_BANK is the only request this screen
		// starts, and setting the branch text re-runs the button check.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();

			isSubBankCd = bundle.getString("isSubBankCd");
			isSubBankNm = bundle.getString("isSubBankNm");
			bank.setText(isSubBankNm);
		}

	}

	/**
	 * Stores the password and disables the button until requestPay re-enables it on failure.
	 */
	public class GetPassword implements PayWithPasswordInterface {
		@Override
		public void onClickOK(String psw) {
			payPwd = psw;
			sureTiXian.setEnabled(false); // 防止连续两次发送
			requestPay();
		}
	}

	/**
	 * Posts the withdrawal on a Timer thread using the fields set by treasuretx, the card
	 * selection and GetPassword.
	 */
	public void requestPay() {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				TiXianOkService service = new TiXianOkService();
				String userId = StoreUtil.get(Tlb_TreasureTiXianActivity.this, "userId");

				// A null password shows an error toast and re-enables the button without sending
				// anything.
				if (payPwd != null) {
					try {
						String result = service.tixianok(Tlb_TreasureTiXianActivity.this, Constans.APP_SERVER_URL1,
								userId, custName, cardNo, txnAmt, isLocalFlag, isSubBankCd, isSubBankNm, payPwd);
						Log.i("tag", "result====================>" + result);
						if (result != null) {
							final JSONObject res = new JSONObject(result);
							// When respCode is "00000", the success screen opens with txnAmt in
							// fen and this screen finishes.
							if (res.getString("respCode").equals("00000")) {
								Intent intent = new Intent();
								intent.setClass(Tlb_TreasureTiXianActivity.this, Tlb_TreasureTiXianSuccessfulActivity.class);
								intent.putExtra("txnAmt", txnAmt);
								startActivity(intent);
								finish();

							} else {
								// Any other respCode shows respMsg and re-enables the button.
								Tlb_TreasureTiXianActivity.this.runOnUiThread(new Runnable() { // 开启主线程用于更新界面
									@Override
									public void run() {
										sureTiXian.setEnabled(true); // 恢复按钮可点击
										try {
											Toast.makeText(Tlb_TreasureTiXianActivity.this,
													res.getString("respMsg"), Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											// If the reply has no respMsg, a timeout toast is
											// shown instead.
											Toast.makeText(Tlb_TreasureTiXianActivity.this, "网络超时", Toast.LENGTH_SHORT)
													.show();
											e.printStackTrace();
										}
									}
								});

							}
						} else {
							// A null reply only re-enables the button, with no message; an
							// exception is printed and leaves the button disabled.
							Tlb_TreasureTiXianActivity.this.runOnUiThread(new Runnable() { // 开启主线程用于更新界面
								@Override
								public void run() {
									sureTiXian.setEnabled(true); // 恢复按钮可点击
								}
							});

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Tlb_TreasureTiXianActivity.this.runOnUiThread(new Runnable() { // 开启主线程用于更新界面
						@Override
						public void run() {
							sureTiXian.setEnabled(true); // 恢复按钮可点击
							Toast.makeText(Tlb_TreasureTiXianActivity.this, "密码加密失败", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}

		}, 0);
	}
}
