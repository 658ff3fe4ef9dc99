package com.torvatec.ifm.core.iface;

import java.io.File;

/**
 * Progress callback for an upload, given the total size and the amount processed so far.
 */
public interface IUploadFileProc {

	/**
	 * 文件上传处理
	 * @param file 上传文件
	 * @param contentLength 文件大小
	 * @param processLength 处理文件大小
	 */
	public void process(File file, long contentLength, int processLength);
	
}
