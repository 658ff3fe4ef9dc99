/*
 * Queries card information: cardNo sends the card number with business code 620004 through
 * BaseService.getHttpResponse under the "others" category and returns the server's JSON reply as a
 * string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 卡信息查询
 *
 */
public class CardNoService extends BaseService {
	public String cardNo(Activity activity,String url,String cardNo) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("cardNo", cardNo);
        json.put("busCode", "620004");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
