/*
 * Changes the user's bound phone number in three steps. Tapping the code button starts a 60-second
 * countdown and, if a new number is entered, asks PhoneService to send a verification code with
 * operation flag "09", remembering that number in phoneNum. Tapping next verifies the entered code
 * for phoneNum through SMSVerifyService with the same flag; on success updtephone submits phoneNum
 * for the stored userId and, when that succeeds, saves it and opens the account-safety screen.
 * Each network call runs on its own Timer thread and posts UI work back through runOnUiThread, and
 * the next button stays disabled while a verify or update is in flight.
 */
package com.solrefen.activity;

import android.content.Intent;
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
import com.solrefen.util.StoreUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_UpdatePhoneActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher {
	private Intent intent = new Intent();

	private RelativeLayout accountBack;//返回键
	private TextView Updatephone_old;//手机号码
	private TextView topbar_title_tv;//修改绑定手机
	private EditText Updatephone_new;//新的手机号码
	private EditText updatephone_yanzhengma;//验证码


	private Button nextFoot;//下一步
	private Button btn_yanzhengma;//获取验证码
	private ImageView updatenew;//手机号码删除功能
	private ImageView updateyzm;//验证码删除功能

	/**
	 * Drives the seconds shown on the code button; it is created once in onCreate and restarted on
	 * each code request.
	 */
	private TimeCount daojitime;//定时

	/**
	 * Remembers the next button's last enabled state, so afterTextChanged only changes its enabled
	 * flag and background when the state actually flips.
	 */
	private boolean nextEnabled=false;
	/**
	 * Number the code was last sent to, written on the Timer thread; the verify and update steps
	 * use this value, not whatever is in the field at that time. It stays empty until a code is
	 * requested.
	 */
	private String phoneNum = "";

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Next is enabled only when both the new number and the code are non-empty, e.g. typing a
		// code while the number field is empty leaves it disabled.
		if(Updatephone_new.getText().toString().length()>0&&updatephone_yanzhengma.getText().toString().length()>0&&!nextEnabled){
			nextEnabled=true;
			nextFoot.setEnabled(true);
			nextFoot.setBackgroundResource(R.drawable.tlb_circularframelogin);
		}else if((Updatephone_new.getText().toString().length()==0||updatephone_yanzhengma.getText().toString().length()==0)&&nextEnabled){
			nextEnabled=false;
			nextFoot.setEnabled(false);
			nextFoot.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}
		// Each clear icon is shown only while its own field has text.
		if (Updatephone_new.getText().toString().length()>0) {
			updatenew.setVisibility(View.VISIBLE);
		} else {
			updatenew.setVisibility(View.GONE);
		}
		if (updatephone_yanzhengma.getText().toString().length()>0) {
			updateyzm.setVisibility(View.VISIBLE);
		} else {
			updateyzm.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb__update_phone);



		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_safety_phone);
		Updatephone_old = (TextView) findViewById(R.id.Updatephone_old);
		Updatephone_new = (EditText) findViewById(R.id.Updatephone_new);
		updatephone_yanzhengma = (EditText) findViewById(R.id.updatephone_yanzhengma);
		nextFoot = (Button) findViewById(R.id.next_Foot);

		Updatephone_old.setText(BusinessData.getInstance().getMoblNo());
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);

		updatenew=(ImageView) findViewById(R.id.update_Delete_new);
		updateyzm=(ImageView) findViewById(R.id.update_yzm_new);
		updatenew.setOnClickListener(this);
		updateyzm.setOnClickListener(this);

		daojitime=new TimeCount(60000, 1000);

		nextFoot.setOnClickListener(this);
		btn_yanzhengma.setOnClickListener(this);
		accountBack.setOnClickListener(this);

		// All three fields share this watcher, so a change in any of them rechecks the next button
		// and the clear icons.
		Updatephone_old.addTextChangedListener(this);
		Updatephone_new.addTextChangedListener(this);
		updatephone_yanzhengma.addTextChangedListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {//返回
			// The back target depends on which flag in Constans is set, with fbiid checked first
			// and then fbimibao.
			if (Constans.fbiid) {
				intent.setClass(Tlb_UpdatePhoneActivity.this, IDcardpaymentActivity.class);
			}else if(Constans.fbimibao){
				intent.setClass(Tlb_UpdatePhoneActivity.this, Tlb_ExchangeForgotPayPwdSecondActivity.class);
			}
			startActivity(intent);
			finish();
			this.overridePendingTransition(0, R.anim.activityright);
		} else if (v.getId() == R.id.btn_yanzhengma) {//获取验证码
			// The countdown is started before the empty check below, so it runs on every tap of
			// the code button.
			daojitime.start();
			if (!Updatephone_new.getText().toString().isEmpty()) {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// phoneNum is read from the field on the Timer thread, at the moment the
						// request is sent.
						phoneNum = Updatephone_new.getText().toString();
						String oprFlag = "09";
						try {
							final String result = new PhoneService().phone(Tlb_UpdatePhoneActivity.this,
									Constans.APP_SERVER_URL1, phoneNum, oprFlag);
							Log.i("tag", "result============>"+result);
							if(result != null){
								final JSONObject res = new JSONObject(result);
								final String returnCode=res.getString("respCode");
								// Only failures are reported; a "00000" response shows nothing and
								// the user simply waits for the code.
								if (!"00000".equals(returnCode)) {
									final String errMsg=res.getString("respMsg");
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
										}
									});
								}
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();

									}
								});
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}, 0);

			} else {
				Toast.makeText(getApplicationContext(), "手机号码能为空", Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.next_Foot) {
			if (!Updatephone_new.getText().toString().isEmpty()) {
				// Disabled before the request so repeated taps cannot start a second verify; the
				// failure paths below turn it back on.
				nextFoot.setEnabled(false);
				Timer timer1 = new Timer();
				timer1.schedule(new TimerTask() {
					@Override
					public void run() {
						String yanzhengma = updatephone_yanzhengma.getText().toString();
						try {
							// The "09" flag matches the one used when the code was requested.
							final String result = new SMSVerifyService().smsVerify(Tlb_UpdatePhoneActivity.this, Constans.APP_SERVER_URL1, phoneNum, yanzhengma, "09");
							Log.i("tag", "result============>"+result);
							if(result != null){
								final JSONObject res = new JSONObject(result);
								if (res.getString("respCode").equals("00000")) {
									// On success the update runs through updtephone, which starts
									// another Timer thread; the next button stays disabled until
									// that request fails or the screen is left.
									runOnUiThread(new Runnable() {
										public void run() {
											//修改手机号码
											updtephone();
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										public void run() {
											nextFoot.setEnabled(true);
											try {
												Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_SHORT).show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										nextFoot.setEnabled(true);
										Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();

									}
								});
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}, 0);
			} else {
				Toast.makeText(getApplicationContext(), "手机号码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.update_Delete_new){//手机号码删除功能
			Updatephone_new.setText("");
		}else if(v.getId() == R.id.update_yzm_new){//验证码删除功能
			updatephone_yanzhengma.setText("");
		}
	}

	/**
	 * Submits the stored userId and phoneNum. On success, phoneNum is saved
	 * to BusinessData and to "useriphone", and the screen returns to account safety.
	 */
	public void updtephone() {
		// The userId is read from StoreUtil when the task runs, not taken from a field.
		Timer timer2 = new Timer();
		timer2.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					final String result = new PhoneService().updatephone(Tlb_UpdatePhoneActivity.this, Constans.APP_SERVER_URL1,StoreUtil.get(Tlb_UpdatePhoneActivity.this, "userId"),phoneNum);
					Log.i("tag", "result============>"+result);
					if(result != null){
						final JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")) {
							// Toasts and navigation have to run on the UI thread.
							runOnUiThread(new Runnable() {
								// BusinessData and the "useriphone" store are updated before
								// navigating, so later screens reading either one get the new
								// number.
								public void run() {
									//设置登录的全局变量
									BusinessData.getInstance().setMoblNo(phoneNum);
									//设置登录手机号，首页头布局
									StoreUtil.save(getApplicationContext(), "useriphone", phoneNum);
									Toast.makeText(getApplicationContext(), "修改手机号码成功", Toast.LENGTH_SHORT).show();
									intent.setClass(Tlb_UpdatePhoneActivity.this, Tlb_AccountSafetyActivity.class);
									startActivity(intent);
									finish();
									overridePendingTransition(0, R.anim.activityright);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									// Re-enables next so the user can retry after a rejected
									// update.
									nextFoot.setEnabled(true);
									try {
										Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								nextFoot.setEnabled(true);
								Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();

							}
						});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, 0);
	}

	/**
	 * Counts down on the main thread and rewrites the code button each second; while it runs the
	 * button is not clickable, and onFinish makes it clickable again with retry text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			btn_yanzhengma.setTextColor(0xfffac446);
			btn_yanzhengma.setText("重新验证");
			btn_yanzhengma.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			btn_yanzhengma.setTextColor(0xff666666);
			btn_yanzhengma.setClickable(false);
			// Integer division floors the remaining milliseconds, e.g. 59400 shows "59秒".
			btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
