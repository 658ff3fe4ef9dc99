/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.BaseResponse): Weibo's answer to a
 * request: errCode 0 = done, 1 = cancelled, 2 = failed, with a message and the request's transaction.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
	public String transaction;
}
