/*
 * Lets a user change the login password: three fields (old, new, confirm) are checked locally,
 * then the old and new values are passed through Md5Util.encrypt and sent to ExchangePwdService on
 * a background Timer thread. One TextWatcher serves all three fields and recomputes every clear
 * icon and the confirm button's state after each edit. The confirm button is disabled on each
 * submit and re-enabled on every failure path, so a second request can't start while one is
 * pending. On success an overlay is shown and the activity finishes 2.5 s later; the header back
 * button and the back key both return to Tlb_AccountPwdManageActivity.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.solrefen.service.ExchangePwdService;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.Md5Util;
import com.solrefen.util.StoreUtil;

import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_ExchangeLoginPwdActivity extends SolreFenActivity implements
		View.OnClickListener, TextWatcher{

	private ImageView oldPwd_Del, newPwd_Del,surePwd_Del;
	private TextView topbar_title_tv;
	private RelativeLayout headBack, exchangeSuccessful;
	private EditText oldPwd, newPwd, surePwd;
	private View bgYinying;
	/**
	 * Reused for both back navigations; only its target class is set before each launch.
	 */
	private Intent intent=new Intent();
	private Button exchangeSure;
	/**
	 * Created during construction on the main thread, so the delayed finish posted through it runs
	 * on the main looper.
	 */
	private Handler handler=new Handler();
	/**
	 * Sent unchanged as the last argument of exchangepwd.
	 */
	private String pwdTp="00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_exchange_login_pwd);
		ExitApplication.getInstance().addActivity(this);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_exchange_login_pwd);
		oldPwd = (EditText) findViewById(R.id.old_LoginPwd);
		newPwd = (EditText) findViewById(R.id.new_LoginPwd);
		surePwd = (EditText) findViewById(R.id.sure_NewPwd);
		oldPwd_Del = (ImageView)findViewById(R.id.oldpwd_delete);
		newPwd_Del = (ImageView)findViewById(R.id.newpwd_delete);
		surePwd_Del = (ImageView)findViewById(R.id.surepwd_delete);
		exchangeSure = (Button) findViewById(R.id.bt_Sure);
		bgYinying=findViewById(R.id.bg_yinying);
		exchangeSuccessful= (RelativeLayout)findViewById(R.id.exchang_Successful);
		headBack.setOnClickListener(this);
		exchangeSure.setOnClickListener(this);
		// All three fields share this activity as their watcher, and afterTextChanged does not
		// look at which one changed.
		oldPwd.addTextChangedListener(this);
		newPwd.addTextChangedListener(this);
		surePwd.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		// The clear icons get this listener only once afterTextChanged has shown them.
		if(v.getId()==R.id.oldpwd_delete){
			oldPwd.getText().clear();
		}else if(v.getId()==R.id.newpwd_delete){
			newPwd.getText().clear();
		}else if(v.getId()==R.id.surepwd_delete) {
			surePwd.getText().clear();
		}else if(v.getId()==R.id.head_Back){
			intent.setClass(this, Tlb_AccountPwdManageActivity.class);
			startActivity(intent);
			finish();
		}else if(v.getId()==R.id.bt_Sure){
			// Disabled before validation; every rejecting branch below re-enables it, while the
			// success path leaves it off until the activity finishes.
			exchangeSure.setEnabled(false);
			// The checks run in a fixed order and the first failure wins: with old "123456", new
			// "abc12" and confirm "abc12", this check stops it because the new password has 5
			// characters, before the match check is reached.
			if((oldPwd.getText().toString().length()>=6)&& (newPwd.getText().toString().length()>=6) && (surePwd.getText().toString().length()>=6)){
				if(newPwd.getText().toString().equals(surePwd.getText().toString())){
					// AndroidUtil.isSame with 3 and AndroidUtil.isNumbersx with 4 are applied only
					// to the new password; a true result from either rejects it with its own
					// toast.
					if(!AndroidUtil.isSame(newPwd.getText().toString(), 3)) {
						if(!AndroidUtil.isNumbersx(newPwd.getText().toString(), 4)){
							// A fresh Timer runs the request with zero delay on its own thread,
							// keeping the network call off the UI thread.
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
			
								private String jiupwd=null;
								private String xinpwd=null;
								@Override
								public void run() {
			
									ExchangePwdService service = new ExchangePwdService();
									String userId=StoreUtil.get(Tlb_ExchangeLoginPwdActivity.this, "userId");
									Log.i("tag", "userId================>"+userId);
			
									try {
										// A NoSuchAlgorithmException leaves one or both values
										// null, which skips the service call and goes to the
										// failure toast at the end.
										jiupwd=Md5Util.encrypt(oldPwd.getText().toString());
										xinpwd=Md5Util.encrypt(newPwd.getText().toString());
									} catch (NoSuchAlgorithmException e) {
										e.printStackTrace();
									}
			
									if(jiupwd!=null && xinpwd!=null) {
										try {
											// A null result is treated as a timeout; any
											// exception, including a reply without a respCode key,
											// lands in the catch below and shows the same timeout
											// toast.
											final String result = service
													.exchangepwd(Tlb_ExchangeLoginPwdActivity.this,
															Constans.APP_SERVER_URL1,
															userId,jiupwd,xinpwd,pwdTp);
											Log.i("tag", "result============>"+result);
											if (result != null) {
												final JSONObject res = new JSONObject(result);
												// Only respCode "00000" counts as success; any other
												// code shows the server's respMsg.
												if(res.getString("respCode").equals("00000")){
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															// Success shows the shade and the success panel,
															// then finishes after 2500 ms; the button stays
															// disabled in the meantime.
															bgYinying.setVisibility(View.VISIBLE);
															exchangeSuccessful.setVisibility(View.VISIBLE);
															handler.postDelayed(new Runnable() {
																@Override
																public void run() {
																	finish();
																}
															},2500);
														}
													});
												}else {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															exchangeSure.setEnabled(true);
															try {
																// respMsg is read here on the UI thread; if the key
																// is missing no toast appears, but the button has
																// already been re-enabled.
																Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_LONG).show();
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
														exchangeSure.setEnabled(true);
														Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
													}
												});
											}
										} catch (Exception e) {
											e.printStackTrace();
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													exchangeSure.setEnabled(true);
													Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
												}
											});
										}
									}else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												exchangeSure.setEnabled(true);
												Toast.makeText(getApplicationContext(), "加密未成功", Toast.LENGTH_LONG).show();
											}
										});
									}
								}
							}, 0);
						}else {
							exchangeSure.setEnabled(true);
							Toast.makeText(getApplicationContext(), "新密码不能出现连序数字", Toast.LENGTH_LONG).show();
						}

					}else {
						exchangeSure.setEnabled(true);
						Toast.makeText(getApplicationContext(), "新密码不能出现相同字符", Toast.LENGTH_LONG).show();
					}
			
				}else  {
					exchangeSure.setEnabled(true);
					Toast.makeText(getApplicationContext(), R.string.pwdloginequals, Toast.LENGTH_LONG).show();
				}
			}else {
				exchangeSure.setEnabled(true);
				Toast.makeText(getApplicationContext(), "请输入6位以上登录密码", Toast.LENGTH_LONG).show();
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

	@Override
	public void afterTextChanged(Editable s) {
			// Each field's clear icon is shown only while that field has text, and its click
			// listener is attached again on each edit.
			if(oldPwd.getText().toString().isEmpty()){
				oldPwd_Del.setVisibility(View.GONE);
			}else {
				oldPwd_Del.setVisibility(View.VISIBLE);
				oldPwd_Del.setOnClickListener(this);
			}
		if(newPwd.getText().toString().isEmpty()){
			newPwd_Del.setVisibility(View.GONE);
		}else {
			newPwd_Del.setVisibility(View.VISIBLE);
			newPwd_Del.setOnClickListener(this);
		}
		if(surePwd.getText().toString().isEmpty()){
			surePwd_Del.setVisibility(View.GONE);
		}else {
			surePwd_Del.setVisibility(View.VISIBLE);
			surePwd_Del.setOnClickListener(this);
		}
		// The button is enabled only when all three fields have text; the else-if is just the
		// negation, so one of the two branches always runs, e.g. clearing the confirm field
		// disables it and switches to the tlb_btn_sumibit background.
		if((!oldPwd.getText().toString().isEmpty()) && (!newPwd.getText().toString().isEmpty()) && (!surePwd.getText().toString().isEmpty())){
			exchangeSure.setEnabled(true);
			exchangeSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
			exchangeSure.setOnClickListener(this);
		}else if(oldPwd.getText().toString().isEmpty() || newPwd.getText().toString().isEmpty() || surePwd.getText().toString().isEmpty()){
			exchangeSure.setEnabled(false);
			exchangeSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the back key reopens the account password screen and
		// finishes this one, matching the header back button.
		intent.setClass(this,Tlb_AccountPwdManageActivity.class);
		startActivity(intent);
		finish();
	}
}
