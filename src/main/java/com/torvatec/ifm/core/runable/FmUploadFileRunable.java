package com.torvatec.ifm.core.runable;

import com.torvatec.ifm.core.iface.IUploadFileProc;

import java.io.File;

/**
 * 在UI线程上报文件上传进度
 */
public class FmUploadFileRunable implements Runnable {

	private IUploadFileProc uploadFileProc;

	private File file;

	private long contentLength;

	private int processLength;

	public FmUploadFileRunable(IUploadFileProc uploadFileProc, File file, long contentLength, int processLength) {
		this.uploadFileProc = uploadFileProc;
		this.file = file;
		this.contentLength = contentLength;
		this.processLength = processLength;
	}

	@Override
	public void run() {
		uploadFileProc.process(file, contentLength, processLength);
	}
}
