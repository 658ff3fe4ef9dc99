/*
 * Shows a utility-bill payment screen and carries the user from the bill query to the payment
 * request. On creation, a background thread loads the bill details and the default payment mode,
 * and hands them to the main thread through `handler`. The pay button opens a bottom dialog
 * listing the account balance and the bound cards. Picking one triggers a query on whether this
 * amount needs a password, and `handler` then either shows `PayDialog` or pays directly.
 * `GetPassword` feeds the entered password back into `payment()`. Worker threads and the handler
 * share `arry`, `arrayList`, `cardNo`, `isPwdAuth` and several static `Constans` fields.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class Tlb_life_Payment extends SolreFenActivity implements
		View.OnClickListener {

	private RelativeLayout accountBack;
	private Button button;
	private TextView lifePayName, arrearsStartMonth, arrearsEndMonth,
			curDeductAmt, delayAmt, totalAmt;
	private ListView list;
	private AlertDialog dialog;
	/**
	 * `lifePayAcct` comes from the launching Intent; `payPwd` stays null until
	 * `GetPassword.onClickOK` sets it.
	 */
	private String lifePayAcct, payPwd;
	public LinearLayout method_leayout;
	private LinearLayout methond_yuer, methond_new;
	public TextView yuer;
	private TextView way, replace, gou;
	/**
	 * The page size and page number sent by `banklist()`; they are static, so they are shared by
	 * every instance.
	 */
	public static String pagesize = "8";
	public static int courpage = 1;
	/**
	 * `cardNo` is set from the default pay account, or from the tapped list row, and is sent with
	 * the payment.
	 */
	private String pageNo, menthod, cardNo;
	/**
	 * Bill fields in fixed order: 0 name, 1 start month, 2 end month, 3 current amount, 4 delay
	 * amount, 5 total. The handler and `payment()` read them by these indexes.
	 */
	private ArrayList<String> arry = new ArrayList<String>();
	/**
	 * Refilled from scratch on each `banklist()` response and shared with the adapter and the row
	 * click handler.
	 */
	private ArrayList<BankCardDetails> arrayList = new ArrayList<BankCardDetails>();
	private Bankadapter adapter;
	private TextView jiaofe_text;
	private TextView topbar_title_tv;// 标题名称
	public PayDialog paydialog;

	/**
	 * Replaced by the server's answer in `nopawd()`; message 6 branches on it.
	 */
	public String isPwdAuth = "0";// 交易是否需要验证密码
	/**
	 * Passed unchanged to each `PayDialog` this screen creates.
	 */
	public String start = "tixianOk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_life__payment);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initdata();
	}

	// 初始化页面
	public void initView() {
		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		jiaofe_text = (TextView) findViewById(R.id.payment_jaofei_text);
		accountBack.setOnClickListener(this);
		lifePayName = (TextView) findViewById(R.id.jiaofei_text_name);
		arrearsStartMonth = (TextView) findViewById(R.id.jiaofei_text_starttime);
		arrearsEndMonth = (TextView) findViewById(R.id.jiaofei_text_endtime);
		curDeductAmt = (TextView) findViewById(R.id.payment_jaofei_money);
		delayAmt = (TextView) findViewById(R.id.jiaofei_text_zinai);
		totalAmt = (TextView) findViewById(R.id.jiaofei_text_qianfei);
		button = (Button) findViewById(R.id.Payment_jiaofei_button);
		button.setOnClickListener(this);
		method_leayout = (LinearLayout) findViewById(R.id.methond_layout);

	}

	// 初始化数据
	public void initdata() {

		// Only code "00" changes the label; any other code keeps the layout's text.
		if (Constans.payment_number.equals("00")) {
			jiaofe_text.setText("水费");
		} 
		lifePayAcct = getIntent().getStringExtra("lifePayAcct");
		Information();

	}

	// 对话框
	public void dialong() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// `Constans.resMsg` is set by the worker thread before message 3 is sent, so it holds the
		// server's `respMsg`.
		builder.setMessage(Constans.resMsg);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Closing the screen on confirm means a failed bill query never leaves a
						// half-filled page open.
						Tlb_life_Payment.this.finish();
						overridePendingTransition(0, R.anim.activityright);
					}
				});
		builder.create().show();

	}

	// 查询缴费信息和默认支付方式
	public void Information() {
		// The network work runs off the main thread; results reach the UI only through `handler`.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LifepaymentService service = new LifepaymentService();
					String result = service.paymentInformation(
							Tlb_life_Payment.this, Constans.APP_SERVER_URL1,
							StoreUtil.get(Tlb_life_Payment.this, "userId"),
							Constans.payment_number, lifePayAcct);
					if (result != null) {
						JSONObject res = new JSONObject(result);
						// A reply counts only when `respCode` is "00000" and its `reqSsn` matches
						// the shared `Constans.reqSsn`. Other replies fall to the error branch.
						if (res.getString("respCode").equals("00000")
								&& res.getString("reqSsn").equals(
										Constans.reqSsn)) {
							arry.add(res.getString("lifePayName"));
							arry.add(res.getString("arrearsStartMonth"));
							arry.add(res.getString("arrearsEndMonth"));
							arry.add(res.getString("curDeductAmt"));
							arry.add(res.getString("delayAmt"));
							arry.add(res.getString("totalAmt"));
							handler.sendEmptyMessage(0);
						} else {
							Constans.resMsg = res.getString("respMsg");
							handler.sendEmptyMessage(3);
						}
					}
					// The second query runs even if the first reply was null or failed, but an
					// exception in the first skips it.
					LifepaymentService service1 = new LifepaymentService();
					String result1 = service1.paymentmenthod(
							Tlb_life_Payment.this, Constans.APP_SERVER_URL1,
							StoreUtil.get(Tlb_life_Payment.this, "userId"),
							"620048");
					if (result1 != null) {
						JSONObject res = new JSONObject(result1);
						if (res.getString("respCode").equals("00000")
								&& res.getString("reqSsn").equals(
										Constans.reqSsn)) {
							Constans.method_payment = res
									.getString("defaultPayMode");
							// Mode "1" means a card, so its account number is kept as `cardNo` for
							// `payment()`.
							if (Constans.method_payment.equals("1")) {
								res.getString("isBankNm");
								cardNo = res.getString("defaultPayAcct");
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

	// 缴费
	public void payment() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String txnAmt = arry.get(3);
					// The yuan amount becomes a whole number of smaller units, e.g. "12.5" × 100 =
					// 1250.0.
					double db = Double.parseDouble(txnAmt) * 100;
					// The pattern drops the fraction and pads to at least three digits, so 1250.0
					// gives "1250" and 0.5 × 100 = 50.0 gives "050".
					DecimalFormat myformat = new DecimalFormat("######000");
					LifepaymentService service = new LifepaymentService();
					String result = service.paymentjiaofei(
							Tlb_life_Payment.this, Constans.APP_SERVER_URL1,
							StoreUtil.get(Tlb_life_Payment.this, "userId"),
							Constans.payment_number, lifePayAcct, arry.get(0),
							myformat.format(db), isPwdAuth, payPwd, cardNo);

					if (result != null) {
						JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")
								&& res.getString("reqSsn").equals(
										Constans.reqSsn)) {

							// Message 4 opens the record screen; message 5 only shows a toast, so
							// the user stays here and can retry.
							handler.sendEmptyMessage(4);
						} else {
							Constans.resMsg = res.getString("respMsg");
							handler.sendEmptyMessage(5);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a parse or network failure, is reported as an
					// unknown result rather than as a failure.
					Constans.resMsg = "缴费结果未知，请稍后查询缴费记录";
					handler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	// 对按钮绑定监听
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			this.finish();
			overridePendingTransition(0, R.anim.activityright);

		}

		else if (v.getId() == R.id.Payment_jiaofei_button) {
			// Opens the method picker; payment starts only after a method is chosen.
			method();
		} else if (v.getId() == R.id.menthod_yuer) {
			// "0" marks payment from the balance, as opposed to "1" for a card row.
			Constans.method_payment = "0";
			nopawd();
			
			// `nopawd()` has already started its thread, so the dialog closes without waiting for
			// the answer.
			dialog.dismiss();

		} 

	}

	// 查询本次交易是否需要验证密码
	public void nopawd() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String txnAmt = arry.get(3);
					double db = Double.parseDouble(txnAmt) * 100;
					DecimalFormat myformat = new DecimalFormat("######000");
					LifepaymentService service = new LifepaymentService();
					String result = service.paymentmanmi(Tlb_life_Payment.this,
							Constans.APP_SERVER_URL1,
							StoreUtil.get(Tlb_life_Payment.this, "userId"),
							myformat.format(db));
					if (result != null) {
						JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")
								&& res.getString("reqSsn").equals(
										Constans.reqSsn)) {
							// On a mismatched or failed reply, `isPwdAuth` keeps its previous
							// value, yet message 6 is still sent.
							isPwdAuth = res.getString("isPwdAuth");
						}
						// Message 6 is sent for any non-null reply, so the flow moves on to the
						// password step or to payment.
						handler.sendEmptyMessage(6);
					}
				}catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	// 交费方式
	public void method() {//窗口
		// A new dialog is created on each click and stored in `dialog`, which the balance and card
		// clicks dismiss.
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.life_payment_method);
		window.setGravity(Gravity.BOTTOM);
		WindowManager wm = this.getWindowManager();
		wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The height is two thirds of the screen, e.g. 1920 − 1920/3 = 1280 pixels.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height - (height / 3));
		window.setWindowAnimations(R.style.popupAnimation);
		methond_yuer = (LinearLayout) window.findViewById(R.id.menthod_yuer);
		list = (ListView) window.findViewById(R.id.menthod_list);
		yuer = (TextView) window.findViewById(R.id.menthod_keyong);
		yuer.setText("可用余额" + Constans.yuer);
		methond_yuer.setOnClickListener(this);
		// The card list fills in later through message 2, after the dialog is already visible.
		banklist();

	}

	// 已绑定的卡列表
	public void banklist() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// `courpage` is never changed here, so this always requests page 1.
				pageNo = String.valueOf(courpage);
				try {
					LifepaymentService service = new LifepaymentService();
					String result = service.paymentlist(
							Tlb_life_Payment.this, Constans.APP_SERVER_URL1,
							StoreUtil.get(Tlb_life_Payment.this, "userId"),
							pagesize, pageNo, "8");
					if (result != null) {
						JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")
								&& res.getString("reqSsn").equals(
										Constans.reqSsn)) {
							JSONArray arr = res.getJSONArray("bankCardList");
							// Cleared only after a valid reply, so a failed reload keeps the old
							// rows.
							arrayList.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject bankCard = arr.getJSONObject(i);
								String cardNo = bankCard.getString("cardNo");
								String isBankNm = bankCard
										.getString("isBankNm");
								String isLocalFlag = bankCard
										.getString("isLocalFlag");
								// Only the bank name, card number and local flag are filled; the
								// other fields are left null or 0.
								BankCardDetails bs = new BankCardDetails(null,
										0, isBankNm, cardNo, null, isLocalFlag,
										null, null);
								arrayList.add(bs);
							}
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Created when the activity is built, so it runs on the main thread and is the only code here
	 * that touches views.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			if (msg.what == 0) {
				method_leayout.setVisibility(View.VISIBLE);
				// Masks the first character, e.g. "Zhang" shows as "*hang"; this needs a name of
				// at least one character.
				lifePayName.setText("*"
						+ arry.get(0).substring(1, arry.get(0).length()));
				// The month string is split after the first four characters, e.g. "202403" gives
				// "2024年03月".
				arrearsStartMonth.setText(arry.get(1).substring(0, 4) + "年"
						+ arry.get(1).substring(4, arry.get(1).length())
						+ "月");
				arrearsEndMonth.setText(arry.get(2).substring(0, 4) + "年"
						+ arry.get(2).substring(4, arry.get(1).length())
						+ "月");
				curDeductAmt.setText(arry.get(3) + "元");
				System.out.println("滞纳金：" + arry.get(5) + "元\n" + "合计欠费：" + arry.get(4)
						+ "元");
				delayAmt.setText(arry.get(4) + "元");
				totalAmt.setText(arry.get(5) + "元");

			} else if (msg.what == 2) {
				adapter = new Bankadapter(Tlb_life_Payment.this, arrayList);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes `arrayList`, which is the same list the adapter
						// shows.
						BankCardDetails bank = arrayList.get(position);
						Constans.method_payment = "1";
						cardNo = bank.getCardId();
						// Same step as choosing the balance, but with the mode "1" and the tapped
						// card number.
						nopawd();
						dialog.dismiss();
					}
				});

			} else if (msg.what == 3) {
				// The details area is hidden before the error dialog closes the screen.
				method_leayout.setVisibility(View.GONE);
				dialong();
			} else if (msg.what == 4) {
				Intent mit = new Intent(Tlb_life_Payment.this,
						Tlb_life_payment_log.class);
				// Passes the current amount, index 3, to the record screen, and this screen then
				// finishes.
				mit.putExtra("money", arry.get(3));
				startActivity(mit);
				Tlb_life_Payment.this.finish();
			} else if (msg.what == 5) {
				Toast.makeText(Tlb_life_Payment.this, Constans.resMsg,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 6) {
				// With "0" the user is asked for a password through `PayDialog`, and `GetPassword`
				// continues. Any other value pays with `payPwd` as it stands.
				if(isPwdAuth.equals("0")){
					paydialog = new PayDialog(
							Tlb_life_Payment.this, start,
							new GetPassword());
					paydialog.show();
				}else {
					payment();
				}
				
				
				
			}
		}

	};

	/**
	 * The callback from `PayDialog` that carries the entered password on to payment.
	 */
	public class GetPassword implements PayWithPasswordInterface {

		@Override
		public void onClickOK(String psw) {
			// Stored in the field because `payment()` reads `payPwd` on its own thread.
			payPwd = psw;
			payment();
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// Hides the details area before the activity is torn down.
		method_leayout.setVisibility(View.GONE);
		
		super.onDestroy();
	}

}
