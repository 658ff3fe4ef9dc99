/*
 * Resets a password: retrievepwd sends the mobile number, new password, password type, security
 * answer and SMS code with business code 610092 under "base", and returns the reply JSON as a
 * string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 登录密码重置入口
 * 
 * 
 */
public class RetrievePwdService extends BaseService {
	public String retrievepwd(Activity activity,String url,String moblNo,String newPwd,String pwdTp,String answer,String vrfyCode) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("moblNo", moblNo);
        json.put("newPwd", newPwd);
        json.put("pwdTp", pwdTp);
        json.put("busCode", "610092");
        // The answer and vrfyCode parameters go out under the keys secAns and msgVrfyCode.
        json.put("secAns", answer);
        json.put("msgVrfyCode", vrfyCode);
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
        return responseJson.toString();
    }
}
