/*
 * Settings screen for a hardware key that reaches the phone either through audio or through
 * Bluetooth, chosen by UserInfo.clipType in onCreate. The audio path builds a UkeyManager at once
 * and waits for its connect listener, while the Bluetooth path builds one only when the switch is
 * turned on and then calls blueToothConnect. Both paths end by storing the key interface in
 * mFtBankLoader and reading the serial number through GetSN into mXuLieHao. The click handlers
 * refuse to act until mFtBankLoader is set, and password change also needs the serial to equal
 * UserInfo.keyNo.
 */
package com.gallalin.ui.safe_setup.ukey_setting;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlevex.keyinterface.FTCallback;
import com.zenlevex.keyinterface.FTUserCertInfo;
import com.zenlevex.keyinterface.FTUserErrCode;
import com.zenlevex.keyinterface.IKeyInterface;
import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;

import java.util.List;

public class ActivityUkeySettingsIndex extends ActivityBase implements
		View.OnClickListener {

	/**
	 * Shows the connection state or the serial number that was read.
	 */
	private TextView mXuHao;

	private RelativeLayout mChangeUKeyPassWord;
	private RelativeLayout mWatchZhengShu;

	private RelativeLayout rl_checkbox; // 蓝牙选项
	private CheckBox ck_openkey;
	/**
	 * Tracks whether the Bluetooth switch counts as on; it is toggled by hand instead of taken
	 * from the CheckBox, and the switch image is set to match.
	 */
	private boolean mChecked = false;
	/**
	 * Holds the last flip state read from the "changeScreen" preference before it is inverted.
	 */
	private boolean mScreenType = false;

	private UkeyManager ukeyManager;
	/**
	 * Counts the 500 ms polls made while waiting for Bluetooth to come on after the user agrees to
	 * enable it.
	 */
	private int runCount = 0;
	private Handler handler;
	/**
	 * Starts empty, so the password-change check fails until a serial has been read.
	 */
	private String mXuLieHao = "";
	/**
	 * Non-null only while a key is connected; each click action checks it first.
	 */
	private IKeyInterface mFtBankLoader;
	private SharedPreferences mSharedPreferences;
	private RelativeLayout rl_changescreen; // 翻转屏幕
	private View line1;
	private View line2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ukeysetting_index);
		this.initView();
		if (null != ukeyManager) {
			ukeyManager.destoryUkey();
		}
		// 连接类型为“1”时使用音频Key，否则使用蓝牙Key
		if ("1".equals(UserInfo.clipType)) {
			rl_checkbox.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			rl_changescreen.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			// The audio path connects at once, while the Bluetooth path waits for the user to flip
			// the switch.
			initDate();
		} else {
			rl_checkbox.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			rl_changescreen.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			initBlueTooth();
		}

	}

	private void initView() {
		this.setTitle(this.getResources().getString(R.string.USER_SETUPUKEY));
		this.setBtnBack();
		this.setBtnTitleRight();

		mXuHao = (TextView) this.findViewById(R.id.tv_xuhao);
		mChangeUKeyPassWord = (RelativeLayout) this
				.findViewById(R.id.rl_changepassword);
		mWatchZhengShu = (RelativeLayout) this
				.findViewById(R.id.rl_watch_zhengshu);

		rl_checkbox = (RelativeLayout) this.findViewById(R.id.rl_checkbox);
		rl_changescreen = (RelativeLayout) this
				.findViewById(R.id.rl_changescreen);
		line1 = this.findViewById(R.id.line1);
		line2 = this.findViewById(R.id.line2);
		ck_openkey = (CheckBox) this.findViewById(R.id.ck_openkey);

		rl_changescreen.setOnClickListener(this);
		mChangeUKeyPassWord.setOnClickListener(this);
		mWatchZhengShu.setOnClickListener(this);

	}

	/**
	 * Prepares the audio key: it opens the preference file that the screen-flip action later
	 * writes, replaces any existing manager, and reads the serial once the listener reports a
	 * connected loader.
	 */
	private void initDate() {
		mSharedPreferences = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		if (null != ukeyManager) {
			ukeyManager.destoryUkey();
		}
		ukeyManager = new UkeyManager(ActivityUkeySettingsIndex.this);
		ukeyManager.initialize();

		ukeyManager
				.setOnAudioConnectListener(new UkeyManager.onAudioConnectListener() {
					@Override
					public void audioConnectListener(boolean isConnected,
							IKeyInterface ftBankLoader) {
						// A connect report without a loader is treated the same as a disconnect.
						if (isConnected && ftBankLoader != null) {
							mFtBankLoader = ftBankLoader;
							mXuHao.setText("正在获取序列号");
							GetSN(ftBankLoader);
						} else {
							mXuHao.setText("设备未连接");
						}
					}
				});
	}

	/**
	 * 蓝牙KEY设置
	 */
	private void initBlueTooth() {
		ck_openkey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// On SDK levels below 19 it only shows a hint and returns, so mChecked and the
				// manager are left as they were.
				if (StringUtil.isNotBlank(UserInfo.SDK_LEVEL)
						&& Integer.parseInt(UserInfo.SDK_LEVEL) < 19) {
					Common.showHintDialog(
							ActivityUkeySettingsIndex.this,
							ActivityUkeySettingsIndex.this
									.getString(R.string.UKEY_LOW_VERSION_ERROR));
					return;
				}
				Common.showLoading(ActivityUkeySettingsIndex.this);
				// Flips the stored state instead of using isChecked; the branches below keep
				// mChecked and the switch image in step.
				mChecked = !mChecked;
				if (mChecked) {
					if (ukeyManager == null) {
						ukeyManager = new UkeyManager(
								ActivityUkeySettingsIndex.this);
						// The manager is created lazily and reused across toggles until the switch
						// is turned off.
						ukeyManager.initializeBlueTooth();
					}
					if (StringUtil.isNotBlank(UserInfo.keyNo)) {
						blueToothConnect();
					} else {
						// Without a key number there is nothing to connect to, so the switch is
						// reset to off.
						mChecked = false;
						ck_openkey
								.setBackgroundResource(R.drawable.switch_off);
						Common.cancelLoading();
						Common.showHintDialog(
								ActivityUkeySettingsIndex.this, "蓝牙Key编号异常！");
					}
				} else {
					if (ukeyManager != null) {
						ukeyManager.destoryUkey();
						// Clearing the reference makes the next switch-on build a fresh manager.
						ukeyManager = null;
					}
					ck_openkey.setBackgroundResource(R.drawable.switch_off);
					Common.cancelLoading();
				}
			}
		});
	}

	/**
	 * 连接蓝牙Key
	 */
	private void blueToothConnect() {
		Common.showLoading(ActivityUkeySettingsIndex.this);
		// Every outcome ends by cancelling the loading indicator or opening a dialog, except the
		// success case, which clears loading first and then starts GetSN, which manages loading
		// itself.
		ukeyManager.ConnectBlue(false, UserInfo.keyNo,
				new UkeyManager.BlueToothCallBack() {

					@Override
					public void resultCall(FTUserErrCode errorCode,
							IKeyInterface ftBankLoader) {
						switch (errorCode) {
						case FT_OPERATION_TIMEOUT:// 连接key超时
							mChecked = false;
							ck_openkey
									.setBackgroundResource(R.drawable.switch_off);
							Common.cancelLoading();
							Common.showHintDialog(
									ActivityUkeySettingsIndex.this,
									"您的设备连接超时，请确认蓝牙Key是否开启！");
							break;
						case FT_PHONE_BT_CLOSE:// 手机蓝牙未打开
							Common.showDoubleBtnDialog(
									ActivityUkeySettingsIndex.this, "手机蓝牙未打开，是否开启蓝牙？", "是",
									"否", new Common.mCustomDialogCallBack() {

										@Override
										public void onSubmit(Dialog dialog) {
											// Asks the manager to turn Bluetooth on, then polls
											// the adapter instead of waiting for a system
											// broadcast.
											BluetoothAdapter mBluetoothAdapter = ukeyManager
													.openBlueTooth();
											handler = new Handler();
											runCount = 0;
											// 每500毫秒检查一次蓝牙是否已开启，最多检查6次
											handler.postDelayed(
													new Runnable() {
														public void run() {
															// Trace: runs start with runCount 0 through 5, and
															// each posts itself again 500 ms later. The run that
															// starts with runCount 6 resets the switch, then
															// increments to 7 and stops posting, so Bluetooth is
															// checked up to seven times over about 3.5 s.
															if (runCount == 6) {
																handler.removeCallbacks(this);
																mChecked = false;
																ck_openkey
																		.setBackgroundResource(R.drawable.switch_off);
																Common.cancelLoading();
															}
															if (mBluetoothAdapter
																	.isEnabled()) {
																blueToothConnect();
																// Setting runCount to 7 stops the repost below after
																// the reconnect has started.
																runCount = 7;
																handler.removeCallbacks(this);
															}
															runCount++;
															if (runCount <= 6) {
																handler.removeCallbacks(this);
																handler.postDelayed(
																		this,
																		500L);
															}
														}
													}, 500L);
										}

										@Override
										public void onCancle() {
											mChecked = false;
											ck_openkey
													.setBackgroundResource(R.drawable.switch_off);
											Common.cancelLoading();
										}
									});
							break;
						case FT_BT_CONNECT_SUCCESS: // 成功
							Common.cancelLoading();
							mChecked = true;
							// The text set on the next line may be replaced once GetSN's callback
							// delivers the serial.
							GetSN(ftBankLoader);
							mXuHao.setText("正在获取序列号");
							mFtBankLoader = ftBankLoader;
							ck_openkey
									.setBackgroundResource(R.drawable.switch_on);
							break;
						case FT_BT_DISCONNECT: // 蓝牙断开
							// Clearing the loader makes the click actions report that the key is
							// not connected.
							mFtBankLoader = null;
							mXuHao.setText("设备未连接"); // 断开链接
							ck_openkey
									.setBackgroundResource(R.drawable.switch_off);
							Common.cancelLoading();
							mChecked = false;
							break;
						default:
							mChecked = false;
							Common.cancelLoading();
							break;
						}
					}
				});
	}

	/**
	 * 获取序列号
	 */
	private void GetSN(IKeyInterface ftBankLoader) {
		// Its onShowUI turns the loading indicator on for every UI callback type except
		// FT_CLOSE_LOADING.
		ftBankLoader.getSN(ActivityUkeySettingsIndex.this,
				new FTCallback<String, Integer>() {
					@Override
					public void onShowUI(UICallbackType uCallbackType,
							String prompt) {
						if (uCallbackType == UICallbackType.FT_CLOSE_LOADING) {
							Common.cancelLoading();
						} else {
							Common.showLoading(ActivityUkeySettingsIndex.this);
						}
					}

					@Override
					public void onResult(FTUserErrCode errCode, String result,
							Integer infoLen) {
						// Stores the result whatever errCode is, so a failed read leaves that
						// result in mXuLieHao and on screen.
						mXuLieHao = result;
						mXuHao.setText(mXuLieHao);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the key connection when the screen goes away, whichever path created it.
		if (ukeyManager != null) {
			ukeyManager.destoryUkey();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_changescreen:// 翻转屏幕
			if (mFtBankLoader != null) {
				Common.showLoading(ActivityUkeySettingsIndex.this);
				mFtBankLoader.reverseScreen(ActivityUkeySettingsIndex.this,
						new FTCallback<String, Void>() {
							@Override
							public void onResult(FTUserErrCode errCode,
									String result, Void extra) {
								Common.cancelLoading();
								if (errCode == FTUserErrCode.FT_SUCCESS) {
									// The new flip state is the inverse of the stored one,
									// defaulting to false, so the first successful flip stores
									// true. commit writes it synchronously before the hint is
									// shown.
									mScreenType = mSharedPreferences.getBoolean(
											"changeScreen", false);
									mScreenType = !mScreenType ? true : false;
									mSharedPreferences
											.edit()
											.putBoolean("changeScreen",
													mScreenType).commit();
									Common.showHintDialog(
											ActivityUkeySettingsIndex.this,
											"翻转成功");
								} else {
									// On failure the SDK's result text is shown as the message.
									Common.showHintDialog(
											ActivityUkeySettingsIndex.this,
											result);
								}
							}

							@Override
							public void onShowUI(UICallbackType uiCallbackType,
									String result) {
							}
						});
			} else {
				Common.showHintDialog(ActivityUkeySettingsIndex.this,
						"UKey未连接");
			}
			break;
		case R.id.rl_changepassword:
			if (mFtBankLoader != null) {
				// The connected key must be the one bound to the user (UserInfo.keyNo) before the
				// password screen opens.
				if (mXuLieHao.equals(UserInfo.keyNo)) {
					Intent intent = new Intent(ActivityUkeySettingsIndex.this,
							ActivityUkeyChangePassword.class);
					startActivity(intent);
				} else {
					Common.showHintDialog(ActivityUkeySettingsIndex.this,
							"UKey编号不匹配");
				}
			} else {
				Common.showHintDialog(ActivityUkeySettingsIndex.this,
						"UKey未连接");
			}
			break;
		case R.id.rl_watch_zhengshu:
			if (mFtBankLoader != null) {
				Common.showLoading(ActivityUkeySettingsIndex.this);
				mFtBankLoader
						.enumCert(ActivityUkeySettingsIndex.this,
								new FTCallback<String, List<FTUserCertInfo>>() {

									@Override
									public void onShowUI(
											UICallbackType uiCallbackType,
											String result) {
									}

									@Override
									public void onResult(FTUserErrCode errCode,
											String result,
											List<FTUserCertInfo> cInfoArray) {
										if (errCode == FTUserErrCode.FT_SUCCESS) {
											// Only the first certificate in the list is shown; a
											// null list counts as having no certificates.
											if (cInfoArray == null) {
												Common.cancelLoading();
												Common.showHintDialog(
														ActivityUkeySettingsIndex.this,
														"没有证书");
											} else {
												Common.cancelLoading();
												// Time is split into its first 8 characters and
												// characters 8 to 15, which are joined with "——", so
												// the field needs at least 16 characters.
												String certTerm = cInfoArray
														.get(0).Time.substring(
																0, 8)
														+ "——"
														+ cInfoArray.get(0).Time
																.substring(8,
																		16);
												String IssuerDN = cInfoArray
														.get(0).IssuerDN;
												// Keeps the text after the first "CN=", for example
												// "O=X, CN=Name" becomes "Name". If there is no
												// "CN=", indexOf returns -1 and only the first two
												// characters are dropped.
												IssuerDN = IssuerDN
														.substring(IssuerDN
																.indexOf("CN=") + 3);
												String SubjectDN = cInfoArray
														.get(0).SubjectDN;
												SubjectDN = SubjectDN
														.substring(SubjectDN
																.indexOf("CN=") + 3);
												Intent intent = new Intent(
														ActivityUkeySettingsIndex.this,
														ActivityUkeyManager.class);
												// The issuer, subject and term go to
												// ActivityUkeyManager under the keys "BFZ", "CYZ"
												// and "YXQ".
												intent.putExtra("BFZ",
														IssuerDN);
												intent.putExtra("CYZ",
														SubjectDN);
												intent.putExtra("YXQ",
														certTerm);
												startActivity(intent);
											}
										} else {
											Common.cancelLoading();
											Common.showHintDialog(
													ActivityUkeySettingsIndex.this,
													result);
										}
									}
								});
			} else {
				Common.showHintDialog(ActivityUkeySettingsIndex.this,
						"UKey未连接");
			}
			break;
		}
	}

}
