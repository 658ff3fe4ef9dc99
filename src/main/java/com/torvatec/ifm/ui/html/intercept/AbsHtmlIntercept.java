/*
 * Defines the callbacks an HTML request interceptor implements: before a request, after it with an
 * int key and a message, on an exception, and for file upload and download progress. Each
 * interceptor instance owns one InterceptBean that holds the request message.
 */
package com.torvatec.ifm.ui.html.intercept;

import com.torvatec.ifm.core.process.bean.DownLoadFileProcBean;
import com.torvatec.ifm.core.process.bean.UploadFileProcBean;

/**
 * Html请求拦截器：请求执行前、执行后、异常及文件上传下载进度
 */
public abstract class AbsHtmlIntercept {

	private final InterceptBean bean = new InterceptBean();

	/**
	 * 被拦截的请求
	 */
	public InterceptBean getBean() {
		return bean;
	}

	public abstract void execBefore();

	/**
	 * execAfter and execException return a String, so an implementation hands back text for the
	 * given key and message.
	 */
	public abstract String execAfter(int key, String message);

	public abstract String execException(int key, String message, Throwable cause);

	public abstract void uploadFileProg(UploadFileProcBean uploadProcBean);

	public abstract void downLoadFileProg(DownLoadFileProcBean downloadProcBean);

	/**
	 * 被拦截请求的内容
	 */
	public static class InterceptBean {

		private String reqMessage;

		public String getReqMessage() {
			return reqMessage;
		}

		public void setReqMessage(String reqMessage) {
			this.reqMessage = reqMessage;
		}
	}
}
