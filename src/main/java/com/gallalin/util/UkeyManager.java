/*
 * Drives a hardware signing key through the IKeyInterface held in ftBankLoader, over either the
 * audio jack or Bluetooth, and builds the XML strings that get signed. A caller constructs the
 * manager, then calls initialize (audio) or initializeBlueTooth, which sets ConfigDevice;
 * CheckDeviceLink later compares ConfigDevice against the global connection flags in Constants.
 * Those flags are written from two places: autoReceiver sets the audio flag from headset plug
 * broadcasts, and ConnectBlue sets the Bluetooth flag from connectKey results. Key operations run
 * asynchronously: each onShowUI shows or hides the loading spinner and prompt dialogs through
 * Common, and each onResult sends success to a caller callback or shows an error dialog.
 * destoryUkey releases the receiver and the key interface when the manager is done.
 */
package com.gallalin.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.android.ftsafe.audioKey.FtBankLoader;
import com.zenlevex.keyinterface.FTCallback;
import com.zenlevex.keyinterface.FTUserCertInfo;
import com.zenlevex.keyinterface.FTUserDeviceType;
import com.zenlevex.keyinterface.FTUserErrCode;
import com.zenlevex.keyinterface.FTUserSignAlg;
import com.zenlevex.keyinterface.IKeyInterface;
import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.constants.Constants;
import com.gallalin.info.UserInfo;

import java.security.SecureRandom;
import java.util.List;

public class UkeyManager {
    /**
     * A single static generator shared by all instances; in this class only getRandomNo reads from
     * it.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The key interface that every device operation goes through. The constructor sets it, and it
     * is passed out to the audio listener and to the Bluetooth callback so callers can issue
     * further commands.
     */
    private IKeyInterface ftBankLoader = null;
    private Context context;
    /**
     * Which transport the key was last initialized for. It starts as audio, initialize and
     * initializeBlueTooth overwrite it, and CheckDeviceLink uses it to pick which global
     * connection flag to test.
     */
    private FTUserDeviceType ConfigDevice = FTUserDeviceType.FT_COMMTYPE_AUDIO;
    /**
     * Set again from shared preferences on each plug-in broadcast; when true, the key's screen is
     * reversed before the listener is told about the connection.
     */
    private boolean mScreenType = false;
    public UkeyManager ukeyManager;
    /**
     * Holds the PIN from the four-argument getSignByCer until its success callback runs. It is
     * handed to SignCallBack there and then reset to an empty string.
     */
    private CharSequence pass;
    /**
     * Receives plug and unplug changes from autoReceiver and may be null; every notification site
     * checks it first.
     */
    public onAudioConnectListener mOnAudioConnectListener;

    /**
     * Fetched lazily inside autoReceiver on each plug-in event rather than in the constructor.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Only obtains the interface through getInstance using Config.ftBankPath. The device is not
     * initialized here, so initialize or initializeBlueTooth must run before any enumCert, sign or
     * connect call.
     */
    public UkeyManager(Context context) {
        this.context = context;
        //初始化FtBank对象
        ftBankLoader = FtBankLoader.getInstance(context, Config.ftBankPath);
    }


    /**
     * Sets up the audio transport and starts listening for headset plug events. destoryUkey is the
     * matching call that unregisters autoReceiver.
     */
    public void initialize() {
        // ConfigDevice is set before the library is initialized, so CheckDeviceLink reflects audio
        // mode even if initialization reports a problem.
        ConfigDevice = FTUserDeviceType.FT_COMMTYPE_AUDIO;
        ftBankLoader.initialize(context, FTUserDeviceType.FT_COMMTYPE_AUDIO);
        //注册音频事件监听插入
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so Android delivers the current jack state to
        // autoReceiver right after registration as well as on later changes.
        context.registerReceiver(autoReceiver, filter);
    }


    /**
     * Bluetooth mode registers no receiver. The Bluetooth connected flag changes only through
     * ConnectBlue results and destoryUkey.
     */
    public void initializeBlueTooth() {
        // Switching transport here makes CheckDeviceLink test isBluetoothKeyConnected instead of
        // the audio flag.
        ConfigDevice = FTUserDeviceType.FT_COMMTYPE_BT4;
        ftBankLoader.initialize(context, FTUserDeviceType.FT_COMMTYPE_BT4);
    }

    /**
     * 打开蓝牙，返回蓝牙适配器
     */
    public BluetoothAdapter openBlueTooth() {
        // 判断是否拥有蓝牙硬件
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth support. The hint is shown but null is
        // still returned, so callers must check the result before using it.
        if (mBluetoothAdapter == null) {
            Common.showHintDialog(context, "本机没有找到蓝牙硬件或驱动！");
        }
        // 打开蓝牙
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            // enable() only requests that the radio be turned on and returns before the radio is
            // up, so the returned adapter can still report disabled for a short time.
            mBluetoothAdapter.enable();
        }
        // Returns the adapter whether or not it was already enabled, so callers get the same
        // object in both cases.
        return mBluetoothAdapter;
    }

    /**
     * Lists the certificates on the key and hands the last one to callBack. The spinner is shown
     * first; onShowUI or the error branch hides it.
     */
    public void getCerByCustomer(final CerCallBack callBack) {
        Common.showLoading(context);
        ftBankLoader.enumCert(context, new FTCallback<String, List<FTUserCertInfo>>() {
            @Override
            public void onShowUI(UICallbackType uCallbackType, String promptMsg) {
                // FT_CLOSE_LOADING hides the spinner. Any other UI event type re-shows it, so a
                // prompt message from the library is not displayed here.
                if (uCallbackType == UICallbackType.FT_CLOSE_LOADING) {
                    Common.cancelLoading();
                } else {
                    Common.showLoading(context);
                }
            }

            @Override
            public void onResult(FTUserErrCode errCode, String result, List<FTUserCertInfo> cInfoArray) {
                // Success with a list uses the last entry. For example, with three certificates
                // the index is 3 - 1 = 2.
                if (errCode == FTUserErrCode.FT_SUCCESS) {
                    // Only a null list counts as "no certificate". In that case the dialog is
                    // shown and callBack is not invoked.
                    if (cInfoArray == null) {
                        Common.showHintDialog(context, "没有证书");
                    } else {
                        // Logs the chosen certificate's serial number as hex, then its issuer and
                        // subject DNs, joined by "===" markers.
                        Common.log("===" + Convection.Bytes2HexString(cInfoArray.get(cInfoArray.size() - 1).SN) + "==="
                                + cInfoArray.get(cInfoArray.size() - 1).IssuerDN + "==="
                                + cInfoArray.get(cInfoArray.size() - 1).SubjectDN);
                        callBack.resultCall(cInfoArray.get(cInfoArray.size() - 1));
                    }
                } else {
                    // On failure the spinner is hidden before the dialog. Communication errors and
                    // timeouts share one localized message; other codes show the library's own
                    // result text.
                    Common.cancelLoading();
                    if (errCode == FTUserErrCode.FT_COMM_ERROR || errCode == FTUserErrCode.FT_COMM_TIMEOUT) {
                        Common.showHintDialog(context, context.getString(R.string.UKEY_COMM_ERROR));
                    } else {
                        Common.showHintDialog(context, result);
                    }
                }
            }
        });
    }

    /**
     * Asks the key whether its PIN is still the default and passes the raw error code to the
     * caller without any dialog. onShowUI is deliberately empty, so no spinner appears for this
     * check.
     */
    public void getIsDefaultPin(final isDefaultPinCallBack defaultPinCallBack) {
        ftBankLoader.isDefaultPin(context, new FTCallback<String, Void>() {

            @Override
            public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {

            }

            @Override
            public void onResult(FTUserErrCode errCode, String result, Void pinTimes) {
                defaultPinCallBack.resultCall(errCode);
            }
        });

    }

    /**
     * Changes the key PIN. Both passwords are converted with toString before the call, so neither
     * may be null. The caller's onSuccess fires only for FT_SUCCESS; every other outcome ends in a
     * dialog.
     */
    public void changeKeyPin(CharSequence oldPassword, CharSequence newPassword, final changePinCallBack mChangePinCallBack) {
        ftBankLoader.changePin(context, oldPassword.toString(), newPassword.toString(),
                new FTCallback<String, Integer>() {
                    @Override
                    public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
                        // Closing clears both the spinner and the buttonless prompt opened below,
                        // because either one may be on screen when the key finishes.
                        if (uiCallbackType == UICallbackType.FT_CLOSE_LOADING) {
                            Common.cancelLoading();
                            Common.cancelDialogBuilder();
                        } else if (uiCallbackType == UICallbackType.FTF_USER_CHANGE_PIN) {
                            // FTF_USER_CHANGE_PIN means the key is waiting for the user: the
                            // prompt asks them to press OK on the key to confirm or C to cancel,
                            // so no app buttons are offered.
                            Common.showNoButtonDialog(context, "您正在修改PIN码，请点击OK键确认或点击C键取消");
                        } else {
                            Common.showLoading(context);
                        }
                    }

                    @Override
                    public void onResult(FTUserErrCode errorCode, String result, Integer pinTimes) {
                        // pinTimes carries the remaining attempts and is inserted into the
                        // warning. For example, 3 produces a message saying three more wrong
                        // entries will freeze the key.
                        if (errorCode == FTUserErrCode.FT_PASSWORD_WRONG) {
                            Common.showHintDialog(context, "您输入的PIN码有误，如再连续输错" + pinTimes + "次将被冻结。");
                        } else if (FTUserErrCode.FT_SUCCESS == errorCode) {
                            mChangePinCallBack.onSuccess();
                        } else if (errorCode == FTUserErrCode.FT_COMM_ERROR || errorCode == FTUserErrCode.FT_COMM_TIMEOUT) {
                            Common.showHintDialog(context, context.getString(R.string.UKEY_COMM_ERROR));
                        } else {
                            Common.showHintDialog(context, result);
                        }
                    }
                });
    }

    /**
     * Signs signData with the given certificate without a PIN argument. The algorithm is SM2 when
     * UserInfo.KeyAlg equals "SM2256" and RSA-SHA1 otherwise; calling equals on the literal means
     * a null KeyAlg selects RSA-SHA1.
     */
    public void getSignByCer(FTUserCertInfo userCertInfo, String signData, final SignCallBack signCallBack) {
        Common.showLoading(context);
        ftBankLoader.sign(context, userCertInfo, "SM2256".equals(UserInfo.KeyAlg) ? FTUserSignAlg.FTM_SM2 : FTUserSignAlg.FTM_RSA_SHA1, signData,
                true, new FTCallback<String, Integer>() {
                    @Override
                    public void onResult(FTUserErrCode errCode, String result, Integer pinTimes) {
                        if (errCode == FTUserErrCode.FT_SUCCESS) {
                            // The signature comes back in result. The second argument is an empty
                            // string because no PIN passed through this overload.
                            signCallBack.resultCall(result, "");
                        } else if (errCode == FTUserErrCode.FT_PASSWORD_WRONG) {
                            // The same remaining-attempts warning as changeKeyPin. No callback is
                            // made, so the caller learns of the failure only through the dialog.
                            Common.showHintDialog(context, "您输入的PIN码有误，如再连续输错" + pinTimes + "次将被冻结。");
                        } else if (errCode == FTUserErrCode.FT_COMM_ERROR || errCode == FTUserErrCode.FT_COMM_TIMEOUT) {
                            Common.showHintDialog(context, context.getString(R.string.UKEY_COMM_ERROR));
                        } else {
                            Common.showHintDialog(context, result);
                        }
                    }

                    @Override
                    public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
                        // Dialog and spinner are both cleared because FTF_CHECK_SIGN may have left
                        // a buttonless dialog open.
                        if (uiCallbackType == UICallbackType.FT_CLOSE_LOADING) {
                            Common.cancelDialogBuilder();
                            Common.cancelLoading();
                        } else if (uiCallbackType == UICallbackType.FTF_CHECK_SIGN) {
                            Common.showNoButtonDialog(context, promptMsg);
                        } else {
                            Common.showLoading(context);
                        }
                    }
                });
    }

    /**
     * Overload that passes the PIN to the key. The PIN is stored in pass so the success branch can
     * hand it back through SignCallBack.
     */
    public void getSignByCer(CharSequence pin, FTUserCertInfo userCertInfo, String signData, final SignCallBack signCallBack) {
        pass = pin;
        FTUserSignAlg ft;
        // Here equals is called on UserInfo.KeyAlg itself, so KeyAlg must be non-null before this
        // overload runs. Only "SM2256" selects SM2.
        if (UserInfo.KeyAlg.equals("SM2256")) {
            ft = FTUserSignAlg.FTM_SM2;
        } else {
            ft = FTUserSignAlg.FTM_RSA_SHA1;
        }
        // pin.toString() is evaluated before the call, so a null pin throws before the key is
        // contacted.
        ftBankLoader.sign(context, pin.toString(), userCertInfo, ft, signData,
                true, new FTCallback<String, Integer>() {
                    @Override
                    public void onResult(FTUserErrCode errCode, String result, Integer pinTimes) {
                        if (errCode == FTUserErrCode.FT_SUCCESS) {
                            // Success returns the signature together with the PIN that was used,
                            // then resets the stored value to an empty string.
                            signCallBack.resultCall(result, pass);
                            pass = "";
                        } else if (errCode == FTUserErrCode.FT_PASSWORD_WRONG) {
                            // Wrong PIN shows the remaining-attempts warning and leaves the
                            // callback uncalled, as in the other sign overload.
                            Common.showHintDialog(context, "您输入的PIN码有误，如再连续输错" + pinTimes + "次将被冻结。");
                        } else if (errCode == FTUserErrCode.FT_COMM_ERROR || errCode == FTUserErrCode.FT_COMM_TIMEOUT) {
                            Common.showHintDialog(context, context.getString(R.string.UKEY_COMM_ERROR));
                        } else {
                            Common.showHintDialog(context, result);
                        }
                    }

                    @Override
                    public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
                        if (uiCallbackType == UICallbackType.FT_CLOSE_LOADING) {
                            Common.cancelDialogBuilder();
                            Common.cancelLoading();
                        } else if (uiCallbackType == UICallbackType.FTF_CHECK_SIGN) {
                            Common.showNoButtonDialog(context, promptMsg);
                        } else {
                            Common.showLoading(context);
                        }
                    }
                });
    }

    /**
     * Enumerates certificates, then signs with the last one using the supplied password, but only
     * when CheckDeviceLink reports the configured transport as connected. Here onShowUI is empty,
     * so the spinner shown first stays up until the signing step or the error branch clears it.
     */
    public void getSign(final SignCallBack signCallBack, final String signData, final CharSequence password) {
        Common.showLoading(context);
        ftBankLoader.enumCert(context, new FTCallback<String, List<FTUserCertInfo>>() {
            @Override
            public void onShowUI(UICallbackType uCallbackType, String promptMsg) {

            }

            @Override
            public void onResult(FTUserErrCode errCode, String result, List<FTUserCertInfo> cInfoArray) {
                if (errCode == FTUserErrCode.FT_SUCCESS) {
                    // A null list shows the no-certificate dialog and no signing is attempted.
                    if (cInfoArray == null) {
                        Common.showHintDialog(context, "没有证书");
                    } else {
                        Common.log("===" + Convection.Bytes2HexString(cInfoArray.get(cInfoArray.size() - 1).SN) + "==="
                                + cInfoArray.get(cInfoArray.size() - 1).IssuerDN + "==="
                                + cInfoArray.get(cInfoArray.size() - 1).SubjectDN);
                        // The link check happens after enumeration succeeds. For example, in
                        // Bluetooth mode with isBluetoothKeyConnected false, the sign call is
                        // skipped and the "device not connected" hint is shown instead.
                        if (CheckDeviceLink()) {
                            // The chained four-argument overload stores and returns the password,
                            // so signCallBack receives it alongside the signature.
                            getSignByCer(password, cInfoArray.get(cInfoArray.size() - 1), signData, signCallBack);
                        } else {
                            Common.cancelDialogBuilder();
                            Common.showHintDialog(context, "设备未连接，请连接后重试");
                        }

                    }
                } else {
                    // Enumeration failures hide the spinner and map comm errors and timeouts to
                    // the shared localized message.
                    Common.cancelLoading();
                    if (errCode == FTUserErrCode.FT_COMM_ERROR || errCode == FTUserErrCode.FT_COMM_TIMEOUT) {
                        Common.showHintDialog(context, context.getString(R.string.UKEY_COMM_ERROR));
                    } else {
                        Common.showHintDialog(context, result);
                    }
                }
            }
        });
    }

    /**
     * Same enumerate-then-sign chain as getSign, but without the CheckDeviceLink test, and this
     * version forwards UI events to the spinner. The String password is passed where the overload
     * expects a CharSequence.
     */
    public void getSignWithPassWord(final String mPassWord, final SignCallBack signCallBack, final String signData) {
        Common.showLoading(context);
        ftBankLoader.enumCert(context, new FTCallback<String, List<FTUserCertInfo>>() {

            @Override
            public void onResult(FTUserErrCode errCode, String result, List<FTUserCertInfo> cInfoArray) {
                // Only FT_SUCCESS continues to signing. Every other code ends here with a dialog
                // after the spinner is hidden.
                if (errCode == FTUserErrCode.FT_SUCCESS) {
                    if (cInfoArray == null) {
                        Common.showHintDialog(context, "没有证书");
                    } else {
                        Common.log("===" + Convection.Bytes2HexString(cInfoArray.get(cInfoArray.size() - 1).SN) + "==="
                                + cInfoArray.get(cInfoArray.size() - 1).IssuerDN + "==="
                                + cInfoArray.get(cInfoArray.size() - 1).SubjectDN);
                        // Uses the last certificate in the list, the same choice as getSign and
                        // getCerByCustomer.
                        getSignByCer(mPassWord, cInfoArray.get(cInfoArray.size() - 1), signData, signCallBack);
                    }
                } else {
                    Common.cancelLoading();
                    if (errCode == FTUserErrCode.FT_COMM_ERROR || errCode == FTUserErrCode.FT_COMM_TIMEOUT) {
                        Common.showHintDialog(context, context.getString(R.string.UKEY_COMM_ERROR));
                    } else {
                        Common.showHintDialog(context, result);
                    }
                }
            }

            @Override
            public void onShowUI(UICallbackType uCallbackType, String promptMsg) {
                // Unlike getSign, close and show events from enumeration toggle the spinner here.
                if (uCallbackType == UICallbackType.FT_CLOSE_LOADING) {
                    Common.cancelLoading();
                } else {
                    Common.showLoading(context);
                }
            }
        });
    }

    /**
     * Reads certificate details for userCertInfo and shows the returned text in a hint dialog.
     * Nothing is returned to the caller.
     */
    public void getCerInfo(FTUserCertInfo userCertInfo) {
        Common.showLoading(context);
        ftBankLoader.getCert(context, userCertInfo, new FTCallback<String, Void>() {
            @Override
            public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
                if (uiCallbackType == UICallbackType.FT_CLOSE_LOADING) {
                    Common.cancelLoading();
                } else {
                    Common.showLoading(context);
                }
            }

            @Override
            public void onResult(FTUserErrCode errCode, String result, Void pinTimes) {
                // Success shows result directly without hiding the spinner first; the
                // FT_CLOSE_LOADING UI event handles that.
                if (errCode == FTUserErrCode.FT_SUCCESS) {
                    Common.showHintDialog(context, result);
                } else {
                    Common.cancelLoading();
                    if (errCode == FTUserErrCode.FT_COMM_ERROR || errCode == FTUserErrCode.FT_COMM_TIMEOUT) {
                        Common.showHintDialog(context, context.getString(R.string.UKEY_COMM_ERROR));
                    } else {
                        Common.showHintDialog(context, result);
                    }
                }
            }
        });
    }

    /**
     * Connects to the Bluetooth key identified by mKey and records the outcome in
     * Constants.isBluetoothKeyConnected. When showTextView is true, error dialogs from the default
     * branch are suppressed and the caller is expected to present the result. UserInfo.keyNo is
     * checked, but mKey is what is passed to connectKey.
     */
    public void ConnectBlue(final boolean showTextView, String mKey, final BlueToothCallBack blueToothCallBack) {
        // A blank key number stops the connection attempt: the flag is cleared, the hint is shown
        // and the spinner is hidden without calling the key interface or the callback.
        if (StringUtil.isBlank(UserInfo.keyNo)) {
            Constants.isBluetoothKeyConnected = false;
            Common.showHintDialog(context, "蓝牙Key编号异常！");
            Common.cancelLoading();
            return;
        }
        ftBankLoader.connectKey(context, mKey, 5, new FTCallback<String, Void>() {
            @Override
            public void onResult(FTUserErrCode errorCode, String result, Void extra) {
                /* 关于返回信息参考FTUserErrCode类 */
                switch (errorCode) {
                    // Phone Bluetooth off, disconnect and timeout only clear the flag. They break
                    // before the default branch, so no dialog is shown for them.
                    case FT_PHONE_BT_CLOSE:/* 设备手机蓝牙未打开 */
                        Constants.isBluetoothKeyConnected = false;
                        break;
                    // This is the only case that sets the Bluetooth flag to true. Every other code
                    // listed in the switch clears it.
                    case FT_BT_CONNECT_SUCCESS:
                        Constants.isBluetoothKeyConnected = true;
                        break;
                    case FT_BT_DISCONNECT:/* 蓝牙Key断开连接 */
                        Constants.isBluetoothKeyConnected = false;
                        break;
                    case FT_OPERATION_TIMEOUT:/* 当前操作超时 */
                        Constants.isBluetoothKeyConnected = false;
                        break;
                    case FT_ENERGY_LOW:/* 蓝牙Key电量低 */
                        Constants.isBluetoothKeyConnected = false;
                        if (!showTextView) {
                            Common.showHintDialog(context, result);
                        }
                    // Default covers every code not listed above, including comm errors and
                    // timeouts. Dialogs appear only when showTextView is false, and this branch
                    // leaves the flag as it was.
                    default:
                        if (!showTextView) {
                            if (errorCode == FTUserErrCode.FT_COMM_ERROR || errorCode == FTUserErrCode.FT_COMM_TIMEOUT) {
                                Common.showHintDialog(context, context.getString(R.string.UKEY_COMM_ERROR));
                            } else {
                                Common.showHintDialog(context, result);
                            }
                        }
                        break;
                }
                // The callback runs after the flag update for every result code, success included,
                // so it can read Constants.isBluetoothKeyConnected and use the returned interface.
                // It may be null.
                if (blueToothCallBack != null) {
                    blueToothCallBack.resultCall(errorCode, ftBankLoader);
                }
            }

            @Override
            public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {

            }
        });
    }


    /**
     * Reports whether the key on the configured transport is connected. For example, in audio mode
     * it returns false only when isAudioKeyConnected is false, and the Bluetooth flag is not
     * consulted.
     */
    public boolean CheckDeviceLink() {
        if (ConfigDevice == FTUserDeviceType.FT_COMMTYPE_AUDIO && !Constants.isAudioKeyConnected) {
            return false;
        } else if (ConfigDevice == FTUserDeviceType.FT_COMMTYPE_BT4 && !Constants.isBluetoothKeyConnected) {
            return false;
        } else {
            // Also reached if ConfigDevice is neither audio nor BT4, in which case the link is
            // treated as present.
            return true;
        }
    }

    /**
     * Listens for headset jack events. In Android's ACTION_HEADSET_PLUG the "state" extra is 0 for
     * unplugged and 1 for plugged; intents without the extra, or with any other value, are
     * ignored.
     */
    BroadcastReceiver autoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent.hasExtra("state")) {
                // Unplug clears the audio flag and notifies the listener immediately with false.
                if (intent.getIntExtra("state", 0) == 0) {
                    Constants.isAudioKeyConnected = false;
                    if (mOnAudioConnectListener != null) {
                        mOnAudioConnectListener.audioConnectListener(Constants.isAudioKeyConnected, ftBankLoader);
                    }
                } else if (intent.getIntExtra("state", 0) == 1) {
                    // Plug-in sets the audio flag before anything else, so CheckDeviceLink already
                    // reports connected while any screen reversal below is still running.
                    Constants.isAudioKeyConnected = true;
                    // Reads the "changeScreen" boolean from the private "user_info" preferences on
                    // each plug-in, defaulting to false, so a changed setting takes effect at the
                    // next insertion.
                    mSharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    mScreenType = mSharedPreferences.getBoolean("changeScreen", false);
                    if (mScreenType) {
                        if (ftBankLoader != null) {
                            Common.showLoading(context, "正在翻转屏幕,请稍等...");
                            // With the setting on, the key's screen is reversed first and the
                            // listener is notified only from the result callback, after the
                            // spinner is hidden. The result code is not checked, so the listener
                            // runs whether or not reversal succeeded.
                            ftBankLoader.reverseScreen(mContext, new FTCallback<String, Void>() {

                                @Override
                                public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {

                                }

                                @Override
                                public void onResult(FTUserErrCode errorCode, String result, Void extra) {
                                    Common.cancelLoading();
                                    if (mOnAudioConnectListener != null) {
                                        mOnAudioConnectListener.audioConnectListener(Constants.isAudioKeyConnected, ftBankLoader);
                                    }
                                }

                            });
                        } else {
                            // With a null interface no reversal is possible, so the listener is
                            // told about the connection at once.
                            if (mOnAudioConnectListener != null) {
                                mOnAudioConnectListener.audioConnectListener(Constants.isAudioKeyConnected, ftBankLoader);
                            }
                        }
                    } else {
                        // Setting off: the listener is notified right away with true.
                        if (mOnAudioConnectListener != null) {
                            mOnAudioConnectListener.audioConnectListener(Constants.isAudioKeyConnected, ftBankLoader);
                        }
                    }
                }
            }
        }

    };

    /**
     * Builds the XML text a key signs for a transfer. The D block carries the receiving account,
     * amount and payee name; the E block carries customer id, transaction code and random number.
     * Values are concatenated verbatim, so the signed bytes depend exactly on the strings passed
     * and their order. The result is logged before being returned.
     */
    public static String getSignData(String recAccount, String transferSum, String recAccountName, String customerId, String trxCode, String randomNo) {


        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>收款账号:</k>"
                + "<v>" + recAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>转账金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "<M>"
                + "<k>收款人姓名:</k>"
                + "<v>" + recAccountName + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    /**
     * Same layout as getSignData but without the payee name: the D block holds only the receiving
     * account and transfer amount.
     */
    public static String getYLKKSignData(String recAccount, String transferSum, String customerId,
                                         String trxCode, String randomNo) {

        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>收款账号:</k>"
                + "<v>" + recAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>转账金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    //信用卡还款
    public static String getXYKHKSignData(String payAccount, String recAccount, String transferSum, String customerId,
                                          String trxCode, String randomNo) {

        // Credit card repayment text: the D block lists the paying account, the receiving account
        // and the transaction amount, in that order, followed by the usual E block.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>付款账号:</k>"
                + "<v>" + payAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>收款账号:</k>"
                + "<v>" + recAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    /**
     * D block holds the receiving account and an amount labeled as a repayment amount. The E block
     * matches the other builders.
     */
    public static String getSDTHKSignData(String recAccount, String transferSum, String customerId,
                                          String trxCode, String randomNo) {

        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>收款账号:</k>"
                + "<v>" + recAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>还款金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    /**
     * Same two D fields as getYLKKSignData with the same labels, receiving account and transfer
     * amount. Only the method name differs.
     */
    public static String getSDTZZSignData(String recAccount, String transferSum, String customerId,
                                          String trxCode, String randomNo) {

        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>收款账号:</k>"
                + "<v>" + recAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>转账金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    /**
     * D block order is receiving account, then paying account, then an amount labeled as received;
     * this is the reverse of the account order in getXYKHKSignData.
     */
    public static String getKHSKSignData(String recAccount, String payAccount, String transferSum, String customerId,
                                         String trxCode, String randomNo) {

        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>收款账号:</k>"
                + "<v>" + recAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>付款账号:</k>"
                + "<v>" + payAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>收款金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    /**
     * D block holds the destination account, the transfer amount and a deposit-term text taken as
     * given from savePeriodText.
     */
    public static String getHZDSignData(String recAccount, String transferSum, String savePeriodText, String customerId,
                                        String trxCode, String randomNo) {

        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>转入账号:</k>"
                + "<v>" + recAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>转账金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "<M>"
                + "<k>存期:</k>"
                + "<v>" + savePeriodText + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    //订转活
    public static String getDZHSignData(String recAccount, String transferSum, String customerId,
                                        String trxCode, String randomNo) {

        // Fixed-to-demand text: the D block holds the destination account and an amount labeled as
        // a withdrawal amount.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>转入账号:</k>"
                + "<v>" + recAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>支取金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;
    }

    public static String getAASLSignData(String payAccount, String recAccount, String transferSum, String recAccountName, String customerId,
                                         String trxCode, String randomNo) {

        // The largest D block: paying account, receiving account, transaction amount and payee
        // account name, in that order.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>付款账号:</k>"
                + "<v>" + payAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>收款账号:</k>"
                + "<v>" + recAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "<M>"
                + "<k>收款方户名:</k>"
                + "<v>" + recAccountName + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    public static String getCDGMSignData(String payAccount, String Amt, String customerId,
                                         String trxCode, String randomNo) {

        // D block holds a bank account and transaction amount supplied as payAccount and Amt.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>银行账号:</k>"
                + "<v>" + payAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易金额:</k>"
                + "<v>" + Amt + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    public static String getCDSHSignData(String BankAcc, String customerId,
                                         String trxCode, String randomNo) {

        // D block holds a single bank account entry. The blank line inside the concatenation adds
        // nothing to the string.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>银行账号:</k>"
                + "<v>" + BankAcc + "</v>"
                + "</M>"
                + "</D>"

                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    public static String getJKFDSignData(String contractNo, String loanAmt, String customerId,
                                         String trxCode, String randomNo) {

        // D block holds a contract number and a loan disbursement amount.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>合同编号:</k>"
                + "<v>" + contractNo + "</v>"
                + "</M>"
                + "<M>"
                + "<k>放款金额:</k>"
                + "<v>" + loanAmt + "</v>"
                + "</M>"
                + "</D>"

                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    public static String getWKQKSignData(String payAccount, String tranAmt, String customerId,
                                         String trxCode, String randomNo) {

        // D block holds an appointment account and an appointment amount, supplied as payAccount
        // and tranAmt.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>预约账号:</k>"
                + "<v>" + payAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>预约金额:</k>"
                + "<v>" + tranAmt + "</v>"
                + "</M>"
                + "</D>"

                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    public static String getZHYQCSignData(String tranAmount, String notAppointAcct, String customerId,
                                          String trxCode, String randomNo) {

        // The amount comes first in this D block, ahead of the card number that funds are
        // transferred out of.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>交易金额:</k>"
                + "<v>" + tranAmount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>转出卡号:</k>"
                + "<v>" + notAppointAcct + "</v>"
                + "</M>"
                + "</D>"

                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    public static String getLCCDSignData(String BankAcc, String transferSum, String customerId,
                                         String trxCode, String randomNo) {

        // D block holds a bank account and an entrusted amount.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>银行账号:</k>"
                + "<v>" + BankAcc + "</v>"
                + "</M>"
                + "<M>"
                + "<k>委托金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "</D>"

                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    public static String getLCSHSignData(String BankAcc, String PrdCode, String Vol, String customerId,
                                         String trxCode, String randomNo) {

        // D block holds a bank account, a product code and a redemption share count, taken from
        // Vol as given.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>银行账号:</k>"
                + "<v>" + BankAcc + "</v>"
                + "</M>"
                + "<M>"
                + "<k>产品代码:</k>"
                + "<v>" + PrdCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>赎回份额:</k>"
                + "<v>" + Vol + "</v>"
                + "</M>"
                + "</D>"

                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    public static String getYYRGSignData(String BankAcc, String Amt, String customerId,
                                         String trxCode, String randomNo) {

        // D block holds a bank account and transaction amount; the layout matches getCDGMSignData.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>银行账号:</k>"
                + "<v>" + BankAcc + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易金额:</k>"
                + "<v>" + Amt + "</v>"
                + "</M>"
                + "</D>"

                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    public static String getDSFJYSignData(String payAccount, String transferSum, String customerId,
                                          String trxCode, String randomNo) {

        // D block holds the paying account and transaction amount.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>付款账号:</k>"
                + "<v>" + payAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    public static String getDZZHGLSignData(String accountNo, String customerId,
                                           String trxCode, String randomNo) {

        // D block holds a single bank account, as in getCDSHSignData.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>银行账号:</k>"
                + "<v>" + accountNo + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    public static String getDZZHTXSignData(String payAccount, String transferSum, String customerId,
                                           String trxCode, String randomNo) {

        // D block holds a bank account and an amount labeled as a transfer amount.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>银行账号:</k>"
                + "<v>" + payAccount + "</v>"
                + "</M>"
                + "<M>"
                + "<k>转账金额:</k>"
                + "<v>" + transferSum + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;

    }

    //密保问题
    public static String getMBWTSignData(String privateQuestionNo,String privateQuestionAnswer, String customerId,
                                         String trxCode, String randomNo){
        // Security-question text: the D block holds the question number and the answer. Unlike the
        // other builders, this one returns without logging the string.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>问题序号:</k>"
                + "<v>" + privateQuestionNo + "</v>"
                + "</M>"
                + "<M>"
                + "<k>答案:</k>"
                + "<v>" + privateQuestionAnswer + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        return signData;
    }

    public static String getZDHKSignData(String accountNo, String autoPayAcc, String customerId,
                                         String trxCode, String randomNo) {

        // Automatic repayment text: the D block holds the credit card account and the repayment
        // account.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>信用卡账号:</k>"
                + "<v>" + accountNo + "</v>"
                + "</M>"
                + "<M>"
                + "<k>还款账号:</k>"
                + "<v>" + autoPayAcc + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;
    }

    public static String getZDGLSignData(String accountNo, String customerId,
                                         String trxCode, String randomNo) {

        // D block holds only the credit card account number.
        String signData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<T>"
                + "<D>"
                + "<M>"
                + "<k>信用卡账号:</k>"
                + "<v>" + accountNo + "</v>"
                + "</M>"
                + "</D>"
                + "<E>"
                + "<M>"
                + "<k>客户号:</k>"
                + "<v>" + customerId + "</v>"
                + "</M>"
                + "<M>"
                + "<k>交易代码:</k>"
                + "<v>" + trxCode + "</v>"
                + "</M>"
                + "<M>"
                + "<k>随机数:</k>"
                + "<v>" + randomNo + "</v>"
                + "</M>"
                + "</E>"
                + "</T>";
        Common.log("==================" + signData);
        return signData;
    }


    /**
     * 生成随机数
     */
    public static String getRandomNo() {
        // nextInt(1000000) yields 0 to 999999, and adding 100000 shifts that to 100000 to 1099999.
        // For example, 0 gives "100000" and 999999 gives "1099999", so the string has six or seven
        // digits.
        int randomNo = RANDOM.nextInt(1000000) + 100000;
        return String.valueOf(randomNo);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications because each call site
     * checks for null.
     */
    public void setOnAudioConnectListener(onAudioConnectListener mAudioConnectListener) {
        this.mOnAudioConnectListener = mAudioConnectListener;
    }

    /**
     * isConnect is the audio flag value at notification time, and the interface is passed so the
     * listener can talk to the key directly.
     */
    public interface onAudioConnectListener {
        void audioConnectListener(boolean isConnect, IKeyInterface ftBankLoader);
    }

    //安全的销毁FtBank对象
    public void destoryUkey() {
        // Tears down the key interface. With a null interface nothing is done and the flags are
        // left unchanged.
        if (ftBankLoader != null) {
            // The receiver is unregistered only while the audio flag is true. The
            // IllegalArgumentException thrown for an unregistered receiver is caught, so calling
            // this in Bluetooth mode or twice does not fail.
            if (Constants.isAudioKeyConnected) {
                try {
                    context.unregisterReceiver(autoReceiver);
                    Constants.isAudioKeyConnected = false;
                } catch (IllegalArgumentException e) {
                    // 广播接收器未注册
                }
            }
            // Disconnect runs before safeFinalize so the link is closed while the interface is
            // still usable. The Bluetooth flag is then cleared so CheckDeviceLink reports no link.
            ftBankLoader.disConnectKey();
            ftBankLoader.safeFinalize();
            Constants.isBluetoothKeyConnected = false;
        }
    }

    /**
     * Receives the raw result of the default-PIN check; the caller interprets the code.
     */
    public interface isDefaultPinCallBack {
        void resultCall(FTUserErrCode errCode);
    }


    /**
     * Receives the last certificate from enumeration; it is not called when the list is null or
     * the call fails.
     */
    public interface CerCallBack {
        void resultCall(FTUserCertInfo cerInfo);
    }

    /**
     * result is the signature. psw is an empty string from the three-argument getSignByCer, or the
     * PIN used in the other paths.
     */
    public interface SignCallBack {
        void resultCall(String result, CharSequence psw);
    }

    /**
     * Called only on FT_SUCCESS from changeKeyPin; failures are reported through dialogs instead.
     */
    public interface changePinCallBack {
        void onSuccess();
    }

    /**
     * Called for every connectKey result with the code and the key interface, after the Bluetooth
     * flag has been updated.
     */
    public interface BlueToothCallBack {
        void resultCall(FTUserErrCode errCode, IKeyInterface ukey);
    }

}
