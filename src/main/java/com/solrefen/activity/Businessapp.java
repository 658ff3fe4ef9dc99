/*
 * Shows a merchant order handed over as JSON, confirms it with the server and lets the user pay it
 * from balance or from a bank card. The order JSON is read from Constans.bus, or from the
 * "information" extra when that is empty. busdata turns it into a signed request list, and
 * initdata then sends it on a worker thread, fills the order and card lists, and posts message 0.
 * The pay button goes nopawd → message 3 → bussinsszhifu → optional PayDialog → payment, and
 * success posts message 2. Errors are reported through Constans.resMsg plus itho and shown by
 * dialongg.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.adapter.Bankadapter;
import com.solrefen.entity.BankCardDetails;
import com.solrefen.invoke.BusinessData;
import com.solrefen.invoke.Businessappservice;
import com.solrefen.invoke.LifepaymentService;
import com.solrefen.invoke.PayWithPasswordInterface;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.Md5Util;
import com.solrefen.util.StoreUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Businessapp extends SolreFenActivity implements View.OnClickListener {

	private RelativeLayout accountBack;
	/**
	 * Request values by index: 0 orderId, 1 mchtId, 2 MD5 signature, 3 appId, 4 txnAmt, 5
	 * timestamp; if the JSON fails to parse, the list stays short.
	 */
	private ArrayList<String> arry = new ArrayList<String>();
	private TextView topbar_title_tv;
	private Button busniss_button;
	private TextView zhifufangshi;
	private TextView busniss_jine;
	private AlertDialog dialog;
	private ListView list;
	public LinearLayout method_leayout;
	public TextView yuer;
	/**
	 * "0" makes bussinsszhifu ask for a password first, and any other value pays directly; nopawd
	 * replaces it with the server's value.
	 */
	public String isPwdAuth = "0";
	private Bankadapter adapter;
	private LinearLayout methond_new;
	private LinearLayout methond_yuer;
	public String start = "tixianOk";
	public com.melririo.android.widget.PayDialog paydialog;
	public static String pagesize = "8";
	/**
	 * Bank cards returned by initdata, listed in the payment-method dialog.
	 */
	private ArrayList<BankCardDetails> arrayList = new ArrayList<BankCardDetails>();
	private TextView mchtId;
	private TextView mchtName;
	private TextView orderId;
	private TextView mchtOrderId;
	private TextView orderDesc;
	private TextView orderDetail;
	private bbroadd2 bd_two;
	/**
	 * Server-confirmed order values: 0 mchtId, 1 mchtName, 2 orderId, 3 mchtOrderId, 4 orderDesc;
	 * it stays empty until the order query succeeds.
	 */
	private ArrayList<String> arry_two = new ArrayList<String>();
	/**
	 * "0" is balance and "1" is bank card; cardNo is only set for "1".
	 */
	private String payMode;// 支付方式
	private String cardNo;// 银行卡号
	private String payPwd;
	private String menthod;
	/**
	 * Selects dialongg behaviour: 1 asks to cancel, 2 is a payment failure and 3 is an order-query
	 * failure; nopawd failures leave the previous value.
	 */
	private int itho = 0;

	/**
	 * Created on the main thread, so worker threads post here to touch views: 0 shows the order, 2
	 * opens the success screen, 3 starts payment and 4 shows the message dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			if (msg.what == 0) {
				mchtId.setText(arry_two.get(0));
				mchtName.setText(arry_two.get(1));
				orderId.setText(arry_two.get(2));
				mchtOrderId.setText(arry_two.get(3));
				orderDesc.setText(arry_two.get(4));

				// txnAmt is divided by 100 for display, e.g. "1234" → 12.34 → "12.34"; with this
				// pattern "50" becomes ".50", with no leading zero.
				String txnAmt = arry.get(4);
				double atm = Double.parseDouble(txnAmt);
				double alAtm = atm / 100;
				DecimalFormat df = new DecimalFormat("######.00");
				busniss_jine.setText(df.format(alAtm));
				// Balance is the preselected method.
				zhifufangshi.setText("余额");
				payMode = "0";
			} else if (msg.what == 2) {
				Intent it = new Intent(Businessapp.this, Busnissapp_log.class);
				String txnAmt = arry.get(4);
				double atm = Double.parseDouble(txnAmt);
				double alAtm = atm / 100;
				DecimalFormat df = new DecimalFormat("######.00");
				it.putExtra("txtAmt", df.format(alAtm));
				startActivity(it);
				finish();
				// Drops the newest ExitApplication entry, which is this activity if nothing was
				// added after onCreate.
				ExitApplication.list.remove(ExitApplication.list.size() - 1);
				// Cleared so the next launch reads a fresh "information" extra.
				Constans.bus = "";

			} else if (msg.what == 3) {
				bussinsszhifu();
			}else if(msg.what == 4){
				dialongg();
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tlb_businessapp);
		ExitApplication.getInstance().addActivity(this);
		initview();
		busdata();
		initdata();
		adddate();
	}

	public void initview() {
		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.file_busnisapp);
		busniss_button = (Button) findViewById(R.id.busniss_button);

		mchtId = (TextView) findViewById(R.id.app_number);
		mchtName = (TextView) findViewById(R.id.business_Name);
		orderId = (TextView) findViewById(R.id.busniss_order);
		mchtOrderId = (TextView) findViewById(R.id.busniss_ordernumber);
		orderDesc = (TextView) findViewById(R.id.busniss_miaoshu);
		orderDetail = (TextView) findViewById(R.id.busniss_edatil);
		zhifufangshi = (TextView) findViewById(R.id.busniss_zhiffangshi);
		busniss_jine = (TextView) findViewById(R.id.busniss_jine);

		zhifufangshi.setOnClickListener(this);
		busniss_button.setOnClickListener(this);
		accountBack.setOnClickListener(this);
	}

	/**
	 * Keeps an existing Constans.bus and only falls back to the intent extra when it is empty. It
	 * builds the signature from fixed key=value pairs in a fixed order, ending with the apiKey.
	 */
	public void busdata() {
		Intent intent = getIntent();
		if (Constans.bus.equals("")) {
			Constans.bus = intent.getStringExtra("information");
		}
		try {
			JSONObject res = new JSONObject(Constans.bus);
			String sign = "userId=" + StoreUtil.get(this, "userId") + "&txnAmt="
					+ res.getString("txnAmt") + "&appId="
					+ res.getString("appId") + "&nonceStr="
					+ AndroidUtil.getCurrentDateTime() + "&mchtId="
					+ res.getString("mchtId") + "&orderId="
					+ res.getString("orderId") + "&key="
					+ res.getString("apiKey");
			arry.add(res.getString("orderId"));
			arry.add(res.getString("mchtId"));
			arry.add(Md5Util.encrypt(sign));
			arry.add(res.getString("appId"));
			arry.add(res.getString("txnAmt"));
			arry.add(AndroidUtil.getCurrentDateTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must run after busdata because it reads indexes 0–5 of arry. The balance query runs even
	 * when the order query fails or returns null, and it stores acctBal in Constans.yuer.
	 */
	public void initdata() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String res = new Businessappservice().businessapp(
							Businessapp.this, Constans.APP_SERVER_URL1,
							StoreUtil.get(Businessapp.this, "userId"),
							arry.get(4), arry.get(3), arry.get(2), arry.get(1),
							arry.get(0), arry.get(5));

					if (res != null) {
						JSONObject result = new JSONObject(res);
						if (result.getString("respCode").equals("00000")) {

							arry_two.add(result.getString("mchtId"));
							arry_two.add(result.getString("mchtName"));
							arry_two.add(result.getString("orderId"));
							arry_two.add(result.getString("mchtOrderId"));
							arry_two.add(result.getString("orderDesc"));

							JSONArray arr = result.getJSONArray("bankCardList");
							JSONObject arrobj;
							for (int i = 0; i < arr.length(); i++) {
								arrobj = arr.getJSONObject(i);
								String cardNo = arrobj.getString("cardNo");
								String isBankNm = arrobj.getString("isBankNm");
								String isLocalFlag = arrobj.getString("isLocalFlag");
								// Only the bank name, card number and local flag are kept from
								// each card entry.
								BankCardDetails bs = new BankCardDetails(null,
										0, isBankNm, cardNo, null, isLocalFlag, null,
										null);
								arrayList.add(bs);
							}
							handler.sendEmptyMessage(0);

						} else {
							Constans.resMsg = result.getString("respMsg");
							// With 3, confirming the dialog abandons the payment and closes this
							// screen.
							itho = 3;
							handler.sendEmptyMessage(4);
						}
					}

				
							String balanceResult = new Businessappservice()
									.businessyue(Businessapp.this,
											Constans.APP_SERVER_URL1,
											BusinessData.getInstance()
													.getMoblNo());
							if (balanceResult != null) {
								JSONObject balanceJson = new JSONObject(balanceResult);
								if (balanceJson.getString("respCode").equals("00000")) {
									Constans.yuer = balanceJson.getString("acctBal");
								}

							}
						

				

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * The balance row belongs to the method dialog, which also routes its clicks here.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
		 	 Constans.resMsg = "确定要取消这次支付吗？";
		 	 itho = 1;
		 	 dialongg();

		} else if (v.getId() == R.id.busniss_button) {
			// Ignored until the order query has filled arry_two.
			if (arry_two.size() > 0) {
				nopawd();
			}
		} else if (v.getId() == R.id.busniss_zhiffangshi) {
			method();
		} else if (v.getId() == R.id.menthod_yuer) {
			zhifufangshi.setText("余额");
			payMode = "0";
			dialog.dismiss();
		}

	}

	/**
	 * Reached on the main thread through message 3 after nopawd.
	 */
	public void bussinsszhifu() {
		if (isPwdAuth.equals("0")) {
			paydialog = new com.melririo.android.widget.PayDialog(
					Businessapp.this, start, new GetPassword());
			paydialog.show();

		} else {
			payment();
		}
	}

	/**
	 * Sends the confirmed order, amount, password mode and method. payPwd stays null when no
	 * password was asked. Success needs respCode "00000" and a reqSsn equal to Constans.reqSsn,
	 * and then clears the stored external request.
	 */
	public void payment() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String res = new Businessappservice().businesspay(
							Businessapp.this, Constans.APP_SERVER_URL1,
							StoreUtil.get(Businessapp.this, "userId"),
							arry_two.get(0), arry_two.get(1), arry_two.get(2),
							arry_two.get(3), arry_two.get(4), arry.get(4),
							isPwdAuth, payPwd, payMode, cardNo);

					if (res != null) {
						JSONObject result = new JSONObject(res);
						if (result.getString("respCode").equals("00000")
								&& result.getString("reqSsn").equals(
										Constans.reqSsn)) {
							StoreUtil.save(Businessapp.this,
									Constans.ExternalApplications, "");
							Constans.bus = "";

							handler.sendEmptyMessage(2);

						} else {
							Constans.resMsg = result.getString("respMsg");
							// With 2, the dialog offers cancel and leaves the screen open.
							itho = 2;
							handler.sendEmptyMessage(4);
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Handles the "finsh" action that dialongg broadcasts. It rebroadcasts the same intent as
	 * "result" with the message and clears the stored request. After 20 ms on a Timer thread, it
	 * sends the second-newest activity's task to the back and drops the newest list entry.
	 */
	class bbroadd2 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("finsh")) {
				intent.setAction("result");
				intent.putExtra("tailongjso", Constans.resMsg);
				sendBroadcast(intent);
				StoreUtil.save(Businessapp.this,
						Constans.ExternalApplications, "");
				Constans.bus = "";
				Constans.dlmotoback = "1";
				Timer  timer = new Timer();
				TimerTask task = new TimerTask() {
					public void run() {
						ExitApplication.list.get(ExitApplication.list.size() - 2)
								.moveTaskToBack(true);
						ExitApplication.list.remove(ExitApplication.list.size() - 1);
					}
				};
				timer.schedule(task, 20);
			}

		}

	}

	// The back key is ignored on this screen
	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * PayDialog callback that stores the typed password and then pays.
	 */
	public class GetPassword implements PayWithPasswordInterface {
		@Override
		public void onClickOK(String psw) {
			payPwd = psw;
			payment();
		}
	}

	/**
	 * Opens a bottom dialog two thirds of the screen high, e.g. 1920 − 640 = 1280 pixels. Picking
	 * a card switches to card mode and shows its bank name with the last four digits.
	 */
	public void method() {

		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.life_payment_method);
		window.setGravity(Gravity.BOTTOM);
		WindowManager wm = this.getWindowManager();
		wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height - height / 3);
		window.setWindowAnimations(R.style.popupAnimation);
		methond_yuer = (LinearLayout) window.findViewById(R.id.menthod_yuer);
		list = (ListView) window.findViewById(R.id.menthod_list);
		yuer = (TextView) window.findViewById(R.id.menthod_keyong);
		yuer.setText("余额");
		methond_yuer.setOnClickListener(this);

		adapter = new Bankadapter(this, arrayList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BankCardDetails bank = arrayList.get(position);
				cardNo = bank.getCardId();
				payMode = "1";
				zhifufangshi.setText(bank.getBankName() + "(尾号"
						+ cardNo.substring(cardNo.length() - 4) + ")");
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks the server whether this amount may be paid without a password, stores isPwdAuth, and
	 * posts 3 to continue or 4 with the server message.
	 */
	public void nopawd() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String smAmt = arry.get(4);
					String res = new LifepaymentService().paymentmanmi(
							Businessapp.this, Constans.APP_SERVER_URL1,
							StoreUtil.get(Businessapp.this, "userId"), smAmt);

					if (res != null) {
						JSONObject result = new JSONObject(res);
						if (result.getString("respCode").equals("00000")
								&& result.getString("reqSsn").equals(
										Constans.reqSsn)) {
							isPwdAuth = result.getString("isPwdAuth");
							handler.sendEmptyMessage(3);
						} else {
							Constans.resMsg = result.getString("respMsg");
							handler.sendEmptyMessage(4);
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Shows Constans.resMsg. For itho 1 or 3, confirming clears the stored request, finishes, and
	 * broadcasts "finsh", because the second setAction replaces "result". A cancel button appears
	 * only for 1 and 2.
	 */
	public void  dialongg(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage(Constans.resMsg);
		 builder.setTitle("提示");
         builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
            	 Intent intent = new Intent();
            	 if(itho == 3||itho == 1){
                 StoreUtil.save(Businessapp.this, Constans.ExternalApplications, "");
					Constans.bus = "";
					Constans.dlmotoback = "1";
					intent.setAction("result");
					intent.setAction("finsh");
					intent.putExtra("tailongjso", Constans.resMsg);
					finish();
					sendBroadcast(intent);
            	  }
                 dialog.dismiss();
             }
         });
         if(itho == 1||itho == 2){
         builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
             }
         });
         }
         builder.show();
	}
	/**
	 * Keeps the receiver in bd_two so onStop can unregister it.
	 */
	protected void adddate() {
		bd_two = new bbroadd2();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finsh");
		registerReceiver(bd_two, filter);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Skips the first start, since onCreate already registered.
		if (bd_two == null) {
			adddate();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The receiver is registered in onCreate and again in onStart after each stop
		if (bd_two != null) {
			unregisterReceiver(bd_two);
			bd_two = null;
		}
	}
}
