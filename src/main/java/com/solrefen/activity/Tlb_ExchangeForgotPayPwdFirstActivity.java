/*
 * First step of resetting a pay password with an SMS code. onCreate prefills the phone number from
 * SharedPreferences "SolreFen" key "moblNo", locking the field when a number is found, and chooses
 * oprFlag from Constans.ActivitySuot. The code button starts a 60-second TimeCount and asks
 * PhoneService on a Timer thread to send a code. The next button, enabled by afterTextChanged once
 * a code is typed, checks the code with SMSVerifyService. On respCode "00000" it opens
 * Tlb_ExchangeForgotPayPwdSecondActivity or IDcardpaymentActivity, depending on Constans flags,
 * passing the typed code as "Codes". The header back button and the back key lead to different
 * screens.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BusinessData;
import com.solrefen.service.PhoneService;
import com.solrefen.service.SMSVerifyService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_ExchangeForgotPayPwdFirstActivity extends SolreFenActivity implements View.OnClickListener,TextWatcher{

	private RelativeLayout headBack;//返回事件
	private Button nextFoot;//下一步事件
	private Intent intent = new Intent();//intent跳转
	private Button btn_yanzhengma;//获取验证码
	/**
	 * Countdown for the code button, built once in onCreate with 60000 ms in total and a tick
	 * every 1000 ms.
	 */
	private TimeCount daojitime;
	private TextView topbar_title_tv;
	private EditText et_telephoneNum;//手机号码
	private EditText et_yanzhengma;//验证码
	private ImageView deleteTelephone;
	/**
	 * Sent with both the send-code and verify-code requests, so both requests use the same flag
	 * value chosen in onCreate.
	 */
	private String oprFlag="03";
	private String moblNo;
	private SharedPreferences enter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_exchange_forgot_pay_pwd_first);
		ExitApplication.getInstance().addActivity(this);
		daojitime = new TimeCount(60000, 1000); // 构造CountDownTimer对象
		
		headBack = (RelativeLayout) findViewById(R.id.head_Back);//头布局的返回事件
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_exchange_forgot_pwd_f);//在代码中设置初始化页面的头部
		nextFoot = (Button) findViewById(R.id.next_foot);//下一步事件
		deleteTelephone = (ImageView) findViewById(R.id.telephone_delete);//输入内容中对应的删除按键
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);//获取验证码
		et_telephoneNum = (EditText) findViewById(R.id.telephone_Num);//手机号码
		et_yanzhengma = (EditText) findViewById(R.id.yanzhengma);//输入验证码
		
		enter = getSharedPreferences("SolreFen",Constans.MODE);
		//获取手机号
		moblNo = enter.getString("moblNo", "null");
		if(!moblNo.equals("null")){
			et_telephoneNum.setText(moblNo);
			et_telephoneNum.setEnabled(false);
		}
		
		
		btn_yanzhengma.setOnClickListener(this);//为btn_yanzhengma设置点击时间监听
		headBack.setOnClickListener(this);//为头布局的返回事件设置监听事件
		et_telephoneNum.addTextChangedListener(this);//手机号码
		et_yanzhengma.addTextChangedListener(this);//验证码
		//根据来源界面确定短信验证的操作标识
		if(Constans.ActivitySuot.equals("0")){
			oprFlag="03";
		}else if(Constans.ActivitySuot.equals("1")){
			oprFlag="05";
		}else if(Constans.ActivitySuot.equals("2")){
			oprFlag="01";
		}else if(Constans.ActivitySuot.equals("3")){
			oprFlag="02";
		}else if(Constans.ActivitySuot.equals("4")){
			oprFlag="07";
		}else{
			oprFlag="03";
		}
		
	}

	/**
	 * Handles the header back, next, delete-phone and get-code clicks; the delete and next
	 * listeners are attached later, in afterTextChanged.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.head_Back){
			// The header back goes to PaymentpasswordActivity, while the back key goes to
			// Tlb_ExchangePayPwdActivity.
			intent.setClass(this, PaymentpasswordActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}else if(v.getId() == R.id.next_foot){//下一步并验证验证码
			// Disabled at once to block repeated taps while verification runs; it is enabled again
			// on the UI thread only in the server-error and null-result branches.
			nextFoot.setEnabled(false);
			new Timer().schedule(new TimerTask() {				
				@Override
				public void run() {
					String phoneNum = et_telephoneNum.getText().toString();
					// The phone number is stored in the BusinessData singleton before
					// verification, whatever the result turns out to be.
					BusinessData.getInstance().setMoblNo(phoneNum);
					String yanzhengma = et_yanzhengma.getText().toString();
					//验证码验证
					SMSVerifyService sv = new SMSVerifyService();
					try {
						// The code typed by the user is checked against the same phone number and
						// oprFlag that the send request used.
						final String result = sv.smsVerify(Tlb_ExchangeForgotPayPwdFirstActivity.this, Constans.APP_SERVER_URL1, phoneNum, yanzhengma, oprFlag);
						Log.i("tag", "result============>"+result);
						if(result!=null){
							final JSONObject res = new JSONObject(result);
							if(res.getString("respCode").equals("00000")){
								//根据fbimibao和fbiid标识决定跳转的界面，并传递验证码
								if(Constans.fbimibao){
									intent.setClass(Tlb_ExchangeForgotPayPwdFirstActivity.this, Tlb_ExchangeForgotPayPwdSecondActivity.class);
									// The verified code travels on as the "Codes" extra for the
									// next screen.
									intent.putExtra("Codes", et_yanzhengma.getText().toString());//吧输入框的文本内容，放入Codes中

								}else if(Constans.fbiid){
									intent.setClass(Tlb_ExchangeForgotPayPwdFirstActivity.this, IDcardpaymentActivity.class);
									intent.putExtra("Codes", et_yanzhengma.getText().toString());

								}
								startActivity(intent);//跳转到下一个界面
								finish();

								overridePendingTransition(R.anim.activityleft, R.anim.activityright);	
							}else{
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										nextFoot.setEnabled(true);
										try {
											// Shows the server's respMsg; if respMsg is missing
											// the JSON error is only printed and no message
											// appears.
											Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_LONG).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});

								
								
							}
						}else{
							// A null result is treated as a timeout: the button comes back and a
							// short toast is shown.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									nextFoot.setEnabled(true);
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
		}else if(v.getId() == R.id.telephone_delete){
			// Reached only after afterTextChanged has attached this listener to the delete icon.
			et_telephoneNum.getText().clear();
		}else if(v.getId() == R.id.btn_yanzhengma){
			// The countdown starts before the request is sent, so the button stops being clickable
			// for the full 60 seconds even if sending fails.
			daojitime.start(); //start CountDownTimer对象
			// Read on the UI thread and captured as final, so the background task sends the number
			// shown at the moment of the tap.
			final String phoneNum = et_telephoneNum.getText().toString();//获取获取tetele框输入内容
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					//请求发送短信验证码
					PhoneService phoneservice = new PhoneService();
					try {
						final String result = phoneservice.phone(Tlb_ExchangeForgotPayPwdFirstActivity.this, Constans.APP_SERVER_URL1, phoneNum, oprFlag);
						Log.i("tag", "result============>"+result);
						if(result!=null){
							JSONObject res = new JSONObject(result);
							// Only a failure shows a message; on success the running countdown is
							// the only feedback.
							if(!res.getString("respCode").equals("00000")){
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
									}
								});
							}
						}else{
						
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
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
	 * Both text fields share this watcher, so every edit re-checks both fields.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
		// The delete icon is shown, and its click listener attached, only while the phone field
		// has text.
		if(et_telephoneNum.getText().toString().isEmpty()){
			deleteTelephone.setVisibility(View.GONE);
		}else{
			deleteTelephone.setVisibility(View.VISIBLE);
			deleteTelephone.setOnClickListener(this);
		}
		// The next button becomes enabled with the active background only while a code is typed;
		// clearing the code disables it again.
		if(!et_yanzhengma.getText().toString().isEmpty()){
			nextFoot.setEnabled(true);
			nextFoot.setBackgroundResource(R.drawable.tlb_circularframelogin);
			nextFoot.setOnClickListener(this);
		}else if(et_yanzhengma.getText().toString().isEmpty()){
			nextFoot.setEnabled(false);
			nextFoot.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}
		
	}
	/**
	 * Drives the code button's label. For example, with 59400 ms left, onTick shows 59400 / 1000 =
	 * 59 using integer division, so the label reads "59秒". onFinish restores the original label
	 * and makes the button clickable.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() { // 计时完毕时触发
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			// An ARGB colour for the ready state; ticks use 0xff666666 instead.
			btn_yanzhengma.setTextColor(0xFFFAC446);
			btn_yanzhengma.setText("获取验证码");
			btn_yanzhengma.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			btn_yanzhengma.setTextColor(0xff666666);
			btn_yanzhengma.setClickable(false);
			btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onBackPressed() {
		// Always leads to Tlb_ExchangePayPwdActivity and skips super.onBackPressed, so the default
		// back handling does not run.
		intent.setClass(this, Tlb_ExchangePayPwdActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
	}
}
