/*
 * Base screen that collects a second factor before a transaction is sent: an SMS code with an
 * optional payment password, a hardware token code, or a UKey signature. A subclass calls
 * initSafetyView or initElecSafetyView with the mode, flags, transaction code and data to sign.
 * That call wires the radio group, the input sections for the mode and the confirm button, and
 * every lookup uses findViewById, so the activity's layout must already hold those views. On
 * confirm, btnCheck runs first, then the fields of the selected mode are checked.
 * requestWithSMSAndRing then fills in the subclass's request, sends it through RequestManager and
 * passes the reply to resetHandleResponse.
 */
package com.gallalin.util;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenlevex.keyinterface.FTUserCertInfo;
import com.zenlevex.keyinterface.FTUserErrCode;
import com.zenlevex.keyinterface.IKeyInterface;
import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityUserSafeAttestation;

import java.util.HashMap;

/**
 * Subclasses supply btnCheck, the bare request builder and resetHandleResponse. The selected mode
 * code in mSelected decides which inputs the confirm button reads.
 */
public abstract class ActivitySafety extends ActivityBase {
	
	/**
	 * Created on the first accepted tap on the PIN field and kept for the life of the activity;
	 * blueToothConnect, getKeySign and KeySign all dereference it.
	 */
	public UkeyManager ukeyManager;
	
	/**
	 * Lets a subclass react when the UKey PIN field is tapped. The call happens before any device
	 * work and only for taps that pass the one-second guard.
	 */
	public interface onUKeyEditClickListener{
		 void UKeyEditClickListener();
	}
	/** 短信密码和支付密码输入框 */
	protected EditText et_pass, et_pay_pass;

	/** 是否需要转账密码 */
	protected boolean isPayPassFlag;
	/** 显示令牌号的TextView */
	protected TextView tvRingNum;
	/** 获取短信密码的Button */
	protected Button btn_sms;
	/** 令牌密码 */
	protected EditText et_ring_pass;
	/** 令牌动态密码 */
	protected EditText et_trends_pass;
	/** 令牌模式类型 */
	protected TextView tv_ring_type;
	/** PIN码 */
	public TextView tv_ukey_pass;
	/**
	 * Read by initRing for the "payAccount" and "transferSum" keys and passed to ViewUtil.showSMS.
	 * It must be non-null when the token section is built, because initRing calls get on it
	 * directly.
	 */
	public HashMap<String, String> smsMap;
	/** 签名数据,校验ukey */
	protected String mSignData;
	/** randomNo凭证 */
	protected String randomNo;
	/** 轮询蓝牙开启状态用的handler */
	private Handler handler;
	/** 验证方式选择区域 */
	private LinearLayout layoutSMSAndRing;
	private RadioGroup mRadioGroup;
	private RadioButton smsRadio, ringRadio, uKeyRadio;
	/** 短信验证,令牌验证框架布局 */
	private LinearLayout smsLayout, ringLayout, uKeyLayout;

	/**
	 * The context given to initSafetyView; dialogs and UKeyManager use it, and its class name is
	 * sent to the attestation screen.
	 */
	private Context mContext;
	private String trxCode;
	/** 记录已修改过默认PIN的Key号 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Comma-joined list of key numbers whose default PIN is known to be changed, read from the
	 * "user_info" preferences; it starts as "0" when nothing is stored.
	 */
	private String mChangedKeyNo;
	/** 返回的UKey签名数据 */
	private String mReturnUKeySign;
	/** 证书信息 */
	private FTUserCertInfo mUserCertInfo = null;
	/**
	 * Holds one bullet per PIN character after a successful signature. The confirm handler treats
	 * a blank value as no PIN entered.
	 */
	private String mUKeyPassword = "";
	private CharSequence keyPass = "";
	/**
	 * 安全认证的类型 12：短信密码 11：令牌验证 10：UKEY验证
	 */
	protected String mSelected = "12";
	/**
	 * Layout mode passed by the subclass: "12" shows the SMS section only, "13" adds the token
	 * section, "14" adds token and UKey, and "15" adds UKey only.
	 */
	private String mSafeType;
	// 是否取消支付的单独支付密码，true 取消
	private boolean outPayPass;

	/** Ukey处理，设置登陆密码，修改密码调用 */
	protected void initSafetyView(Context context, String safeType, boolean isPayPassFlag, boolean outPayPass,
			String trxCode, String signData, String randomNo, HashMap<String, String> smsMap) {
		this.isPayPassFlag = isPayPassFlag;
		// mSafeType must be set before defaultChecked runs, because that method first checks it
		// for "12".
		this.mSafeType = safeType;
		this.mContext = context;
		this.trxCode = trxCode;
		this.smsMap = smsMap;
		this.mSignData = signData;
		this.randomNo = randomNo;
		this.outPayPass = outPayPass;
		// Finds the radio group and section views used by the branches below and applies the
		// default selection, so it has to run before any init method.
		defaultChecked();
		mUserCertInfo = null;
		Common.log("mcaType----------"+mSafeType);

		String userRank = AccountInfo.accountMap.get("mbUserRank");
		// 用户等级为00时只用短信验证
		if ("00".equals(userRank)) {
			initSMS();
		} else {
			// For rank other than "00" the chooser is shown. Only mode "12" hides it again; any
			// other unlisted mode leaves it visible with no section initialised here.
			layoutSMSAndRing.setVisibility(View.VISIBLE);
			if ("12".equals(mSafeType)) {// 只短信验证
				layoutSMSAndRing.setVisibility(View.GONE);
				initSMS();
			} else if ("13".equals(mSafeType)) {
				initSMS();
				initRing();
				smsRadio.setVisibility(View.VISIBLE);
				ringRadio.setVisibility(View.VISIBLE);

				ringRadio.setBackgroundResource(R.drawable.radio_safe_right);
				smsRadio.setText("短信验证");
				ringRadio.setText("令牌验证");
			} else if ("14".equals(mSafeType)) {
				initSMS();
				initRing();
				initUkey();
				smsRadio.setVisibility(View.VISIBLE);
				ringRadio.setVisibility(View.VISIBLE);
				uKeyRadio.setVisibility(View.VISIBLE);
			} else if ("15".equals(mSafeType)) {
				initSMS();
				initUkey();
				smsRadio.setVisibility(View.VISIBLE);
				uKeyRadio.setVisibility(View.VISIBLE);
				smsRadio.setText("短信验证");
				uKeyRadio.setText("UKey验证");
			}
		}

		// In mode "12" no listener is attached, so the radio group never changes the selection.
		if (!"12".equals(mSafeType))
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					Intent intent = new Intent();
					switch (checkedId) {
					// Picking a mode that is not the user's current UserInfo.defaultCaType does
					// not switch locally. It opens ActivityUserSafeAttestation with this screen's
					// class name and the chosen code, using request code 11. The sections are
					// swapped in place only when the choice already equals the default.
					case R.id.btn_sms_confirmation:
						if (!"12".equals(UserInfo.defaultCaType)) {
							intent.setClass(ActivitySafety.this, ActivityUserSafeAttestation.class);
							intent.putExtra("className", mContext.getClass().getName());
							intent.putExtra("mSelected", "12");
							startActivityForResult(intent, 11);
						} else {
							mSelected = "12";

							ringLayout.setVisibility(View.GONE);
							smsLayout.setVisibility(View.VISIBLE);
							uKeyLayout.setVisibility(View.GONE);

							smsRadio.setTextColor(getResources().getColor(R.drawable.white));
							ringRadio.setTextColor(getResources().getColor(R.drawable.title_background));
							uKeyRadio.setTextColor(getResources().getColor(R.drawable.title_background));
						}
						break;
					case R.id.btn_ring_confirmation:
						if (!"11".equals(UserInfo.defaultCaType)) {

							intent.setClass(ActivitySafety.this, ActivityUserSafeAttestation.class);
							intent.putExtra("className", mContext.getClass().getName());
							intent.putExtra("mSelected", "11");
							startActivityForResult(intent, 11);
						} else {
							mSelected = "11";

							ringLayout.setVisibility(View.VISIBLE);
							smsLayout.setVisibility(View.GONE);
							uKeyLayout.setVisibility(View.GONE);

							smsRadio.setTextColor(getResources().getColor(R.drawable.title_background));
							ringRadio.setTextColor(getResources().getColor(R.drawable.white));
							uKeyRadio.setTextColor(getResources().getColor(R.drawable.title_background));
						}
						break;
					case R.id.btn_ukey_confirmation:
						if (!"10".equals(UserInfo.defaultCaType)) {
							intent.setClass(ActivitySafety.this, ActivityUserSafeAttestation.class);
							intent.putExtra("className", mContext.getClass().getName());
							intent.putExtra("mSelected", "10");
							startActivityForResult(intent, 11);
						} else {
							mSelected = "10";

							ringLayout.setVisibility(View.GONE);
							smsLayout.setVisibility(View.GONE);
							uKeyLayout.setVisibility(View.VISIBLE);

							smsRadio.setTextColor(getResources().getColor(R.drawable.title_background));
							ringRadio.setTextColor(getResources().getColor(R.drawable.title_background));
							uKeyRadio.setTextColor(getResources().getColor(R.drawable.white));
						}
						break;
					}
				}
			});

		// Attached last, after the sections exist, because the listener reads the fields that the
		// init methods looked up.
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(clickListener);
	}
	
	/**
	 * Same setup as initSafetyView. For mode "13" it also gives the token radio a different
	 * background, overriding the one set during initSafetyView.
	 */
	protected void initElecSafetyView(Context context, String safeType, boolean isPayPassFlag, boolean outPayPass,
			String trxCode, String signData, String randomNo, HashMap<String, String> smsMap) {
		initSafetyView(context, safeType, isPayPassFlag, outPayPass, trxCode, signData, randomNo, smsMap);
		if ("13".equals(mSafeType)) { 
			 ringRadio.setBackgroundResource(R.drawable.radio_elec_safe_right);
		 }
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the default on every resume. The checked radio and visible section then
		// follow whatever UserInfo.defaultCaType holds at that moment, including after returning
		// from the attestation screen.
		defaultChecked();
	}

	/** 设置令牌，短信验证默认显示 */
	private void defaultChecked() {
		// Views are looked up again on each call because this also runs from onResume, before or
		// without initSafetyView.
		layoutSMSAndRing = (LinearLayout) findViewById(R.id.layoutSMSAndRing);

		mRadioGroup = (RadioGroup) findViewById(R.id.rg);
		smsRadio = (RadioButton) findViewById(R.id.btn_sms_confirmation);
		ringRadio = (RadioButton) findViewById(R.id.btn_ring_confirmation);
		uKeyRadio = (RadioButton) findViewById(R.id.btn_ukey_confirmation);
		smsLayout = (LinearLayout) findViewById(R.id.layout_sms);
		ringLayout = (LinearLayout) findViewById(R.id.layout_ring);
		uKeyLayout = (LinearLayout) findViewById(R.id.layout_ukey);
		// With no match on mSafeType "12" or on a known defaultCaType, mSelected keeps its
		// previous value and the layout is left untouched.
		if ("12".equals(mSafeType)) {
			mSelected = "12";
		} else if ("10".equals(UserInfo.defaultCaType)) {

			uKeyRadio.setChecked(true);
			mSelected = "10";

			ringLayout.setVisibility(View.GONE);
			smsLayout.setVisibility(View.GONE);
			uKeyLayout.setVisibility(View.VISIBLE);

			smsRadio.setTextColor(getResources().getColor(R.drawable.title_background));
			ringRadio.setTextColor(getResources().getColor(R.drawable.title_background));
			uKeyRadio.setTextColor(getResources().getColor(R.drawable.white));
		}else if ("11".equals(UserInfo.defaultCaType)) {

			ringRadio.setChecked(true);
			mSelected = "11";

			ringLayout.setVisibility(View.VISIBLE);
			smsLayout.setVisibility(View.GONE);
			uKeyLayout.setVisibility(View.GONE);

			smsRadio.setTextColor(getResources().getColor(R.drawable.title_background));
			ringRadio.setTextColor(getResources().getColor(R.drawable.white));
			uKeyRadio.setTextColor(getResources().getColor(R.drawable.title_background));
		} else if ("12".equals(UserInfo.defaultCaType)) {

			smsRadio.setChecked(true);
			mSelected = "12";

			ringLayout.setVisibility(View.GONE);
			smsLayout.setVisibility(View.VISIBLE);
			uKeyLayout.setVisibility(View.GONE);

			smsRadio.setTextColor(getResources().getColor(R.drawable.white));
			ringRadio.setTextColor(getResources().getColor(R.drawable.title_background));
			uKeyRadio.setTextColor(getResources().getColor(R.drawable.title_background));
		}
	}

	private void initSMS() {
		// 短信发送
		btn_sms = (Button) findViewById(R.id.btn_sms);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_pay_pass = (EditText) findViewById(R.id.et_pay_pass);
		// ViewUtil.showSMS receives the transaction code and smsMap along with the button and
		// fields, so the SMS request it sets up is tied to this transaction.
		ViewUtil.showSMS(this, btn_sms, et_pass, et_pay_pass, trxCode, smsMap);
		// 判断是否需要转账密码
		if (!isPayPassFlag) {
			// trPayPass转账密码框布局
			TableRow trPayPass_comm = (TableRow) findViewById(R.id.trPayPass);
			// When no payment password is needed, its row and the divider under the SMS field are
			// hidden; the confirm handler also skips reading that field.
			trPayPass_comm.setVisibility(View.GONE);
			// smsViewLine 在短信密码框下面的横线
			View smsViewLine_comm = (View) findViewById(R.id.smsViewLine);
			smsViewLine_comm.setVisibility(View.GONE);
		}
	}

	/**
	 * 令牌密码，初始化
	 */
	private void initRing() {
		et_ring_pass = (EditText) findViewById(R.id.et_ring_pass);
		et_trends_pass = (EditText) findViewById(R.id.et_trends_pass);
		tv_ring_type = (TextView) findViewById(R.id.tv_ring_type);

		tvRingNum = (TextView) findViewById(R.id.tv_ring_num);
		// Shows the stored token number; the request later sends UserInfo.UpTokenNo, not this
		// value.
		tvRingNum.setText(UserInfo.tokenNo);

		// Pay mode is on when either payAccount or transferSum is non-blank; for example a map
		// with only transferSum set still passes true.
		if (StringUtil.isNotBlank(smsMap.get("payAccount")) || StringUtil.isNotBlank(smsMap.get("transferSum"))) {
			ViewUtil.showRINGForPay(this, et_ring_pass, et_trends_pass, tv_ring_type, 
					smsMap.get("payAccount"), smsMap.get("transferSum"),   true);
		}  else {
			ViewUtil.showRINGForPay(this, et_ring_pass, et_trends_pass, tv_ring_type, 
					smsMap.get("payAccount"), smsMap.get("transferSum"),  false );
		}
	}

	public onUKeyEditClickListener mOnUKeyEditClickListener;
	/**
	 * Static, so the one-second tap guard is shared by every instance of this screen.
	 */
	private static long lastClickTime;

	/**
	 * PIN码初始化 增加ukey密码输入监听事件
	 */
	private void initUkey() {
		tv_ukey_pass = (TextView) findViewById(R.id.tv_ukey_pass);
		tv_ukey_pass.setClickable(true);
		tv_ukey_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps less than 1000 ms after the last accepted one are dropped. For example,
				// taps at t and t+400 ms run the handler only once.
				long mCurTime = System.currentTimeMillis();
				if (mCurTime - lastClickTime >= 1000) {
					lastClickTime = mCurTime;
				} else {
					return;
				}

				if (mOnUKeyEditClickListener != null) {
					mOnUKeyEditClickListener.UKeyEditClickListener();
				}

				// clipType "1" uses initialize(), and "0" uses initializeBlueTooth().
				// The manager is created once and reused, so its initialize variant is fixed by
				// the first tap.
				if ("1".equals(UserInfo.clipType)) {

					Common.showLoading(mContext);
					if (ukeyManager == null) {
						ukeyManager = new UkeyManager(mContext);
						ukeyManager.initialize();
					}
					KeySign();
				} else if ("0".equals(UserInfo.clipType)) {
					// The Bluetooth path is refused when the stored SDK level is below KITKAT; a
					// blank level skips this check.
					if (StringUtil.isNotBlank(UserInfo.SDK_LEVEL) && Integer.parseInt(UserInfo.SDK_LEVEL) < Build.VERSION_CODES.KITKAT) {// 蓝牙适配判断
						Common.showHintDialog(mContext, mContext.getString(R.string.UKEY_LOW_VERSION_ERROR));
					} else {
						Common.showLoading(mContext);
						if (ukeyManager == null) {
							ukeyManager = new UkeyManager(mContext);
							ukeyManager.initializeBlueTooth();
						}
						blueToothConnect();
					}
				}
			}
		});
	}

	/**
	 * Ukey蓝牙链接
	 */
	private void blueToothConnect() {// 蓝牙UKEY链接
		// When no certificate info is held, an already linked device goes straight to PIN
		// handling. Otherwise ConnectBlue is asked to connect to UserInfo.keyNo, and its result
		// code picks the next step.
		Common.showLoading(mContext);
		if (mUserCertInfo != null) {
			ukeyManager.getSignByCer(mUserCertInfo, mSignData, new UkeyManager.SignCallBack() {
				@Override
				public void resultCall(String sign, CharSequence keypass) {
					keyPass = keypass;
					mReturnUKeySign = sign;
				}
			});

		} else {
			if (ukeyManager.CheckDeviceLink()) {
				KeySign();
			} else {
				ukeyManager.ConnectBlue(false, UserInfo.keyNo, new UkeyManager.BlueToothCallBack() {
					@Override
					public void resultCall(FTUserErrCode errCode, IKeyInterface ftBankLoader) {
						switch (errCode) {
						case FT_PHONE_BT_CLOSE:
							Common.showDoubleBtnDialog(mContext, "您的手机蓝牙未开启，是否开启蓝牙？", "是", "否", new Common.mCustomDialogCallBack() {
								@Override
								public void onSubmit(Dialog paramDialog) {

									// Bluetooth is turned on by request, then polled every 500 ms.
									// runCount starts at 0 and each run raises it by one,
									// reposting while it stays at or below 6. That gives seven
									// checks, about 3.5 seconds in all. An enabled adapter retries
									// the connection and pushes runCount to 8, which stops the
									// reposting.
									final BluetoothAdapter mBluetoothAdapter = ukeyManager.openBlueTooth();
									handler = new Handler();
									runCount = 0;
									// 每500ms检查一次蓝牙是否已开启，最多检查数次
									handler.postDelayed(new Runnable() {
										public void run() {
											if (runCount == 6) {
												handler.removeCallbacks(this);
											}
											if (mBluetoothAdapter.isEnabled()) {
												blueToothConnect();
												runCount = 7;
												handler.removeCallbacks(this);
											}
											runCount++;
											if (runCount <= 6) {
												handler.removeCallbacks(this);
												handler.postDelayed(this, 500);
											}
										}
									}, 500);
								}

								@Override
								public void onCancle() {

								}
							});
							break;
						// A timeout clears the loading indicator before the hint is shown, since
						// nothing else will close it on this path.
						case FT_OPERATION_TIMEOUT:
							Common.cancelLoading();
							Common.showHintDialog(mContext, "您的设备连接超时，请确认蓝牙Key是否开启！");
							break;
						case FT_BT_CONNECT_SUCCESS:
							KeySign();
							break;
						// On disconnect the cached certificate info is dropped and the manager's
						// key state is destroyed.
						case FT_BT_DISCONNECT:
							mUserCertInfo = null;
							ukeyManager.destoryUkey();
							break;
						default:
							mUserCertInfo = null;
							Common.cancelLoading();
							break;
						}
					}
				});
			}
		}
	}

	/**
	 * Asks for the PIN only when the device is linked, and checks the link again on submit, since
	 * it can drop while the dialog is open.
	 */
	private void getKeySign() {
		if (ukeyManager.CheckDeviceLink()) {
			Common.showInputPinDialog(mContext, null, new Common.ChangePinDialogCallBack() {
				@Override
				public void onSubmit(final Dialog dialog, CharSequence oldPassword, CharSequence psw) {
					// 在输入Pin码对话框点击确定按钮时，再次判断链接情况
					if (ukeyManager.CheckDeviceLink()) {

						// Signs mSignData with the entered PIN (passed as oldPassword). A
						// successful result leaves the signature in mReturnUKeySign for the
						// confirm button.
						ukeyManager.getSign(new UkeyManager.SignCallBack() {
							@Override
							public void resultCall(String sign, CharSequence keypass) {
								keyPass = keypass;
								mReturnUKeySign = sign;
								mUKeyPassword = "";
								// The field shows one bullet per PIN character, so a six-character
								// PIN appears as six dots. keyPass is then emptied, so no PIN text
								// is kept.
								for (int i = 0; i < keyPass.length(); i++) {
									mUKeyPassword += "•";
								}
								keyPass = "";
								tv_ukey_pass.setText(mUKeyPassword);
							}
						}, mSignData, oldPassword);

					} else {
						Common.cancelLoading();
						dialog.cancel();
						Common.showHintDialog(mContext, "设备未连接，请连接后重试");
					}
				}

				@Override
				public void onCancle() {
					Common.cancelLoading();
				}
			});
		} else {
			Common.cancelLoading();
			Common.showHintDialog(mContext, "设备未连接，请连接后重试");
		}
	}

	/**
	 * Decides whether the key still has its default PIN before asking for a signature; a key with
	 * a default PIN must have it changed first.
	 */
	private void KeySign() {
		mSharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mChangedKeyNo = mSharedPreferences.getString("ChangedKeyNo", "0");
		// A key counts as done when its number appears anywhere in the stored string. After key K1
		// is recorded the value reads "0,K1".
		if (mChangedKeyNo.indexOf(UserInfo.keyNo) != -1) {
			getKeySign();
		} else {
			// The device reports one of three states. Not default goes straight to PIN entry and
			// records the key. No device shows a hint. Default opens the change-PIN dialog first.
			ukeyManager.getIsDefaultPin(new UkeyManager.isDefaultPinCallBack() {
				@Override
				public void resultCall(FTUserErrCode errCode) {
					if (errCode == FTUserErrCode.FT_NOT_DEFAULT_PIN) {
						getKeySign();
						if (mChangedKeyNo.indexOf(UserInfo.keyNo) == -1) {
							mSharedPreferences.edit().putString("ChangedKeyNo", mChangedKeyNo + "," + UserInfo.keyNo).commit();
						}
					} else if (errCode == FTUserErrCode.FT_NO_DEVICE) {
						Common.showHintDialog(ActivitySafety.this, "设备未连接");
						Common.cancelLoading();
					} else if (errCode == FTUserErrCode.FT_DEFAULT_PIN) {
						Common.showChangePinDialog(ActivitySafety.this, "", new Common.ChangePinDialogCallBack() {

							@Override
							public void onSubmit(final Dialog dialog, CharSequence oldPassword, CharSequence newPassword) {
								Common.showLoading(mContext);
								// Once changeKeyPin succeeds, the dialog closes, PIN entry for
								// signing follows, and the key number is appended so later taps
								// skip this check.
								ukeyManager.changeKeyPin(oldPassword, newPassword, new UkeyManager.changePinCallBack() {
									@Override
									public void onSuccess() {
										dialog.cancel();
										getKeySign();
										if (mChangedKeyNo.indexOf(UserInfo.keyNo) == -1) {
											mSharedPreferences.edit().putString("ChangedKeyNo", mChangedKeyNo + "," + UserInfo.keyNo).commit();
										}
									}
								});
							}

							@Override
							public void onCancle() {
								Common.cancelLoading();
							}
						});
					} else {
						Common.showHintDialog(ActivitySafety.this, mContext.getString(R.string.UKEY_COMM_ERROR));
						Common.cancelLoading();
					}
				}
			});
		}
	}

	/**
	 * Poll counter for the Bluetooth-enable check in blueToothConnect; reset to 0 each time the
	 * user agrees to turn Bluetooth on.
	 */
	private int runCount = 0;

	/**
	 * 确认按钮：按所选验证方式校验输入后提交
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String mPass = "";
			String mPin = "";
			String tokenDynamiCode = "";
			// The subclass check runs before any field of this screen is read; returning false
			// stops the submission.
			if (!btnCheck()) {
				return;
			}
			// Only "12" and "11" are read as SMS and token. Any other mSelected value, such as
			// "10", uses the UKey branch.
			if (mSelected.equals("12")) {
				mPass = et_pass.getText().toString();
				if (StringUtil.isBlank(mPass)) {
					Common.showHintDialog(mContext, "请输入短信密码");
					return;
				} else {
					if (isPayPassFlag) {
						mPin = et_pay_pass.getText().toString();
						if (StringUtil.isBlank(mPin)) {
							Common.showHintDialog(mContext, "请输入支付密码");
							return;
						}
					}
				}
				// The SMS code goes in the dynamiCode argument, and the payment password goes in
				// mPayPin only when isPayPassFlag is set.
				if (isPayPassFlag) {
					mPin = et_pay_pass.getText().toString();
					requestWithSMSAndRing("","","", mPass, mPin,"","");
				} else {
					requestWithSMSAndRing("","","", mPass, "","","");
				}
			} else if (mSelected.equals("11")) {
				// 判断有否输入，不同的令牌类型需要输入的内容不同
				String dynamiCode = et_ring_pass.getText().toString();
				tokenDynamiCode = et_trends_pass.getText().toString();

				// A blank token code shows a hint and sends nothing. Token types 1 and 2 also need
				// the token password. Type 3 sends ViewUtil.challageCode as the challenge, and any
				// other type sends nothing.
				if (StringUtil.isBlank(tokenDynamiCode)) {
					Common.showHintDialog(mContext, "请输入令牌动态码");
				} else if ("1".equals(UserInfo.tokenType) || "2".equals(UserInfo.tokenType)) {
					if (StringUtil.isBlank(dynamiCode)) {
						Common.showHintDialog(mContext, "请输入令牌密码");
						return;
					} else {
						requestWithSMSAndRing(dynamiCode,"",tokenDynamiCode, "", "","","");
					}
				} else if ("3".equals(UserInfo.tokenType)) {
					dynamiCode = ViewUtil.challageCode;
					requestWithSMSAndRing("",dynamiCode,tokenDynamiCode, "", "","","");
				}
			} else {
				// UKey submission needs both the masked PIN and a stored signature. The signature
				// goes with the randomNo given to initSafetyView.
				if (StringUtil.isBlank(mUKeyPassword.toString())) {
					Common.showHintDialog(mContext, "请输入PIN码");
					return;
				} else {
					if (StringUtil.isBlank(mReturnUKeySign)) {
						Common.showHintDialog(mContext, "UKey连接失败，请重新连接并输入PIN码");
						return;
					} else {
						requestWithSMSAndRing("","","", "", "",mReturnUKeySign,randomNo);
					}
				}
			}
		}
	};

	/**
	 * 提交前由子类校验输入
	 * 
	 * @return true 进行处理
	 */
	protected abstract boolean btnCheck();

	/**
	 * 由子类构造请求，安全验证参数随后加入其map
	 * 
	 * @return 请求对象，为null时新建
	 */
	protected abstract RequestBaseInfo requestWithSMSAndRing();

	/**
	 * Arguments left as empty strings by the caller are still written into the map under their
	 * keys.
	 */
	public void requestWithSMSAndRing(String tokenPassword,String tokenChallenge,String tokenDynamiCode, String dynamiCode, String mPayPin, String signData,String randomNo) {
		// The subclass builds its request before the password fields are cleared, so it can still
		// read them. The values passed in here were already captured by the confirm handler.
		RequestBaseInfo rbi = requestWithSMSAndRing();
		
		ViewUtil.clearPswEdit(et_pass, et_pay_pass, et_ring_pass, et_trends_pass);
		// A null request or map from the subclass is replaced, so the verification keys below
		// always have somewhere to go.
		if (rbi == null) {
			rbi = new RequestBaseInfo();
		}
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		
		// When outPayPass is true, none of the payment-password keys are added.
		if(!outPayPass){
			if (StringUtil.isBlank(mPayPin)) {
				rbi.map.put("flag","0");
				rbi.map.put("checkPassFlag","0");
				
			} else {
				rbi.map.put("flag", "1");
				rbi.map.put("checkPassFlag","1");
			}
			rbi.map.put("password", mPayPin);
			// For transaction "100006" the account type is that of the AccountList entry matching
			// the order's accountNo; if several match, the last one wins. A blank PIN on a "C"
			// account sets flag to "2" while checkPassFlag stays "0".
			if ("100006".equals(trxCode)) {
				String accountType = "";
				for (int i = 0, sizs = AccountInfo.AccountList.size(); i < sizs; i++) {
					if (CommonInfo.orderInfo.get("accountNo").equals(AccountInfo.AccountList.get(i).get("accountNo"))) {
						accountType = AccountInfo.AccountList.get(i).get("accountType");
					}
				}

				if (StringUtil.isBlank(mPayPin)) {
					if ("C".equals(accountType)) {
						rbi.map.put("flag", "2");
						rbi.map.put("password", mPayPin);
					}
				}
			}
		}
		// The selected mode code is sent under three keys; for a UKey submission each holds "10".
		rbi.map.put("defaultCaType", mSelected);
		rbi.map.put("safeType", mSelected);
		rbi.map.put("caType", mSelected);
		rbi.map.put("signData", signData);
		rbi.map.put("randomNo", randomNo);
		rbi.map.put("tokenPassword", tokenPassword);
		rbi.map.put("tokenChallenge", tokenChallenge);
		rbi.map.put("tokenDynamiCode", tokenDynamiCode);
		rbi.map.put("dynamiCode", dynamiCode);
		rbi.map.put("tokenNo", UserInfo.UpTokenNo);
		
		Common.showLoading(mContext);
		// Shows a loading indicator, then passes the reply to the subclass's resetHandleResponse.
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responses) {
						resetHandleResponse(responses);
					}
				});
	}

	/**
	 * 处理响应结果
	 * 
	 * @param resb
	 *            需要检查结果的对象
	 */
	protected abstract void resetHandleResponse(ResponseBaseInfo resb);

	/**
	 * Only one listener is kept; a new call replaces the previous one, and passing null turns the
	 * callback off.
	 */
	public void setOnUKeyEditClickListener(onUKeyEditClickListener l) {
		mOnUKeyEditClickListener = l;
	}
}
