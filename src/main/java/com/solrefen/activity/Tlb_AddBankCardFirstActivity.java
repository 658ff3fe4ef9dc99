/*
 * First step of adding a bank card. The user types a card number, a background lookup through
 * CardNoService checks it, and on success the number, card type and bank name go to the second
 * step. The Next button and clear icon get their listeners and enabled state only from
 * afterTextChanged, so they respond only once the field holds text. Static Constans fields carry
 * state across screens: card keeps the last accepted number so the field is refilled, and addbank
 * picks which screen the header back button returns to.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.service.CardNoService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 添加银行卡，输入银行卡号界面
 * 
 */
public class Tlb_AddBankCardFirstActivity  extends SolreFenActivity implements View.OnClickListener, TextWatcher{

	private RelativeLayout headBack;
	private TextView topbar_title_tv;		//标题
	private EditText bankCardNum;
	private Button nextFoot;
	private ImageView cardNumDel;
	private String acctBankName;			//开户银行名称
	private String cardType;		// 卡类型
	/**
	 * Shared by both back paths; the success path builds its own Intent.
	 */
	private Intent intent=new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_add_bank_card_first);
		
		ExitApplication.getInstance().addActivity(this);
		
		headBack=(RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv=(TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_add_bank_card);
		bankCardNum=(EditText) findViewById(R.id.bankcard_ID);
		cardNumDel=(ImageView) findViewById(R.id.cardnum_Delete);
		nextFoot=(Button) findViewById(R.id.next_Foot);
		
		headBack.setOnClickListener(this);
		bankCardNum.addTextChangedListener(this);
		// The watcher is attached first so that refilling a stored number runs afterTextChanged
		// and arms the Next button and clear icon. An empty stored number leaves them without
		// listeners.
		if(Constans.card.length()>0&&!Constans.card.equals("")){
			bankCardNum.setText(Constans.card);
		}
		
	}

	
	public void onClick(View v) {
		if(v.getId()==R.id.head_Back) {							//返回
			// "0" returns to the card list, "1" to the Suidaitong repay screen, "2" to the blue
			// card repay screen, and any other value to the card list.
			if(Constans.addbank.equals("0")){
				intent.setClass(this, Tlb_MyBankCardActivity.class);
			}else if(Constans.addbank.equals("1")){
				intent.setClass(this, Tlb_TreasureSuidaitongRepayActivity.class);
			}else if(Constans.addbank.equals("2")){
				intent.setClass(this, Tlb_TreasureBlueCardRepayActivity.class);
			}else{
				intent.setClass(this, Tlb_MyBankCardActivity.class);
			}
			
			startActivity(intent);
			// Clearing the stored number means the next visit starts with an empty field.
			Constans.card="";
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}else if(v.getId()==R.id.cardnum_Delete) {				//删除银行卡号输入框内容
			bankCardNum.getText().clear();
		}else if(v.getId()==R.id.next_Foot) {					//下一步，跳转到第二个界面
			// Disabled until the lookup answers, so repeated taps don't start parallel requests.
			// Each failure branch below turns it back on.
			nextFoot.setEnabled(false);

			 Timer timer = new Timer();
             // The network lookup runs on the Timer's thread with no delay, and every view update
             // is posted back through runOnUiThread.
             timer.schedule(new TimerTask() {
                 @Override
                 public void run() {
                	
                 	 final String cardNo=bankCardNum.getText().toString();	//获取银行卡号
                 	final JSONObject res;
                 	try {
                 		CardNoService Cardno=new CardNoService();
                 		 String content=Cardno.cardNo(Tlb_AddBankCardFirstActivity.this,Constans.APP_SERVER_URL1,cardNo);
                 		// A null reply is shown as a network timeout. A reply whose respCode isn't
                 		// "00000" shows its respMsg in a toast.
                 		if(content!=null){
                 			res=new JSONObject(content);
		                 		if(res.getString("respCode").equals("00000")) {
		                 			runOnUiThread(new Runnable() {
		                 				public void run() {	
		                 					try {
		                 						// A missing key leaves the field as it was; the
		                 						// empty check below then handles null or empty
		                 						// values.
		                 						acctBankName=res.getString("acctBankName");
		                 						cardType=res.getString("cardType");
		                 						
		                 					} catch (JSONException e) {
		                 						e.printStackTrace();
		                 					}
											if(TextUtils.isEmpty(cardType)||TextUtils.isEmpty(acctBankName)) {
												nextFoot.setEnabled(true);
												Toast.makeText(getApplicationContext(), "此银行卡失效", Toast.LENGTH_LONG).show();
											}else {
												Intent intent=new Intent();
												intent.setClass(Tlb_AddBankCardFirstActivity.this, Tlb_AddBankCardSecondActivity.class);
												// Saved so this screen refills the field with it
												// when created again.
												Constans.card=cardNo;
												intent.putExtra("cardNo",cardNo);			//输入的银行卡号
												intent.putExtra("cardType", cardType);
												intent.putExtra("acctBankName", acctBankName);
												
												startActivity(intent);
												finish();
												overridePendingTransition(R.anim.activityleft, R.anim.activityright);
											}
		                 				}
		                 			});
		                 		}else {
		                 			final String errMsg=res.getString("respMsg");
		                 			runOnUiThread(new Runnable() {
		                 				public void run() {
		                 					nextFoot.setEnabled(true);
											Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
		                 				}
		                 			});
		                 		}
                 	}else {
						runOnUiThread(new Runnable() {
							public void run() {
								
								nextFoot.setEnabled(true);
								Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
							}
						});				
					}
				}catch(Exception e) {

					e.printStackTrace();
				}
		
          
         }
     }, 0);

		}
	}
	
	
	
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	public void afterTextChanged(Editable s) {
		// Every non-empty edit sets the listeners again, which does no harm because each call
		// replaces the previous listener.
		if(!TextUtils.isEmpty(s)) {						//输入框有值，显示下一个按钮可点击，和小X图标可见
			nextFoot.setEnabled(true);
			nextFoot.setBackgroundResource(R.drawable.tlb_circularframelogin);
			nextFoot.setOnClickListener(this);
			cardNumDel.setVisibility(View.VISIBLE);
			cardNumDel.setOnClickListener(this);
		}else if(TextUtils.isEmpty(s)) {				//输入框没有值，按钮不可点击，(删除)小X不可见
			// Emptying the field disables Next but keeps its listener, so the disabled state alone
			// stops taps.
			nextFoot.setEnabled(false);
			nextFoot.setBackgroundResource(R.drawable.tlb_btn_sumibit);
			cardNumDel.setVisibility(View.GONE);
			
		}
	}
	
	/*
	 * 点击返回按钮监听
	 */
	public void onBackPressed() {
		
			// Goes to the card list whatever addbank holds, and unlike the header back button it
			// does not clear Constans.card.
			intent.setClass(this, Tlb_MyBankCardActivity.class);
		
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
}
