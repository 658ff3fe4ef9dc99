package com.torvatec.ifm.core.util;

/**
 * 框架常量
 */
public class FmConstances {

	/**
	 * 回车换行
	 */
	public static final byte[] CRLF = "\r\n".getBytes();
}
