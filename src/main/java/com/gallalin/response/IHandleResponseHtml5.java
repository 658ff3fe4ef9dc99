/*
 * Callback receiving a response passed along as one plain string.
 */
package com.gallalin.response;

/**
 * html5 返回的响应报文回调
 *
 */
public interface IHandleResponseHtml5 {
	void handleResponse(String result);
}
