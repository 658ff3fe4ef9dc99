/*
 * Runs a credit card repayment: the user picks a payment source and enters an amount, then
 * confirms with a payment password. initdata masks the target card number passed in the "customer"
 * extra. Information loads the default payment mode, and method/banklist open a bottom dialog
 * listing alternative cards. Background threads store results in fields and in the shared Constans
 * values, then signal the handler, which updates the views on the main thread. Confirming opens a
 * PayDialog whose GetPassword callback starts haikuang, and the reply moves the user to the
 * success screen or shows a toast.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.Bankadapter;
import com.solrefen.entity.BankCardDetails;
import com.solrefen.invoke.LifepaymentService;
import com.solrefen.invoke.PayWithPasswordInterface;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;
import com.melririo.android.widget.PayDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信用卡还款详情Activity。
 * 
 */
public class Tlb_TreasureBlueCardRepayDetailActivity extends
		SolreFenActivity implements OnClickListener, TextWatcher {
	private ImageView headBack;
	private TextView bluecardID;
	private Button sureRepay;
	private EditText repayMoney;
	private LinearLayout methond_yuer, methond_new, setPaytype;
	private TextView payType;
	public TextView yuerr;
	private AlertDialog dialog;
	private ListView list;
	private TextView yong;
	private Intent intent = new Intent();
	/**
	 * Cards for the payment-method dialog, cleared and refilled by banklist on a background thread
	 * and then read by the adapter and item click.
	 */
	private ArrayList<BankCardDetails> arrayList = new ArrayList<BankCardDetails>();
	private String bankname;
	/**
	 * Card number of the selected payment account, which is distinct from cardno, the credit card
	 * being repaid.
	 */
	private String cardNo;

	private Bankadapter adapter;
	private String pageNo;
	public static String pagesize = "8";// 每页要求条数
	public static int courpage = 1;
	/**
	 * Passed to PayDialog as its start argument when the password dialog opens.
	 */
	public String start = "tixianOk";

	private String yuer;

	private String payPwd;
	public PayDialog paydialog;

	private String cardno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tlb_treasure_blue_card_detail);
		ExitApplication.getInstance().addActivity(this);

		headBack = (ImageView) findViewById(R.id.head_Back);
		bluecardID = (TextView) findViewById(R.id.bankcard_ID);
		repayMoney = (EditText) findViewById(R.id.repay_Money);
		setPaytype = (LinearLayout) findViewById(R.id.set_Paytype);
		payType = (TextView) findViewById(R.id.pay_Type);
		sureRepay = (Button) findViewById(R.id.sure_Repay);
		setPaytype.setOnClickListener(this);
		headBack.setOnClickListener(this);

		// The same watcher is attached to three views, so setting payType text also reruns
		// afterTextChanged and refreshes the button state.
		bluecardID.addTextChangedListener(this);
		repayMoney.addTextChangedListener(this);
		payType.addTextChangedListener(this);

		initdata();
		Information();
	}

	public void initdata() {
		// Expects the "customer" extra to be a card number of at least four characters. For
		// example, 6225880012345678 is shown as "6225 **** **** 5678".
		cardno = getIntent().getStringExtra("customer");
		bluecardID.setText(cardno.substring(0, 4) + " **** **** "
				+ cardno.substring(cardno.length() - 4));
	}

	/**
	 * Fetches the default payment mode (request code "620021") and sends message 0 only when
	 * respCode is "00000" and reqSsn equals Constans.reqSsn.
	 */
	public void Information() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					LifepaymentService lps = new LifepaymentService();
					String result = lps.paymentmenthod(
							Tlb_TreasureBlueCardRepayDetailActivity.this,
							Constans.APP_SERVER_URL1, StoreUtil.get(
									Tlb_TreasureBlueCardRepayDetailActivity.this,
									"userId"), "620021");
					if (result != null) {
						JSONObject res = new JSONObject(result);
						System.out.println("默认付款方式:" + res.optString("respCode"));
						if (res.getString("respCode").equals("00000") && res.getString("reqSsn").equals(Constans.reqSsn)) {
							Constans.method_payment = res
									.getString("defaultPayMode");
							// In mode "1" a bank card is the default and its name and account are
							// kept for the label. Any other mode stores the account balance in
							// yuer.
							if (Constans.method_payment.equals("1")) {
								bankname = res.getString("isBankNm");
								cardNo = res.getString("defaultPayAcct");
							} else {
								yuer = res.getString("acctBal");
							}
							handler.sendEmptyMessage(0);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Opens the payment-method picker as a bottom-anchored dialog that is two thirds of the screen
	 * high. For example, a height of 1920 gives 1920 - 640 = 1280.
	 */
	public void method() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.life_payment_method);
		window.setGravity(Gravity.BOTTOM);
		WindowManager wm = getWindowManager();
		// 获取屏幕的高，宽
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// 设置window大小
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
				height - height / 3);

		// 设置动画
		window.setWindowAnimations(R.style.popupAnimation);

		methond_yuer = (LinearLayout) window.findViewById(R.id.menthod_yuer);
		list = (ListView) window.findViewById(R.id.menthod_list);
		yong = (TextView) window.findViewById(R.id.menthod_yong);
		yong.setVisibility(View.GONE);
		yuerr = (TextView) window.findViewById(R.id.menthod_keyong);
		yuerr.setText("余额");
		methond_yuer.setOnClickListener(this);

		// The card list loads after the dialog is shown; message 1 later fills the list view
		// created here.
		banklist();
	}

	/**
	 * Loads page courpage of the user's cards (type "3", page size pagesize) and sends message 1
	 * after a successful reply with a matching reqSsn.
	 */
	public void banklist() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				pageNo = courpage + "";
				try {
					LifepaymentService tlp = new LifepaymentService();
					String result = tlp
							.paymentlist(
									Tlb_TreasureBlueCardRepayDetailActivity.this,
									Constans.APP_SERVER_URL1,
									StoreUtil
											.get(Tlb_TreasureBlueCardRepayDetailActivity.this,
													"userId"), pagesize,
									pageNo, "3");
					if (result != null) {
						JSONObject res = new JSONObject(result);
						System.out.println("银行卡列表：" + res.optString("respCode"));
						if (res.getString("respCode").equals("00000") && res.getString("reqSsn").equals(Constans.reqSsn)) {
							JSONArray arr = res.getJSONArray("bankCardList");
							arrayList.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject bankCard = arr.getJSONObject(i);
								String cardNo = bankCard.getString("cardNo");
								String isBankNm = bankCard.getString("isBankNm");
								String isLocalFlag = bankCard
										.getString("isLocalFlag");

								
								BankCardDetails bs = new BankCardDetails(null,
										0, isBankNm, cardNo, null, isLocalFlag, null,
										null);
								arrayList.add(bs);
							}
							handler.sendEmptyMessage(1);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs on the main thread. Message codes: 0 means the default payment method is loaded, 1 the
	 * card list is ready, 2 the repayment was accepted, and 6 the server rejected it or the request
	 * failed, with Constans.resMsg.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Only modes "1" and "0" change the label; any other mode leaves payType
				// unchanged.
				if (Constans.method_payment.equals("1")) {

					payType.setText(bankname + "(" + cardNo.substring(cardNo.length() - 4) + ")");
					repayMoney.setHint("");
				} else if (Constans.method_payment.equals("0")) {
					payType.setText("余额");
					repayMoney.setHint("当前账户余额" + Constans.yuer + "元");
				}
			} else if (msg.what == 1) {
				adapter = new Bankadapter(
						Tlb_TreasureBlueCardRepayDetailActivity.this, arrayList);
				list.setAdapter(adapter);
				// Picking a card switches the mode to "1", makes that card the payment account for
				// haikuang and closes the picker.
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BankCardDetails bank = arrayList.get(position);
						Constans.method_payment = "1";
						cardNo = bank.getCardId();
						payType.setText(bank.getBankName() + ("("+cardNo.substring(cardNo.length() - 4))+")");
								
						repayMoney.setHint("");
						dialog.dismiss();
					}
				});

			} else if (msg.what == 2) {
				// The entered amount text is passed on as "txtamt" for the success screen.
				intent.setClass(Tlb_TreasureBlueCardRepayDetailActivity.this,
						Tlb_TreasureRepaySuccessfulActivity.class);
				intent.putExtra("txtamt", repayMoney.getText().toString());
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activityleft, R.anim.activityright);
				
			}else if (msg.what==6) {
				Toast.makeText(Tlb_TreasureBlueCardRepayDetailActivity.this, Constans.resMsg, Toast.LENGTH_SHORT).show();
			}			
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			intent.setClass(this, Tlb_TreasureBlueCardRepayActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
			
		} else if (v.getId() == R.id.set_Paytype) {
			method();
		} else if (v.getId() == R.id.sure_Repay) {
			// sure_Repay receives this listener only from afterTextChanged, once an amount has
			// been typed.
			if (repayMoney.getText().toString().length() > 0
					&& repayMoney.getText().toString() != null
					&& payType.getText().toString().length() > 0) {

				// Passes GetPassword as the callback, so a confirmed password leads into haikuang.
				paydialog = new PayDialog(this, start, new GetPassword());
				paydialog.show();
			} else if (payType.getText() != null
					&& payType.getText().toString().length() != 0) {
				// When a payment type is set but the amount is empty, this only prints to the
				// console.
				System.out.println("还有别的情况吗");
			} else {
				Toast.makeText(this, "请选择付款方式", Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.menthod_yuer) {
			// Picking the balance row sets mode "0", which haikuang sends as the payment mode.
			Constans.method_payment = "0";
			payType.setText("余额");
			repayMoney.setHint("当前账户余额" + Constans.yuer + "元");
			dialog.dismiss();
		}
	}

	// 接收输入的支付密码并发起还款
	public class GetPassword implements PayWithPasswordInterface {

		@Override
		public void onClickOK(String psw) {
			// Stores the password for haikuang before the request thread starts.
			payPwd = psw;
			haikuang();
		}
	}

	/**
	 * Sends the repayment: payment mode, payment account cardNo, target card cardno, scaled
	 * amount, password and a fixed "0".
	 */
	public void haikuang() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// Scales the typed amount by 100. For example, "12.5" becomes 1250.0.
					double amt = Double.parseDouble(repayMoney.getText()
							.toString())*100;
					// Formats without decimals and pads to at least three digits. For example,
					// 1250.0 gives "1250" and 5.0 gives "005".
					DecimalFormat df = new DecimalFormat("######000");
					LifepaymentService tlp = new LifepaymentService();
					String result = tlp.paymenthaikuang(
							Tlb_TreasureBlueCardRepayDetailActivity.this,
							Constans.APP_SERVER_URL1, StoreUtil.get(
									Tlb_TreasureBlueCardRepayDetailActivity.this,
									"userId"), Constans.method_payment, cardNo,
							cardno, df.format(amt), payPwd , "0");
					if (result != null) {
						JSONObject res = new JSONObject(result);
						System.out.println("信用卡还款：" + res);
						// Success requires respCode "00000" and a reqSsn matching Constans.reqSsn;
						// anything else shows respMsg through message 6.
						if (res.getString("respCode").equals("00000") && res.getString("reqSsn").equals(Constans.reqSsn)) {

							handler.sendEmptyMessage(2);
						}else{
							Constans.resMsg = res.getString("respMsg");
							handler.sendEmptyMessage(6);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including an unparsable amount, reports an unknown result
					// through message 6. A null result sends no message at all.
					Constans.resMsg = "还款结果未知，请稍后查看还款记录";
					handler.sendEmptyMessage(6);
				}
			}
		}).start();
	}
@Override
public void onBackPressed() {
	intent.setClass(this, Tlb_TreasureBlueCardRepayActivity.class);
	startActivity(intent);
	finish();
	overridePendingTransition(0, R.anim.activityright);
	// Returns to the card list screen by starting it explicitly before finishing.
	super.onBackPressed();
}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String money = repayMoney.getText().toString();
		// A lone "." is cleared.
		if (money.length() == 1 && money.indexOf(".") != -1) {
			repayMoney.getText().clear();
		}
		// A two-character entry with a leading zero and no dot drops the zero, so "05" becomes
		// "5".
		if (money.length() == 2 && money.indexOf("0") == 0
				&& money.indexOf(".") == -1) {
			repayMoney.setText(money.substring(1));
		}
		// More than two decimals are cut to two, so "3.456" becomes "3.45". setText re-enters this
		// method with the shortened text.
		if (money.indexOf(".") != -1 && money.length() - money.indexOf(".") > 3) {
			repayMoney.setText(money.substring(0, money.indexOf(".") + 3));
		}
		// The confirm button is enabled and given its click listener only while the amount field
		// is non-empty.
		if (repayMoney.getText().length() == 0) {
			sureRepay.setEnabled(false);
			sureRepay.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		} else if (repayMoney.getText().length() > 0) {
			sureRepay.setEnabled(true);
			sureRepay.setBackgroundResource(R.drawable.tlb_circularframelogin);
			sureRepay.setOnClickListener(this);

		}
	}

}
