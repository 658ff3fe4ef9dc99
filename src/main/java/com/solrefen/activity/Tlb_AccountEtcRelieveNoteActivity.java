/*
 * Lets the user unbind by confirming an SMS code. The code button starts a 60-second TimeCount
 * and, on a Timer thread, asks PhoneService to send a code to the stored mobile number with flag
 * "05"; only failures are reported. Text in the code field enables confirm, which checks the code
 * with SMSVerifyService. If that returns respCode "00000", it posts busCode "610102" for userId
 * through BaseService. When both succeed, the mask and success panel show and the page finishes
 * 2.5 seconds later; failures re-enable confirm with a toast.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BaseService;
import com.solrefen.service.PhoneService;
import com.solrefen.service.SMSVerifyService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 通过短信解绑的页面
 */
public class Tlb_AccountEtcRelieveNoteActivity extends SolreFenActivity implements View.OnClickListener,TextWatcher {
	private RelativeLayout headBack;
	private Intent intent = new Intent();
	private TextView topbar_title_tv;
	private EditText yanzhengma;
	private Button getYanZM;
	
	/**
	 * Built once in onCreate and started again on each tap of the code button.
	 */
	private TimeCount daojitime;//设置倒计时
	private SharedPreferences enter;
	private String  moblNo, userId;
	private Button noteSure;
	
	private View bgYinying;//解绑成功的遮罩层
	private RelativeLayout relieveSuccessful ;//解绑成功的详细信息
	
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_account_etc_relieve_note);
		//添加到退出管理器
		ExitApplication.getInstance().addActivity(this);
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		// Falls back to the literal text "null" when no number is stored, and that text is then
		// used as the phone number in both requests.
		moblNo = enter.getString("moblNo", "null");	
		daojitime =new TimeCount(60000, 1000);
		
		// userId is read once here from StoreUtil, so the unbind request does not wait on any
		// earlier network call.
		userId = StoreUtil.get(Tlb_AccountEtcRelieveNoteActivity.this, "userId");
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		
		topbar_title_tv =(TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_ect_note);
		
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		getYanZM = (Button) findViewById(R.id.btn_yanzhengma);
		noteSure = (Button) findViewById(R.id.bt_Sure);
		
		bgYinying = findViewById(R.id.bg_yinying);
		relieveSuccessful = (RelativeLayout) findViewById(R.id.relieve_Successful);
		
		headBack.setOnClickListener(this);
		getYanZM.setOnClickListener(this);
		yanzhengma.addTextChangedListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.head_Back){
			intent.setClass(Tlb_AccountEtcRelieveNoteActivity.this, Tlb_AccountEtcRelieveWayActivity.class);
			startActivity(intent);
			finish();
		}else if (v.getId()==R.id.btn_yanzhengma) {
			// The countdown starts before the send request. If sending fails the button is
			// re-enabled, but the next onTick disables it again until the countdown ends.
			daojitime.start();
			Timer ywm = new Timer();
			ywm.schedule(new TimerTask() {
				
				@Override
				public void run() {
					String oprFlag="05";
					PhoneService  getPhon = new PhoneService();
					try {
						String result = getPhon.phone(Tlb_AccountEtcRelieveNoteActivity.this, Constans.APP_SERVER_URL1, moblNo, oprFlag);
						if (!TextUtils.isEmpty(result)) {
							final JSONObject res = new JSONObject(result);
							// A successful send gives no message; only the countdown text shows
							// progress.
							if (!res.getString("respCode").equals("00000")) {
								final String respMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										getYanZM.setEnabled(true);
										Toast.makeText(getApplicationContext(), respMsg, Toast.LENGTH_LONG).show();	
									}
								});
							}
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getYanZM.setEnabled(true);
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();	
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
			
		}else if (v.getId() == R.id.bt_Sure){
			// Disabled at once to block repeated submissions; every failure path below re-enables
			// it.
			noteSure.setEnabled(false);
			Timer sy =new Timer();
			sy.schedule(new TimerTask() {
				@Override
				public void run() {
					String yanZm = yanzhengma.getText().toString();
					SMSVerifyService sms = new SMSVerifyService();
					try {
						// Uses the same flag "05" as the code request, pairing the check with that
						// send.
						String result = sms.smsVerify(Tlb_AccountEtcRelieveNoteActivity.this, Constans.APP_SERVER_URL1, moblNo, yanZm, "05");
						if (!TextUtils.isEmpty(result)) {
							JSONObject res = new JSONObject(result);
							if (res.getString("respCode").equals("00000")) {
								Timer asy = new Timer();
								asy.schedule(new TimerTask() {
									@Override
									public void run() {
										try {
											 JSONObject bodyObj = new JSONObject();
											 bodyObj.put("userId", userId);
											 bodyObj.put("busCode", "610102");
											 //异步处理
											 BaseService Base = new BaseService();
											 JSONObject responseJson = Base.getHttpResponse(Tlb_AccountEtcRelieveNoteActivity.this, true, Constans.APP_SERVER_URL1,bodyObj.toString(), "others", true);
											
										// The response is reparsed without an empty check and goes
										// straight to the respCode test; any exception is only
										// logged by the catch below.
										String result = responseJson.toString();
										JSONObject res = new JSONObject(result);
										if (res.getString("respCode").equals("00000")) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													bgYinying.setVisibility(View.VISIBLE);
													relieveSuccessful.setVisibility(View.VISIBLE);
													
													// Keeps the success panel on screen for 2500 ms
													// before the activity closes itself.
													handler.postDelayed(new Runnable() {
														@Override
														public void run() {
															finish();	
														}
													}, 2500);
												}
											});
										}else{
											final String respMsg = res.getString("respMsg");
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													noteSure.setEnabled(true);
													Toast.makeText(getApplicationContext(), respMsg, Toast.LENGTH_LONG).show();
												}
											});
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, 0);
							}else{
								final String respMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										noteSure.setEnabled(true);
										Toast.makeText(getApplicationContext(), respMsg, Toast.LENGTH_LONG).show();
									}
								});
							}
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									noteSure.setEnabled(true);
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
	
	//文本框监听
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty input enables confirm; length and digits are not checked here, so typing
		// "1" is enough and the server decides whether the code is valid.
		if (!TextUtils.isEmpty(s)) {
			noteSure.setEnabled(true);
			noteSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
			noteSure.setOnClickListener(this);
		}else if (TextUtils.isEmpty(s)) {
			noteSure.setEnabled(false);
			noteSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}
	}
	
	//倒计时开始
	// 定义一个倒计时的内部类
		class TimeCount extends CountDownTimer {
			/**
			 * Created here with 60000 ms in total and a 1000 ms interval, giving about sixty
			 * ticks.
			 */
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}
			@Override
			public void onFinish() {// 计时完毕时触发
				getYanZM.setBackgroundColor(Color.WHITE);
				getYanZM.setTextColor(0xFFFAC446);
				getYanZM.setText("重新验证");
				getYanZM.setEnabled(true);
				getYanZM.setClickable(true);
			}
			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				getYanZM.setBackgroundColor(Color.WHITE);
				getYanZM.setTextColor(0xFF666666);
				getYanZM.setEnabled(false);
				getYanZM.setClickable(false);
				getYanZM.setText(millisUntilFinished / 1000 + "秒");
			}
		}
	//倒计时结束
	@Override
	public void onBackPressed() {
		// Back opens the unbind-way selection page, the same page as the header back button,
		// instead of just popping this activity.
		intent.setClass(Tlb_AccountEtcRelieveNoteActivity.this, Tlb_AccountEtcRelieveWayActivity.class);
		startActivity(intent);
		finish();
	}
}
