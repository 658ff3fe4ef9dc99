/*
 * Hashes a string with MD5 and returns the digest as hex text.
 */
package com.solrefen.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/** MD5 of the UTF-8 bytes, 32 lower-case hex digits */
	public static String encrypt(String str) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(
				str.getBytes(Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// The mask & 0xff stops negative bytes from sign-extending, and %02x pads the result,
			// so every byte gives exactly two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
