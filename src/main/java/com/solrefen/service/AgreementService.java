/*
 * Asks the server for an agreement picture: getAgrmPic puts the agreement id and business code
 * 620042 into one JSON body, posts it through BaseService.getHttpResponse under the "base"
 * category, and returns the reply JSON as a string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 验证用户协议与规则是否签署
 */
public class AgreementService extends BaseService {

	public String getAgrmPic(Activity activity, String url, String agrmId) throws Exception {
		JSONObject json = new JSONObject();
		json.put("agrmId", agrmId);
		json.put("busCode", "620042");
		JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
		return responseJson.toString();
	}

}
