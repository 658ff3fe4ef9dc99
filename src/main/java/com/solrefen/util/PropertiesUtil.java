/*
 * Loads Java properties files from the app's assets into a string map, optionally decrypting each
 * value with the AES helper from EncryptUtil. It caches one system file in a static map for key
 * lookups. loadSysProperties must run before getSysProValue can return anything; until then,
 * lookups give null or the default.
 */
package com.solrefen.util;

import android.content.Context;

import com.torvatec.ifm.core.encrypt.EncryptUtil;
import com.torvatec.ifm.core.iface.IEncrypt;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PropertiesUtil {
	private static String SYS_PROPERTIES_FILE = "iFinMobile.properties";
	private static Map<String, String> sysPropertiesMap = null;
	
	/**
	 * assets下加载属性文件到Map中, 可选是否解密原始内容
	 * @param context
	 * @param proFile		属性文件全路径
	 * @param isEncrypt		是否解密
	 * @return 属性Map
	 * @throws Exception
	 */
	public static Map<String, String> loadProperties(Context context, 
			String proFile, boolean isEncrypt)
			throws Exception {
		
		Map<String, String> map = new HashMap<String, String>();
		InputStream in = null;
		
		IEncrypt encrypt = null;
		// The decrypter is obtained before the asset is opened, so a failure here escapes without
		// the wrapping below.
		if (isEncrypt) {
			encrypt = EncryptUtil.getEncrypt(EncryptUtil.EncryptType.AES);
		}
		
		try {
			in = context.getAssets().open(proFile);
			Properties props = new Properties();
			props.load(in);
			Set<String> set = props.stringPropertyNames();
			String val = null;
			for (String key : set) {
				val = props.getProperty(key);
				// Null values are stored as they are, without decryption.
				if (encrypt != null && val != null) {
					map.put(key, encrypt.decrypt(val));
				} else {
					map.put(key, val);
				}
			}
			return map;
		} catch (Exception e) {
			// Any failure, including decryption, is rethrown with the file name and the original
			// as cause. The finally block still closes the stream.
			throw new Exception("加载Properties[" + proFile + "]错误:" + e.getMessage(), e);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * 加载系统配置属性
	 * @param context
	 * @param isEncrypt
	 * @throws Exception
	 */
	public static void loadSysProperties(Context context, boolean isEncrypt) throws Exception {
		sysPropertiesMap = PropertiesUtil.loadProperties(context, 
				SYS_PROPERTIES_FILE, isEncrypt);
	}
	
	/**
	 * 根据key值获取系统属性
	 * @param key
	 * @return
	 */
	public static String getSysProValue(String key) {
		String value = null;
		if (sysPropertiesMap != null && sysPropertiesMap.containsKey(key)) {
			value = sysPropertiesMap.get(key);
		}
		
		return value;
	}
	
	/**
	 * 根据key值获取系统属性，且传入默认值
	 * @param key
	 * @param defval		默认值, 当属性值为空时, 采用该默认值
	 * @return
	 */
	public static String getSysProValue(String key, String defval) {
		String value = null;
		if (sysPropertiesMap != null && sysPropertiesMap.containsKey(key)) {
			value = sysPropertiesMap.get(key);
		}
		// Blank values fall back too; for example, a value of only spaces returns defval.
		if (value == null || value.trim().length() <= 0) {
			value = defval;
		}
		return value;
	}
	
	
}
