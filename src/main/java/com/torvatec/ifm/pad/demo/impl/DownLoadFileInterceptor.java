/*
 * Registered in AppInit as downLoadFileInterceptor, this interceptor makes each of its five hooks
 * a no-op: the void hooks do nothing and both result hooks return null.
 */
package com.torvatec.ifm.pad.demo.impl;

import com.torvatec.ifm.core.process.bean.DownLoadFileProcBean;
import com.torvatec.ifm.core.process.bean.UploadFileProcBean;
import com.torvatec.ifm.ui.html.intercept.AbsHtmlIntercept;

/**
 * 
 * 文件下载拦截器
 *
 */
public class DownLoadFileInterceptor extends AbsHtmlIntercept {

	@Override
	public void execBefore() {
		
	}

	@Override
	public String execAfter(int key, String message) {
		// Returns null instead of building a response with HtmlUtil.createResponseJson as the form
		// interceptor does.
		return null;
	}

	@Override
	public String execException(int key, String message, Throwable cause) {
		return null;
	}

	@Override
	public void uploadFileProg(UploadFileProcBean uploadProcBean) {
		
	}

	@Override
	public void downLoadFileProg(DownLoadFileProcBean downloadProcBean) {
		
	}



}
