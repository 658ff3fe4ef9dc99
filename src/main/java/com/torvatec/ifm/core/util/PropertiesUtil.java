/*
 * Reads a properties file from the app's assets into a string map, AES-decrypting each value when
 * asked, and keeps the iFinMobile.properties result in a static map for lookups. loadSysProperties
 * must run before the getSysProValue methods can return stored values; until then they return null
 * or the given default, and each later load replaces the whole map.
 */
package com.torvatec.ifm.core.util;

import android.content.Context;

import com.torvatec.ifm.core.encrypt.EncryptUtil;
import com.torvatec.ifm.core.iface.IEncrypt;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 *  Properties操作工具类
 *  
 * <p>
 *  内部提供iFinMobile.properties的底层加载和获取方法
 */
public class PropertiesUtil {
	
	/**
	 * iFinMobile.properties配置内容存储Map
	 */
	private static Map<String,String> sysPropertiesMap = null;
	
	/**
	 * 加载Properties方法
	 * 
	 * @param context  Android上下文对象
	 * @param proFile  Properties配置文件
	 * @param isEncrypt  Properties配置文件中的内容是否加密保存
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("resource")
    public static Map<String,String> loadProperties(Context context,String proFile,boolean isEncrypt) throws Exception {
		Map<String,String> map = new HashMap<String,String>();
		InputStream in = null;
		IEncrypt encrypt = null;
		// The decryptor is created only when isEncrypt is true; a null encrypt makes the loop
		// store values exactly as read.
		if(isEncrypt){
			encrypt = EncryptUtil.getEncrypt(EncryptUtil.EncryptType.AES);
		}
		try{
		    in = context.getAssets().open(proFile);
		    Properties props = new Properties();
		    props.load(in);
		    Set<String> set = props.stringPropertyNames();
		    for(String key:set){
		    	String val = props.getProperty(key);
		    	if(encrypt!=null && val!=null){
		    		// A decrypt failure on any value jumps to the catch below, so the whole load
		    		// fails rather than returning a partial map.
		    		map.put(key, encrypt.decrypt(val));
		    	}else{
		    		map.put(key, val);
		    	}
		    }
		    return map;
		}catch(Exception e){
		    // Every failure, including a missing asset, is rethrown with the file name in the
		    // message and the original exception as cause.
		    throw new Exception("加载Properties["+proFile+"]错误:"+e.getMessage(),e);
		}finally{
		    // The stream is closed on success and failure alike; an exception from close itself
		    // propagates to the caller.
		    if(in!=null) in.close();
		}
	}
	
	/**
	 * 加载iFinMobile.properties
	 * 
	 * @param context  Android上下文对象
	 * @param isEncrypt  Properties配置文件中的内容是否加密保存
	 * @throws Exception
	 */
	public static void loadSysProperties(Context context,boolean isEncrypt) throws Exception {
		sysPropertiesMap = PropertiesUtil.loadProperties(context, "iFinMobile.properties",isEncrypt);
	}
	
	/**
	 * 获取iFinMobile.properties里面的参数值
	 * 
	 * @param key  Properties参数key
	 * @return
	 */
	public static String getSysProValue(String key){
		String value = null;
		// Returns null both when nothing has been loaded and when the key is absent.
		if(sysPropertiesMap!=null && sysPropertiesMap.containsKey(key)){
			value = sysPropertiesMap.get(key);
		}
		return value;
	}
	
	/**
	 * 获取iFinMobile.properties里面的参数值(可以设置默认值)
	 * 
	 * @param key  Properties参数key
	 * @param defval   默认获取值
	 * @return
	 */
	public static String getSysProValue(String key,String defval){
		String value = null;
		if(sysPropertiesMap!=null && sysPropertiesMap.containsKey(key)){
			value = sysPropertiesMap.get(key);
		}
		// A stored value that FmUtil.isNotBlank rejects, such as an empty entry, also falls back
		// to defval.
		if(!FmUtil.isNotBlank(value)){
			value = defval;
		}
		return value;
	}

}
