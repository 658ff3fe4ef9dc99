/*
 * Runs the first registration step: the user enters a phone number, requests an SMS code, then
 * submits that code. Both server calls run on background Timer threads, and their UI updates go
 * through runOnUiThread. Tapping the code button starts a 60-second TimeCount and records the
 * requested number in phoneNum. The next button only works once both fields have text, and the
 * number field must still equal phoneNum. A successful check stores the number in BusinessData and
 * opens Tlb_RegisterSecondActivity; failures re-enable the button and show the server's respMsg or
 * a timeout toast.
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

public class Tlb_RegisterFirstActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher{
	private Intent intent = new Intent();
	private SharedPreferences enter; // 缓存
	private ImageView deleteTelephone, deleteYzm;
	private RelativeLayout regisback;
	private Button submitbtn, btn_yanzhengma; // 下一步按钮,验证码
	private EditText et_telephoneNum, et_yanzhengma; // 手机号和验证码
	private TimeCount daojitime; //倒计时变量
	private TextView topbar_title_tv;
	/**
	 * Holds the number the last code request was sent for. It stays empty until the code button is
	 * tapped, and submit compares it with the field so a code is only checked against the number
	 * it was requested for.
	 */
	private String phoneNum = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_register_first);
		ExitApplication.getInstance().addActivity(this);
		enter = getSharedPreferences("Enter", Constans.MODE);
		
		regisback = (RelativeLayout) findViewById(R.id.head_Back);
		
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_register_f);
		
		submitbtn = (Button) findViewById(R.id.nextFoot);
		// The countdown runs for 60000 ms and ticks every 1000 ms, so the button label counts down
		// from about 60 seconds before the button becomes clickable again.
		daojitime = new TimeCount(60000, 1000);
		
		deleteTelephone = (ImageView) findViewById(R.id.telephone_delete);
		deleteYzm = (ImageView) findViewById(R.id.yanzhengma_Delete);
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
		et_telephoneNum = (EditText) findViewById(R.id.telephone_Num);
		et_yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		
		// The next button and the code delete icon get this listener later, in afterTextChanged,
		// once their fields have text.
		deleteTelephone.setOnClickListener(this);
		btn_yanzhengma.setOnClickListener(this);
		regisback.setOnClickListener(this);
		
		// Both fields share one watcher, so every edit to either field re-checks both of them in
		// afterTextChanged.
		et_telephoneNum.addTextChangedListener(this);
		et_yanzhengma.addTextChangedListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			intent.setClass(Tlb_RegisterFirstActivity.this, Tlb_LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
			
		} else if (v.getId() == R.id.nextFoot) {
			// No code has been requested on this screen yet, so the user is asked to get a
			// verification code first.
			if (phoneNum.equals("") || phoneNum.isEmpty()) {
				Toast.makeText(getApplicationContext(), "请先获取验证码", Toast.LENGTH_SHORT).show();
			} else {
				// If the number was edited after the code was requested, submission is refused
				// with a wrong-number toast.
				if (phoneNum.equals(et_telephoneNum.getText().toString())) {
					// The button is disabled so repeated taps don't send parallel verifications;
					// the failure branches below re-enable it.
					submitbtn.setEnabled(false);
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							
							// This block runs on the Timer thread so the network call stays off
							// the main thread.
							final String yanzhengma = et_yanzhengma.getText().toString();
							try {
								// Sends phoneNum, the typed code and operation flag "00", the same
								// flag the code request uses.
								final String result = new SMSVerifyService().smsVerify(Tlb_RegisterFirstActivity.this, Constans.APP_SERVER_URL1, phoneNum, yanzhengma, "00");
								
								Log.i("tag", "result============>" + result);

								if (result != null) {
									final JSONObject res = new JSONObject(result);
									// Only respCode "00000" moves on to the next screen; any other
									// code shows the server's respMsg.
									if (res.getString("respCode").equals("00000")) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// The verified number is kept in the shared
												// BusinessData singleton for the later registration
												// steps.
												BusinessData.getInstance().setMoblNo(phoneNum); // data update
												Intent i = new Intent();
												i.setClass(Tlb_RegisterFirstActivity.this, Tlb_RegisterSecondActivity.class);
												startActivity(i); 
												finish();
												overridePendingTransition(R.anim.activityleft, R.anim.activityright);
											}
										});
										
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												submitbtn.setEnabled(true);
												try {
													Toast.makeText(getApplicationContext(),
															res.getString("respMsg"), Toast.LENGTH_SHORT)
															.show();
												} catch (JSONException e) {
													e.printStackTrace();
												}	
											}
										});
									}
									
								} else {
									// A null result is reported as a network timeout.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											submitbtn.setEnabled(true);
											Toast.makeText(getApplicationContext(),
													"网络超时...", Toast.LENGTH_SHORT)
													.show();
										}
									});
								}
							} catch (Exception e) {
								// Exceptions from the call or from JSON parsing are only printed.
								e.printStackTrace();
							}
						}
					}, 0);
				} else {
					Toast.makeText(getApplicationContext(), "手机号码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
				}
			} 
			
		} else if (v.getId() == R.id.telephone_delete) {
			et_telephoneNum.getText().clear();
			
		} else if (v.getId() == R.id.yanzhengma_Delete) {
			et_yanzhengma.getText().clear();
			
		} else if (v.getId() == R.id.btn_yanzhengma) {
			// The countdown starts even when the number field is empty; in that case the
			// empty-number toast below is also shown.
			daojitime.start();
			if (!et_telephoneNum.getText().toString().isEmpty()) {
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						
						// phoneNum is set from the field when the request is sent, before any
						// response arrives, so it holds this number even if the request fails.
						phoneNum = et_telephoneNum.getText().toString();
						
						final String oprFlag = "00";
						try {
							String result = new PhoneService().phone(Tlb_RegisterFirstActivity.this, Constans.APP_SERVER_URL1, phoneNum, oprFlag);
							Log.i("tag", "result============>" + result);
							if (result != null) {
								JSONObject res = new JSONObject(result);
								// A successful code request shows nothing; only responses that are
								// not "00000" produce a toast.
								if (!"00000".equals(res.getString("respCode"))) {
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
							e.printStackTrace();
						}
					}
				}, 0);

			} else {
				Toast.makeText(getApplicationContext(), "手机号码能为空", Toast.LENGTH_SHORT).show();
			}
		} 
	
	}
	
	@Override
	public void onBackPressed() {
		// The back key goes to the login screen, like the header back button, but with no enter
		// animation.
		intent.setClass(Tlb_RegisterFirstActivity.this, Tlb_LoginActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
		super.onBackPressed();
	}

	/**
	 * Drives the code button's label: during ticks the button cannot be clicked and shows the
	 * seconds left, and at the end it shows a retry label and becomes clickable.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		/**
		 * 定时完成
		 */
		@Override
		public void onFinish() {
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			btn_yanzhengma.setTextColor(Color.rgb(0xfa, 0xc4, 0x46));
			btn_yanzhengma.setText("重新验证");
			btn_yanzhengma.setClickable(true);
		}
		
		/**
		 * 定时中
		 * @param millisUntilFinished
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			btn_yanzhengma.setTextColor(Color.rgb(0x66, 0x66, 0x66));
			btn_yanzhengma.setClickable(false);
			// For example, 45300 ms left shows "45秒", because integer division drops the
			// remainder.
			btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒");
		}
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

		// Each delete icon is visible only while its own field has text.
		if (et_telephoneNum.getText().toString().isEmpty()) {
			deleteTelephone.setVisibility(View.INVISIBLE);
		} else {
			deleteTelephone.setVisibility(View.VISIBLE);
		}
		if (et_yanzhengma.getText().toString().isEmpty()) {
			deleteYzm.setVisibility(View.INVISIBLE);
		} else {
			// The code delete icon gets its click listener here rather than in onCreate.
			deleteYzm.setOnClickListener(this);
			deleteYzm.setVisibility(View.VISIBLE);
		}
		
		// Submit is enabled only when both fields have text. Its listener is attached here, so
		// taps before the first such edit do nothing.
		if (!et_telephoneNum.getText().toString().isEmpty() && !et_yanzhengma.getText().toString().isEmpty()) {
			submitbtn.setEnabled(true);
			submitbtn.setBackgroundResource(R.drawable.tlb_circularframelogin);
			submitbtn.setOnClickListener(this);
		} else if (et_telephoneNum.getText().toString().isEmpty() || et_yanzhengma.getText().toString().isEmpty()){
			submitbtn.setEnabled(false);
			submitbtn.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}
	}
}
