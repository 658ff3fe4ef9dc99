/*
 * Callback receiving a response passed along as a single string.
 */
package com.gallalin.response;

public interface IHandleResponseMap {
	void handleResponse(String mapString);
}
