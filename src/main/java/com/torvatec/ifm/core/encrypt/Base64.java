package com.torvatec.ifm.core.encrypt;

/**
 * 标准Base64（不换行），即commons-codec的Base64
 */
public class Base64 {

	public static byte[] decodeBase64(String base64) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(base64);
	}

	public static String encodeBase64String(byte[] data) {
		return org.apache.commons.codec.binary.Base64.encodeBase64String(data);
	}
}
