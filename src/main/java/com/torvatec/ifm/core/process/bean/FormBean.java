package com.torvatec.ifm.core.process.bean;

import java.io.File;
import java.util.Map;

/**
 * 表单提交内容：数据key、报文（原文、Map或对象）与上传文件
 */
public class FormBean {

	private String msgKey;

	private String message;

	private Map<String, Object> messageMap;

	private Object messageBean;

	private String[] uploadFilePaths;

	private File[] uploadFiles;

	public FormBean(String msgKey, String message, File[] uploadFiles) {
		this.msgKey = msgKey;
		this.message = message;
		this.uploadFiles = uploadFiles;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public String getMessage() {
		return message;
	}

	public Map<String, Object> getMessageMap() {
		return messageMap;
	}

	public Object getMessageBean() {
		return messageBean;
	}

	public String[] getUploadFilePaths() {
		return uploadFilePaths;
	}

	public File[] getUploadFiles() {
		return uploadFiles;
	}
}
