package com.torvatec.ifm.core.runable;

import com.torvatec.ifm.core.iface.abst.AbsDownLoadFileProc;
import com.torvatec.ifm.core.process.bean.DownLoadBean;

/**
 * 在UI线程上报文件下载进度
 */
public class FmDownLoadFileRunable implements Runnable {

	private AbsDownLoadFileProc downLoadFileProc;

	private String fileNm;

	private DownLoadBean dlBean;

	private int contentLength;

	private int processLength;

	public FmDownLoadFileRunable(AbsDownLoadFileProc downLoadFileProc, String fileNm, DownLoadBean dlBean, int contentLength, int processLength) {
		this.downLoadFileProc = downLoadFileProc;
		this.fileNm = fileNm;
		this.dlBean = dlBean;
		this.contentLength = contentLength;
		this.processLength = processLength;
	}

	@Override
	public void run() {
		downLoadFileProc.updateProg(dlBean, fileNm, processLength, contentLength);
	}
}
