package com.torvatec.ifm.core.util;

import com.torvatec.ifm.core.exception.FmException;

public class ClassUtil {
	/**
	 * 根据类的路径取得类的实例
	 * @param classPath class的路径
	 * @param cls 需要转换的cls
	 * @return 类
	 * @throws FmException
	 * */
	@SuppressWarnings("unchecked")
	public static <T> T getInstance(String classPath,Class<T> cls) throws FmException{
		T recls = null;
		try{
			recls = (T)Class.forName(classPath).newInstance();
		}catch(Exception e){
			// Any failure, such as an unknown class or no public no-arg constructor, becomes code
			// 999999.
			throw new FmException("999999");
		}
		return recls;
	} 
}
