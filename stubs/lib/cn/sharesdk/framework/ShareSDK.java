/*
 * Stand-in for the ShareSDK library (cn.sharesdk.framework.ShareSDK): starts and stops the share
 * service and gives the platform of a name (Wechat.NAME, WechatMoments.NAME).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static boolean started;

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}

	static boolean isStarted() {
		return started;
	}
}
