/*
 * Second step of password recovery, where the user sets a new login password. Both password fields
 * are checked in order on submit: minimum length, match, then the AndroidUtil.isSame and
 * AndroidUtil.isNumbersx rules. Only after all of these pass is the password MD5-hashed on a Timer
 * thread and sent through RetrievePwdService, together with the mobile number held in BusinessData
 * and the SMS code this screen received. The response is handled on the UI thread: success shows a
 * confirmation overlay and then opens login, and any failure re-enables submit with a message.
 * afterTextChanged decides whether submit is usable.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BusinessData;
import com.solrefen.service.RetrievePwdService;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.Md5Util;

import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//找回密码的第二页
public class Tlb_RestarPassWordSecondActivity extends SolreFenActivity implements View.OnClickListener,TextWatcher {
	private String code;
	private TextView topbar_title_tv;
	private RelativeLayout regisback;
	private EditText et_setpwd;
	private EditText et_surepwd;
	private Button submitbtn;
	private RelativeLayout registerSuccessful;
	private String setpwd;
	private String surepwd;
	private ImageView setpwdDelete;
	private ImageView surepwdDelete;
	/**
	 * Shared by the header-back and system-back handlers, each of which sets its target class
	 * before starting it.
	 */
	private Intent intent =new Intent();
	/**
	 * Built when the activity is constructed on the main thread, so the delayed navigation posted
	 * after success runs on the main thread.
	 */
	private Handler handler = new Handler();
	private View bgYinying ;
	/**
	 * Not reassigned anywhere in this class, so each reset request sends this initial value as its
	 * security-answer argument.
	 */
	private String secAns = "";
	/**
	 * Read once in onCreate from the "Codes" extra and passed unchanged with every reset request.
	 */
	private String msgVrfyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_restar_pass_word_second);
		ExitApplication.getInstance().addActivity(this);
		msgVrfyCode= getIntent().getStringExtra("Codes");//短信验证码
		regisback = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_pass_word_s);
		submitbtn =(Button) findViewById(R.id.btn_submit);//提交
		setpwdDelete = (ImageView) findViewById(R.id.setpwd_delete);
		surepwdDelete = (ImageView) findViewById(R.id.surepwd_delete);
		bgYinying = findViewById(R.id.bg_yinying);
		registerSuccessful = (RelativeLayout) findViewById(R.id.register_Successful);//注册成功
		
		et_setpwd = (EditText) findViewById(R.id.setpwd);//设置登录密码
		et_surepwd = (EditText) findViewById(R.id.surepwd);
		setpwdDelete.setOnClickListener(this);
		surepwdDelete.setOnClickListener(this);
		regisback.setOnClickListener(this);
		setpwdDelete.setOnClickListener(this);
		surepwdDelete.setOnClickListener(this);
		// Both fields share this activity as watcher, so any edit re-evaluates both fields in
		// afterTextChanged.
		et_setpwd.addTextChangedListener(this);
		et_surepwd.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.head_Back){//返回
			// fbiid is tested first, so when both flags are true the ID-card screen is chosen.
			if (Constans.fbiid) {
				intent.setClass(Tlb_RestarPassWordSecondActivity.this, IDcardpaymentActivity.class);
			}else if (Constans.fbimibao) {
				intent.setClass(Tlb_RestarPassWordSecondActivity.this, Tlb_RestarPassWordFirstActivity.class);
			}
			
			startActivity(intent);
			finish();
		}else if(v.getId() == R.id.btn_submit){//提交
			setpwd =et_setpwd.getText().toString();
			surepwd = et_surepwd.getText().toString();
			// The length check runs before the match check, so "12345" with "123456" shows the
			// length message rather than the mismatch message.
			if (setpwd.length()<6||surepwd.length()<6) {
				Toast.makeText(getApplicationContext(), "登录密码不能小于6位", Toast.LENGTH_SHORT).show();
			}else{
				if (setpwd.equals(surepwd)) {
					// Disabled before the rule checks. Each rejection and failure path below turns
					// it back on, and success leaves it off until the screen closes.
					submitbtn.setEnabled(false);
					// The request is made only when both AndroidUtil checks return false: isSame
					// with 3 and then isNumbersx with 4.
					if (!AndroidUtil.isSame(setpwd,3)) {
						if (!AndroidUtil.isNumbersx(setpwd,4)) {
							// The network call cannot run on the main thread, so a Timer with
							// delay 0 runs it on the Timer's own thread. All view changes are
							// marshalled back through runOnUiThread.
							Timer t = new Timer();
							t.schedule(new TimerTask() {

								private String pwd;
								@Override
								public void run() {
									RetrievePwdService service = new RetrievePwdService();
									String pwdTp = "00";//登录密码
									try {
										// If MD5 is unavailable, the exception is only printed and
										// pwd stays null, which selects the encryption-failure
										// branch below.
										pwd = Md5Util.encrypt(et_setpwd.getText().toString());//MD5加密
									} catch (NoSuchAlgorithmException e) {
										e.printStackTrace();
									}
									if( pwd != null){
										try {
											// The password type is "00" and the mobile number
											// comes from BusinessData.
											String result = service.retrievepwd(Tlb_RestarPassWordSecondActivity.this, Constans.APP_SERVER_URL1, BusinessData.getInstance().getMoblNo(), pwd, 
													pwdTp, secAns , msgVrfyCode);
											// A null result is reported to the user as a network
											// timeout.
											if (result != null) {
												JSONObject res = new JSONObject(result);
												// Success needs both respCode "00000" and a reqSsn
												// equal to Constans.reqSsn. Any other combination
												// shows the server's respMsg.
												if (res.getString("respCode").equals("00000") && res.getString("reqSsn").equals(Constans.reqSsn)) {//成功
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															bgYinying.setVisibility(View.VISIBLE);
															registerSuccessful.setVisibility(View.VISIBLE);
															// The overlay stays visible for 2500 ms before login
															// opens and this screen finishes.
															handler.postDelayed(new Runnable() {
																@Override
																public void run() {
																	Intent in = new Intent();
																	in.setClass(Tlb_RestarPassWordSecondActivity.this, Tlb_LoginActivity.class);
																	startActivity(in);
																	finish();
																}
															}, 2500);
														}
													});
												}else {//保存失败
													final String errMsg = res.getString("respMsg");
													runOnUiThread(new Runnable() {
														public void run() {
															submitbtn.setEnabled(true);
															Toast.makeText(getApplicationContext(), errMsg , Toast.LENGTH_SHORT).show();
														 }
													});
												}
											}else {//网络超时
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
									}else{//加密有误
										runOnUiThread(new Runnable() {
											public void run() {
												submitbtn.setEnabled(true);
												Toast.makeText(getApplicationContext(), "加密失败" , Toast.LENGTH_SHORT).show();
											 }
										});
									}
								}
							}, 0);
						}else {
							submitbtn.setEnabled(true);
							Toast.makeText(getApplicationContext(), "密码不能出现连序数字", Toast.LENGTH_LONG).show();
						}
					}else {
						submitbtn.setEnabled(true);
						Toast.makeText(getApplicationContext(), "密码不能出现相同字符", Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(getApplicationContext(), R.string.pwdloginequals, Toast.LENGTH_SHORT).show();
				}
			}
		}else if(v.getId() == R.id.setpwd_delete){
			et_setpwd.getText().clear();
		}else if(v.getId() == R.id.surepwd_delete){
			et_surepwd.getText().clear();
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
		// Each clear icon is shown only while its own field has text.
		if (et_setpwd.getText().toString().isEmpty()) {
			setpwdDelete.setVisibility(View.GONE);
		}else{
			setpwdDelete.setVisibility(View.VISIBLE);
		}
		if (et_surepwd.getText().toString().isEmpty()) {
			surepwdDelete.setVisibility(View.GONE);
		}else{
			surepwdDelete.setVisibility(View.VISIBLE);
		}
		// Submit is disabled with the inactive background while either field is empty.
		if(et_setpwd.getText().toString().isEmpty()||et_surepwd.getText().toString().isEmpty()){
			submitbtn.setEnabled(false);
			submitbtn.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}else{
			submitbtn.setEnabled(true);
			submitbtn.setBackgroundResource(R.drawable.tlb_circularframelogin);
			// The submit click listener is attached only here, the first time both fields hold
			// text.
			submitbtn.setOnClickListener(this);
		}
	}
	@Override
	public void onBackPressed() {
		// System back returns to the phone-verification screen, whereas the header back goes to a
		// screen chosen by the Constans flags.
		intent.setClass(Tlb_RestarPassWordSecondActivity.this, Tlb_RetrievepasswordActivity.class);
		startActivity(intent);
		finish();
	}
}
