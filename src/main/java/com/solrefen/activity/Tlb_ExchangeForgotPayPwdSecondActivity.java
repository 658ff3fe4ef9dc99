/*
 * Runs the second step of a security-question check. On creation a Timer task fetches the user's
 * question through UserMiBaoQuestionService and shows it. The typed answer is then sent with the
 * question code through MiBaoSuccessfulService. When the reply has respCode "00000" and a reqSsn
 * equal to Constans.reqSsn, Constans.ActivitySuot picks the follow-up: the third pay-password
 * screen, reportloss, logout, or Tlb_UpdatePhoneActivity. Network calls run on Timer threads and
 * pass UI work back through runOnUiThread, with fields such as secQaCd, intent and resm shared
 * between those threads.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BaseService;
import com.solrefen.invoke.BusinessData;
import com.solrefen.service.MiBaoSuccessfulService;
import com.solrefen.service.UserMiBaoQuestionService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_ExchangeForgotPayPwdSecondActivity extends SolreFenActivity implements View.OnClickListener {
	/**
	 * One Intent is reused for every navigation; setClass only replaces the target, so extras and
	 * flags put on it earlier (such as "secQa") stay attached to later launches.
	 */
	private Intent intent = new Intent();
	private RelativeLayout accountBack;
	private TextView topbar_title_tv;
	private EditText et_mibaoAnswer; 
	private ImageView deletemibaoAnswer; 
	/**
	 * Stays null until the question fetch succeeds, and the submit sends whatever value it holds
	 * at the moment the button is pressed.
	 */
	private String secQaCd;
	private String secQa;
	private String Coder;
	private String userId;
	/**
	 * The same flag value is passed to both the question fetch and the answer check.
	 */
	private String oprFlag = "2";
	/**
	 * Read once when the activity is constructed, so a later change in BusinessData is not seen by
	 * this screen.
	 */
	private String moblNo = BusinessData.getInstance().getMoblNo();
	private TextView mibaoquestion;
	private Button btSure;
	private TextView Idcarad_text;
	private RelativeLayout cancelSuccessful;
	private View bgYinying;
	private SharedPreferences enter;
	/**
	 * Holds respMsg from logout's "50105" branch so that the UI-thread runnable building the
	 * dialog can read it.
	 */
	private String resm ="";
	/**
	 * Created during field initialisation on the main thread, so the delayed runnables posted to
	 * it run on the UI thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_exchange_forgot_pay_pwd_second);
		ExitApplication.getInstance().addActivity(this);// 把打开的activity存入list
		Coder = this.getIntent().getStringExtra("Codes");
		//获取userId
		userId = StoreUtil.get(this, "userId");
		//初始化控件
		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_exchange_forgot_pwd_S);
		et_mibaoAnswer = (EditText) findViewById(R.id.mibao_answer);
		deletemibaoAnswer = (ImageView) findViewById(R.id.mibao_answer_delete);
		mibaoquestion = (TextView) findViewById(R.id.mibao_question);
		btSure = (Button) findViewById(R.id.next_foot);
		Idcarad_text = (TextView) findViewById(R.id.Idcarad_text);
		bgYinying = findViewById(R.id.bg_yinying);
		cancelSuccessful = (RelativeLayout) findViewById(R.id.cancel_Successful);
		// The same preferences that logout clears after a successful call.
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		// A delay of 0 runs the fetch at once on the Timer's own background thread, so views are
		// only touched inside runOnUiThread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				UserMiBaoQuestionService mb = new UserMiBaoQuestionService();
				String result;
				try {
					result = mb.userMibao(Tlb_ExchangeForgotPayPwdSecondActivity.this, Constans.APP_SERVER_URL1, userId, moblNo, oprFlag);
					Log.i("tag", "MiBao============>" + result);
					// A null result is reported as a network timeout; any exception, such as a
					// missing JSON key, is only printed and the question stays blank.
					if (result != null) {
						JSONObject res = new JSONObject(result);
						// Only respCode "00000" stores the question code and text; any other code
						// shows the server's respMsg instead.
						if (res.getString("respCode").equals("00000")) {
							// 获取密保问题信息
							secQaCd = res.getString("secQaCd");
							secQa = res.getString("secQa");
							// 显示密保问题
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mibaoquestion.setText(secQa);
								}
							});
						} else {
							final String errMsg = res.getString("respMsg");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();

								}
							});
						}
					} else {
						// 网络超时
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
		// 返回方法
		accountBack.setOnClickListener(this);
		// 密保输入框监听
		et_mibaoAnswer.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the submit button disabled and the clear icon hidden whenever the field is
				// empty, including after the clear icon empties it.
				if (TextUtils.isEmpty(s)) {
					// 为空时删除按钮隐藏
					deletemibaoAnswer.setVisibility(View.GONE);
					// 下一步按钮变为不可用
					btSure.setEnabled(false);
					// 下一步按钮图片
					btSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
				} else {
					// 不为空时显示删除按钮
					deletemibaoAnswer.setVisibility(View.VISIBLE);
					// 按钮变为可用
					btSure.setEnabled(true);
					// 按钮图片
					btSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
					// 删除密保答案
					deletemibaoAnswer.setOnClickListener(Tlb_ExchangeForgotPayPwdSecondActivity.this);
					btSure.setOnClickListener(Tlb_ExchangeForgotPayPwdSecondActivity.this);
				}

			}
		});

	}

	// 控件点击事件
	@Override
	public void onClick(View v) {
		// Dispatches on view id; the back header was registered in onCreate, the other two only
		// after text was entered.
		if (v.getId() == R.id.head_Back) {
			this.intent.setClass(Tlb_ExchangeForgotPayPwdSecondActivity.this, Tlb_ExchangeForgotPayPwdFirstActivity.class);
			startActivity(this.intent);
			finish();
			this.overridePendingTransition(0, R.anim.activityright);

		} else if (v.getId() == R.id.mibao_answer_delete) {
			this.et_mibaoAnswer.getText().clear();
		} else if (v.getId() == R.id.next_foot) {
			// Disables the button while the request is in flight; the error and timeout branches
			// re-enable it on the UI thread.
			btSure.setEnabled(false);
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					MiBaoSuccessfulService mi = new MiBaoSuccessfulService();
					String result;
					// The answer is read on the Timer thread at send time, not when the button was
					// pressed.
					String secAns = et_mibaoAnswer.getText().toString();
					try {
						result = mi.mibaoSuccessful(Tlb_ExchangeForgotPayPwdSecondActivity.this, Constans.APP_SERVER_URL1, userId, moblNo, secQaCd, secAns, oprFlag);
						Log.i("tag", "MiBaoList============>" + result);
						if (result != null) {
							final JSONObject res = new JSONObject(result);
							// Both conditions must hold; a "00000" reply whose reqSsn differs from
							// Constans.reqSsn falls to the else branch and shows respMsg.
							if (res.getString("respCode").equals("00000") && res.getString("reqSsn").equals(Constans.reqSsn)) {
								// These global flags are set before branching, so they change even
								// when ActivitySuot matches none of the cases.
								Constans.fbiid = false;
								Constans.fbimibao = true;
								// For an ActivitySuot value other than "0", "1", "2" or "4"
								// nothing further happens and the button stays disabled.
								if (Constans.ActivitySuot.equals("0")) {
									intent.setClass(Tlb_ExchangeForgotPayPwdSecondActivity.this, Tlb_ExchangeForgotPayPwdThirdActivity.class);
									intent.putExtra("secQa", et_mibaoAnswer.getText().toString());// 配合密保信息再传密保答案（secQa）
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.activityleft, R.anim.activityright);

								}else if(Constans.ActivitySuot.equals("1")){
									reportloss();
								}else if(Constans.ActivitySuot.equals("2")){
									logout();
								}else if(Constans.ActivitySuot.equals("4")){
									intent.setClass(Tlb_ExchangeForgotPayPwdSecondActivity.this, Tlb_UpdatePhoneActivity.class);
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.activityleft, R.anim.activityright);
								}
							} else {
								// 提示密保答案错误
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										btSure.setEnabled(true);
										try {
											// res is final so this runnable can read respMsg; the
											// button is re-enabled before the lookup, so a missing
											// key only prints the error.
											Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_LONG).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} else {
							// 网络超时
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
		}
	}

	// 手机返回键
	public void onBackPressed() {
		// Does the same as the head_Back branch of onClick; super is not called, so the explicit
		// finish() is what closes this screen.
		intent.setClass(Tlb_ExchangeForgotPayPwdSecondActivity.this, Tlb_ExchangeForgotPayPwdFirstActivity.class);
		startActivity(intent);
		finish();
		this.overridePendingTransition(0, R.anim.activityright);
	};
	
	//注销
		public void logout() {
			// Runs after a 5 ms delay on a Timer thread.
			new Timer().schedule(new TimerTask() {
				public void run() {
					try {
						System.out.println("传送的是什么："+StoreUtil.get(Tlb_ExchangeForgotPayPwdSecondActivity.this, "userId"));
						JSONObject bodyObj = new JSONObject();
						// userId is read again from StoreUtil here rather than taken from the
						// field set in onCreate.
						bodyObj.put("userId", StoreUtil.get(Tlb_ExchangeForgotPayPwdSecondActivity.this, "userId"));
						bodyObj.put("busCode", "610097");
						// A null response would throw on toString and land in the catch below, so
						// no message is shown in that case.
						JSONObject responseJson = new BaseService().getHttpResponse(Tlb_ExchangeForgotPayPwdSecondActivity.this, true,Constans.APP_SERVER_URL1, bodyObj.toString(),
								"others", true);
						String result = responseJson.toString();
						Log.i("tag", "result============>" + result);
						JSONObject res = new JSONObject(result);

						// Three outcomes: "00000" shows the success overlay, "50105" opens a
						// dialog with the server message, and any other code shows a toast.
						if (res.getString("respCode").equals("00000")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Idcarad_text.setText("注销成功");
									bgYinying.setVisibility(View.VISIBLE);
									cancelSuccessful.setVisibility(View.VISIBLE);
									// The success overlay stays up for 2500 ms. After that the
									// "SolreFen" preferences are cleared, the login screen is
									// opened, and both this activity and
									// Tlb_MainActivity.mainActivity are finished.
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											enter.edit().clear().commit();
											intent.setClass(Tlb_ExchangeForgotPayPwdSecondActivity.this, Tlb_LoginActivity.class);
											startActivity(intent);
											Tlb_MainActivity.mainActivity.finish();
											finish();
										}
									}, 2500);
									
								}
							});

						}else if (res.getString("respCode").equals("50105")) {
							// Stored in a field before switching threads so that the dialog
							// runnable can show it.
							resm = res.getString("respMsg");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder bd = new AlertDialog.Builder(Tlb_ExchangeForgotPayPwdSecondActivity.this);
									bd.setTitle(Constans.zuangtai);
									bd.setMessage(resm);
									bd.setPositiveButton("确定", btnListene);
									bd.setNegativeButton("取消", btnListene);
									AlertDialog balanceDialog = bd.create();
									balanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									balanceDialog.show();
									// Gravity, width and animation are applied to the window after
									// show(), so the dialog appears at the bottom at full screen
									// width.
									Window window = balanceDialog.getWindow();
									window.setGravity(Gravity.BOTTOM); //生成窗口在底部
									window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); // 宽度铺满屏幕
									window.setWindowAnimations(R.style.popupAnimation); // 添加动画
								}
							});
						} else {
							final String errMsg = res.getString("respMsg");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Re-enables the submit button that was disabled when the
									// answer was sent.
									btSure.setEnabled(true);
									Toast.makeText(getApplicationContext(), errMsg,Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 5);
		}
		// 消息对话框
		private DialogInterface.OnClickListener btnListene = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// Only the positive button navigates.
				case DialogInterface.BUTTON_POSITIVE:
					// Constans.userStat picks the target: "00" opens Tlb_TreasureTiXianActivity,
					// while "01" and "99" open Tlb_AccountSafetyActivity. Any other status leaves
					// the intent's previous target unchanged.
					if (Constans.userStat.equals("00")) {
						Toast.makeText(Tlb_ExchangeForgotPayPwdSecondActivity.this, "尚有余额,请提现", Toast.LENGTH_LONG).show();
						intent.setClass(Tlb_ExchangeForgotPayPwdSecondActivity.this, Tlb_TreasureTiXianActivity.class);

					} else if (Constans.userStat.equals("01")) {
						Toast.makeText(Tlb_ExchangeForgotPayPwdSecondActivity.this, "用户已挂失,请解除挂失后注销", Toast.LENGTH_LONG).show();
						intent.setClass(Tlb_ExchangeForgotPayPwdSecondActivity.this, Tlb_AccountSafetyActivity.class);

					} else if (Constans.userStat.equals("99")) {
						Toast.makeText(Tlb_ExchangeForgotPayPwdSecondActivity.this, "用户已注销,系统异常", Toast.LENGTH_LONG).show();
						intent.setClass(Tlb_ExchangeForgotPayPwdSecondActivity.this, Tlb_AccountSafetyActivity.class);
					}
					// With CLEAR_TOP plus SINGLE_TOP, if the target is already in the task, the
					// activities above it are finished and the existing instance gets the intent
					// through onNewIntent instead of a new one being created.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.activityleft, R.anim.activityright);
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};
		//解挂
			public void reportloss() {
				// Starts at once on a Timer thread, using the userId field read in onCreate.
				new Timer().schedule(new TimerTask() {
					public void run() {
						try {
							JSONObject bodyObj = new JSONObject();
							bodyObj.put("userId", userId);
							bodyObj.put("busCode", "610102");
							JSONObject responseJson = new BaseService().getHttpResponse(Tlb_ExchangeForgotPayPwdSecondActivity.this, true,Constans.APP_SERVER_URL1, bodyObj.toString(),
									"others", true);
							String result = responseJson.toString();

							Log.i("tag", "result============>" + result);
							JSONObject res = new JSONObject(result);

							// On "00000" the same overlay shows its success text for 2500 ms, then
							// only this activity finishes; there is no redirect to login as in
							// logout.
							if (res.getString("respCode").equals("00000")) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Idcarad_text.setText("解挂成功");
										bgYinying.setVisibility(View.VISIBLE);
										cancelSuccessful.setVisibility(View.VISIBLE);
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												finish();
												overridePendingTransition(0, R.anim.activityright);
											}
										}, 2500);
										
									}
								});

							}else {
								// Any other code shows respMsg and re-enables the submit button so
								// the user can retry.
								final String respMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										btSure.setEnabled(true);
										Toast.makeText(getApplicationContext(), respMsg,Toast.LENGTH_LONG).show();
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
