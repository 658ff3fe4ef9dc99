/*
 * Two security-question requests, both posted under "base" and both returning the reply JSON as a
 * string. mibaoSuccessful sends the user id, mobile number, question code, answer and an operation
 * flag with code 610103. mibaoSet sends the user id, question code and answer with code 620039.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

public class MiBaoSuccessfulService extends BaseService {
	/**
	 * Unlike mibaoSet, this call also carries the mobile number and the caller's oprFlag, which
	 * are forwarded unchecked.
	 */
	public String mibaoSuccessful(Activity activity,String url,String userId,String moblNo,
			String secQaCd,String secAns,String oprFlag) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId",userId );
        json.put("moblNo",moblNo);
        json.put("secQaCd",secQaCd);
        json.put("secAns",secAns);
        json.put("oprFlag",oprFlag );
        json.put("busCode", "610103");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
        return responseJson.toString();
    }
	
	public String mibaoSet(Activity activity,String url,String userId,String secQaCd,
			String secAns) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId",userId );
        json.put("secQaCd",secQaCd);
        json.put("secAns",secAns);
        json.put("busCode", "620039");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
        return responseJson.toString();
    }
}
