/*
 * Lock screen on which the user draws a gesture to resume the session. A finished pattern goes
 * from onPatternDetected to checkGesture, which sends a login request with checkPassFlag "2". An
 * "ec" of "0" stores the account and session fields in the static UserInfo and AccountInfo. The
 * screen then either opens LockSetupActivity (when started with the ChangePassWord extra) or
 * restores the bottom menu and leaves. hiddenBottomMenu records whether onCreate hid
 * AbsActivityGroup.radioGroup, so exit paths re-show it only in that case. The forgot-password
 * button, the other-login button and confirming the EBMB0049 dialog all call mLoginAgain, which
 * clears login data and opens ActivityLogin.
 */
package com.gallalin.ui.lockview;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.ui.ActivityLogin;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.util.Common;
import com.gallalin.util.LoginUtilUpdate;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.LockPatternView;

import java.util.HashMap;
import java.util.List;

/**
 * 锁屏页面
 * */
public class LockActivity extends ActivityBase implements
		LockPatternView.OnPatternListener {

	private Button forgetpassword;
	private Button login_otherway;
	private LockPatternView lockPatternView;
	private TextView text, number;
	private LinearLayout rl_bottom;
	private boolean isChangeLock = false;// 判断是否重新绘制手势

	/** 进入锁屏页面时是否隐藏了底部导航按钮 */
	private boolean hiddenBottomMenu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		Common.cancelDialogBuilder();

		Button title_left_button = (Button) findViewById(R.id.title_left_button);
		title_left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In change mode the title button simply returns. Otherwise it clears login data,
				// shows the radio group and starts whatever ViewUtil.getIntent returns for the
				// current activity.
				if (isChangeLock) {// 如果是修改手势密码
					goback();
				} else {
					LoginUtilUpdate.mCleanLoginData();
					AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);/**底部有主页*/
					Intent intent = ViewUtil.getIntent(TLApplication.currentActivity);
					startActivity(intent);
				}

			}
		});

		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);

		text = (TextView) findViewById(R.id.text);
		number = (TextView) findViewById(R.id.number);
		forgetpassword = (Button) findViewById(R.id.forgetpassword);// 忘记手势密码
		login_otherway = (Button) findViewById(R.id.login_otherway);// 其他方式登录
		rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
		isChangeLock = this.getIntent().getBooleanExtra("ChangePassWord",
				false);

		// Masking example: "12345678901" gives substring(0,3)="123" and substring(7)="8901", shown
		// as "123****8901". Numbers of seven characters or fewer are shown unmasked.
		if (StringUtil.isNotBlank(UserInfo.customerMobile)) {
			if (UserInfo.customerMobile.length() > 7) {
				String mobileStart = UserInfo.customerMobile.substring(0, 3);
				String mobileEnd = UserInfo.customerMobile.substring(7);
				number.setText(mobileStart + "****" + mobileEnd);
			} else {
				number.setText(UserInfo.customerMobile);
			}

		}

		// 忘记手势密码
		forgetpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转页面至登录界面
				mLoginAgain("LockForgetView");
			}
		});

		// 其他登录方式，跳转至登录页面
		login_otherway.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转页面至登录界面
				mLoginAgain("LOCKVIEW");
			}
		});

		Common.log("LockActivity onCreat-----------");

		/** 如果底部有主页按钮 则隐藏 */
		if (AbsActivityGroup.radioGroup.getVisibility() == View.VISIBLE) {
			// Set only when this screen is the one that hid the menu, so later paths do not show a
			// menu that was already hidden elsewhere.
			hiddenBottomMenu = true;
			AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		// Records this screen as TLApplication.currentActivity, which mLoginAgain and the back
		// paths use as the context for starting activities.
		ActivityMainGroup.openLockView = false;
		TLApplication.currentActivity = LockActivity.this;
		super.onResume();
	}

	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// LockPatternView.patternToString turns the cell list into the string that is sent as the
		// password.
		checkGesture(UserInfo.userName,LockPatternView.patternToString(pattern));
	}

	/* 验证手势密码是否正确 */
	private void checkGesture(String userName, String password) {
		// The loading dialog opened here is cancelled first thing in the callback, and the pattern
		// is cleared there too, so every outcome leaves an empty grid ready for another attempt.
		Common.showLoading(LockActivity.this);
		String IMEI = Common.getIMEI(LockActivity.this);
		RequestBaseInfo requestLoginInfo = null;
		if (requestLoginInfo == null)
			requestLoginInfo = new RequestBaseInfo();
		requestLoginInfo.messageID = "mwqPixMBHeSnlDqRyrpJ";
		requestLoginInfo.log_opType = "13";
		requestLoginInfo.trxCode = "100001";
		requestLoginInfo.appKey = "";
		requestLoginInfo.map = new HashMap<String, String>();
		requestLoginInfo.map.put("userName", userName);
		requestLoginInfo.map.put("password", Common.charsChange(password));
		requestLoginInfo.map.put("checkPassFlag","2"); // checkPassFlag 验证类型（手势密码验证传2）
		requestLoginInfo.map.put("IMEI", IMEI);

		RequestManager.getInstance().requestBaseInfo(requestLoginInfo,new IHandleResponse()
						{
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo)
							{
					            Common.cancelLoading();
					            lockPatternView.clearPattern();
								// A null response is reported as a network problem, before any map
								// access could fail.
								if (responseBaseInfo == null){
									Common.showHintDialog(LockActivity.this, "请确认网络已连接");

								}else if ("0".equals(responseBaseInfo.map.get("ec"))){

									AccountInfo.accountMap = responseBaseInfo.map;
									// The returned customerId is stored twice, as
									// session_customerId and as SSID.
									UserInfo.session_customerId = responseBaseInfo.map.get("customerId");
									UserInfo.appKey = responseBaseInfo.map.get("appKey");
									UserInfo.defaultCaType = responseBaseInfo.map.get("defaultCaType");
									UserInfo.SSID = responseBaseInfo.map.get("customerId");//获取对应账号的customerId

									if (isChangeLock) {// 如果是修改手势密码则直接进入手势设置页面
										Intent intent = new Intent(LockActivity.this,LockSetupActivity.class);
										// In change mode, this screen's own fromSubActivity extra
										// becomes the setup screen's LOCKVIEW_BACKCATIVITY.
										intent.putExtra("LOCKVIEW_BACKCATIVITY",LockActivity.this.getIntent().getStringExtra("fromSubActivity"));
										startActivity(intent);
									} else {
										UserInfo.isTimeOut = false;
										if (hiddenBottomMenu) {
											hiddenBottomMenu = false;
											AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
										}
										
										// The isNotBlank test runs first so the equals call never
										// sees null. Only "LoginAgain" goes to ActivityIndex with
										// the first bottom tab checked; anything else calls
										// goback().
										if (StringUtil.isNotBlank(LockActivity.this.getIntent()
												.getStringExtra("TimeOutLoginAgain"))
												&& LockActivity.this
														.getIntent()
														.getStringExtra(
																"TimeOutLoginAgain")
														.equals("LoginAgain")) {
											Intent intent = new Intent();
											intent.setClass(LockActivity.this,ActivityIndex.class);
											startActivity(intent);
											((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0)).setChecked(true);
										}else {
											goback();
										}
									}
								}else if ("EBMB0049".equals(responseBaseInfo.map.get("ec"))){//弹框
									// EBMB0049 shows the server's "em" text with confirm and
									// cancel buttons. Confirm follows the forgot-password path,
									// and cancel repeats the back-key behaviour.
									Common.showDoubleBtnDialog(LockActivity.this,responseBaseInfo.map.get("em"),
											"确定","取消",new Common.mCustomDialogCallBack() {

												@Override
												public void onSubmit(Dialog dialog) {
													mLoginAgain("LockForgetView");
												}

												@Override
												public void onCancle() {
													if (isChangeLock) {// 如果是修改手势密码
														goback();
													} else {

														if (hiddenBottomMenu) {
															hiddenBottomMenu = false;
															AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
														}
														LoginUtilUpdate.mCleanLoginData();
														Intent intent = ViewUtil.getIntent(TLApplication.currentActivity);
														startActivity(intent);
													}
												}
											});

								}else {
									// Any other code shows the server's "em" text. Because the
									// pattern was already cleared, the user can simply draw again.
									Common.showHintDialog(LockActivity.this,responseBaseInfo.map.get("em"));
								}
							}
						});
	}


	/* 忘记手势密码、选择其他登录方式，重新跳转到登录页面 */
	private void mLoginAgain(String loginFlag) {
		LoginUtilUpdate.mCleanLoginData();

		Intent intent = new Intent();

		// The LoginTimeOut extra is forwarded as "Y" only when it was present and non-blank on
		// this screen's intent.
		if (StringUtil.isNotBlank(LockActivity.this.getIntent().getStringExtra("LoginTimeOut"))) {
			intent.putExtra("LoginTimeOut", "Y");
		}

		intent.putExtra("flagLogin", loginFlag);
		// The LOCKVIEW_BACKCATIVITY extra received here is forwarded to the login screen under the
		// name fromSubActivity.
		intent.putExtra("fromSubActivity", LockActivity.this.getIntent().getStringExtra("LOCKVIEW_BACKCATIVITY"));
		// Started from TLApplication.currentActivity, which onResume sets, rather than from this
		// activity's own context.
		intent.setClass(TLApplication.currentActivity,ActivityLogin.class);
		TLApplication.currentActivity.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (isChangeLock) {// 如果是修改手势密码
				
				// In change mode the back key gets the default handling.
				return super.onKeyDown(keyCode, event);
			} else {
				if (hiddenBottomMenu) {
					hiddenBottomMenu = false;
					AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
				}
				LoginUtilUpdate.mCleanLoginData();
				Intent intent = ViewUtil.getIntent(TLApplication.currentActivity);
				startActivity(intent);
			}
		}
		// True is returned for every key, including keys other than back, so none reaches default
		// handling outside change mode.
		return true;
	}

}
