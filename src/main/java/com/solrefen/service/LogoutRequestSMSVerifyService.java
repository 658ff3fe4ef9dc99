/*
 * Sends a phone number and SMS verification code as a JSON request through the inherited HTTP
 * helper and returns the response JSON as text.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 手机验证码验证
 * 
 *
 */
public class LogoutRequestSMSVerifyService extends BaseService {
	public String logoutRequestSMSVerify(Activity activity,String url,String phoneNum,String msgVrfyCode) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("moblNo", phoneNum);
        json.put("msgVrfyCode", msgVrfyCode);
        // Every request carries this same fixed business code.
        json.put("busCode", "610104");
        // Exceptions from the helper propagate to the caller.
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
