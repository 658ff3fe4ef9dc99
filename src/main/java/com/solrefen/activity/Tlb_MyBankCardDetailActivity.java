/*
 * Shows one bound card passed in through intent extras and lets the user unbind it after entering
 * a payment password. The unbind button opens a PayDialog whose GetPassword callback stores the
 * password, disables the button and calls payRequest, which sends releaseBinding on a Timer
 * thread. Success shows an overlay and, after 2.5 seconds, returns to the card list; each failure
 * path re-enables the button and shows a toast. Back navigation starts the list screen again
 * instead of only finishing.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BindingBankCardService;
import com.solrefen.invoke.PayWithPasswordInterface;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;
import com.melririo.android.widget.PayDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_MyBankCardDetailActivity extends SolreFenActivity implements View.OnClickListener{

	
	/**
	 * Set by the dialog callback on the UI thread and read by the timer thread in payRequest.
	 */
	private String payPsw;
	private TextView cardId;
	private TextView bankName;
	private RelativeLayout cardrelieveSuccessful;
	/**
	 * Raw card number from the list screen; it is formatted only for display and sent unformatted
	 * to releaseBinding.
	 */
	String cardNo;
	private TextView cardType;
	private View bgYinying;
	private TextView name;
	private PayDialog payDialog;
	private Button relieveCard;
	private RelativeLayout headBack;//返回键
	private String custName;//用户名
	private TextView topbar_title_tv;
	private SharedPreferences enter;
	private String start = "relievebindingOk";
	private Intent intent = new Intent();
	/**
	 * Created during construction on the UI thread, so postDelayed runs the return-to-list step on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_my_bank_card_detail);
		ExitApplication.getInstance().addActivity(this);
		
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_card_detail);
		name = (TextView) findViewById(R.id.bankcard_Customer);
		cardId = (TextView) findViewById(R.id.bankcard_ID);
		bankName = (TextView) findViewById(R.id.bank_Name);
		cardType = (TextView) findViewById(R.id.bankcard_Type);
		relieveCard = (Button) findViewById(R.id.relieve_Card);
		bgYinying=findViewById(R.id.bg_yinying);
		cardrelieveSuccessful = (RelativeLayout) findViewById(R.id.cardrelieve_Successful);
		
		enter = getSharedPreferences("SolreFen",Constans.MODE);
		// Falls back to the literal text "null" when no name is stored, and that text is what gets
		// displayed.
		custName = enter.getString("custName", "null");
		
		Intent i = getIntent();
		cardNo = i.getStringExtra("cardNo");
		String cardTp = i.getStringExtra("cardType");
		String bankNm = i.getStringExtra("bankName");
		name.setText(custName);
		cardId.setText(ToolsUtil.formatCard(cardNo));
		bankName.setText(bankNm);
		cardType.setText(cardTp);
		relieveCard.setOnClickListener(this);
		headBack.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.head_Back){
			// The list screen finished when this one opened, so going back starts a fresh list
			// instance, which reloads from page 1.
			intent.setClass(Tlb_MyBankCardDetailActivity.this,Tlb_MyBankCardActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}else if(v.getId()==R.id.relieve_Card){
			payDialog = new PayDialog(Tlb_MyBankCardDetailActivity.this, start, new GetPassword());
			payDialog.show();
		}
		
	}
	/**
	 * 按下返回键时
	 */
	@Override
	public void onBackPressed() {
		intent.setClass(Tlb_MyBankCardDetailActivity.this,Tlb_MyBankCardActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
	}
	
	//得到密码
	public class GetPassword implements PayWithPasswordInterface{
		
		@Override
		public void onClickOK(String psw) {
			payPsw = psw;
			// Disabled before the request so the dialog cannot be reopened while an unbind is
			// pending; each failure branch in payRequest enables it again.
			relieveCard.setEnabled(false);
			payRequest();
		}
	}
	public void payRequest(){
		
		new Timer().schedule(new TimerTask() {
			 
            @Override
            public void run() {
				String userId = StoreUtil.get(Tlb_MyBankCardDetailActivity.this, "userId");
				// A null password takes the else branch, which shows an encryption-failure message
				// without calling the server.
				if(payPsw!=null){
					try {
						String result = new BindingBankCardService().releaseBinding(Tlb_MyBankCardDetailActivity.this, 
								Constans.APP_SERVER_URL1, 
								userId, 
								cardNo, 
								payPsw);
						Log.i("tag", "result============>"+result);
						if(result != null){
							// Declared final so the failure runnable can read respMsg on the UI
							// thread; if respMsg is missing there, the timeout toast is shown
							// instead.
							final JSONObject res = new JSONObject(result);
							if(res.getString("respCode").equals("00000")){ 												
							    runOnUiThread(new Runnable(){

									@Override
									public void run() {
										bgYinying.setVisibility(View.VISIBLE);
										cardrelieveSuccessful.setVisibility(View.VISIBLE);
										// The success overlay stays for 2500 ms before the list
										// screen starts and this one finishes; the button stays
										// disabled meanwhile.
										handler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												Intent i = new Intent();
												i.setClass(Tlb_MyBankCardDetailActivity.this, Tlb_MyBankCardActivity.class);
												startActivity(i);
												finish();
												overridePendingTransition(0, R.anim.activityright);
											}
										}, 2500);
									}
									
								});
							}else{
								runOnUiThread(new Runnable(){

									@Override
									public void run() {
										relieveCard.setEnabled(true);
										try {
											Toast.makeText(Tlb_MyBankCardDetailActivity.this, res.getString("respMsg"), Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											Toast.makeText(Tlb_MyBankCardDetailActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
											e.printStackTrace();
										}
									}
									
								});
							}	
						}else{
							runOnUiThread(new Runnable(){
	
								@Override
								public void run() {
									relieveCard.setEnabled(true);
									Toast.makeText(Tlb_MyBankCardDetailActivity.this, "网络超时...", Toast.LENGTH_SHORT).show();
								}
								
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								relieveCard.setEnabled(true);
								Toast.makeText(Tlb_MyBankCardDetailActivity.this, "网络超时...", Toast.LENGTH_SHORT).show();
							}

						});
					}
				}else{
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							relieveCard.setEnabled(true);
							Toast.makeText(Tlb_MyBankCardDetailActivity.this, "密码加密失败", Toast.LENGTH_SHORT).show();
						}
						
					});
				}
            }
        }, 0);
		
	}
}
