/*
 * Turns a byte array into a hex string by handing it to Common.bytesToHexStr.
 */
package com.gallalin.util;

/**
 * 字节数组转十六进制
 */
public class Convection {

	public static String Bytes2HexString(byte[] data) {
		return Common.bytesToHexStr(data);
	}
}
