/*
 * Registered in AppInit as submitFormInterceptor, this interceptor logs the request message before
 * execution. Afterwards it logs the returned or error message and builds a response from the key
 * and message through HtmlUtil.createResponseJson. Its upload and download progress hooks do
 * nothing.
 */
package com.torvatec.ifm.pad.demo.impl;

import com.torvatec.ifm.core.log.FmLog;
import com.torvatec.ifm.core.log.FmLogFactory;
import com.torvatec.ifm.core.process.bean.DownLoadFileProcBean;
import com.torvatec.ifm.core.process.bean.UploadFileProcBean;
import com.torvatec.ifm.ui.html.intercept.AbsHtmlIntercept;
import com.torvatec.ifm.ui.html.util.HtmlUtil;

/**
 * <b>功能说明: Html请求拦截器测试</b><br>
 *
 */
public class SubmitFormInterceptorTest extends AbsHtmlIntercept {

	/**
	 * 日志记录
	 */
	private FmLog logger = FmLogFactory.getFmLog(getClass());
	
	/**
	 * 执行之前
	 */
	@Override
	public void execBefore() {
		logger.info("执行前,请求报文为:" +getBean().getReqMessage());
	}

	/**
	 * 执行之后
	 */
	@Override
	public String execAfter(int key, String message) {
		logger.info("执行成功后,返回报文为:" +message);
		// The success and exception paths build the same response from key and message; only the
		// log text differs, and the cause is not used.
		return HtmlUtil.createResponseJson(key, message);
	}

	/**
	 * 处理异常
	 */
	@Override
	public String execException(int key, String message, Throwable cause) {
		logger.info("执行异常后,异常信息为:" +message);
		return HtmlUtil.createResponseJson(key, message);
	}

	/**
	 * 文件上传进度
	 */
	@Override
	public void uploadFileProg(UploadFileProcBean uploadProcBean) {
		
	}

	/**
	 * 文件下载进度
	 */
	@Override
	public void downLoadFileProg(DownLoadFileProcBean downloadProcBean) {
		
	}
}
