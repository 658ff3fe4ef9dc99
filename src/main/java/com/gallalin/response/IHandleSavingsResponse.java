/*
 * Callback receiving a parsed savings detail response as a ResponseSavingsInfo.
 */
package com.gallalin.response;

/**
 * 存蓄明细业务回调
 *
 */
public interface IHandleSavingsResponse {
	void handleResponse(ResponseSavingsInfo responseInfo);
}
