/*
 * Callback receiving a parsed login response as a ResponseLoginInfo.
 */
package com.gallalin.response;

/**
 * 登录业务场景 请求回调
 *
 */
public interface IHandleLoginResponse {
	void handleResponse(ResponseLoginInfo responseInfo);
}
