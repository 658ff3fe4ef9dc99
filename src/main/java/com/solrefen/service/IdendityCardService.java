/*
 * Uploads identity-card pictures: idenditycard nests the caller's JSONArray as picList beside the
 * user id and business code 620002, posts the body under "others" and returns the reply string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 上传身份证类
 *
 */
public class IdendityCardService extends BaseService {
	public String idenditycard(Activity activity,String url,String userId,JSONArray jarray) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        // The array is embedded as it is, so its entries must already be in the form the server
        // reads.
        json.put("picList", jarray);
        json.put("busCode", "620002");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
