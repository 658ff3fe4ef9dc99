/*
 * Runs the login flow as a chain of asynchronous requests through RequestManager.
 * requstForCondition records the login flag and calls checkAppSafe, which lets requestLogin send
 * credentials only after the server echoes the app's signature value. A successful login copies
 * session data into the static UserInfo and AccountInfo holders and may raise certificate-expiry
 * reminders. IMEIFlag then picks one of three paths: an alias and password unification dialog, an
 * SMS device-binding dialog, or direct navigation through intentToPlace. Static fields carry state
 * between these callbacks, so each must be set before the step that reads it; the logout requests
 * and mCleanLoginData reset the session holders.
 */
package com.gallalin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleLoginResponse;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.response.ResponseLoginInfo;
import com.gallalin.security.Base64;
import com.gallalin.security.DESede;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.ui.ActivityLogin;
import com.gallalin.ui.lockview.LockSetupActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All state here lives in static fields that every caller and screen shares, so the most recent
 * login attempt's values are the ones later callbacks read.
 */
public class LoginUtilUpdate {

	/**
	 * Created anew each time a login returns IMEIFlag "1"; this holds the device-binding dialog
	 * shown by showDiviceCheck.
	 */
	public static Dialog dConfirmDevice;
	/**
	 * Created anew each time a login returns IMEIFlag "2"; this holds the alias and password
	 * unification dialog.
	 */
	public static Dialog dSamePass;
	/**
	 * Written only by requstForCondition and read by intentToPlace to choose a route. It is also
	 * forwarded as an intent extra. If checkAppSafe or requestLogin is called directly, it keeps
	 * whatever value the previous call left.
	 */
	private	static String flagLogin;
	/**
	 * Sent as "aliasFlag" by requstSameTheAlias. It becomes "0" when the pb alias applies, "1"
	 * when the customer alias is picked in the spinner, and "" in the equal-alias or no-alias
	 * cases.
	 */
	static String aliasFlag = "";
	
	/**
	 * This flag, isSamePass and isConfirmDevice are only ever set to true in this class; nothing
	 * here resets them.
	 */
	public static boolean isLoginDeviceConfirm = false;
	public static boolean isSamePass = false;
	public static boolean isConfirmDevice = false;
	public static boolean IS_SHOW_PASS_SAME_DIALOG = false;
	public static boolean IS_SHOW_CONFIRM_DIVICE = false;
	/**
	 * Copy of the "IsOpenLockview" preference string. requestLogin refreshes it, and intentToPlace
	 * reads it again to decide whether to offer gesture setup.
	 */
	private static String openLockCustomIds = "";

	/**
	 * Entry point for a login. It stores the flag for intentToPlace first, because navigation
	 * happens several callbacks later, then starts the signature check.
	 */
	public static void requstForCondition(final Activity context, final String et_accountStr, final EditText etPass, String mFlagLogin,
			String fromActivity, final EditText imgPassWord, final wrongPWCallBack mWrongPWCallBack) {
		flagLogin = mFlagLogin;
		// The wrapper only forwards, so a rejected login reaches the caller's callback unchanged.
		checkAppSafe(context, et_accountStr, etPass,fromActivity,imgPassWord,new wrongPWCallBack() {
			@Override
			public void onCallBack() {
				mWrongPWCallBack.onCallBack();
			}
		});
	}

	/**
	 * Sends UserInfo.signNumber as cDesc and proceeds to requestLogin only when the response map
	 * carries the identical value back. The loading indicator raised here stays up into
	 * requestLogin.
	 */
	public static void checkAppSafe(final Activity context, final String userName, final EditText etPass, final String fromActivity, final EditText imgPassWord,
			final wrongPWCallBack mWrongPWCallBack) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Guards the map before the puts below, whatever the RequestBaseInfo constructor leaves in
		// it.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "pGIthrDLpEnsbPNebngu";
		rbi.map.put("bType", "0");
		rbi.map.put("cSysType", "0");
		rbi.map.put("cDesc", UserInfo.signNumber);
		Common.showLoading(context);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse(){
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						//不匹配提示异常
						if(responseBaseInfo!=null&&responseBaseInfo.map!=null){
						// The match must be an exact string equality. A missing cDesc in the
						// response fails it and shows LOGIN_ERROR01 instead of logging in.
						if(UserInfo.signNumber.equals(responseBaseInfo.map.get("cDesc"))){
							requestLogin(context, userName, etPass, fromActivity,imgPassWord,new wrongPWCallBack() {
								@Override
								public void onCallBack() {
									mWrongPWCallBack.onCallBack();
								}
							});
					}else{
						Common.cancelLoading();
						Common.showHintDialog(context, context.getResources().getString(R.string.LOGIN_ERROR01));
					}
						}else{
							Common.cancelLoading();
							Common.showHintDialog(context, "请确认网络已连接");
						}
				}
					});
		}

	/**
	 * Alias submitted by requstSameTheAlias, taken from the edit field or the spinner. It is
	 * cleared to "" when an existing alias is chosen, so aliasFlag alone tells the server which
	 * one to keep.
	 */
	static String loginAlias;

	/**
	 * Builds the login request from the typed fields, clears them, and on success fills the
	 * session holders and branches on IMEIFlag. Any non-"0" ec goes to the wrong-password
	 * callback.
	 */
	public static void requestLogin(final Activity context, final String userName, final EditText etPass, final String fromActivity, EditText imgPassWord, 
			final wrongPWCallBack mWrongPWCallBack) {
		Common.showLoading(context);
		// The raw IMEI goes into the login request, whereas requstDiviceCheck appends a platform
		// and SDK suffix to it.
		String IMEI = Common.getIMEI(context);

		RequestBaseInfo requestLoginInfo = null;
		if (requestLoginInfo == null) {
			requestLoginInfo = new RequestBaseInfo();
		}
		requestLoginInfo.messageID = "mwqPixMBHeSnlDqRyrpJ";
		requestLoginInfo.log_opType = "13";
		requestLoginInfo.trxCode = "100001";
		requestLoginInfo.appKey = "";

		requestLoginInfo.map = new HashMap<String, String>();
		// The image code is trimmed first, so whitespace-only input counts as blank. In that case
		// it is sent with flag "0" and no verifyCode key at all.
		if(StringUtil.isNotBlank(imgPassWord.getText().toString().trim())){
		requestLoginInfo.map.put("verifyCode", imgPassWord.getText().toString().trim());
		requestLoginInfo.map.put("verifyCodeFlag", "1");//0未验证校验码,1验证校验码
		}else{
			requestLoginInfo.map.put("verifyCodeFlag", "0");//0未验证校验码,1验证校验码
		}
		requestLoginInfo.map.put("userName", userName);
		// The trimmed password passes through Common.charsChange before going into the map; the
		// typed text itself is not put in the request.
		requestLoginInfo.map.put("password",Common.charsChange(etPass.getText().toString().trim()));
		requestLoginInfo.map.put("IMEI", IMEI);
		// Both inputs are cleared before the reply arrives, so a retry after a rejected password
		// always needs fresh typing.
		etPass.setText("");
		imgPassWord.setText("");
		RequestManager.getInstance().requestLoginInfo(requestLoginInfo,
				new IHandleLoginResponse() {
					@Override
					public void handleResponse(ResponseLoginInfo responseLoginInfo) {
						// Only ec "0" counts as success. Any other value, including a missing ec,
						// skips every session update below.
						if("0".equals(responseLoginInfo.loginMap.get("ec"))){
						// Starting from an empty list means AccountInfo.AccountList gets an empty
						// list, not null, when the response has no loginAccount.
						ArrayList<HashMap<String, String>> arrMap = new ArrayList<HashMap<String, String>>();
						if(responseLoginInfo.loginAccount != null){
							 arrMap = responseLoginInfo.loginAccount;
							for(int i=0;i<arrMap.size();i++){
								Common.log(arrMap.get(i).get("accountNo"));
								Common.log(arrMap.get(i).get("accountName"));
							}
						}
						String customerAlias = responseLoginInfo.loginMap.get("customerAlias");
						String pbcustomerAlias = responseLoginInfo.loginMap.get("pbcustomerAlias");
						SharedPreferences mSharedPreferences = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);

						// Refreshes the shared copy of this preference, which intentToPlace reads
						// again after navigation.
						openLockCustomIds = SharedPreferenceUtil.getInstance(context).getString("IsOpenLockview", "", true);
						// The lock flags are recomputed only when gestureUseTime is non-blank;
						// otherwise openLockView and showLockPattern keep their previous values.
						// Membership is a substring test: a stored "abc123" marks user names "abc"
						// and "123" as present.
						if(StringUtil.isNotBlank(UserInfo.gestureUseTime)){
							String showLockPatternCustomIds = SharedPreferenceUtil.getInstance(context).getString("NOTSHOWLOCK", "", true);
							if(openLockCustomIds.indexOf(userName)!=-1){
								UserInfo.openLockView = "1";
							}else{
								UserInfo.openLockView = "0";
							}
							if(showLockPatternCustomIds.indexOf(userName)!=-1){
								UserInfo.showLockPattern = false;
							}else{
								UserInfo.showLockPattern = true;
							}
						}
						UserInfo.userName = userName;
						// When saving is on, the user name's UTF-8 bytes are DESede-encrypted with
						// Constants.dataKey and stored Base64-encoded under "userName". When
						// saving is off, the stored value is overwritten with "", erasing an
						// earlier saved name.
						if(ActivityLogin.isSaveUserName){
							byte[] dataEncrypt = null;
							try{
								byte[] dataPlain = userName.getBytes("UTF-8");
								dataEncrypt = DESede.encrypt(dataPlain, Constants.dataKey);
							}catch(Exception e){
								e.printStackTrace();
							}
							mSharedPreferences.edit().putString("userName", Base64.encode(dataEncrypt)).commit();
						}else{
							mSharedPreferences.edit().putString("userName", "").commit();
						}
						
						// Missing keys leave these fields null, except UpTokenNo, which falls back
						// to "". tokenNo becomes either the "tokenNoNotice" dictionary text or the
						// token number with a label prefix.
						UserInfo.session_customerId = responseLoginInfo.loginMap.get("customerId");
						UserInfo.appKey = responseLoginInfo.loginMap.get("appKey");
						UserInfo.caType = responseLoginInfo.loginMap.get("caType");
						UserInfo.defaultCaType = responseLoginInfo.loginMap.get("defaultCaType");
						UserInfo.caRask = responseLoginInfo.loginMap.get("caRask");
						UserInfo.tokenType = responseLoginInfo.loginMap.get("tokenType");
						UserInfo.UpTokenNo = responseLoginInfo.loginMap.get("tokenNo") == null ? "" : responseLoginInfo.loginMap.get("tokenNo");
						UserInfo.tokenNo = StringUtil.isBlank(responseLoginInfo.loginMap.get("tokenNo")) ? Common.getDict("tokenNoNotice") : "令牌编号：" + responseLoginInfo.loginMap.get("tokenNo");
						UserInfo.IMEIFlag = responseLoginInfo.loginMap.get("IMEIFlag");
						UserInfo.customerMobile = responseLoginInfo.loginMap.get("customerMobile");
						UserInfo.isTimeOut=false;
						UserInfo.clipType = responseLoginInfo.loginMap.get("clipType");
						UserInfo.KeyAlg = responseLoginInfo.loginMap.get("KeyAlg");
						UserInfo.keyNo = responseLoginInfo.loginMap.get("keyNo");
						// Each successful login resets the wrong-attempt counter to 5 and stamps
						// the gesture login time.
						UserInfo.mWrongTime=5;
						UserInfo.certEndTime=responseLoginInfo.loginMap.get("certEndTime");
						UserInfo.sysDate = responseLoginInfo.loginMap.get("currentTime");
						UserInfo.mGestureLoginTime = System.currentTimeMillis();
						//插入账户信息
						if(arrMap != null){
							AccountInfo.AccountList = arrMap;								
						}else{
							AccountInfo.AccountList = new ArrayList<HashMap<String, String>>();
						}
						
						// accountMap keeps the whole loginMap, so every key of the login reply
						// stays reachable after this method.
						AccountInfo.accountMap = responseLoginInfo.loginMap;
						
						String IMEIFlag = responseLoginInfo.loginMap.get("IMEIFlag");
						
						// Loading is dismissed before any reminder, dialog or navigation, because
						// each of the branches below may show its own UI.
						Common.cancelLoading();
						//证书有效期判断
						if(("14".equals(UserInfo.caType)||"15".equals(UserInfo.caType))&&(StringUtil.isNotBlank(UserInfo.sysDate))&&(StringUtil.isNotBlank(UserInfo.certEndTime))){
							String currentTime=UserInfo.sysDate.substring(0,8);
							if(Common.compareDate(currentTime, UserInfo.certEndTime)<=0){
								// The default "2" means a reminder shows when its key was never
								// written. The bucket label is passed so showCheckDialog can
								// record it in the same preferences.
								if(mSharedPreferences.getString("ISTOAST_0", "2").equals("2")){
									Common.showCheckDialog(context, mSharedPreferences,"0");
								}
							}else if(Common.compareDate(currentTime, UserInfo.certEndTime)<=7){
								if(mSharedPreferences.getString("ISTOAST_7", "2").equals("2")){
									Common.showCheckDialog(context, mSharedPreferences,"7");
								}
							}else if(Common.compareDate(currentTime, UserInfo.certEndTime)<=30){
								if(mSharedPreferences.getString("ISTOAST_30", "2").equals("2")){
									Common.showCheckDialog(context, mSharedPreferences,"30");
								}
							}else{
								mSharedPreferences.edit().putString("ISTOAST_0", "2").commit();
								mSharedPreferences.edit().putString("ISTOAST_7", "2").commit();
								mSharedPreferences.edit().putString("ISTOAST_30", "2").commit();
							}
						}
						
						
						// "2" opens the unification dialog and "1" opens device binding; any other
						// value, including null, navigates at once. SSID is set here only for
						// direct navigation, while the device path sets it after SMS verification
						// succeeds.
						if ("2".equals(IMEIFlag)) {
							dSamePass = new Dialog(context, R.style.d);
							dSamePass.setContentView(R.layout.dialog_same_password);
							showDialogView(context, dSamePass, customerAlias,
									pbcustomerAlias);
							isSamePass = true;
						} else if ("1".equals(IMEIFlag)) {
							isLoginDeviceConfirm = true;
							dConfirmDevice = new Dialog(context, R.style.dd);
							dConfirmDevice
									.setContentView(R.layout.dialog_confirm_divice);
							showDiviceCheck(context, dConfirmDevice,
									responseLoginInfo,fromActivity);
							isConfirmDevice = true;
							UserInfo.isConfirmDevice = true;
						} else {
							UserInfo.SSID = responseLoginInfo.loginMap.get("customerId");
							Common.log("fromActivity------" + fromActivity);
							intentToPlace(context,fromActivity);
						}

					}else{
						mWrongPWCallBack.onCallBack();
					}
						}
				});

	}

	
	
	/**
	 * Picks the screen after login. A GoLoginFlag extra on the current intent wins and opens
	 * ActivityIndex, and so does a blank fromActivity. Otherwise flagLogin decides, and for other
	 * flags the htmlUrl and loginByPageBtn extras are tried before starting fromActivity itself.
	 * The gesture prompt at the end runs after every branch.
	 */
	private static void intentToPlace(final Activity context, final String fromActivity) {
		Intent intent = new Intent();
		if(StringUtil.isNotBlank(context.getIntent().getStringExtra("GoLoginFlag"))){
			 intent = new Intent(context,ActivityIndex.class);
			 context.startActivity(intent);
		}else{
			if(StringUtil.isNotBlank(fromActivity)){		
				if("LOCKVIEW".equals(flagLogin)){
					try{
						// fromActivity must be a fully qualified class name. An unknown name falls
						// back to ActivityIndex, but only ClassNotFoundException is caught, so the
						// cast of getParent to AbsActivityGroup is not covered.
						intent.setClass(context, Class.forName(fromActivity));
						((AbsActivityGroup) context.getParent()).launchActivity(intent);
					}catch(ClassNotFoundException e){
						e.printStackTrace();
						intent.setClass(context, ActivityIndex.class);
						context.startActivity(intent);
					}
				}else if("LockForgetView".equals(flagLogin)){
					intent.setClass(context, LockSetupActivity.class);
					intent.putExtra("LOCKVIEW_BACKCATIVITY", fromActivity);
					intent.putExtra("SetLockWord", "SET");
					context.startActivity(intent);
				}else{
					if(StringUtil.isNotBlank(context.getIntent().getStringExtra("htmlUrl"))){
						 // With no listener registered, an htmlUrl login ends here with no
						 // navigation.
						 if(mOnLoginSuccessListener != null){
						mOnLoginSuccessListener.loginSuccessListener(context.getIntent().getStringExtra("htmlUrl"));
						 }
						 }else if(StringUtil.isNotBlank(context.getIntent().getStringExtra("loginByPageBtn"))){
						((ActivityBase)context).goback();						
					}else{
						try{
							// The Url, topActivity and localActivity extras are copied from the
							// login screen's intent only when non-blank. flagLogin is always
							// copied.
							Intent intent1 = new Intent(context, Class.forName(fromActivity));
							intent1.putExtra("fromSubActivity", fromActivity);
							if (StringUtil.isNotBlank(context.getIntent().getStringExtra("Url"))) {
								intent1.putExtra("Url", context.getIntent().getStringExtra("Url"));
								
							}
							if (StringUtil.isNotBlank(context.getIntent().getStringExtra("topActivity"))) {
								intent1.putExtra("topActivity", context.getIntent().getStringExtra("topActivity"));
								
							}
							if (StringUtil.isNotBlank(context.getIntent().getStringExtra("localActivity"))) {
								intent1.putExtra("localActivity", context.getIntent().getStringExtra("localActivity"));
								
							}
							intent1.putExtra("flagLogin", flagLogin);
							context.startActivity(intent1);
						}catch(ClassNotFoundException e){
							e.printStackTrace();
							Intent intent1 = new Intent(context, ActivityIndex.class);
							context.startActivity(intent1);
						}
					}
				}
			}else{
				Intent intent1 = new Intent(context, ActivityIndex.class);
				context.startActivity(intent1);
			}
		}
		//手势密码弹框
		if(openLockCustomIds.indexOf(UserInfo.userName)==-1){
			String mShowOpenLock = SharedPreferenceUtil.getInstance(TLApplication.currentActivity).getString("ShowOpenLockview", "", true);
			if(mShowOpenLock.indexOf(UserInfo.userName)==-1){
				Common.showSetupGestureDialog(context,fromActivity);
			}
		}
	}

	public static interface onLoginSuccessListener{
		void loginSuccessListener(String url);
	}
	/**
	 * The setter below is an instance method but writes this static field, so a single listener is
	 * shared by all callers.
	 */
	static onLoginSuccessListener mOnLoginSuccessListener = null;
	public void setOnLoginSuccessListener(onLoginSuccessListener listener){
		mOnLoginSuccessListener = listener;
	}

	/**
	 * Wires the device-binding dialog. The SMS button gets a code request built with trxCode
	 * "013001", the same code requstDiviceCheck verifies against. The left button and the back key
	 * both log out, and the right button submits the code.
	 */
	private static void showDiviceCheck(final Activity context, final Dialog d,
			final ResponseLoginInfo responseLoginInfo, final String fromActivity) {
		TextView tvTitle = (TextView) d.findViewById(R.id.title_middle_text);
		tvTitle.setText("设备绑定");
		LinearLayout btnTitleLeft = (LinearLayout) d.findViewById(R.id.lin_title_left_button);
		btnTitleLeft.setVisibility(View.VISIBLE);
		Button btnTitleRight = (Button) d.findViewById(R.id.title_right_button);
		btnTitleRight.setVisibility(View.VISIBLE);
		Button btnConfirm = (Button) d.findViewById(R.id.btn_SMS);
		final EditText etPass = (EditText) d.findViewById(R.id.etPass);
		ViewUtil.setGetSms(context, btnConfirm, requsetSMSFortrxCode("013001"), etPass,d);
		btnTitleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Common.cancelDialogBuilder();
				requestLogout(context,d);
			}
		});
		btnTitleRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String etPassStr = etPass.getText().toString();
				// The check is on untrimmed text, so a code made only of spaces is still
				// submitted.
				if(StringUtil.isBlank(etPassStr)){
					Common.showHintDialog(context, "请输入动态验证码");
				}else{
					requstDiviceCheck(context, d, etPassStr, responseLoginInfo,etPass,fromActivity);
				}
			}
		});
		d.show();
		d.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the back key is consumed. Other keys return false and keep the dialog's
				// default handling.
				boolean isflag = false;
				if(keyCode == KeyEvent.KEYCODE_BACK){
					Common.cancelDialogBuilder();
					requestLogout(context,d);
					isflag = true;
					
				}
				return isflag;
			}
		});
	}

	/**
	 * Configures the unification dialog from the two aliases returned at login, sets aliasFlag and
	 * loginAlias for the chosen case, and validates the new password before sending it.
	 */
	private static void showDialogView(final Context context, final Dialog d,
			final String customerAlias, final String pbcustomerAlias) {
		TextView tvTitle = (TextView) d.findViewById(R.id.title_middle_text);
		Button btnTitleLeft = (Button) d.findViewById(R.id.title_left_button);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setText("返回");
		btnTitleLeft.setBackgroundResource(R.drawable.btn_back_seletor);

		TableRow trSpinner = (TableRow) d.findViewById(R.id.trSpinner);
		TextView tvAlias = (TextView) d.findViewById(R.id.tvAlias);
		TableRow trEdit = (TableRow) d.findViewById(R.id.trEdit);
		final Spinner spAlias = (Spinner) d.findViewById(R.id.spAlias);
		final EditText etAlias = (EditText) d.findViewById(R.id.etAlias);
		final EditText etLoginPass = (EditText) d.findViewById(R.id.et_login_pass);
		final EditText etConfirmPass = (EditText) d.findViewById(R.id.et_confirm_pass);
		Button btnConfirm = (Button) d.findViewById(R.id.btn_confirm);

		btnTitleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
				requestLogout(context,d);
			}
		});
		tvTitle.setText("统一用户名密码");
		// Five layouts are possible. Only a pb alias shows it as a label with flag "0". Only a
		// customer alias pre-fills the edit field and leaves aliasFlag unchanged. Equal aliases
		// show a label with flag "". Different aliases offer a spinner. No alias shows an empty
		// edit field with flag "".
		if (StringUtil.isBlank(customerAlias) && StringUtil.isNotBlank(pbcustomerAlias)) {
			trSpinner.setVisibility(View.VISIBLE);
			trEdit.setVisibility(View.GONE);
			tvAlias.setVisibility(View.VISIBLE);
			spAlias.setVisibility(View.GONE);
			tvAlias.setText(pbcustomerAlias);
			aliasFlag = "0";
			loginAlias = "";
		} else if (StringUtil.isBlank(pbcustomerAlias) && StringUtil.isNotBlank(customerAlias)) {
			trSpinner.setVisibility(View.GONE);
			spAlias.setVisibility(View.GONE);
			trEdit.setVisibility(View.VISIBLE);
			tvAlias.setVisibility(View.GONE);
			etAlias.setText(customerAlias);
		} else if (StringUtil.isNotBlank(pbcustomerAlias) && StringUtil.isNotBlank(customerAlias)) {
			if (customerAlias.equals(pbcustomerAlias)) {
				trSpinner.setVisibility(View.VISIBLE);
				spAlias.setVisibility(View.GONE);
				trEdit.setVisibility(View.GONE);
				tvAlias.setVisibility(View.VISIBLE);
				tvAlias.setText(customerAlias);
				aliasFlag = "";
				loginAlias = "";
			} else {
				trSpinner.setVisibility(View.VISIBLE);
				spAlias.setVisibility(View.VISIBLE);
				trEdit.setVisibility(View.GONE);
				tvAlias.setVisibility(View.GONE);
				// Index 0 is always the customer alias and index 1 the pb alias. The spinner
				// starts on index 0, so without a user choice the customer alias applies.
				String[] sp = { customerAlias, pbcustomerAlias };
				ArrayAdapter<String> aa = new ArrayAdapter<String>(context, R.layout.spinner, sp);
				aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spAlias.setAdapter(aa);
			}
		} else if (StringUtil.isBlank(pbcustomerAlias) && StringUtil.isBlank(customerAlias)) {
			trSpinner.setVisibility(View.GONE);
			trEdit.setVisibility(View.VISIBLE);
			aliasFlag = "";
		}

		spAlias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Choosing the customer alias sets flag "1" and choosing the pb alias sets "0".
				// loginAlias is emptied either way, leaving the flag to identify the kept alias.
				loginAlias = spAlias.getItemAtPosition(position).toString();
				if (StringUtil.isNotBlank(customerAlias) && customerAlias.equals(loginAlias)) {
					aliasFlag = "1";
					loginAlias = "";
				} else if (StringUtil.isNotBlank(pbcustomerAlias) && pbcustomerAlias.equals(loginAlias)) {
					aliasFlag = "0";
					loginAlias = "";
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				// Falls back to item 0 as the alias text without changing aliasFlag.
				loginAlias = spAlias.getItemAtPosition(0).toString();
			}
		});

		// In the two cases that show the edit field, a non-blank alias is required first. Password
		// checks then run in order: blank, blank confirmation, mismatch (which clears both
		// fields), then length under 6. For example, "12345" typed twice passes the mismatch test
		// but fails the length test.
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String etLoginPassStr = etLoginPass.getText().toString();
				String etConfirmPassStr = etConfirmPass.getText().toString();
				if (StringUtil.isBlank(pbcustomerAlias) && StringUtil.isBlank(customerAlias)) {
					loginAlias = etAlias.getText().toString();
					if (StringUtil.isBlank(loginAlias)) {
						Common.showHintDialog(context, "请输入用户名");
						return;
					}
				} else if (StringUtil.isBlank(pbcustomerAlias) && StringUtil.isNotBlank(customerAlias)) {
					loginAlias = etAlias.getText().toString();
					if (StringUtil.isBlank(loginAlias)) {
						Common.showHintDialog(context, "请输入用户名");
						return;
					}
				}
				if (StringUtil.isBlank(etLoginPassStr)) {
					Common.showHintDialog(context, "请输入登陆密码");
				} else if (StringUtil.isBlank(etConfirmPassStr)) {
					Common.showHintDialog(context, "请再次输入新密码");
				} else if (!etLoginPassStr.equals(etConfirmPassStr)) {
					Common.showHintDialog(context, "密码不一致");
					etLoginPass.setText("");
					etConfirmPass.setText("");
				} else if (etLoginPassStr.length() < 6 || etConfirmPassStr.length() < 6) {
					Common.showHintDialog(context, "密码不能少于6位");
				} else {
					requstSameTheAlias(context, loginAlias, etLoginPassStr, d);
				}
			}
		});
		d.show();
	}

	/**
	 * Sends the chosen alias and the new password, transformed by charsChange in both password
	 * fields, with the static aliasFlag. Any reply with a map clears the login screen's static
	 * inputs, then shows the success dialog for ec "0" or the server's em message otherwise.
	 */
	private static void requstSameTheAlias(final Context context, 
			String customerAlias, final String newPassword, final Dialog d) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "oAIZvtZCAOsghRtFXlvM";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.session_customerId;
		rbi.log_opType = "11";
		rbi.trxCode = "100001";

		rbi.map.put("customerAlias", customerAlias);
		rbi.map.put("newPassword", Common.charsChange(newPassword));
		rbi.map.put("confirmNewPassword", Common.charsChange(newPassword));
		rbi.map.put("aliasFlag", aliasFlag);

		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null){
					ActivityLogin.et_account.setText("");
					ActivityLogin.et_password.setText("");
					if("0".equals(responseBaseInfo.map.get("ec"))){
						Common.showLoginDialong(context, d,true);
					}else{
						Common.showLoginDialog(context, d,true,responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}


	/**
	 * Only builds the SMS-code request; the caller sends it. It needs appKey and
	 * session_customerId already filled by requestLogin, and sends an empty phone when no mobile
	 * number is known.
	 */
	public static RequestBaseInfo requsetSMSFortrxCode(String trxCode) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "hpfJzOqZUDFBWBdHCOgb";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.session_customerId;
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;

		rbi.map.put("flag", "1");
		rbi.map.put("phone", StringUtil.isBlank(UserInfo.customerMobile) ? "" : UserInfo.customerMobile);
		rbi.map.put("cstNo", UserInfo.session_customerId);
		return rbi;
	}

	/**
	 * Verifies the SMS code to bind this device. The IMEI is sent with a platform suffix: an IMEI
	 * of "123" with SDK level "19" becomes "123|android19".
	 */
	private static void requstDiviceCheck(final Activity context, final Dialog d,
			String mobileVerifyCode, final ResponseLoginInfo responseLoginInfo, final EditText etPass, final String fromActivity) {
		String SDK = Common.getSDKLevel();
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		String IMEI = Common.getIMEI(context);
		rbi.messageID = "xNUQHHIZBDAXEUkAEKhi";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.session_customerId;
		rbi.log_opType = "12";
		rbi.trxCode = "013001";
		rbi.map.put("customerId", UserInfo.session_customerId);
		rbi.map.put("mobileNo", UserInfo.customerMobile);
		rbi.map.put("IMEI", IMEI + "|android" + SDK);
		rbi.map.put("mobileVerifyCode", mobileVerifyCode);

		Common.showLoading(context);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// On ec "0", session fields are copied again from the saved login reply,
						// not from this reply. Navigation starts, the confirm flag is cleared, and
						// the dialog is dismissed.
						if(responseBaseInfo.map != null && "0".equals(responseBaseInfo.map.get("ec"))){
							UserInfo.SSID = responseLoginInfo.loginMap.get("customerId");
							UserInfo.appKey = responseLoginInfo.loginMap.get("appKey");
							UserInfo.caType = responseLoginInfo.loginMap.get("caType");
							UserInfo.defaultCaType = responseLoginInfo.loginMap.get("defaultCaType");
							UserInfo.tokenType = responseLoginInfo.loginMap.get("tokenType");
							UserInfo.UpTokenNo = responseLoginInfo.loginMap.get("tokenNo") == null ? "" : responseLoginInfo.loginMap.get("tokenNo");
							UserInfo.tokenNo = StringUtil.isBlank(responseLoginInfo.loginMap.get("tokenNo")) ? Common.getDict("tokenNoNotice") : "令牌编号：" + responseLoginInfo.loginMap.get("tokenNo");
							UserInfo.IMEIFlag = responseLoginInfo.loginMap.get("IMEIFlag");
							UserInfo.customerMobile = responseLoginInfo.loginMap.get("customerMobile");
							Common.cancelLoading();
							intentToPlace(context,fromActivity);
							UserInfo.isConfirmDevice = false;
							d.dismiss();
							etPass.setText("");

						}else{
							// A null map shows the network hint. A timed-out session shows the
							// login dialog with the server message. Otherwise the code field is
							// cleared and em is shown over the current activity.
							if(responseBaseInfo.map == null){
								Common.cancelLoading();
								Common.showHintDialog(context, "请确认网络已连接");
								return;
							}
							if(UserInfo.isTimeOut){
								Common.cancelLoading();
								Common.showLoginDialog(context, d,true,responseBaseInfo.map.get("em"));
								return;
							}else{
								etPass.setText("");
								Common.cancelLoading();
								Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
							}
						}
					}
				});
	}


	/**
	 * Sends the same logout request as requestLoginOut. Session data is cleared and the dialog
	 * dismissed only when the reply has a map; a null map leaves both untouched.
	 */
	public static void requestLogout(final Context context, final Dialog d) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "BnhriucBerauXtVqahUX";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.session_customerId;
		rbi.log_opType = "14";
		rbi.trxCode = "100002";
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if(responseBaseInfo.map != null){
							mCleanLoginData();
							Common.cancelLoading();
							d.dismiss();
						}
					}
				});
	}

	/**
	 * 退出登陆
	 */
	public static void requestLoginOut(final boolean needGoToHome) {
		// Same logout request as requestLogout, but with no dialog to close. When needGoToHome is
		// true, it starts ActivityIndex from TLApplication.currentActivity after clearing the
		// session.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "BnhriucBerauXtVqahUX";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.session_customerId;
		rbi.log_opType = "14";
		rbi.trxCode = "100002";
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null){
					mCleanLoginData();
					Common.cancelLoading();
					if (needGoToHome) {
						Intent intent = new Intent();
						intent.setClass(TLApplication.currentActivity, ActivityIndex.class);
						TLApplication.currentActivity.startActivity(intent);
					}
				}
			}

		});
	}

	/**
	 * Called only when a login reply's ec is not "0".
	 */
	public static interface wrongPWCallBack{
		void onCallBack();
	}

	/**
	 * Resets these fields to "" and replaces both account collections with new empty ones.
	 * session_customerId, customerMobile, userName and UpTokenNo are not touched here.
	 */
	public static void mCleanLoginData() {
		UserInfo.SSID = "";
		UserInfo.appKey = "";
		UserInfo.caType = "";
		UserInfo.defaultCaType = "";
		UserInfo.tokenType = "";
		UserInfo.tokenNo = "";
		UserInfo.IMEIFlag = "";
		AccountInfo.AccountList = new ArrayList<HashMap<String, String>>();
		AccountInfo.accountMap = new HashMap<String, String>();
	}
}
