/*
 * Null-tolerant string helpers for blank checks, display placeholders, and turning HTML entities
 * in strings sent back from web pages into plain characters.
 */
package com.gallalin.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 空值显示为"--"
	 */
	public static String changeStr(String str) {
		return isBlank(str) ? "--" : str;
	}

	/**
	 * 网页传来的订单串：还原被转义的字符（&quot; &lt; &gt; &#39; &amp;）并去掉首尾空白
	 */
	public static String changeResponseStr(String str) {
		if (str == null) {
			return "";
		}
		// &amp; is replaced last, so text such as &amp;lt; comes out as the literal &lt; instead
		// of being decoded a second time into <.
		return str.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&#39;", "'").replace("&amp;", "&").trim();
	}
}
