package com.solrefen.util;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 泰隆宝常量: 服务地址、报文状态和界面标记 (all mutable statics shared by the wallet screens).
 */
public class Constans {

	/** 服务器根地址, system property wallet.url (tests and the start point it at 127.0.0.1) */
	public static final String WALLET_URL = "https://wallet.mobilebank.example/tlb/";

	/** 报文请求地址 */
	public static String APP_SERVER_URL1;
	/** 图片显示地址, + picId */
	public static String APP_SHOW_IMG_URL1;
	/** 图片上传地址 */
	public static String APP_IMG_URL2;
	/** 邀请分享地址, + invtCode */
	public static String APP_SHARE_URL1;
	/** 智能账单页面, + userId */
	public static String APP_INTELLIGENTBILL_URL1;

	/** SharedPreferences 模式 */
	public static int MODE = Context.MODE_PRIVATE;

	/** 最近一次请求的流水号, 响应须带回同一个 */
	public static String reqSsn;
	public static String resMsg = "";

	/** StoreUtil 键 */
	public static String ExternalApplications = "ExternalApplications";
	public static String IsUserannoument = "IsUserannoument";
	/** TimingServices counts no idle time on these screens (class names): the lock, the gesture change, the gesture set */
	public static String Unlock = "com.solrefen.gestureview.GestureVerifyActivity";
	public static String gestures = "com.solrefen.gestureview.GestureupdateActivity";
	public static String Edit = "com.solrefen.gestureview.GestureEditActivity";

	/** 外部应用支付请求 (json) */
	public static String bus = "";
	public static String dlmotoback = "";
	/** 0 忘记支付密码, 1 解除挂失, 2 注销, 3 忘记登录密码, 4 修改手机号 */
	public static String ActivitySuot = "";
	public static String status = "0";
	public static String status2 = "0";
	public static String addbank = "0";
	public static String card = "";
	public static String deletegg = "0";
	public static String method_payment;
	public static String method_bank;
	public static String payment_number;
	public static String userStat;
	public static String userPhone;
	public static String yuer = "";
	public static String zuangtai = "";
	public static int dotime = 0;
	public static int editzt = 0;
	public static int message_jy_number = 0;
	public static int message_xt_number = 0;
	public static boolean message = false;
	public static boolean dologis = false;
	public static boolean fbiid = false;
	public static boolean fbimibao = false;
	public static boolean usersqdl = false;
	public static boolean Usersm = false;

	/** 门店类别: 代码 -> 名称 */
	public static Map<String, String> MCHT_TYPE = new LinkedHashMap<String, String>();
	public static String[] MCHT_TYPE_STRING = new String[0];

	static {
		initUrl();
	}

	/** 初始化服务地址 */
	public static void initUrl() {
		String base = System.getProperty("wallet.url", WALLET_URL);
		if (!base.endsWith("/")) {
			base = base + "/";
		}
		APP_SERVER_URL1 = base + "app/request";
		APP_SHOW_IMG_URL1 = base + "img/";
		APP_IMG_URL2 = base + "img/upload";
		APP_SHARE_URL1 = base + "share?invtCode=";
		APP_INTELLIGENTBILL_URL1 = base + "bill?userId=";
	}

	/** 初始化门店类别 */
	public static void initMchtType() {
		MCHT_TYPE.clear();
		MCHT_TYPE.put("01", "餐饮美食");
		MCHT_TYPE.put("02", "超市便利");
		MCHT_TYPE.put("03", "服装鞋包");
		MCHT_TYPE.put("04", "生活服务");
		MCHT_TYPE.put("05", "休闲娱乐");
		MCHT_TYPE.put("99", "其他");
		MCHT_TYPE_STRING = MCHT_TYPE.values().toArray(new String[0]);
	}
}
