/*
 * Submits a security-question answer: logoutUserSecurityVerify sends the user id, the question
 * code secQaCd and the answer secAns with business code 000000 under "others", and returns the
 * reply JSON as a string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 注销用户安全问题验证
 *
 */
public class LogoutUserSecurityVerifyService extends BaseService {
	public String logoutUserSecurityVerify(Activity activity,String url,String userId,String secQaCd,String secAns) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("secQaCd", secQaCd);
        json.put("secAns", secAns);
        json.put("busCode", "000000");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
