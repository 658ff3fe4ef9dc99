package com.torvatec.ifm.core.process.bean;

import java.io.File;

/**
 * 文件下载结果：成功时retMessage为文件路径，失败时为服务端返回报文或错误信息
 */
public class DownLoadRetBean {

	private boolean success;

	private String retMessage;

	private File file;

	public DownLoadRetBean(boolean success, String retMessage) {
		this(success, retMessage, null);
	}

	public DownLoadRetBean(boolean success, String retMessage, File file) {
		this.success = success;
		this.retMessage = retMessage;
		this.file = file;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getRetMessage() {
		return retMessage;
	}

	public void setRetMessage(String retMessage) {
		this.retMessage = retMessage;
	}

	public File getFile() {
		return file;
	}
}
