/*
 * Changes a password: exchangepwd sends the user id, the old and new passwords and the type pwdTp
 * with business code 610091 under the "base" category, and returns the reply JSON as a string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 修改密码，包括登录下修改密码和忘记密码修改密码
 * 
 *
 */
public class ExchangePwdService extends BaseService {
	public String exchangepwd(Activity activity,String url,String userId,String oldPwd,String newPwd,String pwdTp) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("oldPwd", oldPwd);
        json.put("newPwd", newPwd);
        // pwdTp is forwarded unchecked.
        json.put("pwdTp", pwdTp);
        json.put("busCode", "610091");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
        return responseJson.toString();
    }
}
