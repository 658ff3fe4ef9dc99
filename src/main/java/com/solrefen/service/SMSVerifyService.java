/*
 * Verifies an SMS code: smsVerify sends the mobile number, the code and an operation flag with
 * business code 610104, and returns the reply JSON as a string.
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
public class SMSVerifyService extends BaseService {
	public String smsVerify(Activity activity, String url, String phoneNum,
			String msgVrfyCode,String oprFlag) throws Exception {

		JSONObject json = new JSONObject();
		json.put("moblNo", phoneNum);
		json.put("msgVrfyCode", msgVrfyCode);
		json.put("oprFlag",oprFlag);
		json.put("busCode", "610104");
		JSONObject responseJson = null;
		// The routing matches PhoneService.phone: flag "07" or "09" posts under "others" and
		// anything else under "base". A null flag throws before anything is sent.
		if(oprFlag.equals("07")||oprFlag.equals("09")){
        	 responseJson = super.getHttpResponse(activity, true, url, json.toString(), "others", true);
        }else{
        	 responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
        }
		return responseJson.toString();
	}
}
