/*
 * Handles a first-login phone check: the user asks for an SMS code, enters it, and the code is
 * verified on the server before the login request is sent. Network calls run on short-lived Timer
 * threads and post toasts and button changes back with runOnUiThread. The chain is a click on
 * next_Foot, then smsVerify, then accreditLogin, which saves the user's data and then either opens
 * the main screen or sends mhandler a message to show an update prompt. A 60-second TimeCount
 * blocks repeated code requests, and one TextWatcher keeps the next button and the clear icons in
 * step with both input fields.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.solrefen.dolog.ApplyProgressDialog;
import com.solrefen.invoke.BusinessData;
import com.solrefen.service.LoginService;
import com.solrefen.service.PhoneService;
import com.solrefen.service.SMSVerifyService;
import com.solrefen.util.Constans;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click listener for every button and icon, and the text watcher for both
 * input fields.
 */
public class FirstlandingActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher {

	/**
	 * This one Intent is reused both by the direct path into the main screen and by handler
	 * message 0.
	 */
	private Intent intent = new Intent();
	private RelativeLayout accountBack;
	private TextView topbar_title_tv;
	private EditText Updatephone_new, updatephone_yanzhengma;
	private Button nextFoot, btn_yanzhengma;
	private ImageView updatephoneimg, updateyzmimg;
	private TimeCount daojitime;// 获得验证码倒计时器
	private boolean nextEnabled = false;// 保存按钮的状态改变量
	private String phoneNum = "";// 手机号码
	/**
	 * The SolreFen preferences file that a successful login writes moblNo and qrCode into and
	 * removes authStat from.
	 */
	private SharedPreferences enter;
	// 记录登录后上送加密的密码;
	private String passwordmd5 = "";
	/**
	 * The login phone taken from the launching intent; verification and login both use it, never
	 * the editable phone field.
	 */
	private String passwordphone = "";
	/**
	 * certType and certNo come from the intent and go to the login call unchanged.
	 */
	private String certType = "";
	private String certNo = "";
	private ApplyProgressDialog applyProgressDialog;
	/**
	 * Set true by the forced-update prompt and false by the voluntary one; message 0 opens the
	 * main screen only while it is false.
	 */
	private boolean hintt =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstlanding);
		// enter must be ready before accreditLogin runs, because a successful login writes to it.
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_frist_phone);
		Updatephone_new = (EditText) findViewById(R.id.Updatephone_new);
		updatephone_yanzhengma = (EditText) findViewById(R.id.updatephone_yanzhengma);
		nextFoot = (Button) findViewById(R.id.next_Foot);
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
		updatephoneimg = (ImageView) findViewById(R.id.update_Delete_new);
		updateyzmimg = (ImageView) findViewById(R.id.update_yzm_img);
		// Runs for 60 s and ticks once a second; started on each click of the code button.
		daojitime = new TimeCount(60000, 1000);
		nextFoot.setOnClickListener(this);
		btn_yanzhengma.setOnClickListener(this);
		accountBack.setOnClickListener(this);
		Updatephone_new.addTextChangedListener(this);
		updatephoneimg.setOnClickListener(this);
		updateyzmimg.setOnClickListener(this);
		updatephone_yanzhengma.addTextChangedListener(this);
		// Any of these extras can be null if the caller did not put them; a null password is
		// caught later in accreditLogin.
		passwordmd5 = getIntent().getStringExtra("Firstlandingpassword");// // 获取ＭＤ５加密后密码（不包括用户编号）;
		passwordphone = getIntent().getStringExtra("Firstlandingphone");// // 获取登录手机号码;
		certNo = getIntent().getStringExtra("certNo"); // 证件号;
		certType = getIntent().getStringExtra("certType"); // 证件类型;
		Updatephone_new.setText(passwordphone);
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
		// Both fields are checked whichever one changed, because this watcher is shared.
		// nextEnabled makes the button update only on a state change, not on every keystroke.
		if (Updatephone_new.getText().toString().length() > 0 && updatephone_yanzhengma.getText().toString().length() > 0 && nextEnabled == false) {
			nextEnabled = true;
			nextFoot.setEnabled(true);
			nextFoot.setBackgroundResource(R.drawable.tlb_circularframelogin);
		} else if ((Updatephone_new.getText().toString().length() == 0 || updatephone_yanzhengma.getText().toString().length() == 0) && nextEnabled == true) {
			nextEnabled = false;
			nextFoot.setEnabled(false);
			nextFoot.setBackgroundResource(R.drawable.tlb_btn_sumibit);
			}
		// Each clear icon is visible only while its own field has text, so there is nothing to
		// clear on an empty field.
		if (Updatephone_new.getText().toString().length() > 0) {
			updatephoneimg.setVisibility(View.VISIBLE);
			} else {
			updatephoneimg.setVisibility(View.INVISIBLE);
		}
		if (updatephone_yanzhengma.getText().toString().length() > 0) {
			updateyzmimg.setVisibility(View.VISIBLE);
			} else {
			updateyzmimg.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// Back closes this screen with an exit animation.
		if (v.getId() == R.id.head_Back) {
			finish();
			overridePendingTransition(0, R.anim.activityright);
		} else if (v.getId() == R.id.btn_yanzhengma) {
			// 点获取验证码，开始计时;
			daojitime.start();
			// 获取验证码;
			if (!Updatephone_new.getText().toString().isEmpty()) {
				// The request runs on a Timer thread with zero delay so the network call does not
				// block the UI thread; toasts are posted back through runOnUiThread.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						// phoneNum is captured only when a code is requested. The later
						// verification checks the login phone, so only a code sent to that
						// number lets the login go on.
						phoneNum = Updatephone_new.getText().toString();
						String oprFlag = "08";// 区分业务类型：取验证码；
						try {
							PhoneService phoneService = new PhoneService();
							
							final String result = phoneService
									.phone(FirstlandingActivity.this,
											Constans.APP_SERVER_URL1,
											phoneNum, oprFlag);
							// A null result is reported as a network timeout, and a respCode other
							// than 00000 shows the server's respMsg. Success shows nothing,
							// because the countdown already gives the feedback.
							if (result != null) {
								final JSONObject res = new JSONObject(result);
								if (!"00000".equals(res
										.getString("respCode"))) {
									final String errMsg = res
											.getString("respMsg");
									FirstlandingActivity.this.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), errMsg,
													Toast.LENGTH_SHORT).show();
										}
									});
								}
							} else {
								FirstlandingActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "网络超时...",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (Exception e) {
							// JSON or service exceptions are only printed, so the user sees no
							// message for them.
							e.printStackTrace();
						}
					}
				}, 0);
			} else {
				Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT)
						.show();
			}

		} else if (v.getId() == R.id.next_Foot) {
			// 校验验证码，通过后登录;
			if (!Updatephone_new.getText().toString().isEmpty()) {
				// 禁止点击
				nextFoot.setEnabled(false);
				// 接着，去连接我们的服务器
				new Timer().schedule(new TimerTask() {
					public void run() {
						// The code field is read on the timer thread when the request starts.
						final String yanzhengma = updatephone_yanzhengma
								.getText().toString();
						try {
							SMSVerifyService smsVerifyService = new SMSVerifyService();
							// The code is checked against passwordphone with the same flag used to
							// request it.
							final String result = smsVerifyService.smsVerify(
									FirstlandingActivity.this,
									Constans.APP_SERVER_URL1, passwordphone,
									yanzhengma, "08");
							// Only respCode 00000 goes on to accreditLogin, which runs on the UI
							// thread and then starts its own Timer thread for the login call.
							if (result != null) {
								final JSONObject res = new JSONObject(result);
								if (res.getString("respCode").equals(
										"00000")) {
									FirstlandingActivity.this
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													accreditLogin();
												}

											});
								} else {
									FirstlandingActivity.this
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													// On a rejected code the button is enabled again so
													// the user can retry.
													nextFoot.setEnabled(true);
													try {
														Toast.makeText(
																getApplicationContext(),
																res.getString("respMsg"),
																Toast.LENGTH_SHORT)
																.show();
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
								}
							} else {
								FirstlandingActivity.this
										.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												nextFoot.setEnabled(true);
												Toast.makeText(
														getApplicationContext(),
														"网络超时...",
														Toast.LENGTH_SHORT)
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
				Toast.makeText(getApplicationContext(), "手机号码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.update_Delete_new) {
			Updatephone_new.setText("");
		} else if (v.getId() == R.id.update_yzm_img) {
			updatephone_yanzhengma.setText("");
		}
	}

	/**
	 * Sends the login with the stored MD5 password. On success it saves the user data and picks
	 * the next step from the server's latestAppVer.
	 */
	private void accreditLogin() {
		new Timer().schedule(new TimerTask() {
			private String oprFlag;
			@Override
			public void run() {
						LoginService loginService = new LoginService();
						// oprFlag is always 1 here, so the check below depends only on passwordmd5
						// being null.
						oprFlag = "1";
						try {
							if (passwordmd5 == null && oprFlag.equals("1")) {
								FirstlandingActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										nextFoot.setEnabled(true);
										Toast.makeText(getApplicationContext(), "加密未成功",
												Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								// The stored ChannelId value is sent with the login request.
								String baidu = StoreUtil.get(FirstlandingActivity.this, "ChannelId");
								final String result = loginService.login(
										FirstlandingActivity.this,
										Constans.APP_SERVER_URL1,
										passwordphone, passwordmd5,
										certType, certNo, oprFlag,baidu);
								if (result != null) {
									final JSONObject res = new JSONObject(result);
									// Login counts as successful only when respCode is 00000 and
									// busCode is 610088; any other pair shows respMsg.
									if (res.getString("respCode").equals(
											"00000")
											&& res.getString("busCode").equals(
													"610088")) {
										// Clears the two static Constans flags once login
										// succeeds.
										Constans.Usersm = false;
										Constans.dologis = false;
										String userId = res.getString("userId");
										// For example, a qRcode of abc and a userId of 1001 are
										// stored as "abc,1001".
										String qrCode = res.getString("qRcode") + "," + userId;
										String userRole = ToolsUtil.getJsonString(res, "usrRole");
										BusinessData.getInstance()
												.setMoblNo(passwordphone);
										StoreUtil.save(FirstlandingActivity.this, "userId", userId);
										StoreUtil.save(FirstlandingActivity.this,"userRole", userRole);
										// Each key is committed on its own edit, so every write is
										// already on disk before the next starts.
										enter.edit().putString("moblNo", passwordphone).commit();
										enter.edit().putString("qrCode", qrCode).commit();
										enter.edit().remove("authStat").commit();
										// 登录成功后传入本地版本号与服务器相比较;
										Integer latestAppVer = Integer.valueOf(res.getString("latestAppVer").replace(".", ""));
										// 本地版本号;
										Integer appVersion = Integer.valueOf("215");
										// 如果大于零,则是有新版本需要更新;
										if ((latestAppVer - appVersion) > 0 && (latestAppVer - appVersion) >= 1 && (latestAppVer - appVersion) <= 3) {
											// 自愿更新;
											mhandler.sendEmptyMessage(3);
										} else if ((latestAppVer - appVersion) > 0 && (latestAppVer - appVersion) > 3) {
											// 强制更新;
											mhandler.sendEmptyMessage(2);
										} else if ((latestAppVer - appVersion) <= 0) {
											// 直接进入应用;
											intent.setClass(FirstlandingActivity.this, Tlb_MainActivity.class);
											// The lines above remove the dots from latestAppVer
											// and subtract 215. For example, 2.1.8 gives 218 − 215
											// = 3 and a voluntary prompt (message 3). 2.2.0 gives
											// 5 and a forced prompt (message 2). 2.1.5 gives 0 and
											// comes straight here into the main screen.
											if (Constans.bus != null && !Constans.bus.equals("")) {
												intent.putExtra("bus","bus");
											}
											startActivity(intent);
											finish();
											overridePendingTransition(R.anim.activityleft,R.anim.activityright);
										}
										// The button is enabled again whichever version branch
										// ran.
										FirstlandingActivity.this.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												nextFoot.setEnabled(true);
											}
										});
									} else {
										// 登录失败提示;
										FirstlandingActivity.this
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														nextFoot.setEnabled(true);
														try {
															Toast.makeText(
																	getApplicationContext(),
																	res.getString("respMsg"),
																	Toast.LENGTH_SHORT)
																	.show();
														} catch (JSONException e) {
															e.printStackTrace();
															Toast.makeText(
																	getApplicationContext(),
																	"网络超时...",
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}
												});
									}
								} else {
									// 网络超时;
									FirstlandingActivity.this
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													nextFoot.setEnabled(true);
													Toast.makeText(
															getApplicationContext(),
															"网络超时...",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
		}, 0);
	}
	/***
	 * 获取验证码的倒计时器;
	 * */
	class TimeCount extends CountDownTimer {
		/**
		 * Wraps CountDownTimer so the callbacks can change btn_yanzhengma in the outer activity.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发;
			// When the countdown ends, the button can be clicked again and shows the retry text in
			// the accent colour.
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			btn_yanzhengma.setTextColor(0xFFFAC446);
			btn_yanzhengma.setText("重新验证");
			btn_yanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示;
			// Shows the whole seconds left: 42500 ms remaining shows "42秒". Clicks stay blocked
			// for the whole countdown.
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			btn_yanzhengma.setTextColor(0xff666666);
			btn_yanzhengma.setClickable(false);
			btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	/**
	 * Messages 2 and 3 come from accreditLogin. mhandler is also given to ApplyProgressDialog, and
	 * messages 0 and 1 are not sent anywhere in this file.
	 */
	Handler mhandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			/**
			 * msg.what==0,进入主页面   msg.what==1,跳转到应用商店中的泰隆宝详情页面 //
			 * msg.what==2,强制更新提示   msg.what==3,自愿更新提示
			 */

			if (msg.what == 1) {
				// Opens the store detail page through an ACTION_VIEW intent and then closes the
				// prompt.
				Intent intent = new Intent();
				intent.setData(Uri
						.parse("http://zhushou.360.cn/detail/index/soft_id/3248838"));
				intent.setAction("android.intent.action.VIEW");
				startActivity(intent);
				// applyProgressDialog is set only by showUpdateDialog, so messages 0 and 1 assume one
				// of the update prompts has been shown.
				applyProgressDialog.dismiss();
			} else if (msg.what == 0 && hintt==false) {
				// Reached only after a voluntary prompt, because the forced prompt sets hintt to
				// true. It passes the bus extra the same way as the direct path.
				intent.setClass(FirstlandingActivity.this,
						Tlb_MainActivity.class);
				if (Constans.bus != null && !Constans.bus.equals("")) {
					intent.putExtra("bus", "bus");
				}
				startActivity(intent);
				overridePendingTransition(0, R.anim.activityright);
				finish();
				applyProgressDialog.dismiss();
			} else if (msg.what == 2) {
				// Marks the update as forced, so a later message 0 does not open the main screen.
				hintt=true;
				// 强制更新
				String hint = "您的泰隆宝应用版本过低，请前往应用商店进行更新。";
				showUpdateDialog(hint, "前往更新", "取消");
			}else if(msg.what == 3){
				hintt=false;
				// 自愿更新
				String hint = "您的泰隆宝应用版本较低，请前往应用商店进行更新。";
				showUpdateDialog(hint, "前往更新", "暂不更新");
			}
		}

	};
	/**
	 * Each call builds a new dialog and replaces the field, so dismiss in the handler applies to
	 * the most recent prompt.
	 */
	public void showUpdateDialog(String hint,String buttonRight,String buttonLeft) {
		applyProgressDialog = new ApplyProgressDialog(FirstlandingActivity.this,
				mhandler, hint,buttonRight,buttonLeft);
		applyProgressDialog.show();
	}
}
