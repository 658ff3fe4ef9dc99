/*
 * Second step of account cancellation: the user confirms their phone number and an SMS code, and
 * the account cancel request follows. The send-code button starts a 60-second TimeCount and calls
 * PhoneService with the typed number. Confirm requires the typed number to equal moblNo, then
 * calls SMSVerifyService; on "00000" a nested Timer sends busCode 610097 through BaseService.
 * Success shows an overlay, then after 2.5 seconds clears the saved preferences and goes to login.
 * Code "50105" opens a bottom dialog whose positive button routes by Constans.userStat. The
 * activity itself is the TextWatcher for both input fields and decides when confirm is enabled.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class Tlb_LockingVerificationSecondActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher {
	private RelativeLayout accountBack;// 顶部栏返回
	private SharedPreferences enter;
	/**
	 * Retargeted with setClass before each navigation; flags set on it in the dialog listener stay
	 * on it afterwards.
	 */
	private Intent intent = new Intent();// 意图对象
	/**
	 * Restarted on each send-code tap; it locks the send button and counts down its label.
	 */
	private TimeCount daojitime;

	private View bgYinying;// 背景阴影
	private RelativeLayout cancelSuccessful;// 注销成功弹出框
	/**
	 * Created on the main thread, so its postDelayed runnable runs on the UI thread.
	 */
	private Handler handler = new Handler();

	private TextView topbar_title_tv;// 顶部栏标题

	private String moblNo;// 手机号码
	private EditText et_telephoneNum;// 手机号码显示框
	private ImageView deleteTelephone;// 删除手机号码
	private Button agreeCancel;// 同意注销

	private Button btn_yanzhengma;// 发送验证码
	/**
	 * Sent as the operation flag to both PhoneService and SMSVerifyService.
	 */
	private String oprFlag = "01";
	private EditText et_yanzhengma;// 短信验证码显示框
	private ImageView deleteYzm;// 删除验证码

	private Button btSure;// 确定按钮
	/**
	 * Holds the respMsg of a "50105" response so the UI runnable can show it in the dialog.
	 */
	private String resm = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_locking_verification_second);
		ExitApplication.getInstance().addActivity(this);
		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_lock_ver_s);
		btSure = (Button) findViewById(R.id.bt_Sure);
		deleteTelephone = (ImageView) findViewById(R.id.telephone_delete);

		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);// 发送验证码

		et_telephoneNum = (EditText) findViewById(R.id.telephone_Num);// 显示手机号码
		et_yanzhengma = (EditText) findViewById(R.id.yanzhengma);// 显示验证码框

		bgYinying = findViewById(R.id.bg_yinying);// 背景阴影
		cancelSuccessful = (RelativeLayout) findViewById(R.id.cancel_Successful);// 注销成功弹出框
		// 60000 ms total with a tick every 1000 ms, which gives a 60-second lock on the send-code
		// button.
		daojitime = new TimeCount(60000, 1000);// 构造CountDownTimer对象

		enter = getSharedPreferences("SolreFen", Constans.MODE);// 定义登录信息
		moblNo = enter.getString("moblNo", "null");
		// "null" is the fallback from getString; in that case the phone field starts empty.
		if (!moblNo.equals("null")) {
			et_telephoneNum.setText(moblNo);// 设置显示的手机号码
		}
		// 控件的监听：
		deleteTelephone.setOnClickListener(this);// 删除手机号
		btn_yanzhengma.setOnClickListener(this);// 发送短信验证码
		accountBack.setOnClickListener(this);// 顶部栏返回
		// Both fields share this watcher, so afterTextChanged re-checks both fields after any
		// edit.
		et_telephoneNum.addTextChangedListener(this);// 绑定手机号输入框
		et_yanzhengma.addTextChangedListener(this);// 绑定验证码输入框

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {// 顶部栏返回
			intent.setClass(this, Tlb_LockingVerificationFirstActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.bt_Sure) {// 确定按钮
			// Disabled for the duration of the request chain; the mismatch, error and timeout
			// paths turn it back on.
			btSure.setEnabled(false);
			final String phoneNum = et_telephoneNum.getText().toString();
			// moblNo is the stored number unless a code was sent, in which case it holds the
			// number the code went to (see the send-code handler). A number edited after sending
			// therefore fails here.
			if (phoneNum.equals(moblNo)) {
				Timer timner = new Timer();
				timner.schedule(new TimerTask() {

					@Override
					public void run() {
						String yanzhengma = et_yanzhengma.getText().toString();
						try {
							String result = new SMSVerifyService().smsVerify(Tlb_LockingVerificationSecondActivity.this, Constans.APP_SERVER_URL1, phoneNum, yanzhengma, oprFlag);
							if (result != null) {
								JSONObject res = new JSONObject(result);
								// The cancel request runs only after the SMS code passes, on a
								// second Timer 5 ms later.
								if (res.getString("respCode").equals("00000")) {
									Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											try {
												System.out.println("传送的是什么：" + StoreUtil.get(Tlb_LockingVerificationSecondActivity.this, "userId"));
												JSONObject bodyObj = new JSONObject();
												// The request body holds just two keys: the stored
												// userId and the fixed busCode.
												bodyObj.put("userId", StoreUtil.get(Tlb_LockingVerificationSecondActivity.this, "userId"));
												bodyObj.put("busCode", "610097");
												BaseService baseService = new BaseService();
												JSONObject responseJson = baseService.getHttpResponse(Tlb_LockingVerificationSecondActivity.this, true, Constans.APP_SERVER_URL1, bodyObj.toString(), "others", true);
												String result = responseJson.toString();

												Log.i("tag", "result============>" + result);
												JSONObject res = new JSONObject(result);

												// There are three outcomes: "00000" shows success,
												// "50105" opens the status dialog, and any other
												// code re-enables confirm with a toast.
												if (res.getString("respCode").equals("00000")) {
													runOnUiThread(new Runnable() {

														@Override
														public void run() {
															bgYinying.setVisibility(View.VISIBLE);
															cancelSuccessful.setVisibility(View.VISIBLE);
															// The success overlay stays up for 2500 ms before
															// the screen leaves.
															handler.postDelayed(new Runnable() {
																public void run() {
																	// Removes every key in the "SolreFen" preferences,
																	// including moblNo.
																	enter.edit().clear().commit();
																	intent.setClass(Tlb_LockingVerificationSecondActivity.this, Tlb_LoginActivity.class);
																	startActivity(intent);
																	// Finishing the main activity through its static
																	// reference keeps it out of the back stack behind
																	// the login screen.
																	Tlb_MainActivity.mainActivity.finish();
																	finish();
																}
															}, 2500);
														}
													});
												} else if (res.getString("respCode").equals("50105")) {
													resm = res.getString("respMsg");
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															// Both buttons share btnListene, which tells them
															// apart by the which argument.
															AlertDialog.Builder bd = new AlertDialog.Builder(Tlb_LockingVerificationSecondActivity.this);
															bd.setTitle(Constans.zuangtai);
															bd.setMessage(resm);
															bd.setPositiveButton("确定", btnListene);
															bd.setNegativeButton("取消", btnListene);
															AlertDialog balanceDialog = bd.create();
															balanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
															balanceDialog.show();
															Window window = balanceDialog.getWindow();
															// The dialog is placed as a full-width sheet at the
															// bottom of the screen and uses the popupAnimation
															// style.
															window.setGravity(Gravity.BOTTOM);
															window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
															window.setWindowAnimations(R.style.popupAnimation);

														}
													});

												} else {
													final String errMsg = res.getString("respMsg");
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															btSure.setEnabled(true);
															Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
														}
													});
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, 5);
								} else {
									final String errMsg = res.getString("respMsg");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											btSure.setEnabled(true);
											Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
										}
									});
								}
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										btSure.setEnabled(true);
										Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
									}
								});
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 0);
			} else {
				btSure.setEnabled(true);
				Toast.makeText(getApplicationContext(), "手机号码错误", Toast.LENGTH_LONG).show();
			}

		} else if (v.getId() == R.id.telephone_delete) {// 清除自身内容
			et_telephoneNum.getText().clear();
		} else if (v.getId() == R.id.btn_yanzhengma) {// 发送短信验证码
			// The countdown starts before the request, so the button stays locked for 60 seconds
			// even if sending fails.
			daojitime.start();// 开启倒计时
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					// This overwrites moblNo with the typed number, and the confirm check later
					// compares against it.
					moblNo = et_telephoneNum.getText().toString();
					PhoneService service = new PhoneService();
					try {
						String result = service.phone(Tlb_LockingVerificationSecondActivity.this, Constans.APP_SERVER_URL1, moblNo, oprFlag);
						Log.i("tag", "result============>" + result);
						if (result != null) {
							JSONObject res = new JSONObject(result);
							// A successful send is silent; only errors and timeouts produce a
							// toast.
							if (!res.getString("respCode").equals("00000")) {
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
									}
								});
							}
						} else {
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
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The delete icon follows only the phone field; INVISIBLE keeps its layout space.
		if (et_telephoneNum.getText().toString().isEmpty()) {
			deleteTelephone.setVisibility(View.INVISIBLE);

		} else {
			deleteTelephone.setVisibility(View.VISIBLE);
		}

		// Confirm is enabled only when both fields hold text, and its click listener is first
		// attached here.
		if (!et_telephoneNum.getText().toString().isEmpty() && !et_yanzhengma.getText().toString().isEmpty()) {

			btSure.setEnabled(true);
			btSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
			btSure.setOnClickListener(Tlb_LockingVerificationSecondActivity.this);// 确定按钮

		} else if (et_telephoneNum.getText().toString().isEmpty() || et_yanzhengma.getText().toString().isEmpty()) {

			btSure.setEnabled(false);
			btSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);

		}
	}

	@Override
	public void onBackPressed() {
		// Back returns to the security-question step, not to the account cancel screen.
		intent.setClass(this, Tlb_LockingVerificationFirstActivity.class);
		startActivity(intent);
		finish();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * When the countdown ends, the button becomes clickable again and shows a resend label in
		 * amber.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			btn_yanzhengma.setTextColor(Color.parseColor("#FAC446"));
			btn_yanzhengma.setText("重新验证");
			btn_yanzhengma.setClickable(true);
		}

		/**
		 * On each tick the label shows the whole seconds left (e.g. 45000 ms gives "45秒") and the
		 * button stays unclickable.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_yanzhengma.setBackgroundColor(Color.WHITE);
			btn_yanzhengma.setTextColor(Color.parseColor("#666666"));
			btn_yanzhengma.setClickable(false);
			btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Handles both buttons of the "50105" status dialog.
	 */
	private DialogInterface.OnClickListener btnListene = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// 确定按钮：按用户状态跳转
			case AlertDialog.BUTTON_POSITIVE:
				// "00" goes to the withdrawal screen, while "01" and "99" go to the account safety
				// screen; each shows its own toast first.
				if (Constans.userStat.equals("00")) {
					Toast.makeText(Tlb_LockingVerificationSecondActivity.this, "尚有余额,请提现", Toast.LENGTH_LONG).show();
					intent.setClass(Tlb_LockingVerificationSecondActivity.this, Tlb_TreasureTiXianActivity.class);
				} else if (Constans.userStat.equals("01")) {
					Toast.makeText(Tlb_LockingVerificationSecondActivity.this, "用户已挂失,请解除挂失后注销", Toast.LENGTH_LONG).show();
					intent.setClass(Tlb_LockingVerificationSecondActivity.this, Tlb_AccountSafetyActivity.class);
				} else if (Constans.userStat.equals("99")) {
					Toast.makeText(Tlb_LockingVerificationSecondActivity.this, "用户已注销,系统异常", Toast.LENGTH_LONG).show();
					intent.setClass(Tlb_LockingVerificationSecondActivity.this, Tlb_AccountSafetyActivity.class);
				}
				// CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task
				// and removes the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				dialog.dismiss();
				break;
			// 取消按钮：关闭对话框
			case AlertDialog.BUTTON_NEGATIVE:
				// Cancel only closes the dialog; confirm stays disabled from the tap that started
				// the request.
				dialog.dismiss();
				if (agreeCancel != null) {
					agreeCancel.setEnabled(true);
				}
				break;
			}
		}
	};
}
