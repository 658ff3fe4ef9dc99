/*
 * Encodes bytes as a lowercase hex string through the Bouncy Castle Hex encoder.
 */
package com.torvatec.ifm.core.util;

import org.bouncycastle.util.encoders.Hex;

/**
 * 十六进制转换（小写）
 */
public class HexUtil {

	public static String convert(byte[] data) {
		return Hex.toHexString(data);
	}
}
