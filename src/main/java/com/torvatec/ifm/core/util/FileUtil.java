package com.torvatec.ifm.core.util;

/**
 * 文件路径工具
 */
public class FileUtil {

	/**
	 * 取文件的实际路径：去掉file://前缀，相对路径以SDCard为根
	 */
	public static String getRealPath(String path) {
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		if (!path.startsWith("/")) {
			path = FmUtil.getSdcardPath() + "/" + path;
		}
		return path;
	}
}
