/*
 * Queries party-member information: getPartyInf sends the user id and the partyJoinTp value with
 * business code 620037 under the "others" category, and returns the server's reply as a JSON
 * string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 党员信息
 * 
 *
 */
public class PartyInfService extends BaseService {
	public String getPartyInf(Activity activity,String url,String userId,String partyJoinTp) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("partyJoinTp", partyJoinTp);
        json.put("busCode", "620037");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
