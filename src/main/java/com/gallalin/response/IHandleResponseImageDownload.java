/*
 * Callback receiving downloaded file contents as a raw byte array.
 */
package com.gallalin.response;

/**
 * 下载文件 回调
 *
 */
public interface IHandleResponseImageDownload {
	void handleResponse(byte[] result);
}
