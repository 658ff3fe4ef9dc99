package com.torvatec.ifm.core.process.bean;

/**
 * 文件下载进度
 */
public class DownLoadFileProcBean {

	private String fileName;

	private int contentLength;

	private int processLength;

	public DownLoadFileProcBean(String fileName, int contentLength, int processLength) {
		this.fileName = fileName;
		this.contentLength = contentLength;
		this.processLength = processLength;
	}

	public String getFileName() {
		return fileName;
	}

	public int getContentLength() {
		return contentLength;
	}

	public int getProcessLength() {
		return processLength;
	}
}
