/*
 * Adds device queries to the inherited utility: the app version name, the first non-loopback IPv4
 * address, the active network type, the operator name, the Wi-Fi SSID, and the GSM area code and
 * cell id. Each query fetches a system service or package info from the given Context. The
 * version, IP and cell lookups catch exceptions and fall back to an empty string or -1; the
 * network type, operator and SSID calls do not catch.
 */
package com.torvatec.ifm.pad.demo.aa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息：设备号、品牌、型号、MAC、UUID等同钱包的AndroidUtil，此处另加版本与网络信息
 */
public class AndroidUtil extends com.solrefen.util.AndroidUtil {

	/**
	 * 应用版本名
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 本机IPv4地址
	 */
	public static String getIp(Context context) {
		try {
			// Walks the interfaces and their addresses in enumeration order and returns the first
			// address that is IPv4 and not loopback, so IPv6 addresses are skipped. If nothing
			// matches or the enumeration throws, the result is an empty string.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 网络类型名（WIFI、MOBILE）
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the info is null, and the method returns an empty string.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	/**
	 * 运营商名
	 */
	public static String getOperateName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	/**
	 * 所连WIFI的SSID
	 */
	public static String getSSID(Context context) {
		// The Wi-Fi service is taken from the application context. A null manager or null
		// connection info gives an empty string.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null ? "" : info.getSSID();
	}

	/**
	 * 基站位置区码，取不到时为-1
	 */
	public static int getLac(Context context) {
		GsmCellLocation location = getCellLocation(context);
		return location == null ? -1 : location.getLac();
	}

	/**
	 * 基站编号，取不到时为-1
	 */
	public static int getCid(Context context) {
		GsmCellLocation location = getCellLocation(context);
		return location == null ? -1 : location.getCid();
	}

	/**
	 * Shared by getLac and getCid. Returns null when the telephony location is not a
	 * GsmCellLocation (for example null) or when the lookup throws; both callers turn null into
	 * -1.
	 */
	private static GsmCellLocation getCellLocation(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getCellLocation() instanceof GsmCellLocation) {
				return (GsmCellLocation) tm.getCellLocation();
			}
		} catch (Exception e) {
		}
		return null;
	}
}
