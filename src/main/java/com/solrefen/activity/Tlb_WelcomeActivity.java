/*
 * Runs the splash screen's start-up chain: a session key is fetched, then the authorization status
 * for the phone number passed in the launching intent is queried, and the user is routed to login,
 * register or the main screen. Each network step runs once on its own Timer thread (timer1, then
 * timer2, then timer3), and every navigation or dialog step is posted back to the UI thread. The
 * notimer flags, the shared intent field and the "SolreFen" preferences are state shared across
 * these steps. onBackPressed cancels whichever timers exist and clears the flags so that delayed
 * steps do not navigate afterwards. mhandler receives button results from the update dialog built
 * in showUpdateDialog.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.dolog.ApplyProgressDialog;
import com.solrefen.invoke.BaseService;
import com.solrefen.invoke.BusinessData;
import com.solrefen.invoke.SessionKeyService;
import com.solrefen.service.LoginService;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.Constans;
import com.solrefen.util.CustomDialog;
import com.solrefen.util.StoreUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_WelcomeActivity extends SolreFenActivity {
	/* 欢迎图片 */
	private ImageView imageWelcome;
	/* 定义一个时间类 */
	private Timer timer1;// 查询用户appSesskey等其他信息
	private Timer timer2;// 查询授权
	private Timer timer3;// 授权登陆

	/**
	 * One Intent reused by every navigation path, including mhandler's route to the main screen,
	 * so any extra put on it (such as "bus") is carried into later startActivity calls.
	 */
	private Intent intent = new Intent();
	private Bundle bundle; // 用于接收外界传入的bundle
	private String moblNo; // 手机号
	private String certNo; // 证件号码
	private String custName; // 证件姓名
	private String certType; // 证件类型
	/**
	 * All three flags start true and are set false only in onBackPressed; the delayed runnables
	 * check them so that a back press stops pending dialogs and screen changes.
	 */
	private boolean notimer1 = true;// 控制timer1线程是否运行
	private boolean notimer2 = true;// 控制timer2线程是否运行
	private boolean notimer3 = true;// 控制timer3线程是否运行
	private ApplyProgressDialog applyProgressDialog; // 提示对话框

	private String authStat;// 授权状态
	private String sessionKey;// 会话密钥

	private Bitmap bm;// 启动背景图

	private String bus;// 代表业务办理

	private SharedPreferences enter; // 本地存储

	private Integer appVersion = 0; // 当前版本号
	private Integer latestAppVer = 0;// 最新版本
	/**
	 * Set true by the update message 2 and false by message 3; while true, mhandler ignores
	 * message 0, so that message does not open the main screen.
	 */
	private boolean hintt = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_welcome);

		// 用于记录手机号获取信息
		log.info("");
		log.info("获取手机号码:" + AndroidUtil.getNativePhoneNumber(this));
		setContentImage();

		/* 初始化服务地址 */
		Constans.initUrl();

		// moblNo falls back to the literal string "null" when nothing is stored; queryAccredit
		// overwrites it from the intent extras when they are present.
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		moblNo = enter.getString("moblNo", "null");

		timer1 = new Timer();
		// Delay 0 with no period, so the task runs once, right away, on timer1's background thread
		// rather than on the UI thread.
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {
				SessionKeyService sessionKeyService = new SessionKeyService();
				String appChannel_sessionKey = "YXUSERSERVER";
				String appCode_sessionKey = "userInit";
				try {
					// Blocking network call on the timer thread; its result decides between the
					// retry-later message and continuing the start-up chain.
					sessionKey = sessionKeyService.initSessionKey(
							Tlb_WelcomeActivity.this, Constans.APP_SERVER_URL1,
							"getRandom", appChannel_sessionKey,
							appCode_sessionKey);
					// Only whether a key came back is logged, not the key itself.
					Log.i("TAG", "sessionKey================>" + (sessionKey != null));

					if (sessionKey == null) {
						CustomDialog
								.createDialog(Tlb_WelcomeActivity.this,
										"您的网络好像不太给力，请稍后重试", true);

					} else if (sessionKey != null) {
						// setNextPager hops to the UI thread before anything else runs, because
						// queryAccredit later builds Handlers and dialogs.
						setNextPager();
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomDialog.createDialog(Tlb_WelcomeActivity.this,
							"您的网络好像不太给力，请稍后重试", true);
				}
			}
		}, 0);
	}

	Handler mhandler = new Handler() {

		// Runs the normal dispatch first and then switches on msg.what: 1 opens a web page with
		// ACTION_VIEW, 0 goes to the main screen, 2 and 3 show the update dialog with different
		// wording, and any other value just dismisses the dialog.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 1) {
				Intent intent = new Intent();
				intent.setData(Uri
						.parse("http://zhushou.360.cn/detail/index/soft_id/3248838"));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
				applyProgressDialog.dismiss();
			} else if (msg.what == 0 && hintt == false) {
				intent.setClass(Tlb_WelcomeActivity.this,
						Tlb_MainActivity.class);

				/* 用于业务办理的跳转 */
				if (Constans.bus != null && !Constans.bus.equals("")) {
					// Only the fact that Constans.bus is non-empty is passed on; the extra's value
					// is the constant "bus", not the content of Constans.bus.
					intent.putExtra("bus", "bus");
				}
				startActivity(intent);
				Tlb_WelcomeActivity.this.overridePendingTransition(0,
						R.anim.activityright);
				finish();
				applyProgressDialog.dismiss();
			} else if (msg.what == 2) {
				hintt = true;
				String hint = "您的泰隆宝应用版本过低，请前往应用商店进行更新。";
				showUpdateDialog(hint, "前往更新", "取消");
			} else if (msg.what == 3) {
				hintt = false;
				String hint = "您的泰隆宝应用版本较低，请前往应用商店进行更新。";
				showUpdateDialog(hint, "前往更新", "暂不更新");
			} else {
				applyProgressDialog.dismiss();
			}
		}

	};

	/* 办理业务通过 */
	public void busnisnapp() {
		bus = getIntent().getStringExtra("information");
	}

	/* 查询授权 */
	private void queryAccredit() {
		Intent i = getIntent();
		bundle = i.getExtras();
		// If the user pressed back before the 500 ms delay ran out, notimer1 is false and nothing
		// in this method runs.
		if (notimer1) {
			log.info("TAGgetExtras() ================>" + bundle);
			if (bundle != null) {
				moblNo = bundle.getString("moblNo");
				certNo = bundle.getString("certNo");
				Log.i("TAG", "bundlecertNo==============>" + certNo);
				custName = bundle.getString("custName");
				log.info("TAGbundlecustName==============>" + custName);

				// Only the value "10100" is mapped, to "00"; any other certType extra leaves the
				// field as it was, which is null unless set earlier.
				if (bundle.getString("certType").equals("10100")) {
					certType = "00";
				}
				log.info("TAGbundlecertType==============>" + certType);

				// The intent's identity values are saved before the status query so that later
				// screens can read them from preferences even if the query fails.
				enter.edit().putString("moblNo", moblNo).commit();
				enter.edit().putString("certNo", certNo).commit();
				enter.edit().putString("custName", custName).commit();
				enter.edit().putString("certType", certType).commit();

				timer2 = new Timer();
				// Runs once after delay 0 on timer2's thread; the result handling below uses
				// runOnUiThread wherever it touches views, dialogs or Toasts.
				timer2.schedule(new TimerTask() {

					public void run() {

						try {
							JSONObject bodyObj = new JSONObject();
							bodyObj.put("moblNo", moblNo);
							bodyObj.put("busCode", "610093");

							// The request body carries only moblNo and a fixed busCode; the
							// response JSON is turned into a string and parsed again before its
							// fields are read.
							JSONObject responseJson = new BaseService()
									.getHttpResponse(Tlb_WelcomeActivity.this,
											true, Constans.APP_SERVER_URL1,
											bodyObj.toString(), "base", true);
							String result = responseJson.toString();

							log.info("tagMiBaoList============>" + result);
							if (result != null) {
								JSONObject res = new JSONObject(result);

								// On respCode "00000" the stored authStat is replaced with the
								// server value, which then picks the branch: "1" logs in directly,
								// "0" asks about authorized login, "2" asks about authorized
								// registration, and other values do nothing further.
								if (res.getString("respCode").equals("00000")) {
									authStat = res.getString("authStat");
									enter.edit()
											.putString("authStat", authStat)
											.commit();
									if (authStat.equals("1")) {
										// Called straight from the timer2 thread; accreditLogin
										// only schedules timer3, so this returns quickly.
										accreditLogin();
									} else if (authStat.equals("0")) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (timer2 != null) {
													timer2.cancel();
												}

												// The dialog is skipped when back was pressed, even
												// though the query itself had already finished.
												if (notimer2) {
													AlertDialog.Builder bd = new AlertDialog.Builder(
															Tlb_WelcomeActivity.this);
													bd.setTitle("提示");
													bd.setMessage("请问您是否授权登录？");
													bd.setPositiveButton("确定",
															new android.content.DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// Accepting sets authStat to "1" in memory only;
																	// preferences keep the value saved above until a
																	// successful login removes the key.
																	authStat = "1";
																	accreditLogin();
																	dialog.dismiss();
																}

															});
													bd.setNegativeButton(
															"取消",
															new android.content.DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// Declining stores "4", the same value the no-extras
																	// path writes, and sends the user to the login
																	// screen with Constans.usersqdl cleared.
																	enter.edit()
																			.putString(
																					"authStat",
																					"4")
																			.commit();
																	intent.setClass(
																			Tlb_WelcomeActivity.this,
																			Tlb_LoginActivity.class);
																	Constans.usersqdl = false;
																	startActivity(intent);
																	dialog.dismiss();
																	finish();
																	if (bm != null
																			&& !bm.isRecycled()) {
																		bm.recycle();
																	}
																}

															});
													AlertDialog dialog = bd
															.create();
													dialog.show();
												}
											}
										});
									} else if (authStat.equals("2")) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (timer2 != null) {
													timer2.cancel();
												}

												if (notimer2) {
													AlertDialog.Builder bd = new AlertDialog.Builder(
															Tlb_WelcomeActivity.this);
													bd.setTitle("提示");
													bd.setMessage("请问您是否授权注册？");
													bd.setPositiveButton("确定",
															new android.content.DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	intent.setClass(
																			Tlb_WelcomeActivity.this,
																			Tlb_RegisterSecondActivity.class);
																	startActivity(intent);
																	dialog.dismiss();
																	finish();
																	if (bm != null
																			&& !bm.isRecycled()) {
																		bm.recycle();
																	}
																}

															});
													bd.setNegativeButton(
															"取消",
															new android.content.DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	enter.edit()
																			.putString(
																					"authStat",
																					"4")
																			.commit();
																	intent.setClass(
																			Tlb_WelcomeActivity.this,
																			Tlb_LoginActivity.class);
																	Constans.usersqdl = false;
																	startActivity(intent);
																	dialog.dismiss();
																	finish();
																	if (bm != null
																			&& !bm.isRecycled()) {
																		bm.recycle();
																	}
																}

															});
													AlertDialog dialog = bd
															.create();
													dialog.show();
												}
											}
										});
									}

								} else if (res.getString("returnCode").equals(
										"20029")) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (timer1 != null) {
												timer1.cancel();
											}
											if (timer2 != null) {
												timer2.cancel();
											}
											try {
												Toast.makeText(
														getApplicationContext(),
														res.getString("returnMsg"),
														Toast.LENGTH_SHORT)
														.show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});

								} else {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (timer1 != null) {
												timer1.cancel();
											}
											if (timer2 != null) {
												timer2.cancel();
											}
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
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (timer1 != null) {
											timer1.cancel();
										}
										if (timer2 != null) {
											timer2.cancel();
										}

									}
								});
							}

						} catch (Exception e) {
							// Any exception in the request or in JSON parsing (such as a missing
							// respCode) ends in the same retry-later Toast, and the user stays on
							// this screen.
							e.printStackTrace();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"您的网络好像不太给力，请稍后重试",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}, 0);
			} else if (bundle == null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Without launch extras there is no identity to query, so authStat "4" is
						// stored and the login screen opens after 2000 ms, unless back is pressed
						// before then.
						enter.edit().putString("authStat", "4").commit();
						Handler h = new Handler();
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (notimer1) {
									intent.setClass(Tlb_WelcomeActivity.this,
											Tlb_LoginActivity.class);
									Constans.usersqdl = false;
									startActivity(intent);
									finish();
									if (bm != null && !bm.isRecycled()) {
										bm.recycle();
									}
								}
							}
						}, 2000);
					}
				});
			}
		}

	}

	/* 授权登录 */
	private void accreditLogin() {
		timer3 = new Timer();
		// Starts after a 10 ms delay on a new Timer; each call makes a new timer3 and replaces the
		// earlier reference.
		timer3.schedule(new TimerTask() {
			private String oprFlag;

			public void run() {
				LoginService loginService = new LoginService();
				// Login is sent with a null password and oprFlag "2", together with moblNo,
				// certType, certNo and the stored ChannelId value.
				String loginPwd = null;
				oprFlag = "2";
				try {
					String baidu = StoreUtil.get(
							Tlb_WelcomeActivity.this,
							"ChannelId");
					log.info("channelid2:" + baidu);
					String result = loginService.login(
							Tlb_WelcomeActivity.this,
							Constans.APP_SERVER_URL1, moblNo, loginPwd,
							certType, certNo, oprFlag, baidu);

					if (result != null) {
						final JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")) {
							String userId = res.getString("userId");
							// The value kept as qrCode joins the server's qRcode and the userId
							// with a comma; for example "ABC" and "42" are stored as "ABC,42".
							String qrCode = res.getString("qRcode") + ","
									+ userId;
							Log.i("tag", "userId================>" + userId);
							BusinessData.getInstance().setMoblNo(moblNo);

							StoreUtil.save(Tlb_WelcomeActivity.this, "userId",
									userId);
							enter.edit().putString("moblNo", moblNo).commit();

							// Removing authStat here separates a finished login from the "4"
							// written on the decline and no-extras paths.
							enter.edit().remove("authStat").commit();

							enter.edit().putString("qrCode", qrCode).commit();

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (timer3 != null) {
										timer3.cancel();
									}
									Handler h = new Handler();
									// The main screen opens after a 1000 ms delay, and only while
									// notimer3 is still true; usersqdl is set true only on this
									// path.
									h.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (notimer3) {
												intent.setClass(
														Tlb_WelcomeActivity.this,
														Tlb_MainActivity.class);
												startActivity(intent);
												finish();
												Constans.usersqdl = true;
												if (bm != null
														&& !bm.isRecycled()) {
													bm.recycle();
												}

											}
										}
									}, 1000);

								}
							});
						} else {
							// On a login failure the server's respMsg is shown and the activity
							// finishes whether or not that message could be read.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										Toast.makeText(
												getApplicationContext(),
												res.getString("respMsg"),
												Toast.LENGTH_SHORT).show();
										finish();
									} catch (JSONException e) {
										e.printStackTrace();
										finish();
									}
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"您的网络好像不太给力，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

		}, 10);

	}

	/* 进行下一页面的跳转 */
	private void setNextPager() {
		// 在启动页停留的时长
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// timer1 has already run its single task, so cancelling it ends its background
				// thread; queryAccredit then runs 500 ms later on the UI thread.
				if (timer1 != null) {
					timer1.cancel();
				}
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						queryAccredit();
					}
				}, 500);
			}
		});
	}

	/* 为imageview最终背景图片设置 */
	@SuppressWarnings("deprecation")
	private void setContentImage() {

		imageWelcome = (ImageView) findViewById(R.id.welcome_Tailong);

		WindowManager windowManager = getWindowManager();
		int width = windowManager.getDefaultDisplay().getWidth();

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The welcome image becomes a square of four fifths of the screen width, centred
		// horizontally; for a 1080 px wide display that is 864 by 864.
		p.width = width * 4 / 5;
		p.height = width * 4 / 5;
		p.gravity = Gravity.CENTER_HORIZONTAL;

		imageWelcome.setLayoutParams(p);
	}

	@Override
	public void onBackPressed() {
		// A timer is cancelled and its flag cleared only if that timer was created, so timer3's
		// flag stays true when login was never attempted.
		if (timer1 != null) {
			timer1.cancel();
			notimer1 = false;
		}
		if (timer2 != null) {
			timer2.cancel();
			notimer2 = false;
		}
		if (timer3 != null) {
			timer3.cancel();
			notimer3 = false;
		}

		// These four values are read before the clear and written back afterwards, so they survive
		// it while every other key is lost; missing values come back as "null", "null" and "0".
		String path = enter.getString("headPath", "null");
		String uuid = enter.getString("uuid", "null");
		String qrCodeBackIdx = enter.getString("qrCodeBackIdx", "0");
		enter.edit().clear().commit(); // 删除存储
		enter.edit().putString("uuid", uuid).commit();
		// moblNo is written from the field, not from preferences, so a value taken from the intent
		// extras is kept even if it was never saved before.
		enter.edit().putString("moblNo", moblNo).commit();
		enter.edit().putString("headPath", path).commit();
		enter.edit().putString("qrCodeBackIdx", qrCodeBackIdx).commit();

		finish();

		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
		super.onBackPressed();
	}

	/* 弹出带两个按钮的提示对话框 */
	public void showUpdateDialog(String hint, String buttonRight, String buttonLeft) {
		// A new dialog is built each time and bound to mhandler, which receives its button results
		// as msg.what codes.
		applyProgressDialog = new ApplyProgressDialog(this, mhandler, hint,
				buttonRight, buttonLeft);
		applyProgressDialog.show();
	}
}
