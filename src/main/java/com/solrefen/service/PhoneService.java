/*
 * Sends phone-number requests, both returning the reply JSON as a string. phone posts a mobile
 * number and an operation flag with code 610086. updatephone posts a user's new number with code
 * 620053 under "others".
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 
 * 手机号码验证
 * 
 *
 */
public class PhoneService extends BaseService {
	public String phone(Activity activity,String url,String phoneNum,String oprFlag) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("moblNo", phoneNum);
        json.put("oprFlag", oprFlag);
        json.put("busCode", "610086");
        JSONObject responseJson = null;
        // The flag picks the category: "07" or "09" goes under "others" and any other value under
        // "base", so "07" → others and "01" → base. oprFlag must be non-null, since equals is
        // called on it.
        if(oprFlag.equals("07")||oprFlag.equals("09")){
        	 responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        }else{
        	 responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
        }
        return responseJson.toString();
    }
	
	public String updatephone(Activity activity,String url,String userId,String newMoblNo) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("newMoblNo", newMoblNo);
        json.put("busCode", "620053");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        return responseJson.toString();
    }
}
