/*
 * Carries the common outcome of a network call: an int error code that starts as
 * NetError.NET_SUCCESS, a string form of the code, a message, and the response cookies.
 */
package com.torvatec.ifm.pad.demo.aa;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 网络返回基类：错误码、错误信息与cookie
 */
public class CMBCResponseBase {

	private int errorCode = NetError.NET_SUCCESS;

	private String errorCodeStr;

	private String errorMsg;

	private List<Cookie> cookies;

	public CMBCResponseBase() {
	}

	/**
	 * Copy constructor used by subclasses. It copies the field values, but the cookie list itself
	 * is shared by reference with the source.
	 */
	public CMBCResponseBase(CMBCResponseBase other) {
		errorCode = other.errorCode;
		errorCodeStr = other.errorCodeStr;
		errorMsg = other.errorMsg;
		cookies = other.cookies;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorCodeStr() {
		return errorCodeStr;
	}

	public void setErrorCodeStr(String errorCodeStr) {
		this.errorCodeStr = errorCodeStr;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public List<Cookie> getCookies() {
		return cookies;
	}

	public void setCookies(List<Cookie> cookies) {
		this.cookies = cookies;
	}
}
