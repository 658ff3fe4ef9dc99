/*
 * Runs a repayment screen for an account number passed in the launching intent, with the user
 * paying from either their balance or a bank card. On creation it masks that number and starts a
 * background query for the default payment mode. Worker threads report back through the handler
 * with message 0 (default mode loaded), 1 (card list ready), 2 (repayment succeeded) or 6 (show
 * Constans.resMsg). The shared Constans.method_payment field holds the chosen mode; the query, the
 * chooser dialog and the repayment request all read or write it. The confirm button gets its click
 * listener only from the amount watcher, and the password dialog's callback starts the repayment.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class Tlb_TreasureSuidaitongRepayDetailActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher{
	private ImageView headBack;
	private TextView suidaitongID;
	private EditText repayMoney;
	private LinearLayout setPaytype;
	private TextView payType;
	private Button sureRepay;
	/**
	 * A single Intent serves both the back navigation and the jump to the success screen.
	 */
	private Intent intent = new Intent();
	private String cardno;
	private String yuer,bankname;
	private String payPwd, cardNo;
	private String pageNo;
	/**
	 * Sent as the page number of the card list request; nothing in this class changes it, so only
	 * the first page is ever asked for.
	 */
	public static int courpage = 1;
	public static String pagesize = "8";
	private AlertDialog dialog;
	private LinearLayout methond_yuer, methond_new;
	private ListView list;
	private Bankadapter adapter;
	public PayDialog paydialog;
	public String start = "tixianOk";
	public TextView yuerr ;
	private TextView yong;
	/**
	 * Built without a Looper argument on the thread that creates the activity, so handleMessage
	 * runs on the UI thread and may touch views the workers cannot.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 with mode "1" shows the bank name and the last four digits of cardNo, so
			// "6222000012345678" shows "(5678)". Mode "0" shows the balance label instead, and any
			// other mode leaves the screen unchanged.
			if (msg.what == 0 && Constans.method_payment.equals("1")) {
				payType.setText(bankname + "(" + cardNo.substring(cardNo.length() - 4) + ")");
				repayMoney.setHint("");
			}  else if (msg.what == 0 && Constans.method_payment.equals("0")) {
				payType.setText("余额");
				repayMoney.setHint("当前账户余额"+Constans.yuer+"元");
			}
			else if (msg.what == 1) {
				// The adapter wraps arrayList, which the banklist worker has just refilled.
				// Tapping a row switches the mode to "1" and replaces cardNo, the card the
				// repayment will be paid from.
				adapter = new Bankadapter(Tlb_TreasureSuidaitongRepayDetailActivity.this, arrayList);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						BankCardDetails bank = arrayList.get(position);
						Constans.method_payment = "1";
						cardNo = bank.getCardId();
						payType.setText(bank.getBankName() + "(" + cardNo.substring(cardNo.length() - 4)
								+ ")");
						repayMoney.setHint("");
						dialog.dismiss();
					}
				});
			} else if (msg.what == 2) {
				// The success screen receives the amount as typed in yuan, not the whole-fen
				// string sent to the server.
				intent.setClass(Tlb_TreasureSuidaitongRepayDetailActivity.this, Tlb_TreasureRepaySuccessfulActivity.class);
				intent.putExtra("txtamt",repayMoney.getText().toString());
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activityleft,
						R.anim.activityright);
			}else if (msg.what == 6) {
				Toast.makeText(Tlb_TreasureSuidaitongRepayDetailActivity.this,Constans.resMsg, Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Filled by the banklist worker thread and read by the adapter only after message 1 arrives.
	 */
	private ArrayList<BankCardDetails> arrayList = new ArrayList<BankCardDetails>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_treasure_suidaitong_detail);
		ExitApplication.getInstance().addActivity(this);
		headBack = (ImageView) findViewById(R.id.head_Back);
		suidaitongID = (TextView) findViewById(R.id.bankcard_ID);
		repayMoney = (EditText) findViewById(R.id.repay_Money);
		setPaytype = (LinearLayout) findViewById(R.id.set_Paytype);
		payType = (TextView) findViewById(R.id.pay_Type);
		sureRepay = (Button) findViewById(R.id.sure_Repay);	
		setPaytype.setOnClickListener(this);
		headBack.setOnClickListener(this);
		repayMoney.addTextChangedListener(this);//监听输入
		repayMoney.setHint("当前账户余额"+Constans.yuer+"元");//显示余额
		
		// initdata needs the "customer" extra to be present. Information then runs asynchronously,
		// so payType stays empty until message 0 arrives.
		initdata();//初始化
		Information();//查询付款方式
	}
	public void initdata(){
		// cardno holds the account being repaid and is a separate field from cardNo, the card
		// paying it. The display keeps the first and last four characters, so "1234567890123456"
		// becomes "1234**** ****3456".
		cardno =  getIntent().getStringExtra("customer");
		suidaitongID.setText(cardno.substring(0, 4) + "**** ****" + cardno.substring(cardno.length() - 4));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			
			// Going back starts the repay list activity again rather than just finishing this one.
			intent.setClass(Tlb_TreasureSuidaitongRepayDetailActivity.this, Tlb_TreasureSuidaitongRepayActivity.class);
			startActivity(intent);
			Tlb_TreasureSuidaitongRepayDetailActivity.this.finish();
			overridePendingTransition(0, R.anim.activityright);
			
		}else if (v.getId() == R.id.set_Paytype) { //选择付款方式

			method();
		}else if (v.getId() == R.id.sure_Repay) {
			// The password dialog opens only when both the amount and the payment type are
			// non-empty. An empty payType means the default-mode query never succeeded and no
			// choice has been made yet.
			if(repayMoney.getText().toString().length()>0&&repayMoney.getText().toString()!=null&&payType.getText().toString().length()>0){
				paydialog = new PayDialog(this,this.start, new GetPassword());
				paydialog.show();
			}else if(payType.getText()==null||payType.getText().toString().length()==0){
				Toast.makeText(Tlb_TreasureSuidaitongRepayDetailActivity.this, "请选择付款方式", Toast.LENGTH_SHORT).show();
			}else {
				System.out.println("还有别的情况吗/");
			}
		}else if (v.getId() == R.id.menthod_yuer) {
			Constans.method_payment = "0";
			payType.setText("余额");
			repayMoney.setHint("当前账户余额"+Constans.yuer+"元");
			dialog.dismiss();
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
	 * A correction made through clear or setText fires this watcher again, so the checks run once
	 * more on the corrected text. For example, "." alone is cleared, "05" becomes "5", and
	 * "12.345" becomes "12.34" because 6 - 2 = 4 > 3 cuts the text at index 2 + 3.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String money = repayMoney.getText().toString();
		//限制第一位只能是数字开头
		  if (money.length()==1&&money.indexOf(".")!=-1) {
			repayMoney.getText().clear();
		}
		  //去掉开头多余的0
		  if (money.length()==2&&money.indexOf("0")==0&&money.indexOf(".")==-1) {
			repayMoney.setText(money.substring(1));
		}
		  //限制最多输入两位小数
		  if (money.indexOf(".")!=-1&&money.length()-money.indexOf(".")>3) {
				
				repayMoney.setText(money.substring(0, money.indexOf(".")+3));
			}
			// The enabled state and the click listener are set here, after any correction, so the
			// button follows the final text.
			if(repayMoney.getText().toString().length()==0){
					sureRepay.setEnabled(false);
					sureRepay.setBackgroundResource(R.drawable.tlb_btn_sumibit);
			}else if(repayMoney.getText().toString().length()>0){
					sureRepay.setEnabled(true);
					sureRepay.setBackgroundResource(R.drawable.tlb_circularframelogin);
					sureRepay.setOnClickListener(this);
			}
	}
	public class GetPassword implements PayWithPasswordInterface {

		@Override
		public void onClickOK(String psw) {
			// The password is kept in a field because haikuang's worker thread reads it from
			// there.
			payPwd = psw;//获取输入密码进行 交易
			haikuang();
		}

	}
	//还款
	public void haikuang(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The amount is converted to fen. The pattern has no fraction digits, so it
					// rounds half-even to a whole number and pads it to at least three digits:
					// "0.05" gives "005" and "12.34" gives "1234".
					double amt = (Double.parseDouble(repayMoney.getText().toString()))*100;
					DecimalFormat df = new DecimalFormat("######000");
					
					// Sends the mode, the paying card cardNo, the repaid account cardno, the fen
					// amount and the password.
					String result = new LifepaymentService().paymenthaikuang(
							Tlb_TreasureSuidaitongRepayDetailActivity.this, Constans.APP_SERVER_URL1,
							StoreUtil.get(Tlb_TreasureSuidaitongRepayDetailActivity.this, "userId"), 
							Constans.method_payment, cardNo,cardno,df.format(amt), 
							payPwd,"1");
					if (result != null) {
						JSONObject res = new JSONObject(result);
						System.out.println("随贷通还款："+res);
						// Success needs both respCode "00000" and a reqSsn equal to
						// Constans.reqSsn. Any other reply shows respMsg through message 6. A null
						// result shows nothing to the user, and an exception shows a notice through 6.
						if ((res.getString("respCode").equals("00000")&&res.getString("reqSsn").equals(Constans.reqSsn))) {
							handler.sendEmptyMessage(2);//成功
						}else {
							Constans.resMsg = res.getString("respMsg");
							handler.sendEmptyMessage(6);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Constans.resMsg = "还款结果未知，请稍后查看还款记录";
					handler.sendEmptyMessage(6);
				}
			}
		}).start();
	}
	//查询付款方式
	public void Information() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// On success this stores the default mode and, for mode "1", the bank name and
					// card. Otherwise it stores acctBal in the yuer field. A failed, mismatched or
					// null reply sends no message, so payType stays empty.
					String result2 = new LifepaymentService().paymentmenthod(
							Tlb_TreasureSuidaitongRepayDetailActivity.this, Constans.APP_SERVER_URL1,
							StoreUtil.get(Tlb_TreasureSuidaitongRepayDetailActivity.this, "userId"), "620021");
					if (result2 != null) {
						JSONObject res = new JSONObject(result2);
						if (res.getString("respCode").equals("00000")&&res.getString("reqSsn").equals(Constans.reqSsn)) {
							Constans.method_payment = res.getString("defaultPayMode");// 1银行卡，否则余额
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
	//选择付款方式
	public void method() {
		// The chooser dialog is anchored to the bottom at full width and two thirds of the screen
		// height, so a 1920 px display gives 1920 - 640 = 1280.
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口里的内容,不含边框,位于dialog下方
		window.setContentView(R.layout.life_payment_method);
		window.setGravity(Gravity.BOTTOM);
		// 获取屏幕的宽高
		WindowManager wm = this.getWindowManager();
		wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT, height - height / 3);
		window.setWindowAnimations(R.style.popupAnimation);
		methond_yuer = (LinearLayout) window.findViewById(R.id.menthod_yuer);
		list = (ListView) window.findViewById(R.id.menthod_list);
		yong = (TextView) window.findViewById(R.id.menthod_yong);
		yong.setVisibility(View.GONE);
		yuerr = (TextView) window.findViewById(R.id.menthod_keyong);
		yuerr.setText("余额");
		methond_yuer.setOnClickListener(this);

		// The card list is fetched again each time the chooser opens. The ListView gets its
		// adapter only when message 1 arrives.
		banklist();//查询银行卡列表

	}
     //银行卡列表
	public void banklist() {
		new Thread(new Runnable() {

			public void run() {
				pageNo = String.valueOf(courpage);
				try {
					String result = new LifepaymentService()
							.paymentlist(
									Tlb_TreasureSuidaitongRepayDetailActivity.this,
									Constans.APP_SERVER_URL1,
									StoreUtil
											.get(Tlb_TreasureSuidaitongRepayDetailActivity.this,
													"userId"), pagesize,
									pageNo, "3");
					if (result != null) {
						JSONObject res = new JSONObject(result);
						System.out.println("银行卡列表：" + res.optString("respCode"));
						if ((res.getString("respCode").equals("00000") && res
								.getString("reqSsn").equals(Constans.reqSsn))) {
							JSONArray arr = res.getJSONArray("bankCardList");

							// Clearing before refilling stops cards from being listed twice when
							// the chooser is reopened. A failed reply skips this, and no message 1
							// is sent.
							arrayList.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject bankCard = arr.getJSONObject(i);
								// This local cardNo shadows the field, so reading the list never
								// changes the selected paying card.
								String cardNo = bankCard
										.getString("cardNo");
								String isBankNm = bankCard
										.getString("isBankNm");
								String isLocalFlag = bankCard
										.getString("isLocalFlag");
								// Only the bank name, card number and local flag come from the
								// reply; the other constructor slots get null or 0.
								BankCardDetails bs = new BankCardDetails(
										null, 0, isBankNm, cardNo,
										null, isLocalFlag, null, null);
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

	
}
