/*
 * Runs the phone-number and password login screen and drives the login through a chain of
 * background requests. onCreate reads cached values from the "SolreFen" preferences, fetches a
 * session key when no auth state is cached, records any "information" extra and starts a
 * background service, and initView then wires the views. Tapping login runs checkFirstLogin, which
 * either opens a first-landing screen or calls accreditLogin; that method posts the login, stores
 * the user data and compares the server version with the app version. Timer threads do the network
 * work and return to the UI through runOnUiThread or mhandler, whose update dialog leads to the
 * store page or the main screen.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.solrefen.dolog.ApplyProgressDialog;
import com.solrefen.invoke.BusinessData;
import com.solrefen.invoke.SessionKeyService;
import com.solrefen.service.BussinesappService;
import com.solrefen.service.LoginService;
import com.solrefen.util.Constans;
import com.solrefen.util.CustomDialog;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.Md5Util;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;

import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_LoginActivity extends SolreFenActivity implements
		View.OnClickListener, TextWatcher {

	private TextView topbar_title_tv;
	private EditText login, // 手机号码
			password;// 密码
	private ImageView loginima, passwordima;// 图片删除
	private TextView forgetpassword;// 忘记密码
	private Button loginbutton;// 登录按钮
	private TextView registerbutton;// 试用快速注册
	/**
	 * One Intent is reused for every navigation from this screen, so extras added for one target,
	 * such as "bus", stay on it for later startActivity calls.
	 */
	private Intent intent = new Intent();// 意图
	private String moblNo;//手机号码
	private String certNo;
	private String certType;
	private String sessionKey;// 获取keyID
	/**
	 * Uses the string "null" as its empty marker rather than a Java null, so the equals calls on
	 * it never throw; accreditLogin sends oprFlag 2 only when this is "1".
	 */
	private String authStat = "null";// oprFlag
	private SharedPreferences enter;
	private TextView urlVersion;// 环境提示
	private TextView urlversion2;// 环境地址
	private ApplyProgressDialog applyProgressDialog;// 升级Dialog
	/**
	 * Set to true by a forced-upgrade message, so that a later message 0 from the dialog falls
	 * through to the final else branch and only dismisses it instead of opening the main screen.
	 */
	private boolean hintt = false;// 第一次登陆再次显示升级Dialog后判断
	private RelativeLayout headBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_login);
		ExitApplication.getInstance().removeActivity();
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		moblNo = enter.getString("moblNo", "null");
		authStat = enter.getString("authStat", "null");
		Constans.status = "0";
		Log.i("TAG", "authStat============>" + authStat);
		// The cached auth state is removed right after it is read, so it applies to this launch
		// only.
		enter.edit().remove("authStat").commit();//删除缓存数据
		// 如果是第一次登录
		if (authStat.equals("null")) {
			// A zero-delay Timer task runs the session-key request at once on its own thread,
			// keeping the network call off the main thread; a null key shows a retry dialog, while
			// exceptions are only printed.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					SessionKeyService sessionKeyService = new SessionKeyService();
					String appChannel_sessionKey = "YXUSERSERVER";
					String appCode_sessionKey = "userInit";
					try {
						sessionKey = sessionKeyService.initSessionKey(
								Tlb_LoginActivity.this,
								Constans.APP_SERVER_URL1, "getRandom",
								appChannel_sessionKey, appCode_sessionKey);
						if (sessionKey == null) {
							CustomDialog.createDialog(Tlb_LoginActivity.this,
									"您的网络好像不太给力，请稍后重试", true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
		}
		//获得证件类型及证件号
		certNo = enter.getString("certNo", null);
		certType = enter.getString("certType", null);
		
		// After this block Constans.bus is never null: a missing extra becomes "", and the
		// main-screen launches add the "bus" extra only when it is non-empty.
		Constans.bus = getIntent().getStringExtra("information");//获取数据保存在内存并判断
		if(Constans.bus!=null){
			StoreUtil.save(this, Constans.ExternalApplications, Constans.bus);//缓存是否调用注册
		}else{
			StoreUtil.save(this, Constans.ExternalApplications, "");//缓存是否调用注册
			Constans.bus = "";
		}
		Intent it4 = new Intent(Tlb_LoginActivity.this,BussinesappService.class);//后台服务
		startService(it4);
		
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		headBack=(RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_login);
		login = (EditText) findViewById(R.id.login_Tel);
		password = (EditText) findViewById(R.id.login_Pwd);
		loginima = (ImageView) findViewById(R.id.loginima);
		passwordima = (ImageView) findViewById(R.id.passwordima);
		forgetpassword = (TextView) findViewById(R.id.forgetpassword);
		loginbutton = (Button) findViewById(R.id.login_Button);
		registerbutton = (TextView) findViewById(R.id.registerbutton);
		urlVersion = (TextView) findViewById(R.id.urlversion);
		urlversion2 = (TextView) findViewById(R.id.urlversion2);
		if ("PRD".equals("UAT")) {
			urlVersion.setVisibility(View.VISIBLE);
			urlversion2.setVisibility(View.VISIBLE);
			urlVersion.setText("UAT环境");
			urlversion2.setText("opUsrId:"+StoreUtil.get(this, "ChannelId"));
		} else if ("PRD".equals("RTN")) {
			urlVersion.setVisibility(View.VISIBLE);
			urlversion2.setVisibility(View.VISIBLE);
			urlVersion.setText("回归环境");
			urlversion2.setText("opUsrId:"+StoreUtil.get(this, "ChannelId"));
		} else if ("PRD".equals("DEV")) {
			urlVersion.setVisibility(View.VISIBLE);
			urlVersion.setText("开发环境");
		}
		
		// 监听
		loginima.setOnClickListener(this);
		passwordima.setOnClickListener(this);
		forgetpassword.setOnClickListener(this);
		loginbutton.setOnClickListener(this);
		registerbutton.setOnClickListener(this);
		login.addTextChangedListener(this);
		headBack.setOnClickListener(this);
		
		// 获取手机号是否为首次登陆，是否显示界面
		if (!moblNo.equals("null")) {
			login.setText(moblNo);
		} else {
			login.setHint("请输入账号");
		}
		password.addTextChangedListener(Tlb_LoginActivity.this);
		headBack.setVisibility(View.VISIBLE);
	}

	/**
	 * 监听OnClick事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loginima) // 清除手机号
			login.setText("");
		else if (v.getId() == R.id.passwordima) // 清除密码
			password.setText("");
		else if (v.getId() == R.id.forgetpassword) { // 找回密码
			Constans.ActivitySuot = "3";// 记录界面
			intent.setClass(this, PaymentpasswordActivity.class);
			intent.putExtra("PaymentpasswordActivity", "3");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft,
					R.anim.activityright);
		} else if (v.getId() == R.id.login_Button) {// 登录
			// The two empty checks already cover every failing input, so the third condition
			// always holds when it is reached, and the final else is never taken.
			if (login.getText().toString().isEmpty())
				Toast.makeText(getApplicationContext(), "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
			else if (password.getText().toString().isEmpty())
				Toast.makeText(getApplicationContext(), "密码不能为空",
						Toast.LENGTH_SHORT).show();
			else if ((!password.getText().toString().isEmpty())
					&& login.getText().toString().isEmpty() == false) {
				moblNo = login.getText().toString();
				authStat = "null";
				// The button stays disabled until one of the response paths in checkFirstLogin or
				// accreditLogin re-enables it on the UI thread, so a second tap cannot start
				// another request meanwhile.
				loginbutton.setEnabled(false);
				checkFirstLogin();
			} else
				Toast.makeText(getApplicationContext(), "输入不能为空",
						Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.registerbutton) {// 免费试用快速注册
			intent.setClass(Tlb_LoginActivity.this,
					Tlb_RegisterFirstActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.head_Back) {

			// The back button and onBackPressed share the same reset: every preference is cleared
			// except uuid, headPath, qrCodeBackIdx and moblNo, which are read first and written
			// back.
			String path = enter.getString("headPath", "null");
			String uuid = enter.getString("uuid", "null");
			String qrCodeBackIdx = enter.getString("qrCodeBackIdx", "0");
			// Clear must commit before the puts, or it would also wipe the restored keys; moblNo
			// is written from the field, which after a login tap holds the typed number rather
			// than the cached one.
			enter.edit().clear().commit();
			enter.edit().putString("uuid", uuid).commit();
			enter.edit().putString("moblNo", moblNo).commit();
			enter.edit().putString("headPath", path).commit();
			enter.edit().putString("qrCodeBackIdx", qrCodeBackIdx).commit();
			finish();

		}

	}

	/**
	 * 进行登录
	 */
	private void accreditLogin() {
		new Timer().schedule(new TimerTask() {
			private String oprFlag;

			@Override
			public void run() {
				LoginService loginService = new LoginService();
				String loginPwd = null;
				// Only an auth state of "1" skips hashing; any other value sends oprFlag 1 with
				// the MD5 hash of the typed password.
				if (authStat.equals("1"))
					oprFlag = "2";
				else {
					oprFlag = "1";
					try {
						loginPwd = Md5Util.encrypt(// 密码加密
								password.getText().toString());
					} catch (NoSuchAlgorithmException e1) {
						e1.printStackTrace();
					}
				}
				try {
					// loginPwd stays null with oprFlag 1 only when hashing threw, so the request
					// is not sent and the button is restored.
					if (loginPwd == null && oprFlag.equals("1")) {// 判断是否加密成功
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loginbutton.setEnabled(true);// 按钮可用
								Toast.makeText(getApplicationContext(),
										"加密未成功", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						String baidu = StoreUtil.get(Tlb_LoginActivity.this, "ChannelId");
						// 调用登录接口
						String result = loginService.login(
								Tlb_LoginActivity.this, Constans.APP_SERVER_URL1,
								moblNo, loginPwd,
								certType,certNo, oprFlag,baidu);
						if (result != null) {// 判断数据是否存在
							final JSONObject res = new JSONObject(result);
							Log.i("tag", "登录接口================>" + result);
							// Success needs both respCode "00000" and busCode "610088"; any other
							// pair shows the server's respMsg instead.
							if (res.getString("respCode").equals("00000")
									&& res.getString("busCode").equals(
											"610088")) {
								Constans.Usersm = false;
								Constans.dologis=false;
								String userId = res
										.getString("userId");
								// The stored qrCode is the server's qRcode value and userId joined
								// by a comma.
								String qrCode = res.getString("qRcode") + ","
										+ userId;
								String userRole = ToolsUtil.getJsonString(res,
										"usrRole");
								Log.i("tag", "userId================>" + userId);
								
								BusinessData.getInstance().setMoblNo(
										moblNo);

								StoreUtil.save(Tlb_LoginActivity.this,
										Constans.IsUserannoument, false);
								StoreUtil.save(
										Tlb_LoginActivity.this,
										"useriphone",
										ToolsUtil.shieldMobileNO(moblNo));
								StoreUtil.save(Tlb_LoginActivity.this,
										"userId", userId);
								StoreUtil.save(Tlb_LoginActivity.this,
										"userRole", userRole);

								// 保存手机号登录成功标识
								enter.edit().putString("moblNo",
										moblNo).commit();
								// 保存二维码
								enter.edit().putString("qrCode",
										qrCode).commit();
								enter.edit().remove("authStat").commit();//删除缓存数据
								// 比较登陆版本和服务器最新版本
								Integer latestAppVer = Integer.valueOf(res
										.getString("latestAppVer").replace(".",
												""));
								Integer restart = 0;
								Integer appVersion = Integer
										.valueOf("215");// 获取软件版本
								// A difference of 1 to 3 posts message 3 (optional update dialog),
								// above 3 posts message 2 (forced update), and 0 or less opens the
								// main screen directly; for example, "2.2.0" gives 220 - 215 = 5,
								// which is forced.
								if (latestAppVer - appVersion > restart
										&& latestAppVer - appVersion >= 1
										&& latestAppVer - appVersion <= 3)// 程度不同升级
									mhandler.sendEmptyMessage(3);
								else if (latestAppVer - appVersion > restart
										&& latestAppVer - appVersion > 3)
									mhandler.sendEmptyMessage(2);
								else if (latestAppVer - appVersion <= restart) {
									// 进入主界面
									intent.setClass(Tlb_LoginActivity.this,
											Tlb_MainActivity.class);
									if(Constans.bus!=null&&!Constans.bus.equals("")){
										intent.putExtra("bus","bus");
									}
									startActivity(intent);
									overridePendingTransition(0,
											R.anim.activityright);
									finish();
								}

								// Runs after every success branch, including the update-dialog
								// ones, so the password field is cleared and the button re-enabled
								// either way.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										password.setText("");
										loginbutton.setEnabled(true);
									}
								});

							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loginbutton.setEnabled(true);
										try {
											Toast.makeText(Tlb_LoginActivity.this
													.getApplicationContext(),
													res.getString("respMsg"),
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(
													Tlb_LoginActivity.this
															.getApplicationContext(),
													"网络超时...", Toast.LENGTH_SHORT).show();
										}
									}
								});

							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loginbutton.setEnabled(true);
									Toast.makeText(
											getApplicationContext(),
											"网络超时...", Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loginbutton.setEnabled(true);
							Toast.makeText(getApplicationContext(),
									"网络超时...", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}, 0);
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
		// The activity watches both fields, so each edit recomputes both clear icons: an icon
		// shows only while its field has text.
		if (login.getText().toString().isEmpty())
			loginima.setVisibility(View.GONE);
		else
			loginima.setVisibility(View.VISIBLE);

		if (password.getText().toString().isEmpty())
			passwordima.setVisibility(View.GONE);
		else
			passwordima.setVisibility(View.VISIBLE);
	}


	@Override
	public void onBackPressed() {

		String path = enter.getString("headPath", "null");
		String uuid = enter.getString("uuid", "null");
		String qrCodeBackIdx = enter.getString("qrCodeBackIdx", "0");
		enter.edit().clear().commit();
		enter.edit().putString("uuid", uuid).commit();
		enter.edit().putString("moblNo", moblNo).commit();
		enter.edit().putString("headPath", path).commit();
		enter.edit().putString("qrCodeBackIdx", qrCodeBackIdx).commit();

		finish();

	}

	/**
	 * Built with the no-argument constructor during activity construction, so messages posted from
	 * the Timer threads are handled on the main thread; the dialog created in showUpdateDialog is
	 * given this handler, so it can send messages back here.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Opens the store page with ACTION_VIEW and closes the update dialog.
			if (msg.what == 1) {// 进入360应用市场进行安装
				Intent intent = new Intent();
				intent.setData(Uri
						.parse("http://zhushou.360.cn/detail/index/soft_id/3248838"));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
				applyProgressDialog.dismiss();
			} else if (msg.what == 0 && !hintt) {// 进入主界面
				intent.setClass(Tlb_LoginActivity.this,
						Tlb_MainActivity.class);
				if(Constans.bus!=null&&!Constans.bus.equals("")){
					intent.putExtra("bus","bus");
				}
				startActivity(intent);
				overridePendingTransition(0, R.anim.activityright);
				finish();
				applyProgressDialog.dismiss();
			} else if (msg.what == 2) {// 强制升级
				// A forced prompt leaves hintt true, and a later optional prompt resets it to
				// false.
				hintt = true;
				String hint = "您的泰隆宝应用版本过低，请前往应用商店进行更新。";
				String buttonRight = "前往更新";
				String buttonLeft = "取消";
				showUpdateDialog(hint, buttonRight, buttonLeft);
			} else if (msg.what == 3) {// 非强制升级
				hintt = false;
				String hint = "您的泰隆宝应用版本较低，请前往应用商店进行更新。";
				String buttonRight = "前往更新";
				String buttonLeft = "暂不更新";
				showUpdateDialog(hint, buttonRight, buttonLeft);
			} else {
				applyProgressDialog.dismiss();
			}
		}
	};

	/**
	 * 判断该手机是否为首次登录
	 */
	public void checkFirstLogin() {

		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					LoginService isfirst = new LoginService();
					// Asks the server whether moblNo has logged in before; the answer decides
					// between the normal login and the first-landing screen.
					String result = isfirst.isfirstlogin(Tlb_LoginActivity.this,
							Constans.APP_SERVER_URL1, moblNo);
					if (result != null) {
						final JSONObject res = new JSONObject(result);
						Log.i("tag", "loginresult================>" + result);
						if (res.getString("respCode").equals("00000")) {
							// "0" chains into accreditLogin, which starts another Timer task; "1"
							// forwards the hashed password, phone and certificate data to
							// FirstlandingActivity.
							if (res.getString("isFristLogin").equals("0")) {// 不是首次登陆
								accreditLogin();// 登陆
							} else if (res.getString("isFristLogin")
									.equals("1")) {// 是首次登陆
								if (moblNo == null)
									moblNo = login.getText().toString();
								Intent it = new Intent();
								it.setClass(getApplicationContext(),
										FirstlandingActivity.class);
								// If MD5 is unavailable, the exception skips the navigation and
								// reaches the outer catch, which shows the timeout toast.
								it.putExtra("Firstlandingpassword",
										Md5Util.encrypt(password.getText()
												.toString()));
								if (moblNo == null)
									it.putExtra("Firstlandingphone", login
											.getText().toString());
								else
									it.putExtra("Firstlandingphone",
											moblNo);
								it.putExtra("certType",
										certType);
								it.putExtra("certNo",
										certNo);
								// This screen is not finished here, unlike the main-screen path,
								// so after the first-landing screen it is still on the back stack
								// with its password cleared.
								startActivity(it);
								overridePendingTransition(R.anim.activityleft,
										R.anim.activityright);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										password.setText("");
										loginbutton.setEnabled(true);
									}
								});
							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loginbutton.setEnabled(true);
									try {
										Toast.makeText(getApplicationContext(),
												res.getString("respMsg"),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(getApplicationContext(),
												"网络超时...", Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loginbutton.setEnabled(true);
								Toast.makeText(getApplicationContext(),
										"网络超时...", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loginbutton.setEnabled(true);
							Toast.makeText(getApplicationContext(),
									"网络超时...", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}, 0);
	}

	/**
	 * Each call creates a new dialog and overwrites applyProgressDialog, so the handler's dismiss
	 * calls act on the latest dialog shown.
	 */
	public void showUpdateDialog(String hint, String buttonRight, String buttonLeft) {
		applyProgressDialog = new ApplyProgressDialog(this, mhandler, hint,
				buttonRight, buttonLeft);
		applyProgressDialog.show();

	}

}
