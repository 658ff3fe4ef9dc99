/*
 * Third step of the forgot-payment-password flow: it collects a new six-character password twice,
 * checks it locally and sends its MD5 hash to the server. onCreate reads secQa and Codes from the
 * launching Intent. They go unchanged, with the mobile number from BusinessData, into
 * RetrievePwdService.retrievepwd. afterTextChanged keeps the clear icons and the confirm button in
 * step with the two fields. onClick runs the checks, does the request on a Timer thread and
 * returns to the UI thread through runOnUiThread to show the outcome. Back navigation, by header
 * or by key, reopens the second step rather than just popping this screen.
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

public class Tlb_ExchangeForgotPayPwdThirdActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher{

	// 头部返回
	private RelativeLayout headBack;
	// 头部标题
	private TextView topbar_title_tv;
	// 新支付密码
	private EditText newPwd;
	// 确认新支付密码
	private EditText surePwd;
	// 清除新支付密码
	private ImageView newPwd_Del;
	// 清除确认新支付密码
	private ImageView surePwd_Del;
	// 确认修改
	private Button exchangeSure;
	// 交换成功
	private RelativeLayout exchangeSuccessful;
	// 阴影背景
	private View bgYinying;
	/**
	 * Shared by both back routes; only its target class is set before each launch.
	 */
	private Intent intent = new Intent();
	/**
	 * Created on the UI thread, so the delayed close posted through it after success also runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * moblNo is filled in on the worker thread at submit time, while Codes and secQa come from the
	 * launching Intent. All three are passed as they are to the request.
	 */
	private String moblNo,Codes,secQa;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.activity_tlb_exchange_forgot_pay_pwd_third);
		// 把当前Activity添加到列表中
		ExitApplication.getInstance().addActivity(this);
		Intent it=getIntent();
		// A missing secQa extra becomes an empty string, so the request never receives null for
		// it; Codes gets no such default.
		if (it.getStringExtra("secQa")==null) {
			secQa="";
		}else{
			secQa=it.getStringExtra("secQa");
		}
		Codes=it.getStringExtra("Codes");
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_exchange_forgot_pwd_t);
		newPwd = (EditText) findViewById(R.id.new_PayPwd);
		surePwd = (EditText) findViewById(R.id.sure_NewPwd);
		newPwd_Del = (ImageView) findViewById(R.id.newpwd_delete);
		surePwd_Del = (ImageView) findViewById(R.id.surepwd_delete);
		exchangeSure = (Button) findViewById(R.id.bt_Sure);
		bgYinying = findViewById(R.id.bg_yinying);
		exchangeSuccessful = (RelativeLayout) findViewById(R.id.exchang_Successful);
		headBack.setOnClickListener(this);
		exchangeSure.setOnClickListener(this);
		// Both fields share one watcher, so an edit to either one re-evaluates the icons and the
		// button for both.
		newPwd.addTextChangedListener(this);
		surePwd.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the header, the confirm button and both clear icons, told apart by
		// view id.
		if (v.getId()==R.id.newpwd_delete) {
			// 清除新交易密码
			newPwd.getText().clear();
		}else{
			if (v.getId()==R.id.surepwd_delete) {
				// 清除确认新交易密码
				surePwd.getText().clear();
			}else{
				if (v.getId()==R.id.head_Back) {
					// 返回忘记密码第二步
					intent.setClass(Tlb_ExchangeForgotPayPwdThirdActivity.this, Tlb_ExchangeForgotPayPwdSecondActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(0, R.anim.activityright);
				}else{
					if (v.getId()==R.id.bt_Sure) {
						// 点击确认修改
						exchangeSure.setEnabled(false);
						// The checks run in this order: length, equality, isSame, isNumbersx. The
						// first one that fails shows its own message. Example: "123456" and
						// "123457" pass the length check but fail the equality check.
						if(newPwd.getText().toString().length()==6 && surePwd.getText().toString().length()==6){
							if (newPwd.getText().toString().equals(surePwd.getText().toString())) {
								if (!AndroidUtil.isSame(newPwd.getText().toString(), 3)) {
									if(!AndroidUtil.isNumbersx(newPwd.getText().toString(), 4)){
										
										// 调用忘记交易密码接口
										Timer timer = new Timer();
										TimerTask task = new TimerTask() {

											private String pwd = null;
											@Override
											public void run() {

												RetrievePwdService service = new RetrievePwdService();
												// Read from BusinessData on the worker thread at
												// submit time, not in onCreate.
												moblNo=BusinessData.getInstance().getMoblNo();
												String pwdTp = "01";
												try {
													// Only the hash is sent. If MD5 is unavailable, pwd
													// stays null and the encryption-failure branch below
													// runs.
													pwd = Md5Util.encrypt(newPwd.getText().toString());
												} catch (NoSuchAlgorithmException e1) {
													e1.printStackTrace();
												}
												if (pwd != null) {
													try {
														String result = 
																service.retrievepwd(Tlb_ExchangeForgotPayPwdThirdActivity.this, Constans.APP_SERVER_URL1, moblNo, pwd, pwdTp,secQa,Codes);
														if (result!=null) {
															JSONObject res = new JSONObject(result);
															// Success needs respCode equal to "00000" and reqSsn
															// equal to Constans.reqSsn. Any other pair goes to
															// the failure branch with the server's respMsg.
															if (res.getString("respCode").equals("00000") && res.getString("reqSsn").equals(Constans.reqSsn)) {
																
																runOnUiThread(new Runnable(){
																	@Override
																	public void run() {
																		//忘记交易密码成功
																		// 显示阴影背景
																		bgYinying.setVisibility(View.VISIBLE);
																		// 显示密码修改成功
																		exchangeSuccessful.setVisibility(View.VISIBLE);
																		// 显示2.5秒提示，自动关闭
																		handler.postDelayed(new Runnable() {
																			@Override
																			public void run() {
																				// 关闭当前Activity，返回上一层
																				finish();
																				overridePendingTransition(0, R.anim.activityright);
																			}
																		}, 2500);
																	}
																});
															}else{
																//忘记交易密码失败
																final String errMsg = res.getString("respMsg");
																runOnUiThread(new Runnable(){
																	@Override
																	public void run() {
																		exchangeSure.setEnabled(true);
																		Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
																	}
																});
															}
														}else{
															//忘记交易密码返回空数据
															runOnUiThread(new Runnable(){
																@Override
																public void run() {
																	exchangeSure.setEnabled(true);
																	Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
																}
															});
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}else{
													//忘记交易密码加密失败
													runOnUiThread(new Runnable(){
														@Override
														public void run() {
															exchangeSure.setEnabled(true);
															Toast.makeText(getApplicationContext(), "加密失败", Toast.LENGTH_LONG).show();
														}
													});
												}
											}
										};
										timer.schedule(task, 0);
										
									}else{
										exchangeSure.setEnabled(true);
										Toast.makeText(getApplicationContext(), "新密码不能出现连序数字", Toast.LENGTH_LONG).show();
									}
								}else{
									exchangeSure.setEnabled(true);
									Toast.makeText(getApplicationContext(), "新密码不能出现相同字符", Toast.LENGTH_LONG).show();
								}
							}else{
								exchangeSure.setEnabled(true);
								Toast.makeText(getApplicationContext(), R.string.pwdpayequals, Toast.LENGTH_LONG).show();
							}
						}else{
							exchangeSure.setEnabled(true);
							Toast.makeText(getApplicationContext(), "请输入6位数字支付密码", Toast.LENGTH_LONG).show();
						}
						
					}
				}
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
		// State is recomputed from both fields' current text, whichever Editable triggered the
		// call.
		String newTrpwd = newPwd.getText().toString();
		// 如果新交易密码不为空，添加图标为显示删除按钮
		if (newTrpwd.isEmpty()) {
			newPwd_Del.setVisibility(View.GONE);
		} else {
			newPwd_Del.setVisibility(View.VISIBLE);
			// The clear icon gets its click listener each time it becomes visible, which routes it
			// into onClick.
			newPwd_Del.setOnClickListener(this);
		}
		String sureTrpwd = surePwd.getText().toString();
		// 如果确认新交易密码不为空，添加图标为显示删除按钮
		if (sureTrpwd.isEmpty()) {
			surePwd_Del.setVisibility(View.GONE);
		} else {
			surePwd_Del.setVisibility(View.VISIBLE);
			surePwd_Del.setOnClickListener(this);
		}
		// 如果新交易密码和确认新交易密码都不为空，确认修改可点击
		if (!newPwd.getText().toString().isEmpty() && !surePwd.getText().toString().isEmpty()) {
			exchangeSure.setEnabled(true);
			exchangeSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
			exchangeSure.setOnClickListener(this);
		} else if (newPwd.getText().toString().isEmpty() || surePwd.getText().toString().isEmpty()) {
			// 新交易密码或确认新交易密码某一项为空，确认修改不可点击
			exchangeSure.setEnabled(false);
			exchangeSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}
	}
	
	//攔截返回鍵
	@Override
	public void onBackPressed() {
		// Same route as the header back button: start the second step explicitly and finish,
		// without calling super.onBackPressed.
		intent.setClass(Tlb_ExchangeForgotPayPwdThirdActivity.this, Tlb_ExchangeForgotPayPwdSecondActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
	}
	
}
