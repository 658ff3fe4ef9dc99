/*
 * Callback receiving a general response parsed into a ResponseBaseInfo.
 */
package com.gallalin.response;

/**
 * 公共请求回调
 *
 */
public interface IHandleResponse {
	void handleResponse(ResponseBaseInfo responseInfo);
}
