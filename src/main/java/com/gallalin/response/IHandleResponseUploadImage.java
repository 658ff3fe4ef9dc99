/*
 * Callback receiving the response to a file upload as ResponseBaseInfo.
 */
package com.gallalin.response;

/**
 * 上传文件 回调
 *
 */
public interface IHandleResponseUploadImage {
	void handleResponse(ResponseBaseInfo responseInfo);
}
