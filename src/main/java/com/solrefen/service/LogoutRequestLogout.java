/*
 * Requests account cancellation: requestLogout posts the user id with business code 610097 under
 * the "others" category and returns the server's reply as a JSON string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 请求用户注销原子类
 *
 */
public class LogoutRequestLogout extends BaseService {
	public String requestLogout(Activity activity,String url,String userId) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("busCode", "610097");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
