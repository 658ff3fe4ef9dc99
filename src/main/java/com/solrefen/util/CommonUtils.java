/*
 * Wraps a blank-string test and a check for an active connected network.
 */
package com.solrefen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallalin.util.StringUtil;

public class CommonUtils {

	/** null 或空白 */
	public static boolean isEmpty(String str) {
		return StringUtil.isBlank(str);
	}

	/** 是否有可用网络 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or a missing active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
