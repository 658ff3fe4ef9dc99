/*
 * Two small-amount requests, both returning the reply JSON as a string. pettysumset sends the
 * operation flag, the amount pennyAmt and the pay password with code 630010 under "base".
 * pettysumcheck sends a transaction amount with code 620038 under "others".
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

public class PettySumSetService extends BaseService {
	public String pettysumset(Activity activity,String url,String userId,
			String oprFlag,String pennyAmt,String payPwd) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("oprFlag", oprFlag);
        json.put("pennyAmt", pennyAmt);
        json.put("payPwd", payPwd);
        json.put("busCode", "630010");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
        return responseJson.toString();
    }
	
	/**
	 * Only the user id and amount go out here; unlike pettysumset, no pay password is included.
	 */
	public String pettysumcheck(Activity activity,String url,String userId,String txnAmt) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("txnAmt", txnAmt);
        json.put("busCode", "620038");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
