/*
 * Fetches one page of security questions: mibaoList passes pageNo and pageSize through as strings
 * with business code 610089 under the "base" category, and returns the reply JSON as a string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

public class MiBaoQuestionListService extends BaseService {
	public String mibaoList(Activity activity,String url,String pageNo,String pageSize) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("pageNo",pageNo );
        json.put("pageSize", pageSize);
        json.put("busCode", "610089");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
        return responseJson.toString();
    }
}
