package com.solrefen.util;

import android.content.Context;

/**
 * 判断手机是否支持NFC (same test as the framework's NFCClient).
 */
public class NFCClient {

	public static boolean isNFCAvailable(Context context) {
		return com.torvatec.ifm.pad.demo.aa.NFCClient.isNFCAvailable(context);
	}
}
