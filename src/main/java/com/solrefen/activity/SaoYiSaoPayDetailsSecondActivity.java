/*
 * Second payment screen for a scanned code: it lets the user pay from the account balance or a
 * bound bank card, then submits the payment. On creation, a timer thread fetches the bound-card
 * list, which refills the shared AddBankCard store with a balance entry and then each card. The
 * same thread fetches the default pay mode, which sets payMode, cardNo and the labels through
 * runOnUiThread. The chooser dialog reads that store and overwrites payMode and cardNo with the
 * user's pick. Confirming either asks for a password through PayDialog, whose callback stores
 * payPwd and calls requestPay, or calls requestPay at once; back and cancel return to the first
 * screen with the raw scan JSON.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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

public class SaoYiSaoPayDetailsSecondActivity extends SolreFenActivity implements View.OnClickListener{
	private Intent intent = new Intent();
	private String qrResult;//二维码解析后的数据
	private String mchtId;//商户编号
	private String mchtName;//商户名字
	private String orderId;//订单编号
	private String mchtOrderId;//商户订单编号
	private String txnAmt;//交易金额
	private String isPwdAuth;//是否需要密码
	private String payPwd;//支付密码
	private String acctBal;//余额
	private TextView bankName;//银行名字
	private TextView bankcardID;//银行卡号
	private RadioButton sure;//确认
	private RadioButton cancel;//取消
	private TextView topbar_title_tv;//头部titile
	private RelativeLayout headBack;//头部返回
	private RelativeLayout shDianZiQuan;//商户电子券
	private RelativeLayout bankDianZiQuan;//银行电子券
	private TextView tvbalance;//余额
	private LinearLayout showBalance;//是否显示余额
	private LinearLayout setbankAccount;//设置银行账号
	private String userId;//用户id
	private String payMode;//是否余额支付
	private BaseAdapter dialogAdapter;
	private ListView lv_dialog;
	private AlertDialog dialog;
	/**
	 * The card number sent with the payment when payMode is "1"; it is set from the default-pay
	 * reply or from the chooser dialog.
	 */
	private String cardNo;
	private String isBankNm;
	private PayDialog payDialog;
	/**
	 * Written on the timer thread and read inside the posted Runnable that shows the toast.
	 */
	private String errMsg;
	private String acctBalDouble;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_sao_yi_sao_pay_details_second);
		userId = StoreUtil.get(SaoYiSaoPayDetailsSecondActivity.this, "userId");
		ExitApplication.getInstance().addActivity(this);
		bankName = (TextView) findViewById(R.id.bank_Name);
		bankcardID = (TextView) findViewById(R.id.bankcard_ID);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_pay_detail);
		showBalance = (LinearLayout) findViewById(R.id.show_Balance);
		tvbalance = (TextView) findViewById(R.id.tv_balance);
		setbankAccount = (LinearLayout) findViewById(R.id.set_Bank);
		shDianZiQuan = (RelativeLayout) findViewById(R.id.sh_DianZiQuan);
		bankDianZiQuan = (RelativeLayout) findViewById(R.id.bank_DianZiQuan);
		sure = (RadioButton) findViewById(R.id.sure);
		cancel = (RadioButton) findViewById(R.id.cancel);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		setbankAccount.setOnClickListener(this);
		shDianZiQuan.setOnClickListener(this);
		bankDianZiQuan.setOnClickListener(this);
		headBack.setOnClickListener(this);
		
		/**
	     * 查询银行卡信息
	     * */
	    new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
		       // Runs off the UI thread with zero delay, so every view change below goes through
		       // runOnUiThread.
		       QueryDefaultPayStyle defaultPay = new QueryDefaultPayStyle();
		       String queryBusCode = "620012";
		       // Empties the shared card list before refilling it, so entries from an earlier
		       // visit are not shown twice in the chooser.
		       AddBankCard.clearBankCards();
		       try {
		  	      String selType = "4";
		  	      String pageSize = "100";
		  	      String pageNo = "1";
		  	      BindingCardList data = new BindingCardList();
			      // Both requests are made one after the other before either reply is parsed;
			      // pageSize and pageNo ask for the first page of up to 100 entries.
			      String result1 = data.bindingCardListReq(SaoYiSaoPayDetailsSecondActivity.this, Constans.APP_SERVER_URL1, userId, selType, pageSize, pageNo);
			      String result = defaultPay.defaultPay(SaoYiSaoPayDetailsSecondActivity.this, Constans.APP_SERVER_URL1, userId, queryBusCode);
	  	          // A null reply is treated as a timeout, and respCode "00000" is the only success
	  	          // code checked.
	  	          if (result!=null){
		  	          final JSONObject res = new JSONObject(result);
		  	          if(res.getString("respCode").equals("00000")){
					     payMode = res.getString("defaultPayMode");
					     // payMode "0" selects the balance and "1" a bank card; any other value
					     // leaves the labels unchanged.
					     if ("0".equals(payMode)){
					  	     runOnUiThread(new Runnable(){
							    public void run(){
								    showBalance.setVisibility(View.VISIBLE);
							           try {
								    	   bankName.setText("余额");
								    	   showBalance.setVisibility(View.VISIBLE);
								    	   // Read inside the Runnable, so a missing acctBal is
								    	   // caught here and only printed. The amount is in cents:
								    	   // "5000" gives 5000 * 100 / 10000 = 50.0.
								    	   acctBal = res.getString("acctBal");
								    	   acctBalDouble = NumberMode.fomatMoney(Double.valueOf(acctBal) * 100 / 10000);
										   tvbalance.setText(acctBalDouble);
									   } catch (JSONException e) {
										   e.printStackTrace();
									   }
							       }
						    });
					} else if ("1".equals(payMode)){
					       // Read on the timer thread before posting, so the Runnable only touches
					       // views.
					       isBankNm = res.getString("isBankNm");
					       cardNo = res.getString("defaultPayAcct");
					       runOnUiThread(new Runnable(){
							   public void run(){
								   showBalance.setVisibility(View.GONE);
							       bankName.setText(isBankNm);
							       // Shows just the last four characters, so "6222001234" gives
							       // "(1234)"; cardNo needs at least four characters.
							       bankcardID.setText("("+cardNo.substring(cardNo.length()-4)+")");
						       }
					       });					    
				         }
				    }else{
					     errMsg = res.getString("respMsg");
					     runOnUiThread(new Runnable(){
						     public void run(){
						     Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
						     }
					     });
				     }
		          }else{
			          runOnUiThread(new Runnable(){
					      public void run(){
						      Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
			                }
			          });
	  	          }
	  	          // This block runs whatever the default-pay outcome was, unless an exception
	  	          // above has already jumped to the catch.
	  	          if (result1!=null){
	  	        	  final JSONObject res = new JSONObject(result1);
						if(res.getString("respCode").equals("00000")){
							 // Overwrites acctBal from the card-list reply; dividing by 100 turns
							 // cents into yuan, so "5000" gives 50.0.
							 acctBal = res.getString("acctBal");
							 acctBalDouble = NumberMode.fomatMoney(Double.valueOf(acctBal)/100);
							 // The bank name "accBal" marks this entry as the balance, and its
							 // card-id slot carries the formatted balance; both the dialog
							 // listener and the adapter check for that name.
							 BankCardDetails details = new BankCardDetails(null, R.drawable.tlb_banklogo_tailong, "accBal", acctBalDouble, null, null, null, null); // 余额
							 AddBankCard.setBankCards(details);

							 JSONArray arr = res.getJSONArray("bankCardList");
							 // Each card is appended after the balance entry, so on a successful
							 // reply the balance is position 0 in the chooser.
							 for (int i = 0; i < arr.length(); i++) {
								JSONObject bankCard = (JSONObject)arr.opt(i);
								String cardNo = bankCard.getString("cardNo");
								String isBankNm = bankCard.getString("isBankNm");
								String cardTp = bankCard.getString("cardTp");
								// "00" gets the debit-card label, "01" the credit-card label, and
								// any other code gets the third label.
								String s = "00".equals(cardTp) ? "借记卡" : ("01".equals(cardTp) ? "贷记卡" : "随代通卡");
								String isLocalFlag = bankCard.getString("isLocalFlag");
								details = new BankCardDetails(null, R.drawable.tlb_banklogo_tailong, isBankNm, cardNo, s, isLocalFlag, null, null);
								AddBankCard.setBankCards(details);
							 }
						}else{
						     errMsg = res.getString("respMsg");
						     runOnUiThread(new Runnable(){
						          public void run(){
						        	  Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
							      }
						       });
						}
	  	          }else{
	  	 		      runOnUiThread(new Runnable(){
	 				  public void run(){
	 					 Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
	 			      }
	 		         });
	  	          }            	   
		       }catch(Exception e){
			      e.printStackTrace();
		       }
			}
		}, 0);// 查询银行卡信息结束
		// Runs on the UI thread right after scheduling, so the balance set here can later be
		// replaced by the value from either reply.
		qrResult = getIntent().getStringExtra("qrResult");//获取二维码的信息
		try {
			JSONObject qrJson = new JSONObject(qrResult);//将二围码归为json
			mchtId = qrJson.getString("mchtId");
			mchtName = qrJson.getString("mchtName");
			orderId = qrJson.getString("orderId");
			mchtOrderId = qrJson.getString("mchtOrderId");
			txnAmt = qrJson.getString("txnAmt");
			isPwdAuth = qrJson.getString("isPwdAuth");
			acctBal = qrJson.getString("acctBal");
			tvbalance.setText(NumberMode.fomatMoney(Double.valueOf(acctBal)/100));//注意转换成元
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.set_Bank){//设置银行账号
			// Opens the bottom chooser, built from whatever the timer thread has put into
			// AddBankCard so far.
			showMoneyDialog();
		}else if( v.getId() == R.id.sh_DianZiQuan ||  v.getId() == R.id.bank_DianZiQuan){//点击电子券
			
		}else if(v.getId() == R.id.head_Back){//点击头部返回
			intent.setClass(this, SaoYiSaoPayDetailsFirstActivity.class);
			// Forwarded under "retResult" because that is the key the first screen reads.
			intent.putExtra("retResult", qrResult);
			startActivity(intent);
			finish();
		}else if(v.getId()==R.id.sure){//点击确认支付
			// "0" means a password is needed; in that case the payment is sent from GetPassword
			// once PayDialog returns the password.
			if("0".equals(isPwdAuth)){//是否需要密码
				payDialog = new PayDialog(this, "SaoYiSaoPayDetailsSecondActivityOK", new GetPassword());
				payDialog.show();
			}else{
				requestPay();
			}
		}else if(v.getId()==R.id.cancel){//点击取消
			intent.setClass(this, SaoYiSaoPayDetailsFirstActivity.class);
			intent.putExtra("retResult", qrResult);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sends the payment on a timer thread, using the fields parsed in onCreate and the current
	 * payMode and cardNo. A null reply shows a timeout toast, a code other than "00000" shows
	 * respMsg, and any exception shows a generic network error.
	 */
	public void requestPay(){
        new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				PaymentRequireService payService = new PaymentRequireService();
				JSONObject payJson = new JSONObject();
				try {
					payJson.put("userId", userId);
					payJson.put("mchtId", mchtId);
					payJson.put("mchtName", mchtName);
					payJson.put("orderId", orderId);
					payJson.put("mchtOrderId", mchtOrderId);
					payJson.put("txnAmt", txnAmt);
					payJson.put("isPwdAuth", isPwdAuth);
					// payPwd is sent only when a password was required, and cardNo only when
					// paying by card, so the balance path never carries a card number.
					if ("0".equals(isPwdAuth)){
						payJson.put("payPwd", payPwd);
					}
					payJson.put("payMode", payMode);
					if ("1".equals(payMode)){
						payJson.put("cardNo", cardNo);
					}
					payJson.put("oprFlag", "0");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}//转成JSON结束
		    	try {
			        String result = payService.payRequire(SaoYiSaoPayDetailsSecondActivity.this, Constans.APP_SERVER_URL1, payJson.toString());
		            if (result!=null){
				       final JSONObject res = new JSONObject(result);
			           // On success, the amount goes to the success screen as the raw cents
			           // string, and this screen closes.
			           if(res.getString("respCode").equals("00000")){
				            Intent i = new Intent();
				            i.setClass(SaoYiSaoPayDetailsSecondActivity.this, PaySuccessfulActivity.class);
				            i.putExtra("txnAmt", txnAmt);
				            startActivity(i);
				            finish();
			            }else{
			            	runOnUiThread(new Runnable(){
								public void run(){
									try {
										// respMsg is read inside the Runnable, so a missing
										// message falls back to the generic toast.
										errMsg = res.getString("respMsg");
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
									} catch (JSONException e) {
										Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
										e.printStackTrace();
									}
				     	        }
			     	        });
			            }
		            }else{
		            	runOnUiThread(new Runnable(){
				     	    public void run(){
				     		    Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
				     	         }
				     	   });
		            }
		        }catch (Exception e2){
		        	e2.printStackTrace();
		        	runOnUiThread(new Runnable(){
		        		public void run(){
		        			Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
		        		}
		        	});
		        }
			}
		}, 0);
	}
	
	@Override
	public void onBackPressed() {
		intent.setClass(this, SaoYiSaoPayDetailsFirstActivity.class);
		intent.putExtra("retResult", qrResult);
		startActivity(intent);
		finish();
	}
	
	private void showMoneyDialog() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.tlb_chose_bank_card_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popupAnimation);
		lv_dialog = (ListView) window.findViewById(R.id.lv_Bank);
		int res = R.layout.tlb_bank_card_dialog_item;
		dialogAdapter = new DialogAdapter(this, res, AddBankCard.getBankCards());
		lv_dialog.setAdapter(dialogAdapter);//设置适配器

		// 选择支付方式的listener
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking the balance entry switches payMode to "0" and puts its formatted balance
				// back into the balance label. Picking a card switches payMode to "1" and shows
				// the last four characters of the card number.
				BankCardDetails bkDetails = (BankCardDetails) parent.getItemAtPosition(position);
				// cardNo takes the entry's id even for the balance entry, where it holds the
				// balance text; requestPay sends it only when payMode is "1".
				cardNo =  bkDetails.getCardId();
				if (bkDetails.getBankName().equals("accBal")) {
					payMode = "0";
					bankName.setText("余额");
					showBalance.setVisibility(View.VISIBLE);
					bankcardID.setText("");
					tvbalance.setText(bkDetails.getCardId());
				} else {
					payMode = "1";
					bankName.setText(bkDetails.getBankName());
					String cardid = cardNo.substring(cardNo.length()-4, cardNo.length());
					bankcardID.setText("("+cardid+")");
					showBalance.setVisibility(View.GONE);
				}
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Binds one text line per BankCardDetails in the list it is given, reusing row views through
	 * ViewHolder tags.
	 */
	class DialogAdapter extends BaseAdapter {
		private Context context; // 运行上下文
		private List<BankCardDetails> list; // 信息集合
		private int resource; // 布局文件

		public DialogAdapter(Context context, int resource, List<BankCardDetails> list) {
			this.context = context;
			this.resource = resource;
			this.list = list;
		}

		// 获取数据集中的条数
		public int getCount() {
			return list.size();
		}

		// 获取数据集中与指定索引对应的数据项
		public Object getItem(int position) {
			return list.get(position);
		}

		// 获取指定行id
		public long getItemId(int position) {
			return position;
		}

		// 获得每一行的视图
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("TAG", "==getView==");
			ViewHolder holder;
			// A row is inflated only when the ListView supplies no recycled view; recycled rows
			// carry their holder in the tag.
			if (convertView == null) {
				convertView = View.inflate(context, resource, null);
				holder = new ViewHolder();
				
				// 找出控件
				holder.bankCard = (TextView) convertView.findViewById(R.id.bank_Card);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 给控件赋值
			BankCardDetails bankCard = list.get(position);
			String cdID = bankCard.getCardId();
			// The balance entry shows its formatted amount; a card shows its bank name and last
			// four characters, for example "(1234)".
			if (bankCard.getBankName().equals("accBal")) {
				holder.bankCard.setText("余额:"+cdID);
			} else {
				holder.bankCard.setText(bankCard.getBankName() + "("+cdID.substring(cdID.length()-4) +")");
			}
			return convertView;
		}
	}

	// 控件
	class ViewHolder {
		TextView bankCard;
	}
	
	/**
	 * Callback handed to PayDialog; it stores the entered password before requestPay reads it on
	 * the timer thread.
	 */
	public class GetPassword implements PayWithPasswordInterface{
		
		@Override
		public void onClickOK(String psw) {
			payPwd = psw;
			requestPay();
		}
		
	}
}
