/*
 * Builds a new DefaultHttpClient on each call, with a 30-second connect timeout and a 30-second
 * socket read timeout.
 */
package com.torvatec.ifm.pad.demo.aa;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * HttpClient工厂
 */
public class HttpClientFactory {

	/**
	 * 超时（毫秒）
	 */
	private static final int TIMEOUT = 30000;

	@SuppressWarnings("deprecation")
	public static HttpClient makeHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		// Both timeouts are written into the client's own params, so they apply to the requests
		// this client makes.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		return client;
	}
}
