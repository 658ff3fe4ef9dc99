/*
 * Holds the app's fixed file and page names, the server base addresses, and the fields that
 * ConfigParser fills from the config XML. url and htmlUrl are evaluated once, at class load, from
 * the bank.url system property or a built-in default. The feature URLs are static and are set as a
 * side effect of parsing. host, the version fields, apkUrl and the product explanation URL live on
 * the Config instance the parser returns.
 */
package com.gallalin.config;

/**
 * Config class
 */
public class Config {

	// File name
	public static final String CONFIG_FILE_NAME = "netpath.xml";

	// Financial
	public static final String Financial_index = "ProjectTL/html/Financing/finacingIndex.html";
	public static final String Special_offers = "ProjectTL/html/Financing/sy-licai.html";
	public static final String Financial_mine = "ProjectTL/html/Financing/myFinacing.html";
	public static final String Financial_query = "ProjectTL/html/Financing/historicTrade.html";
	public static final String Financial_FengXian = "ProjectTL/html/Financing/evaluationDetail.html";

	// Wealth
	public static final String wealthIncomeInfo = "SYSM.html";// 收益说明
	public static final String wealthProtocolInfo = "CFBXY.html";// 理财委托买卖协议
	public static final String wealthSafeNoticel = "FXTS.html";// 风险说明

	// Eletronic
	public static final String Electronic_index = "ProjectTL/html/banking/savings.html";

	public static final String ELETRONIC_OPEN_XY = "elec.html";

	// 零钱包
	public static final String LQB_WTS = "contract_wts.htm";// 委托书
	public static final String LQB_INCOMEINFO = "LQB_SYSM.htm";// 收益说明

	public static final String LQB_PROTOCOLINFO = "contract_glxy.htm";// 第三方账户关联委托协议

	public static final String LQB_SAFENOTICEL = "LQB_FXTS.htm";// 风险说明

	// 零钱包乐金所服务协议
	public static final String LQB_LJSFWXY = "LQB_LJSFWXY.htm";

	/**
	 * Unlike the relative page paths around it, this is a complete address.
	 */
	public static final String LQB_XIAOYUBANK = "https://zhixiao.mobilebank.example/install/install.html";

	// Joy
	public static final String Joy_food = "ProjectTL/html/activity/enjoyfood.html";
	public static final String Joy_life = "ProjectTL/html/activity/enjoylife.html";

	// 零钱包定期账户
	public static final String Electronic_ZQDQZH = "ProjectTL/html/banking/regularPay.html";// 零钱包定期账户
	public static final String Electronic_ZQYBT = "ProjectTL/html/banking/onenotePay.html";// 零钱包一本通

	// server base urls
	public static String url = System.getProperty("bank.url", "https://ebank.mobilebank.example/tlboxer/");
	/**
	 * Reads the same property with the same default as url, so both start with the same value.
	 */
	public static String htmlUrl = System.getProperty("bank.url", "https://ebank.mobilebank.example/tlboxer/");
	public static String ftBankPath;

	// map
	public static String URL_SERVER_MAP = "http://www.mobilebank.example/mb/map.html";

	// 分享
	public static final String share_url = "https://ebank.mobilebank.example/perbank/html/other/wxshare.htm";
	public static final String share_image = "https://ebank.mobilebank.example/tlboxer/servlet/pictureDownload?trxCode=112";

	// 服务器证书地址
	public final static String SERVER_CER = "/data/data/com.gallalin/server.cer";

	// 用户证书地址
	public final static String USER_PFX_PATH = "/data/data/com.gallalin/";

	/**
	 * Instance fields, filled only on the object getConfig returns; host and apkUrl already
	 * include url as a prefix.
	 */
	public String host;
	public String versionCode;
	public String versionDisplay;
	public String apkUrl;
	public String financialProductExplainUrl;
	/**
	 * Static fields, overwritten by every getConfig call that meets the matching element; any
	 * without a matching element stay null.
	 */
	public static String phonePay;
	public static String gamePoint;
	public static String attractionsTickets;
	public static String phoneShop;
	public static String oilPay;
	public static String nineCard;
	public static String qConics;
	public static String networkPay;
	public static String lotteryTicket;
	public static String trafficFines;
	public static String planeTickets;
	public static String trainTickets;
	/**
	 * pictureDownload and pictureUpload include url as a prefix; the other static URLs hold the
	 * element text as written.
	 */
	public static String pictureDownload;
	/**
	 * Comes from bank.url plus "wealth/" when that property is set; otherwise it is the element
	 * text.
	 */
	public static String wealthUrl;
	public static String pictureUpload;
	public static String thirdTest;

}
