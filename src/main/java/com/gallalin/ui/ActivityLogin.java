/*
 * Runs the login screen. initView wires the views, restores the remembered user name by
 * Base64-decoding and then DESede-decrypting the "userName" preference with Constants.dataKey, and
 * attaches a random QWERTY keyboard to the password field. btnLogin checks the input locally and
 * then hands off to LoginUtilUpdate.requstForCondition. That call's wrong-password callback raises
 * wrongTimes, which reveals the image-captcha row and fetches a captcha through requestCheckImg.
 * The captcha's code, timeout and fetch time are stored in fields and checked by btnLogin on later
 * attempts.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.security.Base64;
import com.gallalin.security.DESede;
import com.gallalin.util.Common;
import com.gallalin.util.ImageManager;
import com.gallalin.util.LoginUtilUpdate;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.UIPassRandomLoginQwerty;

import java.util.HashMap;

/**
 * 登录界面
 */

public class ActivityLogin extends ActivityBase implements View.OnClickListener {
	/**
	 * Public static so other classes can reach these fields; each initView reassigns them to the
	 * views of the newest instance.
	 */
	public static EditText et_account; // 登录名
	public static EditText et_password;// 登录密码
	public static EditText et_img_password;// 图片验证码

	/**
	 * Register clicks in onClick only act while this is false; btnLogin and the forget-password
	 * button reset it to false.
	 */
	public static boolean keyboardFlag = false;
	/**
	 * The values "LOCKVIEW" and "LockForgetView" lock the account field and send close or back to
	 * ActivityIndex.
	 */
	public static String flagLogin = "";
	/**
	 * Static, so the remember-name choice carries over to later instances of this screen in the
	 * same process.
	 */
	public static boolean isSaveUserName = true;

	boolean flagGoNext = true;

	private Button btn_login;
	private Button btn_register;
	private String fromActivity;
	private View keyboard;
	private UIPassRandomLoginQwerty uiPassRandomQwerty;

	private Animation hideBtnAnim;
	private TableRow tr_checkimg;
	/**
	 * Counts wrong-password callbacks for this instance; from 1 upward, btnLogin requires a valid
	 * captcha.
	 */
	private int wrongTimes = 0;
	private ImageView iv_img_password;
	/**
	 * Timeout text from the server, parsed as a long and compared with elapsed
	 * System.currentTimeMillis() values, so it is read as milliseconds.
	 */
	private String verifyObjTimeOut = "";
	/**
	 * Expected captcha answer returned with the image; btnLogin compares the trimmed input to it
	 * with case-sensitive equals.
	 */
	private String checkCode = "";
	/**
	 * Stays null until a captcha arrives; btnLogin treats a null value as an expired captcha.
	 */
	private Long getVerifyTime;
	private View line_checkimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.login);

		UserInfo.flagBottom = false;
		// May be null when the extra is absent; the checks below call equals on the literal, so
		// null simply counts as "not locked".
		flagLogin = this.getIntent().getStringExtra("flagLogin");

		fromActivity = this.getIntent().getStringExtra("fromSubActivity");
		initView();
		if ("LOCKVIEW".equals(flagLogin) || "LockForgetView".equals(flagLogin)) {
			et_account.setEnabled(false);
		} else {
			et_account.setEnabled(true);
		}
		// Hides the activity group's bottom tab bar; onResume hides it again after returning to
		// this screen.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
	}

	private void initView() {
		// 关闭自身
		String GoLoginFlag = this.getIntent().getStringExtra("GoLoginFlag");
		TextView close = (TextView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lock flows open ActivityIndex. Otherwise, without a "LoginTimeOut" extra the
				// screen goes back, and with one it starts the intent ViewUtil builds for the
				// current activity. onKeyDown repeats the same branching.
				if ("LOCKVIEW".equals(flagLogin)
						|| "LockForgetView".equals(flagLogin)) {
					Intent intent = new Intent();

					intent.setClass(ActivityLogin.this, ActivityIndex.class);
					startActivity(intent);

				} else {
					if (StringUtil.isBlank(getIntent().getStringExtra(
							"LoginTimeOut"))) {
						goback();
					} else {
						Intent intent = ViewUtil
								.getIntent(TLApplication.currentActivity);
						startActivity(intent);
					}
				}
			}
		});

		line_checkimg = findViewById(R.id.line_checkimg);
		tr_checkimg = (TableRow) findViewById(R.id.tr_checkimg);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);

		SharedPreferences mSharedPreferences = getSharedPreferences(
				"user_info", Activity.MODE_PRIVATE);
		et_account = (EditText) findViewById(R.id.et_account);
		ViewUtil.EditHintGone(et_account);
		String userName = mSharedPreferences.getString("userName", "");
		// If decoding or decryption throws, the stack trace is printed and the field receives the
		// stored preference text unchanged.
		try {
			if (StringUtil.isNotBlank(userName)) {
				byte[] dataDecrypt = DESede.decrypt(Base64.decode(userName),
						Constants.dataKey);
				userName = new String(dataDecrypt, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		et_account.setText(userName);

		et_password = (EditText) findViewById(R.id.et_password);
		et_img_password = (EditText) findViewById(R.id.et_img_password);
		keyboard = findViewById(R.id.view_keyboard);

		// The password field is driven by UIPassRandomLoginQwerty over the keyboard view; ViewUtil
		// binds the two so input goes through that keyboard.
		uiPassRandomQwerty = new UIPassRandomLoginQwerty(this, et_password,
				keyboard, "符");
		ViewUtil.setRandomLoginQwertyEdit(ActivityLogin.this, et_password,
				uiPassRandomQwerty);

		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isOver = false;
				// On the IME "next" action, the system keyboard is hidden and the random keyboard
				// is shown instead; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					ViewUtil.hideSysKeyboard(ActivityLogin.this);

					et_password.setFocusable(true);
					et_password.setFocusableInTouchMode(true);
					et_password.requestFocus();
					et_password.requestFocusFromTouch();
					uiPassRandomQwerty.show();
					isOver = true;
				}
				return isOver;
			}
		});

		Button btn_forget_password = (Button) findViewById(R.id.btn_forget_password);
		btn_login = (Button) findViewById(R.id.btn_login);

		iv_img_password = (ImageView) findViewById(R.id.iv_img_password);
		iv_img_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestCheckImg();
			}
		});

		final CheckBox btn_remenber = (CheckBox) findViewById(R.id.btn_remenber);
		btn_remenber.setChecked(isSaveUserName);
		btn_remenber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only mirrors the checkbox into the static isSaveUserName.
				if (btn_remenber.isChecked()) {
					isSaveUserName = true;
				} else {
					isSaveUserName = false;
				}
			}
		});

		btn_forget_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyboardFlag = false;
				if (!Common.isNetworkAvailable(ActivityLogin.this)) {
					Common.showOneBtnDialog(ActivityLogin.this, getResources()
							.getString(R.string.CHECK_NET_WORK));
					return;
				}
				Intent intent = new Intent();
				intent.setClass(ActivityLogin.this,
						ActivityLoginForgetPassword.class);
				startActivityForResult(intent, 11);
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnLogin(ActivityLogin.this, flagLogin, et_account, et_password,
						fromActivity, keyboard);
			}
		});
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param flagLogin
	 * @param et_account
	 * @param et_password
	 * @param fromActivity
	 * @param keyboard
	 */
	public void btnLogin(Activity context, String flagLogin,
			EditText et_account, EditText et_password, String fromActivity,
			View keyboard) {
		keyboardFlag = false;
		// A second tap within Common's double-click window is ignored.
		if (Common.isFastDoubleClick()) {
			// 防止重复点击
			return;
		}
		ViewUtil.hideSysKeyboard(et_account, context);
		ViewUtil.hideSysKeyboard(et_password, context);
		keyboard.setVisibility(View.GONE);
		String et_accountStr = et_account.getText().toString();
		// 校验用户名是否有特殊字符
		if (Common.isExistSpecial(et_accountStr)) {
			Common.showHintDialog(context, "输入的账户名存在特殊字符！");
			return;
		}
		if (StringUtil.isBlank(et_accountStr)) {
			Common.showHintDialog(context, "用户名设置不能为空！");
			return;
		}

		String et_passwordStr = et_password.getText().toString();
		if (StringUtil.isBlank(et_passwordStr)) {
			Common.showHintDialog(context, "输入的登录密码不能为空！");
			return;
		}
		// Passwords shorter than six characters, such as "12345", are rejected before any request
		// is sent.
		if (et_password.getText().toString().length() < 6) {
			Common.showHintDialog(context, "输入的登录密码不能少于六位！");
			return;
		}

		if (wrongTimes >= 1) {
			if (StringUtil.isBlank(et_img_password.getText().toString())) {
				Common.showHintDialog(context, "请输入图形验证码！");
				return;
			}
			// Example: a captcha fetched at t=1000 with timeout "60000" and checked at t=62000
			// gives an elapsed 61000 > 60000, so the user must fetch a new one.
			if (getVerifyTime == null || StringUtil.isBlank(verifyObjTimeOut)
					|| System.currentTimeMillis() - getVerifyTime > Long
					.parseLong(verifyObjTimeOut)) {
				Common.showHintDialog(context, "图形验证码已超时，请重新获取！");
				return;
			}
			if (!checkCode
					.equals(et_img_password.getText().toString().trim())) {
				Common.showHintDialog(context, "输入的图形验证码有误，请重新输入！");
				// A wrong answer also requests a new captcha, replacing checkCode and restarting
				// the timeout clock.
				requestCheckImg();
				return;
			}
		}
		Common.log("全局变量  isforgetpassword =   "
				+ com.gallalin.info.UserInfo.isforgetpassword);
		// 去请求服务器做登录判断
		LoginUtilUpdate.requstForCondition(context, et_accountStr,
				et_password, flagLogin, fromActivity, et_img_password,
				new LoginUtilUpdate.wrongPWCallBack() {
					@Override
					public void onCallBack() {
						// After the first failure wrongTimes becomes 1, so the captcha row is
						// shown and an image is requested, and the next btnLogin enforces the
						// captcha checks.
						wrongTimes++;
						if (wrongTimes >= 1) {
							line_checkimg.setVisibility(View.VISIBLE);
							tr_checkimg.setVisibility(View.VISIBLE);
							requestCheckImg();
						} else {
							line_checkimg.setVisibility(View.GONE);
							tr_checkimg.setVisibility(View.GONE);
						}
						Common.log("aaaaaaaaaaaaaaaaaa----" + wrongTimes);
					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo.jumplogo = 5;
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		try {
			// getCurrentFocus() can return null; the resulting exception is swallowed by the empty
			// catch, leaving the keyboard state as it was.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}

		// Builds a vertical bounce from -25 px to 0 over 500 ms that reverses and repeats
		// endlessly.
		hideBtnAnim = new TranslateAnimation(0, 0, -25, 0);
		hideBtnAnim.setDuration(500);
		hideBtnAnim.setRepeatCount(Animation.INFINITE);
		hideBtnAnim.setRepeatMode(Animation.REVERSE);
	}

	/**
	 * Starts ViewUtil's intent, then for any LoginUtilUpdate device-confirm or same-password
	 * dialog flagged as showing, clears UserInfo.SSID and dismisses that dialog.
	 */
	private void back(int flag) {
		startActivity(ViewUtil.getIntent(TLApplication.currentActivity));
		if (LoginUtilUpdate.isConfirmDevice) {
			UserInfo.SSID = "";
			LoginUtilUpdate.dConfirmDevice.dismiss();
		}
		if (LoginUtilUpdate.isSamePass) {
			UserInfo.SSID = "";
			LoginUtilUpdate.dSamePass.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null && keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the random keyboard if it is visible; only a second press
			// navigates.
			if (uiPassRandomQwerty.isVisible()) {
				uiPassRandomQwerty.hidden();
			} else {
				if ("LOCKVIEW".equals(flagLogin)
						|| "LockForgetView".equals(flagLogin)) {
					Intent intent = new Intent();

					intent.setClass(ActivityLogin.this, ActivityIndex.class);
					startActivity(intent);

				} else {
					if (StringUtil.isBlank(getIntent().getStringExtra(
							"LoginTimeOut"))) {
						goback();
					} else {
						Intent intent = ViewUtil
								.getIntent(TLApplication.currentActivity);
						startActivity(intent);
					}

				}
			}
		}
		// Returns true for every key, so no key-down event reaches the default handling.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Register opens only when keyboardFlag is false and the network is available; the switch
		// handles btn_register alone.
		if (!keyboardFlag) {
			if (!Common.isNetworkAvailable(this)) {
				Common.showOneBtnDialog(this, getResources().getString(
						R.string.CHECK_NET_WORK));
				return;
			}

			Intent intent = new Intent();

			switch (v.getId()) {
			case R.id.btn_register:

				intent.setClass(ActivityLogin.this,
						ActivityLoginRegister.class);
				startActivityForResult(intent, 11);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 获取图形验证码
	 */
	private void requestCheckImg() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "oQWvopCkmFVgprBWMbqh";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.log_opType = "3";
		rbi.trxCode = "100001";
		rbi.customerId = UserInfo.SSID;
		rbi.map.put("randomNo", "111");
		rbi.map.put("IMEI", Common.getIMEI(this));
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// The fields change only when "ec" is "0". A null map shows the fallback
						// drawable, and any other ec leaves the previous captcha in place.
						if (responseBaseInfo.map != null) {
							if ("0".equals(responseBaseInfo.map.get("ec"))) {
								verifyObjTimeOut = responseBaseInfo.map
										.get("verifyObjTimeOut");
								checkCode = responseBaseInfo.map.get("checkCode");
								String url = responseBaseInfo.map
										.get("verifyCode");
								// The timeout is counted from when the response arrives, not from
								// when the request was sent.
								getVerifyTime = System.currentTimeMillis();
								ImageManager.setImageView(iv_img_password, url);
							}
						} else {
							iv_img_password
									.setBackgroundResource(R.drawable.login_lt);
						}
					}

				});

	}
}
