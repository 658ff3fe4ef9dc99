/*
 * Submits a top-up: chongzhi packs the user id, card number, amount and pay password with business
 * code 610095 into one JSON body, posts it under "base" and returns the reply JSON as a string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 充值
 * 
 *
 */
public class ChongZhiService extends BaseService {
	public String chongzhi(Activity activity,String url,String userId,String cardNo,String txnAmt, String payPwd) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("cardNo", cardNo);
        // The amount stays a string and goes out exactly as given, with no format or range check.
        json.put("txnAmt", txnAmt);
        json.put("payPwd", payPwd);
        json.put("busCode", "610095");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
        return responseJson.toString();
    }
}
