/*
 * Asks the server to remove one saved payee, named by payeeUserId, from userId's list and returns
 * the reply as a JSON string; any exception from building or sending the request reaches the
 * caller.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/** 常用收款人删除接口类 */
public class CommonRecieveDeleteService extends BaseService {
	/** 用户常用收款人删除 接口协议 */
	public String deleteUseral(Activity mContext, String url,String userId, String payeeUserId) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("payeeUserId", payeeUserId);
		bodyObj.put("busCode", "610100");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}

}
