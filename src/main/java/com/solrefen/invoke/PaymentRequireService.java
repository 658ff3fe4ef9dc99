/*
 * Sends payment requests: payRequire forwards a JSON body built by the caller, and scanPayRequire
 * builds one from payer, payee, amount and password fields; both return the response as a JSON
 * string.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**付款请求  */
public class PaymentRequireService extends BaseService {
	/** 付款请求 接口协议 */
	public String payRequire(Activity mContext, String url,String payInfo) throws Exception {
		// payInfo must be a JSON object string, or the constructor throws JSONException; any
		// busCode already in it is overwritten on the next line.
		JSONObject bodyObj = new JSONObject(payInfo);
		bodyObj.put("busCode", "620012");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	/** 扫描付款 接口协议 */
	public String scanPayRequire(Activity mContext, String url,
			String userId, String cardNo, String otherUserId,
			String otherMoblNo, String txnAmt, String payPwd,
			String payMode, String oprFlag, String isUsual) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("cardNo", cardNo);
		// Both payee fields are sent; a null one leaves its key out of the body.
		bodyObj.put("otherUserId", otherUserId);
		bodyObj.put("otherMoblNo", otherMoblNo);
		bodyObj.put("txnAmt", txnAmt);
		bodyObj.put("payPwd", payPwd);
		bodyObj.put("payMode", payMode);
		bodyObj.put("oprFlag", oprFlag);
		bodyObj.put("isUsual", isUsual);
		bodyObj.put("busCode", "620043");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
}
