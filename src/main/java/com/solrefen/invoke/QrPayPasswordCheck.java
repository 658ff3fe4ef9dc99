/*
 * Sends the payment password entered after a QR scan, together with userId and the scanned qRcode,
 * to the server for checking, and returns its response as a JSON string.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

public class QrPayPasswordCheck extends BaseService {

	/** 二维码输入密码后，服务器验证 */
	public String pswCheck(Activity mContext, String url, String userId,
			String payPwd, String qRcode) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("payPwd", payPwd);
		bodyObj.put("qRcode", qRcode);
		bodyObj.put("busCode", "620027");
		JSONObject responseJson = super.getHttpResponse(mContext, true, url,
				bodyObj.toString(), "others", true);
		return responseJson.toString();
	}

}
