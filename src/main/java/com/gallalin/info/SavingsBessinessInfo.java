/*
 * Static holders for savings data shared across the app. All three fields start null until
 * assigned elsewhere.
 */
package com.gallalin.info;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 储蓄信息
 * */
public class SavingsBessinessInfo {
	public static HashMap<String, String> map;
	/**
	 * 下载客户转出账号列表
	 */
	public static ArrayList<String> outAccountNoList;
	
	public static ArrayList<String> bsnTypeList;
}
