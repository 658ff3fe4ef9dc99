/*
 * Shows the details screen for a scan-to-pay transfer and sends the transfer. The payee's id,
 * name, phone and usual-payee flag arrive in the launching Intent. For a user whose stored state
 * is "00", a timer thread loads the default payment source and the bound-card list, then posts the
 * results to the UI thread. The user picks a source from a bottom dialog and types an amount, and
 * afterTextChanged cleans the input and enables the confirm button. On confirm, the amount is
 * converted to cents, pettysumCheck decides whether a password is needed, and requestPay posts the
 * transfer. These steps share payMode, cardNo, acctBal, txnAmt and payPwd through fields that both
 * the timer threads and the UI thread write.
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
import com.solrefen.invoke.QueryDefaultPayStyle;
import com.solrefen.invoke.TransferAccountService;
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

/**
 * 扫码转账--详情
 */
public class Tlb_TreasureSaomaZhuanDetailActivity extends SolreFenActivity implements
		View.OnClickListener,TextWatcher {
	
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private TextView payName,payPhoneNum;
	private TextView bankName,bankcardID,tv_balance;
	private LinearLayout showBalance,setBank;
	private EditText zhuanzhangMon;	
	private Button paySure;
	
	private SharedPreferences enter;
	private Intent intent = new Intent();
	private PayDialog paydialog;
	
	private AlertDialog dialog;
	private ListView lv_dialog;
	private DialogAdapter dialogAdapter;
	private String otherUserId,otherName,otherMoblNo,isUsual;
	/**
	 * Tag passed unchanged to PayDialog when it is built in pettysumCheck.
	 */
	private String start = "saomazhuanzhangOk"; 
	/**
	 * Transfer amount in cents as a decimal string, set in onClick and read by pettysumCheck and
	 * requestPay.
	 */
	private String txnAmt;
	/**
	 * payMode is "0" for the account balance and "1" for a bank card, set from the server reply or
	 * the picker dialog; acctBal is the raw balance string from whichever server reply arrived
	 * last.
	 */
	private String payMode,acctBal;
	/**
	 * Source account sent to transferAccount; for a card it is the full card number, which is cut
	 * to its last four digits for display.
	 */
	private String cardNo;
	private String payPwd,isLocalFlag;
	private String cardTp,isBankNm;
	private String defaultPayAcct;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_treasure_saoma_zhuan_detail);
		ExitApplication.getInstance().addActivity(this);
		
		headBack=(RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv=(TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_treasure_trans_detail);
		
		payName=(TextView) findViewById(R.id.pay_Name);	
		payPhoneNum=(TextView) findViewById(R.id.pay_PhoneNum);
		showBalance=(LinearLayout) findViewById(R.id.show_Balance);
		bankName=(TextView) findViewById(R.id.bank_Name);
		bankcardID=(TextView) findViewById(R.id.bankcard_ID);
		setBank=(LinearLayout) findViewById(R.id.set_Bank);
		tv_balance=(TextView) findViewById(R.id.tv_balance);
		zhuanzhangMon=(EditText) findViewById(R.id.zhuanzhang_Mon);
		paySure=(Button) findViewById(R.id.pay_Sure);
		// A missing userStat falls back to "007", which takes the timeout branch further down.
		enter=getSharedPreferences("SolreFen", Constans.MODE);
		String userStat=enter.getString("userStat", "007");
		
		//接收款人信息
		Intent intent=getIntent();
		// All four extras are read as strings; isUsual must be present, because it is compared
		// with equals straight away.
		otherUserId=intent.getStringExtra("otherUserId");
		otherName=intent.getStringExtra("otherName");
		otherMoblNo=intent.getStringExtra("otherMoblNo");
		isUsual=intent.getStringExtra("isUsual");
		
		// Only a payee not yet marked as usual gets the prompt; confirming flips isUsual to "1",
		// and that value is sent later with the transfer.
		if(isUsual.equals("0")){
			AlertDialog.Builder bd=new AlertDialog.Builder(this);
			bd.setTitle("提示");
			bd.setMessage("是否设置为常用收款人?");
			bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isUsual="1";
					dialog.dismiss();
				}
			});
			
			bd.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			AlertDialog  dialog=bd.create();
			dialog.show();
		}
		
		//赋值
		payName.setText(otherName);
		payPhoneNum.setText(otherMoblNo);
		
		// Only state "00" loads the payment sources; the other known states just show a toast, so
		// payMode stays null and the confirm button is never enabled.
		if(userStat.equals("00")){
			// Delay 0 runs the two network queries at once, but on the Timer's own thread, not the
			// UI thread.
			Timer timer=new Timer();
			timer.schedule(new TimerTask() {

				private String acctBalDouble;

				@Override
				public void run() {		
					final List<BankCardDetails> cards=new ArrayList<BankCardDetails>();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The card list is static and shared, and the open dialog's adapter
							// may be observing it, so it is cleared and refreshed on the UI thread
							// before reloading.
							AddBankCard.clearBankCards();//先清空一下这个list 防止列表重复
							if(dialogAdapter!=null){
								dialogAdapter.notifyDataSetChanged();
							}
						}
					});
					String selType="2";
					String pageSize="100";
					String pageNo="1";
					QueryDefaultPayStyle defaultPay=new QueryDefaultPayStyle();
					String userId=StoreUtil.get(Tlb_TreasureSaomaZhuanDetailActivity.this, "userId");
					// Business code passed unchanged to the default-pay query.
					String queryBusCode="610094";
					try {
						String result=defaultPay.defaultPay(Tlb_TreasureSaomaZhuanDetailActivity.this, 
																Constans.APP_SERVER_URL1, userId, queryBusCode);
						Log.i("tag", "Tlb_TreasureAccountZhuanActivity================>"+result);
						BindingCardList req = new BindingCardList();
						// Requests page 1 of up to 100 bound entries with selection type "2".
						final String result1 = req.bindingCardListReq(Tlb_TreasureSaomaZhuanDetailActivity.this, Constans.APP_SERVER_URL1, userId, selType, pageSize, pageNo);
						
						// Both replies must be non-null; if either is null, a timeout toast is all
						// the user sees.
						if(result!=null&&result1!=null){
							Log.i("tag", "result1============>"+result1);
							final JSONObject res1=new JSONObject(result1);
							final JSONObject res=new JSONObject(result);						
							
							if(res.getString("respCode").equals("00000")){
								// The server's default source decides which of the two display
								// branches runs and also sets payMode for the later balance check.
								payMode=res.getString("defaultPayMode");
								//payMode为0时，账户余额显示
								if("0".equals(payMode)){
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											 try {
											//余额由分换算为元
											acctBal=res.getString("acctBal");
											// Multiplying by 100 and dividing by 10000 divides by
											// 100, so cents become yuan: "12345" gives
											// 1234500/10000 = 123.45 before formatting.
											String yuE=NumberMode.fomatMoney((Double.valueOf(acctBal)*100)/10000);
											bankName.setText("余额");						
											showBalance.setVisibility(View.VISIBLE);
											tv_balance.setText(yuE);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								//payMode为1时，银行卡显示
								}else if("1".equals(payMode)){
									/**************** 显示 卡种类、是否本行卡、机构 后四位*************/
									cardNo=res.getString("defaultPayAcct");//默认卡 卡号
									// Only cardNo and isBankNm are used below; cardTp and
									// isLocalFlag are stored but not read again in this class.
									cardTp=res.getString("cardTp");
									isLocalFlag=res.getString("isLocalFlag");
									isBankNm=res.getString("isBankNm");
									
									runOnUiThread(new Runnable() {	
										@Override
										public void run() {
											showBalance.setVisibility(View.GONE);
											bankName.setText(isBankNm);	
											// Shows the last four digits, e.g. "(1234)"; the card
											// number must have at least four characters.
											bankcardID.setText("("+cardNo.substring(cardNo.length()-4)+")");
										}
									});
								}
								
							}else{
								//结果码不为零 respMsg
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
									}
								});
								
							}//get respCode 结束
							// The card list is built even when the default-pay reply failed,
							// because the two replies are checked separately.
							if(res1.getString("respCode").equals("00000")){
								//称账户余额显示，其他属性置null
								acctBal=res1.getString("acctBal");
								acctBalDouble=NumberMode.fomatMoney(Double.valueOf(acctBal)/100);
								// The balance is stored as a pseudo-card whose bank name is the
								// sentinel "accBal" and whose card-id slot holds the formatted
								// balance; the picker and getView test for that sentinel.
								cards.add(new BankCardDetails(null, R.drawable.tlb_banklogo_tailong, "accBal", acctBalDouble, null, null, null,null));
								//银行卡列表
								JSONArray arr=res1.getJSONArray("bankCardList");						
								for (int i = 0; i < arr.length(); i++) {
									JSONObject bankCard = (JSONObject) arr.opt(i);
									// These locals shadow the fields of the same names, so loading
									// the list does not overwrite the selected card.
									String cardNo=bankCard.getString("cardNo");
									String isBankNm=bankCard.getString("isBankNm");
									String cardTp=bankCard.getString("cardTp");
									// "00" is labelled a debit card, "01" a credit card, and any
									// other code, including unknown ones, gets the third label.
									String s="00".equals(cardTp)?"借记卡":"01".equals(cardTp)?"贷记卡":"随代通卡";//00-借记卡 01-贷记卡 02-随代通卡
									String isLocalFlag=bankCard.getString("isLocalFlag");           
									cards.add(new BankCardDetails(null, R.drawable.tlb_banklogo_tailong, isBankNm, cardNo, s, isLocalFlag,null,null));
								}
								// Cards are collected off the UI thread and only appended to the
								// shared list on it, so the adapter sees one consistent change.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										for (BankCardDetails card : cards) {
											AddBankCard.setBankCards(card);
										}
										if(dialogAdapter!=null){
											dialogAdapter.notifyDataSetChanged();
										}
									}
								});
								
							}
							
						}else{
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(Tlb_TreasureSaomaZhuanDetailActivity.this.getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
								}
							});
							
						}  
						
					} catch (Exception e) {
						// Parse or network exceptions are only logged; the screen stays without a
						// payment source and shows no toast.
						e.printStackTrace();
					}
					
				}
			}, 0);
			
		}else if(userStat.equals("01")){
			Toast.makeText(getApplicationContext(), "用户已挂失，请解除挂失后进行转账", Toast.LENGTH_LONG).show();
		}else if(userStat.equals("99")){
			Toast.makeText(getApplicationContext(), "用户已注销...", Toast.LENGTH_LONG).show();
		}else if(userStat.equals("007")){
			Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
		}
		
		//注册监听器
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
		//返回
		if(v.getId()==R.id.head_Back){
			finish();
		}else if(v.getId()==R.id.set_Bank){
			showMoneyDialog();
		}
		//确定转账
		else if(v.getId()==R.id.pay_Sure){
			// Yuan becomes cents, and the added 0.01 absorbs floating error before truncation:
			// "0.29" gives 28.999999999999996 + 0.01 = 29.0099…, which longValue turns into 29.
			Double doubleAmt=Double.valueOf(zhuanzhangMon.getText().toString())*100+0.01;
			//设置付款上限 100亿
			if(doubleAmt>=1000000000000.0){
				CharSequence html =Html.fromHtml("<font color='red'>输入金额不能超过百亿</font>");
				zhuanzhangMon.setError(html);
			}else{
				long acczhuan=doubleAmt.longValue();
				// The balance string is already in cents and is truncated the same way; with no
				// balance loaded it counts as 0, so any positive amount fails the check.
				long acc=acctBal==null?0:new Double(Double.valueOf(acctBal)+0.01).longValue();
				txnAmt=String.valueOf(acczhuan);
				//余额支付时先比较余额是否足够
				if("0".equals(payMode)){
					if(acc>=acczhuan){
						pettysumCheck();
					}else if(acc<acczhuan){
						Toast.makeText(getApplicationContext(), "电子账户余额不足", Toast.LENGTH_SHORT).show();
					}
				}else if("1".equals(payMode)){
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
	//判断按钮是否变色
	@Override
	public void afterTextChanged(Editable s) {
		// Fires after any watched view changes, not only the amount field; each setText below
		// fires this method again with the corrected text.
		String money=zhuanzhangMon.getText().toString();
		// A lone "." is cleared so the amount cannot start with a decimal point.
		if(money.length()==1&&money.indexOf(".")!=-1){
			zhuanzhangMon.getText().clear();
		}
		//Drop a leading "0" that is followed by another digit
		if(money.length()==2&&money.indexOf("0")==0&&money.indexOf(".")==-1){
			zhuanzhangMon.setText(money.substring(1));
		}
		//Limit up to 2 digits after the "."
		if(money.indexOf(".")!=-1&&money.length()-money.indexOf(".")>3){
			zhuanzhangMon.setText(money.substring(0, money.indexOf(".")+3));
		}
		
		Log.i("TAG", "payMode=================>"+payMode);
		
		// In balance mode the balance text must be filled, and in card mode the masked card id;
		// either way the payee, source name and amount must also be non-empty before confirm is
		// enabled.
		if("0".equals(payMode)){
			if(!TextUtils.isEmpty(payName.getText().toString())
					&&!TextUtils.isEmpty(payPhoneNum.getText().toString())
					&&!TextUtils.isEmpty(bankName.getText().toString())
					&&!TextUtils.isEmpty(tv_balance.getText().toString())
					&&!TextUtils.isEmpty(zhuanzhangMon.getText().toString())){
				paySure.setEnabled(true);
			}else{
				paySure.setEnabled(false);
				paySure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
			}
			
			// Repeats the same test to switch to the active background and reattach the click
			// listener once every field is filled.
			if(!TextUtils.isEmpty(payName.getText().toString())
					&&!TextUtils.isEmpty(payPhoneNum.getText().toString())
					&&!TextUtils.isEmpty(bankName.getText().toString())
					&&!TextUtils.isEmpty(tv_balance.getText().toString())
					&&!TextUtils.isEmpty(zhuanzhangMon.getText().toString())){
				paySure.setEnabled(true);
				paySure.setBackgroundResource(R.drawable.tlb_circularframelogin);
				paySure.setOnClickListener(this);
			}
		}else if("1".equals(payMode)){
			if(!TextUtils.isEmpty(payName.getText().toString())
					&&!TextUtils.isEmpty(payPhoneNum.getText().toString())
					&&!TextUtils.isEmpty(bankName.getText().toString())
					&&!TextUtils.isEmpty(bankcardID.getText().toString())
					&&!TextUtils.isEmpty(zhuanzhangMon.getText().toString())){
				paySure.setEnabled(true);
			}else{
				paySure.setEnabled(false);
				paySure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
			}
			
			if(!TextUtils.isEmpty(payName.getText().toString())
					&&!TextUtils.isEmpty(payPhoneNum.getText().toString())
					&&!TextUtils.isEmpty(bankName.getText().toString())
					&&!TextUtils.isEmpty(bankcardID.getText().toString())
					&&!TextUtils.isEmpty(zhuanzhangMon.getText().toString())){
				paySure.setEnabled(true);
				paySure.setBackgroundResource(R.drawable.tlb_circularframelogin);
				paySure.setOnClickListener(this);
			}
		}
		
	}
	
	//选择付款方式
	private void showMoneyDialog() {
		// A new dialog is built on each open; show() comes first so the window exists before its
		// content view is replaced.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.tlb_chose_bank_card_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popupAnimation);
		lv_dialog = (ListView) window.findViewById(R.id.lv_Bank);
		int res=R.layout.tlb_bank_card_dialog_item;
		// The adapter wraps the static shared list itself, so the background loader's appends
		// appear through notifyDataSetChanged.
		dialogAdapter = new DialogAdapter(this,res,AddBankCard.getBankCards());
		lv_dialog.setAdapter(dialogAdapter);
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BankCardDetails  bkDetails=(BankCardDetails) parent.getItemAtPosition(position);
				// For the balance row this card id is the formatted balance text, and that text is
				// what goes into cardNo.
				cardNo=bkDetails.getCardId();//拿卡号 
				//称账户余额
				if(bkDetails.getBankName().equals("accBal")){
					// Picking a row switches payMode right away, which changes which fields
					// afterTextChanged requires and whether onClick checks the balance.
					payMode="0";
					bankcardID.setText("");
					bankName.setText("余额");
					showBalance.setVisibility(View.VISIBLE);
					tv_balance.setText(cardNo);
				}else{
					payMode="1";
					bankName.setText(bkDetails.getBankName());		
					String cardid=cardNo.substring(cardNo.length()-4);//截取卡号后四位
					bankcardID.setText("("+cardid+")");
					showBalance.setVisibility(View.GONE);
				}	
				dialog.dismiss();
			}
		});
		
	}

	/**
	 * Caches the row's TextView in the recycled view's tag so findViewById runs only when a row is
	 * first inflated.
	 */
	class ViewHolder {
		TextView bankCard;
	}

	/**
	 * Binds the shared card list to the picker rows; position doubles as the item id.
	 */
	class DialogAdapter extends BaseAdapter{
		private Context context;
		private List<BankCardDetails> list;	
		private int resource;
		public DialogAdapter(Context context,int resource,List<BankCardDetails> list) {
			this.context = context;
			this.resource=resource;
			this.list=list;
			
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
			// A view is inflated only when no recycled one is given, so the holder read back below
			// always exists.
			if(convertView==null){
				convertView=View.inflate(context,resource,null);
				ViewHolder holder=new ViewHolder();
				holder.bankCard=(TextView) convertView.findViewById(R.id.bank_Card);
				convertView.setTag(holder);
				
			}
			ViewHolder holder=(ViewHolder) convertView.getTag();
			BankCardDetails bankCard=list.get(position);
			 
			String cdID=bankCard.getCardId();
			 
			// The "accBal" sentinel row shows the balance, and every other row shows the bank name
			// plus the last four digits of the card.
			if(bankCard.getBankName().equals("accBal")){
				holder.bankCard.setText("余额:"+cdID);//称账户余额
			}else{
				holder.bankCard.setText(bankCard.getBankName()+"("+cdID.substring(cdID.length()-4)+")");//银行卡
			}		
			return convertView;
		}

	}

	/**
	 * Posts the transfer on a Timer thread using the field values held at that moment, so txnAmt,
	 * payMode, cardNo and payPwd must be set beforehand.
	 */
	public void requestPay()
	{
					Timer timer = new Timer();
					timer.schedule(new TimerTask()
					{						
						@Override
						public void run()
						{					
							TransferAccountService service = new TransferAccountService();
							String userId = StoreUtil.get(Tlb_TreasureSaomaZhuanDetailActivity.this, "userId");
							// payMode：0-扣余额 1-扣银行卡；最后一个参数固定为 "1"
							try {
								String result=service.transferAccount(Tlb_TreasureSaomaZhuanDetailActivity.this, Constans.APP_SERVER_URL1, userId, cardNo, null, otherMoblNo, isUsual, txnAmt, payPwd, payMode, "1");
								Log.i("tag", "result====================>"+result);
								// A null reply and any exception both re-enable confirm and show a
								// timeout toast, so the user can retry.
								if(result!=null){
									final JSONObject res = new JSONObject(result);
									// On success the screen starts the success activity with the
									// amount in cents and finishes itself; this runs on the Timer
									// thread.
									if(res.getString("respCode").equals("00000")){								
										Intent intent = new Intent();
										intent.setClass(Tlb_TreasureSaomaZhuanDetailActivity.this,Tlb_TreasureZhuanZhangSuccessfulActivity.class);
										intent.putExtra("txnAmt", txnAmt);
										startActivity(intent);
										finish();
									}else{
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												paySure.setEnabled(true);										
												try {
													Toast.makeText(Tlb_TreasureSaomaZhuanDetailActivity.this,res.getString("respMsg"),
																				Toast.LENGTH_LONG).show();
												} catch (JSONException e) {
													Toast.makeText(Tlb_TreasureSaomaZhuanDetailActivity.this, "网络异常",Toast.LENGTH_LONG).show();
													e.printStackTrace();															
												}
												
											}
										});
										
									}
								}else{
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											paySure.setEnabled(true);
											Toast.makeText(Tlb_TreasureSaomaZhuanDetailActivity.this.getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
										}
									});
								}		
								
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										paySure.setEnabled(true);
										Toast.makeText(Tlb_TreasureSaomaZhuanDetailActivity.this.getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}, 0);
		}
		
		/**
		 * Callback from PayDialog: stores the entered password and disables confirm while the
		 * transfer request runs; the failure paths in requestPay turn it back on.
		 */
		public class GetPassword implements PayWithPasswordInterface
		{
			@Override
			public void onClickOK(String psw)
			{
				payPwd=psw;
				paySure.setEnabled(false);
				requestPay();
			}
		}
		
		/**
		 * Asks the server whether this amount needs a password, then either pays at once or opens
		 * the password dialog.
		 */
		private void pettysumCheck(){
			Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{

					@Override
					public void run()
					{						
						PettySumSetService  service = new PettySumSetService();
						try {
							// txnAmt is parsed again as a number and truncated to a whole count of
							// cents before it is sent.
							String transAmt=String.valueOf(new Double(txnAmt).longValue());
							String result = service.pettysumcheck(Tlb_TreasureSaomaZhuanDetailActivity.this,Constans.APP_SERVER_URL1,StoreUtil.get(Tlb_TreasureSaomaZhuanDetailActivity.this, "userId"),transAmt);
							if(result!=null){
								Log.i("tag", "result====================>"+result); 
								final JSONObject res = new JSONObject(result);  										     
								if(res.getString("respCode").equals("00000")){	
							    	 // When isPwdAuth is "1" the transfer goes out with an empty
							    	 // password; any other value opens PayDialog to collect one.
							    	 if(res.getString("isPwdAuth").equals("1")){
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Confirm is disabled while a request is in flight,
												// so a disabled button here means one is already
												// running and this reply must not send a second.
												if(!paySure.isEnabled()){
													return;
												}
												payPwd="";
												paySure.setEnabled(false);
												requestPay();
											}
										});
							    	 }else{
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														paydialog  = new PayDialog(Tlb_TreasureSaomaZhuanDetailActivity.this, start, new GetPassword());
														paydialog.show(); 
													}
												});
							    	 }	
									}else{
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												paySure.setEnabled(true);										
												try {
													Toast.makeText(Tlb_TreasureSaomaZhuanDetailActivity.this,res.getString("respMsg"),Toast.LENGTH_SHORT).show();
												} catch (JSONException e) {
													Toast.makeText(Tlb_TreasureSaomaZhuanDetailActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
													e.printStackTrace();															
												}
												
											}
										});										
									}
								
							}else{
								runOnUiThread(new Runnable() {
		
									@Override
									public void run() {
										paySure.setEnabled(true);
										Toast.makeText(Tlb_TreasureSaomaZhuanDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
									}
								});
							}		 
						} catch (Exception e) {
								// Exceptions are only logged; the button keeps its current state
								// and no message is shown.
								e.printStackTrace();
						}
					}
				}, 0);
		}
	
}
