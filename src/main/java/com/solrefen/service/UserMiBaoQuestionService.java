/*
 * Builds the request for a user's security-question lookup from userId, moblNo and oprFlag plus a
 * fixed busCode, and sends it through BaseService.getHttpResponse.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 查询用户的密保问题 (answer: secQaCd, secQa).
 */
public class UserMiBaoQuestionService extends BaseService {
	public String userMibao(Activity activity, String url, String userId, String moblNo,
			String oprFlag) throws Exception {

		JSONObject json = new JSONObject();
		json.put("userId", userId);
		json.put("moblNo", moblNo);
		json.put("oprFlag", oprFlag);
		json.put("busCode", "610090");
		// The parent's JSON answer is returned as text, or null when the parent returns null.
		JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
		return responseJson == null ? null : responseJson.toString();
	}
}
