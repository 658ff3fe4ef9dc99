/*
 * Holds app-wide state in static fields, so every caller shares one copy: fixed lookup tables that
 * pair identity-document names with their codes, plus maps, lists and strings that other code
 * fills and reads. The lookup tables are parallel arrays read by index. clear() resets only the
 * activity-number list, the advert and recommendation lists and the isOdds flag. All other maps,
 * strings, counters and arrays keep their values.
 */
package com.gallalin.info;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonInfo {

	
	/**
	 * 证类型
	 */
	public static String[] card_type = new String[] {"公民身份证", "军官证", "解放军文职干部证", "警官证", 
		"解放军士兵证","户口簿","(港、澳)回乡证、通行证", "(台)通行证、其他有效旅行证",
		"(外国)护照","(中国)护照", "武警士兵证", "军事院校学员证",
		"军官退休证","文职干部退休证","离退休干部荣誉证" , "其他"};
	/**
	 * Lines up by index with card_type_code_sdtk and follows the same order as card_type, so index
	 * 8 pairs 外国护照 with code 10402.
	 */
	public static String[] card_type_sdtk = new String[] {"居民身份证","军官证","文职干部证", "警官证", //4
		"士兵证","户口簿", "港澳居民来往内地通行证","台湾居民来往大陆通行证",
		"外国护照", "中国护照", "武警士兵证","学员证",
		"军官退休证","文职干部退休证","退休证","对私其他证件"};//16
	/**
	 * Parallel to card_type: the label at index i goes with the code at index i, so index 10
	 * (武警士兵证) maps to "A". Both arrays hold 16 entries and must keep the same length and order.
	 */
	public static String[] card_type_code = new String[] {"0", "1", "2", "3",//公民身份证,"军官证","解放军文职干部证", "警官证", 
		"4","5","6", "7",//解放军士兵证，户口簿,(港、澳)回乡证、通行证, (台)通行证、其他有效旅行证",
		"8", "9","A", "B",//"(外国)护照","(中国)护照", "武警士兵证", "军事院校学员证",
		"C", "D","E", "F"};//军官退休证,文职干部退休证,离退休干部荣誉证其他
	public static String[] card_type_code_sdtk = new String[] {"10100","10502","10503","10602", //4
		//居民身份证,"军官证","文职干部证", "警官证",
		"10501","10300","10701","10703",
		//士兵证，户口簿,"港澳居民来往内地通行证","台湾居民来往大陆通行证",
		"10402","10401","10601", "12300",//"外国护照","中国护照", "武警士兵证", "学员证",
		"10504", "10505","12400", "19999"};//军官退休证,文职干部退休证,退休证,对私其他证件

	
	/**
	 * Five labels paired by index with credit_card_type_code. The first code entry packs two
	 * values joined by "|" against the single label 公民身份证.
	 */
	public static String[] credit_card_type = new String[] { "公民身份证", "军官证",
			"台胞证", "护照", "其他" };

	public static String[] credit_card_type_code = new String[] { "01|02", "03",
			"04", "10", "20" };

	/**
	 * Declared without a value, so this field and the undecorated fields after it stay null until
	 * other code assigns them. Readers must expect null.
	 */
	public static HashMap<String, String> bankMap;

	public static HashMap<String, String> payeeMap;

	public static HashMap<String, String> customAccountInfoMap;

	public static String merchantName;

	public static String[] imageNameM;
	public static ArrayList<String> list_imageNameM;

	public static HashMap<String, String> productMap;

	public static HashMap<String, String> orderInfo;

	public static HashMap<String, String> versionInfo;

	public static HashMap<String, String> branchDetailMap;
	
	public static HashMap<String, String> finacalDetailMap;

	public static String menuNew;

	public static ArrayList<String> NetPointList;

	public static String netPoint;
	/**
	 * 是否需要进行所有网点查找
	 */
	public static String netPointFlag;

	public static ArrayList<HashMap<String, Double>> geoPointList;

	public static ArrayList<HashMap<String, String>> netList;

	public static ArrayList<HashMap<String, String>> branchList;

	public static ArrayList<HashMap<String, String>> noticeList;

	/**
	 * Created at declaration, unlike the fields above, because clear() calls size() on this list
	 * and on the other pre-built lists. It would throw NullPointerException if they were null.
	 */
	public static ArrayList<HashMap<String, String>> mAdverList_index = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> mAdverList_life = new ArrayList<HashMap<String, String>>();

	public static ArrayList<HashMap<String, String>> RecommendLiCaiList = new ArrayList<HashMap<String, String>>();
	
	
	/**
	 * 未阅读公告信息条数,默认为0
	 */
	public static int unReadNoticeNum = 0;
	
	/**
	 * 最新公告信息
	 */
	public static HashMap<String, String> newestNoticeMap = new HashMap<String, String>();
	
	/**
	 * 未阅读营销活动信息条数
	 */
	public static int unReadActivityNum = 0;

	public static ArrayList<String> list_activity_no = new ArrayList<String>();
	
	/**
	 * 理财基金信息返回的年化收益率数组
	 */
	public static double[] annualYield = null;
	/**
	 * 营销信息
	 */
	public static ArrayList<HashMap<String, String>> prodMarketingList = null;
	/**
	 * 性价比实际值范围
	 */
	public static String[] ordinate = null;
	/**
	 * 性价比历史值范围
	 */
	public static String[] abscissa = null;
	/**
	 * 规则填写的金额
	 */
	public static String w_amount = "";

	/**
	 * 标识是单选还是多选
	 */
	public static boolean isOdds = true;
	/**
	 * 基金产品代码
	 */
	public static String PrdCode = null;
	/**
	 * 基金公司代码
	 */
	public static String TACode = null;
	
	/**
	 * 募集期购买最大份额
	 */
	public static String PMaxAccAmt = null;
	/**
	 * 非募集期单笔最大申购金额
	 */
	public static String PMaxAmt = null;
	
	/**
	 * 清空数据
	 */
	public static void clear(){
		// The size checks only skip clearing a list that is already empty, so each list ends empty
		// either way.
		if (list_activity_no.size() != 0) {
			list_activity_no.clear();
		}
		// Puts isOdds back to its declared default of true.
		if (!isOdds) {
			isOdds = true;
		}
		if(mAdverList_index.size()!=0){
			mAdverList_index.clear();
		}
		if(mAdverList_life.size()!=0){
			mAdverList_life.clear();
		}
		if (RecommendLiCaiList.size() != 0) {
			RecommendLiCaiList.clear();
		}
	}
}
