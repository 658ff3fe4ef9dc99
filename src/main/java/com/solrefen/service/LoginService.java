/*
 * Builds the two login-related requests. login sends the credentials, certificate data and fixed
 * client details under the "login" category with code 610088, while isfirstlogin sends only a
 * mobile number with code 620051 under "base". Both return the server's reply JSON as a string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 以服务类的方式实现登陆原子类
 * 
 * 
 */
public class LoginService extends BaseService {
	public String login(Activity activity, String url, String userName,
			String passwd, String flag, String idenditycode, String type,String oprUsrId)
			throws Exception {

		JSONObject json = new JSONObject();
		json.put("moblNo", userName);// 手机号码
		json.put("loginPwd", passwd);// 登录密码
		json.put("certType", flag);// 证件类型
		json.put("certNo", idenditycode);// 证件号码
		json.put("oprFlag", type);// 操作标志
		// The app version and terminal type are fixed strings, so every login call reports 2.1.5
		// and 01 whatever the caller passes.
		json.put("appVer", "2.1.5");// 版本号
		json.put("termTp", "01");// 终端类型
		json.put("busCode", "610088");// 交易号
		// The key is opUsrId although the parameter is oprUsrId; the server receives it as
		// opUsrId.
		json.put("opUsrId", oprUsrId);

		JSONObject responseJson = super.getHttpResponse(activity, true,  url,
				json.toString(), "login", true);
		return responseJson.toString();
	}
	
	public String isfirstlogin(Activity activity, String url, String mobNo) throws Exception {

		JSONObject json = new JSONObject();
		json.put("moblNo", mobNo);
		json.put("busCode","620051");
		JSONObject responseJson = super.getHttpResponse(activity, true,  url,
				json.toString(), "base", true);
		return responseJson.toString();
	}
}
