/*
 * Fetches the security-question list for a user: logoutSecurityListQuery sends the user id with
 * business code 610090 under the "others" category and returns the server's JSON reply as a
 * string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 注销用户安全问题列表查询
 * 
 *
 */
public class LogoutSecurityListQueryService extends BaseService {
	public String logoutSecurityListQuery(Activity activity,String url,String userId) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("busCode", "610090");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
