/*
 * Wraps one private SharedPreferences file, named by the package name plus "user_info", behind a
 * singleton whose methods are mostly synchronized. getInstance must run first with a Context,
 * because it opens the file and one Editor, both kept in static fields that every other method
 * uses. Each write commits at once. setString can store text encrypted: it turns the UTF-8 bytes
 * into DESede ciphertext under Constants.dataKey and stores that as Base64, and getString reverses
 * this when asked. Lists are flattened into a count key plus one string key per index.
 */
package com.gallalin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallalin.constants.Constants;
import com.gallalin.security.Base64;
import com.gallalin.security.DESede;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: SharedPreferenceUtil
 * @Description: 轻量级配置存储数据数据的操作类
 */
public class SharedPreferenceUtil {
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor mEditor;
	private static SharedPreferenceUtil spu = null;
	public static String mSharePreferencesFileName = "user_info";

	public synchronized static SharedPreferenceUtil getInstance(Context ctx) {
		if (spu == null) {
			spu = new SharedPreferenceUtil();
		}

		// The file is opened only once, so later calls with another Context reuse the first file
		// and Editor.
		if (mSharedPreferences == null) {
			mSharedPreferences = ctx
					.getSharedPreferences(
							ctx.getPackageName() + mSharePreferencesFileName,
							Context.MODE_PRIVATE);
			mEditor = mSharedPreferences.edit();
		}

		return spu;
	}

	/**
	 * 清除偏好
	 * 
	 * @param ctx
	 */
	public synchronized void clear(Context ctx) {
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * 根据key删除偏好
	 * 
	 * @param key
	 */
	public synchronized void remove(String key) {
		// A key that is absent is skipped with no commit.
		if (mSharedPreferences.contains(key)) {
			mEditor.remove(key);
			mEditor.commit();
		}
	}

	public synchronized boolean contains(String key) {
		// Returns false rather than failing when getInstance has not opened the file yet.
		if(mSharedPreferences==null){
			return false;
		}
		return mSharedPreferences.contains(key);
	}

	public synchronized void setString(String key, String content,
			boolean needEncryt) {
		// A null content leaves any value already stored under the key unchanged.
		if (content == null) return;
		if (needEncryt) {
			byte[] dataEncrypt = null;
			try {
				byte[] dataPlain = content.getBytes("UTF-8");
				dataEncrypt = DESede.encrypt(dataPlain, Constants.dataKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mEditor.putString(key, Base64.encode(dataEncrypt)).commit();
			mEditor.commit();
		} else {
			mEditor.putString(key, content);
			mEditor.commit();
		}
	}

	public synchronized void setInt(String key, int content) {
		mEditor.putInt(key, content);
		mEditor.commit();
	}

	public synchronized void setBoolean(String key, Boolean content) {

		mEditor.putBoolean(key, content);

		mEditor.commit();

	}

	public synchronized String getString(String key, String defValue,
			boolean needDecript) {

		String value = "";
		if (mSharedPreferences != null) {
			value = mSharedPreferences.getString(key, defValue);
			// When the key is absent, a non-blank defValue goes through the same decoding. Any
			// decoding or decryption error is printed and the undecrypted value is returned. Blank
			// values are returned unchanged.
			if (needDecript) {
				try {
					if (StringUtil.isNotBlank(value)) {
						byte[] dataDecrypt = DESede.decrypt(
								Base64.decode(value), Constants.dataKey);
						value = new String(dataDecrypt, "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// The file is not opened yet, so the default is returned with no decryption.
			value = defValue;
		}

		return value;
	}

	public synchronized int getInt(String key, int defValue) {
		int value = defValue;
		if (mSharedPreferences != null) {
			value = mSharedPreferences.getInt(key, defValue);
		}
		return value;
	}

	public synchronized boolean getBoolean(String key, boolean defValue) {
		boolean value = defValue;
		if (mSharedPreferences != null) {
			value = mSharedPreferences.getBoolean(key, defValue);
		}

		return value;
	}

	/**
	 * Example: itemKey "city" with the list [a, b] stores countKey=2, city0=a and city1=b. Items
	 * beyond the new size that an earlier, longer list wrote stay in the file, but they are never
	 * read back.
	 */
	public synchronized void setArrayList(String itemKey, String countKey,
			List<String> mList) {
		mEditor.putInt(countKey, mList.size());
		for (int i = 0; i < mList.size(); i++) {
			mEditor.putString(itemKey + i, mList.get(i));
		}
		mEditor.commit();
	}

	public List<String> getArrayList(String itemKey, String countKey) {
		List<String> mList = new ArrayList<String>();
		// Reads back exactly count entries. A missing item key puts null in that position, and a
		// missing count gives an empty list.
		int count = mSharedPreferences.getInt(countKey, 0);
		for (int i = 0; i < count; i++) {
			String mItem = mSharedPreferences.getString(itemKey + i, null);
			mList.add(mItem);
		}
		return mList;
	}

	public synchronized Map<String, ?> getData() {
		return mSharedPreferences.getAll();
	}

	public synchronized boolean saveData(Map<String, Object> sharedPreferList,
			boolean ifFinal) {
		boolean flag = false;
		for (Map.Entry<String, Object> entry : sharedPreferList.entrySet()) {
			String key = entry.getKey();
			Object obj = entry.getValue();

			if (obj instanceof Boolean) {
				mEditor.putBoolean(key, (Boolean) obj);
			} else if (obj instanceof Integer) {
				mEditor.putInt(key, (Integer) obj);
			} else if (obj instanceof Float) {
				mEditor.putFloat(key, (Float) obj);
			} else if (obj instanceof Long) {
				mEditor.putLong(key, (Long) obj);
			} else if (obj instanceof String) {
				mEditor.putString(key, (String) obj);
			}
			// Commits after every entry, and flag keeps only the last commit's result, so an empty
			// map returns false. Values of any type not listed above are not written, but the
			// commit still runs.
			flag = mEditor.commit();
		}
		return flag;
	}
}
