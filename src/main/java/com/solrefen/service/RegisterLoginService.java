/*
 * Builds registration requests, both with business code 620040 under "base". registerLogin sends
 * the mobile number, login password and flag. registerLogin2 adds the pay password, certificate
 * type and number, and customer name. In both, the invitation value is routed by its length before
 * sending, and the reply JSON is returned as a string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

public class RegisterLoginService extends BaseService {
	public String registerLogin(Activity activity,String url,String moblNo,String loginPwd,String invtInf,String oprFlag) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("moblNo", moblNo);
        json.put("loginPwd", loginPwd);
        json.put("oprFlag", oprFlag);
        json.put("busCode", "620040");
        // A 6-character value goes out as custMngrNo and a 4-character one as invtCode, so "1234"
        // → invtCode. Any other length, including an empty string, adds neither key. invtInf must
        // be non-null because length() is called on it.
        if(invtInf.length()==6){
        	json.put("custMngrNo", invtInf);
        }else if(invtInf.length()==4){
        	json.put("invtCode", invtInf);
        }
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
        return responseJson.toString();
    }

	/**
	 * 注册登录
	 * @param activity
	 * @param url
	 * @param moblNo
	 * @param loginPwd
	 * @param payPwd
	 * @param invtInf
	 * @param certType
	 * @param certNo
	 * @param custName
	 * @param oprFlag
	 * @return
	 * @throws Exception
	 */
	public String registerLogin2(Activity activity,String url,String moblNo,String loginPwd,String payPwd,String invtInf,
								 String certType,String certNo,String custName,String oprFlag) throws Exception {

		JSONObject json = new JSONObject();
		json.put("moblNo", moblNo);
		json.put("loginPwd", loginPwd);
		json.put("payPwd", payPwd);
		json.put("certType", certType);
		json.put("certNo", certNo);
		json.put("custName", custName);
		json.put("oprFlag", oprFlag);
		json.put("busCode", "620040");
		// The same length rule as in registerLogin applies: 6 characters become custMngrNo, 4
		// become invtCode, and any other length is dropped.
		if(invtInf.length()==6){
			json.put("custMngrNo", invtInf);
		}else if(invtInf.length()==4){
			json.put("invtCode", invtInf);
		}
		JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
		return responseJson.toString();
	}
}
