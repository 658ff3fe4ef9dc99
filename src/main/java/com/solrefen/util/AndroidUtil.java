/*
 * Static helpers that read device facts from Build, TelephonyManager and WifiManager, with tests
 * for runs in strings and for screen brightness. The telephony and Wi-Fi getters catch any
 * exception and turn null into "", so they always return a string.
 */
package com.solrefen.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.UUID;

/**
 * 设备信息和本机工具. A value the device does not give (no permission, no SIM) is "".
 */
public class AndroidUtil {

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/** IMEI(MEID) */
	public static String getDeviceId(Context context) {
		try {
			// A missing permission or a missing service makes the call throw, and the catch below
			// turns that into "".
			return nullToEmpty(telephony(context).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	/** SIM卡序列号 */
	public static String getSimSerialNumber(Context context) {
		try {
			return nullToEmpty(telephony(context).getSimSerialNumber());
		} catch (Exception e) {
			return "";
		}
	}

	/** 本机号码 */
	public static String getNativePhoneNumber(Context context) {
		try {
			return nullToEmpty(telephony(context).getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMAC(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			return nullToEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/** 新的设备标识 (stored once by the callers) */
	public static String getUUID(Context context) {
		return UUID.randomUUID().toString();
	}

	public static String getCurrentDateTime() {
		return ToolsUtil.getCurrentDateTime();
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 是否有 count 个连续相同的字符 */
	public static boolean isSame(String str, int count) {
		// Counts the current run of equal neighbouring characters. "aaab" with count 3 returns
		// true at the third 'a'. Strings shorter than two characters return false.
		int run = 1;
		for (int i = 1; i < str.length(); i++) {
			run = str.charAt(i) == str.charAt(i - 1) ? run + 1 : 1;
			if (run >= count) {
				return true;
			}
		}
		return false;
	}

	/** 是否有 count 个连序数字 (升序或降序, 如 1234, 8765) */
	public static boolean isNumbersx(String str, int count) {
		// Ascending and descending runs are counted separately. Each resets to 1 when either
		// character is not a digit or the step is not exactly one, so "a1234" with count 4 is
		// true, and "9a" never continues a run.
		int up = 1, down = 1;
		for (int i = 1; i < str.length(); i++) {
			char c = str.charAt(i), p = str.charAt(i - 1);
			boolean digits = Character.isDigit(c) && Character.isDigit(p);
			// Characters compare by code, and digits are contiguous in that order, so c == p + 1
			// means the next digit.
			up = digits && c == p + 1 ? up + 1 : 1;
			down = digits && c == p - 1 ? down + 1 : 1;
			if (up >= count || down >= count) {
				return true;
			}
		}
		return false;
	}

	/** 亮度模式: 0 手动, 1 自动 (needs the write-settings grant, else unchanged) */
	public static void setScreenMode(int mode, Activity activity) {
		try {
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 当前窗口亮度, 0-255 */
	public static void setScreenBrightness(int brightness, Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0..255 onto the window's 0..1 scale; 255 gives 1.0 and 128 gives about 0.5.
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
