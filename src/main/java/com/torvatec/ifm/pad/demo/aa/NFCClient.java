/*
 * Holds the request, result and Intent-extra constants for exchanging NFC card data between
 * screens, and checks whether the device has an NFC adapter. NetClient.getHeader uses
 * isNFCAvailable to report the device's "nfc" flag.
 */
package com.torvatec.ifm.pad.demo.aa;

import android.annotation.TargetApi;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;

public class NFCClient {
	/** REQUEST_CODE 的开始值 */
	public static final int REQUEST_CODE_BASE =100;
	/** REQUEST_CODE_NFC 的值 */
	public static final int REQUEST_CODE_NFC =REQUEST_CODE_BASE+1;
	/** RESULT_CODE 的开始值 */
	public static final int RESULT_CODE_BASE=200;
	/** RESULT_CODE_NFC_GET_CARD_NUMBER 的值 */
	public static final int RESULT_CODE_NFC_GET_CARD_NUMBER=RESULT_CODE_BASE+1;
	/** RESULT_CODE_NFC_GET_CARD_AUTH_INFO 的值 */
	public static final int RESULT_CODE_NFC_GET_CARD_AUTH_INFO=RESULT_CODE_BASE+2;

	/** 请求调用拍照程序 */
	public static final int REQUEST_PICTURE = REQUEST_CODE_BASE + 2;

	public static final int GET_CARD_AUTH_INFO = 0;
	public static final int GET_CARD_NUMBER = 1;

	/** NFCActivity接收的请求码key值	*/
	public static final String INTENT_KEY_FUN_TYPE = "choice";

	/** NFCActivity返回的银行卡号码 */
	public static final String INTENT_KEY_CARD_LIST = "cardNumberList";

	/** NFCActivity返回的银行卡号码 */
	public static final String INTENT_KEY_CARD_NUMBER = "cardNumberResult";

	public static final String INTENT_KEY_CARD_AUTH_INFO = "cardAuthInfo";

	/** NFCActivity接收随机数 */
	public static final String INTENT_KEY_RANDOM = "random";

	@TargetApi(10)
	public static boolean isNFCAvailable(Context context) {
		boolean nfcAvailable = false;
		// API level 10 (GINGERBREAD_MR1) is the lowest level this check accepts. Below it, and
		// when the adapter lookup throws anything, the result stays false. Otherwise it is true
		// only when a default adapter exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
				nfcAvailable = nfcAdapter != null;
			}catch(Throwable e) {
			}
		}
		return nfcAvailable;
	}
}
