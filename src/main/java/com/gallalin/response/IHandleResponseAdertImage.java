/*
 * Callback receiving image content as a raw byte array.
 */
package com.gallalin.response;

/**
 * 活动图片回调
 *
 */
public interface IHandleResponseAdertImage {
	void handleResponse(byte[] result);
}
