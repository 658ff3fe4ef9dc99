/*
 * First step of password recovery: the user proves ownership of a mobile number by SMS. The number
 * field is pre-filled from the "SolreFen" preferences. The code button sends a request through
 * PhoneService and starts a 60-second countdown that blocks re-sending. Next verifies the number
 * and code through SMSVerifyService on a Timer thread. On success it opens the security-question
 * screen or the ID-card screen, depending on the Constans flags. Both services use oprFlag "02",
 * and BusinessData carries the number on to the following step.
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

import org.json.JSONObject;

//找回密码页面
public class Tlb_RetrievepasswordActivity extends SolreFenActivity implements View.OnClickListener ,TextWatcher{
	private Button retbutton;
	private EditText et_telephoneNum;
	private EditText et_yanzhengma;
	private String phoneNum ;
	private Button submitbtn;
	private Intent intent =new Intent();
	private TextView topbar_title_tv;
	private RelativeLayout regisback;
	private SharedPreferences enter;
	private ImageView deleteTelephone;
	private ImageView deleteYzm;
	private Button btn_yanzhengma;
	/**
	 * A single instance is created in onCreate. Each tap of the code button calls start() on this
	 * same timer.
	 */
	private TimeCount daojitime;
	private ImageView retback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_retrievepassword);
		ExitApplication.getInstance().addActivity(this);
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		// The countdown lasts 60000 ms and ticks every 1000 ms.
		daojitime = new TimeCount(60000, 1000);
        regisback = (RelativeLayout) findViewById(R.id.head_Back);
        topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
        topbar_title_tv.setText(R.string.title_retrieve_pass_word);
        submitbtn = (Button) findViewById(R.id.nextFoot);//下一步
        deleteTelephone = (ImageView) findViewById(R.id.telephone_delete);
        btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);//验证码按钮
        et_telephoneNum = (EditText) findViewById(R.id.telephone_Num);
        et_yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        // The string "null" is the default when the key is absent. In that case the field is left
        // empty and a hint is shown instead.
        String moblNo = enter.getString("moblNo", "null");
        if (!moblNo.equals("null")) {
        	et_telephoneNum.setText(moblNo);
		}else{
			et_telephoneNum.setHint("请输入手机号码");
		}
        btn_yanzhengma.setOnClickListener(this);
        regisback.setOnClickListener(this);
        et_telephoneNum.addTextChangedListener(this);
        et_yanzhengma.addTextChangedListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.head_Back){//返回按钮
			intent.setClass(Tlb_RetrievepasswordActivity.this, PaymentpasswordActivity.class);
			startActivity(intent);
			finish();
		}else if(v.getId() == R.id.nextFoot){//下一步
			// Disabled until the verification response arrives. Failure and timeout re-enable it,
			// while success finishes this screen.
			submitbtn.setEnabled(false);
			Timer t = new Timer();
			t.schedule(new TimerTask() {	
				@Override
				public void run() {
					phoneNum = et_telephoneNum.getText().toString();
					// The number is stored in BusinessData before the verification result is
					// known, so it is set even when verification fails. The reset step reads it
					// back via getMoblNo.
					BusinessData.getInstance().setMoblNo(phoneNum);
					String yanzhengma = et_yanzhengma.getText().toString();
					SMSVerifyService service = new SMSVerifyService();
					String oprFlag ="02";//找回密码
					try {
						String result = service.smsVerify(Tlb_RetrievepasswordActivity.this, Constans.APP_SERVER_URL1, phoneNum, yanzhengma, oprFlag);
						Log.i("tag", "result============>" + result);
						if (result != null) {
							JSONObject res = new JSONObject(result);
							// This uses the same success rule as the reset step: respCode "00000"
							// and a reqSsn matching Constans.reqSsn.
							if (res.getString("respCode").equals("00000") && res.getString("reqSsn").equals(Constans.reqSsn)) {//成功
								Intent i1 = new Intent();
		        				Constans.userPhone=phoneNum;
		        				// fbimibao is tested before fbiid, the reverse of the order on the
		        				// reset screen. Only this branch forwards the entered code as the
		        				// "Codes" extra.
		        				if (Constans.fbimibao) {
			        				i1.putExtra("Codes", et_yanzhengma.getText().toString());
			        				i1.setClass(Tlb_RetrievepasswordActivity.this,Tlb_RestarPassWordFirstActivity.class);
								}else if (Constans.fbiid) {//身份证
									i1.setClass(Tlb_RetrievepasswordActivity.this,IDcardpaymentActivity.class);
								}
		        				
								startActivity(i1);
								finish();
							}else {//失败
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									public void run() {
										submitbtn.setEnabled(true);
										Toast.makeText(getApplicationContext(), errMsg , Toast.LENGTH_SHORT).show();
									 }
								});
							}
						}else {
							runOnUiThread(new Runnable() {
								public void run() {
									submitbtn.setEnabled(true);
									Toast.makeText(getApplicationContext(), "网络超时..." , Toast.LENGTH_SHORT).show();
								 }
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
		}else if(v.getId() == R.id.telephone_delete){//手机号码清除
			et_telephoneNum.getText().clear();
		}else if(v.getId() == R.id.yanzhengma_Delete){//验证码清除
			// Clearing the code also finishes this activity.
			et_yanzhengma.getText().clear();
			finish();
		}else if(v.getId() == R.id.btn_yanzhengma ){//发送获取验证码
			// The countdown starts before the request is sent and whatever its outcome. onTick
			// makes the button unclickable until onFinish.
			daojitime.start();//启动定时器
			Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					phoneNum = et_telephoneNum.getText().toString();
					PhoneService service = new PhoneService();
					String oprFlag ="02";//找回密码
					try {
						String result = service.phone(Tlb_RetrievepasswordActivity.this, Constans.APP_SERVER_URL1, phoneNum, oprFlag);
						Log.i("tag", "result============>" + result);
						if (result != null) {
							JSONObject res = new JSONObject(result);
							// Only error responses are shown to the user. A success is silent and
							// reqSsn is not compared here.
							if (!res.getString("respCode").equals("00000")) {//错误
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getApplicationContext(), errMsg , Toast.LENGTH_SHORT).show();
									 }
								});
							}
						}else {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "网络超时..." , Toast.LENGTH_SHORT).show();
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
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void afterTextChanged(Editable s) {
		if (et_telephoneNum.getText().toString().isEmpty()) {
			deleteTelephone.setVisibility(View.GONE);
		}else{
			// The clear icon's click listener is attached once the number field first holds text.
			deleteTelephone.setOnClickListener(this);
			deleteTelephone.setVisibility(View.VISIBLE);
		}
		// Next is enabled only when both the number and the code are non-empty. The click listener
		// is attached at that point.
		if(et_telephoneNum.getText().toString().isEmpty()||et_yanzhengma.getText().toString().isEmpty()){
			submitbtn.setEnabled(false);
			submitbtn.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}else{
			submitbtn.setEnabled(true);
			submitbtn.setBackgroundResource(R.drawable.tlb_circularframelogin);
			submitbtn.setOnClickListener(this);
		}
	}
	@Override
	public void onBackPressed() {
		// System back goes to login, whereas the header back opens PaymentpasswordActivity.
		intent.setClass(Tlb_RetrievepasswordActivity.this, Tlb_LoginActivity.class);
		startActivity(intent);
		finish();
	}
	//验证码按钮倒计时
	class TimeCount extends CountDownTimer {

		/**
		 * The countdown updates btn_yanzhengma of the enclosing activity, so it must only be
		 * started after onCreate has looked the button up.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button's label, colour and clickability once the full duration has
			// elapsed.
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			btn_yanzhengma.setTextColor(0xfffac446);
			btn_yanzhengma.setText("获取验证码");
			btn_yanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			btn_yanzhengma.setTextColor(0xff666666);
			btn_yanzhengma.setClickable(false);
			// Integer division truncates the remaining time, so 42500 ms shows "42秒".
			btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
