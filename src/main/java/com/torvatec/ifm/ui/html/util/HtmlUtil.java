/*
 * Keeps a static map of interceptors by name and builds the JSON text returned to pages.
 */
package com.torvatec.ifm.ui.html.util;

import com.torvatec.ifm.ui.html.intercept.AbsHtmlIntercept;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Html工具：拦截器登记与返回页面的JSON
 */
public class HtmlUtil {

	/**
	 * 拦截器，按名字登记
	 */
	private static Map<String, AbsHtmlIntercept> interceptMap = new HashMap<String, AbsHtmlIntercept>();

	public static void addHtmlIntercept(String name, AbsHtmlIntercept intercept) {
		// Registering again under an existing name replaces the earlier interceptor.
		interceptMap.put(name, intercept);
	}

	/**
	 * 返回页面的JSON：{"key":key,"message":message}
	 */
	public static String createResponseJson(int key, String message) {
		JSONObject json = new JSONObject();
		// A JSONException is swallowed, so whatever was put before it is still returned. For
		// example, key 0 with message ok gives {"key":0,"message":"ok"}.
		try {
			json.put("key", key);
			json.put("message", message);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
