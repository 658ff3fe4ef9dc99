/*
 * Sends a login-authorisation query for a mobile number: loginAuthorizeQuery posts the number with
 * business code 610093 under the "others" category and returns the server's JSON reply as a
 * string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 登录授权查询
 */
public class LoginAuthorizeQueryService extends BaseService {
	public String loginAuthorizeQuery(Activity activity,String url,String moblNo) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("moblNo", moblNo);
        json.put("busCode", "610093");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
