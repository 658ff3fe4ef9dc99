/*
 * Wraps Android SharedPreferences so that a named private preference file can be read as a whole
 * map, read one int at a time, or written from a map in a single commit.
 */
package com.gallalin.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 按文件名整体读写偏好设置
 */
public class SaveSharedPreference {

	private Context context;

	public SaveSharedPreference(Context context) {
		this.context = context;
	}

	public Map<String, ?> getData(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
	}

	public int getInt(String name, String key, int defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public void saveData(String name, Map<String, Object> map) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			// Each value is stored with the putter for its boxed type. Double, String and any
			// other object fall through to putString via toString. A null value goes to putString
			// as null, which SharedPreferences treats as removing the key.
			Object v = e.getValue();
			if (v instanceof Boolean) {
				editor.putBoolean(e.getKey(), (Boolean) v);
			} else if (v instanceof Integer) {
				editor.putInt(e.getKey(), (Integer) v);
			} else if (v instanceof Long) {
				editor.putLong(e.getKey(), (Long) v);
			} else if (v instanceof Float) {
				editor.putFloat(e.getKey(), (Float) v);
			} else {
				editor.putString(e.getKey(), v == null ? null : v.toString());
			}
		}
		// commit writes synchronously, so the caller waits until the file is saved.
		editor.commit();
	}
}
