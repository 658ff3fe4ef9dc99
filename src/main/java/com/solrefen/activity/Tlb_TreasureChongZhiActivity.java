/*
 * Runs the recharge screen. When the stored user status is "00", a background timer task loads the
 * bound cards into the shared AddBankCard list and the default card into this activity's fields,
 * then shows that card. The amount field, bank name and card label share one TextWatcher, which
 * tidies the amount and enables the confirm button only when all three are filled. Confirming
 * checks the amount, stores it as whole fen in txnAmt and opens a PayDialog. Its GetPassword
 * callback then calls requestPay, which sends cardNo, txnAmt and payPwd and opens the success
 * screen on code "00000".
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.solrefen.service.ChongZhiService;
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

public class Tlb_TreasureChongZhiActivity extends SolreFenActivity implements
		TextWatcher, View.OnClickListener {

	private LinearLayout setBank;
	private TextView bankName;
	private TextView bankCardId;
	private EditText chongzhiMon;
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private Button sureChongZhi;
	private PayDialog payDialog;
	/**
	 * Passed unchanged to every PayDialog this screen opens.
	 */
	private String start = "chongzhiOk";
	private ListView lv_dialog;
	private AlertDialog dialog;
	private DialogAdapter dialogAdapter;
	/**
	 * Card number that requestPay sends; set by the default-card query and replaced by any pick in
	 * the chooser dialog.
	 */
	private String cardNo;
	private String cardTp;
	private String isLocalFlag;
	private String isBankNm;
	private String defaultPayMode;
	private SharedPreferences enter;
	/**
	 * Amount in whole fen as a decimal string, set on confirm and passed on to the success screen.
	 */
	private String txnAmt;
	/**
	 * Set only by GetPassword.onClickOK; requestPay refuses to send while it is null.
	 */
	private String payPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_treasure_chong_zhi);
		ExitApplication.getInstance().addActivity(this);
		setBank = (LinearLayout) findViewById(R.id.set_Bank);
		bankName = (TextView) findViewById(R.id.bank_Name);
		bankCardId = (TextView) findViewById(R.id.bankcard_ID);
		chongzhiMon = (EditText) findViewById(R.id.chongzhi_Money);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_treasure_chongzhi);
		sureChongZhi = (Button) findViewById(R.id.sure_ChongZhi);
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		// A missing status falls back to "007", which gets the network-timeout toast further down.
		String userStat = enter.getString("userStat", "007");
		String acctBal = BusinessData.getInstance().getAcctBal();
		if(acctBal!=null){
			// acctBal * 100 / 10000 is acctBal divided by 100, so "12345" becomes 123.45 before
			// formatting.
			chongzhiMon.setHint("当前账户余额"+NumberMode.fomatMoney(Double.valueOf(acctBal)*100/10000)+"元");
		}else{
			Toast.makeText(getApplicationContext(), "个人信息未查询", Toast.LENGTH_SHORT).show();
		}
		// Emptied here so that a tap on the bank row before the fetch finishes finds no cards.
		AddBankCard.clearBankCards();
		// Only status "00" loads cards; "01", "99" and "007" each show a toast, and any other
		// value shows nothing.
		if(userStat.equals("00")){
			Timer timer = new Timer();
			// The timer runs the task at once on its own thread, which keeps both network queries
			// off the UI thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						QueryDefaultPayStyle queryreq = new QueryDefaultPayStyle();
						
						BankCardDetails bankCardDetails;
						
						String userId = StoreUtil.get(Tlb_TreasureChongZhiActivity.this, "userId");
						AddBankCard.clearBankCards();
						String selType = "0";
						// A single page of up to 100 cards is requested, so any cards past the
						// first 100 never reach the chooser.
						String pageSize = "100";
						String pageNo = "1";
						//查询默认支付银行卡
						String result = queryreq.defaultPay(Tlb_TreasureChongZhiActivity.this, Constans.APP_SERVER_URL1, userId, "610095");
						Log.i("tag", "loginresult================>" + result);
						//银行列表参数 userId selType pageSize pageNo
						String result1 = new BindingCardList().bindingCardListReq(Tlb_TreasureChongZhiActivity.this, Constans.APP_SERVER_URL1, userId, selType, pageSize, pageNo);
						Log.i("tag", "result============>" + result1);
						
						// Both replies must be present; if either is null, nothing is parsed and
						// the timeout toast is shown.
						if (result != null&&result1 != null) {
							JSONObject res = new JSONObject(result);
							JSONObject res1 = new JSONObject(result1);
							//代表银行列表的JSONObject
							if(res1.getString("respCode").equals("00000")){
								//先获取银行列表
								JSONArray arr = res1.getJSONArray("bankCardList");
								// Each card becomes a BankCardDetails entry in the shared list
								// that showMoneyDialog later reads.
								for (int i = 0; i < arr.length(); i++) {
									JSONObject bankCard = (JSONObject) arr.opt(i);
									String cardNo = bankCard.getString("cardNo");
									String isBankNm = bankCard.getString("isBankNm");
									String cardTp = bankCard.getString("cardTp");
									String cardTpNm;
									// The label comes from cardTp: "00" is debit, "01" is credit,
									// and every other code gets the third label.
									if("00".equals(cardTp)){
										cardTpNm = "借记卡";
									}else if("01".equals(cardTp)){
										cardTpNm = "贷记卡";
									}else{
										cardTpNm = "随代通卡";
									}
									String isLocalFlag = bankCard.getString("isLocalFlag");
									
									// Every card is given the same logo drawable, whatever its
									// bank.
									bankCardDetails = new BankCardDetails(null, R.drawable.tlb_banklogo_tailong, isBankNm, cardNo, cardTpNm, isLocalFlag, null, null);
									AddBankCard.setBankCards(bankCardDetails);
								}
							} 
							//代表默认银行的JSONObject
							if (res.getString("respCode").equals("00000")) {
								//先获取默认银行
								defaultPayMode = res.getString("defaultPayMode");
								// These fields are written on the timer thread and then read by
								// the Runnable below and later by requestPay.
								cardNo = res.getString("defaultPayAcct");
								cardTp = res
										.getString("cardTp");
								isLocalFlag = res
										.getString("isLocalFlag");
								isBankNm = res
										.getString("isBankNm");
								// View updates are posted to the UI thread; setText here also
								// fires the TextWatcher, so the button state is re-checked.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										bankName.setText(isBankNm);
										bankCardId.setText("("+cardNo.substring(cardNo.length()-4)+")");
									}
								});
								
							} else {
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(),
												errMsg, Toast.LENGTH_SHORT)
												.show();
									}
								});
							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
												"网络超时...", Toast.LENGTH_SHORT)
												.show();
								}
							});
						}
					} catch (Exception e) {
						// Any failure, including a missing JSON key, is only printed, and the user
						// sees no message.
						e.printStackTrace();
					}
				}
			}, 0);

		}else if(userStat.equals("01")){
			Toast.makeText(getApplicationContext(), "用户已挂失，请解除挂失后再进行充值", Toast.LENGTH_LONG).show();
		}else if(userStat.equals("99")){
			Toast.makeText(getApplicationContext(), "用户已注销...", Toast.LENGTH_LONG).show();
		}else if(userStat.equals("007")){
			Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
		}
		
		// The two card views are watched as well, so choosing a card re-checks the button just as
		// typing does.
		bankName.addTextChangedListener(this);
		bankCardId.addTextChangedListener(this);
		chongzhiMon.addTextChangedListener(this);

		headBack.setOnClickListener(this);
		setBank.setOnClickListener(this);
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
		// 有参数，表示 EditText 内容变化监听
		String money = chongzhiMon.getText().toString();
		// A lone "." is cleared. Clearing fires afterTextChanged again, now with empty text.
		if (money.length() == 1 && money.indexOf(".") != -1) {
			System.out.println("C");
			chongzhiMon.getText().clear();
		}
		// A leading zero is dropped once a second digit is typed: "05" becomes "5" and "00"
		// becomes "0", while "0." is left alone.
		if (money.length() == 2 && money.indexOf("0") == 0
				&& money.indexOf(".") == -1) {
			System.out.println("B");
			chongzhiMon.setText(money.substring(1));
		}
		if(money.indexOf(".")!=-1){
			// More than two decimals are cut off: "1.234" becomes "1.23". The setText call runs
			// this watcher again on the cut text.
			if(money.length()-money.indexOf(".")>3){
				chongzhiMon.setText(money.substring(0, money.indexOf(".")+3));		
				int index = chongzhiMon.getSelectionStart();
				chongzhiMon.setSelection(index+money.substring(0, money.indexOf(".")+3).length());
			}
		}
		// 银行卡和金额都不为空时才启用充值按钮

		if (!bankCardId.getText().toString().isEmpty()
				&& !bankName.getText().toString().isEmpty()
				&& !chongzhiMon.getText().toString().isEmpty()) {
			// The listener is attached only here, so the button does nothing until all three
			// fields have been filled at least once.
			sureChongZhi.setBackgroundResource(R.drawable.tlb_circularframelogin);
			sureChongZhi.setEnabled(true);
			sureChongZhi.setOnClickListener(this);
		} else if (bankCardId.getText().toString().isEmpty()
				|| bankName.getText().toString().isEmpty()
				|| chongzhiMon.getText().toString().isEmpty()) {
			// This branch is the exact opposite of the one above: it disables the button and shows
			// the inactive background.
			sureChongZhi.setEnabled(false);
			sureChongZhi.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			finish();
			overridePendingTransition(0, R.anim.activityright);
		} else if (v.getId() == R.id.sure_ChongZhi) {
			// The value is now in fen. The product can carry binary error, for example 0.29 * 100
			// = 28.999999999999996, which the Math.round below turns into 29.
			Double chongZhi = Double.parseDouble(chongzhiMon.getText().toString()) * 100;
			Log.i("tag", "chongZhi==========>" + chongZhi);
			// The limit is 1e12 fen, which is ten billion in the entered unit. Because the
			// smallest positive input with two decimals is 1 fen, the next branch rejects only
			// zero, such as "0" or "0.00".
			if (chongZhi >= 1000000000000.0) {
				CharSequence html = Html
						.fromHtml("<font color='red'>输入金额不能超过百亿</font>");
				chongzhiMon.setError(html);
			} else if (chongZhi < 0.01) {
				CharSequence html = Html
						.fromHtml("<font color='red'>输入金额不能小于1分</font>");
				chongzhiMon.setError(html);
			} else {
				// The display is padded to two decimals: "5" parses to "5.0", whose ".0" has
				// length 2, so "5.00" is shown, while "5.25" stays as it is.
				String many = String.valueOf(Double.valueOf(chongzhiMon.getText().toString()));
				if(many.indexOf(".")!=-1&&many.substring(many.indexOf(".")).length()==2){
					chongzhiMon.setText(many+"0");
				}else if(many.indexOf(".")!=-1&&many.substring(many.indexOf(".")).length()==1){
					chongzhiMon.setText(many+"00");
				}else{
					chongzhiMon.setText(many);
				}
				String money = chongzhiMon.getText().toString();
				int index = chongzhiMon.getSelectionStart();
				chongzhiMon.setSelection(index+money.substring(0, money.indexOf(".")+3).length());
				
				// Rounded to the nearest whole fen, so 1234.0 is sent as "1234" fen.
				txnAmt = String.valueOf(Math.round(chongZhi));
				Log.i("tag", "txnAmt==============>"+txnAmt);
				// Nothing is sent here; the request starts only when the dialog hands the password
				// to GetPassword.
				payDialog = new PayDialog(this, start, new GetPassword());
				payDialog.show();
			}

		}else if (v.getId()==R.id.set_Bank){
			// The list is filled by the background fetch in onCreate, so a tap before that fetch
			// finishes gets the empty-list toast.
			if(AddBankCard.getBankCards().size() == 0){
				Toast.makeText(getApplicationContext(), "读取银行卡列表为空", Toast.LENGTH_SHORT).show();
			}else if(AddBankCard.getBankCards().size() != 0){
				showMoneyDialog();
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.activityright);
	}
	
	private void showMoneyDialog() {

		dialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because AlertDialog installs its own layout when it
		// is first shown, which would replace content set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.tlb_chose_bank_card_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popupAnimation);
		// 设置dialog里面的listview
		lv_dialog = (ListView) window.findViewById(R.id.lv_Bank);
		// 根据账户列表显示dialog里面的listview的条目
		int res = R.layout.tlb_bank_card_dialog_item;
		dialogAdapter = new DialogAdapter(this, res, AddBankCard.getBankCards());
		lv_dialog.setAdapter(dialogAdapter);
		// 给listview中的每个条目监听事件
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BankCardDetails bkDetails = (BankCardDetails) parent
						.getItemAtPosition(position);
				// Only cardNo and the two labels change here; cardTp, isLocalFlag and the other
				// fields keep their values from the default-card query.
				cardNo = bkDetails.getCardId();
				bankName.setText(bkDetails.getBankName());
				String cardid = cardNo.substring(cardNo.length() - 4);
				bankCardId.setText("(" + cardid + ")");
				dialog.dismiss();
			}
		});
	}

	/**
	 * Lists the shared cards in the chooser, labelling each row with its bank name and the last
	 * four digits of its card number.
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
			if (convertView == null) {
				// A new row view and holder are made only when no recycled view is given; recycled
				// rows reuse the holder stored in their tag.
				convertView = View.inflate(context, resource, null);
				holder = new ViewHolder();
				holder.bankCard = (TextView) convertView
						.findViewById(R.id.bank_Card);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			BankCardDetails bankCard = list.get(position);
			String cdID = bankCard.getCardId();
			// For a card number such as "6222001234" the row reads bank name plus "(1234)".
			holder.bankCard.setText(bankCard.getBankName() + "(" + cdID.substring(cdID.length() - 4) + ")");

			return convertView;
		}

	}

	/**
	 * 列表条目中控件的缓存
	 */
	class ViewHolder {
		TextView bankCard;
	}
	
	/**
	 * 
	 * 获取接口中返回的password
	 */
	public class GetPassword implements PayWithPasswordInterface {

		@Override
		public void onClickOK(String psw) {
			payPwd = psw;
			// The button stays disabled while the request runs; every failure path in requestPay
			// enables it again.
			sureChongZhi.setEnabled(false);
			requestPay();
		}
		
	}
	
	//提交充值请求，成功后显示充值成功界面
	public void requestPay() {
		// The request runs on a new timer thread at once, and each UI change from it is posted
		// back with runOnUiThread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					ChongZhiService pay = new ChongZhiService();
					// A null password skips the network call and shows a toast that password
					// encryption failed.
					if(payPwd!=null){
						String userId = StoreUtil.get(Tlb_TreasureChongZhiActivity.this, "userId");
						String result = pay.chongzhi(Tlb_TreasureChongZhiActivity.this, Constans.APP_SERVER_URL1, userId, cardNo,
								txnAmt, payPwd);
						Log.i("tag",
								"MiBao============>" + result);
						if (result != null) {
							final JSONObject res = new JSONObject(result);
							// Only "00000" counts as success. The success screen gets the fen
							// amount and this screen closes.
							if (res.getString("respCode").equals("00000")) {
								Intent intent = new Intent();
								intent.setClass(Tlb_TreasureChongZhiActivity.this, Tlb_TreasureChongZhiSuccessfulActivity.class);
								intent.putExtra("txnAmt", txnAmt);
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.activityleft,
										R.anim.activityright);
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										sureChongZhi.setEnabled(true);
										// If the reply has no respMsg, the generic timeout message
										// is shown in its place.
										try {
											Toast.makeText(Tlb_TreasureChongZhiActivity.this, res.getString("respMsg"), Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											Toast.makeText(Tlb_TreasureChongZhiActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
											e.printStackTrace();
										}
									}
								});
							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									sureChongZhi.setEnabled(true);
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sureChongZhi.setEnabled(true);
								Toast.makeText(Tlb_TreasureChongZhiActivity.this,
										"密码加密失败", Toast.LENGTH_LONG)
										.show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, whether from the network, from JSON parsing or from the code
					// above, ends here: the button is enabled again and the timeout toast is
					// shown.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sureChongZhi.setEnabled(true);
							Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}, 0);
	}

}
