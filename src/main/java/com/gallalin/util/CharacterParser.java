package com.gallalin.util;

/**
 * 汉字转拼音首字母（按GB2312一级汉字的区位码划分），用于联系人排序和字母索引
 */
public class CharacterParser {

	private static final int[] CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635,
			3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * 每个汉字换成拼音首字母，其他字符不变
	 */
	public String getSelling(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			sb.append(initial(c));
		}
		return sb.toString();
	}

	private char initial(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GBK");
			if (b.length == 2) {
				int code = ((b[0] & 0xFF) - 160) * 100 + ((b[1] & 0xFF) - 160);
				for (int i = 0; i < LETTERS.length(); i++) {
					if (code >= CODES[i] && code < CODES[i + 1]) {
						return LETTERS.charAt(i);
					}
				}
			}
		} catch (Exception e) {
			Common.log("CharacterParser: " + e);
		}
		return c;
	}

	public boolean isChineseByREG(String str) {
		return str != null && str.matches("[\\u4E00-\\u9FA5]+");
	}

	public boolean isEnglish(String str) {
		return str != null && str.matches("[a-zA-Z]+");
	}
}
