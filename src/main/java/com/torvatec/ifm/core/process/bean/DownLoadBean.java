package com.torvatec.ifm.core.process.bean;

import android.app.Activity;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

/**
 * 服务端下发文件的信息：文件名、长度、响应头与输入流
 */
public class DownLoadBean {

	private String fileName;

	private int contentLength;

	private int responseCode;

	private Map<String, List<String>> headerFields;

	private BufferedInputStream in;

	private Activity currentActivity;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 文件扩展名（不含点），文件名无扩展名时为空串
	 */
	public String getFileExt() {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setHeaderFields(Map<String, List<String>> headerFields) {
		this.headerFields = headerFields;
	}

	public BufferedInputStream getIn() {
		return in;
	}

	public void setIn(BufferedInputStream in) {
		this.in = in;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
}
