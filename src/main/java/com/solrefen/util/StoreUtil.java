/*
 * Stores strings and booleans per key through SharedPreferenceUtil, where a null string means the
 * key is removed.
 */
package com.solrefen.util;

import android.content.Context;

import com.gallalin.util.SharedPreferenceUtil;

/**
 * 本地存储 (userId, userRole, 手势密码 ...), kept in the app's SharedPreferenceUtil store.
 */
public class StoreUtil {

	/** 取值, 没有时为 null */
	public static String get(Context context, String key) {
		return SharedPreferenceUtil.getInstance(context).getString(key, null, false);
	}

	public static void save(Context context, String key, String value) {
		// Saving null deletes the key, so a later get returns null.
		if (value == null) {
			removeValue(context, key);
		} else {
			SharedPreferenceUtil.getInstance(context).setString(key, value, false);
		}
	}

	public static boolean getBoolean(Context context, String key) {
		// An absent key reads as false.
		return SharedPreferenceUtil.getInstance(context).getBoolean(key, false);
	}

	public static void save(Context context, String key, boolean value) {
		SharedPreferenceUtil.getInstance(context).setBoolean(key, value);
	}

	public static void removeValue(Context context, String key) {
		SharedPreferenceUtil.getInstance(context).remove(key);
	}

	/** 退出登录: 删除登录用户的信息 */
	public static void removeUserInfo(Context context) {
		// Only userId and userRole are removed; any other keys stay.
		removeValue(context, "userId");
		removeValue(context, "userRole");
	}
}
