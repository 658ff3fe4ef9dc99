/*
 * Keeps device, version, login-session and security values in static fields shared across the app,
 * next to two instance fields, VERSION_CODE and OS. init reads device details through Common, the
 * app signature through SignInfo and the gesture-lock setting from the "user_info" preferences. It
 * therefore needs a Context and has to run before those fields are read. clear wipes only the
 * session values SSID, session_customerId and appKey, and leaves keys, tokens and every other
 * field in place.
 */
package com.gallalin.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallalin.security.SignInfo;
import com.gallalin.util.Common;

/**
 * 用户信息基类
 * 功能描述：此类是方便用户取得一些常用的基本变量的存放类
 * 
 */
public class UserInfo {

	public UserInfo() {

	}

	/** 是否有SD卡 */
	public static boolean isHasSDCard = false;

	/** 用户登录用户名 */
	public static String userName;
	/**
	 * An instance field, unlike most here, so the value init sets is visible only through the same
	 * UserInfo object.
	 */
	public int VERSION_CODE;
	public static String VERSION_MESSAGE;
	public static boolean VERSION_FLAG = false;
	/** 终端：MAC、Android和iOS */
	public String OS = "Android";
	/** 软件版本名 */
	public static String SOFT_VERSION;
	/** 软件版本名 */
	public static String VERSION_NAME;
	public static String NEW_VERSION_NAME;
	/** 设备唯一标识 IMEI：GSM，CMDA */
	public static String IMEI;
	public static String IMEIFlag;
	/** 设备SIM卡号 IMSI：GSM，CMDA */
	public static String IMSI;
	/** 安卓API版本号 */
	public static String SDK_LEVEL;

	/**
	 * 功能描述：键值，用来对称加密
	 */
	public static byte[] key = null;
	/** 标准版&&城商版区分 true 标准版 false 城商版 */
	public static boolean isObject = false;
	/** 软键盘初始化判断标志,true 表示可点，false 表示不可点 */
	public static boolean flagBottom = true;

	/** 密钥算法 */
	public static String KeyAlg = null;

	/** 密钥名 */
	public static String keyNo = null;

	/** 登录返回SSID */
	public static String SSID;

	/** PB返回appkey */
	public static String appKey;

	public static String session_customerId = null;

	/** 用户电话号码，用户用户交易短信通知 */
	public static String customerMobile = null;

	/** 用户证书，客户在证书到期前得到的提示 */
	public static String certEndTime = null;

	/** 登录成功后返回的Ukey信息 */
	public static String tokenType = null;

	/** 登录成功后返回的令牌号 */
	public static String tokenNo = null;

	/** 系统当前日期 */
	public static String sysDate = null;

	/** 应用签名信息 */
	public static String signNumber = null;

	public static String clipType;

	/** 是否是活动页面跳转 */
	public static boolean activityFlag = false;

	/** 跳转标志位，从活动页面跳转过来的理财产品跳转标志为1 */
	public static String financialproduct = null;

	/** 是否超时 */
	public static boolean isTimeOut = false;

	/** 是否检查版本更新 */
	public static boolean isCheckUpdate;

	public static boolean isConfirmDevice = false;

	/** 是否显示手势密码 */
	public static boolean showLockPattern = false;

	public static String openLockView = null;

	/**
	 * 签约银证转账时，在绑定手机号码时uptoken客户号，用来判断绑定手机号服务中变换用户
	 */
	public static String UpTokenNo = null;

	/** 账户服务类型0：理财通1：基金 */
	public static String caType;

	/** 服务器证书 */
	public static String serverCert;
	/** 客户端证书 */
	public static String caRask;
	/** 默认的证书类型 */
	public static String defaultCaType;
	/** 是否需要短信验证码 */
	public static boolean needShowSmsVerifyCode = false;

	/** 是否已经发短信 */
	public static boolean isPhoneConfirm = false;

	/** 当前信息的MsgId */
	public static String currMsgId;

	/** jump logo2 */
	public static int jumplogo2 = 0;

	public static int jumplogo = 0;

	/** 是否发送意见反馈信息 */
	public static boolean feedback = false;

	public static boolean needDownPfx = false;

	/**
	 * 判断服务端是否返回服务端的证书
	 * notHasServerPfx为真时代表未收到服务端证书，否则收到了服务端证书。
	 */
	public static boolean notHasServerPfx = false;

	/**
	 * 判断服务端是否返回用户的证书
	 * notHasUserPfx为真时代表未收到用户证书，否则收到了用户证书。
	 */
	public static boolean notHasUserPfx = false;

	/** 一级菜单列表点击开关 即按钮生效、失效 */
	public static boolean mExit = false;

	/** 最后一次点击手势密码界面弹出时间 */
	public static long mGestureLoginTime = 0;
	/** gesture自动登陆的时间 */
	public static String gestureUseTime = null;
	/** gesture超时时间 */
	public static String gestureUseTimeOut = null;
	/** gesture代表密码错误次数 */
	public static int mWrongTime;
	/** 第一次访问的时候 */
	public static boolean firstVisit;
	/** 背景切换时间 */
	public static long mBackgroundTime = 0;

	/**控制版本更新是否成功  true：忽略版本更新 */
	public static boolean updateCancelFlag=false;

	public static boolean isMustUpdate = false;

	public static boolean isforgetpassword = false;

	public static int loginflag = -1;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Each call overwrites these statics. Calling init again on any UserInfo refreshes the
		// shared values for every reader.
		isHasSDCard = Common.hasSDCard();
		activityFlag = true;
		// isGoPayLogin is declared below init. As a static field it can be used here regardless of
		// where it is declared.
		isGoPayLogin = false;
		isCheckUpdate = true;
		isTimeOut = false;
		IMEI = Common.getIMEI(context);
		IMSI = Common.getIMSI(context);
		SDK_LEVEL = Common.getSDKLevel();
		// Reassigns OS to the same value its initializer already set.
		OS = "Android";
		SOFT_VERSION = Common.getSystemVersionName(context);
		// Writes the instance field, so another UserInfo object keeps VERSION_CODE at 0 until its
		// own init runs.
		VERSION_CODE = Common.getSystemVersionCode(context);
		// Copies SOFT_VERSION, so both fields hold the same system version name read just above.
		VERSION_NAME = SOFT_VERSION;

		SignInfo signInfo = new SignInfo(context);
		signNumber = signInfo.getSignNumber();

		// 首次使用默认开启手势登录
		SharedPreferences sPreferences = context.getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
		// The default of true shows the gesture lock whenever SHOWLOCK has never been saved, as on
		// first use.
		showLockPattern = sPreferences.getBoolean("SHOWLOCK", true);
	}

	public static boolean isGoPayLogin = false;


	/**
	 * 清除登录会话信息
	 */
	public boolean clear() {
		// Each null check only skips assigning null to a field that is already null, so all three
		// fields end null regardless.
		if (SSID != null)
			SSID = null;
		if (session_customerId != null)
			session_customerId = null;
		if (appKey != null)
			appKey = null;
		// Always returns true, so callers cannot use the result to tell whether anything was
		// cleared.
		return true;
	}

}
