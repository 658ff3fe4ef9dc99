/*
 * Fetches a page of registration security questions: registerSecurityListQuery sends pageSize and
 * pageNo with business code 610089 under the "others" category and returns the reply JSON as a
 * string. The parameters are ordered size first, then number.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 注册安全问题查询
 * 
 *
 */
public class RegisterSecurityListQueryService extends BaseService {
	public String registerSecurityListQuery(Activity activity,String url,String pageSize,String pageNo) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("pageSize", pageSize);
        json.put("pageNo", pageNo);
        json.put("busCode", "610089");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
