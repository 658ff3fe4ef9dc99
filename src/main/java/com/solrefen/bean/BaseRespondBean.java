/*
 * Holds the respCode and respMsg pair with plain accessors, for response beans to share.
 */
package com.solrefen.bean;

/**
 * 响应公共字段.
 */
public class BaseRespondBean {
	private String respCode;
	private String respMsg;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}
}
