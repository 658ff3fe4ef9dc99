/*
 * Builds random strings from SecureRandom, one character at a time, from either letters and digits
 * or digits only.
 */
package com.solrefen.util;

import java.security.SecureRandom;

public class Utility {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** 随机字母数字串 */
	public static String generateString(int length) {
		return random(CHARS, length);
	}

	/** 随机数字串 */
	public static String generateNumString(int length) {
		// The first ten characters of CHARS are the digits 0-9.
		return random(CHARS.substring(0, 10), length);
	}

	private static String random(String chars, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each position is chosen independently and uniformly from chars; a length of 0 gives
			// "".
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
