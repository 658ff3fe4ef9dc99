/*
 * Queries a balance: balanceQuery sends only the user id with business code 610097 under the
 * "others" category and returns the reply JSON as a string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 余额查询
 *
 */
public class LogoutBalanceQuery extends BaseService {
	public String balanceQuery(Activity activity,String url,String userId) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("busCode", "610097");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
