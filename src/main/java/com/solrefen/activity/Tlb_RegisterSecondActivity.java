/*
 * Runs the second registration step: the user sets a login password twice, optionally enters an
 * inviter code, must keep the agreement box ticked, and in one mode also sets a six-character
 * payment password twice. The mode comes from the "authStat" preference: the literal "null" (key
 * absent) is plain registration, and "2" is authorized registration, which reads identity fields
 * from preferences and logs in right after registering. Text watchers and the checkbox listener
 * feed updateSubmit, which gates the submit button. Submit validates locally, then calls the
 * server on a Timer thread and posts every UI change back with runOnUiThread. On success it shows
 * an overlay and navigates 2.5 seconds later.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BusinessData;
import com.solrefen.service.LoginService;
import com.solrefen.service.MiBaoQuestionListService;
import com.solrefen.service.RegisterLoginService;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.Md5Util;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Function: 注册界面2 
 * 
 */
public class Tlb_RegisterSecondActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Success overlay and its shaded backdrop stay hidden until the server reports success.
	 */
	private RelativeLayout registerSuccessful;
	private View bgYinying;
	private EditText payPwd, surepayPwd;// 创建交易密码 再次输入交易密码
	private ImageView payPwdDel, surepayDel;// 交易密码删除 再次输入密码
	private LinearLayout setPaypwd;// 交易密码布局
	private CheckBox dealCheck;// 同意用户服务、充值协议
	private TextView userDeal;// 隆宝用户服务/充值协议

	private String loginPwd;// 登录密码
	/**
	 * Holds the typed login password, then is overwritten in place by its MD5 digest on the worker
	 * thread just before sending.
	 */
	private String setpwd;// 第一遍登录密码
	private String surepwd;// 第二遍登录密码
	/**
	 * Used only in mode "2"; it is hashed the same way as setpwd before it is sent.
	 */
	private String sPayPsw;// 支付密码
	private String surePay;// 第二次支付密码

	/**
	 * Accepted inviter input is empty, any four characters, or six characters that pass
	 * ToolsUtil.isfigure.
	 */
	private String invtInf = "";//邀请人信息
	private EditText etInvtInf;
	private ImageView ivInvtInfDel;
	private TextView tvInvtCode;
	private LinearLayout llInvtCode;
	private SharedPreferences enter;
	/**
	 * Read once in onCreate; values other than "null" and "2" match no branch in onClick,
	 * onBackPressed or updateSubmit.
	 */
	private String authStat;
	/**
	 * Created with the activity on the main thread, so the delayed navigation runnables run on the
	 * UI thread.
	 */
	private Handler handler = new Handler();
	private EditText et_mibaoAnswer, et_setpwd, et_surepwd;
	private ImageView deletemibaoAnswer, setpwdDelete, surepwdDelete;
	private Button submitbtn;
	private TextView headTitle, tv_mibaoQues;
	/**
	 * One Intent is reused for every navigation; each path calls setClass to overwrite the target
	 * before starting it.
	 */
	private Intent intent = new Intent();
	private RelativeLayout regisback;
	private String moblNo;
	private LinearLayout setmibaoQuestion;
	private LinearLayout llmibao;
	/**
	 * Parallel arrays: index i of mSecQaCdArr is the code for the question text at index i of
	 * mSecQaArr.
	 */
	private String[] mSecQaCdArr;
	private String[] mSecQaArr;
	private AlertDialog mibaoDialog;
	/**
	 * Set only when the user picks an entry in the security-question dialog.
	 */
	private String mCurrSecQaCd;
	private String certType;
	private String certNo;
	private String custName;
	private LinearLayout setdealCheck;// 登陆注册界面 隆宝用户协议

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_register_second);
		// Registers this screen with ExitApplication alongside the app's other activities.
		ExitApplication.getInstance().addActivity(this);
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		// The default is the four-letter string "null", not a null reference, so the equals calls
		// below cannot throw.
		authStat = enter.getString("authStat", "null");

		setdealCheck = (LinearLayout) findViewById(R.id.set_dealCheck);
		dealCheck = (CheckBox) findViewById(R.id.deal_Check);
		userDeal = (TextView) findViewById(R.id.customer_Deal);
		regisback = (RelativeLayout) findViewById(R.id.head_Back);
		headTitle = (TextView) findViewById(R.id.topbar_title_tv);
		headTitle.setText(R.string.title_register_s);
		setmibaoQuestion = (LinearLayout) findViewById(R.id.set_mibaoQuestion);
		submitbtn = (Button) findViewById(R.id.btn_submit);
		tv_mibaoQues = (TextView) findViewById(R.id.mibao_question);
		deletemibaoAnswer = (ImageView) findViewById(R.id.mibao_answer_delete);
		setpwdDelete = (ImageView) findViewById(R.id.setpwd_delete);
		surepwdDelete = (ImageView) findViewById(R.id.surepwd_delete);
		et_mibaoAnswer = (EditText) findViewById(R.id.mibao_answer);
		setPaypwd = (LinearLayout) findViewById(R.id.set_Paypwd);
		payPwd = (EditText) findViewById(R.id.pay_Pwd);
		surepayPwd = (EditText) findViewById(R.id.sure_PayPwd);
		payPwdDel = (ImageView) findViewById(R.id.paypwd_Del);
		surepayDel = (ImageView) findViewById(R.id.surepay_Del);

		// Payment fields share this activity's watcher, so edits to them also re-run updateSubmit.
		payPwd.addTextChangedListener(this);
		surepayPwd.addTextChangedListener(this);
		llmibao = (LinearLayout) findViewById(R.id.ll_mibao);
		llInvtCode = (LinearLayout) findViewById(R.id.ll_invt_code);
		tvInvtCode = (TextView) findViewById(R.id.tv_invt_code);
		etInvtInf = (EditText) findViewById(R.id.et_invt_inf);
		ivInvtInfDel = (ImageView) findViewById(R.id.iv_invt_inf_delete);

		// The inviter link is visible while its input row stays as the layout sets it until the
		// link is tapped; the security-question row is hidden.
		tvInvtCode.setVisibility(View.VISIBLE);
		llmibao.setVisibility(View.GONE);

		// Only mode "2" shows the payment-password section and replaces the title.
		if (authStat.equals("null")) {
			setPaypwd.setVisibility(View.GONE);
		} else if (authStat.equals("2")) {
			headTitle.setText("授权注册");
			setPaypwd.setVisibility(View.VISIBLE);
		}

		et_setpwd = (EditText) findViewById(R.id.setpwd);
		setpwdDelete = (ImageView) findViewById(R.id.setpwd_delete);

		et_surepwd = (EditText) findViewById(R.id.surepwd);
		surepwdDelete = (ImageView) findViewById(R.id.surepwd_delete);

		bgYinying = findViewById(R.id.bg_yinying);
		registerSuccessful = (RelativeLayout) findViewById(R.id.register_Successful);

		setmibaoQuestion.setOnClickListener(this);

		deletemibaoAnswer.setOnClickListener(this);

		setpwdDelete.setOnClickListener(this);

		surepwdDelete.setOnClickListener(this);
		regisback.setOnClickListener(this);

		deletemibaoAnswer.setOnClickListener(this);
		setpwdDelete.setOnClickListener(this);
		surepwdDelete.setOnClickListener(this);

		et_mibaoAnswer.addTextChangedListener(this);
		et_setpwd.addTextChangedListener(this);
		et_surepwd.addTextChangedListener(this);

		// Ticked before the change listener is attached, so this call does not run updateSubmit;
		// the submit button has no click listener until updateSubmit enables it.
		dealCheck.setChecked(true);
		setdealCheck.setOnClickListener(this);
		userDeal.setOnClickListener(this);
		dealCheck.setOnCheckedChangeListener(this);

		tvInvtCode.setOnClickListener(this);
		etInvtInf.addTextChangedListener(this);
		ivInvtInfDel.setOnClickListener(this);
	}

	/**
	 * 
	 * @Function: 同意隆宝用户协议和充值协议的监听 
	 * @param: @param buttonView
	 * @param: @param isChecked    
	 * @return: void
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unticking disables submit and ticking re-enables it if the required fields are filled.
		updateSubmit();
	}

	@Override
	public void onClick(final View v) {
		// Header back arrow: mode "null" returns to the first registration step, mode "2" to the
		// login screen.
		if (v.getId() == R.id.head_Back) {

			if (authStat.equals("null")) {
				intent.setClass(Tlb_RegisterSecondActivity.this, Tlb_RegisterFirstActivity.class);
			} else if (authStat.equals("2")) {
				intent.setClass(Tlb_RegisterSecondActivity.this, Tlb_LoginActivity.class);
			}
			startActivity(intent);
			finish();
			// Called after finish so the closing transition uses the right-slide exit animation.
			overridePendingTransition(0, R.anim.activityright);

		} else if (v.getId() == R.id.btn_submit) {
			// Re-read from the fields on every press, so a retry after a server error hashes the
			// raw password again rather than the previous digest.
			setpwd = et_setpwd.getText().toString();
			surepwd = et_surepwd.getText().toString();
			sPayPsw = payPwd.getText().toString();
			surePay = surepayPwd.getText().toString();

			if (authStat.equals("null")) {
				// Plain registration takes the phone number from BusinessData; authorized
				// registration takes it and the certificate and name fields from preferences, each
				// defaulting to "null".
				moblNo = BusinessData.getInstance().getMoblNo();
			} else if (authStat.equals("2")) {
				moblNo = enter.getString("moblNo", "null");
				certNo = enter.getString("certNo", "null");
				certType = enter.getString("certType", "null");
				custName = enter.getString("custName", "null");
			}

			invtInf = etInvtInf.getText().toString();
			// Inviter check: "" passes, "ab12" passes (length 4 is not digit-checked), "12345"
			// fails on length, and a six-character value fails if ToolsUtil.isfigure rejects it.
			if ((invtInf.length() != 0 && invtInf.length() != 6 && invtInf.length() != 4)
					|| (invtInf.length() == 6 && !ToolsUtil.isfigure(invtInf))) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "输入邀请人信息有误，请重新输入", Toast.LENGTH_SHORT)
								.show();
					}
				});
				return;

			} else if (authStat.equals("null")) {

				// Order of checks: both lengths at least 6, then equality, then the
				// repeated-character and sequence rules on the first entry.
				if (setpwd.length() >= 6 && surepwd.length() >= 6) {
					if (setpwd.equals(surepwd)) {
						// Disabled before the rule checks to block repeat taps; each local
						// rejection below re-enables it, and the server callbacks re-enable it on
						// failure.
						submitbtn.setEnabled(false);

						if (!AndroidUtil.isSame(setpwd, 3)) {
							if (!AndroidUtil.isNumbersx(setpwd, 4)) {
								// A zero-delay Timer moves the network call off the UI thread;
								// each Timer here creates its own background thread.
								new Timer().schedule(new TimerTask() {

									@Override
									public void run() {

										RegisterLoginService registerService = new RegisterLoginService();
										String secQa = et_mibaoAnswer.getText().toString();
										try {
											setpwd = Md5Util.encrypt(setpwd);
										} catch (NoSuchAlgorithmException e2) {
											e2.printStackTrace();
										}
										try {
											Log.i("tag", "phoneNum============>" + moblNo);// 日志打印手机号
											// Sends the hashed password, the inviter input and the
											// flag "1"; mode "2" uses a different call with flag
											// "2".
											String response = registerService.registerLogin(Tlb_RegisterSecondActivity.this,
													Constans.APP_SERVER_URL1, moblNo, setpwd,invtInf,"1");
											Log.i("tag", "MiBaoList============>" + response);
											if (null != response) {
												JSONObject resultjson = new JSONObject(response);

												// "00000" is the only respCode treated as success;
												// anything else shows the server's respMsg.
												if (resultjson.getString("respCode").equals("00000")) {

													runOnUiThread(new Runnable() {

														public void run() {
															// Writes "4" to the stored preference only; this
															// activity's authStat field keeps its value.
															enter.edit().putString("authStat", "4").commit();
															bgYinying.setVisibility(View.VISIBLE);
															registerSuccessful.setVisibility(View.VISIBLE);

															enter.edit().putString("moblNo", moblNo).commit();
															// The overlay stays up for 2500 ms before switching
															// to the login screen.
															handler.postDelayed(new Runnable() {

																@Override
																public void run() {
																	// 添加意图的对像
																	intent.setClass(Tlb_RegisterSecondActivity.this, Tlb_LoginActivity.class);
																	// 启动意图
																	startActivity(intent);
																	finish();
																	overridePendingTransition(0, R.anim.activityright);
																}
															}, 2500);
														}
													});
												} else {

													final String errMsg = resultjson.getString("respMsg");
													runOnUiThread(new Runnable() {
														public void run() {
															submitbtn.setEnabled(true);
															Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
														}
													});

												}
											} else {
												// A null response is reported as a network timeout
												// and the button is re-enabled.
												runOnUiThread(new Runnable() {
													public void run() {
														submitbtn.setEnabled(true);
														Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
													}
												});
											}

										} catch (Exception e) {
											// JSON parsing or missing-key errors end here; this
											// path does not re-enable the submit button.
											e.printStackTrace();
										}
									}
								}, 0);
							} else {
								submitbtn.setEnabled(true);
								Toast.makeText(getApplicationContext(), "密码不能出现连序数字", Toast.LENGTH_LONG).show();
							}
						} else {
							submitbtn.setEnabled(true);
							Toast.makeText(getApplicationContext(), "密码不能出现相同字符", Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(getApplicationContext(), R.string.pwdloginequals, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "登录密码不能小于6位", Toast.LENGTH_LONG).show();
				}
			} else if (authStat.equals("2")) {
				// Mode "2" needs login passwords of at least 6 and payment passwords of exactly 6
				// characters; the character rules below are applied to the login password only.
				if (setpwd.length() >= 6 && surepwd.length() >= 6 && sPayPsw.length() == 6 && surePay.length() == 6) {
					if (setpwd.equals(surepwd)) {
						if (sPayPsw.equals(surePay)) {
							submitbtn.setEnabled(false);

							if (!AndroidUtil.isSame(setpwd, 3)) {
								if (!AndroidUtil.isNumbersx(setpwd, 4)) {
									new Timer().schedule(new TimerTask() {

										@Override
										public void run() {

											RegisterLoginService registerService = new RegisterLoginService();
											String secQa = et_mibaoAnswer.getText().toString();
											try {
												// Both passwords are hashed; if either hash throws,
												// the exception is only printed and the raw value is
												// sent.
												setpwd = Md5Util.encrypt(setpwd);
												sPayPsw = Md5Util.encrypt(sPayPsw);
											} catch (NoSuchAlgorithmException e2) {
												e2.printStackTrace();
											}
											try {
												// Registers with the hashed login and payment
												// passwords, inviter input, identity fields from
												// preferences, and flag "2".
												String response = registerService.registerLogin2(Tlb_RegisterSecondActivity.this, Constans.APP_SERVER_URL1, moblNo, setpwd,sPayPsw,invtInf,certType,certNo,custName,"2");
												if (null != response) {
													JSONObject resultjson = new JSONObject(response);

													if (resultjson.getString("respCode").equals("00000")) {

														// Success shows nothing yet; accreditLogin logs in
														// and drives the success UI.
														accreditLogin();

													} else {

														final String errMsg = resultjson.getString("respMsg");
														runOnUiThread(new Runnable() {
															public void run() {
																submitbtn.setEnabled(true);
																Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
															}
														});

													}
												} else {
													runOnUiThread(new Runnable() {
														public void run() {
															submitbtn.setEnabled(true);
															Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
														}
													});
												}

											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, 0);
								} else {
									submitbtn.setEnabled(true);
									Toast.makeText(getApplicationContext(), "密码不能出现连序数字", Toast.LENGTH_LONG).show();
								}
							} else {
								submitbtn.setEnabled(true);
								Toast.makeText(getApplicationContext(), "密码不能出现相同字符", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), R.string.pwdpayequals, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.pwdloginequals, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "输入密码不能小于6位", Toast.LENGTH_LONG).show();
				}
			}
		} else if (v.getId() == R.id.mibao_answer_delete) {
			// Clearing the text fires the watcher, which then hides this delete icon.
			et_mibaoAnswer.getText().clear();
		} else if (v.getId() == R.id.setpwd_delete) {
			et_setpwd.getText().clear();
		} else if (v.getId() == R.id.surepwd_delete) {
			et_surepwd.getText().clear();
		} else if (v.getId() == R.id.set_mibaoQuestion) {
			mibaoques();
		} else if (v.getId() == R.id.set_dealCheck) {// 是否勾选同意隆宝用户协议和充值协议
			// Tapping the whole agreement row toggles the box, which fires onCheckedChanged.
			if (dealCheck.isChecked()) {
				dealCheck.setChecked(false);
			} else if (!dealCheck.isChecked()) {
				dealCheck.setChecked(true);
			}
		} else if (v.getId() == R.id.customer_Deal) {// 隆宝用户协议
			intent.setClass(Tlb_RegisterSecondActivity.this, Tlb_BankCardUserDealActivity.class);
			// Request code 1000 is passed, but onActivityResult branches only on resultCode.
			startActivityForResult(intent, 1000);
		} else if (v.getId() == R.id.tv_invt_code) {// 邀请人登记
			// Swaps the inviter link for the input row.
			llInvtCode.setVisibility(View.VISIBLE);
			tvInvtCode.setVisibility(View.GONE);
		} else if (v.getId() == R.id.iv_invt_inf_delete) {// 清空邀请人信息
			etInvtInf.getText().clear();
		}
	}

	/**
	 * 密保列表查询
	 */
	private void mibaoques() {
		// Fetches the security questions on a Timer thread, fills the parallel code and text
		// arrays, and shows a pick list on the UI thread.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				MiBaoQuestionListService MiBaoService = new MiBaoQuestionListService();
				try {
					String response = MiBaoService.mibaoList(Tlb_RegisterSecondActivity.this,
							Constans.APP_SERVER_URL1, "1", "100");
					Log.i("tag", "MiBaoList============>" + response);
					if (null != response) {
						final JSONObject resultjson = new JSONObject(response);
						if (resultjson.getString("respCode").equals("00000")) {

							JSONArray array = null;
							try {
								array = resultjson.getJSONArray("secQueList");
								List<String> list1 = new ArrayList<String>();
								List<String> list2 = new ArrayList<String>();

								JSONObject obj;
								for (int i = 0; i < array.length(); i++) {
									obj = (JSONObject) array.opt(i);
									// An entry missing either key throws JSONException, caught
									// below, and no dialog is shown.
									list1.add(obj.getString("secQaCd"));
									list2.add(obj.getString("secQa"));
								}

								int listSize = list1.size();

								mSecQaCdArr = list1.toArray(new String[listSize]);
								mSecQaArr = list2.toArray(new String[listSize]);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// A tap copies the chosen text to the label, stores its
										// code and closes the dialog.
										mibaoDialog = new AlertDialog.Builder(Tlb_RegisterSecondActivity.this).setItems(mSecQaArr,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														tv_mibaoQues.setText(mSecQaArr[which]);
														mCurrSecQaCd = mSecQaCdArr[which];
														mibaoDialog.dismiss();
													}
												}).create();
										// 创建对话框后马上显示
										mibaoDialog.setTitle("密保问题");
										mibaoDialog.show();

										DisplayMetrics dm = new DisplayMetrics();
										// Window attributes are changed after show() because the
										// dialog window is set up only once shown.
										getWindowManager().getDefaultDisplay().getMetrics(dm);

										// 占屏宽
										int screenWidth = dm.widthPixels;
										int screenHeight = dm.heightPixels;

										WindowManager.LayoutParams layoutParams = mibaoDialog.getWindow().getAttributes();
										layoutParams.width = screenWidth;
										// Full screen width and half its height, e.g. a
										// 1920-pixel-tall display gives a 960-pixel dialog.
										layoutParams.height = screenHeight * 1 / 2;
										Window window = mibaoDialog.getWindow();

										window.setAttributes(layoutParams);
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							final String errMsg = resultjson.getString("respMsg");
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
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

	/*
	 * 授权注册流程中登录接口调用
	 */
	private void accreditLogin() {
		// Runs after a 10 ms delay on a new Timer thread, logging in with oprFlag "2", the
		// certificate fields and the stored "ChannelId" value instead of a password.
		new Timer().schedule(new TimerTask() {
			private String oprFlag;

			@Override
			public void run() {
				LoginService loginService = new LoginService();

				String loginPwd = null;
				oprFlag = "2";
				try {
					String baiduid = StoreUtil.get(Tlb_RegisterSecondActivity.this, "ChannelId");
					String response = loginService.login(Tlb_RegisterSecondActivity.this, Constans.APP_SERVER_URL1,
							moblNo, loginPwd, certType, certNo, oprFlag,baiduid);

					if (null != response) {
						final JSONObject resultjson = new JSONObject(response);
						Log.i("tag", "loginresult================>" + response);
						if (resultjson.getString("respCode").equals("00000")) {

							// On success the user id and phone number are saved, and authStat is
							// removed so later reads fall back to the "null" default.
							String userId = resultjson.getString("userId");
							Log.i("tag", "userId================>" + userId);
							BusinessData.getInstance().setMoblNo(moblNo);
							StoreUtil.save(Tlb_RegisterSecondActivity.this, "userId", userId); // 保存userId

							enter.edit().putString("moblNo", moblNo).commit();// 储存手机号
							enter.edit().remove("authStat").commit();

							// 切换界面
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									bgYinying.setVisibility(View.VISIBLE);
									registerSuccessful.setVisibility(View.VISIBLE);

									// After 2500 ms this path opens the main screen rather than
									// the login screen.
									enter.edit().putString("moblNo", moblNo).commit();
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											// 添加意图的对像
											intent.setClass(Tlb_RegisterSecondActivity.this, Tlb_MainActivity.class);
											// 启动意图
											startActivity(intent);
											finish();
											overridePendingTransition(0, R.anim.activityright);
										}
									}, 2500);

								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									submitbtn.setEnabled(true);
									try {
										// respMsg is read inside the UI runnable, so its
										// JSONException is caught there; the button is already
										// re-enabled.
										Toast.makeText(getApplicationContext(), resultjson.getString("respMsg"), Toast.LENGTH_SHORT).show();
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
								submitbtn.setEnabled(true);
								Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 10);

	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// Same targets as the header back arrow, but without the exit animation.
		if (authStat.equals("null")) {
			intent.setClass(Tlb_RegisterSecondActivity.this, Tlb_RegisterFirstActivity.class);
		} else if (authStat.equals("2")) {
			intent.setClass(Tlb_RegisterSecondActivity.this, Tlb_LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 输入文本改变前

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入文本改变中
		// afterTextChanged also calls updateSubmit, so it runs twice per edit.
		updateSubmit();
	}

	/**
	 * 
	 * @Function: 根据输入和勾选状态设置提交按钮
	 */
	private void updateSubmit() {
		// Only emptiness is checked here; length and match rules wait for the click. The two
		// branches are complements, so one always runs in a known mode.
		if (authStat.equals("null")) {
			// 如果都没有为空，他选中checkbox,才能点击submit按钮
			if (!et_setpwd.getText().toString().isEmpty() && !et_surepwd.getText().toString().isEmpty() && dealCheck.isChecked()) {
				submitbtn.setEnabled(true);
				submitbtn.setBackgroundResource(R.drawable.tlb_circularframelogin);
				// Attaching the listener here is what makes the submit button clickable.
				submitbtn.setOnClickListener(this);
			} else if (et_setpwd.getText().toString().isEmpty() || et_surepwd.getText().toString().isEmpty() || !dealCheck.isChecked()) {
				submitbtn.setEnabled(false);
				submitbtn.setBackgroundResource(R.drawable.tlb_btn_sumibit);
			}
		} else if (authStat.equals("2")) {
			// 如果都没有为空，他选中checkbox,才能点击submit按钮
			if (!et_setpwd.getText().toString().isEmpty() && !et_surepwd.getText().toString().isEmpty()
					&& !payPwd.getText().toString().isEmpty() && !surepayPwd.getText().toString().isEmpty() && dealCheck.isChecked()) {
				submitbtn.setEnabled(true);
				submitbtn.setBackgroundResource(R.drawable.tlb_circularframelogin);
				submitbtn.setOnClickListener(this);
			} else if (et_setpwd.getText().toString().isEmpty() || et_surepwd.getText().toString().isEmpty()
					|| payPwd.getText().toString().isEmpty() || surepayPwd.getText().toString().isEmpty() || !dealCheck.isChecked()) {
				submitbtn.setEnabled(false);
				submitbtn.setBackgroundResource(R.drawable.tlb_btn_sumibit);
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) { // 输入文本改变后
		// One watcher serves all fields, so it re-evaluates every delete icon instead of using s;
		// payment-field icons are not toggled here.
		if (et_mibaoAnswer.getText().toString().isEmpty()) {
			deletemibaoAnswer.setVisibility(View.GONE);
		} else {
			deletemibaoAnswer.setVisibility(View.VISIBLE);
		}

		if (et_setpwd.getText().toString().isEmpty()) {
			setpwdDelete.setVisibility(View.GONE);
		} else {
			setpwdDelete.setVisibility(View.VISIBLE);
		}

		if (et_surepwd.getText().toString().isEmpty()) {
			surepwdDelete.setVisibility(View.GONE);
		} else {
			surepwdDelete.setVisibility(View.VISIBLE);
		}

		if (etInvtInf.getText().toString().isEmpty()) {
			ivInvtInfDel.setVisibility(View.GONE);
		} else {
			ivInvtInfDel.setVisibility(View.VISIBLE);
		}

		updateSubmit();
	}

	/**
	 * 
	 * @Function: 接收隆宝用户协议授权注册及充值协议的返回数据 
	 * @param: @param requestCode
	 * @param: @param resultCode
	 * @param: @param data    
	 * @return: void
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10086 from the agreement screen carries "isDeal", defaulting to true;
		// setting the box re-runs updateSubmit through the change listener.
		switch (resultCode) {
		case 10086:
			Boolean isdeal = data.getExtras().getBoolean("isDeal", true);
			dealCheck.setChecked(isdeal);
			break;
		}
	}
}
