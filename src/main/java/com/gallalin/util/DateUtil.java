/*
 * Converts between Date objects, the server's digit strings and the screen's dashed and colon
 * forms, and does calendar arithmetic on them. Lenient string input goes through
 * parseDate(String), which keeps only the digits and strictly parses the first eight as yyyyMMdd.
 * The display helpers return the raw input, with null as empty, when parsing fails. Each call
 * builds its own SimpleDateFormat or Calendar, so no formatter state is shared between calls.
 */
package com.gallalin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。服务端日期为yyyyMMdd[HHmmss]，界面日期为yyyy-MM-dd，时间为HH:mm:ss。
 */
public class DateUtil {

	public static final String DATE = "yyyy-MM-dd";
	public static final String DATE_NUM = "yyyyMMdd";
	/**
	 * Milliseconds in one day, which getDateNum divides the gap between two anchored instants by.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** 手机当前时间 */
	public static Date getCurrentDate() {
		return new Date();
	}

	public static Date getCurrentTime() {
		return new Date();
	}

	/** 当天，yyyy-MM-dd */
	public static String getCurrentDateFormat() {
		return formatDate(getCurrentDate());
	}

	public static String formatDate(Date date) {
		return formatDate(date, DATE);
	}

	/** 无日期时为空串 */
	public static String formatDate(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** yyyy年MM月dd日 */
	public static String formatDate1(Date date) {
		return formatDate(date, "yyyy年MM月dd日");
	}

	/**
	 * 解析yyyyMMdd开头的日期（分隔符忽略），无法解析时为null
	 */
	public static Date parseDate(String str) {
		if (str == null) {
			return null;
		}
		String digits = str.replaceAll("\\D", "");
		// Separators such as '-', ':' or spaces are dropped, so "yyyy-MM-dd HH:mm" input shrinks
		// to its eight date digits, and any time digits after them are cut off.
		return digits.length() < 8 ? null : parseDate(digits.substring(0, 8), DATE_NUM);
	}

	public static Date parseDate1(String str) {
		return parseDate(str);
	}

	public static Date parseDate(String str, String pattern) {
		if (StringUtil.isBlank(str)) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Strict parsing rejects out-of-range fields such as month 13 or day 32 instead of rolling
		// them into a later month, so bad input yields null.
		sdf.setLenient(false);
		try {
			return sdf.parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** yyyyMMdd... 转为 yyyy-MM-dd，无法解析时原样返回 */
	public static String parseDateStr(String str) {
		Date date = parseDate(str);
		return date == null ? StringUtil.nullToEmpty(str) : formatDate(date);
	}

	public static String formarDatetime(String str) {
		return parseDateStr(str);
	}

	/** 按from格式解析后以to格式输出，无法解析时原样返回 */
	public static String formatTime(String str, String from, String to) {
		Date date = parseDate(str, from);
		return date == null ? StringUtil.nullToEmpty(str) : formatDate(date, to);
	}

	/** HHmmss 转为 HH:mm:ss */
	public static String formatTime2hms(String str) {
		String digits = str == null ? "" : str.replaceAll("\\D", "");
		// Fewer than six digits cannot fill hours, minutes and seconds, so the input comes back as
		// given.
		if (digits.length() < 6) {
			return StringUtil.nullToEmpty(str);
		}
		return digits.substring(0, 2) + ":" + digits.substring(2, 4) + ":" + digits.substring(4, 6);
	}

	public static String formatTime(String str) {
		return formatTime2hms(str);
	}

	public static Date addDate(Date date, int days) {
		return add(date, Calendar.DATE, days);
	}

	public static Date addMonth(Date date, int months) {
		return add(date, Calendar.MONTH, months);
	}

	public static Date addYear(Date date, int years) {
		return add(date, Calendar.YEAR, years);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.add carries into larger fields and pins the day when a month is shorter, so
		// adding one month to the 31st lands on that month's last day.
		c.add(field, amount);
		return c.getTime();
	}

	/** 从start到end的天数（按日计，end在前为负） */
	public static int getDateNum(Date start, Date end) {
		// Both dates are moved to noon of their own day before subtracting, so the time of day
		// plays no part in the count.
		return (int) ((dayStart(end) - dayStart(start)) / DAY);
	}

	private static long dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static int getdays(String start, String end) {
		// Both strings go through the digit-stripping parser, so yyyyMMdd and yyyy-MM-dd input are
		// both accepted.
		return getDateNum(parseDate(start), parseDate(end));
	}

	/** 起始日期晚于终止日期时为true */
	public static boolean isStartAfterEnd(Date start, Date end) {
		return start.after(end);
	}

	/** 是否月末最后一天 */
	public static boolean checkDateIsME(String str) {
		Date date = parseDate(str);
		if (date == null) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// getActualMaximum follows the month and the leap year, giving 28 or 29 for February and
		// 30 or 31 for other months.
		return c.get(Calendar.DAY_OF_MONTH) == c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 比较两个时间（HH:mm:ss或HHmmss），前者早为-1，相等为0，晚为1 */
	public static int compareTime(String time1, String time2) {
		// With both times reduced to six digits, string order is time order; for example,
		// "09:30:00" against "093015" compares "093000" with "093015" and gives -1.
		return Integer.signum(hms(time1).compareTo(hms(time2)));
	}

	private static String hms(String time) {
		// The time is padded with zeros and cut to six digits, so "12:30" becomes "1230" and then
		// "123000".
		return (time.replaceAll("\\D", "") + "000000").substring(0, 6);
	}

	/**
	 * 定期存款到期日：业务类型01XX的后两位为存期月数，结果为yyyyMMdd；非定期为空串
	 */
	public static String getEndDate(String beginDate, String bsnType) {
		Date begin = parseDate(beginDate);
		// Only bsnType values of exactly four digits starting with 01 count as term deposits.
		if (begin == null || bsnType == null || !bsnType.matches("01\\d\\d")) {
			return "";
		}
		// The last two digits are the term in months: 0112 adds 12 months and 0103 adds 3, and the
		// result is written back in yyyyMMdd form.
		return formatDate(addMonth(begin, Integer.parseInt(bsnType.substring(2))), DATE_NUM);
	}
}
