/*
 * Requests the default payment method; the body and busCode are identical to
 * LifepaymentService.paymentmenthod, and both pass the same flags, so for the same url both calls
 * send the same request.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

public class QueryDefaultPayStyle extends BaseService {

	/**
	 * 查询默认支付方式接口
	 * 
	 * @param mContext
	 * @param url
	 * @param userId
	 * @param queryBusCode
	 * @return
	 * @throws Exception
	 */
	public String defaultPay(Activity mContext, String url, String userId,
			String queryBusCode) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("queryBusCode", queryBusCode);
		bodyObj.put("busCode", "620008");
		JSONObject responseJson = super.getHttpResponse(mContext, true, url,
				bodyObj.toString(), "others", true);
		return responseJson.toString();
	}

}
