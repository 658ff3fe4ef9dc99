/*
 * Sends a scanned QR code for a transfer: saomazhuan posts the user id and qRcode with business
 * code 610099 under "base", and returns the reply JSON as a string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 扫一扫转账
 *
 */
public class SaoMaZhuanService extends BaseService {
	
	@SuppressWarnings("static-access")
	public String saomazhuan(Activity activity,String url,String userId,String qRcode) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("qRcode", qRcode);
        json.put("busCode", "610099");
        // The second argument is false here, while every other request in these services passes
        // true.
        JSONObject responseJson = super.getHttpResponse(activity, false, url, json.toString(), "base", true);
        return responseJson.toString();
    }
}
