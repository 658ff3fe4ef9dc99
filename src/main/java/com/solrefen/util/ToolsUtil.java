/*
 * Date formatting, masking of card and phone numbers, JSON reads that never return null, and
 * format checks for numbers, bank cards and 18-digit ID cards.
 */
package com.solrefen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolsUtil {

	/** yyyyMMdd */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** yyyyMMddHHmmss */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** yyyyMMddHHmmss -> yyyy-MM-dd HH:mm:ss */
	public static String formatDate(String dateTime) {
		return reformat(dateTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
	}

	/** yyyyMMdd -> MM-dd */
	public static String formatDate1(String date) {
		return reformat(date, "yyyyMMdd", "MM-dd");
	}

	private static String reformat(String text, String from, String to) {
		try {
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(text));
		} catch (ParseException e) {
			// Text that does not match the input pattern comes back unchanged.
			return text;
		}
	}

	/** 所选月份 (yyyy-MM) 的第一天和最后一天: startDate, endDate as yyyyMMdd */
	public static Map<String, String> getDayOfSelMonth(String yearMonth) {
		Map<String, String> map = new HashMap<String, String>();
		String[] ym = yearMonth.split("-");
		Calendar c = Calendar.getInstance();
		c.clear();
		// The clear before set drops the time of day. Calendar months start at 0, hence the minus
		// one, and the day is fixed to 1.
		c.set(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]) - 1, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		map.put("startDate", sdf.format(c.getTime()));
		// getActualMaximum gives the real month length, so February ends on 28 or 29 depending on
		// the year.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		map.put("endDate", sdf.format(c.getTime()));
		return map;
	}

	/** 卡号只显示前四后四位: 6222 **** **** 1234 */
	public static String formatCard(String cardNo) {
		if (cardNo == null || cardNo.length() < 8) {
			return cardNo;
		}
		// Keeps the first and last four characters. Strings shorter than 8 come back unchanged, as
		// does null.
		return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
	}

	/** 手机号中间四位隐藏: 138****1234 */
	public static String shieldMobileNO(String mobile) {
		if (mobile == null || mobile.length() != 11) {
			return mobile;
		}
		// Applies only to 11-character numbers, keeping three characters before the mask and four
		// after it.
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	public static String formatPhoneNumber(String mobile) {
		return shieldMobileNO(mobile);
	}

	/** 取字符串, 没有或为 null 时为 "" */
	public static String getJsonString(JSONObject json, String key) {
		// A key that is missing and a key holding JSON null both give "".
		return json.isNull(key) ? "" : json.optString(key);
	}

	/** 取数组, 没有时为空数组 */
	public static JSONArray getJsonArray(JSONObject json, String key) {
		JSONArray array = json.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	/** 全为数字 */
	public static boolean isfigure(String str) {
		// The "+" requires at least one digit, so "" is false.
		return str != null && str.matches("[0-9]+");
	}

	/** 银行卡号: 15-19 位数字 */
	public static boolean isBankCard(String cardNo) {
		return cardNo != null && cardNo.matches("[0-9]{15,19}");
	}

	/** 18位身份证: 出生日期和校验位 */
	public static boolean validateIdCard(String idCard) {
		if (idCard == null || !idCard.matches("[0-9]{17}[0-9Xx]")) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as month 13 or day 32 instead of rolling
		// them over.
		sdf.setLenient(false);
		try {
			// A birth date later than now fails the check.
			if (sdf.parse(idCard.substring(6, 14)).after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int[] weight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * weight[i];
		}
		// The weighted sum of the first 17 digits, mod 11, picks the expected check character. A
		// sum of 22 gives index 0, which is '1'. A lower-case 'x' is accepted as 'X'.
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}
}
