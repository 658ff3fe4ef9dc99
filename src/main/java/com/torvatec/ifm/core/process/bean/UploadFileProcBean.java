package com.torvatec.ifm.core.process.bean;

import java.io.File;

/**
 * 文件上传进度
 */
public class UploadFileProcBean {

	private File file;

	private long contentLength;

	private int processLength;

	public UploadFileProcBean(File file, long contentLength, int processLength) {
		this.file = file;
		this.contentLength = contentLength;
		this.processLength = processLength;
	}

	public File getFile() {
		return file;
	}

	public long getContentLength() {
		return contentLength;
	}

	public int getProcessLength() {
		return processLength;
	}
}
