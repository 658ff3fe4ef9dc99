/*
 * Changes the payment password for a user who knows the current one. It takes the old password and
 * the new one twice, checks them locally and sends MD5 hashes of old and new through
 * ExchangePwdService.exchangepwd. The userId is read from StoreUtil on the worker thread at submit
 * time. afterTextChanged keeps three clear icons and the confirm button in step with the fields.
 * onClick validates, runs the request on a Timer thread and returns to the UI thread through
 * runOnUiThread. Back navigation opens Tlb_AccountPwdManageActivity.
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

/**
 * 修改交易密码
 * 
 * @ClassName: Tlb_ExchangeKnownPayPwdActivity
 * 
 */
public class Tlb_ExchangeKnownPayPwdActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher{

	// 头部返回
	private RelativeLayout headBack;
	// 头部标题
	private TextView topbar_title_tv;
	// 原始支付密码
	private EditText oldPwd;
	// 新支付密码
	private EditText newPwd;
	// 确认新支付密码
	private EditText surePwd;
	// 清除原始支付密码
	private ImageView oldPwd_Del;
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
	 * Created on the UI thread, so the delayed close posted after success runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Assigned on the worker thread from StoreUtil each time a request runs, then passed to
	 * exchangepwd.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.activity_tlb_exchange_known_pay_pwd);
		// 把当前Activity添加到列表中
		ExitApplication.getInstance().addActivity(this);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_exchange_forgot_pwd);
		oldPwd = (EditText) findViewById(R.id.old_PayPwd);
		newPwd = (EditText) findViewById(R.id.new_PayPwd);
		surePwd = (EditText) findViewById(R.id.sure_NewPwd);
		oldPwd_Del = (ImageView) findViewById(R.id.oldpwd_delete);
		newPwd_Del = (ImageView) findViewById(R.id.newpwd_delete);
		surePwd_Del = (ImageView) findViewById(R.id.surepwd_delete);
		exchangeSure = (Button) findViewById(R.id.bt_Sure);
		bgYinying = findViewById(R.id.bg_yinying);
		exchangeSuccessful = (RelativeLayout) findViewById(R.id.exchang_Successful);
		headBack.setOnClickListener(this);
		exchangeSure.setOnClickListener(this);
		// All three fields share this watcher, so any edit re-evaluates every clear icon and the
		// button.
		oldPwd.addTextChangedListener(this);
		newPwd.addTextChangedListener(this);
		surePwd.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the header, the confirm button and all three clear icons, told apart
		// by view id.
		if (v.getId()==R.id.oldpwd_delete) {
			// 清除原始交易密码
			oldPwd.getText().clear();
		}else{
			if (v.getId()==R.id.newpwd_delete) {
				// 清除新交易密码
				newPwd.getText().clear();
			}else{
				if (v.getId()==R.id.surepwd_delete) {
					// 清除确认新交易密码
					surePwd.getText().clear();
				}else{
					if (v.getId()==R.id.head_Back) {
						// 返回至账户密码管理页面
						intent.setClass(Tlb_ExchangeKnownPayPwdActivity.this, Tlb_AccountPwdManageActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(0, R.anim.activityright);
					}else{
						if (v.getId()==R.id.bt_Sure) {
							// 点击确认修改
							exchangeSure.setEnabled(false);
							// All three fields must be exactly 6 characters. The equality, isSame
							// and isNumbersx checks below look only at the new password; the old
							// one is checked for length alone. The first check that fails shows
							// its own message.
							if(oldPwd.getText().toString().length()==6 && newPwd.getText().toString().length()==6 && surePwd.getText().toString().length()==6){
								if (newPwd.getText().toString().equals(surePwd.getText().toString())) {
									if (!AndroidUtil.isSame(newPwd.getText().toString(), 3)) {
										if(!AndroidUtil.isNumbersx(newPwd.getText().toString(), 4)){
											
											// 调用修改交易密码接口
											Timer timer = new Timer();
											TimerTask task = new TimerTask() {

												private String jiupwd = null;
												private String xinpwd = null;
												@Override
												public void run() {

													ExchangePwdService service = new ExchangePwdService();
													userId = StoreUtil.get(Tlb_ExchangeKnownPayPwdActivity.this, "userId");
													String pwdTp = "01";
													// Both hashes are computed in one try. If the first
													// throws, the second is never reached, and the null
													// check below sends the flow to the
													// encryption-failure branch.
													try {
														jiupwd = Md5Util.encrypt(oldPwd.getText().toString());
														xinpwd = Md5Util.encrypt(newPwd.getText().toString());
													} catch (NoSuchAlgorithmException e1) {
														e1.printStackTrace();
													}
													if (jiupwd != null && xinpwd != null) {
														try {
															String result = 
																	service.exchangepwd(Tlb_ExchangeKnownPayPwdActivity.this, Constans.APP_SERVER_URL1, userId, jiupwd, xinpwd, pwdTp);
															// The raw server response is written to the log at
															// info level under the tag "tag".
															Log.i("tag", "exres---------------->"+result);
															if (result!=null) {
																final JSONObject res = new JSONObject(result);
																// Only respCode is compared here, with no reqSsn
																// check. Any value other than "00000" shows the
																// server's respMsg.
																if (res.getString("respCode").equals("00000")) {
																	
																	runOnUiThread(new Runnable(){
																		@Override
																		public void run() {
																			//修改交易密码成功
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
																	//修改交易密码失败
																	runOnUiThread(new Runnable(){
																		// res is final so this UI runnable can read respMsg.
																		// A JSONException on that read is caught here, after
																		// the button has already been re-enabled.
																		@Override
																		public void run() {
																			exchangeSure.setEnabled(true);
																			try {
																				Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_LONG).show();
																			} catch (JSONException e) {
																				e.printStackTrace();
																			}
																		}
																	});
																}
															}else{
																//修改交易密码返回空数据
																runOnUiThread(new Runnable(){
																	@Override
																	public void run() {
																		exchangeSure.setEnabled(true);
																		Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
																	}
																});
															}
														} catch (Exception e) {
															e.printStackTrace();
															runOnUiThread(new Runnable(){
																@Override
																public void run() {
																	exchangeSure.setEnabled(true);
																	Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
																}
															});
														}
													}else{
														//修改交易密码加密失败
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
								Toast.makeText(getApplicationContext(), "请输入6位支付密码", Toast.LENGTH_LONG).show();
							}
							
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
		// State is recomputed from all three fields' current text, whichever Editable triggered
		// the call.
		String oldTrpwd = oldPwd.getText().toString();
		// 如果原始交易密码不为空，添加图标为显示删除按钮
		if (oldTrpwd.isEmpty()) {
			oldPwd_Del.setVisibility(View.GONE);
		} else {
			oldPwd_Del.setVisibility(View.VISIBLE);
			// The clear icon gets its click listener each time it becomes visible, routing it into
			// onClick.
			oldPwd_Del.setOnClickListener(this);
		}
		String newTrpwd = newPwd.getText().toString();
		// 如果新交易密码不为空，添加图标为显示删除按钮
		if (newTrpwd.isEmpty()) {
			newPwd_Del.setVisibility(View.GONE);
		} else {
			newPwd_Del.setVisibility(View.VISIBLE);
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
		// 如果原始交易密码、新交易密码和确认新交易密码都不为空，确认修改可点击
		if (!oldPwd.getText().toString().isEmpty() && !newPwd.getText().toString().isEmpty() && !surePwd.getText().toString().isEmpty()) {
			exchangeSure.setEnabled(true);
			exchangeSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
			exchangeSure.setOnClickListener(this);
		} else if (oldPwd.getText().toString().isEmpty() || newPwd.getText().toString().isEmpty() || surePwd.getText().toString().isEmpty()) {
			// 原始交易密码、新交易密码或确认新交易密码某一项为空，确认修改不可点击
			exchangeSure.setEnabled(false);
			exchangeSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}
	}

	//攔截返回鍵
	@Override
	public void onBackPressed() {
		// 重写返回
		intent.setClass(Tlb_ExchangeKnownPayPwdActivity.this, Tlb_AccountPwdManageActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
		super.onBackPressed();
	}
	
}
