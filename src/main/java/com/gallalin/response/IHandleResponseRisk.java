/*
 * Callback receiving risk information text as a single string.
 */
package com.gallalin.response;

public interface IHandleResponseRisk {
	void handleResponse(String riskInfo);
}
